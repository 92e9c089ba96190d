/*
 * Replaces AppConfig.webBaseUrl with ConstantService's root URL for the environment type.
 */
package com.calnobex.dashcam.config;

import com.android.commonbase.Api.vava.RequestImpl.ConstantService;

/**
 * 按运行环境选择网页根地址
 */
public class WebUrlRouter {

    public static void selectWebUrl(int developType) {
        AppConfig.webBaseUrl = ConstantService.getBaseUrl(developType);
    }
}
