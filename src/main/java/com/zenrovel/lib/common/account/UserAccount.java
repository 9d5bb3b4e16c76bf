/*
 * Keeps the user's fields in memory, loaded from the user_account preferences when the instance is
 * built. copy fills the profile fields from a server UserInfo, and save writes all fields back.
 * The token is assigned directly and is the only field isLoggedIn checks. getInstance rebuilds the
 * instance when AppContext returns a different context. logout clears the file and rebuilds the
 * instance.
 */
package com.zenrovel.lib.common.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenrovel.lib.common.utils.AppContext;

/**
 * The signed-in user, kept in the "user_account" preferences. Fields are "" when signed out.
 */
public class UserAccount {
    private static UserAccount instance;

    private final Context context;
    public String user_id;
    public String token;
    public String user_nickname;
    public String user_headimg;
    public int user_sex;

    private UserAccount(Context context) {
        this.context = context;
        SharedPreferences p = prefs();
        user_id = p.getString("user_id", "");
        token = p.getString("token", "");
        user_nickname = p.getString("user_nickname", "");
        user_headimg = p.getString("user_headimg", "");
        // A value of -1 means nothing is stored. getShowSex maps it, like any value other than 0
        // or 1, to the third label.
        user_sex = p.getInt("user_sex", -1);
    }

    public static synchronized UserAccount getInstance() {
        Context context = AppContext.get();
        if (instance == null || instance.context != context) {
            instance = new UserAccount(context);
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("user_account", Context.MODE_PRIVATE);
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(token);
    }

    public void copy(UserInfo info) {
        // copy leaves the token as it is, so refreshing the profile keeps the session.
        user_id = info.user_id == null ? "" : info.user_id;
        user_nickname = info.user_nickname == null ? "" : info.user_nickname;
        user_headimg = info.user_headimg == null ? "" : info.user_headimg;
        user_sex = info.user_sex;
    }

    public void save() {
        // apply writes in the background. This instance's fields are already current, so readers
        // don't wait for the disk.
        prefs().edit().putString("user_id", user_id).putString("token", token == null ? "" : token)
                .putString("user_nickname", user_nickname).putString("user_headimg", user_headimg)
                .putInt("user_sex", user_sex).apply();
    }

    public void logout() {
        prefs().edit().clear().apply();
        // Anyone still holding the old instance keeps seeing the old fields. Only getInstance
        // returns the cleared one.
        instance = new UserAccount(context);
    }

    public String getShowName() {
        // With no nickname, a fixed prefix is followed by user_id. For example, id 42 gives the
        // prefix then 42.
        return TextUtils.isEmpty(user_nickname) ? "用户" + user_id : user_nickname;
    }

    public String getShowSex() {
        return user_sex == 1 ? "男" : user_sex == 0 ? "女" : "保密";
    }
}
