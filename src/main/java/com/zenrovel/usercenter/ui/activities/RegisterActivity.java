/*
 * Runs one phone-number form for three flows, chosen by the integer "type" extra: 1 titles it as
 * password reset, 2 as mobile binding, and any other value as quick registration. Text watchers on
 * the mobile, code and password fields keep the get-code and finish buttons clickable or grey as
 * the input becomes valid. Get-code requests an SMS through UserApi and starts a 60 second
 * countdown that locks the button and the mobile field. Finish validates the input and, for every
 * type except 2, passes a PhoneLoginRequestEntity with the encrypted password to the shared
 * LoginManager. The activity registers with EventBus in init and unregisters in onDestroy, and it
 * closes itself on any login event.
 */
package com.zenrovel.usercenter.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.zenrovel.lib.common.AppConfig;
import com.zenrovel.lib.common.ui.base.BaseActivity;
import com.zenrovel.lib.common.utils.ToastUtils;
import com.zenrovel.usercenter.R;
import com.zenrovel.usercenter.R2;
import com.zenrovel.usercenter.listener.LoginCallback;
import com.zenrovel.usercenter.helper.LoginManager;
import com.zenrovel.usercenter.helper.Validator;
import com.zenrovel.usercenter.bus.events.LoginEvent;
import com.zenrovel.usercenter.network.UserApi;
import com.zenrovel.usercenter.network.entity.request.PhoneLoginRequestEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own click listener, so onClick tells the get-code and finish buttons apart
 * by view id.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These fields are filled from the layout by RegisterActivity_ViewBinding and set back to null
     * when it unbinds.
     */
    @BindView(R2.id.code)
    EditText mCode;
    @BindView(R2.id.getcode)
    TextView mGetCode;
    @BindView(R2.id.mobile)
    EditText mMobile;
    @BindView(R2.id.password)
    EditText mPassword;
    @BindView(R2.id.finish)
    TextView mFinish;
    @BindView(R2.id.toolbar)
    Toolbar mToolbar;

    private Context context;
    private Activity activity;

    /**
     * Display metrics are read once in init, and the density converts the dp size of the password
     * toggle icon into pixels.
     */
    private DisplayMetrics metrics;
    private float density;

    /**
     * The flow selector read from the intent; it picks the toolbar title, the branch in onClick
     * and the success toast in register.
     */
    private int type;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        context = this;
        activity = this;
        metrics = new DisplayMetrics();
        // The metrics must be filled before density is read on the next line; an empty
        // DisplayMetrics would give a wrong scale.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;

        initListeners();
        initToolbar();
        // Registration makes gotLoginMessage receive LoginEvent posts; it has to be paired with
        // the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void initToolbar() {
        // With no extra the default 0 applies, which picks the registration title.
        type = getIntent().getIntExtra("type", 0);

        switch (type) {
            case 1:
                mToolbar.setTitle(R.string.reset_pwd);
                break;
            case 2:
                mToolbar.setTitle(R.string.bind_mobile);
                break;
            default:
                mToolbar.setTitle(R.string.quick_register);
                break;
        }
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);//add the back button
        }
        // The toolbar arrow behaves exactly like the system back key.
        mToolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops event delivery to an activity that is being destroyed and lets the
        // bus release it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so finish() is called safely; only STATUS_LOGIN closes the
     * screen, and other statuses are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void gotLoginMessage(LoginEvent event) {
        if (event.status == LoginEvent.STATUS_LOGIN) {
            finish();
        }
    }

    private void initListeners() {
        mFinish.setOnClickListener(this);
        mGetCode.setOnClickListener(this);

        // The mobile watcher is the only one that also controls the get-code button, because that
        // button needs nothing but a valid phone number.
        mMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Toggling clickability together with the grey or normal background keeps the
                // button's look in step with whether taps are accepted.
                if (Validator.isValidPhone(s.toString())) {
                    mGetCode.setClickable(true);
                    mGetCode.setBackgroundResource(R.drawable.round_btn_bg);
                } else {
                    mGetCode.setClickable(false);
                    mGetCode.setBackgroundResource(R.drawable.round_btn_bg_gray);
                }
                // Finish is enabled only when the phone and password pass Validator and the code
                // is non-empty; the same test is repeated in all three watchers, so editing any
                // one field re-evaluates it.
                if (Validator.isValidPhone(mMobile.getText().toString())
                        && !TextUtils.isEmpty(mCode.getText().toString())
                        && Validator.isValidPassword(mPassword.getText()
                        .toString())) {
                    mFinish.setClickable(true);
                    mFinish.setBackgroundResource(R.drawable.round_btn_bg);
                } else {
                    mFinish.setClickable(false);
                    mFinish.setBackgroundResource(R.drawable.round_btn_bg_gray);
                }

            }
        });

        // The code watcher updates only the finish button, since the code has no effect on whether
        // an SMS can be requested.
        mCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (Validator.isValidPhone(mMobile.getText().toString())
                        && !TextUtils.isEmpty(mCode.getText().toString())
                        && Validator.isValidPassword(mPassword.getText()
                        .toString())) {
                    mFinish.setClickable(true);
                    mFinish.setBackgroundResource(R.drawable.round_btn_bg);
                } else {
                    mFinish.setClickable(false);
                    mFinish.setBackgroundResource(R.drawable.round_btn_bg_gray);
                }
            }
        });
        mPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (Validator.isValidPhone(mMobile.getText().toString())
                        && !TextUtils.isEmpty(mCode.getText().toString())
                        && Validator.isValidPassword(mPassword.getText()
                        .toString())) {
                    mFinish.setClickable(true);
                    mFinish.setBackgroundResource(R.drawable.round_btn_bg);
                } else {
                    mFinish.setClickable(false);
                    mFinish.setBackgroundResource(R.drawable.round_btn_bg_gray);
                }
            }
        });


        // Tapping the password field switches between masked and visible text, but only when a
        // right-hand drawable, the toggle icon, is present.
        mPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 2 of getCompoundDrawables is the right-side drawable, in the order left,
                // top, right, bottom.
                if (mPassword.getCompoundDrawables()[2] == null) {
                    return;
                } else {
                    // The input type is compared by exact value, so a type carrying any other flag
                    // matches neither branch, and the tap then does nothing.
                    if (mPassword.getInputType() == InputType.TYPE_CLASS_TEXT) {
                        Drawable drawable = getResources().getDrawable(
                                R.drawable.pwd_gone);
                        // The icon is sized 24 by 13 dp; at density 2.0 that is 48 by 26 pixels,
                        // and setCompoundDrawables requires these bounds to be set.
                        drawable.setBounds(0, 0, (int) (24 * density),
                                (int) (13 * density));
                        mPassword.setCompoundDrawables(null, null,
                                drawable, null);

                        mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        // Moving the selection to the end puts the cursor back after the last
                        // character once the input type has been changed.
                        mPassword.setSelection(mPassword.getText().length());
                    } else if (mPassword.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                        Drawable drawable = getResources().getDrawable(
                                R.drawable.pwd_visible);
                        drawable.setBounds(0, 0, (int) (24 * density),
                                (int) (13 * density));
                        mPassword.setCompoundDrawables(null, null,
                                drawable, null);
                        mPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                        mPassword.setSelection(mPassword.getText().length());
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The id decides between the two buttons registered in initListeners; clicks from any
        // other view fall through without effect.
        int i = view.getId();
        if (i == R.id.getcode) {
            // The button and the mobile field are locked before the request, so the number cannot
            // change while a code is pending; the countdown's onFinish unlocks both.
            mGetCode.setClickable(false);
            mMobile.setEnabled(false);
            sendCode(mMobile.getText().toString());
            // 60000 ms with a 1000 ms interval gives roughly one onTick per second, which updates
            // the label, and then onFinish.
            CodeCountDownTimer codeCountDownTimer = new CodeCountDownTimer(
                    60000, 1000);
            codeCountDownTimer.start();

        } else if (i == R.id.finish) {
            String mobile = mMobile.getText().toString();
            String pwd = mPassword.getText().toString();
            String code = mCode.getText().toString();
            // Only the phone number and the password are checked here; each failure shows a toast
            // and leaves finish clickable.
            if (!Validator.isValidPhone(mobile)) {
                ToastUtils.show(getString(R.string.mobile_error));
                return;
            } else if (!Validator.isValidPassword(pwd)) {
                ToastUtils.show(
                        getString(R.string.please_input_legal_mobile));
                return;
            }
            // Finish is disabled to stop duplicate submissions, and the LoginCallback in register
            // makes it clickable again on success or failure.
            mFinish.setClickable(false);

            // Types 0 and 1 and any unknown value all take the same register path with the
            // encrypted password; only type 2 takes another route.
            switch (type) {
                case 0:
                    //注册
                    register(mobile, Validator.encryptPassword(pwd), code);
                    break;
                case 1:
                    //修改密码
                    register(mobile, Validator.encryptPassword(pwd), code);
                    break;
                case 2:
                    //绑定手机
                    onBindMobile();
                    break;
                default:
                    register(mobile, Validator.encryptPassword(pwd), code);
                    break;
            }
        }
    }


    /**
     * As an inner class, the timer reaches the activity's views directly; the null checks cover
     * ticks that arrive after the bindings are cleared.
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }


        @Override
        public void onFinish() {
            // Resets the label, makes the button clickable again and re-enables the mobile field
            // that onClick disabled.
            if (mGetCode != null) {
                mGetCode.setText(getString(R.string.get_code));
                mGetCode.setClickable(true);
                mGetCode.setBackgroundResource(R.drawable.round_btn_bg);
                mMobile.setEnabled(true);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (mGetCode != null) {
                mGetCode.setBackgroundResource(R.drawable.round_btn_bg_gray);
                // Integer division truncates, so 59999 ms left shows as "(59s)" after the resend
                // text.
                mGetCode.setText(getString(R.string.resend) + "(" + millisUntilFinished
                        / 1000 + "s)");
            }
        }
    }

    /**
     * Uses the app-wide AppConfig.loginHandler, cast to LoginManager, and installs this screen's
     * callback before starting the request, so the result reaches this activity.
     */
    private void register(String username, String password, String code) {
        LoginManager loginManager = (LoginManager) AppConfig.loginHandler;
        loginManager.setCallback(new LoginCallback() {
            @Override
            public void onSuccess() {
                // The success toast depends on type: 1 reports a password reset, 0 a registration,
                // and other types show nothing.
                if (type == 1) {
                    ToastUtils.show("密码重置成功");
                } else if (type == 0) {
                    ToastUtils.show("注册成功");
                }
                mFinish.setClickable(true);
            }

            @Override
            public void onFailure() {
                // On failure the finish button and the mobile field are both unlocked so that the
                // user can correct the input and submit again.
                mFinish.setClickable(true);
                mMobile.setEnabled(true);
            }
        });
        loginManager.onLogin(new PhoneLoginRequestEntity(username, password, code));
    }


    /**
     * The SMS request runs on the IO scheduler and its result is handled on the main thread, where
     * the toasts are shown.
     */
    private void sendCode(String mobile) {
        UserApi.initClient()
                .sendSms(mobile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entity -> {
                    // A busCode of 0 counts as success; any other code shows the server's busMsg,
                    // and a transport error shows the generic failure text.
                    if (entity.busCode == 0) {
                        ToastUtils.show(getString(R.string.send_code_success));
                    } else {
                        ToastUtils.show(entity.busMsg);
                    }
                }, throwable -> {
                    ToastUtils.show(getString(R.string.send_code_fail));
                    throwable.printStackTrace();
                });
    }

    private void onBindMobile() {
    }
}
