/*
 * Base for login request bodies: the constructor stores the login type in the public data map,
 * where further entries can be added, and sex starts at -1.
 */
package com.zenrovel.lib.common.network.entity;

import java.util.HashMap;

public abstract class LoginBaseRequestEntity {

    public static final String LOGIN_MOBILE_TYPE = "phone";
    public static final String LOGIN_WEIXIN_TYPE = "wechat";
    public static final String LOGIN_QQ_TYPE = "qq";
    public static final String LOGIN_WEIBO_TYPE = "weibo";

    public LoginBaseRequestEntity(String type) {
        // Field initializers run before this body, so data already exists here.
        data.put("type", type);
    }

    public int sex = -1;

    public HashMap<String, String> data = new HashMap<>();

}
