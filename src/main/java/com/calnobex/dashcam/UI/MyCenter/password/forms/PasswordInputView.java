/*
 * Final step of the password reset flows, where the user enters a new password. The password is
 * encrypted with StringEncryptor and sent through FindPwdPresenter with the phone number and
 * verification code supplied through setPhoneNumber and setVerifyCode. updateSubmitState enables
 * the submit button only for 6 to 20 characters, and a focus listener shows a tip when the field
 * loses focus outside that range. requestType selects the title and the presenter call. Presenter
 * results arrive through onDataLoaded, onSaveSuccess and onRefreshFinished, and the last one
 * returns through the HelpContainerFragment navigator after a delay.
 */
package com.calnobex.dashcam.UI.MyCenter.password.forms;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.commonbase.MvpBase.UIBase.ActivityStack;
import com.android.commonbase.Utils.Utils.StringEncryptor;
import com.android.commonbase.utils.widget.dialog.QueryResult;
import com.calnobex.dashcam.Data.Data.AppDataManager;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.LoginAndRegisterActivity;
import com.calnobex.dashcam.UI.MyCenter.view.CountryView;
import com.calnobex.dashcam.UI.MyCenter.pages.HelpContainerFragment;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.Utils.Views.EditTextClearHelper;
import com.calnobex.dashcam.mvp.FindPwdPresenter;

public class PasswordInputView<T extends BasePresenter> extends BaseView<T> implements CountryView {

    private int requestType;
    private EditText passwordInput;
    private LinearLayout submitButton;
    private ImageView backButton;
    private ImageView visibilityToggle;
    private ImageView clearPwdButton;
    private TextView titleText;
    /**
     * Empty by default; setVerifyCode must run before submit, or the request carries an empty
     * code.
     */
    private String verifyCode = "";
    private HelpContainerFragment navigator;
    private FindPwdPresenter passwordPresenter;
    /**
     * Empty by default and filled by setPhoneNumber; it is the account sent with each reset
     * request.
     */
    private String phoneNumber = "";

    public PasswordInputView(Activity activity, Context context, View.OnClickListener listener, int type, HelpContainerFragment container) {
        super(activity, context, true);
        requestType = type;
        navigator = container;

        // Back goes to this view's own onClick, which returns through the navigator.
        backButton.setOnClickListener(this);

        if (requestType == 1002) {
            titleText.setText(getContext().getResources().getString(R.string.phone_verify));
        } else if (requestType == 1001) {
            titleText.setText(getContext().getResources().getString(R.string.tip_forget_pwd));
        }
    }

    @Override
    public void onDataLoaded() {
        showErrorTip(getContext().getString(R.string.tip_reset_pwd_success));
    }

    public void setVerifyCode(String code) {
        verifyCode = code;
    }

    /**
     * Exits the same way as a logout: dismissing the dialog opens login, deletes the stored user
     * info and finishes every activity on ActivityStack.
     */
    @Override
    public void onSaveSuccess() {
        QueryResult queryResult = queryByCode("");
        queryResult.showDialog();
        queryResult.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), LoginAndRegisterActivity.class);
                getActivity().startActivity(intent);
                AppDataManager.getInstance(getContext()).delUserInfo();
                ActivityStack.getInstance().finishAllActivities();
            }
        });
    }

    /**
     * For example, 5 characters disables submit at alpha 0.65, 6 or 20 enable it at full alpha,
     * and 21 disables it again. The button is disabled rather than only dimmed, so Android
     * delivers no click to it.
     */
    private void updateSubmitState() {
        String value = passwordInput.getText().toString();
        int length = TextUtils.isEmpty(value) ? 0 : value.length();
        boolean enable = length >= 6 && length <= 20;
        float alpha = enable ? 1.0f : 0.65f;
        submitButton.setEnabled(enable);
        submitButton.setAlpha(alpha);
    }

    @Override
    public void initData() {
        passwordPresenter = new FindPwdPresenter<>(this);
        passwordInput.setTypeface(Typeface.DEFAULT);
    }

    @Override
    public void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_password_input, null);
        submitButton = rootView.findViewById(R.id.layout_submit);
        passwordInput = rootView.findViewById(R.id.et_pwd);
        backButton = rootView.findViewById(R.id.iv_back);
        titleText = rootView.findViewById(R.id.tv_hint);
        visibilityToggle = rootView.findViewById(R.id.iv_status);
        clearPwdButton = rootView.findViewById(R.id.iv_clear);
        // Runs once before any text arrives, so the button starts disabled for the empty field.
        updateSubmitState();

        EditTextClearHelper clearButtonHelper = new EditTextClearHelper(passwordInput, clearPwdButton);
        clearButtonHelper.setTextListener(new EditTextClearHelper.TextListener() {
            @Override
            public void onTextChanged2(String text) {
                visibilityToggle.setVisibility(TextUtils.isEmpty(text) ? View.INVISIBLE : View.VISIBLE);
                updateSubmitState();
            }
        });
        // 失去焦点时检查密码长度
        clearButtonHelper.setFocusListener(new EditTextClearHelper.FocusListener() {
            @Override
            public void onFocusChanged(String text, boolean hasFocus) {
                // Fires only when focus is lost; an empty field counts as length 0 and gets the
                // too-short tip.
                int length = TextUtils.isEmpty(text) ? 0 : text.length();
                if (!hasFocus && length < 6) {
                    showErrorTip(getContext().getString(R.string.tip_pwd_less));
                } else if (!hasFocus && length > 20) {
                    showErrorTip(getContext().getString(R.string.tip_pwd_big));
                }
            }
        });
    }

    public void setPhoneNumber(String phone) {
        phoneNumber = phone;
    }

    @Override
    public void initListener() {
        submitButton.setOnClickListener(this);
        visibilityToggle.setOnClickListener(this);
    }

    /**
     * 密码重置成功后，延迟2.5S隐藏提示框并返回
     */
    @Override
    public void onRefreshFinished() {
        // new Handler() binds to the calling thread's looper, so the delayed work runs on that
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 2.5S隐藏该提示框
                View delayView = getView(R.id.view_delay);
                if (delayView != null) {
                    delayView.setVisibility(View.GONE);
                }
                // 退出页面
                navigator.restoreReplyDetail();
                navigator.refreshReplies();
            }
        }, 2500);
    }

    @Override
    public void onWifiConnected() {

    }

    @Override
    public void onWifiDisconnected() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_back:
                navigator.restoreReplyDetail();
                break;
            case R.id.iv_status:
                togglePasswordVisibility();
                break;
            case R.id.layout_submit:
                // Lengths are not checked again here; the disabled state from updateSubmitState
                // keeps out-of-range input from reaching this case.
                if (!isNetworkAvailable()) {
                    return;
                }
                // 1002 calls resetPassword and 1001 calls resetPasswordByCode, both with the same
                // encrypted password, phone number and code; any other type sends nothing.
                if (requestType == 1002) {
                    String pwd = StringEncryptor.encrypt(passwordInput.getText().toString());
                    passwordPresenter.resetPassword(phoneNumber, verifyCode, pwd);
                } else if (requestType == 1001) {
                    String pwd = StringEncryptor.encrypt(passwordInput.getText().toString());
                    passwordPresenter.resetPasswordByCode(phoneNumber, verifyCode, pwd);
                }
                break;
        }
    }

    /**
     * 切换密码显示状态
     */
    private void togglePasswordVisibility() {
        // The check compares the whole input type with the bare variation constant, so only the
        // value set by the else branch matches. Any other type, including the field's starting
        // one, takes the else branch. Each branch changes the transformation method, input type
        // and icon together.
        if (passwordInput.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT+InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // setInputType can switch password fields to a monospace font, so the default typeface
            // is set again after each change.
            passwordInput.setTypeface(Typeface.DEFAULT);
            visibilityToggle.setImageResource(R.drawable.display_32);
        } else {
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            passwordInput.setTypeface(Typeface.DEFAULT);
            visibilityToggle.setImageResource(R.drawable.hide_32);
        }
        // 切换后焦点将光标定位到输入框末尾
        passwordInput.setSelection(passwordInput.getText().toString().length());
    }
}
