/*
 * Holds the share page address returned by ShareApi.
 */
package com.zenrovel.module.video.network.entity;

public class ShareUrlEntity {
    public String url;  //这是一个网页链接，不是分享的内容
}
