/*
 * Builds a phone-login request of type "phone" by adding the mobile number and the password to the
 * inherited data map; LoginActivity passes the password already hashed by Validator.
 */
package com.zenrovel.usercenter.network.entity.request;

import com.zenrovel.lib.common.network.entity.LoginBaseRequestEntity;

/**
 * 手机号登录
 */

public class LoginRequestEntity extends LoginBaseRequestEntity {

    public LoginRequestEntity(String mobile, String pwd) {
        super("phone");
        data.put("loginid", mobile);
        data.put("pwd", pwd);
    }

}
