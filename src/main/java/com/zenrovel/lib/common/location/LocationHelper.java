/*
 * Each start call makes one request on the io scheduler, then parses the raw text reply with Gson
 * on the main thread. Only a reply with status 0 and a non-null city updates LocationCache. Any
 * other reply, or an error, leaves the earlier city in place.
 */
package com.zenrovel.lib.common.location;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.gson.Gson;
import com.zenrovel.lib.common.location.network.BaiduMapClient;
import com.zenrovel.lib.common.location.network.entity.BaiduIpLocationEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Looks up the city by IP and keeps it in LocationCache. */
public class LocationHelper {
    private static final String AK = "YOUR_BAIDU_MAP_AK";

    public LocationHelper(Context context) {
    }

    @SuppressLint("CheckResult")
    public void start() {
        BaiduMapClient.createIpLocationApi().getIpLocation(AK)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(text -> {
                    BaiduIpLocationEntity entity = new Gson().fromJson(text, BaiduIpLocationEntity.class);
                    // Every level of the path is checked because Gson leaves missing objects null.
                    // A partial reply just keeps the cached city.
                    if (entity != null && entity.status == 0 && entity.content != null && entity.content.address_detail != null
                            && entity.content.address_detail.city != null) {
                        LocationCache.setCity(entity.content.address_detail.city);
                    }
                }, Throwable::printStackTrace);
    }
}
