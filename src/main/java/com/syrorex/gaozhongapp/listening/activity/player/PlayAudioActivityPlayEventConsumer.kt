/*
 * RxJava consumer for PlayEvent values; it reads each event's code and takes no further action.
 */
package com.syrorex.gaozhongapp.listening.activity.player

import com.syrorex.gaozhongapp.listening.event.PlayEvent
import io.reactivex.functions.Consumer

internal object PlayAudioActivityPlayEventConsumer : Consumer<PlayEvent> {
    @Throws(Exception::class)
    override fun accept(event: PlayEvent) {
        val code = event.code
    }
}
