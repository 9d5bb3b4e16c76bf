package com.zenrovel.usercenter.ui.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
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

import com.qmuiteam.qmui.widget.dialog.b_2;
import com.zenrovel.lib.common.account.UserAccount;
import com.zenrovel.lib.common.permission.PermissionRequester;
import com.zenrovel.lib.common.ui.base.BaseActivity;
import com.zenrovel.lib.common.utils.FileUtils;
import com.zenrovel.lib.common.utils.ToastUtils;
import com.zenrovel.lib.common.utils.image.ImageLoader;
import com.zenrovel.usercenter.R;
import com.zenrovel.usercenter.R2;
import com.zenrovel.usercenter.bus.events.LoginEvent;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * Profile screen. Nickname and sex edits only update the labels and call onProfileChanged; avatar
 * results end in onAvatarChanged.
 */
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

    private UserAccount account;
    private String avatarUrl;
    private boolean avatarChanged;
    private Dialog loadingDialog;
    private String avatarPath;


    /**
     * These request codes are told apart in onActivityResult, so they must stay distinct.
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

        // Built once and reused for every avatar upload. setCancelable(false) stops the back key
        // and outside touches from cancelling it, so only the key listener below lets back dismiss
        // it.
        loadingDialog = new Dialog(this, R.style.progress_dialog);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_layout, null);
        loadingDialog.setContentView(v, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        loadingDialog.setCancelable(false);
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ((TextView)loadingDialog.findViewById(R.id.loading_text)).setText("正在上传头像...");

        initToolbar();
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event)
            {
                // Back dismisses the dialog on key down. Every key event returns true, so none
                // reach the activity while the dialog shows.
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


    @OnClick({R2.id.info_avatar_layout, R2.id.info_nick_layout, R2.id.info_sex_layout, R2.id.logout})
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.info_avatar_layout) {//头像逻辑
        } else if (i == R.id.info_nick_layout) {//昵称
            showNicknameDialog();

        } else if (i == R.id.info_sex_layout) {//性别
            showSexDialog();

        } else if (i == R.id.logout) {
            showLogoutDialog();

        }
    }

    private void showLogoutDialog() {
        new com.qmuiteam.qmui.widget.dialog.a_2.e_2(this).b("提示")
                .a("确定退出登录吗？")
                .a("取消", (dialog, index) -> dialog.dismiss())
                .a("确定", (dialog, index) -> {
                    dialog.dismiss();
                    UserAccount.getInstance().logout();
                    ToastUtils.show("您已退出登录");
                    // Status 2 marks a logout; RegisterActivity closes only on status 1, so it
                    // ignores this event.
                    EventBus.getDefault().post(new LoginEvent(2));
                    finish();
                }).g();
    }
    private void showNicknameDialog() {
        com.qmuiteam.qmui.widget.dialog.a_2.b_2 builder = new com.qmuiteam.qmui.widget.dialog.a_2.b_2(this);
        builder.b("标题").a("在此输入您的昵称").a(1).a("取消",
                new b_2.a_2() {
                    @Override
                    public void a(com.qmuiteam.qmui.widget.dialog.a_2 dialog, int index) {
                        dialog.dismiss();
                    }
                }).a("确定", new b_2.a_2() {
                    @Override
                    public void a(com.qmuiteam.qmui.widget.dialog.a_2 dialog, int index) {
                        CharSequence text = builder.c().getText();
                        // An empty entry keeps the dialog open with a prompt instead of clearing
                        // the nickname.
                        if (text != null && text.length() > 0) {
                            mNickText.setText(text);
                            onProfileChanged();
                            dialog.dismiss();
                        } else {
                            ToastUtils.show("请填入昵称");
                        }
                    }
                }).g();
    }

    private void showSexDialog() {
        // Preselects index 1 only when the label reads exactly "女"; any other text preselects 0.
        int checkedItem = "女".equals(mSexText.getText().toString()) ? 1 : 0;

        final String[] items = new String[]{"保密", "男生", "女生"};

        new com.qmuiteam.qmui.widget.dialog.a_2.a_3(this)
                .a(checkedItem).b("请选择性别")
                .a(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSexText.setText(items[which]);
                        // Choosing the preselected index again does not count as a change.
                        if (checkedItem != which) {
                            onProfileChanged();
                        }
                        dialog.dismiss();
                    }
                }).g();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionRequester.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case requestPickImage://选择相册
                // The pick result is read only from its "pic" extra; resultCode is not checked
                // here.
                if (data != null && !TextUtils.isEmpty(data.getStringExtra("pic"))) {
                    startCrop(data.getStringExtra("pic"));
                }
                break;
            case requestCamera://拍照
                if (resultCode == RESULT_OK) {
                    // The path is built by plain concatenation, so the temp directory string must
                    // end with a separator.
                    File file = new File(FileUtils.getTempDir() + "head.jpg");
                    if (!file.exists()) {
                        ToastUtils.show("拍照失败？");
                    }
                    startCrop(FileUtils.getTempDir() + "head.jpg");
                }

                break;
            case requestCrop://截图
                // The crop screen returns the cropped file's path in "imgpath".
                if (data != null) {
                    avatarPath = data.getStringExtra("imgpath");
                    if (!TextUtils.isEmpty(avatarPath)) {
                        // Only a non-empty path marks the avatar as changed and shows the loading
                        // dialog.
                        avatarChanged = true;
                        ImageLoader.loadAvatar(this, mAvatar, avatarPath);
                        onAvatarChanged();
                        loadingDialog.show();
                    }
                }
                break;
        }
    }

    private void startCrop(String path) {
        // The result comes back under requestCrop.
        Intent intent = new Intent(UserInfoActivity.this, HeadImageCropActivity.class);
        intent.putExtra("imgpath", path);
        startActivityForResult(intent, requestCrop);
    }

    private void onProfileChanged() {

    }

    public void onAvatarChanged() {
        //TODO 上传头像
    }
}
