/*
 * GET endpoints for remote configuration. One returns the feature switches, the other the download
 * descriptors, each a URL and md5, for the js and apk entries.
 */
package com.zenrovel.module.video.network.api;

import io.reactivex.Observable;

import com.zenrovel.module.video.network.entity.ConfigOtaEntity;
import com.zenrovel.module.video.network.entity.ConfigSwitchesEntity;

import retrofit2.http.GET;

public interface ConfigApi {

    @GET(value = "/config/switches/")
    Observable<ConfigSwitchesEntity> getSwitchesConfig();

    @GET(value = "/config/ota/")
    Observable<ConfigOtaEntity> getOtaConfig();
}
