/*
 * Sets up the process-wide application object. It hooks RePlugin into both attachBaseContext and
 * onCreate and installs MultiDex. It then initialises crash reporting, feedback, analytics,
 * sharing and push. Only when AppInfo.isValid passes does it fill the AppConfig text fields,
 * install the login handler, load the video download switches, listen for connectivity broadcasts
 * and initialise ads. The static instance is assigned only after initSdks returns, so it is still
 * null while those SDKs are being set up.
 */
package com.belrofen.ustv.xm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.ErrorCode;
import com.alibaba.sdk.android.feedback.util.FeedbackErrorCallback;
import com.qihoo360.replugin.RePlugin;
import com.zenrovel.lib.common.AppConfig;
import com.zenrovel.lib.common.bus.events.NetworkChangedEvent;
import com.zenrovel.lib.common.utils.AppInfo;
import com.zenrovel.lib.common.utils.Logger;
import com.zenrovel.lib.common.utils.PreferenceStore;
import com.zenrovel.module.ad.TTAdInitializer;
import com.zenrovel.module.video.VideoDownloadHelper;
import com.zenrovel.sec.AESEncrypt;
import com.zenrovel.usercenter.helper.LoginManager;
import com.tencent.bugly.Bugly;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.MsgConstant;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.util.concurrent.Callable;

import org.json.JSONObject;

public class App extends MultiDexApplication {

    /**
     * Every connectivity broadcast, whatever it carries, just calls NetworkChangedEvent.update().
     * The receiver is registered only when the validity check in initSdks passes.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkChangedEvent.update();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // RePlugin gets its onCreate hook after the superclass's, pairing with its
        // attachBaseContext hook below.
        RePlugin.App.onCreate();
        initSdks();
        // Must come before ForegroundAdCallbacks is built, because that class copies App.instance
        // into a field when constructed; swapping these two lines would leave its context null.
        instance = this;
        registerActivityLifecycleCallbacks(new ForegroundAdCallbacks());
    }

    /**
     * bugly
     */
    private void initBugly() {
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false);
    }

    /**
     * feedback
     */
    private void initFeedback() {
        // Feedback errors are only logged through Logger; nothing is retried or shown to the user.
        FeedbackAPI.addErrorCallback(new FeedbackErrorCallback() {
            @Override
            public void onError(Context context, String errMsg, ErrorCode errCode) {
                Logger.log("ErrMsg is: " + errMsg);
            }
        });
        // The leave callback only logs and returns null. Both callbacks are added before
        // FeedbackAPI.init so they are in place when it starts.
        FeedbackAPI.addLeaveCallback(new Callable() {
            @Override
            public Object call() {
                Logger.log("custom leave callback");
                return null;
            }
        });
        FeedbackAPI.init(this);
    }

    /**
     * umeng
     */
    private void initUmeng() {
        // Logging is switched on unconditionally right after this, for every build.
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET");
        UMConfigure.setLogEnabled(true);

        //配置友盟社会化组件的相关参数
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

        //获取友盟分享的实例,提前初始化
        UMShareAPI.get(this);

        // Manual page mode: pages are counted only where code reports them itself.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);

        PushAgent pushAgent = PushAgent.getInstance(this);
        // Push notification resources are looked up in the common library's package rather than
        // the app's own.
        pushAgent.setResourcePackageName("com.zenrovel.lib.common");
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                Logger.logTagged("MyApp", "device token: " + deviceToken);
                // The token is kept under device_token for other code to read. Since onFailure
                // does nothing, a failed registration leaves any earlier stored token unchanged.
                PreferenceStore.getInstance().put("device_token", deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });
        // The custom-action handler only reads the raw message and its extra object and logs them.
        // getJSONObject throws when extra is missing, and the catch absorbs that.
        pushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                try {
                    JSONObject objRaw = msg.getRaw();
                    Log.d("MyApp", "msg.getRaw():"+msg.getRaw());
                    JSONObject objExtra = objRaw.getJSONObject("extra");
                    Log.d("MyApp", "objExtra:"+objExtra);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Leaves notification sound playback to the push SDK.
        pushAgent.setNotificationPlaySound(MsgConstant.NOTIFICATION_PLAY_SDK_ENABLE);
    }

    /**
     * Removing these system properties first means any HTTP client that reads them, including ones
     * the SDKs below start, connects directly.
     */
    private void initSdks() {
        //remove proxy
        System.getProperties().remove("http.proxyHost");
        System.getProperties().remove("http.proxyPort");
        System.getProperties().remove("https.proxyHost");
        System.getProperties().remove("https.proxyPort");


        //bugly
        initBugly();

        //feedback
        initFeedback();

        //umeng
        initUmeng();


        //stop here when the app check fails
        if(!AppInfo.isValid(this)) return;

        // Everything from here runs only when AppInfo.isValid passed. Otherwise the AppConfig
        // texts stay unset and no login handler, network receiver or ads exist, while the SDKs
        // above are already running.
        AppConfig.fallbackText = AESEncrypt.drowssap(this);
        AppConfig.secondaryText = AESEncrypt.drowssap_js(this);

        AppConfig.setLoginHandler(new LoginManager());

        VideoDownloadHelper.Actions.loadConfigSwitches(this);
        // Registered on the application itself and never unregistered, so it lives as long as the
        // process.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        //ad
        TTAdInitializer.init(this);
    }

    public static App instance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        //Replugin 框架接入点
        RePlugin.App.attachBaseContext(this);
        MultiDex.install(this);
    }

}
