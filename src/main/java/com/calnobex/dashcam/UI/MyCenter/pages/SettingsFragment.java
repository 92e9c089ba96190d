/*
 * Shows the stored user's name and account once, in initData, and sends the two row taps through
 * onClick: one opens PersonalInfoActivity, the other calls the base class's logout.
 */
package com.calnobex.dashcam.UI.MyCenter.pages;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calnobex.dashcam.Bean.APP.UserInfoBean;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.PersonalInfoActivity;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;

/**
 * My account page: the signed-in user's name and account, a row that opens the personal info,
 * and sign-out, which deletes the stored user and closes the page.
 */
public class SettingsFragment<T extends BasePresenter> extends BaseView<T> {
    private TextView nameText;
    private TextView accountText;

    public SettingsFragment(Activity activity, Context context) {
        super(activity, context, true);
    }

    @Override
    public void initView() {
        // The title goes to the dialogHelper's title bar, not to the page layout.
        dialogHelper.setTitle(getContext().getString(R.string.my_account_title));
        nameText = findTypedView(R.id.tv_mycenter_name);
        accountText = findTypedView(R.id.tv_mycenter_email);
    }

    @Override
    public void initListener() {
        getView(R.id.myaccount_rl).setOnClickListener(this);
        getView(R.id.delAccount_rl).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // With no stored user, both fields keep the text from the layout.
        UserInfoBean userInfo = dataManager.getUserInfo();
        if (userInfo != null) {
            nameText.setText(userInfo.getUserName());
            accountText.setText(userInfo.getUserAccount());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myaccount_rl:
                openActivity(PersonalInfoActivity.class);
                break;
            case R.id.delAccount_rl:
                logout();
                break;
        }
    }
}
