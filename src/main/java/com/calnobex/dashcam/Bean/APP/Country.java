/*
 * Serializable country entry with a short name, display name, dialing prefix and sort key, built
 * from four given values or from one pipe-separated line.
 */
package com.calnobex.dashcam.Bean.APP;

import com.android.commonbase.Utils.Utils.NumberUtils;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;

import java.io.Serializable;

public class Country implements Serializable {

    private static final long serialVersionUID = 295170565562472393L;

    public String shortName;     //国家名 （中文/英文）
    public String name;
    public String code;          //电话号码前缀
    public String sort;

    public Country(String shortName, String name, String code, String sort) {
        this.shortName = shortName;
        this.name = name;
        this.code = code;
        this.sort = sort;
    }

    /**
     * Needs at least four "|" parts and skips part 1. For "CN|x|China|+86", the "86" goes through
     * NumberUtils.parseNumber and gets one "+" back. Every entry built this way gets the same sort
     * string resource.
     */
    public Country(String country) {
        String[] c = country.split("\\|");
        this.shortName = c[0];
        this.name = c[2];
        String code = NumberUtils.parseNumber(c[3].replace("+", "")) + "";
        this.code = "+" + code;
        this.sort = AppApplication.getInstance().getString(R.string.country_sort);
    }

}
