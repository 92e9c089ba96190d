/*
 * Hosts a three-step account flow in one LinearLayout: account input, verification code, then new
 * password. Each switch clears the container and adds a single step's root view, and currentPage
 * records 1, 2 or 3. The constructor stores entryType and then calls initView, initListener and
 * initData itself. Step views are created on first need and reused afterwards. showReplyDetail
 * asks the account step for an SMS code and shows the code step only from that callback.
 * submitReply sends the code to VerifyCodePresenter, and showReplyEdit carries the phone and code
 * into the password step.
 */
package com.calnobex.dashcam.UI.MyCenter.pages;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.android.commonbase.MvpBase.UIBase.UiContext;
import com.android.commonbase.Utils.Utils.NetworkUtils;
import com.android.commonbase.core.net.callback.ResultCallback;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.password.forms.AccountInputView;
import com.calnobex.dashcam.UI.MyCenter.password.forms.PasswordInputView;
import com.calnobex.dashcam.UI.MyCenter.password.forms.VerifyCodeView;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.mvp.VerifyCodePresenter;

public class HelpContainerFragment<T extends BasePresenter> extends BaseView<T> implements UiContext {

    private AccountInputView replyListFragment;
    private VerifyCodeView replyDetailFragment;
    private PasswordInputView replyEditFragment;
    private String pageParam;
    private LinearLayout contentContainer;
    private int currentPage = 1;
    private int entryType;

    /**
     * entryType is assigned before the init calls because initData reads it.
     */
    public HelpContainerFragment(Activity activity, Context context, int entryType) {
        super(activity, context, false);
        this.entryType = entryType;
        initView();
        initListener();
        initData();
    }

    @Override
    public void initView() {
        contentContainer = (LinearLayout) findTypedView(R.id.content_container);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        // The constructor runs initData, so pageParam is still null at this point. A later
        // setPageParam passes the account to this view directly.
        replyListFragment = new AccountInputView<>(getActivity(), getContext(), this, entryType);
        replyListFragment.setPendingAccount(pageParam);
        if (contentContainer.getChildCount() > 0) {
            contentContainer.removeAllViews();
        }
        contentContainer.addView(replyListFragment.getRootView());
        // With entryType 1001, the code is requested at once using the account view's account,
        // skipping the account step.
        if (entryType == 1001) {
            // Go straight to the verification code step
            showReplyDetail();
        }
    }

    @Override
    public void destroy() {
        // Destroys the base first, then each step view that was actually created.
        super.destroy();
        if (replyListFragment != null) {
            replyListFragment.destroy();
        }
        if (replyDetailFragment != null) {
            replyDetailFragment.destroy();
        }
        if (replyEditFragment != null) {
            replyEditFragment.destroy();
        }
    }

    /**
     * Get the current step.
     *
     * @return the current step
     */
    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Display the new password step.
     */
    public void showReplyEdit() {
        try {
            if (replyEditFragment == null) {
                // The code step must already exist, since its activity, context, phone number and
                // code are read. If it does not, the exception is caught and printed and the view
                // does not change.
                replyEditFragment = new PasswordInputView<>(replyDetailFragment.getActivity(), replyDetailFragment.getContext(), this, entryType, this);
            }

            if (contentContainer.getChildCount() > 0) {
                contentContainer.removeAllViews();
            }

            // The code step's countdown is paused on leaving it, and its phone number and code are
            // copied into the password step.
            replyDetailFragment.setCountdownPaused(true);
            replyEditFragment.setPhoneNumber(replyDetailFragment.getPhoneNumber());
            replyEditFragment.setVerifyCode(replyDetailFragment.getCode());

            contentContainer.addView(replyEditFragment.getRootView());
            currentPage = 3;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resend the verification code when the network is connected.
     */
    public void refreshReplies() {
        try {
            if (replyDetailFragment != null) {
                if (NetworkUtils.isNetworkConnected(getContext())) {
                    // The code is resent and the countdown restarted only when the code step
                    // exists and the network is connected. Otherwise nothing happens.
                    replyDetailFragment.resendCode();
                    replyDetailFragment.restartCountdown();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Return to the account input step.
     */
    public void restoreReplyList() {
        try {
            if (contentContainer.getChildCount() > 0) {
                contentContainer.removeAllViews();
            }
            // Reuses the account view kept from initData, so what was typed there is still shown.
            contentContainer.addView(replyListFragment.getRootView());
            currentPage = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Return to the verification code step.
     */
    public void restoreReplyDetail() {
        try {
            if (contentContainer.getChildCount() > 0) {
                contentContainer.removeAllViews();
            }
            // Reuses the existing code step. If it was never created, the exception is caught and
            // printed.
            contentContainer.addView(replyDetailFragment.getRootView());
            currentPage = 2;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set the account passed to the account input step.
     *
     * @param pageParam the account
     */
    public void setPageParam(String pageParam) {
        // Stored for any later initData, and passed on now when the account view already exists.
        this.pageParam = pageParam;
        if (replyListFragment != null) {
            replyListFragment.setPendingAccount(pageParam);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each action has two ids, so either of the two buttons triggers it.
            case R.id.btn_restore_password_step1:
            case R.id.layout_next:
                // Show the page to get the verification code
                showReplyDetail();
                break;
            case R.id.btn_restore_password_b2:
            case R.id.layout_verify_next:
                // Confirm the verification code
                submitReply();
                break;
            case R.id.btn_restore_password:
            case R.id.iv_back:
                finishActivity();
                break;
        }
    }

    /**
     * Request a verification code and display the verification code step.
     */
    private void showReplyDetail() {
        // Nothing happens when the account view reports no network.
        if (!replyListFragment.isNetworkAvailable()) {
            return;
        }
        if (replyDetailFragment == null) {
            replyDetailFragment = new VerifyCodeView<>(replyListFragment.getActivity(), replyListFragment.getContext(), this, entryType, this);
        }
        // The container switches only when requestSmsCode calls back, so until then the account
        // step stays on screen.
        replyListFragment.requestSmsCode(new ResultCallback<String>() {
            @Override
            public void onResult(String data) {
                // The phone number is read from the account view when the callback runs, not when
                // the request was made.
                replyDetailFragment.setPhoneNumber(replyListFragment.getAccount());
                replyDetailFragment.restartCountdown();
                if (contentContainer.getChildCount() > 0) {
                    contentContainer.removeAllViews();
                }
                contentContainer.addView(replyDetailFragment.getRootView());
                currentPage = 2;
            }
        });
    }

    /**
     * Submit the verification code.
     */
    private void submitReply() {
        try {
            if (!replyDetailFragment.isNetworkAvailable()) {
                return;
            }
            // The password step is created here if needed, before the verification result arrives.
            if (replyEditFragment == null) {
                replyEditFragment = new PasswordInputView<>(replyDetailFragment.getActivity(), replyDetailFragment.getContext(), this, entryType, this);
            }
            // entryType 1002 sends "A302", and any other value sends "A301".
            String requestType = entryType == 1002 ? "A302" : "A301";
            ((VerifyCodePresenter) presenter).verifyCode(replyListFragment.getAccount(), requestType, replyDetailFragment.getCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wi-Fi events from UiContext do not affect this flow.
     */
    @Override
    public void onWifiConnected() {

    }

    @Override
    public void onWifiDisconnected() {

    }
}
