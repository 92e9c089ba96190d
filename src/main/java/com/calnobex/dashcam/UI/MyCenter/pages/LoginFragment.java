package com.calnobex.dashcam.UI.MyCenter.pages;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.commonbase.MvpBase.UIBase.UiContext;
import com.android.commonbase.Utils.Utils.StringEncryptor;
import com.android.commonbase.Utils.Utils.StringUtils;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.ForgetPwdActivity;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.Utils.Views.EditTextClearHelper;
import com.calnobex.dashcam.mvp.LoginPresenter;

/**
 * Login form of the login/register pager: account and password, with a link to the
 * forgot-password steps. ProfileSearchFragment calls initialize() once presenter is set.
 */
public class LoginFragment<T extends BasePresenter> extends BaseView<T> implements UiContext {
    private EditText accountEdit;
    private EditText passwordEdit;
    private ImageView clearAccountIcon;
    private ImageView clearPasswordIcon;
    private String pendingAccount;

    public LoginFragment(Activity activity, Context context) {
        super(activity, context, false);
    }

    @Override
    public void initView() {
        accountEdit = findTypedView(R.id.account_ete);
        passwordEdit = findTypedView(R.id.passwordEt);
        clearAccountIcon = findTypedView(R.id.accountdelr_iv);
        clearPasswordIcon = findTypedView(R.id.passwordDelIv);
        if (pendingAccount != null) {
            accountEdit.setText(pendingAccount);
        }
    }

    @Override
    public void initListener() {
        getView(R.id.loginBtn).setOnClickListener(this);
        getView(R.id.ly_forget_pwd).setOnClickListener(this);
        new EditTextClearHelper(accountEdit, clearAccountIcon);
        new EditTextClearHelper(passwordEdit, clearPasswordIcon);
    }

    @Override
    public void initData() {
    }

    /**
     * Fills the account field, e.g. with the account just registered. Before initView the value
     * is kept and applied there.
     */
    public void saveUserName(String account) {
        pendingAccount = account;
        if (accountEdit != null) {
            accountEdit.setText(account);
            passwordEdit.setText("");
        }
    }

    /**
     * The account must be a valid email or phone number and the password not empty; the first
     * failing check shows its tip and nothing is sent.
     */
    private void submitLogin() {
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(account) || !StringUtils.isValidAccount(account)) {
            showErrorTip(getContext().getString(R.string.errcode_account_invalid));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showErrorTip(getContext().getString(R.string.tip_pwd_less));
            return;
        }
        if (!isNetworkAvailable()) {
            return;
        }
        // Sent encrypted, as register and the password changes send it.
        ((LoginPresenter) presenter).login(account, StringEncryptor.encrypt(password).trim(), null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginBtn:
                if (!isRapidClick()) {
                    submitLogin();
                }
                break;
            case R.id.ly_forget_pwd:
                ForgetPwdActivity.launch(getContext(), accountEdit.getText().toString().trim());
                break;
        }
    }

    @Override
    public void onWifiConnected() {
    }

    @Override
    public void onWifiDisconnected() {
    }
}
