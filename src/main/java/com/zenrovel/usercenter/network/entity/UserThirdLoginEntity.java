/*
 * Maps a third-party login reply in which a nested data object carries the user's profile; field
 * names follow the JSON keys in the sample.
 */
package com.zenrovel.usercenter.network.entity;

    /**
 * {
 * "reCode":"1",
     "reMsg": ""
     "data":{
         "userid":"1000000001",
         "nick":"example_nick",
         "sex":"1",
         "headimg":"",
         "birthday":"2000-01-01",
         "level":5,
         "score":590
         "firstlogin":true
     }
 * }
 */

public class UserThirdLoginEntity {

    public String reCode;
    public String reMsg;
    public DataBean data;

    /**
     * Nested profile object; sex is kept as a string here, while the login requests send sex as an
     * int.
     */
    public static class DataBean{
        public String userid;
        public String nick;
        public String sex;
        public String headimg;
        public String birthday;
        public int level;
        public int score;
        public boolean firstlogin;
    }
}
