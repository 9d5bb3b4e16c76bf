/*
 * Callback for one renderer action; T is the type of the ActionResult response.
 */
package com.zenrovel.module.video.dlna.control.callback;

import com.zenrovel.module.video.dlna.entity.ActionResult;

public interface ActionListener<T> {
    void onSuccess(ActionResult<T> result);

    void onFailure(ActionResult<T> result);
}
