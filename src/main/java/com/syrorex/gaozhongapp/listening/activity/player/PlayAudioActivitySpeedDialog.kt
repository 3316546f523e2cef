/*
 * On each click, builds and shows a new titled choice dialog. When an item is picked, the handler
 * updates the owning PlayAudioActivity's speed icon, its speed field and the shared player's rate.
 * It then writes speed to preferences under the speed key and dismisses the dialog. The builder,
 * the dialog and the listener are all local to a single click.
 */
package com.syrorex.gaozhongapp.listening.activity.player

import android.view.View
import android.widget.ImageView
import com.syrorex.gaozhongapp.listening.R
import com.syrorex.gaozhongapp.listening.view.CustomDialog
import com.cyf.nfcproject.tools.SPTools

/**
 * Shows a playback-speed picker and applies the chosen rate.
 */
internal class PlayAudioActivitySpeedDialog(private val activity: PlayAudioActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        // The builder stays in use after create because the item listener is attached to the
        // builder, not to the dialog it made.
        val builder = CustomDialog.Builder(activity)
        builder.setTitle("倍速播放")
        val dialog = builder.create()
        dialog.show()
        // The handler captures this click's dialog so it can dismiss exactly the dialog it opened.
        builder.setOnItemClickListener(object : CustomDialog.Builder.onItemClickListener{
            override fun setOnItemClickListener(which: Int) {
                // Items 1 to 5 map to 0.5x, 0.75x, 1x, 1.5x and 1.75x. Each branch sets the icon,
                // activity.speed and the player rate together so they agree.
                when(which){
                    1-> {
                        activity.findViewById<ImageView>(R.id.iv_speed)
                                .setImageResource(R.mipmap.speed_0_5x)
                        // SPEED1 to SPEED5 are constants on PlayAudioActivity. Preferences store
                        // this constant, not the float rate passed to the player.
                        activity.speed = PlayAudioActivity.SPEED1
                        ExoMedia.getMedia(activity).playbackParameters(0.5f)
                    }
                    2-> {
                        activity.findViewById<ImageView>(R.id.iv_speed)
                                .setImageResource(R.mipmap.speed_0_75x)
                        activity.speed = PlayAudioActivity.SPEED2
                        ExoMedia.getMedia(activity).playbackParameters(0.75f)
                    }
                    3-> {
                        activity.findViewById<ImageView>(R.id.iv_speed)
                                .setImageResource(R.mipmap.speed_1x)
                        activity.speed = PlayAudioActivity.SPEED3
                        ExoMedia.getMedia(activity).playbackParameters(1.0f)
                    }
                    4-> {
                        activity.findViewById<ImageView>(R.id.iv_speed)
                                .setImageResource(R.mipmap.speed_1_5x)
                        activity.speed = PlayAudioActivity.SPEED4
                        ExoMedia.getMedia(activity).playbackParameters(1.5f)
                    }
                    5-> {
                        activity.findViewById<ImageView>(R.id.iv_speed)
                                .setImageResource(R.mipmap.speed_1_75x)
                        activity.speed = PlayAudioActivity.SPEED5
                        ExoMedia.getMedia(activity).playbackParameters(1.75f)
                    }
                }
                // Any other item leaves speed as it was, but it is still saved and the dialog
                // still closes.
                SPTools.put(activity,"speed",activity.speed)
                dialog.dismiss()
            }
        })

    }
}
