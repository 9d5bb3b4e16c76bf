/*
 * Generic list reply whose field names match the JSON keys in the sample; data is untyped, so its
 * element type is not checked at compile time.
 */
package com.zenrovel.usercenter.network.entity;

import java.util.List;

/**
 * 返回的实体类
 */

public class ServerResponseEntity {

    /**
     * {
     * "reCode":"1",
     * "reMsg"："",
     * “total”:100,//记录总数
     * “data”:
     * [
     * //list对象
     * ]
     * }
     */

    public String reCode;  //返回码
    public String reMsg;  //返回的消息
    public int total;   //记录总数
    public List<?> data; //列表数据
}
