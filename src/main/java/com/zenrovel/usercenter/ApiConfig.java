package com.zenrovel.usercenter;

public class ApiConfig {
    public static String baseUrl = "http://api.example/";
}
