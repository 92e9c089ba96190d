/*
 * Lists the saved devices in a RecyclerView, with the device whose MAC matches the stored
 * "device_mac" moved to the top. Tapping a device's name opens its management screen, and tapping
 * elsewhere on a row makes that device the current one. The list is read from AppDataManager each
 * time pause() runs, and that call also creates the adapter on first use. The
 * "rxbus_wifiattach_app" bus event and both Wi-Fi callbacks only ask the adapter to refresh on the
 * UI thread. Switching devices writes the new MAC on a ThreadPoolManager worker, unless a download
 * is running, in which case a dialog is shown instead.
 */
package com.calnobex.dashcam.UI.MyCenter.pages;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.android.commonbase.core.listener.OnItemClickListener;
import com.android.commonbase.core.bus.RxBus;
import com.android.commonbase.utils.widget.dialog.DialogManager;
import com.calnobex.dashcam.Bean.APP.DeviceInfoBean;
import com.calnobex.dashcam.Data.Data.AppDataManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.MyDeviceManagementActivity;
import com.calnobex.dashcam.UI.MyCenter.adapter.DeviceListAdapter;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.firmware.ObjectListener;
import rx.Subscription;
import rx.functions.Action1;

import java.util.Iterator;
import java.util.List;

public class DeviceListPage<T extends BasePresenter> extends BaseView<T> implements OnItemClickListener {
   private RecyclerView deviceRecyclerView;
   /**
    * Null until the first pause(), so every refresh path below checks it before use.
    */
   private DeviceListAdapter deviceAdapter;
   private LinearLayout emptyLayout;
   private ImageView emptyIcon;
   private TextView emptyText;
   /**
    * Shown and hidden opposite to emptyLayout, so exactly one of the two is visible after pause().
    */
   private View listContainer;

   public DeviceListPage(Activity page, Context context, boolean isFullScreen) {
      super(page, context, isFullScreen);
      // The Boolean payload is ignored, so any attach event triggers a refresh. The callback
      // thread is not fixed here, which is why the adapter is touched only inside runOnUiThread.
      Subscription subscription = RxBus.getInstance().toObservable("rxbus_wifiattach_app", Boolean.class).subscribe(new Action1<Boolean>() {
         @Override
         public void call(Boolean connected) {
            DeviceListPage.this.getActivity().runOnUiThread(new Runnable() {
               @Override
               public void run() {
                  if (DeviceListPage.this.deviceAdapter != null) {
                     DeviceListPage.this.deviceAdapter.refresh();
                  }
               }
            });
         }
      });
      this.addSubscription(subscription);
   }

   @Override
   public void initView() {
      // The empty-state views have generic ids, so the icon and text are replaced just below with
      // device-specific ones.
      this.deviceRecyclerView = (RecyclerView)this.findTypedView(R.id.rv_my_device_mine);
      this.emptyLayout = (LinearLayout)this.findTypedView(R.id.layout_no_video);
      this.emptyIcon = (ImageView)this.findTypedView(R.id.iv_no_file_icon);
      this.emptyText = (TextView)this.findTypedView(R.id.tv_no_file_hint);
      this.listContainer = (View)this.findTypedView(R.id.layout_bottom);
      this.emptyIcon.setImageResource(R.mipmap.ic_global_none_device);
      this.emptyText.setText(this.getContext().getResources().getString(R.string.no_device));
      this.dialogHelper.setTitle(this.getContext().getString(R.string.manage_device));
   }

   @Override
   public void pause() {
      super.pause();

      try {
         if (this.deviceAdapter == null) {
            // Built once and reused, so later pauses only rebind it and replace its data.
            this.deviceAdapter = new DeviceListAdapter(this.getContext(), this.getActivity(), this.deviceRecyclerView);
         }

         this.deviceRecyclerView.setAdapter(this.deviceAdapter);
         this.deviceAdapter.setOnItemClickListener(this);
         List<DeviceInfoBean> deviceInfoList = AppDataManager.getInstance(this.getContext()).getDevieInfoList();
         // A null or empty list shows the empty layout, and the same list, null included, is still
         // passed to setDevices below.
         if (deviceInfoList != null && deviceInfoList.size() > 0) {
            this.emptyLayout.setVisibility(View.GONE);
            this.listContainer.setVisibility(View.VISIBLE);
            String currentMac = AppApplication.getInstance().getComponent().getString("device_mac");
            Iterator<DeviceInfoBean> iterator = deviceInfoList.iterator();

            // Move the currently selected device to the top of the list.
            while(iterator.hasNext()) {
               DeviceInfoBean deviceInfo = iterator.next();
               // TextUtils.equals treats two nulls as equal. Removing through the iterator before
               // add(0, …) avoids a ConcurrentModificationException, and the break is required
               // because the iterator is no longer valid once the list is changed. For example,
               // [A, B, C] with C current becomes [C, A, B]. The list from AppDataManager is
               // reordered in place.
               if (TextUtils.equals(deviceInfo.getMac(), currentMac)) {
                  iterator.remove();
                  deviceInfoList.add(0, deviceInfo);
                  break;
               }
            }
         } else {
            this.emptyLayout.setVisibility(View.VISIBLE);
            this.listContainer.setVisibility(View.GONE);
         }

         this.deviceAdapter.setDevices(deviceInfoList);
         this.deviceAdapter.refresh();
      } catch (Exception e) {
         // Any failure while binding is only logged, and the views keep whatever state they had
         // before.
         ExceptionLogger.logException(e);
      }

   }

   @Override
   public void initListener() {
   }

   @Override
   public void onItemClick(View v, final int position) {
      try {
         // The name area opens management for the tapped MAC, and a non-null result from that
         // screen also finishes this activity.
         if (v.getId() == R.id.item_device_name_container) {
            MyDeviceManagementActivity.launch(this.getActivity(), this.deviceAdapter.getItem(position).getMac(), false, new ObjectListener() {
               @Override
               public void accept(Object o) {
                  if (o != null) {
                     DeviceListPage.this.getActivity().finish();
                  }

               }
            });
         } else if (!AppApplication.getInstance().getComponent().getString("device_mac").equals(this.deviceAdapter.getItem(position).getMac())) {
            // Reached only when the tapped MAC differs from the stored one, so tapping the current
            // device does nothing. The spinner is posted to the UI thread before the worker
            // starts.
            this.getActivity().runOnUiThread(new Runnable() {
               @Override
               public void run() {
                  DeviceListPage.this.getTaskHelper().showLoading();
               }
            });
            // The worker reads getItem(position) again, so it uses whatever the adapter holds at
            // that moment rather than at the time of the tap.
            ThreadPoolManager.getInstance().execute(new Runnable() {
               @Override
               public void run() {
                  if (!AppApplication.getInstance().getDownloading()) {
                     // The stored MAC is changed first. The refresh then redraws the rows against
                     // it, and setWifiReady(true) follows.
                     AppApplication.getInstance().getComponent().putString("device_mac", DeviceListPage.this.deviceAdapter.getItem(position).getMac());
                     DeviceListPage.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                           DeviceListPage.this.deviceAdapter.refresh();
                        }
                     });
                     AppApplication.getInstance().setWifiReady(true);
                  } else {
                     // Created on the worker but shown only on the UI thread, and the MAC stays
                     // unchanged in this branch.
                     final DialogManager result = new DialogManager(DeviceListPage.this.getContext());
                     DeviceListPage.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                           result.showNonCancelableDialog("", DeviceListPage.this.getContext().getResources().getString(R.string.is_download_file_change_network_hint), DeviceListPage.this.getContext().getResources().getString(R.string.dialog_right_text)).showSafely();
                        }
                     });
                  }

                  // Posted after the refresh or dialog from the same worker thread, so those run
                  // before the spinner is hidden.
                  DeviceListPage.this.getActivity().runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                        DeviceListPage.this.hideLoading();
                     }
                  });
               }
            });
         }
      } catch (Exception e) {
         ExceptionLogger.logException(e);
      }

   }

   @Override
   public void onClick(View v) {
   }

   @Override
   public void initData() {
   }

   @Override
   public void onWifiConnected() {
      super.onWifiConnected();
      // Same guarded refresh as the bus event, because the adapter may not exist yet.
      this.getActivity().runOnUiThread(new Runnable() {
         @Override
         public void run() {
            if (DeviceListPage.this.deviceAdapter != null) {
               DeviceListPage.this.deviceAdapter.refresh();
            }
         }
      });
   }

   @Override
   public void onWifiDisconnected() {
      super.onWifiDisconnected();
      this.getActivity().runOnUiThread(new Runnable() {
         @Override
         public void run() {
            if (DeviceListPage.this.deviceAdapter != null) {
               DeviceListPage.this.deviceAdapter.refresh();
            }
         }
      });
   }
}
