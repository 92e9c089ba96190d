/*
 * Runs the Me-tab screens in Robolectric against the shared CloudStub: login and registration,
 * forgotten password, feedback, units, the warranty form, profile, account, settings and the help
 * centre. Each test checks the UI and also what CloudStub recorded, such as sent codes, stored
 * passwords and files in its store directory. newAccount makes each account unique through
 * nanoTime, so tests do not collide on the shared stub. Requests answer on other threads, so
 * waitFor alternates advancing the main looper with short sleeps until a condition holds, while
 * idle and idleFor only run looper work already queued or due. Several tests first log in directly
 * through VavaApiRequests, so user info is stored before a page opens.
 */
package com.calnobex.dashcam.UI.MyCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.commonbase.Utils.Utils.StringEncryptor;
import com.android.commonbase.utils.component.ComponentManager;
import com.calnobex.dashcam.Bean.APP.Country;
import com.calnobex.dashcam.Bean.APP.DeviceInfoBean;
import com.calnobex.dashcam.Bean.Device.Common.CoDeviceHFWInfoBean;
import com.calnobex.dashcam.Data.Data.AppDataManager;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Main.MainActivity;
import com.calnobex.dashcam.UI.RoadBook.PhoneAlbumActivity;
import com.calnobex.dashcam.request.VavaApiRequests;
import com.calnobex.stubs.CloudStub;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The Me tab's jobs through their activities, pages and presenters, against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    /**
     * One stub for the whole class; it keeps accounts and stored files across tests.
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
        // The target is null because the field is static.
        instance.set(null, null);
    }

    @Test
    public void registerWithCodeThenLogInAndTheMeTabShowsTheAccount() {
        LoginAndRegisterActivity activity = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get();
        idle();
        // Switches the login page to its register tab before the fields are filled.
        activity.findViewById(R.id.tab_register).performClick();
        idle();
        String account = newAccount();
        setText(activity, R.id.accountEdit, account);
        setText(activity, R.id.passwordEdit, "secret1");
        activity.findViewById(R.id.sendCodeLayout).performClick();
        // The code exists only once the stub has recorded one for this account under "A303"; the
        // same value is then typed into the code field.
        waitFor(() -> stub.codeFor(account, "A303") != null);
        setText(activity, R.id.codeEdit, stub.codeFor(account, "A303"));
        activity.findViewById(R.id.registerButton).performClick();

        // Registering goes back to the login page with the new account filled in.
        waitFor(() -> account.equals(text(activity, R.id.account_ete)));
        // Page 0 of the pager is the login page.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.vp_login)).getCurrentItem());
        // The stub stores the password as sent, so it is compared with the encrypted form rather
        // than the plain text.
        assertEquals(StringEncryptor.encrypt("secret1"), stub.passwordOf(account));

        setText(activity, R.id.passwordEt, "secret1");
        activity.findViewById(R.id.loginBtn).performClick();
        // Peeks first so that the intent is still there for getNextStartedActivity on the next
        // line.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // A new MainActivity is built by hand, since the started intent is only inspected; the Me
        // tab reads the account stored by the login.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.ll_mycenter).performClick();
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_user).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layout_guest).getVisibility());
        assertEquals(account, text(main, R.id.tv_user_account));
    }

    @Test
    public void aWrongPasswordShowsTheServerMessage() {
        // The account is registered with one password and login is tried with another.
        String account = registerByApi("right1");
        LoginAndRegisterActivity activity = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get();
        idle();
        setText(activity, R.id.account_ete, account);
        setText(activity, R.id.passwordEt, "wrong1");
        activity.findViewById(R.id.loginBtn).performClick();

        String message = context.getString(R.string.errcode_account_wrongpassword);
        // The server's message shows up as text in a showing dialog.
        waitFor(() -> dialogTexts().contains(message));
        assertNull(shadowOf(activity).peekNextStartedActivity());
        // A failed login leaves no stored user and starts no screen.
        assertNull(AppDataManager.getInstance(context).getUserInfo());
    }

    @Test
    public void anEmptyAccountIsRefusedBeforeAnyRequest() {
        LoginAndRegisterActivity activity = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get();
        idle();
        setText(activity, R.id.passwordEt, "secret1");
        activity.findViewById(R.id.loginBtn).performClick();
        idle();

        // The refusal is already in a dialog after a plain idle, without waiting on any other
        // thread.
        assertTrue(dialogTexts().contains(context.getString(R.string.errcode_account_invalid)));
        // Gives any delayed looper work one second before checking that nothing was started.
        idleFor(1000);
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertNull(AppDataManager.getInstance(context).getUserInfo());
    }

    @Test
    public void forgotPasswordSetsANewOneThatLogsIn() {
        String account = registerByApi("first1");
        LoginAndRegisterActivity login = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get();
        idle();
        setText(login, R.id.account_ete, account);
        // Tapping forgot-password starts ForgetPwdActivity; the typed account travels in its
        // intent and fills the account field there.
        login.findViewById(R.id.ly_forget_pwd).performClick();
        Intent forgot = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgetPwdActivity.class.getName(), forgot.getComponent().getClassName());

        ForgetPwdActivity activity = Robolectric.buildActivity(ForgetPwdActivity.class, forgot).setup().get();
        idle();
        assertEquals(account, text(activity, R.id.et_phone_email));
        activity.findViewById(R.id.layout_next).performClick();
        // The code field appears only after moving to the next step; the code is looked up under
        // "A302".
        waitFor(() -> stub.codeFor(account, "A302") != null && activity.findViewById(R.id.et_code) != null);
        setText(activity, R.id.et_code, stub.codeFor(account, "A302"));
        activity.findViewById(R.id.layout_verify_next).performClick();
        waitFor(() -> activity.findViewById(R.id.et_pwd) != null);
        setText(activity, R.id.et_pwd, "second2");
        activity.findViewById(R.id.layout_submit).performClick();
        // Done once the stub holds the encrypted new password.
        waitFor(() -> StringEncryptor.encrypt("second2").equals(stub.passwordOf(account)));

        LoginAndRegisterActivity again = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get();
        idle();
        setText(again, R.id.account_ete, account);
        setText(again, R.id.passwordEt, "second2");
        again.findViewById(R.id.loginBtn).performClick();
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals(account, AppDataManager.getInstance(context).getUserInfo().getUserAccount());
    }

    @Test
    public void feedbackWithAnImageReachesTheStandIn() throws Exception {
        // Read access to images and video is granted first, and an 8x8 PNG is written to the cache
        // directory as the attachment.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        File image = new File(context.getCacheDir(), "shot.png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The count is taken before submitting, because the stub's store directory keeps files
        // from earlier runs and tests.
        int storedImages = count("feedback", ".png");

        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        idle();
        setText(activity, R.id.re_et_title, "Black screen");
        setText(activity, R.id.re_et_content, "The live view stays black");
        setText(activity, R.id.re_et_phone, "me@example.com");
        activity.findViewById(R.id.add_image_button).performClick();
        // The pick result is handed back by hand, with the file path under "imgs"; the counter
        // then reads "1/4".
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PhoneAlbumActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("imgs", image.getAbsolutePath()));
        assertEquals("1/4", text(activity, R.id.tv_counting));

        // img_view sends the feedback; the wait ends once the content text appears in the stub's
        // feedback files.
        activity.findViewById(R.id.img_view).performClick();
        waitFor(() -> storedText("feedback").contains("The live view stays black"));
        assertEquals(storedImages + 1, count("feedback", ".png"));
        // The stored record refers to the uploaded image by a files/feedback/ path, and the JSON
        // carries both the title and the content.
        assertTrue(storedText("feedback").contains("files/feedback/"));
        assertTrue(storedText("feedback").contains("\"fdContent\":\"The live view stays black\""));
        assertTrue(storedText("feedback").contains("\"fdTitle\":\"Black screen\""));
    }

    @Test
    public void switchingToMilesChangesTheUnit() {
        // The test starts from kilometres, so choosing mile is a real change.
        ComponentManager.getInstance(context).putBoolean("is_km", true);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();
        settings.findViewById(R.id.unitLayout).performClick();
        Intent choose = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(ChooseUnitActivity.class.getName(), choose.getComponent().getClassName());

        ChooseUnitActivity unit = Robolectric.buildActivity(ChooseUnitActivity.class, choose).setup().get();
        idle();
        RecyclerView list = unit.findViewById(R.id.recyclerView);
        int mile = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Looks for the row labelled "mile"; if none exists, mile stays -1, getChildAt returns
            // null and the click fails.
            if ("mile".equals(((TextView) list.getChildAt(i).findViewById(R.id.item_settings_language_name)).getText().toString())) {
                mile = i;
            }
        }
        list.getChildAt(mile).performClick();
        // Lets the unit page's delayed finish run.
        idleFor(200);
        assertTrue(unit.isFinishing());
        Intent result = shadowOf(unit).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(unit).getResultCode());

        // The result is delivered to the settings page by hand, since the two screens are not
        // linked in Robolectric.
        shadowOf(settings).receiveResult(choose, Activity.RESULT_OK, result);
        assertEquals("mile", text(settings, R.id.unitText));
        assertFalse(ComponentManager.getInstance(context).getBoolean("is_km"));
    }

    @Test
    public void theWarrantyFormSubmitsAndShowsTheReviewPage() throws Exception {
        DeviceInfoBean device = new DeviceInfoBean();
        device.setMac("AA:BB:CC:00:11:22");
        // as the connect code stores it: the device number comes with the hardware info
        CoDeviceHFWInfoBean firmware = new CoDeviceHFWInfoBean();
        firmware.setFirmDeviceNum("DC-100");
        device.setFWInfoBean(firmware);
        CoDeviceHFWInfoBean hardware = new CoDeviceHFWInfoBean();
        hardware.setDeviceNum("B0TEST99");
        device.setHWInfoBean(hardware);
        // Stores a device record whose MAC matches "device_mac", with a device name set.
        AppDataManager.getInstance(context).insertDeviceInfo(device);
        ComponentManager.getInstance(context).putString("device_mac", "AA:BB:CC:00:11:22");
        AppDataManager.getInstance(context).setDeviceName("My camera");

        ExtensionActivity pick = Robolectric.buildActivity(ExtensionActivity.class).setup().get();
        idle();
        pick.findViewById(R.id.next_step).performClick();
        Intent info = shadowOf(pick).getNextStartedActivity();
        assertEquals(ExtensionInfoActivity.class.getName(), info.getComponent().getClassName());

        ExtensionInfoActivity form = Robolectric.buildActivity(ExtensionInfoActivity.class, info).setup().get();
        idle();
        setText(form, R.id.name_edit, "Ada");
        setText(form, R.id.email_edit, "ada@example.com");
        setText(form, R.id.phone_edit, "09012345678");
        setText(form, R.id.order_no_edit, "123-1234567-1234567");
        form.findViewById(R.id.rb_star5).performClick();
        // With all fields filled and a star rating chosen, the next button is enabled.
        assertTrue(form.findViewById(R.id.next_step).isEnabled());
        form.findViewById(R.id.next_step).performClick();

        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent review = shadowOf(form).getNextStartedActivity();
        assertEquals(ExtensionSuccessActivity.class.getName(), review.getComponent().getClassName());
        // The cloud keeps the warranty submission with the email and the firmware's device number.
        String stored = storedText("warranty");
        assertTrue(stored.contains("ada@example.com"));
        assertTrue(stored.contains("DC-100"));
        // After submission the device's MAC is saved under this preference key.
        assertTrue(ComponentManager.getInstance(context).getString(" EXTENSION_MACS").contains("AA:BB:CC:00:11:22"));

        ExtensionSuccessActivity success = Robolectric.buildActivity(ExtensionSuccessActivity.class, review).setup().get();
        idle();
        assertEquals(context.getString(R.string.review_title), text(success, R.id.tv_title));
        // The review page gets a non-empty asinNumber, and the review button opens a URL built
        // from it.
        String asin = review.getStringExtra("asinNumber");
        assertFalse(asin.isEmpty());
        success.findViewById(R.id.btn_review).performClick();
        assertEquals("https://www.amazon.com/review/create-review?asin=" + asin, shadowOf(success).getNextStartedActivity().getDataString());
    }

    @Test
    public void completeProfileSubmitsOnlyAFilledFormAndTheCloudKeepsIt() {
        String account = registerByApi("prof12");
        final boolean[] done = new boolean[1];
        // Logs in first, so the profile page has a stored user; the flag is set on success or
        // error alike, so the wait ends either way.
        VavaApiRequests.requestLogin(context, account, StringEncryptor.encrypt("prof12")).subscribe(r -> done[0] = true, e -> done[0] = true);
        waitFor(() -> done[0]);

        PersonalInfomationActivity page = Robolectric.buildActivity(PersonalInfomationActivity.class).setup().get();
        idle();
        View submit = page.findViewById(R.id.submitButton);
        // Submit stays disabled until first name, last name, country and phone are all filled; the
        // country alone is not enough.
        assertFalse(submit.isEnabled());
        setText(page, R.id.firstNameEdit, "Ada");
        setText(page, R.id.lastNameEdit, "Lovelace");
        page.findViewById(R.id.countryLayout).performClick();
        Intent pick = shadowOf(page).getNextStartedActivity();
        assertEquals(CountrysActivity.class.getName(), pick.getComponent().getClassName());
        // The chosen country is returned by hand as a Country extra.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("country", new Country("JP", "Japan", "+81", "J")));
        assertFalse(submit.isEnabled());
        setText(page, R.id.phoneNumberEdit, "9012345678");
        assertTrue(submit.isEnabled());
        submit.performClick();

        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // signing in again reads the profile back from the cloud
        done[0] = false;
        VavaApiRequests.requestLogin(context, account, StringEncryptor.encrypt("prof12")).subscribe(r -> done[0] = true, e -> done[0] = true);
        waitFor(() -> done[0]);
        assertEquals("Lovelace", AppDataManager.getInstance(context).getUserInfo().getUserLastName());
        // The cloud keeps the phone with the country's dialling code in front, separated by a
        // space.
        assertEquals("+81 9012345678", AppDataManager.getInstance(context).getUserInfo().getUserMPhone());
    }

    @Test
    public void myAccountShowsTheUserAndSignOutForgetsIt() {
        String account = registerByApi("mine12");
        final boolean[] done = new boolean[1];
        // Logs in through the API so the account page has a user to show.
        VavaApiRequests.requestLogin(context, account, StringEncryptor.encrypt("mine12")).subscribe(r -> done[0] = true, e -> done[0] = true);
        waitFor(() -> done[0]);

        MyAccountActivity page = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        idle();
        assertEquals(account, text(page, R.id.tv_mycenter_email));
        page.findViewById(R.id.myaccount_rl).performClick();
        assertEquals(PersonalInfoActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // The row clears the stored user and finishes the page.
        page.findViewById(R.id.delAccount_rl).performClick();
        assertNull(AppDataManager.getInstance(context).getUserInfo());
        assertTrue(page.isFinishing());
    }

    @Test
    public void theSettingsPageKeepsAutoBackupAndSwitchesTheLanguage() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();
        // Auto backup starts off; one tap on the switch stores true.
        assertFalse(ComponentManager.getInstance(context).getBoolean("auto_bk"));
        settings.findViewById(R.id.autoBkSwitch).performClick();
        assertTrue(ComponentManager.getInstance(context).getBoolean("auto_bk"));

        settings.findViewById(R.id.languageText).performClick();
        Intent choose = shadowOf(settings).getNextStartedActivity();
        assertEquals(ChooseLanguageActivity.class.getName(), choose.getComponent().getClassName());
        ChooseLanguageActivity language = Robolectric.buildActivity(ChooseLanguageActivity.class, choose).setup().get();
        idle();
        RecyclerView list = language.findViewById(R.id.recyclerView);
        // The second row of the list stores "ja" as the language and restarts MainActivity.
        list.getChildAt(1).performClick();
        idleFor(200);
        assertEquals("ja", ComponentManager.getInstance(context).getString("default_language"));
        assertEquals(MainActivity.class.getName(), shadowOf(language).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theHelpCentreOpensTheGuidesAndTheVideo() {
        // The help centre is started with an "export_video" extra of 1000.
        HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class,
                new Intent(context, HelpCenterActivity.class).putExtra("export_video", 1000)).setup().get();
        idle();
        int[] buttons = {R.id.btn_guide_install, R.id.btn_guide_connect, R.id.btn_guide_introduction, R.id.btn_faq};
        Class<?>[] screens = {InstallInstructionsActivity.class, GuideConnectActivity.class, IntroducingVideoActivity.class, FAQActivity.class};
        // Each button is tapped in order and must start the screen at the same index in screens.
        for (int i = 0; i < buttons.length; i++) {
            help.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
        }

        InstallInstructionsActivity install = Robolectric.buildActivity(InstallInstructionsActivity.class).setup().get();
        idle();
        assertEquals(context.getString(R.string.install_instructions), text(install, R.id.tv_title));
        // The install guide's pager holds three pages.
        assertEquals(3, ((ViewPager) install.findViewById(R.id.viewpager_guide)).getAdapter().getCount());

        IntroducingVideoActivity video = Robolectric.buildActivity(IntroducingVideoActivity.class).setup().get();
        idle();
        // Playing hides the play icon; going full screen hides the title bar.
        video.findViewById(R.id.iv_introducing_video_play).performClick();
        assertEquals(View.GONE, video.findViewById(R.id.iv_introducing_video_play).getVisibility());
        video.findViewById(R.id.iv_introducing_video_play_ful).performClick();
        assertEquals(View.GONE, video.findViewById(R.id.ll_introducing_video_titile).getVisibility());
    }

    // ------------------------------------------------------------------ helpers

    private static String newAccount() {
        // nanoTime makes each call return a different address on the shared stub.
        return "me" + System.nanoTime() + "@example.com";
    }

    /** Registers through the API the way the register page does (password sent encrypted). */
    private String registerByApi(String password) {
        String account = newAccount();
        final boolean[] done = new boolean[1];
        // Requests a code under "A303" first, as the register page does, then registers with that
        // code. Both callbacks set the flag, so a failed request still ends the wait and the
        // assertNotNull below reports it.
        VavaApiRequests.requestCode(context, account, "A303").subscribe(r -> done[0] = true, e -> done[0] = true);
        waitFor(() -> done[0]);
        // The flag is cleared between the two requests so that the second wait waits for the
        // register reply.
        done[0] = false;
        VavaApiRequests.register(context, account, StringEncryptor.encrypt(password), stub.codeFor(account, "A303"))
                .subscribe(r -> done[0] = true, e -> done[0] = true);
        waitFor(() -> done[0]);
        assertNotNull(stub.passwordOf(account));
        return account;
    }

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    private static void setText(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Only dialogs still showing are searched, so texts from dialogs already dismissed are left
     * out.
     */
    private static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                collect(dialog.getWindow().getDecorView(), texts);
            }
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Any TextView subclass counts, including buttons and edit fields; a TextView's children
        // are not searched, since it is not a ViewGroup.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static int count(String kind, String suffix) {
        // listFiles returns null when the folder does not exist yet, which counts as zero.
        File[] files = new File(stub.getStoreDir(), kind).listFiles();
        int n = 0;
        for (File f : files == null ? new File[0] : files) {
            n += f.getName().endsWith(suffix) ? 1 : 0;
        }
        return n;
    }

    /**
     * Joins every file in the folder with no separator, in listFiles order, which is unspecified,
     * so callers only test with contains.
     */
    private static String storedText(String kind) {
        StringBuilder sb = new StringBuilder();
        File[] files = new File(stub.getStoreDir(), kind).listFiles();
        for (File f : files == null ? new File[0] : files) {
            try {
                sb.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Read errors are rethrown unchecked so that the caller's lambdas need not handle
                // them.
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }

    private static void idle() {
        // Runs only what is due on the main looper now, without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        // Moves the looper clock forward and runs everything that becomes due, such as delayed
        // finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    private static void waitFor(BooleanSupplier condition) {
        // Gives up after 20 seconds of wall-clock time; each round moves the looper clock 100 ms
        // and sleeps 5 ms.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idleFor(100);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; from then on each sleep throws at once, so the loop
                // keeps polling without pausing until the condition holds or the deadline passes.
                Thread.currentThread().interrupt();
            }
        }
        // Checked once more after the loop, so reaching the deadline fails the test instead of
        // returning quietly.
        assertTrue("condition not reached", condition.getAsBoolean());
    }
}
