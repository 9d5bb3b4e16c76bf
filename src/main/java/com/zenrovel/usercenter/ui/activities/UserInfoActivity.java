/*
 * Shows and edits the signed-in user's profile, kept in the UserAccount singleton. The nickname
 * and sex dialogs first change the on-screen labels, and then onProfileChanged copies those labels
 * into the account, saves it, posts a STATUS_LOGIN event and sends the change to the server. A new
 * avatar passes through the image chooser and a crop activity, whose result is previewed at once
 * and uploaded under a loading dialog with a token fetched first. Logging out clears the account,
 * posts STATUS_LOGOUT and closes the screen.
 */
package com.zenrovel.usercenter.ui.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.zenrovel.lib.common.ui.activity.ChooseImageActivity;
import com.zenrovel.lib.common.account.UserAccount;
import com.zenrovel.lib.common.permission.PermissionRequester;
import com.zenrovel.lib.common.ui.base.BaseActivity;
import com.zenrovel.lib.common.utils.FileUtils;
import com.zenrovel.lib.common.utils.ToastUtils;
import com.zenrovel.lib.common.utils.image.ImageLoader;
import com.zenrovel.usercenter.R;
import com.zenrovel.usercenter.ApiConfig;
import com.zenrovel.usercenter.R2;
import com.zenrovel.usercenter.bus.events.LoginEvent;

import com.zenrovel.usercenter.network.UserApi;
import com.zenrovel.usercenter.network.api.UserService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class UserInfoActivity extends BaseActivity{
    @BindView(2131493039)
    ImageView mAvatar;
    @BindView(2131493041)
    TextView mNickText;
    @BindView(2131493044)
    TextView mSexText;
    @BindView(R2.id.logout)
    Button mLoginBtn;
    @BindView(2131492984)
    View mDialogBackground;
    @BindView(R2.id.toolbar)
    android.support.v7.widget.Toolbar mToolbar;

    /**
     * The shared account instance, fetched in init; its fields are changed directly and written
     * with save().
     */
    private UserAccount account;
    /**
     * URL of the avatar shown; it starts as the stored URL and is replaced by the URL returned
     * from the upload.
     */
    private String avatarUrl;
    private boolean avatarChanged;
    private Dialog loadingDialog;
    /**
     * Local file of the cropped image, set from the crop result; onAvatarChanged reads it to build
     * the upload body.
     */
    private String avatarPath;


    /**
     * Request codes that onActivityResult uses to tell the chooser, camera and crop results apart.
     */
    private final int requestPickImage = 3;
    private final int requestCamera = 4;
    private final int requestCrop = 5;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    public void init(Bundle savedInstatnceState) {
        account = UserAccount.getInstance();
        avatarUrl = account.user_headimg;
        ImageLoader.loadAvatar(this, mAvatar, avatarUrl);
        mNickText.setText(account.getShowName());
        mSexText.setText(account.getShowSex());

        // The loading dialog is built once and reused for avatar uploads, with a transparent
        // window so that only the inflated layout shows.
        loadingDialog = new Dialog(this, R.style.progress_dialog);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_layout, null);
        loadingDialog.setContentView(v, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Not cancelable, so outside taps do nothing; the back key is handled by the key listener
        // below.
        loadingDialog.setCancelable(false);
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ((TextView)loadingDialog.findViewById(R.id.loading_text)).setText("正在上传头像...");

        initToolbar();
        // Every key is consumed; a back key-down dismisses the dialog, while the upload keeps
        // running and its callbacks still call dismiss.
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event)
            {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP)
                {
                    loadingDialog.dismiss();
                    return true;
                }
                else
                    return true;
            }
        });
    }

    private void initToolbar() {
        mToolbar.setTitle(R.string.personal_info);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);//add the back button
        }
        mToolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /**
     * Bound through R2 ids, while the body compares against R.id values for the same views.
     */
    @OnClick({R2.id.info_avatar_layout, R2.id.info_nick_layout, R2.id.info_sex_layout, R2.id.logout})
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.info_avatar_layout) {//头像逻辑
            // Opens the image chooser with type 1 only after the storage write permission is
            // available; its result returns under requestPickImage.
            PermissionRequester.requestIfNeeded(this, () -> startActivityForResult(new Intent(this, ChooseImageActivity.class)
                    .putExtra("type", 1), requestPickImage), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else if (i == R.id.info_nick_layout) {//昵称
            showNicknameDialog();

        } else if (i == R.id.info_sex_layout) {//性别
            showSexDialog();

        } else if (i == R.id.logout) {
            showLogoutDialog();

        }
    }

    private void showLogoutDialog() {
        new QMUIDialog.MessageDialogBuilder(this).setTitle("提示")
                .setMessage("确定退出登录吗？")
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction("确定", (dialog, index) -> {
                    // The order matters: the account is logged out first, then STATUS_LOGOUT tells
                    // subscribers, and only then does the screen close.
                    dialog.dismiss();
                    UserAccount.getInstance().logout();
                    ToastUtils.show("您已退出登录");
                    EventBus.getDefault().post(new LoginEvent(LoginEvent.STATUS_LOGOUT));
                    finish();
                }).show();
    }
    private void showNicknameDialog() {
        // An empty entry keeps the dialog open with a prompt; a non-empty one updates the label
        // before onProfileChanged, which reads the nickname from that label.
        QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(this);
        builder.setTitle("标题").setPlaceholder("在此输入您的昵称").setInputType(InputType.TYPE_CLASS_TEXT).addAction("取消",
                new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                }).addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        CharSequence text = builder.getEditText().getText();
                        if (text != null && text.length() > 0) {
                            mNickText.setText(text);
                            onProfileChanged();
                            dialog.dismiss();
                        } else {
                            ToastUtils.show("请填入昵称");
                        }
                    }
                }).show();
    }

    private void showSexDialog() {
        // Maps the stored sex onto the item index: 1 gives 1 (male), 0 gives 2 (female), and any
        // other value, such as -1, gives 0 (undisclosed).
        int checkedItem = account.user_sex == 1 ? 1 : account.user_sex == 0 ? 2 : 0;

        final String[] items = new String[]{"保密", "男生", "女生"};

        new QMUIDialog.CheckableDialogBuilder(this)
                .setCheckedIndex(checkedItem).setTitle("请选择性别")
                .addItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Picking the index that was already checked only relabels and closes,
                        // with no save or network call.
                        mSexText.setText(items[which]);
                        if (checkedItem != which) {
                            onProfileChanged();
                        }
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case requestPickImage://选择相册
                // The chooser's path comes back in the "pic" extra; the result code is not
                // checked, and an empty path skips cropping.
                if (data != null && !TextUtils.isEmpty(data.getStringExtra("pic"))) {
                    startCrop(data.getStringExtra("pic"));
                }
                break;
            case requestCamera://拍照
                if (resultCode == RESULT_OK) {
                    // A camera result is expected in the temp file "head.jpg"; cropping starts
                    // only if that file exists, and otherwise a failure toast is shown.
                    File file = new File(FileUtils.getTempDir() + "head.jpg");
                    if (!file.exists()) {
                        ToastUtils.show("拍照失败？");
                    } else {
                        startCrop(FileUtils.getTempDir() + "head.jpg");
                    }
                }

                break;
            case requestCrop://截图
                if (data != null) {
                    // The crop result arrives in "imgpath"; a non-empty path is previewed
                    // immediately and then uploaded.
                    avatarPath = data.getStringExtra("imgpath");
                    if (!TextUtils.isEmpty(avatarPath)) {
                        avatarChanged = true;
                        ImageLoader.loadAvatar(this, mAvatar, avatarPath);
                        onAvatarChanged();
                        // The dialog is shown after the upload subscribes; the result is observed
                        // on the main thread, so it is delivered after this method returns and the
                        // later dismiss follows this show.
                        loadingDialog.show();
                    }
                }
                break;
        }
    }

    private void startCrop(String path) {
        // The crop activity gets the source path under "imgpath" and answers under requestCrop.
        Intent intent = new Intent(UserInfoActivity.this, HeadImageCropActivity.class);
        intent.putExtra("imgpath", path);
        startActivityForResult(intent, requestCrop);
    }

    private void onProfileChanged() {
        // The account is rebuilt from the labels, so both dialogs must update their label before
        // calling here.
        account.user_nickname = mNickText.getText().toString();
        String sex = mSexText.getText().toString();
        // The sex comes from the label's first character: "男生" gives 1, "女生" gives 0, and "保密" or
        // anything else gives -1.
        account.user_sex = sex.startsWith("男") ? 1 : sex.startsWith("女") ? 0 : -1;
        // The local save and the STATUS_LOGIN post happen before the server call, so other screens
        // see the change even if the update later fails.
        account.save();
        EventBus.getDefault().post(new LoginEvent(LoginEvent.STATUS_LOGIN));
        Map<String, String> data = new HashMap<>();
        data.put("nickname", account.user_nickname);
        // The sex is sent as its number in text form, for example "0" for female; a non-zero
        // busCode shows the server message, and errors are only printed.
        data.put("sex", String.valueOf(account.user_sex));
        UserApi.initClient().updateProfile(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entity -> {
                    if (entity.busCode != 0) ToastUtils.show(entity.busMsg);
                }, Throwable::printStackTrace);
    }

    public void onAvatarChanged() {
        // 上传头像: an upload token first, then the file with it
        UserService service = UserApi.initClient();
        // The body is built from avatarPath here on the calling thread, so avatarPath must be set
        // before this method runs.
        RequestBody image = RequestBody.create(MediaType.parse("image/jpeg"), new File(avatarPath));
        // flatMap starts the upload only after the token response arrives, and both requests run
        // on the IO scheduler.
        service.getQiniuToken()
                .flatMap(token -> service.upload(ApiConfig.uploadUrl, token.token, image))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    loadingDialog.dismiss();
                    // The returned "url" becomes both the account's avatar and avatarUrl, and it
                    // is then saved and announced with STATUS_LOGIN.
                    account.user_headimg = avatarUrl = result.get("url");
                    account.save();
                    EventBus.getDefault().post(new LoginEvent(LoginEvent.STATUS_LOGIN));
                }, e -> {
                    // On failure the dialog closes and a toast is shown, but the cropped preview
                    // stays on screen and the account keeps the old URL.
                    loadingDialog.dismiss();
                    ToastUtils.show("头像上传失败");
                    e.printStackTrace();
                });
    }
}
