/*
 * Drives the app-update dialog. initView looks up the version, remark and button widgets, and
 * initListener wires the dialog's left control and the update button. bindUpdateInfo fills those
 * widgets from the update info held by the presenter, cast to UpdateAppPresenter. The update
 * button opens this package's Play Store page when Google Play services report SUCCESS, and
 * otherwise shows a market-missing tip. When the info's isFcrose flag is set, dismissing finishes
 * every activity on the ActivityStack and the left icon is swapped; the "is_pop_update" flag is
 * written true on back press and false on pause.
 */
package com.calnobex.dashcam.UI.MyCenter.pages;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonbase.MvpBase.UIBase.ActivityStack;
import com.android.commonbase.Utils.Utils.EmailUtils;
import com.android.commonbase.utils.component.ComponentManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.calnobex.dashcam.Bean.APP.UpdateInfoBean;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.mvp.presenter.UpdateAppPresenter;
import com.calnobex.dashcam.common.log.ExceptionLogger;

/**
 * The presenter is typed as T, but every use below casts it to UpdateAppPresenter; a mismatch
 * raises ClassCastException, which the surrounding try blocks log instead of propagating.
 */
public class AppUpdatePresenter<T extends BasePresenter> extends BaseView<T> {

    private ImageView updateIcon;// app 图标
    private TextView currentVersion;// 当前版本
    private TextView latestVersion;// 最新版本
    private TextView remarkText;// 更新备注
    private UpdateInfoBean updateInfo;
    private Button updateButton;// 立即更新按钮

    public AppUpdatePresenter(Activity activity, Context context, boolean hasLoading) {
        super(activity, context, hasLoading);
    }

    @Override
    public void onClick(View v) {

        int i = v.getId();
        if (i == R.id.update_btn) {// 更新
            openMarket();

        }
    }

    @Override
    public void onBackPressed() {
        // Marks the popup as dismissed by the user; pause writes false to the same key, so the
        // stored value reflects whichever of the two ran last.
        ComponentManager.getInstance(getContext()).putBoolean("is_pop_update", true);
        dismissDialog();
        super.onBackPressed();
    }

    public void dismissDialog() {
        try {
            // The null check guards the isFcrose read; for a flagged update, all stacked
            // activities are finished before this one, so backing out leaves no screen of the app
            // behind.
            if (null != ((UpdateAppPresenter)presenter).getAppUpdateInfo() && ((UpdateAppPresenter)presenter).getAppUpdateInfo().isFcrose()) {
                ActivityStack.getInstance().finishAllActivities();
            }
            finishActivity();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void pause() {
        super.pause();
        try {
            ComponentManager.getInstance(getContext()).putBoolean("is_pop_update", false);
            // Repeats the flagged-update icon swap from bindUpdateInfo on every pause, after
            // resetting the popup flag.
            if (null != ((UpdateAppPresenter)presenter).getAppUpdateInfo() && ((UpdateAppPresenter)presenter).getAppUpdateInfo().isFcrose()) {
                dialogHelper.setLeftIcon(getContext().getResources().getDrawable(R.drawable.ic_business_support_increasing));
            }
        } catch (Exception e) {
        ExceptionLogger.logException(e);
         }

    }

    public void bindUpdateInfo() {
        try {

            updateInfo = ((UpdateAppPresenter)presenter).getAppUpdateInfo();

            currentVersion.setText("V" + EmailUtils.getVersionName(getContext()));
            // Both version labels get a leading "V"; the current one comes from the installed
            // package's version name.
            latestVersion.setText("V" + updateInfo.getVersionOutFormat());
            // 更新备注
            int index = updateInfo.getRemark().indexOf("<split>");
            // Only the text before the first "<split>" marker is shown; for example "Bug
            // fixes<split>Details" becomes "Bug fixes", and a remark without the marker is shown
            // whole. A null remark throws at indexOf and the catch logs it, leaving the remark
            // label unchanged.
            String remark = index >= 0 ? updateInfo.getRemark().substring(0, index) : updateInfo.getRemark();
            remarkText.setText(remark);
            if (updateInfo.isFcrose()) {
                dialogHelper.setLeftIcon(getContext().getResources().getDrawable(R.drawable.ic_business_support_increasing));
            }


        } catch (Exception e) {
          ExceptionLogger.logException(e);
        }
    }

    public void openMarket() {

        String mPackageName=getActivity().getPackageName();
        // setPackage pins the intent to the Play Store app, so if that app cannot handle it
        // startActivity throws ActivityNotFoundException and the same tip appears as when Play
        // services are missing.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getContext()) == ConnectionResult.SUCCESS) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mPackageName));
                intent.setPackage("com.android.vending");
                getActivity().startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                showErrorTip(getContext().getString(R.string.marketIsNotInstalled));
            }
        } else {//如果手机没有gms服务框架
            showErrorTip(getContext().getString(R.string.marketIsNotInstalled));
        }
    }


    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        dialogHelper.setTitle(getContext().getString(R.string.app_update_title));
        updateIcon = (ImageView) findTypedView(R.id.update_ic);
        currentVersion = (TextView) findTypedView(R.id.current_version_text);
        latestVersion = (TextView) findTypedView(R.id.latest_version_text);
        remarkText = (TextView) findTypedView(R.id.remark_text);
        updateButton = (Button) findTypedView(R.id.update_btn);
    }

    @Override
    public void initListener() {
        // The left control takes the same dismiss path as back, including the finish-all branch
        // for flagged updates, but without writing the popup flag.
        dialogHelper.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        // Clicks land in onClick, which acts only on the update_btn id.
        updateButton.setOnClickListener(this);
    }


}
