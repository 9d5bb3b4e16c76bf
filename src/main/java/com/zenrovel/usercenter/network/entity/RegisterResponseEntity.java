/*
 * Models the login/register reply: the inherited busCode and busMsg fields plus the session token
 * and the user profile that LoginManager stores.
 */
package com.zenrovel.usercenter.network.entity;

import com.zenrovel.lib.common.account.UserInfo;
import com.zenrovel.lib.common.network.entity.EmptyResponseEntity;

/**
 * 登录/注册响应参数
 */

public class RegisterResponseEntity extends EmptyResponseEntity {

    // 登录状态,表示需要更新token
    public static final int LOGIN_STATUS_RENEW_TOKEN = 1;
    // 登录状态,表示为不支持的登录方式
    public static final int LOGIN_STATUS_TYPE_NOT_SUPPORT = -2;
    // 登录状态,表示用户名缺失
    public static final int LOGIN_STATUS_USERNAME_MISSING = -3;
    // 登录状态,表示用户名或者密码错误
    public static final int LOGIN_STATUS_USERNAME_OR_PASSWORD_ERROR = -4;
    // 登录状态,表示验证码错误
    public static final int LOGIN_STATUS_INVALID_SMS_CODE = -5;
    // 登录状态,表示验证码超时
    public static final int LOGIN_STATUS_OUTDATE_SMS_CODE = -6;

    /**
     * Session token; it is copied into UserAccount only when userinfo is also present.
     */
    public String token;
    /**
     * Profile copied into UserAccount on success; when it is null, LoginManager saves nothing from
     * this reply.
     */
    public UserInfo userinfo;


}
