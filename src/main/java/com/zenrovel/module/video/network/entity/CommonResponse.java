/*
 * Generic reply with a result code and message, both kept as strings.
 */
package com.zenrovel.module.video.network.entity;

public class CommonResponse {
    public String reCode;
    public String reMsg;
}
