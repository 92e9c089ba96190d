/*
 * Shows a local photo at full screen width with a GPU filter preview, lets the user pick a filter
 * from a horizontal strip, and saves or shares the filtered result. setResource stores the photo
 * and result listener, then calls initialize. Holding on the image swaps in the unfiltered
 * original until the finger lifts. Save and share both pass a captured bitmap to the
 * SnapshotPresenter. The outcome comes back through onItemSelected or onItemRefresh, and
 * shareRequested carries the share choice across that wait.
 */
package com.calnobex.dashcam.UI.Album.list;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.commonbase.Utils.Utils.ScreenUtils;
import com.android.commonbase.core.listener.OnItemClickListener;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Album.contract.AlbumItemView;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.helper.BitmapUtils;
import com.calnobex.dashcam.helper.GlideLoader;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.album.adapter.FilterAdapter;
import com.calnobex.dashcam.analytics.Analytics;
import com.calnobex.dashcam.firmware.ObjectListener;
import com.calnobex.dashcam.album.presenter.SnapshotPresenter;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class PhotoPreviewView<T extends BasePresenter> extends BaseView<T> implements AlbumItemView, OnItemClickListener {

    private ResourceBean resource;
    private ObjectListener listener;
    private ImageView shareButton;
    private ImageView originalImage;
    private GPUImageView gpuImageView;
    private RecyclerView filterList;
    private FilterAdapter filterAdapter;
    private RelativeLayout panel;
    private TextView saveText;
    private ImageView backButton;
    private FrameLayout imageContainer;
    private GestureDetector gestureDetector;
    /**
     * Position of the last tapped filter. The default 0 means no filter, so save and share do
     * nothing until another filter is chosen.
     */
    private int filterIndex;
    /**
     * Set when save is started from the share button. It is read when the save result arrives and
     * cleared on the onItemRefresh path.
     */
    private boolean shareRequested = false;

    public PhotoPreviewView(Activity activity, Context context, boolean isNoPresenter) {
        super(activity, context, isNoPresenter);
    }

    /**
     * Turns the save and share actions on or off by attaching or removing this view as their click
     * listener and swapping their colour and icon. Any exception, such as a missing resource, is
     * logged instead of thrown.
     */
    private void setActionsEnabled(boolean enabled) {
        try {
            if (enabled) {
                saveText.setTextColor(getContext().getResources().getColor(R.color.text_blue));
                saveText.setOnClickListener(this);
                shareButton.setOnClickListener(this);
                shareButton.setImageResource(R.mipmap.share_blue);
            } else {
                saveText.setTextColor(getContext().getResources().getColor(R.color.text_darkblue));
                saveText.setOnClickListener(null);
                shareButton.setOnClickListener(null);
                shareButton.setImageResource(R.mipmap.share_grey);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void initData() {
        gestureDetector = new GestureDetector(getContext(), new GestureHandler());
        gestureDetector.setOnDoubleTapListener(new DoubleTapNoOpListener());

        GlideLoader.loadSimple(getContext(), resource.getOriginalUrlLocal(), originalImage);
        // The decoded bitmap feeds the GPU view and also sizes the container below, and it may be
        // null.
        Bitmap bitmap = BitmapUtils.decodeRgb565(resource.getOriginalUrlLocal());
        gpuImageView.setImage(bitmap);
        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        int height;
        // Keeps the photo's aspect ratio at screen width. For example, a 1080 px screen and a
        // 4000x3000 bitmap give 1080 * 0.75 = 810. With no usable bitmap, 1080 * 0.5625 = 607.5 is
        // truncated to 607.
        if (bitmap != null && bitmap.getHeight() > 0 && bitmap.getWidth() > 0) {
            height = (int) (screenWidth * ((float) bitmap.getHeight() / bitmap.getWidth()));
        } else {
            height = (int) (screenWidth * 0.5625f);
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        layoutParams.gravity = Gravity.CENTER;
        imageContainer.setLayoutParams(layoutParams);

        filterAdapter = new FilterAdapter(AppApplication.getInstance(), resource.getOriginalUrlLocal());
        filterAdapter.setOnItemClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(AppApplication.getInstance());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterList.setLayoutManager(layoutManager);
        filterList.setAdapter(filterAdapter);
        Analytics.trackFilterShown();

        // Position 0 is selected at start, so the actions begin disabled. This also removes the
        // share listener that initListener sets.
        setActionsEnabled(false);
    }

    @Override
    public void initView() {
        backButton = (ImageView) getView(R.id.back);
        shareButton = (ImageView) getView(R.id.share);
        imageContainer = (FrameLayout) getView(R.id.fl_scroll);
        originalImage = (ImageView) getView(R.id.original);
        gpuImageView = (GPUImageView) getView(R.id.gpuimage);
        filterList = (RecyclerView) getView(R.id.recyclerview);
        panel = (RelativeLayout) getView(R.id.action_panel);
        saveText = (TextView) getView(R.id.save);
    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        saveText.setOnClickListener(null);
        // Every event goes to the gesture detector so a long press can be recognised. Returning
        // true consumes the stream, so this view keeps getting events through ACTION_UP.
        imageContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Releasing the finger shows the filtered image again
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    originalImage.setVisibility(View.GONE);
                    gpuImageView.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });
    }

    public void setResource(ResourceBean resource, ObjectListener listener) {
        this.resource = resource;
        this.listener = listener;
        // resource must be assigned before this call, because initData reads its local path.
        initialize();
    }

    @Override
    public void onItemRefresh() {
        // Posts the work to the UI thread, so the caller's thread does not matter.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                queryByKey("").execute();
                // Clearing this stops a later plain save from being treated as a share.
                shareRequested = false;
                Analytics.trackFilterSaveFailed();
            }
        });
    }

    @Override
    public void onItemSelected(final ResourceBean item) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The item is only marked for sharing when the save was started from the share
                // button.
                if (shareRequested) {
                    item.setShowShare(true);
                }

                // The listener gets the saved item before the activity finishes.
                listener.accept(item);

                finishActivity();

                Analytics.trackFilterSaved();
            }
        });
    }

    @Override
    public void onItemClick(View view, int pos) {
        filterIndex = pos;
        // A plain GPUImageFilter passes the image through unchanged, so position 0 shows the photo
        // as it is. The actions are disabled because there is nothing new to save.
        if (pos == 0) {
            gpuImageView.setFilter(new GPUImageFilter());
            gpuImageView.requestRender();
            setActionsEnabled(false);
            return;
        }

        // Every other position takes its filter from the adapter. requestRender redraws the
        // preview with that filter.
        gpuImageView.setFilter(filterAdapter.getFilterAt(pos));
        gpuImageView.requestRender();
        setActionsEnabled(true);
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.back:
                    finishActivity();
                    break;
                case R.id.share:
                    // Sharing the unfiltered photo is ignored. The actions are also disabled at
                    // this position.
                    if (filterIndex == 0) {
                        return;
                    }

                    // The flag is set before the save so the result callback can see it.
                    shareRequested = true;
                    try {
                        ((SnapshotPresenter) presenter).savePhoto(gpuImageView.capture(), resource.getScreenType());
                    } catch (Exception e) {
                        // If capture or save throws, this runs the same path as a reported
                        // failure, then hides the loading state.
                        onItemRefresh();
                        hideLoading();
                    }
                    break;
                // Save follows the same steps as share but leaves shareRequested unchanged.
                case R.id.save:
                    if (filterIndex == 0) {
                        return;
                    }

                    try {
                        ((SnapshotPresenter) presenter).savePhoto(gpuImageView.capture(), resource.getScreenType());
                    } catch (Exception e) {
                        onItemRefresh();
                        hideLoading();
                    }
                    break;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Each callback returns false, so single and double taps have no effect.
     */
    private class DoubleTapNoOpListener implements GestureDetector.OnDoubleTapListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent motionEvent) {
            return false;
        }
    }

    /**
     * Only onLongPress acts. The return values do not matter because the touch listener ignores
     * what the detector returns and always consumes the event.
     */
    private class GestureHandler implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }

        // Long press shows the unfiltered original image
        @Override
        public void onLongPress(MotionEvent e) {
            // Hiding the GPU view reveals the original image, and the touch listener restores the
            // filtered view on ACTION_UP.
            originalImage.setVisibility(View.VISIBLE);
            gpuImageView.setVisibility(View.GONE);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }
    }
}
