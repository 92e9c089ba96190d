/*
 * Tests VavaApiRequests against the shared CloudStub inside a Robolectric AppApplication. Each
 * test passes a Supplier of an Observable to call(), which subscribes with a ResultSubscriber and
 * runs the main looper until onSuccess or onFail fills an Outcome; retry() resubscribes from the
 * same Supplier, so a retried request lands in the same Outcome. setUp clears the AppDataManager
 * singleton before each test. The stub's server-side state (verification codes, passwords and
 * stored upload files) lets tests check what actually reached the server.
 */
package com.calnobex.dashcam.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.commonbase.Api.vava.Extension.ExtensionAsinData;
import com.android.commonbase.Api.vava.Extension.ExtensionBodyData;
import com.android.commonbase.Api.vava.Extension.ExtensionResponse;
import com.android.commonbase.Api.vava.ReportRecord.ReportRecord;
import com.android.commonbase.Api.vava.ReportRecord.ReportRecordBody;
import com.android.commonbase.Api.vava.RequestImpl.ResponeCode;
import com.android.commonbase.Api.vava.UpdateApp.UpdateAppRespone;
import com.android.commonbase.Api.vava.UpdateFirmware.UpdateFirmwareRespone;
import com.android.commonbase.Api.vava.feedback.DataImageFeedBackResp;
import com.android.commonbase.Api.vava.feedback.FeedbackBody;
import com.android.commonbase.Api.vava.login.LoginRespone;
import com.android.commonbase.Utils.Utils.SslUtils;
import com.android.commonbase.core.bus.RxBus;
import com.android.commonbase.http.ApiException;
import com.android.commonbase.http.ResultSubscriber;
import com.calnobex.dashcam.Bean.APP.DeviceInfoBean;
import com.calnobex.dashcam.Bean.APP.UserInfoBean;
import com.calnobex.dashcam.Bean.Device.Common.CoDeviceHFWInfoBean;
import com.calnobex.dashcam.Data.Api.BannerList.GetBannerListRespone;
import com.calnobex.dashcam.Data.Api.UpdateRelation.UpdateRelationRespone;
import com.calnobex.dashcam.Data.Data.AppDataManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;
import com.calnobex.stubs.CloudStub;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import javax.net.ssl.HttpsURLConnection;

import retrofit2.adapter.rxjava.HttpException;
import rx.Observable;
import rx.Subscription;

/**
 * Each API family through VavaApiRequests against the cloud stand-in: the app token is fetched
 * first, then the call is made with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class VavaApiRequestsTest {
    /**
     * One stub serves the whole class, so accounts and stored files from earlier tests remain;
     * register therefore makes a new account each time.
     */
    private static CloudStub stub;
    private Context context;

    @BeforeClass
    public static void startStub() throws Exception {
        stub = CloudStub.shared();
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // AppDataManager keeps the application it first saw; each test has a new one.
        Field instance = AppDataManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // Clearing the static field makes the next getInstance(context) build a new manager; if
        // the field is renamed, getDeclaredField throws and every test fails in setUp.
        instance.set(null, null);
    }

    @Test
    public void registerThenLoginSavesUserAndUpdatesProfile() throws Exception {
        String account = register("pw1");

        LoginRespone login = call(() -> VavaApiRequests.requestLogin(context, account, "pw1")).value();
        // The user is read back from AppDataManager, not from the response, so this checks that
        // login saved it locally.
        UserInfoBean saved = AppDataManager.getInstance(context).getUserInfo();
        assertEquals(account, saved.getUserAccount());
        assertEquals(login.getData().getAccessToken(), saved.getAccessToken());

        saved.setUserFirstName("Ada");
        saved.setUserLastName("Lovelace");
        call(() -> VavaApiRequests.updateUserInfo(context, saved, 1)).value();
        // A second login checks that the server kept the new names, not just the local bean.
        LoginRespone again = call(() -> VavaApiRequests.requestLogin(context, account, "pw1")).value();
        assertEquals("Ada", again.getData().getUserFirstName());
        assertEquals("Lovelace", again.getData().getUserLastName());
    }

    @Test
    public void wrongPasswordGivesThe50003Text() throws Exception {
        String account = register("right");
        List<String> tips = new ArrayList<>();
        // The subscription must exist before the call, because the tip is posted while the failure
        // is handled; each tip is a string of the form code@@message@@flag.
        Subscription bus = RxBus.getInstance().observe("rxbus_server_code", String.class).subscribe(tips::add);

        Throwable error = call(() -> VavaApiRequests.requestLogin(context, account, "wrong")).error;
        // Unsubscribing right after the call keeps this listener off the shared RxBus for later
        // tests.
        bus.unsubscribe();

        // The cast assumes onFail got an ApiException; any other error type fails here with
        // ClassCastException.
        assertEquals("50003", ((ApiException) error).stateCode);
        assertEquals(Collections.singletonList("50003@@wrong password@@false"), tips);
        assertEquals(context.getString(R.string.errcode_account_wrongpassword), ResponeCode.getCodeMsg(context, "50003"));
    }

    @Test
    public void changeAndResetPassword() throws Exception {
        String account = register("old");

        // A wrong old password is reported with the same code as a wrong login password.
        Throwable wrongOld = call(() -> VavaApiRequests.modifyPassword(context, account, "not-old", "new")).error;
        assertEquals("50003", ((ApiException) wrongOld).stateCode);
        call(() -> VavaApiRequests.modifyPassword(context, account, "old", "new")).value();
        call(() -> VavaApiRequests.requestLogin(context, account, "new")).value();

        // The code type given to requestCode must be the same one passed to codeFor and
        // findPassword, or the stub finds no code.
        call(() -> VavaApiRequests.requestCode(context, account, "A302")).value();
        String code = stub.codeFor(account, "A302");
        call(() -> VavaApiRequests.findPassword(context, account, code, "newer", "A302")).value();
        // passwordOf reads the stub's stored password directly, without logging in again.
        assertEquals("newer", stub.passwordOf(account));
    }

    @Test
    public void appTokenIsReusedAndFetchedAgainWhenExpired() throws Exception {
        call(() -> VavaApiRequests.getBannerList2(context)).value();
        // The first call fetched and stored a token; the second must reuse it while its stored
        // time is still valid.
        String first = AppDataManager.getInstance(context).getAuthInfo().getAuthAccessToken();
        call(() -> VavaApiRequests.getBannerList2(context)).value();
        assertEquals(first, AppDataManager.getInstance(context).getAuthInfo().getAuthAccessToken());

        // After the stored token time is reset, the manager treats the token as expired, so the
        // next call must fetch a different one.
        AppDataManager.getInstance(context).resetAuthTimeInfo();
        call(() -> VavaApiRequests.getBannerList2(context)).value();
        assertNotEquals(first, AppDataManager.getInstance(context).getAuthInfo().getAuthAccessToken());
    }

    @Test
    public void tokenExpiredOnServerIsRetriedWithANewToken() throws Exception {
        call(() -> VavaApiRequests.checkAppUpdate(context)).value();
        // Now the server rejects the token the client still holds as valid.
        stub.expireTokens();
        // As BaseView does: a 40002 tip resets the stored token time.
        Subscription bus = RxBus.getInstance().observe("rxbus_server_code", String.class)
                .subscribe(tip -> AuthResetHelper.resetAuthOnCode(null, context, tip.split("@@")[0]));

        // split("@@")[0] keeps only the code part of each tip, for example "40002" from
        // "40002@@...@@...".
        Outcome<UpdateAppRespone> outcome = call(() -> VavaApiRequests.checkAppUpdate(context));
        bus.unsubscribe();

        // Exactly one retry: the first attempt is rejected, retry() resubscribes, and the new
        // attempt gets a new token and succeeds. A second rejection would make this 2.
        assertEquals(1, outcome.retries);
        assertNotNull(outcome.value());
    }

    @Test
    public void updateChecksAnswerFromTheCatalogue() throws Exception {
        UpdateAppRespone.DataBean app = call(() -> VavaApiRequests.checkAppUpdate(context)).value().getData();
        assertTrue(app.hasVersion());
        assertEquals("020800", app.getVersionOut());

        // The firmware and hardware beans carry the device number and current versions that
        // checkFirmwareUpdate sends; the expected answers come from the stub's catalogue.
        CoDeviceHFWInfoBean fw = new CoDeviceHFWInfoBean();
        fw.setFirmNum("002");
        fw.setFirmVersionOut("02.07.03.02");
        CoDeviceHFWInfoBean hw = new CoDeviceHFWInfoBean();
        hw.setDeviceNum("002");
        hw.setHardVersionOut("02.07.03.02");
        DeviceInfoBean device = new DeviceInfoBean();
        device.setFWInfoBean(fw);
        device.setHWInfoBean(hw);
        UpdateFirmwareRespone.DataBean firmware = call(() -> VavaApiRequests.checkFirmwareUpdate(context, device)).value().getData();
        assertEquals("A100", firmware.getLoop());
        assertEquals("02.08.00.01", firmware.getVersionOut());

        // The firmware file comes over HTTPS, opened as FirmwareUpdatePresenter2 opens it.
        HttpsURLConnection connection = (HttpsURLConnection) new URL(firmware.getDownload()).openConnection();
        // The connection uses the app's own SslUtils socket factory and hostname verifier, so this
        // only passes if they accept the stub's HTTPS certificate.
        connection.setSSLSocketFactory(SslUtils.getSslSocketFactory(SslUtils.getTrustManagers()));
        connection.setHostnameVerifier(SslUtils.getHostnameVerifier());
        // The MD5 of the downloaded bytes must match the md5Str the update answer gave.
        assertEquals(firmware.getMd5Str(), md5(read(connection.getInputStream())));

        UpdateRelationRespone relation = call(() -> VavaApiRequests.updateRelation(context)).value();
        assertEquals("002", relation.getData().getRelList().get(0).getDeviceNum());
        assertEquals(2, relation.getData().getRelList().get(0).getList().size());
    }

    @Test
    public void bannersComeFromTheListFile() throws Exception {
        GetBannerListRespone banners = call(() -> VavaApiRequests.getBannerList2(context)).value();
        GetBannerListRespone.DataBean.ListBean first = banners.getData().getList().get(0);
        assertEquals("Product introduction", first.getTitle());
        // The banner link is built from stub.baseUrl(), so it follows whatever address the stub
        // listens on.
        assertEquals(stub.baseUrl() + "files/banner1.png", first.getBanner());
    }

    @Test
    public void feedbackWithImageIsStored() throws Exception {
        // A relative path, resolved against the working directory of the test run.
        File image = new File("stubs/hosts/cloud-data/files/banner2.png");
        String url = call(() -> VavaApiRequests.uploadFeedbackImage(context, image)).value().getData();
        // The URL returned by the upload is downloaded again and must hash the same as the local
        // file.
        assertEquals(md5(Files.readAllBytes(image.toPath())), md5(read(new URL(url).openStream())));

        FeedbackBody.DetailJson detail = new FeedbackBody.DetailJson();
        detail.appJson = new FeedbackBody.DetailJson.AppJsonBean();
        detail.appJson.appVersion = "2.7.1";
        ArrayList<String> images = new ArrayList<>(Collections.singletonList(url));
        call(() -> VavaApiRequests.sendFeedback(context, "+81", "0901234567", "a@example.com", "Screen stays black", detail, images)).value();
        assertTrue(storedText("feedback").contains("Screen stays black") && storedText("feedback").contains(url));
    }

    @Test
    public void diagnosisRecordsAreUploaded() throws Exception {
        ReportRecord record = new ReportRecord();
        record.deviceJson = new ReportRecord.DeviceJsonBean();
        record.deviceJson.diagnosisResult = "sd card missing";
        ReportRecordBody body = new ReportRecordBody();
        body.diagnosisRecordList = Collections.singletonList(record);
        call(() -> VavaApiRequests.reportRecord(context, body)).value();
        assertTrue(storedText("diagnosis").contains("sd card missing"));
    }

    @Test
    public void warrantySignAndSubmit() throws Exception {
        ExtensionResponse sign = call(() -> VavaApiRequests.requestAsin2(context, new ExtensionAsinData("B0TEST01"))).value();
        assertEquals("B0TEST01", sign.data.deviceId);
        assertEquals(sign.data.sign, call(() -> VavaApiRequests.requestAsin2(context, new ExtensionAsinData("B0TEST01"))).value().data.sign);

        ExtensionBodyData form = new ExtensionBodyData("a@example.com", "Ada", "B0TEST01", "ORDER-1", 5, "0901234567");
        // success is compared as the string "true", as the response carries it.
        assertEquals("true", call(() -> VavaApiRequests.requestExtension2(context, form)).value().success);
        assertTrue(storedText("warranty").contains("ORDER-1"));

        Throwable missing = call(() -> VavaApiRequests.requestExtension2(context, new ExtensionBodyData())).error;
        // A form with no fields is rejected with HTTP 400, which reaches onFail as retrofit's
        // HttpException, not as ApiException.
        assertEquals(400, ((HttpException) missing).code());
    }

    // ------------------------------------------------------------------ helpers

    private String register(String password) throws Exception {
        // System.nanoTime keeps account names unique on the shared stub.
        String account = "user" + System.nanoTime() + "@example.com";
        // The order matters: request a code, validate it, then register with the same code;
        // codeFor reads it from the stub.
        call(() -> VavaApiRequests.requestCode(context, account, "A303")).value();
        String code = stub.codeFor(account, "A303");
        call(() -> VavaApiRequests.requestValidCode(context, account, "A303", code)).value();
        call(() -> VavaApiRequests.register(context, account, password, code)).value();
        return account;
    }

    /** Subscribes as the presenters do and runs the main looper until the call ends. */
    private <T> Outcome<T> call(Supplier<Observable<T>> request) throws InterruptedException {
        Outcome<T> outcome = new Outcome<>();
        subscribe(request, outcome);
        // The deadline is 20 seconds of wall-clock time, counted from the first subscription
        // across all retries.
        long end = System.currentTimeMillis() + 20000;
        while (!outcome.done && System.currentTimeMillis() < end) {
            // idleFor runs main-looper tasks due within 100 ms of Robolectric's clock. The short
            // sleep gives background threads time for the network I/O whose results are posted
            // back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        // On timeout the test fails here, instead of returning an empty Outcome.
        assertTrue("request did not finish", outcome.done);
        return outcome;
    }

    private <T> void subscribe(Supplier<Observable<T>> request, Outcome<T> outcome) {
        request.get().subscribe(new ResultSubscriber<T>(null, context, false) {
            @Override
            public void onSuccess(T t) {
                outcome.value = t;
                outcome.done = true;
            }

            @Override
            public void onFail(Throwable e) {
                outcome.error = e;
                outcome.done = true;
            }

            @Override
            public void retry() {
                outcome.retries++;
                // The retry adds a new subscription to the same Outcome, so done stays false until
                // the retried request ends.
                subscribe(request, outcome);
            }
        });
    }

    private static class Outcome<T> {
        /**
         * These are written in the callbacks and read by the polling loop in call; volatile makes
         * the writes visible if a callback runs on another thread.
         */
        volatile boolean done;
        volatile T value;
        volatile Throwable error;
        int retries;

        /**
         * Asserting that error is null makes a failed call fail the test and show its error.
         */
        T value() {
            assertNull(error);
            return value;
        }
    }

    private String storedText(String kind) throws Exception {
        StringBuilder sb = new StringBuilder();
        // listFiles gives null when the kind directory does not exist yet; this then yields "", so
        // contains checks fail rather than throwing.
        File[] files = new File(stub.getStoreDir(), kind).listFiles();
        for (File f : files == null ? new File[0] : files) {
            sb.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        }
        return sb.toString();
    }

    private static byte[] read(InputStream in) throws Exception {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // The loop stops at -1 (end of stream) and also at 0; the stream is closed by
            // try-with-resources.
            while ((n = input.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            // %02x writes two lowercase hex digits per byte, so a 16-byte digest becomes 32
            // characters, the form compared with md5Str.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
