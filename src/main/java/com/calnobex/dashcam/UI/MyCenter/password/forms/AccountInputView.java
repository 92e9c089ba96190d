/*
 * Account entry step of the password flows, where the user types or sees a phone number or email
 * and requestSmsCode asks SendCodePresenter to send a code for it. When stored user info exists,
 * initView fills and locks the field and initListener skips live validation. Otherwise a text
 * listener checks each change with StringUtils.isValidAccount and toggles the next button.
 * requestType, set in the constructor, picks the hint text and the code type sent. A callback
 * passed to requestSmsCode is kept and answered with "success" from onDataLoaded.
 */
package com.calnobex.dashcam.UI.MyCenter.password.forms;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.commonbase.Utils.Utils.StringUtils;
import com.android.commonbase.core.net.callback.ResultCallback;
import com.calnobex.dashcam.Bean.APP.UserInfoBean;
import com.calnobex.dashcam.Data.Data.AppDataManager;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.view.ResourceView;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.Utils.Views.EditTextClearHelper;
import com.calnobex.dashcam.mvp.SendCodePresenter;

public class AccountInputView<T extends BasePresenter> extends BaseView<T> implements ResourceView {

    /**
     * 1001 and 1002 are the handled types; any other value leaves the hint unset and sends no
     * code.
     */
    private int requestType = 0;
    private View.OnClickListener clickListener;
    private EditText accountInput;
    private ImageView clearAccountButton, errorIcon;
    private LinearLayout nextButton;
    private ImageView backButton;
    private TextView hintText;
    /**
     * True once initView has filled the field from stored user info; initListener then skips the
     * clear helper and the validation listener.
     */
    private boolean accountLocked;
    private SendCodePresenter smsPresenter;
    private ResultCallback<String> resultCallback;
    /**
     * Account to prefill when no user is stored; it is set through setPendingAccount.
     */
    private String pendingAccount;

    public AccountInputView(Activity activity, Context context, View.OnClickListener listener, int type) {
        super(activity, context, true);
        requestType = type;
        clickListener = listener;
        // These views are read right after super(...), so they must already be assigned by the
        // base constructor's setup.
        backButton.setOnClickListener(listener);
        nextButton.setOnClickListener(clickListener);

        if (requestType == 1001) {
            hintText.setText(getContext().getResources().getString(R.string.tip_forget_pwd));
            nextButton.setClickable(true);
        } else if (requestType == 1002) {
            hintText.setText(getContext().getString(R.string.phone_verify));
            nextButton.setClickable(true);
        }
    }

    @Override
    public void initData() {
        smsPresenter = new SendCodePresenter<>(this);
    }

    @Override
    public void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_phone_email, null);
        hintText = rootView.findViewById(R.id.tv_hint);
        accountInput = rootView.findViewById(R.id.et_phone_email);
        clearAccountButton = rootView.findViewById(R.id.clear_phone);
        errorIcon = rootView.findViewById(R.id.verify_phone);
        nextButton = rootView.findViewById(R.id.layout_next);
        backButton = rootView.findViewById(R.id.iv_back);
        UserInfoBean userInfo = AppDataManager.getInstance(getContext()).getUserInfo();
        if (userInfo != null) {
            accountInput.setFocusable(false);
            accountInput.setEnabled(false);
            accountInput.setText(userInfo.getUserAccount());
            accountLocked = true;
        } else if (pendingAccount != null) {
            accountInput.setText(pendingAccount);
        }
    }

    public String getAccount() {
        return accountInput.getText().toString().trim();
    }

    /**
     * The overridden isNetworkAvailable also validates the account, so an invalid entry returns
     * before the callback is stored and no code is sent. Type 1002 sends code type A302 and 1001
     * sends A301.
     */
    public void requestSmsCode(ResultCallback<String> callback) {
        if (!isNetworkAvailable()) {
            return;
        }
        resultCallback = callback;
        String phoneOrEmail = accountInput.getText().toString().trim();
        if (requestType == 1002) {
            smsPresenter.sendCode(phoneOrEmail, "A302");
        } else if (requestType == 1001) {
            smsPresenter.sendCode(phoneOrEmail, "A301");
        }
    }

    @Override
    public void initListener() {
        if (!accountLocked) {
            clearAccountButton.setOnClickListener(this);
            EditTextClearHelper utils = new EditTextClearHelper(accountInput, clearAccountButton);
            utils.setTextListener(new EditTextClearHelper.TextListener() {
                @Override
                public void onTextChanged2(String text) {
                    int iconRes;
                    if (StringUtils.isValidAccount(text)) {
                        iconRes = R.drawable.verify_32;
                    } else {
                        iconRes = R.drawable.error_32;
                    }
                    errorIcon.setImageResource(iconRes);
                    // The icon shows the verify or error image only while there is text; an empty
                    // field hides it as INVISIBLE, so the layout does not shift.
                    errorIcon.setVisibility(TextUtils.isEmpty(text) ? View.INVISIBLE : View.VISIBLE);
                    String phoneOrEmail = accountInput.getText().toString().trim();
                    // Next is enabled only for a non-empty, valid trimmed account; otherwise it
                    // stays unclickable and dimmed to 0.7 alpha.
                    if (StringUtils.isValidAccount(phoneOrEmail) && !TextUtils.isEmpty(phoneOrEmail)) {
                        nextButton.setClickable(true);
                        nextButton.setAlpha(1.0f);
                    } else {
                        nextButton.setClickable(false);
                        nextButton.setAlpha(0.7f);
                    }
                }
            });
        } else {
            // A locked account came from stored user info, so it is shown as verified without a
            // check.
            errorIcon.setImageResource(R.drawable.verify_32);
            errorIcon.setVisibility(View.VISIBLE);
        }
        nextButton.setClickable(false);
    }

    @Override
    public void onDataLoaded() {
        if (resultCallback != null) {
            resultCallback.onResult("success");
        }
    }

    /**
     * Adds an account check to the base network check. For an invalid account it shows the error
     * icon, hides the clear button and returns false, which stops requestSmsCode.
     */
    @Override
    public boolean isNetworkAvailable() {
        if (!super.isNetworkAvailable()) {
            return false;
        }
        String value = accountInput.getText().toString().trim();
        if (!StringUtils.isValidAccount(value)) {
            errorIcon.setVisibility(View.VISIBLE);
            clearAccountButton.setVisibility(View.GONE);
            return false;
        }
        return true;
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
            case R.id.clear_phone:
                accountInput.setText("");
                break;
        }
    }

    /**
     * Stores the value for initView and, if the field already exists, writes it in at once.
     */
    public void setPendingAccount(String account) {
        pendingAccount = account;
        if (pendingAccount != null && accountInput != null) {
            accountInput.setText(pendingAccount);
        }
    }
}
