/*
 * Holds the process-wide environment choice and pushes its API root into RetrofitHelper. A call to
 * setDevelop updates the stored type, the debug flag and both RetrofitHelper base URLs together.
 */
package com.android.commonbase.Api.vava.RequestImpl;

import com.android.commonbase.http.RetrofitHelper;

/**
 * 运行环境切换：1001 正式，1002 开发，1003 测试。
 * 接口根地址取系统属性 cloud.base（须以 / 结尾），未设置时取各环境的默认地址。
 */
public class ConstantService {
    public static final int RELEASE = 1001;
    public static final int DEVELOP = 1002;
    public static final int TEST = 1003;

    /**
     * Public and writable, but it stays in step with developType only when changed through
     * setDevelop.
     */
    public static boolean isDebug = false;
    private static int developType = RELEASE;

    public static void setDevelop(int type) {
        developType = type;
        isDebug = type != RELEASE;
        String baseUrl = getBaseUrl(type);
        // Both the default and the extension base URL get the same root.
        RetrofitHelper.setDefaultBaseUrl(baseUrl);
        RetrofitHelper.setExtensionBaseUrl(baseUrl);
    }

    public static int getDevelopType() {
        return developType;
    }

    public static String getBaseUrl(int type) {
        String baseUrl = System.getProperty("cloud.base");
        if (baseUrl != null && !baseUrl.isEmpty()) {
            return baseUrl;
        }
        // Any value other than DEVELOP or TEST, including RELEASE and unknown codes, maps to the
        // release root.
        switch (type) {
            case DEVELOP:
                return "https://dev-api.example.com/";
            case TEST:
                return "https://test-api.example.com/";
            default:
                return "https://api.example.com/";
        }
    }
}
