/*
 * Turns the profile map returned by QQ authorization into a "qq" login request, renaming keys such
 * as iconurl to headimgurl and name to nickname.
 */
package com.zenrovel.usercenter.network.entity.request;

import com.zenrovel.lib.common.network.entity.LoginBaseRequestEntity;

import java.util.Map;

/**
 * qq登录
 */

public class QqLoginRequestEntity extends LoginBaseRequestEntity {

    public QqLoginRequestEntity(Map<String, String> map) {
        super("qq");
        data.put("openid", map.get("openid"));
        data.put("unionid", map.get("unionid"));
        data.put("headimgurl", map.get("iconurl"));
        data.put("nickname", map.get("name"));
        data.put("city", map.get("city"));
        data.put("province", map.get("province"));
        // Country and language are fixed values here, not read from the map.
        data.put("country", "中国");
        data.put("language", "zh_CN");

        // Gender 男 gives sex 1 and 女 gives 0; any other value, including a missing key, leaves the
        // inherited default.
        if ("男".equals(map.get("gender"))) {
            sex = 1;
        } else if ("女".equals(map.get("gender"))) {
            sex = 0;
        }
    }
}
