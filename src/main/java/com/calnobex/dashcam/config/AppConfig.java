/*
 * Holds app-wide values: fixed banner link markers and a built-in firmware table, plus two mutable
 * statics, webBaseUrl and localeTag, that other classes overwrite at runtime, so readers see
 * whatever was last assigned.
 */
package com.calnobex.dashcam.config;

/**
 * 应用配置：网页根地址、Banner链接标记、内置的固件/应用对应表等
 */
public class AppConfig {
    /** 网页根地址，由 WebUrlRouter.selectWebUrl 设定 */
    public static String webBaseUrl = "";

    /** Banner链接：帮助中心、商品页、默认商品页 */
    public static final String HELP_CENTER_LINK = "app://helpcenter";
    public static final String PRODUCT_LINK = "app://product";
    /**
     * defaultHttpTag is also this link, so changing it changes the no-banner default too.
     */
    public static final String DEFAULT_PRODUCT_LINK = "app://product/default";
    public static final String productIntroPage = "app://product/intro";
    public static final String dashcamIntroPage = "app://product/dashcamIntro";
    /** 无Banner数据时默认项的链接 */
    public static final String defaultHttpTag = DEFAULT_PRODUCT_LINK;

    /**
     * Boolean values as text, for settings kept as strings.
     */
    public static final String trueText = "true";
    public static final String falseText = "false";

    /** 当前界面语言标记，由 LocaleHelper 设定 */
    public static String localeTag = "en-US";

    /** 早于该时间入库的资源，缩略图经 GlideLoader 加载 */
    public static final String introDateTime = "2020-01-01 00:00:00";

    /** 内置的固件/应用对应表，网络获取前使用 */
    public static final String firmwareVersionJson = "{\"stateCode\":\"10000\",\"data\":{\"relList\":[{\"deviceNum\":\"002\","
            + "\"list\":[{\"firmNum\":\"002\",\"firmVersionOut\":\"02.07.03.02\",\"hardVersionOut\":\"02.07.03.02\"}]}]}}";
}
