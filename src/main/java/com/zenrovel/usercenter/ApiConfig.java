/*
 * Holds the base and upload URLs that the network clients read when they build their services.
 */
package com.zenrovel.usercenter;

public class ApiConfig {
    public static String baseUrl = "https://api.example/";
    public static String uploadUrl = "https://upload.videoapp.example/upload/";
}
