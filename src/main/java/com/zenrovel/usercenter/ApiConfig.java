package com.zenrovel.usercenter;

public class ApiConfig {
    public static String baseUrl = "http://api.example/";
    public static String uploadUrl = "http://upload.videoapp.example/upload/";
}
