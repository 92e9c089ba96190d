/*
 * Backs an album grid: a RecyclerView adapter turns a list of ResourceBean entries into header
 * rows, square thumbnail cells and a closing count footer, and also acts as the download listener
 * that keeps those cells and a progress dialog in step with file downloads. Data enters through
 * setAlbumData, which filters the list for track or select mode, indexes beans by file name,
 * counts selectable beans and, in select mode, groups beans under their date header. Binding tags
 * each thumbnail view with its file name and position, so the download callbacks can look a bean
 * up in the name index, find its visible view with findViewWithTag and redraw just that row.
 * Selection state is shared between the beans' own check flags, checkedList and allChecked, and
 * the selection callback is told after every change. setTrackMode must be called before
 * setAlbumData to take effect, and registerListeners must be called before any download events
 * arrive here.
 */
package com.calnobex.dashcam.Other.Adapter;

import android.app.Activity;
import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.commonbase.log.Logger;
import com.android.commonbase.log.LogTag;
import com.android.commonbase.Utils.Other.BaseAdapter;
import com.android.commonbase.Utils.Utils.FileUtils;
import com.android.commonbase.Utils.Utils.ScreenUtils;
import com.calnobex.dashcam.Bean.APP.AlbumFilterBean;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.Other.Download.DownloadController;
import com.calnobex.dashcam.Other.Download.DownloadRecorder;
import com.calnobex.dashcam.Other.Download.DownloadScheduler;
import com.calnobex.dashcam.Other.Listener.DownloadEvents;
import com.calnobex.dashcam.Other.Log.DebugLogger;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Album.AlbumProgressDialog;
import com.calnobex.dashcam.UI.Album.Callback.AlbumEditCallback;
import com.calnobex.dashcam.UI.MyCenter.TravelTrackDetailActivity;
import com.calnobex.dashcam.Utils.Views.DownloadImageView;
import com.calnobex.dashcam.Utils.Logger.ErrorLogger;
import com.calnobex.dashcam.Utils.Device.CameraConfig;
import com.calnobex.dashcam.helper.PermissionHelper;
import com.calnobex.dashcam.Utils.Common.ThumbnailLoader;
import com.calnobex.dashcam.Utils.Common.TimeFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumListAdapter extends BaseAdapter<RecyclerView.ViewHolder> implements DownloadEvents.DownloadListener, DownloadEvents.DownloadStatusListener {
    /**
     * Backing list for every position. In normal mode setAlbumData assigns the caller's list
     * itself, so the footer bean appended there lands in that same list.
     */
    private List<ResourceBean> items = new ArrayList<>();
    /**
     * 0 hides per-cell dates and builds the footer from albumFilter. 1 and 2 both make the footer
     * show the video count. Only 1 routes single-file download progress into progressDialog.
     */
    private int listType = 0;
    /**
     * Cleared on the first onScrolled event, so refreshVisibleItems runs once when the list first
     * lays out or moves.
     */
    private boolean pendingInitialLoad = true;//首次滚动时刷新可见item
    private RecyclerView recyclerView;
    /**
     * Built in setAlbumData by walking items from the end and keeping the first hit, so for a
     * repeated file name the bean at the highest index wins. The footer is appended after this map
     * is built, so it is never indexed.
     */
    private Map<String, ResourceBean> itemsByFileName = new HashMap<>();
    private AlbumProgressDialog progressDialog;

    /**
     * Fixed at construction. It drops the footer, shows checkboxes and turns date headers into
     * group toggles.
     */
    private boolean selectMode;//选择模式，非编辑模式
    /**
     * Changes how the download callbacks report progress: batch progress goes into the dialog
     * instead of updates to single cells.
     */
    private boolean editMode = false;//编辑模式
    private boolean localOnly;
    private ThumbnailLoader thumbLoader;
    private boolean trackMode;

    /**
     * Set by onDownloadStart whenever the dialog is shown; cancelDownload and refreshCurrentItem
     * act on it.
     */
    private String currentFileName;

    private GridLayoutManager gridLayoutManager;
    private AlbumEditCallback selectionListener;

    /**
     * Select mode only. Maps a header's date string to a list whose element 0 is that header bean,
     * followed by the later non-header beans carrying the same date string.
     */
    private Map<String, List<ResourceBean>> dateGroups;
    /**
     * Non-header beans currently checked. The contains checks before each add keep it free of
     * duplicates.
     */
    private List<ResourceBean> checkedList;
    /**
     * Compared with checkedList.size() to decide allChecked, so it must exclude headers,
     * placeholders and the footer, just as the check toggles do.
     */
    private int selectableCount; // 可被选择的item的总数
    private boolean allChecked;

    private Activity activity;

    /**
     * Set through setCounts and shown only in the footer text.
     */
    private int videoCount = 0;
    private int photoCount = 0;
    private AlbumFilterBean albumFilter;

    private int pendingCount = 0;
    private int firstVisiblePosition;//可见item的第一个位置
    private int lastVisiblePosition;//可见item的最后一个位置

    /**
     * Ordinals double as the int view types returned by getItemViewType and matched in
     * onCreateViewHolder.
     */
    public enum ItemType {ITEM_DATE, ITEM_IMG, ITEM_FOOT}

    /**
     * The layoutManager passed here is the one whose span lookup setAlbumData replaces. rView gets
     * a scroll listener that pauses the download scheduler while the list moves and triggers
     * refreshVisibleItems once it stops.
     */
    public AlbumListAdapter(final Context context, final Activity activity, RecyclerView rView, GridLayoutManager layoutManager, int listType, boolean isSelect, AlbumEditCallback selectionListener, boolean localOnly) {
        super(context);
        this.localOnly = localOnly;
        selectMode = isSelect;
        this.recyclerView = rView;
        this.gridLayoutManager = layoutManager;
        this.listType = listType;
        this.dateGroups = new HashMap<>();
        this.checkedList = new ArrayList<>();
        this.selectionListener = selectionListener;
        this.activity = activity;
        progressDialog = new AlbumProgressDialog(context, activity);
        thumbLoader = new ThumbnailLoader();

        rView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // Idle means the visible range is stable again, so the visible cells are
                    // refreshed.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        refreshVisibleItems();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:// 卡片在被拖动
                        // Pauses the shared scheduler while the user drags, and the settling case
                        // does the same while a fling coasts.
                        pauseDownloads();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:// 卡片在滚动
                        pauseDownloads();
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // GridLayoutManager extends LinearLayoutManager, so this cast holds when the grid
                // manager is attached. The first and last visible positions are refreshed on every
                // scroll step.
                LinearLayoutManager llManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                firstVisiblePosition = llManager.findFirstVisibleItemPosition();
                lastVisiblePosition = llManager.findLastVisibleItemPosition();
                // Only the first scroll event gets here, so the initial visible range is refreshed
                // exactly once without waiting for an idle state.
                if (pendingInitialLoad) {
                    pendingInitialLoad = false;
                    refreshVisibleItems();
                }
            }
        });

    }

    public void refreshVisibleItems() {
    }

    public void pauseDownloads() {
        DownloadScheduler.getInstance().pause();
    }

    /**
     * Passes the bean for currentFileName to the download controller with both flags set. It does
     * nothing while that name is not in the index, for example before any download has started.
     */
    public void cancelDownload() {
        if (itemsByFileName.containsKey(currentFileName)) {
            DownloadController.getInstance().download(itemsByFileName.get(currentFileName), true, true);
        }
    }

    /**
     * Read only by setAlbumData, so changing it has no effect until the next setAlbumData call.
     */
    public void setTrackMode(boolean trackMode) {
        this.trackMode = trackMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            if (viewType == ItemType.ITEM_DATE.ordinal()) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_snapshot_list_item_time, parent, false);
                return new ViewHolderDate(view);
            } else if (viewType == ItemType.ITEM_IMG.ordinal()) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_snapshot_list_item_image, parent, false);
                FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.fl_snapshot_item_image);
                // Square cell side = (screen width − 3 × dp_2) / 3. Example: with a 1080px screen
                // and dp_2 of 6px, width = 1080 − 18 = 1062, so each cell is 354×354 with 6px left
                // and bottom margins, giving three cells per row.
                int width = (int) (ScreenUtils.getScreenWidth(parent.getContext()) - parent.getContext().getResources().getDimension(R.dimen.dp_2) * 3);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 3, width / 3);
                params.leftMargin = (int) parent.getContext().getResources().getDimension(R.dimen.dp_2);
                params.bottomMargin = (int) parent.getContext().getResources().getDimension(R.dimen.dp_2);
                frameLayout.setLayoutParams(params);
                return new ViewHolderImage(view);
            } else if (viewType == ItemType.ITEM_FOOT.ordinal()) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_snapshot_list_item_foot, parent, false);
                return new ViewHolderFoot(view);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        return null;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        if (items.get(position).getShowType() == 1001 || items.get(position).getShowType() == 1002) {
            viewType = ItemType.ITEM_DATE.ordinal();
        } else if (selectMode == true) {
            viewType = ItemType.ITEM_IMG.ordinal();
        } else if (position == items.size() - 1) {
            viewType = ItemType.ITEM_FOOT.ordinal();
        } else {
            viewType = ItemType.ITEM_IMG.ordinal();
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        try {
            if (holder instanceof ViewHolderDate) {
                final ResourceBean bean = items.get(position);
                // Non-track headers use the plain date layout; track headers use the track layout
                // with address, time and arrow.
                if (!bean.isTrackData()) {//日期布局
                    ((ViewHolderDate) holder).trackLayout.setVisibility(View.GONE);
                    ((ViewHolderDate) holder).timeLayout.setVisibility(View.VISIBLE);
                    // Show type 1002 clears the text so a recycled holder shows no stale date;
                    // 1001 shows the bean's date string.
                    if (items.get(position).getShowType() == 1002) {//占位处理
                        ((ViewHolderDate) holder).timeText.setText("");
                    } else if (items.get(position).getShowType() == 1001) {
                        ((ViewHolderDate) holder).timeText.setText(items.get(position).getShowDateStr());
                    }
                } else {//轨迹布局
                    ((ViewHolderDate) holder).trackLayout.setVisibility(View.VISIBLE);
                    ((ViewHolderDate) holder).timeLayout.setVisibility(View.GONE);

                    if (items.get(position).getShowType() == 1002) {//占位处理
                        ((ViewHolderDate) holder).trackText.setText("");
                        ((ViewHolderDate) holder).trackTimeText.setText("");
                        ((ViewHolderDate) holder).trackArrow.setVisibility(View.GONE);
                    } else if (items.get(position).getShowType() == 1001) {//需要显示或者重新定义的日期
                        ((ViewHolderDate) holder).trackTimeText.setText(items.get(position).getShowDateStr());
                        ((ViewHolderDate) holder).trackArrow.setVisibility(View.VISIBLE);
                        // The short end address is shown only when both addresses are non-empty
                        // and isEmptyAddress is false; otherwise the text becomes empty or keeps
                        // its last value.
                        final TrackBean trackBean = items.get(position).getTrackBean();
                        if (trackBean != null && !TextUtils.isEmpty(trackBean.getStartAddress()) && !TextUtils.isEmpty(trackBean.getEndAddress())) {
                            String track = "";
                            if (trackBean.isEmptyAddress()) {
                                track = "";
                            } else {
                                track = trackBean.getEndAdressShort();
                            }
                            ((ViewHolderDate) holder).trackText.setText(track);
                        }
                    }
                }

                // In select mode, the icon and both header layouts toggle the whole date group.
                // The trackLayout listener set in ViewHolderDate (open track details) is replaced
                // here, so a track header selects rather than navigates in select mode.
                if (selectMode == true && bean.getShowType() == 1001) {
                    ((ViewHolderDate) holder).checkAllIcon.setVisibility(View.VISIBLE);
                    ((ViewHolderDate) holder).checkAllIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleDateCheck(bean, ((ViewHolderDate) holder));
                        }
                    });
                    ((ViewHolderDate) holder).trackLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleDateCheck(bean, ((ViewHolderDate) holder));
                        }
                    });
                    ((ViewHolderDate) holder).timeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleDateCheck(bean, ((ViewHolderDate) holder));
                        }
                    });
                    if (bean.isCheck()) {
                        ((ViewHolderDate) holder).checkAllIcon.setImageResource(R.drawable.album_icon_selected);
                    } else {
                        ((ViewHolderDate) holder).checkAllIcon.setImageResource(R.drawable.album_icon_choose);
                    }
                } else {
                    ((ViewHolderDate) holder).checkAllIcon.setVisibility(View.GONE);
                }

                // Both addresses present means the track has been resolved and the spinner hides.
                // Outside select mode a missing address shows the spinner; in select mode its
                // visibility is left as it was.
                TrackBean trackBean = items.get(position).getTrackBean();
                if (trackBean != null && !TextUtils.isEmpty(trackBean.getStartAddress()) && !TextUtils.isEmpty(trackBean.getEndAddress())) {//已解析
                    ((ViewHolderDate) holder).trackProgress.setVisibility(View.GONE);
                } else {//未解析，显示转圈
                    if (!selectMode) ((ViewHolderDate) holder).trackProgress.setVisibility(View.VISIBLE);
                }
            } else if (holder instanceof ViewHolderImage) {
                // Holders are recycled, so the view is reset and retagged on every bind. The plain
                // tag holds the file name for findViewWithTag in the download callbacks, and
                // tag_first holds the adapter position for notifyItemChanged.
                final ResourceBean bean = items.get(position);
                final DownloadImageView imageView = ((ViewHolderImage) holder).imageView;
                imageView.setClickPosition(listType);
                imageView.setTag(bean.getFileName());
                imageView.setTag(R.id.tag_first, position);
                imageView.reset();
                imageView.hideMask();
                imageView.showLoading();

                // Only a formatted time with exactly three space-separated parts yields a per-cell
                // date, the third part. Example: "a b c" gives "c"; any other shape leaves dateStr
                // empty.
                String date = TimeFormatter.format(bean.getOriginalFileCreateTime(), 0);
                String dateStr = "";
                String[] strings = date.split(" ");
                if (strings.length == 3) {
                    dateStr = strings[2];
                }
                if (listType == 0) {//All类型不显示日期描述
                    imageView.setDate("");
                } else {
                    imageView.setDate(dateStr);
                }

                // On failure the bean at the bound position is recorded and the failure is logged.
                // The size check only adds a debug line, because an out-of-range position has
                // already thrown inside the try.
                thumbLoader.load(bean, imageView.getImageView(), new ThumbnailLoader.ThumbnailCallback() {
                    @Override
                    public void onLoadSuccess() {
                        imageView.hideLoading();
                        imageView.hideMask();
                    }

                    @Override
                    public void onLoadFail() {
                        try {
                            DownloadRecorder.record(items.get(position));
                            Logger.error("album load thumb fail", LogTag.albumType);
                            if (items == null || position > items.size()) {//上报异常日志
                                int size = 0;
                                if (items != null) size = items.size();
                                DebugLogger.log("1-->error upload position:" + position + " size:" + size);
                            }
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                    }
                }, false);

                // Display state has a fixed precedence: local file present, then an active
                // download for this name, then not downloaded. A local file also hides the
                // disconnect overlay that was just shown for a disconnected device.
                boolean localFileExist = FileUtils.exists(bean.getOriginalUrlLocal());
                if (AppApplication.getInstance().getDeviceConnected() == false) {
                    imageView.showDisconnectView();
                } else {
                    imageView.hideDisconnectView();
                }
                if (localFileExist) {
                    imageView.showDownloaded();
                    if (!AppApplication.getInstance().getDeviceConnected()) {
                        imageView.hideDisconnectView();
                    }
                } else if (DownloadController.getInstance().isDownloading(bean.getFileName())) {
                    imageView.showDownloading(bean);
                } else if (!localFileExist) {
                    imageView.showNotDownloaded(bean);
                }

                // Applied after the state above, so a failed original download shows try-again
                // over whatever state was chosen.
                if (bean.isShowTryAgain()) {//原始文件下载失败
                    imageView.showTryAgain(bean);
                }
                // An empty progress counts as 0. A non-numeric value throws, and the outer catch
                // then skips every later step of this bind, including the video icon and checkbox
                // setup.
                int process = 0;
                if (!TextUtils.isEmpty(bean.getProcess())) {
                    process = Integer.parseInt(bean.getProcess());
                }
                // A negative progress leaves the bar as reset() left it.
                if (process >= 0) {//更新下载进度
                    imageView.setProgress(process);
                }

                if (bean.getType() == 2) imageView.showVideoIcon();
                else imageView.hideVideoIcon();

                // The download icon appears only when the device is connected and no local copy
                // exists.
                if (AppApplication.getInstance().getDeviceConnected()) {
                    if (localFileExist) imageView.hideDownloadIcon();
                    else imageView.showDownloadIcon();
                } else {
                    imageView.hideDownloadIcon();
                }

                // Outside select mode the check views are hidden, so recycled holders never show a
                // stale checkbox.
                if (selectMode) {
                    ((ViewHolderImage) holder).checkContainer.setVisibility(View.VISIBLE);
                    ((ViewHolderImage) holder).checkBox.setVisibility(View.VISIBLE);
                    ((ViewHolderImage) holder).checkBox.setChecked(bean.isCheck());
                    ((ViewHolderImage) holder).checkContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleImageCheck(bean, ((ViewHolderImage) holder));
                        }
                    });
                } else {
                    ((ViewHolderImage) holder).checkContainer.setVisibility(View.GONE);
                    ((ViewHolderImage) holder).checkBox.setVisibility(View.GONE);
                }

                // Taps on the disconnect overlay are forwarded to itemClickListener with the
                // position captured at bind time.
                imageView.getDisConnectView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(v, position);
                    }
                });

                imageView.setScreenType(imageView.getScreenType());
            } else if (holder instanceof ViewHolderFoot) {
                // Select mode has no footer row, so there is nothing to fill.
                if (selectMode) return;

                String photo = context.getResources().getString(R.string.album_photos);
                String mPhoto = context.getResources().getString(R.string.album_photo);
                String videos = context.getResources().getString(R.string.album_videos);
                String mVideo = context.getResources().getString(R.string.album_video);

                final StringBuilder foot = new StringBuilder();
                // Singular strings are used for counts of 0 and 1. Example: an all-type filter
                // with photoCount 1 and videoCount 3 gives "1 " + album_photo + "," + "3 " +
                // album_videos. A null filter returns early and leaves the previous text.
                if (listType == 0) {//All
                    if (albumFilter == null) return;
                    if (albumFilter.isResourceAllType()) {
                        foot.append(photoCount);
                        foot.append(" ");
                        if (photoCount <= 1) {
                            foot.append(mPhoto);
                        } else {
                            foot.append(photo);
                        }
                        foot.append(",");

                        foot.append(videoCount);
                        foot.append(" ");
                        if (videoCount <= 1) {
                            foot.append(mVideo);
                        } else {
                            foot.append(videos);
                        }
                    } else if (albumFilter.isResourcePhotoType()) {
                        foot.append(photoCount);
                        foot.append(" ");
                        if (photoCount <= 1) {
                            foot.append(mPhoto);
                        } else {
                            foot.append(photo);
                        }
                    } else if (albumFilter.isResourceVideoType()) {
                        foot.append(videoCount);
                        foot.append(" ");
                        if (videoCount <= 1) {
                            foot.append(mVideo);
                        } else {
                            foot.append(videos);
                        }
                    }
                } else if (listType == 1) {
                    foot.append(videoCount);
                    foot.append(" ");
                    if (videoCount <= 1) {
                        foot.append(mVideo);
                    } else {
                        foot.append(videos);
                    }
                } else if (listType == 2) {
                    foot.append(videoCount);
                    foot.append(" ");
                    if (videoCount <= 1) {
                        foot.append(mVideo);
                    } else {
                        foot.append(videos);
                    }
                }
                ((ViewHolderFoot) holder).countText.setText(foot);

            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Holds the thumbnail view and the check views for one image cell.
     */
    public class ViewHolderImage extends RecyclerView.ViewHolder {
        private DownloadImageView imageView;
        private CheckBox checkBox;
        private LinearLayout checkContainer;

        public ViewHolderImage(final View itemView) {
            super(itemView);
            imageView = (DownloadImageView) itemView.findViewById(R.id.div_snapshot_item_image);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_albumedit_check);
            checkContainer = (LinearLayout) itemView.findViewById(R.id.ll_albumedit_check);

            // The position is read at click time through getLayoutPosition. Placeholder beans
            // (show type 1002) swallow the click.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (items.get(getLayoutPosition()).getShowType() != 1002) {
                            itemClickListener.onItemClick(itemView, getLayoutPosition());
                        }
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            });
        }
    }

    /**
     * Holds both header layouts (plain date and track) plus the check-all icon and the address
     * spinner. onBindViewHolder picks one layout per bean.
     */
    public class ViewHolderDate extends RecyclerView.ViewHolder {
        private LinearLayout contentLayout;
        private RelativeLayout trackLayout, timeLayout;
        private TextView trackText, trackTimeText, timeText;
        private ImageView checkAllIcon, trackArrow;
        private ProgressBar trackProgress;

        public ViewHolderDate(View itemView) {
            super(itemView);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_snapshotitem_content);
            trackLayout = (RelativeLayout) itemView.findViewById(R.id.rl_snapshotitem_track);
            trackText = (TextView) itemView.findViewById(R.id.tv_snapshotitem_track);
            trackTimeText = (TextView) itemView.findViewById(R.id.tv_snapshotitem_track_time);
            checkAllIcon = (ImageView) itemView.findViewById(R.id.iv_albumedit_checkall);
            trackArrow = (ImageView) itemView.findViewById(R.id.iv_snapshotitem_track_arrow);
            timeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_snapshotitem_time);
            timeText = (TextView) itemView.findViewById(R.id.tv_snapshotitem_time);
            trackProgress = (ProgressBar) itemView.findViewById(R.id.pb_snapshotitem_track);
            // Opens track details only once both addresses are resolved. It casts the adapter's
            // context to Activity, so that context must be an Activity.
            trackLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackBean trackBean = (items.get(getLayoutPosition()).getTrackBean());
                    if (trackBean != null && !TextUtils.isEmpty(trackBean.getStartAddress()) && !TextUtils.isEmpty(trackBean.getEndAddress())) {//已解析
                        TravelTrackDetailActivity.start((Activity) context, trackBean, 2);
                    }
                }
            });
        }
    }

    /**
     * Holds the single text view that shows the photo and video count summary.
     */
    public class ViewHolderFoot extends RecyclerView.ViewHolder {
        private TextView countText;

        public ViewHolderFoot(View itemView) {
            super(itemView);
            countText = (TextView) itemView.findViewById(R.id.tv_snapshot_item_count);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Redraws the whole list, because the footer position is not tracked separately.
     */
    public void setCounts(int photoCount, int videoCount) {
        this.videoCount = videoCount;
        this.photoCount = photoCount;
        this.notifyDataSetChanged();
    }

    /**
     * Makes this adapter the receiver for both download singletons. unregisterListeners passes
     * null to each setter, and the casts give each null the listener type that setter takes.
     */
    public void registerListeners() {
        DownloadController.getInstance().setListener(this);
        DownloadScheduler.getInstance().setListener(this);
    }

    public void unregisterListeners() {
        DownloadController.getInstance().setListener((DownloadEvents.DownloadListener) null);
        DownloadScheduler.getInstance().setListener((DownloadEvents.DownloadStatusListener) null);
    }

    /**
     * Rebuilds every derived structure from data: the filtered items, the name index,
     * selectableCount, the footer, the span lookup and, in select mode, dateGroups and
     * checkedList. Exceptions are logged and leave a partly rebuilt state.
     */
    public void setAlbumData(List<ResourceBean> data, AlbumFilterBean f) {
        try {
            albumFilter = f;
            selectableCount = 0;
            // Track mode keeps only content beans, dropping headers (1001), placeholders (1002)
            // and footers. The footer check below can still append a new footer afterwards.
            if (trackMode) {//轨迹模式，去掉日期和底部item
                this.items.clear();
                for (int i = 0; i < data.size(); i++) {
                    ResourceBean bean = data.get(i);
                    if (bean.getShowType() == 1001 || bean.getShowType() == 1002 || bean.isFoot()) {
                    } else {
                        this.items.add(data.get(i));
                    }
                }
            } else if (selectMode) {
                this.items.clear();
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).isFoot()) {
                    } else {
                        this.items.add(data.get(i));
                    }
                }
            } else {
                this.items = data;
            }

            // Counting walks the same pass as indexing and runs before the new footer is added, so
            // only content beans raise selectableCount.
            itemsByFileName.clear();
            for (int i = items.size() - 1; i >= 0; i--) {
                ResourceBean resource = items.get(i);
                if (!itemsByFileName.containsKey(resource.getFileName())) {
                    itemsByFileName.put(resource.getFileName(), resource);
                }
                if (resource.getShowType() == 1001 || resource.getShowType() == 1002 || resource.isFoot()) {
                } else {
                    selectableCount++;
                }
            }

            // Span size 3 lets the footer take a full row in the three-cell layout built by
            // onCreateViewHolder.
            if (selectMode == false) {//底部item
                ResourceBean footBean = new ResourceBean();
                footBean.setFoot(true);
                footBean.setSpanSize(3);
                items.add(footBean);
            }
            // Every position's span comes from its bean, so headers and content cells must carry
            // span sizes set by whoever built data.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return items.get(position).getSpanSize();
                }
            });
            // checkedList is emptied here, but beans keep their own check flags, so a bean checked
            // earlier can still render as checked.
            if (selectMode) {//建立日期items维护集合
                dateGroups.clear();
                checkedList.clear();
                for (int i = 0; i < items.size(); i++) {
                    ResourceBean bean = items.get(i);
                    if (bean.getShowType() == 1001) {
                        List<ResourceBean> temp = new ArrayList<ResourceBean>();
                        temp.add(bean);
                        dateGroups.put(bean.getShowDateStr(), temp);
                    }
                    String dateStr = bean.getShowDateStr();
                    if (!TextUtils.isEmpty(dateStr) && bean.getShowType() != 1001 && bean.getShowType() != 1002) {
                        // Shadows the items field inside this block; it refers to the group list
                        // for dateStr.
                        List<ResourceBean> items;
                        if (dateGroups.containsKey(dateStr)) {
                            items = dateGroups.get(dateStr);
                        } else {
                            items = new ArrayList<ResourceBean>();
                        }
                        items.add(bean);
                    }
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Flips one bean, syncs checkedList, then recomputes the group's header check and allChecked.
     * Example: group [header, a, b, c] with a and b checked; checking c makes count 3 == 4 − 1, so
     * the header turns checked, and unchecking any of them clears it.
     */
    private void toggleImageCheck(ResourceBean bean, ViewHolderImage holder) {
        try {
            if (bean.isCheck()) {
                bean.setCheck(false);
                checkedList.remove(bean);
            } else {
                bean.setCheck(true);
                if (!checkedList.contains(bean)) checkedList.add(bean);
            }
            holder.checkBox.setChecked(bean.isCheck());

            if (dateGroups.containsKey(bean.getShowDateStr())) {
                List<ResourceBean> items = dateGroups.get(bean.getShowDateStr());
                int count = 0;
                for (ResourceBean bean1 : items) {
                    // Skips the header so only content beans are counted against size − 1.
                    if (bean1.getShowType() == 1001) continue;
                    if (bean1.isCheck()) {
                        ++count;
                    }
                }
                if (count == items.size() - 1) {//所有item都已被选择
                    ResourceBean resource = items.get(0);
                    resource.setCheck(true);
                    notifyDataSetChanged();
                } else {
                    ResourceBean resource = items.get(0);
                    resource.setCheck(false);
                    notifyDataSetChanged();
                }
            }

            // An exact match with selectableCount means every content bean is checked; the
            // callback hears the result either way.
            if (checkedList.size() == selectableCount) {
                allChecked = true;
            } else {
                allChecked = false;
            }
            if (selectionListener != null) {
                selectionListener.onAllCheckedChanged(allChecked);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * The icon is set right away for feedback. The bean flags and checkedList change for every
     * non-header member of the date group, and notifyDataSetChanged then redraws the cells.
     */
    private void toggleDateCheck(ResourceBean bean, ViewHolderDate holder) {
        try {
            if (bean.isCheck()) {
                holder.checkAllIcon.setImageResource(R.drawable.album_icon_choose);
                bean.setCheck(false);
                if (dateGroups.containsKey(bean.getShowDateStr())) {
                    List<ResourceBean> items = dateGroups.get(bean.getShowDateStr());
                    for (ResourceBean item : items) {
                        if (item.getShowType() == 1001) {
                            continue;
                        }
                        item.setCheck(false);
                        checkedList.remove(item);
                    }
                }
                notifyDataSetChanged();
            } else {
                holder.checkAllIcon.setImageResource(R.drawable.album_icon_selected);
                bean.setCheck(true);
                if (dateGroups.containsKey(bean.getShowDateStr())) {
                    List<ResourceBean> items = dateGroups.get(bean.getShowDateStr());
                    for (ResourceBean item : items) {
                        if (item.getShowType() == 1001) {
                            continue;
                        }
                        item.setCheck(true);
                        if (!checkedList.contains(item)) {
                            checkedList.add(item);
                        }
                    }
                }
                notifyDataSetChanged();
            }

            // Same all-checked rule as toggleImageCheck, so the select-all state stays consistent
            // whichever toggle was used.
            if (checkedList.size() == selectableCount) {
                allChecked = true;
            } else {
                allChecked = false;
            }
            if (selectionListener != null) {
                selectionListener.onAllCheckedChanged(allChecked);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Flips allChecked and applies it to every content bean. Header beans are skipped, so their
     * own check flags are not changed by this.
     */
    public void toggleSelectAll() {
        try {
            if (allChecked) {
                allChecked = false;
                for (int i = 0; i < items.size(); i++) {
                    ResourceBean resource = items.get(i);
                    if (resource.getShowType() == 1001 || resource.getShowType() == 1002 || resource.isFoot()) {
                        continue;
                    }
                    resource.setCheck(allChecked);
                    checkedList.remove(resource);
                }
            } else {
                allChecked = true;
                for (int i = 0; i < items.size(); i++) {
                    ResourceBean resource = items.get(i);
                    if (resource.getShowType() == 1001 || resource.getShowType() == 1002 || resource.isFoot()) {
                        continue;
                    }
                    resource.setCheck(allChecked);
                    if (!checkedList.contains(resource)) checkedList.add(resource);
                }
            }
            if (selectionListener != null) {
                selectionListener.onAllCheckedChanged(allChecked);
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Returns the live list, including any footer bean, not a copy.
     */
    public List<ResourceBean> getItems() {
        return items;
    }

    /**
     * Returns the live selection list, which later toggles keep changing.
     */
    public List<ResourceBean> getCheckedList() {
        return checkedList;
    }

    @Override
    public void onDownloadStatusChanged(String fileName, int status) {
    }

    /**
     * Acts only in list type 1, and only when the current file is indexed and its view is on
     * screen.
     */
    public void refreshCurrentItem() {
        try {
            if (itemsByFileName.containsKey(currentFileName) && listType == 1) {
                DownloadImageView imageView = (DownloadImageView) recyclerView.findViewWithTag(currentFileName);
                if (imageView != null) {
                    imageView.refresh();
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            return;
        }
    }

    /**
     * Unlike the other callers, this calls selectionListener without a null check, so a non-null
     * callback is required here.
     */
    public void exitEditMode() {
        editMode = false;
        selectionListener.onEditModeExit();
    }

    public void hideDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.close();
        }
    }

    @Override
    public void onDownloadStart(String fileName) {
        try {
            if (editMode || (listType == 1 && itemsByFileName.containsKey(fileName))) {
                currentFileName = fileName;
                progressDialog.show();
                progressDialog.resetProgress();
                progressDialog.setAdapter(this);
                progressDialog.setFile(fileName, 1001);
                CameraConfig.getInstance().notifyDownloadStart();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onDownloadProgress(String fileName, String progress, long bytesDownloaded, long totalBytesToDownload) {
        try {
            if (editMode) {
                AppApplication.getInstance().setLastActiveTime(System.currentTimeMillis());

                int pending = DownloadController.getInstance().getPendingCount();
                int totalFiles = selectionListener.getDownloadTotal();
                int currentNo = totalFiles - pending + 1;

                progressDialog.updateProgress(progress, bytesDownloaded, totalBytesToDownload, currentNo + "", totalFiles + "");
            } else if (itemsByFileName.containsKey(fileName)) {
                itemsByFileName.get(fileName).setProcess(progress);
                itemsByFileName.get(fileName).setDownloadStatus(1004);
                DownloadImageView target = (DownloadImageView) recyclerView.findViewWithTag(fileName);
                if (target != null && progress != null) {
                    // A non-numeric progress throws here and is logged, so the dialog update below
                    // is skipped for that event.
                    int process = Integer.parseInt(progress);
                    if (process >= 0) {//更新下载进度
                        target.setProgress(process);
                    }
                }
                if (listType == 1) {
                    AppApplication.getInstance().setLastActiveTime(System.currentTimeMillis());
                    progressDialog.updateProgress(progress, bytesDownloaded, totalBytesToDownload);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onDownloadFinish(String fileName) {
        try {
            if (editMode) {
                if (DownloadController.getInstance().getPendingCount() > 0) {
                    progressDialog.updateProgress("0", 0, 0, "", "");
                    if (!PermissionHelper.checkPermission((Activity) context, context, 103, new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onResult(boolean success) {
                            progressDialog.dismiss();
                            setEditMode(false);
                        }

                        @Override
                        public void onDenied() {//被拒绝
                            progressDialog.close();
                        }
                    })) {
                        DownloadController.getInstance().continueDownload();
                    }
                } else {
                    progressDialog.dismiss();
                    setEditMode(false);
                    selectionListener.onDownloadFinished();
                }
            } else {
                // Outside edit mode the indexed bean is marked at 100 with status 1003, and
                // try-again is cleared. For type 2 beans the visible cell reads its time from the
                // local file, then that row is redrawn by its tagged position.
                if (itemsByFileName.containsKey(fileName)) {
                    DownloadImageView target = (DownloadImageView) recyclerView.findViewWithTag(fileName);
                    itemsByFileName.get(fileName).setProcess("100");
                    itemsByFileName.get(fileName).setDownloadStatus(1003);
                    itemsByFileName.get(fileName).setShowTryAgain(false);
                    if (target != null) {//下载完成后判断视频描述需不需要更新
                        ResourceBean bean = itemsByFileName.get(fileName);
                        if (bean.getType() == 2) {//视频
                            String localFileVideoTime = bean.getOriginalUrlLocal();
                            target.setVieoTimeFromLocal(localFileVideoTime);
                        }
                        notifyItemChanged((int) target.getTag(R.id.tag_first));
                    }
                }
                if (listType == 1) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onDownloadError(String fileName, int code) {
        try {
            if (itemsByFileName.containsKey(fileName)) {
                itemsByFileName.get(fileName).setProcess("0");
                itemsByFileName.get(fileName).setDownloadStatus(1004);
                if (!editMode) itemsByFileName.get(fileName).setShowTryAgain(true);
                DownloadImageView target = (DownloadImageView) recyclerView.findViewWithTag(fileName);
                if (target != null) {
                    notifyItemChanged((int) target.getTag(R.id.tag_first));
                }
                if (editMode) {
                    progressDialog.showError();
                } else if (listType == 1) {
                    progressDialog.showError(code);
                }
                if (code == 2002) {
                    PermissionHelper.showPermissionDialog((Activity) context, context);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onDownloadStop(String fileName) {
        if (listType == 1 && itemsByFileName.containsKey(fileName)) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDownloadUpdate(String fileName) {
        try {
            DownloadImageView target = (DownloadImageView) recyclerView.findViewWithTag(fileName);
            if (target != null) {
                int position = (int) target.getTag(R.id.tag_first);
                ResourceBean bean = itemsByFileName.get(fileName);
                if (bean != null && bean.getOriginalUrlLocal() != null) {
                    if (!FileUtils.exists(bean.getOriginalUrlLocal())) {//本地还没有下载该文件
                        notifyItemChanged(position);
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Copies the track name and addresses into each shown header whose track bean has the same
     * file name, then redraws that row. Matching by name is needed because a re-parse may return a
     * different object.
     */
    public void updateTrack(TrackBean bean) {
        try {
            for (int i = 0; i < items.size(); i++) {
                TrackBean item = items.get(i).getTrackBean();
                if (item != null && items.get(i).getShowType() == 1001) {//已经在展示
                    if (bean.getFileName() != null && item.getFileName() != null) {
                        if (bean.getFileName().equals(item.getFileName())) {//同一个文件再次解析，返回可能并不是同一个对象
                            item.setTrackName(bean.getTrackName());
                            item.setStartAddress(bean.getStartAddress());
                            item.setEndAddress(bean.getEndAddress());
                            notifyItemChanged(i);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public boolean getEditMode() {
        return editMode;
    }

    /**
     * Only sets the flag. Already drawn cells and the dialog are not refreshed.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
}
