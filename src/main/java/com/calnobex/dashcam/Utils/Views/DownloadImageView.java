/*
 * Thumbnail cell that stacks inflated overlays over an image and drives a three-state download
 * control. showDownloadable, showDownloading and showDownloaded each choose which of three buttons
 * inside progressContainer is visible and set the downloading flag. A tap calls startDownload,
 * which records the resource and runs checkDownloadConditions. For click position 1, a worker
 * thread asks DeviceHandle to stop recording and posts codes 1002 to 1006 to handler. The handler
 * manages a progress dialog on its looper thread and, on 1002, hands currentResource to
 * DownloadManager. Other positions start the download directly, and every constructor runs
 * initViews, which creates all the views the other methods use.
 */
package com.calnobex.dashcam.Utils.Views;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.android.commonbase.utils.widget.dialog.DialogManager;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.Other.Download.DownloadManager;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.helper.MediaUtils;
import com.calnobex.dashcam.helper.WifiHelper;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.device.request.DeviceHandle;
import com.calnobex.dashcam.device.request.DialogUtils;
import com.calnobex.dashcam.config.ProtocolCodes;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadImageView extends RelativeLayout implements View.OnClickListener{

	private RoundProgressBar progressBar;

	private ImageView screenTypeIcon;
	private ImageView imageView;
	private LinearLayout progressRow;
	private TextView durationText;

	private FrameLayout downloadingLayout;
	private FrameLayout downloadButton;
	private FrameLayout downloadedButton;
	private View progressContainer;
	private View imageLayout;
	private View typeLayout;
	private View dateLayout;

	private TextView dateText;
	private ImageView dateIcon;
	private View selectView;
	private View disconnectView;

	/**
	 * Kept from the constructor and cast to Activity by several calls, so the view must be built
	 * with an Activity context.
	 */
	private Context context;
	/**
	 * Each instance owns its own pool of 10 threads, created only when a task is submitted. Local
	 * video durations are read on the shared ThreadPoolManager pool instead.
	 */
	private ExecutorService executor =  Executors.newFixedThreadPool(10);

	private DialogManager dialogHelper;
	/**
	 * Stays -1 until setClickPosition is called; only the value 1 turns on the extra checks in
	 * checkDownloadConditions and the device stop sequence in startDownload.
	 */
	private int clickPosition = -1;
	// 正在下载中
	private boolean downloading = false;

	/**
	 * Set by startDownload and showDownloaded, and read by message 1002, which downloads it only
	 * while clickPosition is 1.
	 */
	private ResourceBean currentResource;

	public DownloadImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}
	
	public DownloadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}
	
	public DownloadImageView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	/**
	 * Creates the DialogManager on first use and then reuses it, so messages 1003 and 1006 show
	 * the same dialog that 1002, 1004 and 1005 dismiss.
	 */
	private DialogManager getDialogFactory() {
		if (this.dialogHelper == null) {
			this.dialogHelper = new DialogManager(this.context);
		}
		return this.dialogHelper;
	}

	/**
	 * Returns true only when the device time check passes, the device is initialized, the phone's
	 * Wi-Fi BSSID equals the stored device_mac and, for position 1, no blocking flag is set.
	 * Example: position 0 on the device's network reaches true; off that network every position
	 * falls through to the final false.
	 */
	private boolean checkDownloadConditions() {
		try {
			boolean downloadState = false;
			boolean emrSnapshot = false;
			boolean snapshot = false;
			boolean isInitDevices = false;
			boolean isCheckDeviceTime = true;
			String currentWifiMac = (new WifiHelper(this.context)).getBssid();
			String deviceMac = AppApplication.getInstance().getComponent().getString("device_mac");
			downloadState = DownloadManager.getInstance().isDownloading();
			isInitDevices = AppApplication.getInstance().getComponent().getBoolean("is_initdevice");
			// The device time check runs first, and a failure returns false before any network or
			// flag test.
			isCheckDeviceTime = DialogUtils.checkDeviceTime((Activity) this.context, this.context, 103, null);
			if (!isCheckDeviceTime) {
				return false;
			}
			// currentWifiMac is tested for null so equals is never called on null; a mismatch or
			// an uninitialized device skips the block and ends at the final false.
			if (isInitDevices && currentWifiMac != null && currentWifiMac.equals(deviceMac)) {
				if (isInitDevices && downloadState && this.clickPosition == 1) {
					DialogUtils.showDownloadingTip((Activity) this.context, this.context);
					return false;
				}
				emrSnapshot = AppApplication.getInstance().getComponent().getBoolean("is_emr_snapshot");
				snapshot = AppApplication.getInstance().getComponent().getBoolean("is_snapshot");
				// A file-list sync blocks position 1 without showing any tip.
				if (AppApplication.getInstance().getComponent().getBoolean("is_sync_filelist") && this.clickPosition == 1) {
					return false;
				}
				if (emrSnapshot && this.clickPosition == 1) {
					DialogUtils.showEmrSnapshotTip((Activity) this.context, this.context);
					return false;
				}
				if (snapshot && this.clickPosition == 1) {
					DialogUtils.showSnapshotTip((Activity) this.context, this.context);
					return false;
				}
				// When is_show_moviedownloadtoast is false, the tip is shown and this call returns
				// false. Confirming runs the same device stop sequence as startDownload, and
				// because currentResource was already set, message 1002 still downloads it.
				if (!AppApplication.getInstance().getComponent().getBoolean("is_show_moviedownloadtoast") && this.clickPosition == 1) {
					DialogUtils.showMovieDownloadTip((Activity) this.context, this.context, new DialogUtils.DeviceActionCallback() {
						public void onConfirm(boolean ac) {
							ThreadPoolManager.getInstance().execute( new Runnable() {
								public void run() {
									try {
										DownloadImageView.this.handler.sendEmptyMessage(1003);
										int enentCode = DeviceHandle.getInstance().getStopRecordCodeSimple();
										if (enentCode == ProtocolCodes.eventCode1004) {
											DownloadImageView.this.handler.sendEmptyMessage(1004);
											DownloadImageView.this.handler.sendEmptyMessage(1006);
											enentCode = DeviceHandle.getInstance().getStopCode();
										}
										if (enentCode == ProtocolCodes.eventCode1001
												|| enentCode == ProtocolCodes.eventCode1002) {
											DownloadImageView.this.handler.sendEmptyMessage(1002);
										} else {
											DownloadImageView.this.handler.sendEmptyMessage(1005);
										}
										DownloadImageView.this.handler.sendEmptyMessage(1004);
									} catch (Exception e) {
										DownloadImageView.this.handler.sendEmptyMessage(1004);
										ExceptionLogger.log(e);
									}
								}
							});
						}
						public void onCancel() {}
					});
					return false;
				}
				return true;
			}
		} catch (Exception e) {
			ExceptionLogger.log(e);
			return false;
		}
		return false;
	}

	/**
	 * On position 1 the bean passed here is recorded as currentResource, which message 1002
	 * downloads.
	 */
	private void startDownload(final ResourceBean bean) {
		// Assigned before the checks run, because the confirm path of the movie-download tip
		// reaches message 1002 after this method has already returned false.
		this.currentResource = bean;
		if (!checkDownloadConditions()) {
			return;
		}
		if (this.clickPosition == 1) {
			// 先切换设备模式，结果通过 handler 处理
			ThreadPoolManager.getInstance().execute(new Runnable() {
				public void run() {
					try {
						DownloadImageView.this.handler.sendEmptyMessage(1003);
						// Trace: 1003 shows an empty dialog. If the first stop reports
						// eventCode1004, the dialog is reshown with the downloading text (1006)
						// and getStopCode is asked. A final eventCode1001 or eventCode1002 posts
						// 1002 and the download starts; any other code posts 1005, the
						// connect-failed tip. 1004 then dismisses the dialog on every path,
						// including an exception.
						int enentCode = DeviceHandle.getInstance().getStopRecordCodeSimple();
						if (enentCode == ProtocolCodes.eventCode1004) {
							DownloadImageView.this.handler.sendEmptyMessage(1004);
							DownloadImageView.this.handler.sendEmptyMessage(1006);
							enentCode = DeviceHandle.getInstance().getStopCode();
						}
						if (enentCode == ProtocolCodes.eventCode1001
								|| enentCode == ProtocolCodes.eventCode1002) {
							DownloadImageView.this.handler.sendEmptyMessage(1002);
						} else {
							DownloadImageView.this.handler.sendEmptyMessage(1005);
						}
						DownloadImageView.this.handler.sendEmptyMessage(1004);
					} catch (Exception e) {
						DownloadImageView.this.handler.sendEmptyMessage(1004);
						ExceptionLogger.log(e);
					}
				}
			});
			return;
		}
		// Positions other than 1 switch straight to the downloading state without touching device
		// recording.
		showDownloading(bean);
		DownloadManager.getInstance().startDownload(bean, true, true);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the view, so the
	 * cases below run on the main thread when the view is built there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				// obj is the boxed Integer posted by setVieoTimeFromLocal, passed unchanged to
				// MediaUtils.formatDuration.
				int duration = (Integer) msg.obj;
				DownloadImageView.this.durationText.setText(MediaUtils
						.formatDuration(duration));
				break;
			case 1002:
				DownloadImageView.this.getDialogFactory().dismiss();
				// Nothing is downloaded if no resource was recorded or the position changed
				// away from 1 in the meantime.
				if (DownloadImageView.this.currentResource != null
						&& DownloadImageView.this.clickPosition == 1) {
					// This flag is set only on this device-stop path; the direct path in
					// startDownload leaves it untouched.
					AppApplication.getInstance().getComponent().putBoolean("is_down_original", true);
					DownloadImageView.this.showDownloading(DownloadImageView.this.currentResource);
					DownloadManager.getInstance().startDownload(DownloadImageView.this.currentResource, true, true);
				}
				break;
			case 1003:
				// Shows the dialog with an empty message; 1006 reuses the same dialog with the
				// downloading text.
				DownloadImageView.this.getDialogFactory().setMessage("").show();
				break;
			case 1004:
				DownloadImageView.this.getDialogFactory().dismiss();
				break;
			case 1005:
				DownloadImageView.this.getDialogFactory().dismiss();
				DialogUtils.showConnectFailedTip((Activity) DownloadImageView.this.context,
						DownloadImageView.this.context);
				break;
			case 1006:
				DownloadImageView.this.getDialogFactory().setMessage(DownloadImageView.this.context.getResources().getString(R.string.downloading)).show();
				break;
			}
		};
	};

	public void showDownloadable(final ResourceBean bean) {
		this.progressContainer.setVisibility(View.VISIBLE);
		this.downloadedButton.setVisibility(View.GONE);
		this.downloadingLayout.setVisibility(View.GONE);
		this.downloadButton.setVisibility(View.VISIBLE);
		this.downloading = false;
		// The listener is replaced on each call and captures this bean.
		this.downloadButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DownloadImageView.this.startDownload(bean);
			}
		});
	}
	
	public boolean getCurrentDownloadStatus(){
		return this.downloading;
	}
	
	public View getDisConnectView(){
		return this.disconnectView;
	}
	
	public ImageView getImageView(){
		return this.imageView;
	}

	public View getSelectView(){
		return this.selectView;
	}
	
	public void showDownloading(final ResourceBean bean) {
		this.progressContainer.setVisibility(View.VISIBLE);
		this.downloadedButton.setVisibility(View.GONE);
		this.downloadingLayout.setVisibility(View.VISIBLE);
		this.downloadButton.setVisibility(View.GONE);
		this.downloading = true;
		// Resets the ring to 0 for the new download; only updateProgress(100) hides the container
		// again.
		updateProgress(0);
		// Tapping while downloading switches to the downloaded state first and then asks
		// DownloadManager to stop this bean.
		this.downloadingLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DownloadImageView.this.showDownloaded(bean);
				DownloadManager.getInstance().stopDownload(bean);
			}
		});
	}
	
	public void showDownloaded(final ResourceBean bean) {
		this.progressContainer.setVisibility(View.VISIBLE);
		this.downloadedButton.setVisibility(View.VISIBLE);
		this.downloadingLayout.setVisibility(View.GONE);
		this.downloadButton.setVisibility(View.GONE);
		this.downloading = false;
		// Recorded so that message 1002, reached from a tap on this button at position 1,
		// downloads this bean.
		this.currentResource = bean;
		// Tapping runs startDownload again for this bean, through the same checks as a first
		// download.
		this.downloadedButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (bean.getType() == 2) {
					DownloadImageView.this.startDownload(bean);
					return;
				}
				DownloadImageView.this.startDownload(bean);
			}
		});
	}

	
	public void hideProgressContainer(){
		this.progressContainer.setVisibility(View.GONE);
	}
	
	public void hideDisconnectView(){
		this.disconnectView.setVisibility(View.GONE);
	}
	public void hideDownloadContainer(){
		this.progressContainer.setVisibility(View.GONE);
	}
	public void hideTypeLayout(){
		this.typeLayout.setVisibility(View.GONE);
	}
	public void hideDateLayout(){
		this.dateLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 隐藏所有视图，做初始化工作
	 */
	public void hideAllViews(){
		// disconnectView is not touched here, so it keeps its current visibility, including its
		// inflated default after initViews.
		this.imageLayout.setVisibility(View.GONE);
		this.progressContainer.setVisibility(View.GONE);
		this.typeLayout.setVisibility(View.GONE);
		this.dateLayout.setVisibility(View.GONE);
		this.selectView.setVisibility(View.GONE);
	}

	public void initViews() {

		// The layouts are inflated with a null parent and so get no parameters from their XML
		// roots; each is given MATCH_PARENT both ways before being added.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		LayoutParams wp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		wp.addRule(RelativeLayout.CENTER_IN_PARENT);

		this.typeLayout = LayoutInflater.from(this.context).inflate(
				R.layout.screen_type_layout, null);

		this.imageLayout = LayoutInflater.from(this.context).inflate(
				R.layout.image_layout, null);

		this.imageView = (ImageView)this.imageLayout.findViewById(R.id.download_imageview);
		this.screenTypeIcon = (ImageView)this.imageLayout.findViewById(R.id.image_icon);
		this.progressContainer = (View) LayoutInflater.from(this.context).inflate(
						R.layout.progress_layout, null);
	
		this.progressRow = (LinearLayout)this.progressContainer.findViewById(R.id.linearLayout1);

		this.downloadButton = (FrameLayout)this.progressContainer.findViewById(R.id.downloadFrameLayout);
		this.downloadedButton =  (FrameLayout) this.progressContainer.findViewById(R.id.downloadedFrameLayout);
		this.downloadingLayout = (FrameLayout) this.progressContainer.findViewById(R.id.downloadingFrameLayout);
		this.progressBar = (RoundProgressBar) this.progressContainer.findViewById(R.id.roundProgressBar);
		
		this.dateLayout = LayoutInflater.from(this.context).inflate(
				R.layout.more_ico_date_layout, null);

		this.durationText = (TextView)this.dateLayout.findViewById(R.id.top_right_textview);
		this.dateText = (TextView)this.dateLayout.findViewById(R.id.bottom_right_textview);
		this.dateIcon = (ImageView)this.dateLayout.findViewById(R.id.top_right_image);

		this.selectView = LayoutInflater.from(this.context).inflate(
				R.layout.select_icon_layout, null);

		this.disconnectView = LayoutInflater.from(this.context).inflate(
				R.layout.disconnect_layout, null);
		this.imageLayout.setLayoutParams(lp);
		this.typeLayout.setLayoutParams(lp);
		this.dateLayout.setLayoutParams(lp);
		this.progressContainer.setLayoutParams(lp);
		this.selectView.setLayoutParams(lp);
		this.disconnectView.setLayoutParams(lp);

		// Later children draw on top. The image is at the bottom, followed by the type badge,
		// download controls, date row and selection mark, with the disconnect mark on top.
		this.addView(this.imageLayout);
		this.addView(this.typeLayout);
		this.addView(this.progressContainer);
		this.addView(this.dateLayout);
		this.addView(this.selectView);
		this.addView(this.disconnectView);
		
		this.hideAllViews();
	}
	
	/**
	 * 未下载状态
	 */
	public void showIdleState() {
		// Sets the same visibilities and flag as showDownloaded, but no listener or
		// currentResource, so the downloaded button keeps any listener it already had.
		this.progressContainer.setVisibility(View.VISIBLE);
		this.downloadedButton.setVisibility(View.VISIBLE);
		this.downloadingLayout.setVisibility(View.GONE);
		this.downloadButton.setVisibility(View.GONE);
		this.downloading = false;
	}
	
	public void showDisconnectView(){
		this.disconnectView.setVisibility(View.VISIBLE);
	}
	
	public void setClickPosition(int position){
		this.clickPosition = position;
	}

	public void setDate(String date) {
		// A null date leaves the previous text in place.
		if (date != null) {
			this.dateText.setText(date);
		}
	}

	public void setScreenType(int type) {
		try {
			// 1 shows the dual icon, 2 the three icon, and any other value hides the icon.
			if (type == 1) {
				this.screenTypeIcon.setVisibility(View.VISIBLE);
				this.screenTypeIcon.setImageResource(R.mipmap.down_dual_ico);
			}else if (type == 2) {
				this.screenTypeIcon.setVisibility(View.VISIBLE);
				this.screenTypeIcon.setImageResource(R.mipmap.down_three_ico);
			}else {
				this.screenTypeIcon.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			ExceptionLogger.log(e);
		}
	}

	public void setVieoTimeFromLocal(final String path) {
		// A missing file posts nothing, so durationText keeps its previous text. Otherwise the
		// duration is read on the shared pool and posted as message 1001 for the looper thread to
		// format.
		if (new File(path).exists()) {
			ThreadPoolManager.getInstance().execute(new Runnable() {
				public void run() {
					int time =  MediaUtils.getVideoDuration(path);
					Message message = DownloadImageView.this.handler.obtainMessage();
					message.what = 1001;
					message.obj = time;
					message.sendToTarget();
				}
			});
		}
	}
	
	public void showProgressContainer(){
		this.progressContainer.setVisibility(View.VISIBLE);;
	}

	public void showImageLayout(){
		this.imageLayout.setVisibility(View.VISIBLE);
	}
	
	public void showTypeLayout(){
		this.typeLayout.setVisibility(View.VISIBLE);
	}
	
	public void showDateLayout(){
		this.dateLayout.setVisibility(View.VISIBLE);
	}
	
	public void updateProgress(int progress) {
		this.progressBar.setProgress(progress);
		// Only exactly 100 hides the download container.
		if (progress == 100)  {
			this.hideProgressContainer();
		}
	}

	@Override
	public void onClick(View v) {
		
	}
}
