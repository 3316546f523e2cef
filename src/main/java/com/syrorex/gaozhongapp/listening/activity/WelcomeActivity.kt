/*
 * Shows a splash layout and saves the display width and height in SPTools. A background thread
 * then waits one second and posts a message to a main-thread Handler, which opens BootPageActivity
 * and closes the splash.
 */
package com.syrorex.gaozhongapp.listening.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import com.syrorex.gaozhongapp.listening.R
import com.syrorex.gaozhongapp.listening.base.Base2Activity
import com.cyf.nfcproject.tools.SPTools

class WelcomeActivity : Base2Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        initView()

        val screenWidth: Int = windowManager.defaultDisplay.width
        val screenHeight = windowManager.defaultDisplay.height
        // The sizes are stored as Ints in pixels under the keys screenWidth and screenHeight.
        SPTools.put(this,"screenWidth",screenWidth)
        SPTools.put(this,"screenHeight",screenHeight)
        Log.e("wyt","width:$screenWidth"+"height:$screenHeight")

    }

    private fun initView(){
        // The sleep runs off the main thread so the UI stays responsive during the delay.
        Thread(Runnable{
            try {
                Thread.sleep(1000)
            }catch (e:InterruptedException){
                e.printStackTrace()
            }
            // The handler field is set during construction, before onCreate runs, so it exists by
            // now. The message carries no data; only its arrival matters.
            handler.sendMessage(Message.obtain())
        }).start()
    }


    // Opens the boot page once the splash delay has passed
    @SuppressLint("HandlerLeak")
    private val handler = object : Handler(){
        // The no-argument Handler is bound to the looper of the thread that built the activity, so
        // this runs on the main thread.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Back during the wait has already closed the splash; nothing opens then.
            if (isFinishing) return
            startActivity(Intent(this@WelcomeActivity,BootPageActivity::class.java))
            finish()
        }
    }
}
