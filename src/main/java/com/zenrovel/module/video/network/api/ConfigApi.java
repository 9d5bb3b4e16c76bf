package com.zenrovel.module.video.network.api;

import b.a.h_2;

import com.zenrovel.module.video.network.entity.ConfigOtaEntity;
import com.zenrovel.module.video.network.entity.ConfigSwitchesEntity;

import e.b.GET;

/**
 * Remote switches and update info, fetched from BASE_URL with no parameters.
 */
public interface ConfigApi {

    @GET(value = "/config/switches/")
    h_2<ConfigSwitchesEntity> getSwitchesConfig();

    @GET(value = "/config/ota/")
    h_2<ConfigOtaEntity> getOtaConfig();
}
