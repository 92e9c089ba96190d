/*
 * Lets the user pick a track's photos from a three-column grid and returns the chosen local paths
 * to the calling screen. The constructor keeps the track, the earlier picks and the mode. Mode
 * 1002 versus any other value selects the title, which cancel/confirm pair is shown and how the
 * adapter is built. initData asks the TrackPresenter for the images, drops files that no longer
 * exist and re-checks earlier picks. The adapter reports each selection change to
 * onSelectionChanged, and confirm returns the checked paths under "imgs".
 */
package com.calnobex.dashcam.UI.MyCenter.pages;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.commonbase.Utils.Utils.FileUtils;
import com.android.commonbase.core.net.callback.ResultCallback;
import com.android.commonbase.core.listener.OnSelectionChangeListener;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.adapter.ResourceAdapter;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.mvp.TrackPresenter;

import java.util.List;

public class TrackImagePickerPage<T extends BasePresenter> extends BaseView<T> implements OnSelectionChangeListener {
    private View emptyView;
    private RecyclerView imageList;
    private ResourceAdapter imageAdapter;
    private TrackBean track;
    /**
     * These are the earlier picks, split by splitMessages from the constructor's single string;
     * each loaded image's local original path is compared against them.
     */
    private List<String> originalUrls;
    //图片状态
    private int mode;
    private LinearLayout cancelTopLayout;
    private LinearLayout cancelBottomLayout;
    private LinearLayout confirmTopLayout;
    private LinearLayout confirmBottomLayout;

    public TrackImagePickerPage(Activity activity, String originalUrls, TrackBean track, int mode) {
        super(activity, activity, false);
        this.track = track;
        this.originalUrls = splitMessages(originalUrls);
        this.mode = mode;
        if (mode == 1002) {
            titleHelper.setTitle(getContext().getResources().getString(R.string.resource_photos));
        } else {
            titleHelper.setTitle(getContext().getResources().getString(R.string.my_photos));
        }

        titleHelper.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * This is a linear scan, so each image costs one pass over originalUrls; a match on the local
     * original path keeps an earlier pick checked.
     */
    private boolean isAlreadySelected(ResourceBean resource) {
        //如果已经在原来有过了 保持选中状态
        for (String original : originalUrls) {
            if (original.equals(resource.getOriginalUrlLocal())) {
                return true;
            }
        }
        return false;
    }

    private void loadResources() {
        // presenter must be a TrackPresenter. Any exception here, including a failed cast, is only
        // printed, and no data reaches the adapter.
        try {
            ((TrackPresenter) presenter).loadImagesByType(track, new ResultCallback<List<ResourceBean>>() {
                @Override
                public void onResult(List<ResourceBean> beans) {
                    //去除无效图片
                    for (int i = 0; i < beans.size(); i++) {
                        if (!FileUtils.isFileExists(beans.get(i).getOriginalUrlLocal())) {
                            // The list is edited in place, so i steps back to re-check the element
                            // that slid into this slot. For [missing, a, b], removing index 0
                            // moves a to index 0, and the loop checks a next.
                            beans.remove(i);
                            i--;
                        } else {
                            //如果已经在原来有过了 保持选中状态
                            if (isAlreadySelected(beans.get(i))) {
                                beans.get(i).setCheck(true);
                            }
                        }
                    }

                    // updateTitle has to come after setData, because it reads the checked count
                    // from the adapter's new data.
                    imageAdapter.setData(beans);
                    updateTitle();
                    if (beans.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                        imageList.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        imageList.setVisibility(View.GONE);
                    }
                }
            }, mode);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void updateTitle() {
        try {
            int count = imageAdapter.getCheckedCount();
            String title = getContext().getString(R.string.select_photo);

            // With 3 checked images the label reads the select_photo text plus "(3)". With none it
            // keeps the bare text, the disabled delete icon and the disabled colour.
            if (count > 0) {
                title = title + "(" + count + ")";
                titleHelper.setRightDrawable(getContext().getResources().getDrawable(R.mipmap.ic_title_delete));
            } else {
                titleHelper.setRightDrawable(getContext().getResources().getDrawable(R.mipmap.ic_title_delete_disable));
            }
            TextView selectText = (TextView) getView(R.id.selectText);
            selectText.setText(title);

            int colorRes = count > 0 ? R.color.color_size : R.color.color_disabled;
            selectText.setTextColor(getContext().getResources().getColor(colorRes));

            // Only the top confirm button is disabled here; the bottom one relies on the count
            // check in onClick.
            getView(R.id.confirmTopLayout).setEnabled(count > 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void initData() {
        // The views used here are bound in initView, so initView must run first.
        if (mode == 1002) {
            //选择模式
            cancelTopLayout.setVisibility(View.VISIBLE);
            cancelBottomLayout.setVisibility(View.GONE);
            confirmTopLayout.setVisibility(View.VISIBLE);
            confirmBottomLayout.setVisibility(View.GONE);
        } else {
            //考察模式
            cancelTopLayout.setVisibility(View.GONE);
            cancelBottomLayout.setVisibility(View.VISIBLE);
            confirmTopLayout.setVisibility(View.GONE);
            confirmBottomLayout.setVisibility(View.VISIBLE);
            titleHelper.setLeftDrawable(getContext().getResources().getDrawable(R.mipmap.icon_title_return));
            titleHelper.setRightDrawable(getContext().getResources().getDrawable(R.mipmap.ic_title_delete_disable));
        }

        // Without a track, no images are requested.
        if (track == null) return;
        loadResources();
    }

    @Override
    public void initView() {
        try {
            emptyView = getView(R.id.emptyLayout);
            imageList = (RecyclerView) getView(R.id.imageList);
            cancelTopLayout = (LinearLayout) getView(R.id.cancelTopLayout);
            cancelBottomLayout = (LinearLayout) getView(R.id.cancelBottomLayout);
            confirmTopLayout = (LinearLayout) getView(R.id.confirmTopLayout);
            confirmBottomLayout = (LinearLayout) getView(R.id.confirmBottomLayout);
            imageList.setLayoutManager(new GridLayoutManager(getContext(), 3));
            // The page is both the adapter's listener and its callback, so checking or unchecking
            // an image reaches onSelectionChanged.
            imageAdapter = new ResourceAdapter(getContext(), true, mode, this);
            imageAdapter.setCallback(this);
            imageList.setAdapter(imageAdapter);
            
            //隐藏刷新控件
            getView(R.id.refreshLayout).setVisibility(View.GONE);
            setViewText(R.id.emptyText, getContext().getString(R.string.no_photo));
            setViewImageResource(R.id.emptyImage, R.mipmap.ic_empty_photo);

            cancelTopLayout.setOnClickListener(this);
            cancelBottomLayout.setOnClickListener(this);
            confirmTopLayout.setOnClickListener(this);
            confirmBottomLayout.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSelectionChanged(int checkedCount) {
        updateTitle();
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancelTopLayout:
            case R.id.cancelBottomLayout:
                // Cancel closes the screen without setting any result.
                finishActivity();
                break;
            case R.id.confirmTopLayout:
            case R.id.confirmBottomLayout:
                try {
                    // Confirming with nothing checked does nothing: the screen stays open and no
                    // result is set.
                    if (imageAdapter.getCheckedCount() > 0) {
                        String originals = imageAdapter.getCheckedUrls();
                        Intent intent = new Intent();
                        intent.putExtra("imgs", originals);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        finishActivity();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

}
