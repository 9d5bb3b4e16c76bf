package com.belrofen.ustv.xm.activity

import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.zenrovel.lib.common.utils.AppInfo
import com.zenrovel.module.ad.splash.BaseSplashActivity
import com.zenrovel.module.video.play.hls.PlaySwitches
import com.belrofen.ustv.xm.R

/**
 * 欢迎界面
 */
class WelcomeActivity : BaseSplashActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        // 设置全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_welcome)

        //图片
        findViewById<ImageView>(R.id.start_img).setImageResource(R.mipmap.mfxs_r)
        //copyright
        findViewById<TextView>(R.id.copyright_note).text = String.format(getString(R.string.app_copyright), AppInfo.getCopyrightArg())

        // Assigned before super.onCreate so the base class's onCreate already sees them. With ads
        // disabled, the permission request is skipped.
        skipPermissionRequest = !PlaySwitches.isAdEnabled()
        splashContainer = findViewById<FrameLayout>(R.id.ad_container)
        logoView = findViewById<ImageView>(R.id.start_img)
        super.onCreate(savedInstanceState)
    }

    override fun navigateToMain() {

        // 跳转到主界面
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing after starting MainActivity removes the splash from the back stack, so
        // pressing Back on the main screen does not return here.
        finish()
    }
}
