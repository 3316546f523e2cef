// Stand-in for RxBus (com.kw.rxbus), which no registry serves: an event bus on an RxJava subject. send
// hands an event to every registration of its class, on the scheduler that registration names.
package com.kw.rxbus;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class RxBus {
    private static final RxBus INSTANCE = new RxBus();
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public void send(Object event) {
        bus.onNext(event);
    }

    public <T> Disposable register(Class<T> eventType, Scheduler scheduler, Consumer<T> onNext, Consumer<Throwable> onError) {
        return bus.ofType(eventType).observeOn(scheduler).subscribe(onNext, onError);
    }

    /** Ends a registration; null (never registered) is allowed. */
    public void unregister(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
