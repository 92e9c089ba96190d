/*
 * Builds the code-to-message table lazily from a registered callback on the first lookup. The
 * table is kept until setCode is called again.
 */
package com.android.commonbase.Api.vava.RequestImpl;

import android.content.Context;

import java.util.HashMap;

/**
 * 服务器状态码与提示文字的对应表，由应用在启动时通过回调填写
 */
public class ResponeCode {
    private static ISetCodeCallback codeCallback;
    private static HashMap<String, String> codeMap;

    public static void setCode(ISetCodeCallback callback) {
        codeCallback = callback;
        // Dropping the map forces the next lookup to rebuild it from the new callback.
        codeMap = null;
    }

    /**
     * 返回状态码对应的文字，没有时返回null
     */
    public static String getCodeMsg(Context context, String code) {
        if (codeMap == null && codeCallback != null) {
            HashMap<String, String> map = new HashMap<>();
            codeCallback.setCodeMap(map);
            codeMap = map;
        }
        // Returns null when no callback was registered or the code is not in the table.
        return codeMap == null ? null : codeMap.get(code);
    }

    public interface ISetCodeCallback {
        void setCodeMap(HashMap<String, String> hashMap);
    }
}
