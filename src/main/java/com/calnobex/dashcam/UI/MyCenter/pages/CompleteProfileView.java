/*
 * Collects first name, last name, country dial code and phone number as a form, and enables submit
 * only when none of the four is blank. The class is its own TextWatcher on all four fields, so
 * every edit re-runs updateSubmitState. It is also the click handler for skip, the country row and
 * submit. The country picker reports back through handleActivityResult, which fills the code and
 * name labels. Submit copies the fields into the stored UserInfoBean and passes it to
 * UserInfoPresenter with type 0. onLanguageSelected then shows a success dialog and moves to
 * MainActivity.
 */
package com.calnobex.dashcam.UI.MyCenter.pages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnobex.dashcam.Bean.APP.Country;
import com.calnobex.dashcam.Bean.APP.UserInfoBean;
import com.calnobex.dashcam.Data.Data.AppDataManager;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Main.MainActivity;
import com.calnobex.dashcam.UI.MyCenter.CountrysActivity;
import com.calnobex.dashcam.UI.MyCenter.view.LanguageView;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.mvp.UserInfoPresenter;

public class CompleteProfileView<T extends BasePresenter> extends BaseView<T> implements
        LanguageView, View.OnClickListener, TextWatcher {
    private EditText firstNameEdit;
    private EditText lastNameEdit;
    private LinearLayout countryLayout;
    private TextView countryNameText;
    private TextView countryCodeText;
    private EditText phoneEdit;
    private Button submitButton;

    public CompleteProfileView(Activity activity, Context context) {
        super(activity, context, true);
    }

    /**
     * A blank field, as judged by hasEmptyText, both disables the button and dims it to 0.7 alpha,
     * so the look matches the state.
     */
    private void updateSubmitState() {
        if (hasEmptyText(firstNameEdit, lastNameEdit, countryCodeText, phoneEdit)) {
            submitButton.setEnabled(false);
            submitButton.setAlpha(0.7f);
        } else {
            submitButton.setEnabled(true);
            submitButton.setAlpha(1.0f);
        }
    }

    @Override
    public void initView() {
        // A failure here is only logged. initListener dereferences these fields afterwards, so it
        // relies on this having run first.
        try {
            firstNameEdit = findTypedView(R.id.firstNameEdit);
            lastNameEdit = findTypedView(R.id.lastNameEdit);
            countryLayout = findTypedView(R.id.countryLayout);
            countryNameText = findTypedView(R.id.countryNameText);
            countryCodeText = findTypedView(R.id.countryCodeText);
            phoneEdit = findTypedView(R.id.phoneNumberEdit);
            submitButton = findTypedView(R.id.submitButton);
            dialogHelper.setTitle(getContext().getResources().getString(R.string.title_personal_info));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        // The back control is hidden on this page; skip_text is the visible way out, and it opens
        // MainActivity.
        findTypedView(R.id.back).setVisibility(View.GONE);
        setViewOnClickListener(R.id.skip_text, this);
        countryLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        firstNameEdit.addTextChangedListener(this);
        lastNameEdit.addTextChangedListener(this);
        countryCodeText.addTextChangedListener(this);
        phoneEdit.addTextChangedListener(this);
        // Runs once at setup, so a form that loads with any blank field starts with submit
        // disabled.
        updateSubmitState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finishActivity();
                break;

            case R.id.skip_text:
                openActivity(MainActivity.class);
                break;

            case R.id.countryLayout:
                // Sends the current dial code to CountrysActivity; the chosen country comes back
                // through handleActivityResult.
                String telCode = countryCodeText.getText().toString().trim();
                CountrysActivity.launch(getActivity(), telCode);
                break;

            case R.id.submitButton:
                try {
                    // With no network the tap does nothing, with no message shown here.
                    if (!isNetworkAvailable()) {
                        return;
                    }
                    AppDataManager dataManager = AppDataManager.getInstance(getContext());
                    UserInfoBean userInfo = dataManager.getUserInfo();
                    // If no user info is stored, nothing is sent to the presenter.
                    if (userInfo != null) {
                        String phoneNumber = phoneEdit.getText().toString().trim();
                        // The stored phone is the code and number joined by one space, e.g. "+1"
                        // and "5551234" give "+1 5551234". An empty number is stored as empty,
                        // without the code, and PersonalInfoEditView later splits on that space.
                        if (!TextUtils.isEmpty(phoneNumber)) {
                            phoneNumber = countryCodeText.getText().toString().trim() + " " + phoneNumber;
                        }
                        userInfo.setUserMPhone(phoneNumber);
                        // Names are trimmed before storing, and the presenter receives the whole
                        // bean with edit type 0.
                        userInfo.setUserFirstName(firstNameEdit.getText().toString().trim());
                        userInfo.setUserLastName(lastNameEdit.getText().toString().trim());
                        ((UserInfoPresenter) presenter).updateUserInfo(userInfo, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // The extra holds a Serializable Country. Setting the code label fires
            // afterTextChanged, which re-checks the submit state.
            if (data.hasExtra("country")) {
                Country country = (Country) data.getSerializableExtra("country");
                countryCodeText.setText(country.code);
                countryNameText.setText(country.shortName);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    /**
     * Only this callback is used. The other two are required by TextWatcher and are left empty.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        updateSubmitState();
    }

    /**
     * Shows the registration-success message, then starts MainActivity and finishes the current
     * activity.
     */
    @Override
    public void onLanguageSelected() {
        showMessageDialog(getContext().getResources().getString(R.string.user_register_success));
        Intent intent = new Intent();
        intent.setClass(getActivity(), MainActivity.class);
        getActivity().startActivity(intent);
        getActivity().finish();
    }
}
