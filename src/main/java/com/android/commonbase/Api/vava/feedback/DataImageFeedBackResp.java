/*
 * Upload result whose data is a single string rather than a nested block.
 */
package com.android.commonbase.Api.vava.feedback;

import com.android.commonbase.Api.vava.RequestImpl.BaseRespone;

/**
 * 反馈图片上传结果，data 为图片地址
 */
public class DataImageFeedBackResp extends BaseRespone {
    private String data;

    public String getData() {
        return data;
    }
}
