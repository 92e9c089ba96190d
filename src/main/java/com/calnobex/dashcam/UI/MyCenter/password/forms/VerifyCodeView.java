/*
 * Verification-code step of the password flows: it accepts a six-digit code, counts down before a
 * new code may be requested, and asks ResendCodePresenter to send one. One lazily built Runnable
 * on handler12 ticks once a second, updating countdownText and keeping resend inert until the
 * count runs out or countdownPaused is set, then resets itself. restartCountdown and onUnitChanged
 * also schedule timeoutTask, which shows a timeout tip after 500 ms. onDestroy removes both tasks
 * from the handler. The phone number comes in through setPhoneNumber, and getCode and
 * getPhoneNumber read the entry back for whoever handles the next click.
 */
package com.calnobex.dashcam.UI.MyCenter.password.forms;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.view.UnitView;
import com.calnobex.dashcam.UI.MyCenter.pages.HelpContainerFragment;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.mvp.ResendCodePresenter;

public class VerifyCodeView<T extends BasePresenter> extends BaseView<T> implements UnitView {

    private int requestType;
    private EditText codeInput;
    private ImageView clearCodeButton;
    private TextView countdownText;
    /**
     * Seconds left; each tick shows the value and then decrements it, and a value below zero ends
     * the countdown and resets it to 60.
     */
    private int countdownSeconds = 60;
    private Handler handler12;
    private Runnable countdownTask;
    private View.OnClickListener nextClickListener;
    private HelpContainerFragment navigator;
    private TextView titleText;
    private ImageView backButton;
    private LinearLayout nextButton;
    private LinearLayout resendButton;
    private String phoneNumber = "";
    private ResendCodePresenter verifyPresenter;
    // Countdown control
    private boolean countdownPaused = false;

    public VerifyCodeView(Activity activity, Context context, View.OnClickListener listener, int type, HelpContainerFragment container) {
        super(activity, context, true);
        requestType = type;
        nextClickListener = listener;
        navigator = container;

        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(nextClickListener);

        if (requestType == 1002) {
            titleText.setText(getContext().getResources().getString(R.string.phone_verify));
        } else if (requestType == 1001) {
            titleText.setText(getContext().getResources().getString(R.string.tip_forget_pwd));
        }
    }

    /**
     * Built once and cached, so every post and removeCallbacks uses the same instance; a new
     * Runnable each time could not be removed. Starting from 60, ticks one second apart show 60s
     * down to 0s. The run that then finds -1 restores the resend listener and full alpha, resets
     * to 60 and shows the send-code prompt, about 61 seconds after the first post.
     */
    private Runnable getCountdownTask() {
        if (countdownTask == null) {
            countdownTask = new Runnable() {
                @Override
                public void run() {
                    countdownText.setText(countdownSeconds + "s");
                    if (countdownSeconds >= 0 && !countdownPaused) {
                        handler12.postDelayed(countdownTask, 1000);
                        resendButton.setOnClickListener(null);
                        resendButton.setAlpha(0.7f);
                    } else {
                        resendButton.setOnClickListener(VerifyCodeView.this);
                        resendButton.setAlpha(1.0f);
                        countdownPaused = false;
                        countdownSeconds = 60;
                        countdownText.setText(getContext().getResources().getString(R.string.tip_send_verify_code));
                        return;
                    }
                    countdownSeconds--;
                }
            };
        }
        return countdownTask;
    }

    @Override
    public void initData() {
        verifyPresenter = new ResendCodePresenter<>(this);
        // Initialize countdown timer
        handler12 = new Handler();
        // Starts the countdown as soon as the view is set up, so resend is blocked at first.
        handler12.post(getCountdownTask());
    }

    @Override
    public void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_verify, null);
        backButton = rootView.findViewById(R.id.iv_back);
        nextButton = rootView.findViewById(R.id.layout_verify_next);
        codeInput = rootView.findViewById(R.id.et_code);
        titleText = rootView.findViewById(R.id.tv_hint);
        countdownText = rootView.findViewById(R.id.tv_countdown);
        clearCodeButton = rootView.findViewById(R.id.clear_verify);
        resendButton = rootView.findViewById(R.id.layout_resend);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending ticks and the timeout, so neither touches the views after destroy.
        if (countdownTask != null) {
            handler12.removeCallbacks(countdownTask);
        }
        if (timeoutTask != null) {
            handler12.removeCallbacks(timeoutTask);
        }
    }

    @Override
    public void initListener() {
        nextButton.setClickable(false);
        nextButton.setAlpha(0.7f);
        resendButton.setOnClickListener(null);
        clearCodeButton.setOnClickListener(this);
        resendButton.setOnClickListener(null);
        resendButton.setAlpha(0.7f);

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    clearCodeButton.setVisibility(View.VISIBLE);
                } else {
                    clearCodeButton.setVisibility(View.GONE);
                }
                // 输入6位验证码才可以继续下一步操作
                if (s.length() == 6) {
                    nextButton.setClickable(true);
                    nextButton.setAlpha(1.0f);
                } else {
                    nextButton.setClickable(false);
                    nextButton.setAlpha(0.7f);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public String getCode() {
        return codeInput.getText().toString();
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Posted by scheduleTimeout; shows the timeout text through showSuccessTip.
     */
    Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            showSuccessTip(getContext().getResources().getString(R.string.tip_timeout));
        }
    };

    /**
     * Clears the entered code, resets the count to 60 and shows it at once. It then removes any
     * pending tick before posting a new one, so a single chain runs, and schedules the timeout
     * tip.
     */
    public void restartCountdown() {
        codeInput.setText("");
        countdownSeconds = 60;
        countdownText.setText(countdownSeconds + "s");
        handler12.removeCallbacks(getCountdownTask());
        handler12.post(getCountdownTask());
        scheduleTimeout();
    }

    /**
     * 1002 requests code type A302 and 1001 requests A301, using the number from setPhoneNumber;
     * the countdown task is then posted again.
     */
    public void resendCode() {
        if (requestType == 1002) {
            verifyPresenter.resendCode(phoneNumber, "A302");
        } else if (requestType == 1001) {
            verifyPresenter.resendCode(phoneNumber, "A301");
        }
        handler12.post(getCountdownTask());
    }

    public void setPhoneNumber(String phone) {
        phoneNumber = phone;
    }

    public void setCountdownPaused(boolean paused) {
        countdownPaused = paused;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_back:
                // Type 1002 returns to the previous page through the navigator; every other type
                // closes the activity.
                if (requestType == 1002) {
                    navigator.restoreReplyList();
                } else {
                    getActivity().finish();
                }
                break;
            case R.id.clear_verify:
                codeInput.setText("");
                break;
            case R.id.layout_resend:
                // This case is reached only after the countdown ends, since the task clears the
                // resend listener while counting.
                if (!isNetworkAvailable()) {
                    return;
                }
                resendCode();
                break;
        }
    }

    private void scheduleTimeout() {
        handler12.postDelayed(timeoutTask, 500);
    }

    @Override
    public void onUnitChanged() {
        scheduleTimeout();
    }

    @Override
    public void onWifiConnected() {

    }

    @Override
    public void onWifiDisconnected() {

    }
}
