/*
 * Wraps the app's backend calls as RxJava 1 Observables that first obtain a token and then issue
 * one Retrofit request with it. Most calls start from requestAuth, an app-level token, while the
 * *WithLogin variants and updateUserInfo start from requestLoginAuth, a user token that needs a
 * stored user. Both paths hand AuthHelp a listener whose callbacks write new tokens and login data
 * into AppDataManager, the same store that buildCommonAuthInfo and buildCommonUserInfo read when a
 * call begins. Each chained call flatMaps the token into its request and maps the reply through
 * ResultFunc; the two extension calls skip the token step entirely.
 */
package com.calnobex.dashcam.request;

import android.content.Context;
import android.util.Log;

import com.android.commonbase.Api.vava.Auth.AuthRespone;
import com.android.commonbase.Api.vava.Code.CodeApi;
import com.android.commonbase.Api.vava.Code.CodeBodyData;
import com.android.commonbase.Api.vava.Code.CodeRespone;
import com.android.commonbase.Api.vava.Extension.ExtensionAsinData;
import com.android.commonbase.Api.vava.Extension.ExtensionBodyData;
import com.android.commonbase.Api.vava.Extension.ExtensionResponse;
import com.android.commonbase.Api.vava.FindPwd.FindPwdApi;
import com.android.commonbase.Api.vava.FindPwd.FindPwdBodyData;
import com.android.commonbase.Api.vava.FindPwd.FindPwdRespone;
import com.android.commonbase.Api.vava.ModifyPwd.ModifyPwdApi;
import com.android.commonbase.Api.vava.ModifyPwd.ModifyPwdBodyData;
import com.android.commonbase.Api.vava.ModifyPwd.ModifyPwdRespone;
import com.android.commonbase.Api.vava.Register.RegisterApi;
import com.android.commonbase.Api.vava.Register.RegisterBodyData;
import com.android.commonbase.Api.vava.Register.RegisterRespone;
import com.android.commonbase.Api.vava.ReportRecord.ReportRecordApi;
import com.android.commonbase.Api.vava.ReportRecord.ReportRecordBody;
import com.android.commonbase.Api.vava.RequestImpl.AuthHelp;
import com.android.commonbase.Api.vava.RequestImpl.BaseRespone;
import com.android.commonbase.Api.vava.RequestImpl.CommonAuthInfo;
import com.android.commonbase.Api.vava.RequestImpl.CommonUserInfo;
import com.android.commonbase.Api.vava.RequestImpl.ParamsDefine;
import com.android.commonbase.Api.vava.UpdateApp.UpdateAppApi;
import com.android.commonbase.Api.vava.UpdateApp.UpdateAppBodyData;
import com.android.commonbase.Api.vava.UpdateApp.UpdateAppRespone;
import com.android.commonbase.Api.vava.UpdateFirmware.UpdateFirmwareApi;
import com.android.commonbase.Api.vava.UpdateFirmware.UpdateFirmwareBodyData;
import com.android.commonbase.Api.vava.UpdateFirmware.UpdateFirmwareRespone;
import com.android.commonbase.Api.vava.UpdateUserInfo.UpdateUserInfoApi;
import com.android.commonbase.Api.vava.UpdateUserInfo.UpdateUserInfoBodyData;
import com.android.commonbase.Api.vava.ValidCode.ValideCodeApi;
import com.android.commonbase.Api.vava.ValidCode.ValideCodeBodyData;
import com.android.commonbase.Api.vava.ValidCode.ValideCodeRespone;
import com.android.commonbase.Api.vava.feedback.DataImageFeedBackResp;
import com.android.commonbase.Api.vava.feedback.FeedbackApi;
import com.android.commonbase.Api.vava.feedback.FeedbackBody;
import com.android.commonbase.Api.vava.login.LoginRespone;
import com.android.commonbase.Utils.Utils.PhoneInfoUtils;
import com.android.commonbase.Utils.Utils.TimeUtils;
import com.android.commonbase.http.ResultFunc;
import com.android.commonbase.http.RetrofitHelper;
import com.android.commonbase.log.LogTag;
import com.android.commonbase.log.Logger;
import com.android.commonbase.utils.component.ComponentManager;
import com.calnobex.dashcam.Bean.APP.AuthInfoBean;
import com.calnobex.dashcam.Bean.APP.DeviceInfoBean;
import com.calnobex.dashcam.Bean.APP.UserInfoBean;
import com.calnobex.dashcam.Bean.Device.Common.CoDeviceHFWInfoBean;
import com.calnobex.dashcam.Data.Api.BannerList.GetBannerListApi;
import com.calnobex.dashcam.Data.Api.BannerList.GetBannerListRespone;
import com.calnobex.dashcam.Data.Api.UpdateRelation.UpdateRelationApi;
import com.calnobex.dashcam.Data.Api.UpdateRelation.UpdateRelationBodyData;
import com.calnobex.dashcam.Data.Api.UpdateRelation.UpdateRelationRespone;
import com.calnobex.dashcam.Data.Data.AppDataManager;
import com.calnobex.dashcam.Global.AppApplication;

import rx.Observable;
import rx.functions.Func1;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 项目接口请求逻辑实现类
 */
public class VavaApiRequests {

    /**
     * Requests an app-level token through AuthHelp, seeding it with the stored auth info, or null
     * when none is stored. No schedulers are set here; the chained calls below add their own
     * subscribeOn. The listener lets whatever AuthHelp fetches be written back to AppDataManager.
     */
    public static Observable<AuthRespone> requestAuth(Context context) {
        CommonAuthInfo authInfo = buildCommonAuthInfo(context);
        // AuthHelp receives the application context, while the listener saves with the context
        // passed to this method.
        return AuthHelp.requestAuth(AppApplication.getInstance().getApplicationContext(), authInfo, new AuthHelp.AuthUpdateListener() {
            @Override
            public void updateDBAuth(AuthRespone response) {
                // saveAuthInfo converts the response's expiresIn into a shortened millisecond
                // lifetime before storing it.
                saveAuthInfo(response, context);
            }

            @Override
            public void updateLoginDBAuth(LoginRespone response, String account, String pwd) {
                // Login data arriving here is stored with the account and password AuthHelp passes
                // back, not with any value from this method.
                saveUserInfo3(response, account, pwd, context);
            }
        });
    }

    /**
     * Logs in with the entered account and password. Unlike requestAuth, this sets its own
     * threading: the login runs on a new thread and results arrive on the Android main thread.
     * Login data AuthHelp reports through the listener is stored by saveUserInfo3, which also
     * records the account under "userName".
     */
    public static Observable<LoginRespone> requestLogin(Context context, final String account, final String pwd) {
        return AuthHelp.requestLogin(context, account, pwd, new AuthHelp.AuthUpdateListener() {
            @Override
            public void updateDBAuth(AuthRespone response) {
                saveAuthInfo(response, context);
            }

            @Override
            public void updateLoginDBAuth(LoginRespone response,String account, String pwd) {
                saveUserInfo3(response, account, pwd, context);
            }
        }).subscribeOn(rx.schedulers.Schedulers.newThread()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Obtains a user-level token from the stored auth and user info. Without a stored user it
     * returns an error Observable carrying IllegalStateException at once, so no request is made
     * and subscribers get onError instead of a token.
     */
    public static Observable<LoginRespone> requestLoginAuth(String account,Context context){
        CommonAuthInfo authInfo = buildCommonAuthInfo(context);
        CommonUserInfo userInfo = buildCommonUserInfo(account, context);
        if (userInfo == null) {
            //未登录状态，不能继续
            Logger.error("user has not login, can not be auto login", LogTag.commonType);
            return Observable.error(new IllegalStateException("user has not login, can not be auto login"));
        }
        // Both the stored auth info and user info go to AuthHelp; results flow back through the
        // same listener shape as requestAuth.
        return AuthHelp.requestLoginAuth(AppApplication.getInstance().getApplicationContext(), authInfo, userInfo, new AuthHelp.AuthUpdateListener() {
            @Override
            public void updateDBAuth(AuthRespone response) {
                saveAuthInfo(response, context);
            }

            @Override
            public void updateLoginDBAuth(LoginRespone response,String account, String pwd) {
                saveUserInfo3(response, account, pwd, context);
            }
        });
    }


    /**
     * Fetches the banner list: the auth step runs on a new thread, then its access token becomes
     * the request parameters for GetBannerListApi. The inner call switches to the main thread
     * before ResultFunc maps the reply, so the map also runs on the main thread.
     */
    public static Observable<GetBannerListRespone> getBannerList2(Context context){
        return requestAuth(context).subscribeOn(rx.schedulers.Schedulers.newThread())
                .flatMap(new Func1<AuthRespone, Observable<GetBannerListRespone>>() {
                    @Override
                    public Observable<GetBannerListRespone> call(AuthRespone response) {
                        GetBannerListApi api = RetrofitHelper.createService(context, GetBannerListApi.class);
                        // getData() must be non-null on the auth response; its access token is the
                        // only value taken from it.
                        return api.getBannerList(ParamsDefine.getRequestParams(response.getData().getAccessToken()))
                                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
                    }
                }).map(new ResultFunc<GetBannerListRespone>());
    }

    /**
     * Asks the server whether a firmware update exists for the given device. The firmware and
     * hardware info beans are read when this method is called rather than at subscription, so the
     * request uses the device info as it was at that moment; a null deviceInfoBean throws here,
     * before any Observable is returned.
     */
    public static Observable<UpdateFirmwareRespone> checkFirmwareUpdate(Context context,DeviceInfoBean deviceInfoBean){
        CoDeviceHFWInfoBean fwInfoBean = deviceInfoBean.getFWInfoBean();
        CoDeviceHFWInfoBean hwInfoBean = deviceInfoBean.getHWInfoBean();
        return requestAuth(context).subscribeOn(rx.schedulers.Schedulers.newThread()).flatMap(new Func1<AuthRespone, Observable<UpdateFirmwareRespone>>() {
            @Override
            public Observable<UpdateFirmwareRespone> call(AuthRespone respone) {
                UpdateFirmwareApi api= RetrofitHelper.createService(context,UpdateFirmwareApi.class);
                Map<String,String> params=ParamsDefine.getRequestParams(respone.getData().getAccessToken());
                // The language setting falls back to "en" when unset and is sent upper-cased, so
                // "en" becomes "EN".
                String programmingCode = ComponentManager.getInstance(context).getString("default_language", "en");
                // The body combines the fixed app fields with the firmware code, secret, internal
                // and external versions and number, then the hardware code, secret, versions and
                // device number, and finally the language.
                UpdateFirmwareBodyData bodyData=new UpdateFirmwareBodyData("APP_CODE_PLACEHOLDER","APP_SECRET_PLACEHOLDER",
                        "appCredential","020701","020701",
                        fwInfoBean.getFirmCode(),fwInfoBean.getFirmSecret(),fwInfoBean.getFirmVersionIn(),fwInfoBean.getFirmVersionOut(),fwInfoBean.getFirmNum(),
                        hwInfoBean.getHardCode(),hwInfoBean.getHardSecret(),hwInfoBean.getHardVersionIn(),hwInfoBean.getHardVersionOut(),hwInfoBean.getDeviceNum(),
                        programmingCode.toUpperCase());
                Log.e("llcTest1228","------------------getUpdateFirmware:"+ bodyData.toString());
                return api.getUpdateFirmware(params,bodyData).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
            }
        }).map(new ResultFunc<UpdateFirmwareRespone>());
    }

    /**
     * Checks for an app update with the same fixed app fields as the firmware check plus the
     * upper-cased language code; delivery switches to the main thread inside the flatMap.
     */
    public static Observable<UpdateAppRespone> checkAppUpdate(Context context){
        return requestAuth(context).subscribeOn(rx.schedulers.Schedulers.newThread()).flatMap(new Func1<AuthRespone, Observable<UpdateAppRespone>>() {
            @Override
            public Observable<UpdateAppRespone> call(AuthRespone respone) {
                UpdateAppApi api= RetrofitHelper.createService(context, UpdateAppApi.class);
                Map<String,String> params=ParamsDefine.getRequestParams(respone.getData().getAccessToken());
                String programmingCode = ComponentManager.getInstance(context).getString("default_language", "en");
                UpdateAppBodyData bodyData=new UpdateAppBodyData("APP_CODE_PLACEHOLDER","APP_SECRET_PLACEHOLDER",
                        "appCredential","020701","020701",programmingCode.toUpperCase());
                Log.e("llcTest1228","------------------getUpdateApp:"+ bodyData.toString());
                return api.getUpdateApp(params,bodyData).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
            }
        }).map(new ResultFunc<UpdateAppRespone>());
    }

    /**
     * Sends the relation update with only the fixed app fields. Unlike most auth-based calls, the
     * inner request gets no observeOn, so results are not moved to the main thread here and a
     * subscriber touching views must add its own.
     */
    public static Observable<UpdateRelationRespone> updateRelation(Context context){
        return requestAuth(context).subscribeOn(rx.schedulers.Schedulers.newThread()).flatMap(new Func1<AuthRespone, Observable<UpdateRelationRespone>>() {
            @Override
            public Observable<UpdateRelationRespone> call(AuthRespone respone) {
                UpdateRelationApi api= RetrofitHelper.createService(context, UpdateRelationApi.class);
                Map<String,String> params=ParamsDefine.getRequestParams(respone.getData().getAccessToken());
                UpdateRelationBodyData bodyData=new UpdateRelationBodyData("APP_CODE_PLACEHOLDER","APP_SECRET_PLACEHOLDER",
                        "appCredential","020701","020701");
                Log.e("llcTest1228","------------------getUpdateRelation:"+bodyData.toString());
                return api.getUpdateRelation(params,bodyData);
            }
        }).map(new ResultFunc<UpdateRelationRespone>());
    }

    /**
     * Requests a code for the account with the app-level token; type is passed unchanged in
     * CodeBodyData alongside the account.
     */
    public static Observable<CodeRespone> requestCode(Context context, final String account , final String type) {
        return requestAuth(context).subscribeOn(rx.schedulers.Schedulers.newThread())
                .flatMap(new Func1<AuthRespone, Observable<CodeRespone>>() {
                    @Override
                    public Observable<CodeRespone> call(AuthRespone respone) {
                        CodeApi api= RetrofitHelper.createService(context, CodeApi.class);
                        return api.getCode(ParamsDefine.getRequestParams(respone.getData().getAccessToken())
                                , new CodeBodyData(account,type)).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
                    }
                }).map(new ResultFunc<CodeRespone>());
    }

    /**
     * Same request as requestCode but authorised with the user token from requestLoginAuth, so it
     * fails with IllegalStateException when no user is stored instead of contacting the server.
     */
    public static Observable<CodeRespone> requestCodeWithLogin(Context context, final String account , final String type) {
        return requestLoginAuth(account,context).subscribeOn(rx.schedulers.Schedulers.newThread())
                .flatMap(new Func1<LoginRespone, Observable<CodeRespone>>() {
                    @Override
                    public Observable<CodeRespone> call(LoginRespone respone) {
                        CodeApi api= RetrofitHelper.createService(context, CodeApi.class);
                        return api.getCode(ParamsDefine.getRequestParams(respone.getData().getAccessToken())
                                , new CodeBodyData(account,type)).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
                    }
                }).map(new ResultFunc<CodeRespone>());
    }

    /**
     * Registers an account with the app-level token; account, password and code go into
     * RegisterBodyData in that order.
     */
    public static Observable<RegisterRespone> register(final Context context, final String account, final String password, final String code) {
        return requestAuth(context).subscribeOn(rx.schedulers.Schedulers.newThread())
                .flatMap(new Func1<AuthRespone, Observable<RegisterRespone>>() {
                    @Override
                    public Observable<RegisterRespone> call(AuthRespone respone) {
                        RegisterApi api= RetrofitHelper.createService(context, RegisterApi.class);
                        return api.getRegister(ParamsDefine.getRequestParams(respone.getData().getAccessToken())
                                , new RegisterBodyData(account,password,code)).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
                    }
                }).map(new ResultFunc<RegisterRespone>());
    }

    /**
     * Validates a code; ValideCodeBodyData receives account, code, type, which differs from this
     * method's parameter order of account, type, code.
     */
    public static Observable<ValideCodeRespone> requestValidCode(Context context, final String account , final String type, String code) {
        return requestAuth(context).subscribeOn(rx.schedulers.Schedulers.newThread())
                .flatMap(new Func1<AuthRespone, Observable<ValideCodeRespone>>() {
                    @Override
                    public Observable<ValideCodeRespone> call(AuthRespone respone) {
                        ValideCodeApi api= RetrofitHelper.createService(context, ValideCodeApi.class);
                        return api.getValidCode(ParamsDefine.getRequestParams(respone.getData().getAccessToken())
                                , new ValideCodeBodyData(account,code,type)).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
                    }
                }).map(new ResultFunc<ValideCodeRespone>());
    }

    /**
     * Resets a password using a code. The body takes password before confirmPassword, the reverse
     * of this method's parameter order, so callers must pass the confirmation second as declared
     * here.
     */
    public static Observable<FindPwdRespone> findPassword(final Context context, final String account, final String confirmPassword, final String password, final String code) {
        return requestAuth(context).subscribeOn(rx.schedulers.Schedulers.newThread())
                .flatMap(new Func1<AuthRespone, Observable<FindPwdRespone>>() {
                    @Override
                    public Observable<FindPwdRespone> call(AuthRespone respone) {
                        FindPwdApi api= RetrofitHelper.createService(context, FindPwdApi.class);
                        return api.getFindPwd(ParamsDefine.getRequestParams(respone.getData().getAccessToken())
                                , new FindPwdBodyData(account,password,confirmPassword,code)).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
                    }
                }).map(new ResultFunc<FindPwdRespone>());
    }

    /**
     * Changes the password by sending the account, current password and new password with the
     * app-level token.
     */
    public static Observable<ModifyPwdRespone> modifyPassword(final Context context, final String account, final String pwd, final String newPwd) {
        return requestAuth(context).subscribeOn(rx.schedulers.Schedulers.newThread())
                .flatMap(new Func1<AuthRespone, Observable<ModifyPwdRespone>>() {
                    @Override
                    public Observable<ModifyPwdRespone> call(AuthRespone respone) {
                        ModifyPwdApi api= RetrofitHelper.createService(context, ModifyPwdApi.class);
                        return api.getModifyPwd(ParamsDefine.getRequestParams(respone.getData().getAccessToken())
                                , new ModifyPwdBodyData(account,pwd,newPwd)).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
                    }
                }).map(new ResultFunc<ModifyPwdRespone>());
    }

    /**
     * Sends a diagnosis record body as given; as with updateRelation, no observeOn is applied, so
     * the caller picks the delivery thread.
     */
    public static Observable<BaseRespone> reportRecord(final Context context, final ReportRecordBody body) {
        return requestAuth(context).subscribeOn(rx.schedulers.Schedulers.newThread())
                .flatMap(new Func1<AuthRespone, Observable<BaseRespone>>() {
                    @Override
                    public Observable<BaseRespone> call(AuthRespone respone) {
                        ReportRecordApi api= RetrofitHelper.createService(context, ReportRecordApi.class);
                        return api.reportDiagnosisRecord(ParamsDefine.getRequestParams(respone.getData().getAccessToken())
                                , body);
                    }
                }).map(new ResultFunc<BaseRespone>());
    }

    /**
     * Updates the user's first and last name, phone and otaEnable flag with a user token looked up
     * by userInfoBean's account, so userInfoBean must be non-null. The login step is subscribed on
     * the IO scheduler, and the reply is not moved to the main thread here.
     */
    public static Observable<BaseRespone> updateUserInfo(final Context context,final UserInfoBean userInfoBean, final int otaEnable) {
        return requestLoginAuth(userInfoBean.getUserAccount(),context).subscribeOn(rx.schedulers.Schedulers.io())
                .flatMap(new Func1<LoginRespone, Observable<BaseRespone>>() {
                    @Override
                    public Observable<BaseRespone> call(LoginRespone respone) {
                        UpdateUserInfoApi api= RetrofitHelper.createService(context, UpdateUserInfoApi.class);
                        return api.updateUserInfo(ParamsDefine.getRequestParams(respone.getData().getAccessToken())
                                , new UpdateUserInfoBodyData(userInfoBean.getUserFirstName(), userInfoBean.getUserLastName(), userInfoBean.getUserMPhone(), otaEnable));
                    }
                }).map(new ResultFunc<BaseRespone>());
    }

    /**
     * Sends feedback with the app-level token. The observeOn before flatMap puts the flatMap
     * function, and so service creation and FeedbackBody construction, on the main thread; the
     * feedback call itself is resubscribed on the IO scheduler and its reply delivered back on the
     * main thread.
     */
    public static Observable<BaseRespone> sendFeedback(final Context context, final String type, final String content, final String userMail, final String mobile, final FeedbackBody.DetailJson mDetailJson, final ArrayList<String> images) {
        return requestAuth(context).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .flatMap(new Func1<AuthRespone, Observable<BaseRespone>>() {
                    @Override
                    public Observable<BaseRespone> call(AuthRespone respone) {
                        FeedbackApi api= RetrofitHelper.createService(context, FeedbackApi.class);
                        return api.feedback(ParamsDefine.getRequestParams(respone.getData().getAccessToken()), new FeedbackBody(type, content, userMail, mobile, mDetailJson,images))
                                .subscribeOn(rx.schedulers.Schedulers.io())
                                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
                    }
                })
                .map(new ResultFunc<BaseRespone>());
    }

    //图片上传接口
    public static Observable<DataImageFeedBackResp> uploadFeedbackImage(final Context context, final File image) {
        // Uploads one feedback image after the app-level auth step, following the same thread hops
        // as sendFeedback.
        return requestAuth(context).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .flatMap(new Func1<AuthRespone, Observable<DataImageFeedBackResp>>() {
                    @Override
                    public Observable<DataImageFeedBackResp> call(AuthRespone respone) {
                        FeedbackApi api= RetrofitHelper.createService(context, FeedbackApi.class);
                        //构建图像参数
                        RequestBody requestImageFile = null;
                        // A null image leaves the body null and it is passed to upload as is;
                        // otherwise the file is wrapped with the multipart/form-data media type.
                        if(image!=null) {
                            requestImageFile = RequestBody.create(MediaType.parse("multipart/form-data"), image);
                        }

                        return api.upload(ParamsDefine.getRequestParams(respone.getData().getAccessToken())
                                ,requestImageFile)
                                .subscribeOn(rx.schedulers.Schedulers.io())
                                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
                    }
                })
                .map(new ResultFunc<DataImageFeedBackResp>());
    }

    //图片上传接口
    public static Observable<DataImageFeedBackResp> uploadFeedbackImageWithLogin(final Context context, final File image) {
        // A stored user is required here: the account is read from getUserInfo() before
        // requestLoginAuth runs, so a null user throws NullPointerException immediately rather
        // than producing requestLoginAuth's error Observable.
        UserInfoBean userInfo = AppDataManager.getInstance(context).getUserInfo();
        return requestLoginAuth(userInfo.getUserAccount(),context).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .flatMap(new Func1<LoginRespone, Observable<DataImageFeedBackResp>>() {
                    @Override
                    public Observable<DataImageFeedBackResp> call(LoginRespone respone) {
                        FeedbackApi api= RetrofitHelper.createService(context, FeedbackApi.class);
                        //构建图像参数
                        RequestBody requestImageFile = null;
                        // Same body rule as uploadFeedbackImage: no file means a null body.
                        if(image!=null) {
                            requestImageFile = RequestBody.create(MediaType.parse("multipart/form-data"), image);
                        }

                        return api.upload(ParamsDefine.getRequestParams(respone.getData().getAccessToken())
                                ,requestImageFile)
                                .subscribeOn(rx.schedulers.Schedulers.io())
                                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
                    }
                })
                .map(new ResultFunc<DataImageFeedBackResp>());
    }

    /**
     * User-token variant of sendFeedback; it also needs a stored user, because getUserInfo() is
     * read before the login step, and it builds the body once per emitted login response from the
     * same arguments.
     */
    public static Observable<BaseRespone> sendFeedbackWithLogin(final Context context, final String type, final String content, final String userMail, final String mobile, final FeedbackBody.DetailJson mDetailJson, final ArrayList<String> images){
        UserInfoBean userInfo = AppDataManager.getInstance(context).getUserInfo();
        return requestLoginAuth(userInfo.getUserAccount(),context).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .flatMap(new Func1<LoginRespone, Observable<BaseRespone>>() {
                    @Override
                    public Observable<BaseRespone> call(LoginRespone respone) {
                        FeedbackApi api= RetrofitHelper.createService(context, FeedbackApi.class);
                        Map<String,String> params=ParamsDefine.getRequestParams(respone.getData().getAccessToken());
                        FeedbackBody body=new FeedbackBody(type, content, userMail, mobile, mDetailJson,images);
                        Log.e("llcTest1228","------------------getUpdateApp:"+ body.toString());
                        return api.feedback(params,body)
                                .subscribeOn(rx.schedulers.Schedulers.io())
                                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
                    }
                })
                .map(new ResultFunc<BaseRespone>());
    }

    /**
     * Copies the stored auth bean into the CommonAuthInfo shape AuthHelp takes; returns null when
     * nothing is stored, and requestAuth and requestLoginAuth pass that null on unchanged.
     */
    private static CommonAuthInfo buildCommonAuthInfo(Context context){
        CommonAuthInfo authInfo = null;
        AuthInfoBean authInfoBean = AppDataManager.getInstance(context).getAuthInfo();
        if(authInfoBean!=null){
            authInfo = new CommonAuthInfo();
            authInfo.setHost(authInfoBean.getHost());
            authInfo.setAuthAccessToken(authInfoBean.getAuthAccessToken());
            authInfo.setAuthExpiresIn(authInfoBean.getAuthExpiresIn());
            authInfo.setAuthStartTime(authInfoBean.getAuthStartTime());
            authInfo.setCreateTime(authInfoBean.getCreateTime());
        }
        return authInfo;
    }

    /**
     * Copies the stored user bean field by field into CommonUserInfo, mapping the mobile phone to
     * telephone; returns null when no user is stored, which requestLoginAuth treats as not logged
     * in.
     */
    private static CommonUserInfo buildCommonUserInfo(String account,Context context){
        CommonUserInfo userInfo = null;
        UserInfoBean userInfoBean = AppDataManager.getInstance(context).getUserInfo();
        if(userInfoBean!=null){
            userInfo = new CommonUserInfo();
            userInfo.setAccessToken(userInfoBean.getAccessToken());
            userInfo.setCreateTime(userInfoBean.getCreateTime());
            userInfo.setExpiresIn(userInfoBean.getExpiresIn());
            userInfo.setStartTime(userInfoBean.getStartTime());
            userInfo.setTelephone(userInfoBean.getUserMPhone());
            userInfo.setUserAccount(userInfoBean.getUserAccount());
            userInfo.setUserFirstName(userInfoBean.getUserFirstName());
            userInfo.setUserId(userInfoBean.getUserId());
            userInfo.setUserLastName(userInfoBean.getUserLastName());
            userInfo.setUserPwd(userInfoBean.getUserPwd());
        }
        return userInfo;
    }


    /**
     * Stores a new app-level token. A null response or context is only logged, so this method
     * writes nothing in that case.
     */
    private static void saveAuthInfo(AuthRespone authRespone,Context context){
        if(authRespone!=null&&context!=null){
            AuthInfoBean infoBean = new AuthInfoBean();
            infoBean.setAuthAccessToken(authRespone.getData().getAccessToken());
            // expiresIn is taken as seconds in a string, converted to milliseconds and shortened
            // by 1,000,000 ms: "7200" gives 7,200,000 - 1,000,000 = 6,200,000. A non-numeric value
            // makes Long.parseLong throw NumberFormatException, and a value under 1000 seconds
            // yields a negative lifetime.
            infoBean.setAuthExpiresIn(Long.parseLong(authRespone.getData().getExpiresIn()) * 1000 - 1000000);
            // The start time is the local clock at save time, so the stored lifetime counts from
            // when the response was handled.
            infoBean.setAuthStartTime(System.currentTimeMillis());
            AppDataManager.getInstance(context).insertAuthInfo(infoBean);
        }else{
            Logger.error("saveAuthInfo error",LogTag.commonType);
        }
    }


    /**
     * Persists the logged-in user. Name and password are stored exactly as received from
     * AuthHelp's callback, the rest comes from the response data, so getData() must be non-null.
     */
    private static void saveUserInfo3(LoginRespone loginRespone,String name,String pwd,Context context){
        if(loginRespone==null||context==null){
            Logger.error("saveUserInfo error",LogTag.commonType);
            return;
        }
        UserInfoBean userInfoBean = new UserInfoBean();
        userInfoBean.setUserAccount(name);
        userInfoBean.setUserPwd(pwd);
        userInfoBean.setUserId(loginRespone.getData().getUserId());
        userInfoBean.setUserFirstName(loginRespone.getData().getUserFirstName());
        userInfoBean.setUserLastName(loginRespone.getData().getUserLastName());
        userInfoBean.setAccessToken(loginRespone.getData().getAccessToken());
        // Same seconds-to-milliseconds conversion and 1,000,000 ms reduction as saveAuthInfo:
        // "3600" stores 3,600,000 - 1,000,000 = 2,600,000.
        userInfoBean.setExpiresIn(Long.parseLong(loginRespone.getData().getExpiresIn()) * 1000 - 1000000);
        userInfoBean.setStartTime(System.currentTimeMillis());
        userInfoBean.setCreateTime(TimeUtils.getCurrentTime());
        userInfoBean.setUserMPhone(loginRespone.getData().getUserMPhone());
        AppDataManager.getInstance(context).saveUserInfo(userInfoBean);
        // Runs after saveUserInfo and records the account name separately in the ComponentManager
        // string store under "userName".
        ComponentManager.getInstance(context).putString("userName", name);
    }

    /**
     * Calls the extension API directly, with no auth step, no ResultFunc mapping and no
     * schedulers; the caller supplies all threading.
     */
    public static Observable<ExtensionResponse> requestAsin2(final Context context, final ExtensionAsinData extensionAsinData) {
        return RetrofitHelper.createExtensionApi(context).requestAsin(extensionAsinData);
    }

    public static Observable<ExtensionResponse> requestExtension2(final Context context, final ExtensionBodyData extensionBodyData) {
        Locale locale = PhoneInfoUtils.getLocale(context);
        // Only a device language of "ja" selects "l_jp"; any other language, such as "de" or "en",
        // selects "l_en".
        String locationTag = (locale.getLanguage().equals("ja")) ? "l_jp" : "l_en";
        return RetrofitHelper.createExtensionApi(context).requestExtension(locationTag,extensionBodyData);
    }
}
