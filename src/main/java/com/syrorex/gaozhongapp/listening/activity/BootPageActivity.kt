/*
 * Routes the app at launch from flags read through SPTools. When the BootPageActivity flag is set,
 * it opens MainActivity if isLogin is true, or LoginActivity if not. When the flag is not set, it
 * opens Setup2Activity if isSetUp1 is true, or SetupActivity if not.
 */
package com.syrorex.gaozhongapp.listening.activity

import android.content.Intent
import android.os.Bundle
import com.syrorex.gaozhongapp.listening.R
import com.syrorex.gaozhongapp.listening.activity.login.LoginActivity
import com.syrorex.gaozhongapp.listening.activity.login.Setup2Activity
import com.syrorex.gaozhongapp.listening.activity.login.SetupActivity
import com.syrorex.gaozhongapp.listening.base.Base2Activity
import com.cyf.nfcproject.tools.SPTools

class BootPageActivity : Base2Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_boot_page)
        // Routing runs straight from onCreate, so this screen only shows its layout until the next
        // activity takes over.
        nextActivity()
    }

    private fun nextActivity() {
        var from = "WelcomeActivity"
        if (intent.hasExtra("from")){
            from = intent.getStringExtra("from")
        }
        // The Kotlin cast throws if SPTools returns a non-Boolean or null under this key; the same
        // holds for isLogin and isSetUp1.
        val isBootPage = SPTools.get(this, "BootPageActivity", false) as Boolean
        if (isBootPage){
            val isLogin = SPTools.get(this, "isLogin", false) as Boolean
            if (isLogin){
                startActivity(Intent(this,MainActivity::class.java))
            }else{
                startActivity(Intent(this,LoginActivity::class.java))
            }
            // finish() drops the boot page from the back stack, so Back from the next screen does
            // not come back here.
            finish()
        }else{
            val isSetUp1 = SPTools.get(this, "isSetUp1", false) as Boolean
            if (isSetUp1){
                startActivity(Intent(this,Setup2Activity::class.java))
            }else{
                startActivity(Intent(this,SetupActivity::class.java))
            }
            finish()
        }
    }
}
