/*
 * Edits a single profile field chosen by editType: 1 is first name, 2 last name, 3 phone with
 * country code. The constructor reads the passed user bean, shows and fills the matching input,
 * and starts with save disabled. Listeners set in initListener enable save on any text or country
 * change. Save reads the field through collectInput, writes all three values back into the bean
 * and sends it to UserInfoPresenter with editType. onLanguageSelected then returns resultValue to
 * the caller under "PERSONAL_INFO" with result code 2.
 */
package com.calnobex.dashcam.UI.MyCenter.pages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnobex.dashcam.Bean.APP.Country;
import com.calnobex.dashcam.Bean.APP.UserInfoBean;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.CountrysActivity;
import com.calnobex.dashcam.UI.MyCenter.view.LanguageView;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.Utils.Views.EditTextClearHelper;
import com.calnobex.dashcam.mvp.UserInfoPresenter;

import java.io.Serializable;

public class PersonalInfoEditView<T extends BasePresenter> extends BaseView<T> implements LanguageView {
    private TextView countryCodeText;
    private EditText phoneEdit;
    private Button saveButton;
    private LinearLayout textInputLayout;
    private LinearLayout phoneInputLayout;
    private LinearLayout countryLayout;
    private EditText textEdit;
    private ImageView clearTextButton;
    private ImageView clearPhoneButton;
    private TextView countryNameText;


    /**
     * The bean is cast from the Serializable argument. When it is null, the three strings stay
     * null and save does nothing.
     */
    private UserInfoBean userInfo;
    /**
     * These hold the current values. collectInput overwrites only the one matching editType, so
     * save writes the other two back unchanged.
     */
    private String firstName, lastName, phoneNumber, resultValue;
    private int editType;
    // 1：修改名字  2: 修改姓氏  3: 修改手机号

    public PersonalInfoEditView(Activity activity, Context context,
                                Serializable userInfo, int type) {
        super(activity, context, true);
        try {
            // Any exception in this block, including a failed cast, is logged and ends the setup,
            // so setupSaveButton is also skipped.
            this.userInfo = (UserInfoBean) userInfo;
            this.editType = type;
            if (this.userInfo != null) {
                lastName = this.userInfo.getUserLastName();
                firstName = this.userInfo.getUserFirstName();
                phoneNumber = this.userInfo.getUserMPhone();
            }
            if (type == 1) {
                // First and last names are limited to 30 characters by a length filter.
                textEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                textInputLayout.setVisibility(View.VISIBLE);
                phoneInputLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(firstName)) {
                    textEdit.setText(firstName);
                    textEdit.setSelection(firstName.length());
                    clearTextButton.setVisibility(TextUtils.isEmpty(firstName) ? View.GONE : View.VISIBLE);
                }
                dialogHelper.setTitle(getContext().getString(R.string.title_firstName));
            } else if (type == 2) {
                textEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                textInputLayout.setVisibility(View.VISIBLE);
                phoneInputLayout.setVisibility(View.GONE);
                dialogHelper.setTitle(getContext().getString(R.string.title_lastName));
                if (!TextUtils.isEmpty(lastName)) {
                    textEdit.setText(lastName);
                    textEdit.setSelection(lastName.length());
                }
                clearTextButton.setVisibility(TextUtils.isEmpty(lastName) ? View.GONE : View.VISIBLE);
            } else if (type == 3) {
                textInputLayout.setVisibility(View.GONE);
                phoneInputLayout.setVisibility(View.VISIBLE);
                dialogHelper.setTitle(getContext().getString(R.string.title_phone));
                textEdit.setVisibility(View.GONE);
                phoneEdit.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(phoneNumber)) {
                    // The phone is expected in the form "code number", as collectInput writes it;
                    // e.g. "+1 5551234" splits into "+1" for the code label and "5551234" for the
                    // field.
                    final String[] parts = phoneNumber.split(" ");
                    if (parts.length == 2) {
                        countryCodeText.setText(parts[0]);
                        phoneEdit.setText(parts[1]);
                        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                        // The caret is moved to the end after a 100 ms delay through a new
                        // Handler. parts is final so the runnable can read it.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                phoneEdit.setSelection(parts[1].length());
                            }
                        }, 100);
                    } else {
                        // Any other shape, such as "5551234" with no space, goes into the field
                        // whole, with a 20-character limit and US +1 as the default country.
                        // Saving then stores "+1 5551234".
                        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                        phoneEdit.setText(phoneNumber);
                        countryNameText.setText("US");
                        countryCodeText.setText("+1");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                phoneEdit.setSelection(phoneNumber.length());
                            }
                        }, 100);
                    }
                } else {
                    // When no phone is stored, the country defaults to US +1, and no length filter
                    // is set on this path.
                    countryNameText.setText("US");
                    countryCodeText.setText("+1");
                }
                clearPhoneButton.setVisibility(TextUtils.isEmpty(phoneNumber) ? View.GONE : View.VISIBLE);
                // Limits the phone field to numeric input.
                phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            setupSaveButton(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Name types take the raw, untrimmed text. The phone type joins the trimmed code and number
     * with a space, e.g. "+44" and "7700" give "+44 7700", and gives "" when the number is blank,
     * dropping the code.
     */
    private void collectInput() {
        if (editType == 1) {
            resultValue = textEdit.getText().toString();
            firstName = resultValue;
        } else if (editType == 2) {
            resultValue = textEdit.getText().toString();
            lastName = resultValue;
        } else if (editType == 3) {
            if (!TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                resultValue = countryCodeText.getText().toString().trim() + " " + phoneEdit.getText().toString().trim();
                phoneNumber = resultValue;
            } else {
                resultValue = "";
                phoneNumber = "";
            }

        }
    }

    /**
     * Sets the back icon, routes save taps to onClick, and starts with save disabled until a
     * listener fires.
     */
    private void setupSaveButton(Activity activity) {
        dialogHelper.setLeftIcon(getContext().getResources().getDrawable(R.drawable.bt_back));
        saveButton.setOnClickListener(this);
        disableSaveButton();
    }

    /**
     * Enabled and disabled states are switched with setClickable, background and text colour, not
     * setEnabled.
     */
    private void enableSaveButton() {
        saveButton.setBackgroundResource(R.drawable.bt_blue);
        saveButton.setTextColor(getContext().getResources().getColor(R.color.main_color));
        saveButton.setClickable(true);
    }

    /**
     * While not clickable, a tap on save never reaches onClick.
     */
    private void disableSaveButton() {
        saveButton.setBackgroundResource(R.drawable.bt_normal);
        saveButton.setTextColor(getContext().getResources().getColor(R.color.white50));
        saveButton.setClickable(false);
    }

    @Override
    public void initView() {
        textInputLayout = findTypedView(R.id.textInputLayout);
        phoneInputLayout = findTypedView(R.id.phoneInputLayout);
        countryLayout = findTypedView(R.id.countryLayout);

        textEdit = findTypedView(R.id.textEdit);
        phoneEdit = findTypedView(R.id.phoneEdit);
        countryCodeText = findTypedView(R.id.countryCodeText);
        countryNameText = findTypedView(R.id.countryNameText);
        clearTextButton = findTypedView(R.id.clearTextButton);
        clearPhoneButton = findTypedView(R.id.clearPhoneButton);
        saveButton = findTypedView(R.id.saveButton);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        // Every reported change enables save, including one that empties the field; nothing here
        // disables it again.
        EditTextClearHelper editTextClearHelper = new EditTextClearHelper(textEdit, clearTextButton);
        editTextClearHelper.setTextListener(new EditTextClearHelper.TextListener() {
            @Override
            public void onTextChanged2(String data) {
                enableSaveButton();
            }
        });
        new EditTextClearHelper(phoneEdit, clearPhoneButton).setTextListener(new EditTextClearHelper.TextListener() {
            @Override
            public void onTextChanged2(String data) {
                enableSaveButton();
            }
        });
        // A country chosen in the picker changes the code label, and this watcher then enables
        // save.
        countryCodeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                enableSaveButton();
            }
        });
        countryLayout.setOnClickListener(this);
    }

    /**
     * Hands the saved value back to the caller with result code 2. For the phone type that value
     * is "code number" or "".
     */
    @Override
    public void onLanguageSelected() {
        Intent intent = new Intent();
        intent.putExtra("PERSONAL_INFO", resultValue);
        getActivity().setResult(2, intent);
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.saveButton:
                // The tap is ignored when there is no network or no bean.
                if (!isNetworkAvailable() || userInfo == null) {
                    return;
                }
                collectInput();
                userInfo.setUserMPhone(phoneNumber);
                userInfo.setUserFirstName(firstName);
                // All three fields are written back, and the presenter receives editType so it can
                // tell which field changed.
                userInfo.setUserLastName(lastName);
                ((UserInfoPresenter) presenter).updateUserInfo(userInfo, editType);
                break;

            case R.id.countryLayout:
                String telCode = countryCodeText.getText().toString().trim();
                CountrysActivity.launch(getActivity(), telCode);
                break;
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        if (data != null) {
            try {
                // The picked country sets both labels; the code label's watcher then enables save.
                if (data.hasExtra("country")) {
                    Country country = (Country) data.getSerializableExtra("country");
                    countryCodeText.setText(country.code);
                    countryNameText.setText(country.shortName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
