/*
 * Click listener object whose onClick does nothing for any clicked view.
 */
package com.syrorex.gaozhongapp.listening.activity.player

import android.view.View

internal object PlayAudioActivityPopupClickConsumer : View.OnClickListener {
    override fun onClick(v: View) {

    }
}
