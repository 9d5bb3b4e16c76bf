/*
 * Holds a token together with busCode and busMsg; busCode here is a String, unlike the int in
 * EmptyResponseEntity.
 */
package com.zenrovel.lib.common.network.entity;

public class QiniuTokenEntity {

    /**
     * busCode : 0
     * busMsg : 请求成功
     * token : 七牛token内容
     */

    public String busCode;
    public String busMsg;
    public String token;

}
