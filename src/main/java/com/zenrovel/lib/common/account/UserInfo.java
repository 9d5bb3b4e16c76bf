/*
 * Gson target for a profile. user_sex keeps -1 when the JSON lacks it, matching UserAccount's
 * unset value.
 */
package com.zenrovel.lib.common.account;

/** The server's "userinfo" object. */
public class UserInfo {
    public String user_id;
    public String user_nickname;
    public String user_headimg;
    public int user_sex = -1;
}
