/*
 * Callback for a position query; AvTransportController calls onPosition with a
 * ClingPositionResponse, or onFailure with the message.
 */
package com.zenrovel.module.video.dlna.control.callback;

import com.zenrovel.module.video.dlna.entity.ActionResult;

public interface PositionListener {
    void onSuccess(ActionResult result);

    void onFailure(ActionResult result);

    void onPosition(ActionResult result);
}
