/*
 * Runs the warranty-extension form for one device: name, email, phone and order-number fields plus
 * a one-to-five star rating. Each text change or star tap reruns updateSubmitState, which enables
 * submit only when all four fields are non-empty and a rating is set. Submitting checks
 * connectivity, validates the fields into an ExtensionBodyData and hands it to the presenter, cast
 * to ExtensionPresenter; separately, pause disconnects from the device Wi-Fi and, once online, has
 * the presenter query a sign value that saveSign stores. On success the device MAC joins the
 * shared extended-MAC list and ExtensionSuccessActivity opens; setDevice must run first because
 * those paths read device.
 */
package com.calnobex.dashcam.UI.MyCenter.pages;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.commonbase.Api.vava.Extension.ExtensionBodyData;
import com.android.commonbase.Api.vava.Extension.ExtensionResponse;
import com.android.commonbase.MvpBase.UIBase.UiContext;
import com.android.commonbase.Utils.Utils.CheckCallback;
import com.android.commonbase.Utils.Utils.PhoneInfoUtils;
import com.android.commonbase.Utils.Utils.StringUtils;
import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.android.commonbase.utils.component.ComponentManager;
import com.calnobex.dashcam.Bean.APP.DeviceInfoBean;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.ExtensionSuccessActivity;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.analytics.Analytics;
import com.calnobex.dashcam.firmware.ObjectListener;
import com.calnobex.dashcam.devicesettings.ExtensionPresenter;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.helper.ConnectivityRunner;
import com.calnobex.dashcam.helper.WifiReconnector;

import java.util.Locale;

public class ExtensionFormPresenter<T extends BasePresenter> extends BaseView<T> implements UiContext {

    private Button submitButton;
    private EditText nameEdit;
    private EditText emailEdit;
    private EditText phoneEdit;
    private EditText orderNoEdit;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;
    /**
     * Zero means no star chosen, which keeps submit disabled; taps set it to 1 through 5.
     */
    private int starRating = 0;
    private TextView titleText;
    private DeviceInfoBean device;
    /**
     * Stays empty until saveSign stores the queried value.
     */
    private String sign = "";
    /**
     * Static, so the last setResultCallback call on any instance wins; it is invoked on close and
     * after success without a null check, so it must be set before either.
     */
    private static ObjectListener resultCallback;
    private ExtensionBodyData bodyData;

    private Context context;

    public ExtensionFormPresenter(Activity activity, Context context, boolean hasLoading) {
        super(activity, context, hasLoading);

        this.context=context;
    }

    /*
     * 更新提交按钮的状态：所有输入框都有内容且有评分时才启用
     * */
    private void updateSubmitState() {
        // Uses untrimmed text, so whitespace-only input enables the button; validateForm trims and
        // then rejects it, e.g. a name of "  " shows the enter-name tip.
        String name = nameEdit.getText().toString();
        String email = emailEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        String orderNo = orderNoEdit.getText().toString();

        boolean isNameInput = !TextUtils.isEmpty(name);
        boolean isEmailInput = !TextUtils.isEmpty(email);
        boolean isPhoneInput = !TextUtils.isEmpty(phone);
        boolean isOrderInput = !TextUtils.isEmpty(orderNo);

        // 所有条件满足时启用按钮
        if (isNameInput && isEmailInput && isPhoneInput && isOrderInput && starRating > 0) {
            enableSubmit();

        } else {
            disableSubmit();
        }
    }

    @Override
    public void onClick(View v) {

        int i = v.getId();
        if (i == R.id.next_step) {
            // 提交表单
            checkPermissionAndSubmit();

        } else if (i == R.id.btn_back || i == R.id.ll_title_right) {
            finishActivity();
            // The caller is notified after the finish request, with a null payload.
            resultCallback.accept(null);

        } else if (i == R.id.rb_star1) {
            // Star N marks stars 1 through N selected and clears the rest, then sets the rating to
            // N and rechecks the button; the four branches below follow the same pattern.
            star1.setSelected(true);
            star2.setSelected(false);
            star3.setSelected(false);
            star4.setSelected(false);
            star5.setSelected(false);
            starRating = 1;
            updateSubmitState();

        } else if (i == R.id.rb_star2) {
            star1.setSelected(true);
            star2.setSelected(true);
            star3.setSelected(false);
            star4.setSelected(false);
            star5.setSelected(false);
            starRating = 2;
            updateSubmitState();

        } else if (i == R.id.rb_star3) {
            star1.setSelected(true);
            star2.setSelected(true);
            star3.setSelected(true);
            star4.setSelected(false);
            star5.setSelected(false);
            starRating = 3;
            updateSubmitState();

        } else if (i == R.id.rb_star4) {
            star1.setSelected(true);
            star2.setSelected(true);
            star3.setSelected(true);
            star4.setSelected(true);
            star5.setSelected(false);
            starRating = 4;
            updateSubmitState();

        } else if (i == R.id.rb_star5) {
            star1.setSelected(true);
            star2.setSelected(true);
            star3.setSelected(true);
            star4.setSelected(true);
            star5.setSelected(true);
            starRating = 5;
            updateSubmitState();
        }
    }

    @Override
    public void initData() {
        dialogHelper.setLeftIcon(getContext().getResources().getDrawable(R.drawable.ic_home_use_return));
        dialogHelper.setTitle(getContext().getResources().getString(R.string.extension_title));
        dialogHelper.setRightIcon(getContext().getResources().getDrawable(R.drawable.ic_public_close));
        // Registering this object routes the right control's click to onClick, which finishes on
        // the btn_back or ll_title_right ids.
        dialogHelper.setRightListener(this);
    }

    @Override
    public void initView() {
        titleText = (TextView) findTypedView(R.id.dialogTitle);// 标题
        submitButton = (Button) findTypedView(R.id.next_step);// 下一步

        // 输入框
        nameEdit = (EditText) findTypedView(R.id.name_edit);
        emailEdit = (EditText) findTypedView(R.id.email_edit);
        phoneEdit = (EditText) findTypedView(R.id.phone_edit);
        orderNoEdit = (EditText) findTypedView(R.id.order_no_edit);

        // 评分星星图标
        star1 = (ImageView) findTypedView(R.id.rb_star1);
        star2 = (ImageView) findTypedView(R.id.rb_star2);
        star3 = (ImageView) findTypedView(R.id.rb_star3);
        star4 = (ImageView) findTypedView(R.id.rb_star4);
        star5 = (ImageView) findTypedView(R.id.rb_star5);

    }

    @Override
    public void initListener() {
        // 提交按钮点击事件
        submitButton.setOnClickListener(this);

        // 输入框文本变化监听
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // One watcher is shared by all four fields, so a keystroke in any of them rechecks
                // the whole form.
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        // 添加输入框监听
        nameEdit.addTextChangedListener(textWatcher);
        emailEdit.addTextChangedListener(textWatcher);
        phoneEdit.addTextChangedListener(textWatcher);
        orderNoEdit.addTextChangedListener(textWatcher);

        // 星星评分点击事件
        star1.setOnClickListener(this);
        star2.setOnClickListener(this);
        star3.setOnClickListener(this);
        star4.setOnClickListener(this);
        star5.setOnClickListener(this);
    }

    @Override
    public void pause() {
        super.pause();
        // Each pause starts the Wi-Fi disconnect and sign query, so the sign is fetched again
        // whenever pause runs.
        checkAndStartExtension();

    }

    public void showError(String s) {
        showErrorTip(s);
    }

    public void onExtensionSuccess(ExtensionResponse extensionResponse) {
        String mac = device.getMac();
        String exgensionData = ComponentManager.getInstance(getContext()).getString(" EXTENSION_MACS");
        // The check is a substring test on the joined string rather than a per-entry match; a new
        // MAC is appended only when it does not already occur there.
        if (!exgensionData.contains(mac)) {
            // First MAC is stored alone, later ones append with a comma: storing "A" then "B"
            // gives "A,B", which ExtensionDevicePresenter splits to hide extended devices.
            if (TextUtils.isEmpty(exgensionData)) {
                ComponentManager.getInstance(getContext()).putString(" EXTENSION_MACS", mac);
            } else {
                ComponentManager.getInstance(getContext()).putString(" EXTENSION_MACS", exgensionData + "," + mac);
            }
        }
        String signt = "";
        // Only ratings of 4 or 5 pass the stored sign on; lower ratings pass an empty string.
        if (starRating > 3) {
            signt = this.sign;
        }
        ExtensionSuccessActivity.launch(getActivity(), signt, new ObjectListener() {
            @Override
            public void accept(Object object) {
                // When the success screen calls back, this activity finishes and the static result
                // callback fires.
                getActivity().finish();
                resultCallback.accept(null);
            }
        });
    }

    public void saveSign(ExtensionResponse data) {
        // Reads data.data.sign directly, so a response without its data object throws here.
        this.sign = data.data.sign;
    }

    /**
     * 验证表单数据
     */
    private boolean validateForm() {
        // Checks run in the order name, email, phone, order number; the first failure shows its
        // tip and returns false without touching bodyData.
        String name = nameEdit.getText().toString().trim();
        String email = emailEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String orderNo = orderNoEdit.getText().toString().trim();

        boolean isNameEmpty = TextUtils.isEmpty(name);
        boolean isEmailInvalid = !StringUtils.isValidEmail(email);
        boolean isPhoneEmpty = TextUtils.isEmpty(phone);
        // An empty phone counts as invalid without consulting isValidPhone.
        boolean isPhoneInvalid = isPhoneEmpty || !StringUtils.isValidPhone(phone);
        boolean isOrderNoInvalid = !StringUtils.isValidOrderNo(orderNo);

        // 逐个检查并显示错误提示
        if (isNameEmpty) {
            showErrorTip(context.getString(R.string.please_enter_your_name));
            return false;
        }

        if (isEmailInvalid) {
            showErrorTip(context.getString(R.string.no_email_format_validate));
            return false;
        }

        if (isPhoneInvalid) {
            showErrorTip(context.getString(R.string.please_enter_valid_phone_number));
            return false;
        }

        if (isOrderNoInvalid) {
            showErrorTip(context.getString(R.string.invoice_number_error));
            return false;
        }

        if (bodyData == null) {
            // bodyData is created once and reused, with every field overwritten on each successful
            // validation.
            bodyData = new ExtensionBodyData();
        }
        bodyData.setUserEmail(email);
        bodyData.setOrderNo(orderNo);
        bodyData.setUserName(name);
        bodyData.setPhone(phone);
        bodyData.setStar(starRating);
        // The device name sent is the firmware device number, so device must be set before
        // validation.
        bodyData.setDeviceName(device.getFWInfoBean().getFirmDeviceNum());

        return true;
    }

    /**
     * 提交表单
     */
    private void checkPermissionAndSubmit() {
        ConnectivityRunner.runIfOnline(new CheckCallback() {
            @Override
            public void onOffline() {
                // Both branches post to the UI thread because validateForm and the alert dialog
                // touch views.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAlertDialog();
                    }
                });

            }

            @Override
            public void onOnline() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 表单验证通过后执行提交
                        if (validateForm()) {
                            if (null != bodyData) {
                                ((ExtensionPresenter)presenter).submitExtension(bodyData);
                                Analytics.trackExtensionSubmitted();
                            }
                        }
                    }
                });
            }
        }, 3000);
    }

    /**
     * 检查网络连接并发起 query
     */
    private void checkAndStartExtension() {

        try {
            // Drops the device Wi-Fi first, so the connectivity check in onFinish tests the
            // phone's regular network before the sign query.
            WifiReconnector.disconnectDeviceWifiAsync(getActivity(), getContext(), new WifiReconnector.WifiCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {
                    // 检查网络状态并执行相应操作
                    ConnectivityRunner.runIfOnline(new CheckCallback() {
                        @Override
                        public void onOffline() {//离线
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showAlertDialog();
                                }
                            });
                        }

                        @Override
                        public void onOnline() {//在线
                            requestSign();
                        }
                    }, 10000);
                }
            });
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * 发送RequestSign请求
     */
    private void requestSign() {
        // queryAsin runs on a pool thread, off the UI thread, using the firmware's device number.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ((ExtensionPresenter)presenter).queryAsin(device.getFWInfoBean().getDeviceNum());
            }
        });
    }

    /**
     * 禁用提交按钮
     */
    private void disableSubmit() {
        // The disabled look pairs the normal stroke drawable with the 666 font colour;
        // enableSubmit uses the pressed drawable and the 999 colour.
        submitButton.setBackgroundResource(R.drawable.public_stroke_button_normal);
        submitButton.setTextColor(getContext().getResources().getColor(R.color.common_font_666));
        submitButton.setEnabled(false);
    }

    /**
     * 启用提交按钮
     */
    private void enableSubmit() {
        submitButton.setBackgroundResource(R.drawable.public_stroke_button_pressed);
        submitButton.setTextColor(getContext().getResources().getColor(R.color.common_font_999));
        submitButton.setEnabled(true);
    }

    public void setDevice(DeviceInfoBean infoBean) {
        device = infoBean;
        // Also renders the title, so titleText must already be bound by initView.
        showDeviceName();
    }

    void showDeviceName() {
        Locale locale = PhoneInfoUtils.getLocale(getContext());
        String s = String.format(getContext().getString(R.string.extension_device_name), device.getDeviceSetInfoBean().getDeviceName());
        SpannableString spannable = new SpannableString(s);
        // Non-Japanese layouts highlight from a fixed offset of 23 to 23 + 1 + name length; a
        // 3-character name spans 23 to 27. Japanese highlights from 0 over the name length.
        // setSpan throws if the formatted text is shorter than the end index.
        int startPosition = 23;

        if (locale.getLanguage().equals("ja")) {
            // 日语设置
            spannable.setSpan(
                    new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorDeepWhite)),
                    0,
                    0 + device.getDeviceSetInfoBean().getDeviceName().length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
            );
        } else {
            spannable.setSpan(
                    new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorDeepWhite)),
                    startPosition,
                    startPosition + 1 + device.getDeviceSetInfoBean().getDeviceName().length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
            );
        }
        titleText.setText(spannable);
    }

    public void setResultCallback(ObjectListener callback) {
        // Writes the static field, replacing the callback for every instance.
        resultCallback = callback;
    }
}
