package com.zenrovel.module.video.network.api;

import b.a.h_2;

import com.zenrovel.module.video.network.entity.CommentsEntity;
import com.zenrovel.module.video.network.entity.request.CommentUriRequest;
import com.zenrovel.module.video.network.entity.request.NewCommentRequest;

import e.b.Body;
import e.b.POST;

/**
 * Both calls send the request object as the POST body to the comment host.
 */
public interface CommentApi {
    @POST(value = "/")
    h_2<CommentsEntity> getComments(@Body CommentUriRequest request);

    @POST(value = "/new")
    h_2<CommentsEntity.DataBean> postComment(@Body NewCommentRequest request);
}
