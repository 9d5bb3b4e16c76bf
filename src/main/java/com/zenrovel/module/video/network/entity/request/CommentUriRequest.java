/*
 * Request holding a video's media URI built from its id, with plain defaulting to "1".
 */
package com.zenrovel.module.video.network.entity.request;

public class CommentUriRequest {

    public String uri;
    public String plain = "1";

    public CommentUriRequest(int vid) {
        uri = "http://media.example/media/?id=" + vid;
    }
}
