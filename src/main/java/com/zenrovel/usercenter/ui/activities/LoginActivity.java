/*
 * Runs the login screen: phone and password login, QQ and WeChat login through UMShareAPI, and
 * links to the register and reset-password screens. Both login paths build a request entity and
 * hand it to AppConfig.loginHandler. The screen closes when a LoginEvent with STATUS_LOGIN arrives
 * on the event bus; it registers for events in init and unregisters in onDestroy. Click handlers
 * are bound only once storage permission is granted, either at once or from the permission result.
 * Third-party login also needs onActivityResult forwarded to UMShareAPI.
 */
package com.zenrovel.usercenter.ui.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.zenrovel.lib.common.AppConfig;
import com.zenrovel.lib.common.ui.base.BaseActivity;
import com.zenrovel.lib.common.utils.ToastUtils;
import com.zenrovel.usercenter.R;
import com.zenrovel.usercenter.R2;
import com.zenrovel.usercenter.helper.Validator;
import com.zenrovel.usercenter.bus.events.LoginEvent;
import com.zenrovel.usercenter.network.entity.request.LoginRequestEntity;
import com.zenrovel.usercenter.network.entity.request.QqLoginRequestEntity;
import com.zenrovel.usercenter.network.entity.request.WxLoginRequestEntity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "LoginActivity";

    /**
     * 需要进行检测的权限数组
     */
    private static String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @BindView(R2.id.toolbar)
    Toolbar mToolbar;
    @BindView(R2.id.sina_platform_btn)
    LinearLayout mWeiboLayout;
    @BindView(R2.id.qq_platform_btn)
    LinearLayout mQQLayout;
    @BindView(R2.id.weixin_platform_btn)
    LinearLayout mWeixinLayout;
    @BindView(R2.id.rules)
    TextView mRules;
    @BindView(R2.id.register)
    TextView mRegister;
    @BindView(R2.id.reset_pwd)
    TextView mRestPwd;
    @BindView(R2.id.login)
    TextView mLogin;
    @BindView(2131493093)
    EditText mMobile;
    @BindView(2131493115)
    EditText mPassword;
    private Activity activity;
    private UMShareAPI shareApi;
    /**
     * A message whose what is 0 closes the screen; other messages are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                finish();
            }
        }
    };

    private DisplayMetrics metrics;
    /**
     * Screen density, used to turn the password icon's dp size into pixels.
     */
    private float density;


    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        activity = this;
        metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;
        // checkPermissions may bind click handlers right away; those handlers read shareApi and
        // density only when clicked, and by then init has set both.
        checkPermissions();
        shareApi = UMShareAPI.get(activity);
        setupToolbar();
        // Registering lets gotLoginMessage close this screen after a login; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    private void setupToolbar() {
        mToolbar.setTitle(R.string.login);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The toolbar's up arrow behaves like the back key.
        mToolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    private void checkPermissions() {
        // If write permission is missing, both storage permissions are requested and binding waits
        // for onRequestPermissionsResult; until permission is granted, the buttons have no click
        // handlers.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, 11);
        } else {
            bindClickListeners();
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 11) {
            // grantResults follows the order of PERMISSIONS, so only the read-storage result is
            // checked here.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                bindClickListeners();
            } else {

                ToastUtils.show(R.string.please_open_permissions);
            }
        }
        // The base class still sees every permission result, including request codes other than
        // 11.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void gotLoginMessage(LoginEvent event) {
        // Runs on the main thread; only STATUS_LOGIN closes the screen, and other statuses are
        // ignored.
        if (event.status == LoginEvent.STATUS_LOGIN) {
            finish();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindClickListeners() {
        mWeiboLayout.setOnClickListener(this);
        mQQLayout.setOnClickListener(this);
        mWeixinLayout.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        mRestPwd.setOnClickListener(this);
        mRules.setOnClickListener(this);
        mPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Index 2 is the right-hand drawable; without an eye icon, a click on the field
                // does nothing.
                if (mPassword.getCompoundDrawables()[2] == null) {

                    return;
                }
                // A plain-text field switches to masked input and shows the pwd_gone icon.
                if (mPassword.getInputType() == InputType.TYPE_CLASS_TEXT) {
                    Drawable drawable = getResources().getDrawable(R.drawable.pwd_gone);
                    // The icon is 24x13 dp converted to pixels; at density 2 that is 48x26.
                    drawable.setBounds(0, 0, (int) (24 * density), (int) (13 * density));
                    mPassword.setCompoundDrawables(null, null, drawable, null);
                    mPassword.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);//设置为密文

                    // Puts the cursor back at the end of the text after the input type changes.
                    mPassword.setSelection(mPassword.getText().length());
                } else if (mPassword.getInputType() == 129) {
                    Drawable drawable = getResources().getDrawable(R.drawable.pwd_visible);
                    drawable.setBounds(0, 0, (int) (24 * density), (int) (13 * density));
                    mPassword.setCompoundDrawables(null, null, drawable, null);
                    mPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                    mPassword.setSelection(mPassword.getText().length());

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sina_platform_btn) {

            // Sina login skips the install check used for QQ and WeChat.
            doThirdPartyLogin(SHARE_MEDIA.SINA);


        } else if (id == R.id.qq_platform_btn) {
            if (shareApi.isInstall(activity, SHARE_MEDIA.QQ)) {  //判断是否安装了QQ
                doThirdPartyLogin(SHARE_MEDIA.QQ);
            } else {
                ToastUtils.show(getString(R.string.app_not_installed));
            }


        } else if (id == R.id.weixin_platform_btn) {
            if (shareApi.isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                doThirdPartyLogin(SHARE_MEDIA.WEIXIN);
            } else {
                ToastUtils.show(getString(R.string.wx_not_installed));
            }

        } else if (id == R.id.login) {  //登录


            // The phone is checked before the password, so only the first failure is shown.
            if (!Validator.isValidPhone(mMobile.getText().toString())) {
                ToastUtils.show(getString(R.string.mobile_error));
                return;
            } else if (!Validator.isValidPassword(mPassword.getText().toString())) {
                ToastUtils.show(getString(R.string.please_input_legal_mobile));
                return;
            } else {
                // The password is salted and hashed before it is handed on; the mobile number is
                // sent as typed.
                LoginRequestEntity entity = new LoginRequestEntity(mMobile.getText().toString(), Validator.encryptPassword(mPassword.getText().toString()));
                // The handler set in AppConfig performs the request; if it posts a STATUS_LOGIN
                // LoginEvent, gotLoginMessage closes this screen.
                AppConfig.loginHandler.onLogin(entity);
            }


        } else if (id == R.id.register) {
            Intent intent = new Intent(activity, RegisterActivity.class);
            // The same RegisterActivity serves both links; only the type extra differs, 0 for
            // register and 1 for reset password.
            intent.putExtra("type", 0);
            startActivity(intent);
        } else if (id == R.id.reset_pwd) {
            Intent intent = new Intent(activity, RegisterActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        } else if (id == R.id.rules) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so UMShareAPI can complete the authorization started by getPlatformInfo
        // and call its listener.
        shareApi.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 第三方登录
     *
     * @param shareMedia 第三方平台
     */
    private void doThirdPartyLogin(SHARE_MEDIA shareMedia) {

        // getPlatformInfo authorizes with the chosen platform and delivers the user's profile map
        // to onComplete.
        shareApi.getPlatformInfo(activity, shareMedia, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                Log.d(TAG, "onComplete1");
                // 只记录字段名，不记录令牌等取值
                Log.d(TAG, "map1:" + (map == null ? null : map.keySet()));

                // A null map means no profile came back, and it is reported as an authorization
                // failure.
                if (map != null) {
                    if (share_media == SHARE_MEDIA.WEIXIN) {
                        WxLoginRequestEntity entity = new WxLoginRequestEntity(map);
                        AppConfig.loginHandler.onLogin(entity);
                    } else if (share_media == SHARE_MEDIA.QQ) {
                        QqLoginRequestEntity entity = new QqLoginRequestEntity(map);
                        AppConfig.loginHandler.onLogin(entity);
                    }

                } else {
                    ToastUtils.show(getString(R.string.auth_fail));
                }


            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                // Errors are only logged; the user sees no message.
                Log.d(TAG, "onError1");
                Log.d(TAG, "share_media:" + share_media);
                throwable.printStackTrace();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                // Cancelling is only logged, and the screen stays open.
                Log.d(TAG, "onCancel1");
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases UMShareAPI and leaves the event bus, so the destroyed activity receives no more
        // LoginEvents.
        shareApi.release();
        EventBus.getDefault().unregister(this);
    }
}
