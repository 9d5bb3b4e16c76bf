/*
 * An ActionResult typed to PositionInfo, which PositionListener.onPosition receives.
 */
package com.zenrovel.module.video.dlna.entity;

import org.fourthline.cling.support.model.PositionInfo;

public class ClingPositionResponse extends ActionResult<PositionInfo> {
    public ClingPositionResponse(PositionInfo response) {
        super(response);
    }
}
