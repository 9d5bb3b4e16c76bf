/*
 * Comment-posting request that adds the comment text, author and email to the URI and plain flag
 * inherited for the video id.
 */
package com.zenrovel.module.video.network.entity.request;

public class NewCommentRequest extends CommentUriRequest {

    public String text;
    public String author;
    public String email;

    public NewCommentRequest(int vid, String text, String author, String email) {
        super(vid);
        this.text = text;
        this.author = author;
        this.email = email;
    }
}
