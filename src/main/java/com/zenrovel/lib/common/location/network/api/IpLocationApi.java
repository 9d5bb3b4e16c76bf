/*
 * Declares a GET on /location/ip that takes the ak query value and emits the response body as an
 * RxJava2 Observable.
 */
package com.zenrovel.lib.common.location.network.api;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface IpLocationApi {

    @GET("/location/ip")
    Observable<String> getIpLocation(
            @Query("ak") String ak);

}
