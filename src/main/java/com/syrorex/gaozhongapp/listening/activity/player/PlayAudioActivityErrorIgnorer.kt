/*
 * RxJava error callback that discards every Throwable, neither logging nor rethrowing it.
 */
package com.syrorex.gaozhongapp.listening.activity.player

import io.reactivex.functions.Consumer

internal object PlayAudioActivityErrorIgnorer : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
    }
}
