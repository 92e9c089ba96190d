/*
 * Backs the change-password screen, where three password fields gate a submit button and a valid
 * submission hands the encrypted old and new passwords to the presenter. initData loads the stored
 * user profile into userInfo on a worker thread, and checkInput and the click handlers read it
 * later. Each field's TextWatcher keeps one empty flag, and refreshSubmit turns those flags into
 * the button's enabled or disabled look. Submit runs checkInput first, so the length, match and
 * old-password checks happen only on click. showLogoutDialog opens the login screen and clears the
 * stored user info.
 */
package com.calnobex.dashcam.UI.MyCenter.pages;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonbase.MvpBase.UIBase.ActivityStack;
import com.android.commonbase.Utils.Utils.StringEncryptor;
import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.android.commonbase.utils.widget.dialog.QueryResult;
import com.calnobex.dashcam.Bean.APP.UserInfoBean;
import com.calnobex.dashcam.Data.Data.AppDataManager;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.ForgetPwdActivity;
import com.calnobex.dashcam.UI.MyCenter.LoginAndRegisterActivity;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.mvp.ModifyPasswordPresenter;

public class ChangePwdView<T extends BasePresenter> extends BaseView<T> {

    private UserInfoBean userInfo;
    private EditText oldPwdInput, newPwdInput, confirmPwdInput;
    private ImageView clearNewPwdButton, clearOldPwdButton, clearConfirmPwdButton;
    private TextView forgetPwdText;
    private Button submitButton;
    /**
     * One flag per field, all true at start to match the disabled button set in initListener;
     * refreshSubmit enables the button only when all three are false.
     */
    private boolean oldPwdEmpty = true, newPwdEmpty = true, confirmPwdEmpty = true;

    public ChangePwdView(Activity activity, Context context, boolean isLayout) {
        super(activity, context, isLayout);
    }

    /**
     * Checks in a fixed order and stops at the first failure, showing that failure's own tip. Both
     * new entries must be 6 to 20 characters, then they must be equal, then the old entry,
     * encrypted with StringEncryptor and trimmed, must equal the stored password in userInfo. For
     * example, a new "abc12" fails the length check before anything else is looked at, and
     * "abcdef" against "abcdeg" fails the match check. It reads userInfo, so it relies on the load
     * in initData having finished.
     */
    private boolean checkInput(){
        String newPwd = newPwdInput.getText().toString();
        String confirmPwd = confirmPwdInput.getText().toString();
        int newPwdLength = newPwd.length();
        int confirmPwdLength = confirmPwd.length();
        if(newPwdLength < 6 || newPwdLength > 20 || confirmPwdLength < 6 || confirmPwdLength > 20){
            showErrorTip(getContext().getString(R.string.tip_pwd_length));
            return false;
        }
        if(!newPwd.equals(confirmPwd)){
            showErrorTip(getContext().getString(R.string.tip_pwd_dif));
            return false;
        }
        String oldPwdEnc = StringEncryptor.encrypt(oldPwdInput.getText().toString());
        if(!oldPwdEnc.trim().equals(userInfo.getUserPwd())){
            showErrorTip(getContext().getString(R.string.tip_old_pwd_wrong));
            return false;
        }
        return true;
    }

    private void enableSubmit(){
        submitButton.setBackgroundResource(R.drawable.shape_submit_normal);
        submitButton.setTextColor(getContext().getResources().getColor(R.color.colorNormal));
        submitButton.setClickable(true);
    }

    private void disableSubmit(){
        submitButton.setBackgroundResource(R.drawable.shape_submit_disable);
        submitButton.setTextColor(getContext().getResources().getColor(R.color.colorOffline));
        submitButton.setClickable(false);
    }

    /**
     * Only emptiness is checked here; lengths and matching wait for checkInput on submit.
     */
    private void refreshSubmit(){
        if(oldPwdEmpty || newPwdEmpty || confirmPwdEmpty){
            disableSubmit();
        }else{
            enableSubmit();
        }
    }

    /**
     * Called when the change fails; it only dismisses the loading indicator and leaves the entered
     * text as it is.
     */
    public void onChangePasswordFailed(){
        hideLoading();
    }

    public void showLoading2(){
        QueryResult queryResult = queryByKey("");
        queryResult.showDialog();
    }

    /**
     * When the dialog is dismissed, the login screen is started, the stored user info is deleted
     * and every activity on ActivityStack is finished, so the user has to sign in again.
     */
    public void showLogoutDialog(){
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

    @Override
    public void initData() {
        getDefaultRequest();
        // 获取用户信息
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                userInfo = AppDataManager.getInstance(getContext()).getUserInfo();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                });
            }
        });
    }

    @Override
    public void initView() {
        titleHelper.setTitle(getContext().getResources().getString(R.string.pwd_title));

        Drawable leftButtonBg = getContext().getResources().getDrawable(R.drawable.shape_back_blue);
        titleHelper.setLeftDrawable(leftButtonBg);
        oldPwdInput = (EditText) findTypedView(R.id.et_old_pwd);
        newPwdInput = (EditText) findTypedView(R.id.et_new_pwd);
        confirmPwdInput = (EditText) findTypedView(R.id.et_pwd_confirm);
        clearNewPwdButton = (ImageView) findTypedView(R.id.iv_clear_pwd);
        clearOldPwdButton = (ImageView) findTypedView(R.id.iv_clear_old_pwd);
        clearConfirmPwdButton = (ImageView) findTypedView(R.id.iv_clear_new_pwd);
        forgetPwdText = (TextView) findTypedView(R.id.tv_forget_pwd);
        submitButton = (Button) findTypedView(R.id.bt_submit);
    }

    @Override
    public void initListener() {
        titleHelper.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // All five views route to this class's onClick, which dispatches on the view id.
        clearNewPwdButton.setOnClickListener(this);
        clearOldPwdButton.setOnClickListener(this);
        clearConfirmPwdButton.setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Runs after setOnClickListener, which makes the button clickable again, so the screen
        // starts with submit disabled.
        disableSubmit();

        oldPwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A length of zero marks the field empty and hides its clear icon, while any
                // character shows the icon.
                if(s.length()<=0){
                    clearOldPwdButton.setVisibility(View.GONE);
                    oldPwdEmpty = true;
                }else{
                    oldPwdEmpty = false;
                    clearOldPwdButton.setVisibility(View.VISIBLE);
                    String inputOldPwd = oldPwdInput.getText().toString();
                }
                refreshSubmit();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        newPwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()<=0){
                    newPwdEmpty = true;
                    clearNewPwdButton.setVisibility(View.GONE);
                }else{
                    newPwdEmpty = false;
                    clearNewPwdButton.setVisibility(View.VISIBLE);
                }
                refreshSubmit();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        confirmPwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshSubmit();
                if(s.length()<=0){
                    confirmPwdEmpty = true;
                    clearConfirmPwdButton.setVisibility(View.GONE);
                }else{
                    confirmPwdEmpty = false;
                    clearConfirmPwdButton.setVisibility(View.VISIBLE);
                }
                refreshSubmit();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.iv_clear_pwd:
                // Setting empty text fires the field's TextWatcher, which hides the clear icon and
                // disables submit.
                newPwdInput.setText("");
                break;
            case R.id.iv_clear_old_pwd:
                oldPwdInput.setText("");
                break;
            // The iv_clear_new_pwd icon clears the confirm field, matching the view assigned to
            // clearConfirmPwdButton.
            case R.id.iv_clear_new_pwd:
                confirmPwdInput.setText("");
                break;
            case R.id.tv_forget_pwd:
                // Passes the stored account to the forgot-password screen, so userInfo must
                // already be loaded.
                ForgetPwdActivity.launch(getContext(), userInfo.getUserAccount());
                break;
            case R.id.bt_submit:
                // A failed check has already shown its tip, so the click ends here.
                if(!checkInput()){
                    break;
                }
                // The old password is encrypted and trimmed the same way checkInput compared it.
                String oldPwd = StringEncryptor.encrypt(oldPwdInput.getText().toString()).trim();
                String pwd = StringEncryptor.encrypt(newPwdInput.getText().toString());
                // The cast assumes the presenter given to this view is a ModifyPasswordPresenter;
                // any other type throws ClassCastException here.
                ModifyPasswordPresenter modifyPasswordPresenter = (ModifyPasswordPresenter) presenter;
                modifyPasswordPresenter.changePassword(userInfo.getUserAccount(), oldPwd, pwd);
                break;
            default:
                break;
        }
    }

}
