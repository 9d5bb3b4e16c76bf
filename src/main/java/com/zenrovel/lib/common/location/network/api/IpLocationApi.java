package com.zenrovel.lib.common.location.network.api;

import b.a.h_2;

import e.b.f;
import e.b.t;

public interface IpLocationApi {

    @f(a = "/location/ip")
    h_2<String> getIpLocation(
            @t(a = "ak") String ak);

}
