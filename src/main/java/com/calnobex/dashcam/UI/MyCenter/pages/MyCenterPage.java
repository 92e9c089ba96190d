/*
 * Drives the personal-center screen. It shows either a guest panel with a combined login/register
 * label or the signed-in user's name and account, and it shows an upgrade badge when UpdateManager
 * reports an update. Both the login state and the badge are recomputed each time pause() runs, so
 * they reflect changes made in the screens this page opens. Each row tap opens a fixed activity.
 * The permission hint's visibility is decided once in initView from NotchUtils.
 */
package com.calnobex.dashcam.UI.MyCenter.pages;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.commonbase.MvpBase.UIBase.UiContext;
import com.android.commonbase.Utils.Utils.NotchUtils;
import com.android.commonbase.log.Logger;
import com.calnobex.dashcam.Bean.APP.UserInfoBean;
import com.calnobex.dashcam.Data.Data.AppDataManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.AboutActivity;
import com.calnobex.dashcam.UI.MyCenter.ExtensionActivity;
import com.calnobex.dashcam.UI.MyCenter.HelpCenterActivity;
import com.calnobex.dashcam.UI.MyCenter.LoginAndRegisterActivity;
import com.calnobex.dashcam.UI.MyCenter.MyAccountActivity;
import com.calnobex.dashcam.UI.MyCenter.MyDeviceActivity;
import com.calnobex.dashcam.UI.MyCenter.SettingActivity;
import com.calnobex.dashcam.UI.MyCenter.TravelTrackActivity;
import com.calnobex.dashcam.UI.MyCenter.UpdateActivity;
import com.calnobex.dashcam.UI.MyCenter.upgrade.UpdateManager;
import com.calnobex.dashcam.UI.RoadBook.RoadBookListActivity;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.analytics.Analytics;

public class MyCenterPage<T extends BasePresenter> extends BaseView<T> implements UiContext {
   private TextView userAccountText;
   private TextView userNameText;
   private LinearLayout guestLayout;
   private LinearLayout userLayout;
   private LinearLayout permissionHintLayout;
   private ImageView upgradeBadge;

   public MyCenterPage(Activity page, Context context, boolean isFullScreen) {
      super(page, context, isFullScreen);
   }

   /**
    * Visibility comes directly from UpdateManager.hasUpdate(), with no caching on this page.
    */
   private void updateUpgradeBadge() {
      if (UpdateManager.getInstance(this.getContext()).hasUpdate()) {
         this.upgradeBadge.setVisibility(View.VISIBLE);
      } else {
         this.upgradeBadge.setVisibility(View.GONE);
      }
   }

   /**
    * Exactly one of the guest and user layouts is visible afterwards. If anything throws, the
    * trace is only printed and both keep their previous visibility.
    */
   private void updateLoginState() {
      try {
         if (this.isUserLoggedIn()) {
            this.updateUserInfo();
            this.guestLayout.setVisibility(View.GONE);
            this.userLayout.setVisibility(View.VISIBLE);
         } else {
            this.guestLayout.setVisibility(View.VISIBLE);
            this.userLayout.setVisibility(View.GONE);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Expects getUserInfo() to return a bean whenever the user is logged in. A null bean would
    * throw here and be caught by updateLoginState.
    */
   private void updateUserInfo() {
      UserInfoBean userInfo = AppDataManager.getInstance(this.getContext()).getUserInfo();
      this.userNameText.setText(userInfo.getUserName());
      this.userAccountText.setText(userInfo.getUserAccount());
   }

   @Override
   public void initView() {
      this.userNameText = (TextView)this.getView(R.id.tv_user_name);
      this.userAccountText = (TextView)this.getView(R.id.tv_user_account);
      this.guestLayout = (LinearLayout)this.getView(R.id.layout_guest);
      this.userLayout = (LinearLayout)this.getView(R.id.layout_user);
      this.upgradeBadge = (ImageView)this.getView(R.id.iv_upgrade_badge);
      // The label is built as "<login>/<register>" from two separate string resources.
      this.setViewText(R.id.tv_login, this.getContext().getString(R.string.user_login) + "/" + this.getContext().getResources().getString(R.string.register));
      // Looked up with findTypedView rather than getView, and null-checked below because the
      // layout may not contain it.
      this.permissionHintLayout = (LinearLayout)this.findTypedView(R.id.layout_permission_hint);

      try {
         // Any exception from the notch check is logged, and the hint keeps its layout-defined
         // visibility.
         if (NotchUtils.hasNotch(this.getActivity(), this.getContext())) {
            if (this.permissionHintLayout != null) {
               this.permissionHintLayout.setVisibility(View.VISIBLE);
            }
         } else if (this.permissionHintLayout != null) {
            this.permissionHintLayout.setVisibility(View.GONE);
         }
      } catch (Exception e) {
         Logger.logException(e);
      }

   }

   @Override
   public void pause() {
      super.pause();
      this.updateLoginState();
      this.updateUpgradeBadge();
   }

   @Override
   public void initListener() {
      // Every listed view routes to this page's onClick, so each id here must exist in the layout
      // and needs a matching case there.
      this.getView(R.id.iv_setting).setOnClickListener(this);
      this.getView(R.id.layout_user).setOnClickListener(this);
      this.getView(R.id.tv_login).setOnClickListener(this);
      this.getView(R.id.layout_track).setOnClickListener(this);
      this.getView(R.id.layout_my_device).setOnClickListener(this);
      this.getView(R.id.layout_road_book).setOnClickListener(this);
      this.getView(R.id.layout_help).setOnClickListener(this);
      this.getView(R.id.layout_update).setOnClickListener(this);
      this.getView(R.id.layout_about).setOnClickListener(this);
      this.getView(R.id.layout_extension).setOnClickListener(this);
   }

   @Override
   public void onClick(View v) {
      // Taps flagged by isRapidClick are dropped entirely, before any navigation.
      if (!this.isRapidClick()) {
         switch (v.getId()) {
            case R.id.iv_setting:
               this.openActivity(SettingActivity.class);
               break;
            case R.id.layout_user:
               this.openActivity(MyAccountActivity.class);
               break;
            case R.id.tv_login:
               this.openActivity(LoginAndRegisterActivity.class);
               // The login tap also records an analytics event after the activity is opened.
               Analytics.trackLoginClick();
               break;
            case R.id.layout_track:
               this.openActivity(TravelTrackActivity.class);
               break;
            case R.id.layout_my_device:
               this.openActivity(MyDeviceActivity.class);
               break;
            case R.id.layout_road_book:
               this.openActivity(RoadBookListActivity.class);
               break;
            case R.id.layout_about:
               this.openActivity(AboutActivity.class);
               break;
            case R.id.layout_update:
               this.openActivity(UpdateActivity.class);
               break;
            case R.id.layout_extension:
               this.openActivity(ExtensionActivity.class);
               break;
            case R.id.layout_help:
               // Unlike the other rows, help is opened through its own launch method with 1000. It
               // also sets the application's notify-shown flag and records an analytics event.
               HelpCenterActivity.launch(this.getContext(), 1000);
               AppApplication.getInstance().setNotifyShown(true);
               Analytics.trackHelpClick();
         }
      }

   }

   @Override
   public void initData() {
   }

   /**
    * Wi-Fi changes have no effect on this page, and super is not called in either callback.
    */
   @Override
   public void onWifiConnected() {
   }

   @Override
   public void onWifiDisconnected() {
   }
}
