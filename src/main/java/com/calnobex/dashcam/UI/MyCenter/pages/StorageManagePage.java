/*
 * Shows how much local storage one device's resources take in classify categories 0, 1 and 2 and
 * in total. It lets the user delete one category, delete all of the device's data, or open device
 * settings. loadDevice reads the resources on a ThreadPoolManager worker and rebuilds the category
 * lists and byte sums under a lock on the page. It then writes the formatted sizes on the UI
 * thread, and pause() and refreshFileList() repeat this for the stored currentMac.
 * isCurrentDeviceActive is written by two RxBus subscriptions and by loadDevice, and it gates both
 * the settings screen and delete-all. Deletions go through the presenter cast to
 * DeviceDeletePresenter.
 */
package com.calnobex.dashcam.UI.MyCenter.pages;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.commonbase.Utils.Utils.FileUtils;
import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.android.commonbase.utils.widget.dialog.CommonDialog;
import com.android.commonbase.utils.widget.dialog.DialogBuilder;
import com.android.commonbase.utils.widget.dialog.DialogManager;
import com.android.commonbase.core.bus.RxBus;
import com.calnobex.dashcam.Bean.APP.DeviceInfoBean;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Data.Data.AppDataManager;
import com.calnobex.dashcam.Data.Data.DeviceDataManager;
import com.calnobex.dashcam.Data.Data.Remote.DeviceRemoteData;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.Other.Download.DownloadManager;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Device.DeviceSet.DeviceSetActivity;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.helper.WifiHelper;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.mvp.DeviceDeletePresenter;
import com.calnobex.dashcam.firmware.LifecycleListener;
import com.calnobex.dashcam.firmware.ObjectListener;
import rx.Subscription;
import rx.functions.Action1;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StorageManagePage<T extends BasePresenter> extends BaseView<T> {
   private LinearLayout deviceSettingsLayout;
   private LinearLayout deleteAllLayout;
   private TextView sizeHeaderText;
   private TextView totalSizeText;
   private TextView category0SizeText;
   private TextView category1SizeText;
   private TextView category2SizeText;
   private ImageView category0Button;
   private ImageView category1Button;
   private ImageView category2Button;
   /**
    * Byte counts that include only resources whose local file exists. formatSize turns them into
    * binary units.
    */
   private double totalSize;
   private double category0Size;
   private double category1Size;
   private double category2Size;
   /**
    * Empty until loadDevice runs, so pause() skips reloading until then.
    */
   private String currentMac;
   private List<ResourceBean> allResources;
   /**
    * Created on first load, then cleared and refilled in place by each later load rather than
    * replaced.
    */
   private List<ResourceBean> category0Files;
   private List<ResourceBean> category1Files;
   private List<ResourceBean> category2Files;
   /**
    * Whichever of the two subscriptions or loadDevice writes last decides this value.
    */
   private boolean isCurrentDeviceActive = false;
   /**
    * Receives "" when the settings screen returns a non-null result, just before this activity is
    * finished.
    */
   private ObjectListener resultCallback;

   public StorageManagePage(Activity page, Context context, boolean isFullScreen, ObjectListener resultCallback) {
      super(page, context, isFullScreen);
      // The payload is ignored. On a worker thread the page counts as active only when a download
      // is running and the Wi-Fi BSSID equals the stored "device_mac". An empty BSSID always gives
      // false.
      Subscription subscription = RxBus.getInstance().toObservable("rxbus_wifiattach_app", Boolean.class).subscribe(new Action1<Boolean>() {
         @Override
         public void call(Boolean connected) {
            ThreadPoolManager.getInstance().execute(new Runnable() {
               @Override
               public void run() {
                  WifiHelper wifiHelper = new WifiHelper(StorageManagePage.this.getContext());
                  if (TextUtils.isEmpty(wifiHelper.getBssid())) {
                     StorageManagePage.this.isCurrentDeviceActive = false;
                  } else {
                     StorageManagePage.this.isCurrentDeviceActive = AppApplication.getInstance().getDownloading() && wifiHelper.getBssid().equals(AppApplication.getInstance().getComponent().getString("device_mac"));
                  }

               }
            });
         }
      });
      // The device-attach event copies its payload directly into the flag, without checking the
      // MAC.
      Subscription subscription1 = RxBus.getInstance().toObservable("rxbus_wifiattach_device", Boolean.class).subscribe(new Action1<Boolean>() {
         @Override
         public void call(Boolean connected) {
            StorageManagePage.this.isCurrentDeviceActive = connected;
         }
      });
      this.addSubscription(subscription);
      this.addSubscription(subscription1);
      this.resultCallback = resultCallback;
   }

   /**
    * Uses 1024-based thresholds and two decimals, with the separator following the default locale.
    * For example, 1572864 / 1048576 = 1.5 gives "1.50M", 1023.7 is cut to "1023B", and zero or
    * below gives "0B". NaN fails every comparison and yields "".
    */
   private String formatSize(double size) {
      StringBuffer buffer = new StringBuffer();

      try {
         DecimalFormat df = new DecimalFormat("##0.00");
         // 1024 cubed, followed by 1024 squared and 1024.
         double G = 1.073741824E9D;
         double M = 1048576.0D;
         double K = 1024.0D;
         if (size >= G) {
            buffer.append(df.format(size / G));
            buffer.append("G");
         } else if (size >= M) {
            buffer.append(df.format(size / M));
            buffer.append("M");
         } else if (size >= K) {
            buffer.append(df.format(size / K));
            buffer.append("K");
         } else if (size < K) {
            if (size <= 0.0D) {
               buffer.append("0B");
            } else {
               buffer.append((int)size);
               buffer.append("B");
            }
         }
      } catch (Exception e) {
         ExceptionLogger.logException(e);
      }

      return buffer.toString();
   }

   @Override
   public void initView() {
      this.deviceSettingsLayout = (LinearLayout)this.findTypedView(R.id.layout_device_settings);
      this.deleteAllLayout = (LinearLayout)this.findTypedView(R.id.layout_delete_all);
      this.sizeHeaderText = (TextView)this.findTypedView(R.id.tv_size_header);
      this.totalSizeText = (TextView)this.findTypedView(R.id.tv_total_size);
      this.category0SizeText = (TextView)this.findTypedView(R.id.tv_category_0_size);
      this.category1SizeText = (TextView)this.findTypedView(R.id.tv_category_1_size);
      this.category2SizeText = (TextView)this.findTypedView(R.id.tv_category_2_size);
      this.category0Button = (ImageView)this.findTypedView(R.id.iv_category_0_edit_button);
      this.category1Button = (ImageView)this.findTypedView(R.id.iv_category_1_edit_button);
      this.category2Button = (ImageView)this.findTypedView(R.id.iv_category_2_edit_button);
   }

   @Override
   public void pause() {
      super.pause();
      // Reloads sizes for the last device shown, so deletions made elsewhere appear the next time
      // pause() runs.
      if (!TextUtils.isEmpty(this.currentMac)) {
         this.loadDevice(this.currentMac);
      }

   }

   @Override
   public void initListener() {
      this.deviceSettingsLayout.setOnClickListener(this);
      this.deleteAllLayout.setOnClickListener(this);
      this.category0Button.setOnClickListener(this);
      this.category1Button.setOnClickListener(this);
      this.category2Button.setOnClickListener(this);
   }

   public void refreshFileList() {
      // When currentMac is empty, loadDevice only clears the title and re-renders the previous
      // sizes.
      this.loadDevice(this.currentMac);
      // True when the last sync happened less than a minute ago.
      boolean isFirst = true;
      // For example, a last sync 30 s ago keeps isFirst true, while 90 s ago (≥ 60000 ms) makes it
      // false.
      if (System.currentTimeMillis() - AppApplication.getInstance().getLastSyncTime() >= 60000L) {
         isFirst = false;
      }

      // Cleared before syncing. An immediate second call would then measure from zero, see a huge
      // elapsed time and pass false, unless the time is set again in between.
      AppApplication.getInstance().setLastSyncTime(0L);
      // A remote sync is requested only while downloading, and its lifecycle callbacks are left
      // empty.
      if (this.appApplication.getDownloading()) {
         DeviceRemoteData.getInstance().syncFileList(new LifecycleListener() {
            @Override
            public void onOpen() {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onClose() {
            }
         }, isFirst);
      }
   }

   /**
    * Prefers the name from the device settings and otherwise falls back to the MAC with colons
    * removed. For example, "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF". A null bean or missing
    * settings object gives "", even when a MAC exists.
    */
   public String getDeviceDisplayName(DeviceInfoBean deviceInfoBean) {
      String deviceName = "";

      try {
         if (deviceInfoBean != null && deviceInfoBean.getDeviceSetInfoBean() != null) {
            if (!TextUtils.isEmpty(deviceInfoBean.getDeviceSetInfoBean().getDeviceName())) {
               deviceName = deviceInfoBean.getDeviceSetInfoBean().getDeviceName();
            } else {
               String mac = deviceInfoBean.getMac();
               if (mac != null) {
                  deviceName = mac.replace(":", "");
               }
            }
         }
      } catch (Exception e) {
         ExceptionLogger.logException(e);
      }

      return deviceName;
   }

   public void hideLists() {
      this.deviceSettingsLayout.setVisibility(View.GONE);
      this.deleteAllLayout.setVisibility(View.GONE);
   }

   @Override
   public void initData() {
   }

   @Override
   public void onClick(View v) {
      try {
         // Taps flagged by isRapidClick are dropped. Ids 0–2 delete one category and delete-all
         // uses type 3.
         if (this.isRapidClick()) {
            return;
         }

         switch (v.getId()) {
            case R.id.iv_category_0_edit_button:
               this.showDeleteDialog(0);
               break;
            case R.id.iv_category_1_edit_button:
               this.showDeleteDialog(1);
               break;
            case R.id.iv_category_2_edit_button:
               this.showDeleteDialog(2);
               break;
            case R.id.layout_device_settings:
               try {
                  // Settings open only for the active device. Snapshot, emergency snapshot and
                  // pending resource downloads are checked in that order, and the first one that
                  // holds shows its tip and stops.
                  if (this.isCurrentDeviceActive) {
                     boolean isSnapshot = this.appApplication.getComponent().getBoolean("is_snapshot");
                     boolean is_emr_snapshot = this.appApplication.getComponent().getBoolean("is_emr_snapshot");
                     if (isSnapshot) {
                        this.showErrorTip(this.getContext().getResources().getString(R.string.snapshot_loading));
                        return;
                     }

                     if (is_emr_snapshot) {
                        this.showErrorTip(this.getContext().getResources().getString(R.string.emr_snapshot_loading));
                        return;
                     }

                     if (DownloadManager.getInstance().hasResourceDownloads()) {
                        this.showErrorTip(this.getContext().getResources().getString(R.string.have_download_please_try_later));
                        return;
                     }

                     DeviceSetActivity.start(this.getContext(), new ObjectListener() {
                        @Override
                        public void accept(Object o) {
                           if (o != null) {
                              if (StorageManagePage.this.resultCallback != null) {
                                 StorageManagePage.this.resultCallback.accept("");
                              }

                              StorageManagePage.this.getActivity().finish();
                           }

                        }
                     });
                  } else {
                     // From a click handler runOnUiThread runs at once, so this shows the
                     // unavailable-function dialog directly.
                     final DialogManager dialog = new DialogManager(this.getContext());
                     this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                           dialog.showNonCancelableDialog("", StorageManagePage.this.getContext().getResources().getString(R.string.conn_device_function_unavailable), StorageManagePage.this.getContext().getResources().getString(R.string.dialog_right_text)).showSafely();
                        }
                     });
                  }
               } catch (Exception e) {
                  ExceptionLogger.logException(e);
               }
               break;
            case R.id.layout_delete_all:
               this.showDeleteDialog(3);
         }
      } catch (Exception e) {
         ExceptionLogger.logException(e);
      }

   }

   public void showDeleteDialog(final int type) {
      try {
         // Delete-all on the active device only shows a hint dialog and deletes nothing.
         // Single-category deletes are still allowed in that state.
         if (this.isCurrentDeviceActive && type == 3) {
            this.getActivity().runOnUiThread(new Runnable() {
               @Override
               public void run() {
                  StorageManagePage.this.buildRequest("", StorageManagePage.this.getContext().getResources().getString(R.string.wifi_delete_device_hint), StorageManagePage.this.getContext().getResources().getString(R.string.dialog_right_text)).showSafely();
               }
            });
            return;
         }

         String msg = null;
         if (type == 3) {
            msg = this.getContext().getResources().getString(R.string.query_delete_device);
         } else {
            msg = this.getContext().getResources().getString(R.string.query_delete_category);
         }

         String noCaption = this.getContext().getResources().getString(R.string.no_cancel);
         String yesCaption = this.getContext().getResources().getString(R.string.delete);
         String tips = "";
         // The title is empty and the right button confirms. Nothing is deleted unless it is
         // pressed.
         CommonDialog msgDialog = this.queryByParams(tips, msg, noCaption, yesCaption);
         msgDialog.setRightCallback(new CommonDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(int button, DialogBuilder self) {
               self.dismiss();
               switch (type) {
                  // Passes the category list as it is at the moment of confirmation, after any
                  // reload in between.
                  case 0:
                     ((DeviceDeletePresenter)StorageManagePage.this.presenter).deleteResourcesByMac(StorageManagePage.this.currentMac, StorageManagePage.this.category0Files);
                     break;
                  case 1:
                     ((DeviceDeletePresenter)StorageManagePage.this.presenter).deleteResourcesByMac(StorageManagePage.this.currentMac, StorageManagePage.this.category1Files);
                     break;
                  case 2:
                     ((DeviceDeletePresenter)StorageManagePage.this.presenter).deleteResourcesByMac(StorageManagePage.this.currentMac, StorageManagePage.this.category2Files);
                     break;
                  case 3:
                     // Downloads are cancelled first. Then every resource for the MAC, including
                     // classifies outside 0–2, is deleted, then the device's data, and finally
                     // setWifiReady(true) runs.
                     DownloadManager.getInstance().cancelAllDownloads();
                     ((DeviceDeletePresenter)StorageManagePage.this.presenter).deleteResourcesByMac(StorageManagePage.this.currentMac, StorageManagePage.this.allResources);
                     ((DeviceDeletePresenter)StorageManagePage.this.presenter).deleteDeviceData(StorageManagePage.this.currentMac);
                     AppApplication.getInstance().setWifiReady(true);
               }

            }
         });
         msgDialog.setLeftCallback(new CommonDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(int button, DialogBuilder self) {
               self.dismiss();
            }
         });
         msgDialog.showSafely();
      } catch (Exception e) {
         ExceptionLogger.logException(e);
      }

   }

   public void loadDevice(final String mac) {
      try {
         // currentMac and the title are set on the calling thread, and only the resource scan runs
         // on the worker.
         this.currentMac = mac;
         DeviceInfoBean devieInfo = null;
         if (!TextUtils.isEmpty(mac)) {
            devieInfo = AppDataManager.getInstance(this.getContext()).getDevieInfo(mac);
         }

         this.dialogHelper.setTitle(this.getDeviceDisplayName(devieInfo));
         ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
               // Computed outside the lock, and it is false for a null MAC or when no download is
               // running.
               StorageManagePage.this.isCurrentDeviceActive = AppApplication.getInstance().getDownloading() && mac != null && mac.equals(AppApplication.getInstance().getComponent().getString("device_mac"));
               // The lock keeps two overlapping loads from interleaving the clear-and-fill of the
               // shared lists and sums. The UI update below reads the sums after leaving it.
               synchronized (StorageManagePage.this) {
               // With an empty MAC this block is skipped, so the previous lists and sums stay and
               // are rendered again.
               if (!TextUtils.isEmpty(mac)) {
                  StorageManagePage.this.allResources = DeviceDataManager.getInstance().getAlbumStorageData(3, mac);
                  // Each category list is created once and then cleared in place on later loads.
                  if (StorageManagePage.this.category0Files == null) {
                     StorageManagePage.this.category0Files = new ArrayList<>();
                  } else {
                     StorageManagePage.this.category0Files.clear();
                  }

                  if (StorageManagePage.this.category1Files == null) {
                     StorageManagePage.this.category1Files = new ArrayList<>();
                  } else {
                     StorageManagePage.this.category1Files.clear();
                  }

                  if (StorageManagePage.this.category2Files == null) {
                     StorageManagePage.this.category2Files = new ArrayList<>();
                  } else {
                     StorageManagePage.this.category2Files.clear();
                  }

                  StorageManagePage.this.totalSize = 0.0D;
                  StorageManagePage.this.category0Size = 0.0D;
                  StorageManagePage.this.category1Size = 0.0D;
                  StorageManagePage.this.category2Size = 0.0D;
                  Iterator<ResourceBean> iterator = StorageManagePage.this.allResources.iterator();

                  // Only files that exist locally count towards the sizes.
                  while(iterator.hasNext()) {
                     ResourceBean resource = iterator.next();
                     // Resources with a classify other than 0, 1 or 2 remain in allResources, so
                     // delete-all covers them, but they appear in no category and not in the
                     // total.
                     if (resource.getClassify() == 0) {
                        StorageManagePage.this.category0Files.add(resource);
                        // Every resource is listed, but only those with an existing local file add
                        // to the size. For example, three 10 MB files in category 1 with one
                        // missing give a list of 3 and "20.00M".
                        if (FileUtils.exists(resource.getOriginalUrlLocal())) {
                           StorageManagePage.this.category0Size += resource.getOriginalSize();
                        }
                     } else if (resource.getClassify() == 1) {
                        StorageManagePage.this.category1Files.add(resource);
                        if (FileUtils.exists(resource.getOriginalUrlLocal())) {
                           StorageManagePage.this.category1Size += resource.getOriginalSize();
                        }
                     } else if (resource.getClassify() == 2) {
                        StorageManagePage.this.category2Files.add(resource);
                        if (FileUtils.exists(resource.getOriginalUrlLocal())) {
                           StorageManagePage.this.category2Size += resource.getOriginalSize();
                        }
                     }
                  }

                  // The total is the sum of the three category sums, so it never includes other
                  // classifies.
                  StorageManagePage.this.totalSize = StorageManagePage.this.category0Size + StorageManagePage.this.category1Size + StorageManagePage.this.category2Size;
               }
               }

               // Sizes are formatted and shown on the UI thread after the lock is released.
               StorageManagePage.this.getActivity().runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                     StorageManagePage.this.totalSizeText.setText(StorageManagePage.this.formatSize(StorageManagePage.this.totalSize));
                     StorageManagePage.this.category0SizeText.setText(StorageManagePage.this.formatSize(StorageManagePage.this.category0Size));
                     StorageManagePage.this.category1SizeText.setText(StorageManagePage.this.formatSize(StorageManagePage.this.category1Size));
                     StorageManagePage.this.category2SizeText.setText(StorageManagePage.this.formatSize(StorageManagePage.this.category2Size));
                  }
               });
            }
         });
      } catch (Exception e) {
         ExceptionLogger.logException(e);
      }

   }

   @Override
   public void onWifiConnected() {
      super.onWifiConnected();
   }

   @Override
   public void onWifiDisconnected() {
      super.onWifiDisconnected();
   }
}
