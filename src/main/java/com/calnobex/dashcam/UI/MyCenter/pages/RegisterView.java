/*
 * Registration form with account, password and verification code. Each field has an
 * EditTextClearHelper whose text listener re-runs updateSubmitEnabled, which controls both the
 * register and send-code buttons. Send-code asks RegisterPresenter for a code. startCountdown
 * shows a tip and runs a 60-second countdown that removes the send-code click listener. Register
 * encrypts the password with StringEncryptor, calls RegisterPresenter.register, and on result
 * switches LoginAndRegisterActivity to page 0 with the account. countdownHandler is created in
 * initData, and initData uses passwordEdit, so initView must run first.
 */
package com.calnobex.dashcam.UI.MyCenter.pages;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.commonbase.MvpBase.UIBase.UiContext;
import com.android.commonbase.Utils.Utils.StringEncryptor;
import com.android.commonbase.Utils.Utils.StringUtils;
import com.android.commonbase.core.net.callback.ResultCallback;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.AgreementActivity;
import com.calnobex.dashcam.UI.MyCenter.LoginAndRegisterActivity;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.Utils.Views.EditTextClearHelper;
import com.calnobex.dashcam.mvp.RegisterPresenter;

public class RegisterView<T extends BasePresenter> extends BaseView<T> implements UiContext {
    private EditText accountEdit;
    private EditText passwordEdit;
    private EditText codeEdit;
    private LinearLayout submitButton;
    private LinearLayout agreementLayout;
    private TextView agreementText;

    //验证码
    private LinearLayout sendCodeLayout;
    private ImageView clearCodeIcon;
    private TextView countdownText;
    private Handler countdownHandler;
    /**
     * Seconds shown on the send-code label; reset to 60 when a countdown ends.
     */
    private int countdownSeconds = 60;
    private boolean countdownRunning = false;
    private ImageView clearAccountIcon;
    private ImageView clearAccountIcon2;
    private ImageView passwordToggleIcon;
    private ImageView clearPasswordIcon;

    public RegisterView(Activity activity, Context context) {
        super(activity, context, true);
    }

    /**
     * The account must be non-empty and pass StringUtils.isValidAccount, the trimmed password must
     * be 6 to 20 characters, and the code must be exactly 6. Register needs all three; send-code
     * needs only the first two. E.g. a valid account, an 8-character password and a 5-character
     * code enable send-code but leave register at 0.4 alpha.
     */
    private void updateSubmitEnabled() {
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();

        int passwordLength = TextUtils.isEmpty(password) ? 0 : password.length();
        boolean accountValid = !TextUtils.isEmpty(account)
                && StringUtils.isValidAccount(account);
        boolean passwordValid = passwordLength >= 6 && passwordLength <= 20;
        boolean codeValid = code.length() == 6;

        boolean enabled = accountValid && passwordValid && codeValid;

        // 按钮可用性
        submitButton.setEnabled(enabled);
        submitButton.setAlpha(enabled ? 1.0f : 0.4f);

        // 发送验证码按钮（账号 + 密码 合法即可）
        if (accountValid && passwordValid) {
            sendCodeLayout.setEnabled(true);
            sendCodeLayout.setAlpha(1.0f);
        } else {
            sendCodeLayout.setEnabled(false);
            sendCodeLayout.setAlpha(0.4f);
        }
    }

    /**
     * Alternates between two input-type values, tested against 0x90, and sets the matching
     * transformation and icon each time. The typeface is reset after each change, and the caret
     * goes back to the end.
     */
    private void togglePasswordVisibility() {
        try {
            if (passwordEdit.getInputType() == 0x90) {
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                passwordEdit.setInputType(129);
                passwordEdit.setTypeface(Typeface.DEFAULT);
                passwordToggleIcon.setImageResource(R.drawable.right_hide);
            } else {
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passwordEdit.setInputType(0x90);
                passwordEdit.setTypeface(Typeface.DEFAULT);
                passwordToggleIcon.setImageResource(R.drawable.right_hide_off);
            }
            passwordEdit.setSelection(passwordEdit.getText().toString().length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
        // startCountdown posts to this handler, so a countdown needs initData to have run.
        countdownHandler = new Handler();
        passwordEdit.setTypeface(Typeface.DEFAULT);
    }

    @Override
    public void initView() {
        try {
            accountEdit = findTypedView(R.id.accountEdit);
            passwordEdit = findTypedView(R.id.passwordEdit);
            codeEdit = findTypedView(R.id.codeEdit);
            submitButton = findTypedView(R.id.registerButton);
            agreementLayout = findTypedView(R.id.agreementLayout);
            sendCodeLayout = findTypedView(R.id.sendCodeLayout);
            clearCodeIcon = findTypedView(R.id.clearCodeIcon);
            countdownText = findTypedView(R.id.countdownText);
            clearAccountIcon = findTypedView(R.id.clearAccountIcon);
            clearAccountIcon2 = findTypedView(R.id.clearAccountIcon2);

            passwordToggleIcon = findTypedView(R.id.passwordToggleIcon);
            clearPasswordIcon = findTypedView(R.id.clearPasswordIcon);

            agreementText = findTypedView(R.id.agreementText);
            // The agreement label is underlined through an HTML <u> wrapper.
            String text = "<u>" + getContext().getResources().getString(R.string.resister_agreement) + "</u>";
            agreementText.setText(Html.fromHtml(text));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initListener() {
        try {
            submitButton.setOnClickListener(this);
            agreementLayout.setOnClickListener(this);
            clearAccountIcon2.setOnClickListener(this);
            sendCodeLayout.setOnClickListener(this);
            clearCodeIcon.setOnClickListener(this);
            clearPasswordIcon.setOnClickListener(this);
            passwordToggleIcon.setOnClickListener(this);

            EditTextClearHelper accountClearHelper = new EditTextClearHelper(accountEdit, clearAccountIcon2);
            accountClearHelper.setTextListener(new EditTextClearHelper.TextListener() {
                @Override
                public void onTextChanged2(String data) {
                    // Shows mail_right or mail_error by validity, and hides the icon while the
                    // account is empty.
                    int res = StringUtils.isValidAccount(data) ? R.drawable.mail_right : R.drawable.mail_error;
                    clearAccountIcon.setImageResource(res);
                    // 控制校验图标显示
                    clearAccountIcon.setVisibility(TextUtils.isEmpty(data) ? View.INVISIBLE : View.VISIBLE);
                    // 更新提交按钮状态
                    updateSubmitEnabled();
                }
            });
            accountClearHelper.setFocusListener(new EditTextClearHelper.FocusListener() {
                @Override
                public void onFocusChanged(String data, boolean hasFocus) {
                    // The error tip appears only when focus leaves a non-empty, invalid account.
                    if (!StringUtils.isValidAccount(data)
                            && !TextUtils.isEmpty(data)
                            && !hasFocus) {
                        showErrorTip(getContext().getString(R.string.invalid_phone_number));
                    }
                }
            });

            EditTextClearHelper passwordClearHelper = new EditTextClearHelper(passwordEdit, clearPasswordIcon);
            passwordClearHelper.setTextListener(new EditTextClearHelper.TextListener() {
                @Override
                public void onTextChanged2(String data) {
                    // 控制显示/隐藏图标
                    passwordToggleIcon.setVisibility(TextUtils.isEmpty(data) ? View.INVISIBLE : View.VISIBLE);
                    updateSubmitEnabled();
                }
            });
            passwordClearHelper.setFocusListener(new EditTextClearHelper.FocusListener() {
                @Override
                public void onFocusChanged(String data, boolean hasFocus) {
                    // On leaving the password field, fewer than 6 characters (an empty field
                    // counts as 0) shows login_password_8 and more than 20 shows
                    // password_rules_20.
                    int length = TextUtils.isEmpty(data) ? 0 : data.length();
                    if (!hasFocus && length < 6) {
                        showErrorTip(getContext().getString(R.string.login_password_8));
                    } else if (!hasFocus && length > 20) {
                        showErrorTip(getContext().getString(R.string.password_rules_20));
                    }
                }
            });
            EditTextClearHelper codeClearHelper = new EditTextClearHelper(codeEdit, clearCodeIcon);
            codeClearHelper.setTextListener(new EditTextClearHelper.TextListener() {
                @Override
                public void onTextChanged2(String data) {
                    updateSubmitEnabled();
                }
            });

            // Runs once at setup, so an empty form starts with both buttons disabled.
            updateSubmitEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * post runs the first tick at once; the runnable schedules the later ones.
     */
    public void startCountdown() {
        try {
            showSuccessTip(getContext().getString(R.string.verify_email_sent));
            countdownHandler.post(countdownRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Trace from 60: it shows "60s", schedules the next tick 1 s later, clears the send-code
     * listener and decrements. Ticks continue down to "0s". The next tick, at -1, restores the
     * listener, resets the count to 60 and shows the send-code text. The countdown also ends early
     * whenever countdownRunning is true.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdownText.setText(countdownSeconds + "s");
            if (countdownSeconds < 0 || countdownRunning) {
                sendCodeLayout.setOnClickListener(RegisterView.this);
                countdownRunning = false;
                countdownSeconds = 60;
                String string = getContext().getResources().getString(R.string.verification_page_send_code);
                countdownText.setText(string);
                return;
            } else {
                countdownHandler.postDelayed(countdownRunnable, 1000);
                sendCodeLayout.setOnClickListener(null);
            }
            countdownSeconds--;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.registerButton:
                // With no network the tap does nothing.
                if (!isNetworkAvailable()) {
                    return;
                }
                submitRegistration();
                break;
            case R.id.agreementLayout:
                openActivity(AgreementActivity.class);
                break;

            case R.id.passwordToggleIcon:
                togglePasswordVisibility();
                break;

            case R.id.sendCodeLayout:
                if (!isNetworkAvailable()) {
                    return;
                }
                // Sends the trimmed account with the fixed value "A303". The countdown is started
                // through startCountdown, not here.
                String account = accountEdit.getText().toString().trim();
                ((RegisterPresenter) presenter).sendVerificationCode(account, "A303");
                break;
        }
    }

    /**
     * The code and account are trimmed. The password is encrypted untrimmed, and only the
     * encrypted string is trimmed.
     */
    private void submitRegistration() {
        try {
            String code = codeEdit.getText().toString().trim();
            final String account = accountEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString();
            password = StringEncryptor.encrypt(password);
            password = password.trim();
            ((RegisterPresenter) presenter).register(account, password, code, new ResultCallback() {
                @Override
                public void onResult(Object data) {
                    // On the presenter's result, hides the dialog from queryByCode and switches
                    // the activity to page 0, passing the account.
                    queryByCode("").hide();
                    ((LoginAndRegisterActivity) getActivity()).setPageWithAccount(0, account);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * UiContext Wi-Fi callbacks; this page ignores them.
     */
    @Override
    public void onWifiConnected() {

    }

    @Override
    public void onWifiDisconnected() {

    }
}
