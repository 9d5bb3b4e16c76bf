/*
 * Extends the phone login request with an SMS verification code under the smscode key.
 */
package com.zenrovel.usercenter.network.entity.request;

public class PhoneLoginRequestEntity extends LoginRequestEntity{
    public PhoneLoginRequestEntity(String mobile, String pwd, String smscode) {
        super(mobile, pwd);
        data.put("smscode", smscode);
    }
}
