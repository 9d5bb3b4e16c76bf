/*
 * Comment host endpoints. Posting a CommentUriRequest body to the root returns the reply thread
 * for that URI. Posting a NewCommentRequest to /new returns the single created comment bean.
 */
package com.zenrovel.module.video.network.api;

import io.reactivex.Observable;

import com.zenrovel.module.video.network.entity.CommentsEntity;
import com.zenrovel.module.video.network.entity.request.CommentUriRequest;
import com.zenrovel.module.video.network.entity.request.NewCommentRequest;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CommentApi {
    @POST(value = "/")
    Observable<CommentsEntity> getComments(@Body CommentUriRequest request);

    @POST(value = "/new")
    Observable<CommentsEntity.DataBean> postComment(@Body NewCommentRequest request);
}
