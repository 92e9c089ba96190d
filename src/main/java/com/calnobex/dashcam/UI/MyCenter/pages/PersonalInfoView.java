/*
 * Shows first name, last name and phone from the data manager's stored user info as read-only
 * rows. Tapping a row opens PersonalInfoEditorActivity with the user bean and a type of 1, 2 or 3.
 * loadUserInfo fills the labels; initView calls it after the lookups, and it is public.
 */
package com.calnobex.dashcam.UI.MyCenter.pages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnobex.dashcam.Bean.APP.UserInfoBean;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.PersonalInfoEditorActivity;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;

import java.io.Serializable;

public class PersonalInfoView<T extends BasePresenter> extends BaseView<T> implements View.OnClickListener {

    private LinearLayout firstNameLayout;
    private TextView firstNameText;
    private LinearLayout lastNameLayout;
    private TextView lastNameText;
    private LinearLayout phoneLayout;
    private TextView phoneText;

    private UserInfoBean userInfo;
    private String firstName, lastName;

    public PersonalInfoView(Activity activity, Context context) {
        super(activity, context, true);
    }

    /**
     * The same type number goes in the "PERSONAL_INFO_TYPE" extra and serves as the request code,
     * so the result can be tied to the edited field.
     */
    private void startEditor(Activity activity, int type, Serializable userInfo) {
        Intent intent = new Intent();
        intent.setClass(activity, PersonalInfoEditorActivity.class);
        intent.putExtra("PERSONAL_INFO", userInfo);
        intent.putExtra("PERSONAL_INFO_TYPE", type);
        activity.startActivityForResult(intent, type);
    }

    @Override
    public void initView() {
        firstNameLayout = findTypedView(R.id.firstNameLayout);
        lastNameLayout = findTypedView(R.id.lastNameLayout);
        phoneLayout = findTypedView(R.id.phoneLayout);

        firstNameText = findTypedView(R.id.firstNameText);
        lastNameText = findTypedView(R.id.lastNameText);
        phoneText = findTypedView(R.id.phoneText);

        firstNameLayout.setOnClickListener(this);
        lastNameLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);

        dialogHelper.setTitle(getContext().getString(R.string.title_personal_info));

        loadUserInfo();
    }

    public void loadUserInfo() {
        try {
            // When no user is stored, the labels keep whatever they showed. The phone label uses
            // getUserMPhoneNoCountryCode1 rather than the raw stored value.
            userInfo = dataManager.getUserInfo();
            if (userInfo != null) {
                lastName = userInfo.getUserLastName();
                firstName = userInfo.getUserFirstName();
                userInfo.getUserMPhone();
                firstNameText.setText(firstName);
                lastNameText.setText(lastName);
                phoneText.setText(userInfo.getUserMPhoneNoCountryCode1());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // userInfo may be null here. The editor then gets a null extra and leaves its fields
            // unfilled.
            case R.id.firstNameLayout:
                startEditor(getActivity(), 1, userInfo);
                break;
            case R.id.lastNameLayout:
                startEditor(getActivity(), 2, userInfo);
                break;
            case R.id.phoneLayout:
                startEditor(getActivity(), 3, userInfo);
                break;
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
    }
}
