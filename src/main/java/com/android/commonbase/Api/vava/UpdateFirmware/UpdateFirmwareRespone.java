/*
 * Firmware version-check result. Its data block has the same fields and update rule as the app
 * check: offered version, loop mode, download link, MD5 string and two notes.
 */
package com.android.commonbase.Api.vava.UpdateFirmware;

import com.android.commonbase.Api.vava.RequestImpl.BaseRespone;

/**
 * 版本检查结果：loop 为 A100 可选更新，A101 强制更新，其他为无更新
 */
public class UpdateFirmwareRespone extends BaseRespone {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String versionOut;
        private String loop;
        private String download;
        private String md5Str;
        private String remark;
        private String attention;

        /**
         * Compares loop against both update codes with the constant first, so a null loop gives
         * false rather than an exception; for example, A100 gives true.
         */
        public boolean hasVersion() {
            return "A100".equals(loop) || "A101".equals(loop);
        }

        public String getVersionOut() {
            return versionOut;
        }

        public String getLoop() {
            return loop;
        }

        public String getDownload() {
            return download;
        }

        public String getMd5Str() {
            return md5Str;
        }

        public String getRemark() {
            return remark;
        }

        public String getAttention() {
            return attention;
        }
    }
}
