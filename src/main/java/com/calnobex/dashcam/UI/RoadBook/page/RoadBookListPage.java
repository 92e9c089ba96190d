/*
 * Lists saved road books on maps and opens one in detail on tap. showRoadBooks filters the given
 * list down to books whose local track file exists, then switches between the list and an empty
 * layout. The empty layout's text and add button are replaced by a hint when DeviceHandle reports
 * unsupported firmware; under that check the title bar's add icon is also removed. The page's
 * lifecycle calls are forwarded to RoadBookMapAdapter so its maps pause, resume and are destroyed
 * with the page. A tap converts the stored RoadBookBean into a TrackBean plus ResourceBean list
 * for RoadBookDetailActivity.
 */
package com.calnobex.dashcam.UI.RoadBook.page;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.commonbase.Utils.Utils.FileUtils;
import com.android.commonbase.core.listener.OnItemClickListener;
import com.calnobex.dashcam.Bean.APP.BookResourceBean;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Bean.APP.RoadBookBean;
import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.RoadBook.RoadBookDetailActivity;
import com.calnobex.dashcam.UI.RoadBook.SelectTravleLogActivity;
import com.calnobex.dashcam.UI.RoadBook.adapter.RoadBookMapAdapter;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.analytics.Analytics;
import com.calnobex.dashcam.device.request.DeviceHandle;
import com.calnobex.dashcam.helper.DateUtils;
import com.calnobex.dashcam.common.log.ExceptionLogger;

import java.util.ArrayList;
import java.util.List;

public class RoadBookListPage<T extends BasePresenter> extends BaseView<T> implements OnItemClickListener {
    private RecyclerView recyclerView;

    private RoadBookMapAdapter roadBookAdapter;
    private LinearLayout emptyLayout;
    private TextView titleView;
    private ImageView iconView;
    private Button actionButton;
    private TextView hintView;

    /**
     * Forwards to the adapter's lowMemoryMaps and touches nothing else.
     */
    public void refreshList() {
        this.roadBookAdapter.lowMemoryMaps();
    }

    /**
     * Keeps only books whose track file is present, e.g. 3 books with one missing track file show
     * 2 rows. If none remain, the empty layout replaces the list. Exceptions, such as a null list,
     * are printed and leave the views unchanged.
     */
    public void showRoadBooks(List<RoadBookBean> roadBooks) {
        try {
            List<RoadBookBean> validRoadBooks = new ArrayList<>();
            for (int i = 0; i < roadBooks.size(); i++) {
                if (FileUtils.fileExists(((RoadBookBean) roadBooks.get(i)).getTrackUrlLocal())) {
                    validRoadBooks.add(roadBooks.get(i));
                }
            }
            this.roadBookAdapter.setItems(validRoadBooks);
            this.roadBookAdapter.refresh();
            if (validRoadBooks.size() <= 0) {
                this.emptyLayout.setVisibility(View.VISIBLE);
                this.recyclerView.setVisibility(View.GONE);
                return;
            }
            this.emptyLayout.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        this.recyclerView = findTypedView(R.id.recyclerView);
        this.emptyLayout = findTypedView(R.id.null_data_ll);
        this.titleView = findTypedView(R.id.tv_no_data);
        this.hintView = findTypedView(R.id.unsupport_hint);
        this.iconView = findTypedView(R.id.null_data_image);
        this.iconView.setImageResource(R.drawable.bianj);
        this.titleView.setText( getContext().getResources().getString(R.string.no_road_book));
        this.actionButton = findTypedView(R.id.button);
        this.roadBookAdapter = new RoadBookMapAdapter(getContext(), this.recyclerView,getActivity());
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.recyclerView.setAdapter(this.roadBookAdapter);
        setViewText(R.id.tv_no_data, getContext().getString(R.string.no_road_book));
        // On unsupported firmware the hint replaces the empty-state text and add button.
        if (!DeviceHandle.getInstance().isSupportedFirmware()) {
            this.hintView.setVisibility(View.VISIBLE);
            this.titleView.setVisibility(View.GONE);
            this.actionButton.setVisibility(View.GONE);
            return;
        }
        this.hintView.setVisibility(View.GONE);
        this.titleView.setVisibility(View.VISIBLE);
        this.actionButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
    }

    /**
     * Map lifecycle is forwarded to the adapter after the base class has handled the page.
     */
    @Override
    public void destroy() {
        super.destroy();
        this.roadBookAdapter.destroyMaps();
    }

    @Override
    public void resume() {
        this.roadBookAdapter.resumeMaps();
    }

    @Override
    public void pause() {
        super.pause();
        this.roadBookAdapter.pauseMaps();
    }

    /**
     * Both the title bar's right icon and the empty-state button open SelectTravleLogActivity. The
     * icon is removed on unsupported firmware, matching initView hiding the button.
     */
    @Override
    public void initListener() {
        this.roadBookAdapter.setOnItemClickListener(this);
        titleHelper.setLeftIcon(getContext().getResources().getDrawable(R.drawable.back_go));
        titleHelper.setRightIcon(getContext().getResources().getDrawable(R.drawable.road_add));
        titleHelper.setTitle(getContext().getResources().getString(R.string.create_road_book));
        titleHelper.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(SelectTravleLogActivity.class );
            }
        });
        this.actionButton.setOnClickListener(this);
        if (!DeviceHandle.getInstance().isSupportedFirmware()) {
            titleHelper.setRightIcon(null);
        }
    }

    /**
     * Maps each BookResourceBean field by field: brid to reid, cacheUrl to the local original URL,
     * plus description and create time. Total time is derived from start and end times parsed with
     * the given pattern. A null item is ignored, and failures go to ExceptionLogger rather than
     * the stack trace.
     */
    @Override
    public void onItemClick(View view, int position) {
        try {
            RoadBookBean model = this.roadBookAdapter.getItem(position);
            if (model != null) {
                List<ResourceBean> resourceList = new ArrayList();
                for (int j = 0; j < model.getBookResourceBeanList().size(); j++) {
                    BookResourceBean bookCover = (BookResourceBean) model.getBookResourceBeanList().get(j);
                    ResourceBean resource = new ResourceBean();
                    resource.setReid(bookCover.getBrid());
                    resource.setOriginalUrlLocal(bookCover.getCacheUrl());
                    resource.setDescription(bookCover.getDescribe());
                    resource.setOriginalFileCreateTime(bookCover.getCreateTime());
                    resourceList.add(resource);
                }
                TrackBean track = new TrackBean();
                track.setRbid(model.getRbid());
                track.setRoadBookTitle(model.getTitle());
                track.setFileName(model.getTrackFileName());
                track.setOriginalUrlLocal(model.getTrackUrlLocal());
                track.setStartAddress(model.getStartAddress());
                track.setStartTime(model.getStartTime());
                track.setStartLatitude(model.getStartLatitude());
                track.setStartLongitude(model.getStartLongitude());
                track.setEndAddress(model.getEndAddress());
                track.setEndTime(model.getEndTime());
                track.setDistance(model.getLength());
                track.setEndLatitude(model.getEndLatitude());
                track.setEndLongitude(model.getEndLongitude());
                track.setTotalTime(DateUtils.formatDuration(track.getStartTime(), track.getEndTime(), "yyyy-MM-dd HH:mm:ss"));
                RoadBookDetailActivity.start(getContext(), track, resourceList);
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Only the empty-state button is handled here; besides opening the track picker it records an
     * add-road-book analytics event.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button) {
            openActivity( SelectTravleLogActivity.class );
            Analytics.trackAddRoadBook();
        }
    }

    public RoadBookListPage(Activity activity, Context context) {
        super(activity, context, true);
    }
}
