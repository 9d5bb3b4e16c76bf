/*
 * Plot title and text for one episode, as returned by getPlotDetail.
 */
package com.zenrovel.module.video.network.entity;

public class VideoPlotEntity {
    public String title;
    public String content;
}
