/*
 * RxJava error callback that writes each Throwable it receives to the log at error level through
 * KLog.
 */
package com.syrorex.gaozhongapp.listening.activity.player

import com.socks.library.KLog
import io.reactivex.functions.Consumer

internal object PlayAudioActivityErrorLogger : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        KLog.e(throwable)
    }
}
