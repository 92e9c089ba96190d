/*
 * Rx map step for responses: a successful one passes through handSuccessResult, while a failed one
 * becomes an ApiException with its state code and message unless checking was turned off.
 */
package com.android.commonbase.http;

import com.android.commonbase.Api.vava.RequestImpl.BaseRespone;

import rx.functions.Func1;

public class ResultFunc<T extends BaseRespone> implements Func1<T, T> {
    private boolean checkStateCode = true;

    public ResultFunc() {
        this(true);
    }

    public ResultFunc(boolean checkStateCode) {
        this.checkStateCode = checkStateCode;
    }

    @Override
    public T call(T object) {
        String code = object.getStateCode();
        boolean isSuccess = object.isSuccessResponse();

        if (isSuccess) {
            return handSuccessResult(object);
        } else if (checkStateCode) {
            throw new ApiException(code, object.getStateMsg());
        }

        // Only failed responses with checking off reach here, and they are handled like successes.
        return handSuccessResult(object);
    }

    /**
     * 处理请求成功结果。
     */
    public T handSuccessResult(T t) {
        return t;
    }
}
