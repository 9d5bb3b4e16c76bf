/*
 * Drives the user-centre screens end to end under Robolectric against a StubServer on port 80:
 * registration and password reset by SMS code, password and third-party login, saved login,
 * profile and avatar edits, and logout. Static helpers type into fields, click, and idle the main
 * looper, and await polls for results that arrive later. Each test starts logged out with a new
 * LoginManager and storage permissions. Random phone numbers keep accounts made by earlier tests
 * from clashing. While a test is registered with EventBus, onLogin records each LoginEvent.
 */
package com.zenrovel.usercenter;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrovel.lib.common.AppConfig;
import com.zenrovel.lib.common.account.UserAccount;
import com.zenrovel.lib.common.ui.activity.ChooseImageActivity;
import com.zenrovel.usercenter.bus.events.LoginEvent;
import com.zenrovel.usercenter.helper.LoginManager;
import com.zenrovel.usercenter.ui.activities.HeadImageCropActivity;
import com.zenrovel.usercenter.ui.activities.LoginActivity;
import com.zenrovel.usercenter.ui.activities.RegisterActivity;
import com.zenrovel.usercenter.ui.activities.UserInfoActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.net.BindException;
import java.util.Random;
import java.util.function.BooleanSupplier;

import server.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserCenterTest {
    /**
     * Shared by every test in the class; it stays null if port 80 never came free.
     */
    private static StubServer server;
    /**
     * The last LoginEvent heard by onLogin; tests clear it or read its status after an action.
     */
    private LoginEvent event;

    @BeforeClass
    public static void startServer() throws Exception {
        // Tries up to 600 times, 200 ms apart, about two minutes in all. If the port never frees,
        // server stays null and the tests run against whatever holds it.
        for (int i = 0; server == null && i < 600; i++) {
            try {
                server = StubServer.start(80);
            } catch (BindException e) {
                Thread.sleep(200); // another build's stub server holds port 80 for now
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) server.stop();
    }

    @Before
    public void setUp() {
        // Installed before any screen is built, so each test has a fresh login handler in
        // AppConfig.
        AppConfig.setLoginHandler(new LoginManager());
        // Granted up front, so any storage permission check in the screens passes without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // UserAccount is a singleton that outlives a test, so each test starts from a logged-out
        // account.
        UserAccount.getInstance().logout();
    }

    /**
     * EventBus calls this only while this test instance is registered, which the profile and
     * logout tests arrange around the actions they check.
     */
    @Subscribe
    public void onLogin(LoginEvent e) {
        event = e;
    }

    /**
     * Up to 300 rounds of idling the main looper and then sleeping 20 ms, about 6 s. Tasks posted
     * to the looper run only when it is idled, so sleeping alone would not do. The final assert
     * fails the test if c never holds.
     */
    static void await(BooleanSupplier c) throws InterruptedException {
        for (int i = 0; i < 300 && !c.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(c.getAsBoolean());
    }

    /**
     * performClick returns true only when a click listener is attached, so a dead button fails
     * here. Idling afterwards runs whatever the click posted before the caller checks.
     */
    static void click(View v) {
        assertTrue(v.performClick());
        shadowOf(getMainLooper()).idle();
    }

    /** The view under root of the given class, with the given text if text is not null. */
    static <T extends View> T find(View root, Class<T> cls, String text) {
        // Searches depth first, root before children, and returns null when nothing matches.
        // Button and EditText extend TextView, so they also match cls TextView. A non-null text is
        // only valid when cls is a TextView type, or the cast throws.
        if (cls.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) return cls.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T v = find(((ViewGroup) root).getChildAt(i), cls, text);
                if (v != null) return v;
            }
        return null;
    }

    static View dialogView() {
        // Only the most recently shown dialog is searched, so the caller must open it first.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static String phone() {
        // nextInt(89999999) gives 0 to 89999998, so the suffix always has eight digits (10000000
        // to 99999998). For example, 138 plus 12345678 gives 13812345678.
        return "138" + (10000000 + new Random().nextInt(89999999));
    }

    /**
     * The view with this id must be an EditText, or the cast throws.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Returns without waiting: callers await isFinishing for success, or read the latest toast for
     * a refusal.
     */
    static LoginActivity login(String mobile, String pwd) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.mobile, mobile);
        type(a, R.id.password, pwd);
        click(a.findViewById(R.id.login));
        return a;
    }

    /** From the login screen: type 0 registers, type 1 resets the password, each with an SMS code. */
    static void register(int type, String mobile, String pwd) throws InterruptedException {
        // RegisterActivity is built from the exact intent the login screen started for this type,
        // rather than one made by the test.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(type == 0 ? R.id.register : R.id.reset_pwd));
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        type(a, R.id.mobile, mobile);
        TextView getCode = a.findViewById(R.id.getcode);
        click(getCode);
        // The resend label followed by "(" is expected as soon as the click is handled; the
        // send-success toast is then awaited.
        assertTrue(getCode.getText().toString().startsWith(a.getString(R.string.resend) + "("));
        await(() -> a.getString(R.string.send_code_success).equals(ShadowToast.getTextOfLatestToast()));
        // lastSms gives the code the server issued for this number, which is why the send-success
        // toast must be awaited first.
        type(a, R.id.code, StubServer.lastSms(mobile));
        type(a, R.id.password, pwd);
        click(a.findViewById(R.id.finish));
        // The screen finishes only once the server accepts. The expected toast text is then chosen
        // by type: 0 for register, 1 for reset.
        await(a::isFinishing);
        assertEquals(type == 0 ? "注册成功" : "密码重置成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerThenLogin() throws Exception {
        // A new random number, so the registration is a new account.
        String mobile = phone();
        register(0, mobile, "secret1");
        // Registration itself logs the account in, as the other tests rely on, so logging out here
        // makes the password login prove itself.
        UserAccount.getInstance().logout();
        LoginActivity a = login(mobile, "secret1");
        await(a::isFinishing);
        assertTrue(UserAccount.getInstance().isLoggedIn());
    }

    @Test
    public void resetPassword() throws Exception {
        String mobile = phone();
        register(0, mobile, "secret1");
        // Type 1 resets the same number's password. Success is the login screen finishing with the
        // new password.
        register(1, mobile, "secret2");
        UserAccount.getInstance().logout();
        await(login(mobile, "secret2")::isFinishing);
    }

    @Test
    public void wrongPasswordAndMalformedPhoneAreRefused() throws Exception {
        // A five-digit number is refused at once: the toast is read right after the click, with no
        // await.
        LoginActivity a = login("12345", "secret1");
        assertEquals(a.getString(R.string.mobile_error), ShadowToast.getTextOfLatestToast());
        // A new random number has no account, so the server's refusal toast is awaited and the
        // account stays logged out.
        a = login(phone(), "secret1");
        await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertFalse(UserAccount.getInstance().isLoggedIn());
    }

    @Test
    public void thirdPartyLogin() throws Exception {
        // Logging out before each button means each platform login must succeed on its own.
        for (int id : new int[]{R.id.weixin_platform_btn, R.id.qq_platform_btn}) {
            UserAccount.getInstance().logout();
            LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
            click(a.findViewById(id));
            await(a::isFinishing);
            assertTrue(UserAccount.getInstance().isLoggedIn());
        }
        // The nickname comes from the last login, the second button in the array.
        assertEquals("StandIn QQ", UserAccount.getInstance().user_nickname);
    }

    @Test
    public void loggedInUserPersists() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(a.findViewById(R.id.weixin_platform_btn));
        await(a::isFinishing);
        // A new instance has none of the singleton's in-memory fields. Finding it logged in with
        // the same user_id shows the login was saved to storage.
        Constructor<UserAccount> c = UserAccount.class.getDeclaredConstructor(Context.class);
        c.setAccessible(true);
        UserAccount fresh = c.newInstance(RuntimeEnvironment.getApplication());
        assertTrue(fresh.isLoggedIn());
        assertEquals(UserAccount.getInstance().user_id, fresh.user_id);
    }

    @Test
    public void userInfoEditsProfileAndAvatar() throws Exception {
        String mobile = phone();
        register(0, mobile, "secret1");
        UserAccount account = UserAccount.getInstance();
        assertEquals("保密", account.getShowSex()); // the new account keeps the sex the app sent
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals(account.getShowName(), ((TextView) a.findViewById(R.id.info_nick)).getText().toString());
        EventBus.getDefault().register(this); // the mine tab's header hears each saved change

        // The nickname dialog's EditText is filled and its confirm button tapped. The sex option
        // is tapped directly, and 1 is the value that option stores.
        click(a.findViewById(R.id.info_nick_layout));
        find(dialogView(), EditText.class, null).setText("小明");
        click(find(dialogView(), TextView.class, "确定"));
        click(a.findViewById(R.id.info_sex_layout));
        click(find(dialogView(), TextView.class, "男生"));
        assertEquals("小明", account.user_nickname);
        assertEquals(1, account.user_sex);
        // Cleared so the avatar step has to post its own LoginEvent.
        assertEquals(LoginEvent.STATUS_LOGIN, event.status);
        event = null;

        click(a.findViewById(R.id.info_avatar_layout));
        // The avatar tap starts ChooseImageActivity for a result. The test answers that request
        // itself, passing a 64x48 PNG from the cache directory under the "pic" extra.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ChooseImageActivity.class.getName(), pick.getComponent().getClassName());
        File png = new File(a.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("pic", png.getPath()));
        // A picked image leads straight to HeadImageCropActivity, built here from the same intent
        // so it sees the picked path.
        Intent cropIntent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(HeadImageCropActivity.class.getName(), cropIntent.getComponent().getClassName());
        Activity crop = Robolectric.buildActivity(HeadImageCropActivity.class, cropIntent).setup().get();
        // Tapping finish must write a non-empty image and return its path as imgpath. That result
        // is then fed back to UserInfoActivity.
        click(crop.findViewById(R.id.actionbar_finish));
        assertTrue(new File(shadowOf(crop).getResultIntent().getStringExtra("imgpath")).length() > 0);
        shadowOf(a).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        // The latest dialog right after the result is taken as the upload's loading dialog; its
        // closing marks the upload as done.
        Dialog loading = ShadowDialog.getLatestDialog();
        await(() -> !loading.isShowing());
        String avatar = account.user_headimg;
        // The saved avatar must be an address under the server's avatar upload path.
        assertTrue(avatar.startsWith("http://upload.videoapp.example/avatar/"));
        assertEquals(LoginEvent.STATUS_LOGIN, event.status);
        EventBus.getDefault().unregister(this);
        // the server keeps the same profile
        UserAccount.getInstance().logout();
        await(login(mobile, "secret1")::isFinishing);
        // The singleton is read again after the new login, so the checks see the values that login
        // filled in.
        account = UserAccount.getInstance();
        assertEquals("小明", account.user_nickname);
        assertEquals(1, account.user_sex);
        assertEquals(avatar, account.user_headimg);
    }

    @Test
    public void logoutClearsAccount() throws Exception {
        register(0, phone(), "secret1");
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        EventBus.getDefault().register(this);
        // Logout asks for confirmation first. event is recorded before unregistering, so its
        // STATUS_LOGOUT can still be checked afterwards.
        click(a.findViewById(R.id.logout));
        click(find(dialogView(), TextView.class, "确定"));
        EventBus.getDefault().unregister(this);
        assertFalse(UserAccount.getInstance().isLoggedIn());
        assertEquals(LoginEvent.STATUS_LOGOUT, event.status);
        assertTrue(a.isFinishing());
    }
}
