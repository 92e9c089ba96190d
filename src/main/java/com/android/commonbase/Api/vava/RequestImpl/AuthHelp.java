/*
 * Produces RxJava streams for the app token and the user login token. requestAuth reuses a cached
 * app token while it is within its lifetime, and otherwise calls the token API. Both login paths
 * chain requestAuth into the login call with flatMap, because login needs an app token. Fresh
 * responses go through ResultFunc and then to the AuthUpdateListener for storage; cached results
 * skip the listener.
 */
package com.android.commonbase.Api.vava.RequestImpl;

import android.content.Context;

import com.android.commonbase.Api.vava.Auth.AuthApi;
import com.android.commonbase.Api.vava.Auth.AuthBodyData;
import com.android.commonbase.Api.vava.Auth.AuthRespone;
import com.android.commonbase.Api.vava.login.LoginApi;
import com.android.commonbase.Api.vava.login.LoginBodyData;
import com.android.commonbase.Api.vava.login.LoginRespone;
import com.android.commonbase.http.ResultFunc;
import com.android.commonbase.http.RetrofitHelper;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 令牌流程：应用令牌（过期才重新获取）与用户登录令牌（过期用保存的账号密码重新登录）
 */
public class AuthHelp {
    private static final String APP_CODE = "APP_CODE_PLACEHOLDER";
    private static final String APP_SECRET = "APP_SECRET_PLACEHOLDER";

    public static Observable<AuthRespone> requestAuth(Context context, CommonAuthInfo authInfo, final AuthUpdateListener listener) {
        // Reuse needs a non-empty token and an age below authExpiresIn. For example, start 1,000,
        // lifetime 7,200,000 and now 5,000,000 give an age of 4,999,000, so the cached token is
        // returned.
        if (authInfo != null && authInfo.getAuthAccessToken() != null && !authInfo.getAuthAccessToken().isEmpty()
                && System.currentTimeMillis() - authInfo.getAuthStartTime() < authInfo.getAuthExpiresIn()) {
            return Observable.just(new AuthRespone(authInfo.getAuthAccessToken()));
        }
        AuthApi api = RetrofitHelper.createService(context, AuthApi.class);
        return api.getAuthToken(ParamsDefine.getRequestParams(""), new AuthBodyData(APP_CODE, APP_SECRET, "appCredential"))
                .map(new ResultFunc<AuthRespone>())
                .doOnNext(new Action1<AuthRespone>() {
                    @Override
                    public void call(AuthRespone respone) {
                        // Runs only on a fresh token, before subscribers receive it.
                        listener.updateDBAuth(respone);
                    }
                });
    }

    public static Observable<LoginRespone> requestLogin(final Context context, final String account, final String pwd, final AuthUpdateListener listener) {
        // Passing null authInfo skips the cache, so an explicit login always requests a new app
        // token first.
        return requestAuth(context, null, listener).flatMap(new Func1<AuthRespone, Observable<LoginRespone>>() {
            @Override
            public Observable<LoginRespone> call(AuthRespone respone) {
                return login(context, respone.getData().getAccessToken(), account, pwd, listener);
            }
        });
    }

    public static Observable<LoginRespone> requestLoginAuth(final Context context, CommonAuthInfo authInfo, final CommonUserInfo userInfo, final AuthUpdateListener listener) {
        // A user token still inside its lifetime is returned without any request; userInfo itself
        // must not be null.
        if (userInfo.getAccessToken() != null && !userInfo.getAccessToken().isEmpty()
                && System.currentTimeMillis() - userInfo.getStartTime() < userInfo.getExpiresIn()) {
            return Observable.just(new LoginRespone(userInfo.getAccessToken()));
        }
        return requestAuth(context, authInfo, listener).flatMap(new Func1<AuthRespone, Observable<LoginRespone>>() {
            @Override
            public Observable<LoginRespone> call(AuthRespone respone) {
                // Renewal relies on the account and password stored in userInfo.
                return login(context, respone.getData().getAccessToken(), userInfo.getUserAccount(), userInfo.getUserPwd(), listener);
            }
        });
    }

    private static Observable<LoginRespone> login(Context context, String authToken, final String account, final String pwd, final AuthUpdateListener listener) {
        LoginApi api = RetrofitHelper.createService(context, LoginApi.class);
        return api.getLogin(ParamsDefine.getRequestParams(authToken), new LoginBodyData(account, pwd))
                .map(new ResultFunc<LoginRespone>())
                .doOnNext(new Action1<LoginRespone>() {
                    @Override
                    public void call(LoginRespone respone) {
                        // The account and password go to the listener so it can store them for
                        // later renewal by requestLoginAuth.
                        listener.updateLoginDBAuth(respone, account, pwd);
                    }
                });
    }

    /**
     * Implemented by callers to persist tokens; neither method runs when a cached token is
     * returned.
     */
    public interface AuthUpdateListener {
        void updateDBAuth(AuthRespone response);

        void updateLoginDBAuth(LoginRespone response, String account, String pwd);
    }
}
