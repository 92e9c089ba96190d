/*
 * Language choice for a list: a key, such as the ISO 639-1 codes in EN and JP, paired with its
 * display name.
 */
package com.calnobex.dashcam.Bean.APP;

import java.io.Serializable;

/**
 * 本地化语言显示实体
 */
public class LocalLanguage implements Serializable {

    public static final String EN = "en";

    public static final String JP = "ja";

    public LocalLanguage(String key, String name) {
        this.key = key;
        this.name = name;
    }

    //语言Key
    public String key;
    //该语言在列表中显示的名称
    public String name;
}
