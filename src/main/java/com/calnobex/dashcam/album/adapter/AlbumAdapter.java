/*
 * Feeds an album grid of camera files in a RecyclerView, mixing header rows (show types 1001 and
 * 1002), thumbnail cells sized three to a row and, outside select mode, one trailing footer row,
 * and it receives download events from the DownloadManager and DownloadTaskManager singletons.
 * setData copies, filters or adopts the caller's list into items, indexes it by file name in map,
 * counts selectable cells and, in select mode, builds per-date groups; onBindViewHolder then draws
 * each row from that state. Thumbnail views carry their file name and adapter position as tags, so
 * each download callback can find and refresh the visible cell for a file name. chooseItem,
 * chooseDate and toggleSelectAll keep each item's check flag, selectedItems and allSelected in
 * step and report to the AlbumListFragment. Download callbacks arrive only after registerListeners
 * and stop after unregisterListeners.
 */
package com.calnobex.dashcam.album.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.commonbase.Utils.Utils.FileUtils;
import com.android.commonbase.Utils.Utils.ScreenUtils;
import com.android.commonbase.ui.adapter.BaseRecyclerAdapter;
import com.android.commonbase.log.LogTag;
import com.android.commonbase.log.Logger;
import com.calnobex.dashcam.Bean.APP.AlbumFilterBean;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.Other.Download.DownloadHelper;
import com.calnobex.dashcam.Other.Download.DownloadManager;
import com.calnobex.dashcam.Other.Download.DownloadTaskManager;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Album.DownloadDialog;
import com.calnobex.dashcam.UI.Album.list.AlbumListFragment;
import com.calnobex.dashcam.UI.MyCenter.TravelTrackDetailActivity;
import com.calnobex.dashcam.Utils.Views.DownloadImageView;
import com.calnobex.dashcam.firmware.FileEventListener;
import com.calnobex.dashcam.firmware.FileResultListener;
import com.calnobex.dashcam.analytics.Analytics;
import com.calnobex.dashcam.device.request.DeviceHandle;
import com.calnobex.dashcam.device.request.DialogUtils;
import com.calnobex.dashcam.helper.DateUtils;
import com.calnobex.dashcam.helper.ThumbnailLoader;
import com.calnobex.dashcam.common.log.ExceptionLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> implements FileEventListener, FileResultListener {

    /**
     * Rows in display order; after setData in the default mode this is the caller's own list, not
     * a copy, and the footer row is appended into it.
     */
    private List<ResourceBean> items = new ArrayList<>();
    /**
     * Totals pushed in by setCounts and used only to build the footer text.
     */
    private int videoCount;
    private int photoCount;
    /**
     * When true, progress, start and failure events drive the shared download dialog for a whole
     * queue instead of updating single cells.
     */
    private boolean batchMode;
    /**
     * Read only by setData; when true, header and footer rows are dropped and only file cells are
     * kept.
     */
    private boolean filterMode;
    /**
     * Fixed at construction; turns on checkboxes and date-header select icons, and suppresses the
     * footer row in both setData and getItemViewType.
     */
    private boolean selectMode;

    /**
     * Chooses the time label and footer wording in binding, and in mode 1 lets single-file
     * download events drive the download dialog.
     */
    private int mode;
    /**
     * Lets the first onScrolled call trigger one thumbnail load, since the idle-state callback
     * fires only after a real scroll.
     */
    private boolean firstLoad = true;

    /**
     * Select-mode groups keyed by the display date string; each list is meant to start with its
     * 1001 header row, which chooseItem and chooseDate treat as the group's own checkbox.
     */
    private Map<String, List<ResourceBean>> dateGroups;
    /**
     * File name to row index used by all download callbacks; built from the end of items, so with
     * duplicate names the row nearest the end wins.
     */
    private Map<String, ResourceBean> map;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;

    /**
     * Number of rows that can be checked (everything except 1001, 1002 and footer rows);
     * chooseItem and chooseDate compare selectedItems against it to decide allSelected.
     */
    private int selectableCount;
    private List<ResourceBean> selectedItems;
    /**
     * Mirrors whether every selectable row is checked; toggleSelectAll flips it, the choose
     * methods recompute it.
     */
    private boolean allSelected = false;
    private AlbumFilterBean albumFilter;
    /**
     * File name remembered by onFailure so retryDownload and updateDownloadingItem can act on it
     * later.
     */
    private String currentDownloadFileName;

    private ThumbnailLoader thumbnailLoader;
    private DownloadDialog downloadDialog;
    private AlbumListFragment callback;
    private Activity activity;

    public enum ItemType {
        ITEM_DATE,
        ITEM_IMG,
        ITEM_FOOT
    }

    /**
     * The activity is passed both to the download dialog and, through context, to the dialogs
     * shown on download start and failure.
     */
    public AlbumAdapter(Context context, Activity activity, RecyclerView recyclerView, GridLayoutManager gridLayoutManager,
                        int mode, boolean selectMode, AlbumListFragment callback, boolean batchMode) {
        super(context);
        videoCount = 0;
        photoCount = 0;
        this.batchMode = false;

        this.selectMode = selectMode;
        this.recyclerView = recyclerView;
        this.gridLayoutManager = gridLayoutManager;

        this.mode = mode;

        // In select mode these collections are refilled by setData, so they must exist before the
        // first setData call.
        dateGroups = new HashMap<>();
        selectedItems = new ArrayList<>();
        map = new HashMap<>();
        this.callback = callback;
        this.activity = activity;
        // One dialog instance is reused for every single-file and batch download reported to this
        // adapter.
        downloadDialog = new DownloadDialog(this.context, activity);

        thumbnailLoader = new ThumbnailLoader();
        // Thumbnail work is tied to scrolling: loading resumes when the list comes to rest and
        // queued tasks are cleared while it moves, so cells flung past are not fetched.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Dragging and settling both clear pending thumbnail tasks; only the idle state
                // starts loading again.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        //空闲状态
                        loadVisibleThumbnails();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        //滚动状态
                        pauseDownloading();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        //惯性滑动
                        pauseDownloading();
                        break;
                }

            }

            // The cast holds because the GridLayoutManager given to the constructor extends
            // LinearLayoutManager.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // Layout produces an onScrolled call before any user scroll, so this gives the
                // initial screen its thumbnails once.
                if (firstLoad) {
                    firstLoad = false;
                    loadVisibleThumbnails();
                }
            }
        });
    }

    public void loadVisibleThumbnails() {
    }

    /**
     * Clears every pending task in the DownloadTaskManager singleton, not only those started by
     * this adapter.
     */
    public void pauseDownloading() {
        DownloadTaskManager.getInstance().clearAll();
    }

    /**
     * Updated on every scroll event with the range of rows currently on screen.
     */
    private int firstVisibleItem;
    private int lastVisibleItem;

    /**
     * Cancels through the dialog's own cancel path rather than a plain dismiss, and only while it
     * is visible.
     */
    public void dismissDownloadDialog() {
        if (downloadDialog.isShowing()) {
            downloadDialog.triggerCancel();
        }
    }

    /**
     * Holds one thumbnail cell; its whole-cell click forwards to onItemClickListener except on
     * 1002 rows.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        private DownloadImageView thumbView;
        private CheckBox checkBox;
        private LinearLayout checkArea;

        public ImageViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.download_img);
            checkBox = itemView.findViewById(R.id.checkbox);
            checkArea = itemView.findViewById(R.id.check_area);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // getLayoutPosition is read at click time, so the row clicked is the one
                        // currently laid out there; any lookup error is logged instead of crashing
                        // the click.
                        if (items.get(getLayoutPosition()).getShowType() != 1002) {
                            onItemClickListener.onItemClick(itemView, getLayoutPosition());
                        }
                    } catch (Exception e2) {
                        ExceptionLogger.logException(e2);
                    }
                }
            });
        }
    }

    /**
     * Holds one header row, which has two alternative layouts (track layout and date layout) plus
     * a select icon and a progress bar.
     */
    public class DateViewHolder extends RecyclerView.ViewHolder {
        private TextView dateText;
        private TextView dateOnlyText;
        private TextView trackDateText;
        private ImageView trackIcon;
        private ImageView selectIcon;
        private RelativeLayout trackLayout;
        private RelativeLayout dateLayout;
        private ProgressBar progressBar;
        private LinearLayout dateContainer;

        public DateViewHolder(View itemView) {
            super(itemView);
            dateContainer = itemView.findViewById(R.id.date_container);
            dateLayout = itemView.findViewById(R.id.date_layout);
            dateText = itemView.findViewById(R.id.date_text);
            trackDateText = itemView.findViewById(R.id.date_text2);
            selectIcon = itemView.findViewById(R.id.date_img);
            trackIcon = itemView.findViewById(R.id.track_img);
            trackLayout = itemView.findViewById(R.id.track_layout);
            dateOnlyText = itemView.findViewById(R.id.date_text_only);
            progressBar = itemView.findViewById(R.id.progressbar);

            // This listener opens track detail only when both addresses are present; in select
            // mode onBindViewHolder replaces it with a date-selection listener.
            dateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is read at click time through getLayoutPosition, so the track shown
                    // matches the current row.
                    TrackBean trackBean = items.get(getLayoutPosition()).getTrackBean();
                    if (trackBean != null && !TextUtils.isEmpty(trackBean.getStartAddress()) && !TextUtils.isEmpty(trackBean.getEndAddress())) {
                        TravelTrackDetailActivity.start((Activity) context, trackBean, 2);
                    }
                }
            });
        }
    }

    public class FootViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public FootViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_title);
        }
    }


    /**
     * The download singletons hold a reference to this adapter until these are cleared, so
     * callbacks keep arriving after the screen goes away without this call.
     */
    public void unregisterListeners() {
        DownloadManager.getInstance().setListener(null);
        DownloadTaskManager.getInstance().setCallback(null);
    }

    /**
     * Must be called before downloads start for progress, start, failure and status events to
     * reach this adapter.
     */
    public void registerListeners() {
        DownloadManager.getInstance().setListener(this);
        DownloadTaskManager.getInstance().setCallback(this);
    }

    public void setBatchMode(boolean batchMode) {
        this.batchMode = batchMode;
    }

    /**
     * Uses the file-name tag set in onBindViewHolder to find the visible cell; off-screen files
     * have no view and are skipped.
     */
    @Override
    public void onFileRemoved(String fileName) {
        try {
            DownloadImageView imageView = recyclerView.findViewWithTag(fileName);
            if (imageView != null) {
                // The second tag holds the adapter position stored at bind time, letting the
                // callback refresh just that row.
                int position = (int) imageView.getTag(R.id.check_logic);

                ResourceBean item = map.get(fileName);
                // The row is rebound only when its local original file no longer exists on disk.
                if (item != null && item.getOriginalUrlLocal() != null && !FileUtils.isFileExists(item.getOriginalUrlLocal())) {
                    notifyItemChanged(position);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Only the flag and fragment are updated here; the download dialog is left as it is.
     */
    public void exitBatchMode() {
        batchMode = false;
        callback.onEditFinished();
    }

    /**
     * Flips between checking and unchecking every selectable row; header rows keep their own check
     * state, so date select icons are not changed by this method.
     */
    public void toggleSelectAll() {
        try {
            if (allSelected) {
                allSelected = false;
                // Unchecking removes each row from selectedItems; rows added by other paths but no
                // longer in items stay in the list.
                for (int i = 0; i < items.size(); i++) {
                    ResourceBean item = items.get(i);
                    //不可选中的条目不处理
                    if (item.getShowType() == 1001 || item.getShowType() == 1002 || item.isFoot()) {
                        continue;
                    }
                    item.setCheck(allSelected);
                    selectedItems.remove(item);
                }
            } else {
                allSelected = true;
                // Adds each row once; the contains check prevents duplicates when some were
                // already picked one by one.
                for (int i = 0; i < items.size(); i++) {
                    ResourceBean item = items.get(i);
                    //不可选中的条目不处理
                    if (item.getShowType() == 1001 || item.getShowType() == 1002 || item.isFoot()) {
                        continue;
                    }
                    item.setCheck(allSelected);
                    if (!selectedItems.contains(item)) {
                        selectedItems.add(item);
                    }
                }
            }
            // The fragment receives the new all-selected state so its buttons can follow it.
            if (callback != null) {
                callback.updateButtons(allSelected);
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Finds 1001 header rows whose track file name equals the given bean's and copies its name and
     * start and end addresses into the row's own TrackBean.
     */
    public void updateTrackInfo(TrackBean bean) {
        try {
            for (int k = 0; k < items.size(); k++) {
                TrackBean trackBean = items.get(k).getTrackBean();
                if (trackBean != null) {
                    if (items.get(k).getShowType() == 1001 &&
                            bean.getFileName() != null && trackBean.getFileName() != null
                            && bean.getFileName().equals(trackBean.getFileName())) {
                        trackBean.setTrackName(bean.getTrackName());
                        trackBean.setStartAddress(bean.getStartAddress());
                        trackBean.setEndAddress(bean.getEndAddress());
                        // Rebinding lets onBindViewHolder show the shortened end address and hide
                        // the progress bar once both addresses are filled.
                        notifyItemChanged(k);
                    }
                }
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }


    /**
     * View types are ItemType ordinals; any other value, or an inflate error, leads to a null
     * return.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            if (viewType == ItemType.ITEM_DATE.ordinal()) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_date, parent, false);
                return new DateViewHolder(view);
            } else if (viewType == ItemType.ITEM_IMG.ordinal()) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album, parent, false);
                FrameLayout gridItemLayout = view.findViewById(R.id.img_layout);
                // Three cells per row each get a left margin of the spacing dimension, so the
                // usable width is the screen minus three spacings; a 1080 px screen with 12 px
                // spacing gives 1044, cells of 348 px, and 3 × (348 + 12) = 1080.
                int displayWidth = (int) (ScreenUtils.getScreenWidth(parent.getContext()) - (3 * parent.getContext().getResources().getDimension(R.dimen.pxpx_spacing_last)));
                LinearLayout.LayoutParams gridItem = new LinearLayout.LayoutParams(displayWidth / 3, displayWidth / 3);
                gridItem.leftMargin = (int) (parent.getContext().getResources().getDimension(R.dimen.pxpx_spacing_last));
                gridItem.bottomMargin = (int) (parent.getContext().getResources().getDimension(R.dimen.pxpx_spacing_last));
                gridItemLayout.setLayoutParams(gridItem);
                return new ImageViewHolder(view);
            } else if (viewType == ItemType.ITEM_FOOT.ordinal()) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_foot, parent, false);
                return new FootViewHolder(view);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return null;
    }

    /**
     * Row type comes from the show type, with the last position treated as the footer whenever
     * select mode is off, which matches the footer row appended by setData.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position).getShowType() == 1001 || items.get(position).getShowType() == 1002) {
            return ItemType.ITEM_DATE.ordinal();
        } else {
            // In select mode setData appends no footer and strips footer rows, so the last row
            // there is a normal cell.
            if (!selectMode && position == items.size() - 1) {
                return ItemType.ITEM_FOOT.ordinal();
            } else {
                return ItemType.ITEM_IMG.ordinal();
            }
        }
    }

    /**
     * All binding runs inside one try block; a failure on any row is logged and leaves that row
     * partly bound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder instanceof DateViewHolder) {
                ResourceBean item = items.get(position);
                // Rows without track data use the track layout and show only the date; rows with
                // track data use the date layout with date and address.
                if (!item.isTrackData()) {
                    ((DateViewHolder) holder).dateLayout.setVisibility(View.GONE);
                    ((DateViewHolder) holder).trackLayout.setVisibility(View.VISIBLE);
                    // 1002 rows get empty text and 1001 rows get the display date string.
                    if (items.get(position).getShowType() == 1002) {
                        ((DateViewHolder) holder).dateOnlyText.setText("");
                    } else if (items.get(position).getShowType() == 1001) {
                        ((DateViewHolder) holder).dateOnlyText.setText(items.get(position).getShowDateStr());
                    }
                } else {
                    ((DateViewHolder) holder).dateLayout.setVisibility(View.VISIBLE);
                    ((DateViewHolder) holder).trackLayout.setVisibility(View.GONE);
                    if (items.get(position).getShowType() == 1002) {
                        ((DateViewHolder) holder).dateText.setText("");
                        ((DateViewHolder) holder).trackDateText.setText("");
                        ((DateViewHolder) holder).trackIcon.setVisibility(View.GONE);
                    } else if (items.get(position).getShowType() == 1001) {
                        ((DateViewHolder) holder).trackDateText.setText(items.get(position).getShowDateStr());
                        ((DateViewHolder) holder).trackIcon.setVisibility(View.VISIBLE);

                        TrackBean trackBean = items.get(position).getTrackBean();

                        // The address line is set only when both start and end addresses are
                        // non-empty, and stays empty when the bean reports an empty address.
                        if (trackBean != null && !TextUtils.isEmpty(trackBean.getStartAddress()) && !TextUtils.isEmpty(trackBean.getEndAddress())) {
                            String address = "";
                            if (!trackBean.isEmptyAddress()) {
                                address = trackBean.getEndAdressShort();
                            }
                            ((DateViewHolder) holder).dateText.setText(address);
                        }
                    }
                }
                // Only 1001 headers get a select icon; all three tap targets route to chooseDate,
                // replacing the track-detail click set in DateViewHolder.
                if (selectMode && item.getShowType() == 1001) {
                    final ResourceBean resourceFinal = item;
                    ((DateViewHolder) holder).selectIcon.setVisibility(View.VISIBLE);
                    ((DateViewHolder) holder).selectIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            chooseDate(resourceFinal, ((DateViewHolder) holder));
                        }
                    });
                    ((DateViewHolder) holder).dateLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            chooseDate(resourceFinal, ((DateViewHolder) holder));
                        }
                    });
                    ((DateViewHolder) holder).trackLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            chooseDate(resourceFinal, ((DateViewHolder) holder));
                        }
                    });
                    // The icon reflects the header's own check flag, which chooseItem keeps equal
                    // to whether all rows of its date are checked.
                    if (item.isCheck()) {
                        ((DateViewHolder) holder).selectIcon.setImageResource(R.drawable.btn_select_one);
                    } else {
                        ((DateViewHolder) holder).selectIcon.setImageResource(R.drawable.btn_select_blank);
                    }
                } else {
                    ((DateViewHolder) holder).selectIcon.setVisibility(View.GONE);
                }
                // The progress bar is hidden once both addresses are known and shown while they
                // are missing, except in select mode, where it is not shown.
                TrackBean trackBean = items.get(position).getTrackBean();

                if (trackBean != null && !TextUtils.isEmpty(trackBean.getStartAddress()) && !TextUtils.isEmpty(trackBean.getEndAddress())) {
                    ((DateViewHolder) holder).progressBar.setVisibility(View.GONE);
                }else{
                    if(!selectMode) {
                        ((DateViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
                    }
                }

            } else if (holder instanceof ImageViewHolder) {
                // The thumbnail view is reused across rows, so every visual layer is reset and
                // rebuilt on each bind.
                ResourceBean item = items.get(position);

                final DownloadImageView downloadImageView = ((ImageViewHolder) holder).thumbView;
                downloadImageView.setClickPosition(mode);

                // The file-name tag is what findViewWithTag matches in the download callbacks; the
                // check_logic tag holds the position they pass to notifyItemChanged.
                downloadImageView.setTag(item.getFileName());
                downloadImageView.setTag(R.id.check_logic, position);
                downloadImageView.hideAllViews();
                downloadImageView.showImageLayout();

                downloadImageView.showTypeLayout();
                // The display date is split on spaces and, when it has exactly three parts, the
                // third is taken as the time label; otherwise the label is empty.
                String date = item.getOriginalFileCreateTime();
                String newDate = DateUtils.formatDisplayDate(date, 0);
                String[] dateArray = newDate.split(" ");
                String time = "";
                if (dateArray.length == 3) {
                    time = dateArray[2];
                }

                // Mode 0 shows no time label on cells; every other mode shows the time part.
                if (mode == 0) {
                    downloadImageView.setDate("");
                } else {
                    downloadImageView.setDate(time);
                }

                // On failure the thumbnail is handed to DownloadHelper for caching and the failure
                // is logged; the position used is the one captured when this row was bound.
                thumbnailLoader.display(item, downloadImageView.getImageView(), new ThumbnailLoader.LoadCallback() {
                    @Override
                    public void onSuccess() {
                        downloadImageView.hideTypeLayout();
                        downloadImageView.showImageLayout();
                    }

                    @Override
                    public void onFailure() {
                        try {
                            DownloadHelper.cacheThumbnail(items.get(position));
                            Logger.error("album load thumb fail", LogTag.albumType);
                            if (items == null || position > items.size()){
                                int size = 0;
                                if (items != null){
                                    size = items.size();
                                }
                                Analytics.report("1-->error upload position:"+position+" size:"+size);
                            }
                        } catch (Exception exception) {
                            ExceptionLogger.logException(exception);
                        }
                    }
                }, false);

                // Whether the original file exists locally decides which download state the cell
                // shows below.
                boolean shouldShowStartIcon = FileUtils.isFileExists(item.getOriginalUrlLocal());
                // The disconnect overlay is shown whenever the application-wide downloading flag
                // is off.
                if (AppApplication.getInstance().getDownloading() == true) {
                    downloadImageView.hideDisconnectView();
                } else {
                    downloadImageView.showDisconnectView();
                }

                //判断是原图还是小图
                if (shouldShowStartIcon == true) {
                    // A cell whose original is local hides its progress and, when downloading is
                    // off, also the disconnect overlay set just above.
                    downloadImageView.hideProgressContainer();
                    if (AppApplication.getInstance().getDownloading() == false) {
                        downloadImageView.hideDisconnectView();
                    }
                } else if (DownloadManager.getInstance().isQueued(item.getFileName())) {
                    //当前下载队列中
                    downloadImageView.showDownloading(item);
                } else {
                    // Files not local and not queued in DownloadManager show the downloaded state;
                    // queued ones show the downloading state.
                    if (shouldShowStartIcon == false) {
                        downloadImageView.showDownloaded(item);
                    }
                }
                // A try-again flag, set by onFileStatus after a failure, overrides the state
                // chosen above.
                if (item.isShowTryAgain()) {
                    downloadImageView.showDownloadable(item);
                }
                // Progress is stored as a string; an empty value means 0, and a non-numeric one
                // throws and is caught by the outer handler, ending this bind.
                int process = 0;

                if (!TextUtils.isEmpty(item.getProcess())) {
                    process = Integer.parseInt(item.getProcess());

                }

                if (process >= 0) {
                    downloadImageView.updateProgress(process);
                }

                //根据type确认是视频还是照片，再设置类型
                if (item.getType() == 2) {
                    // Type 2 rows show the date layout; every other type hides it.
                    downloadImageView.showDateLayout();
                } else {
                    downloadImageView.hideDateLayout();
                }

                // While downloading is on, non-local files show the progress container and local
                // ones hide the download container.
                if (AppApplication.getInstance().getDownloading()) {
                    if (shouldShowStartIcon == true) {
                        downloadImageView.hideDownloadContainer();
                    } else {
                        downloadImageView.showProgressContainer();
                    }
                } else {
                    downloadImageView.hideDownloadContainer();
                }

                // In select mode the check area toggles the row through chooseItem; the checkbox
                // itself only mirrors the item's check flag.
                if (selectMode) {
                    ((ImageViewHolder) holder).checkArea.setVisibility(View.VISIBLE);
                    ((ImageViewHolder) holder).checkBox.setVisibility(View.VISIBLE);
                    ((ImageViewHolder) holder).checkBox.setChecked(item.isCheck());
                    final ResourceBean finalItem = item;
                    ((ImageViewHolder) holder).checkArea.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            chooseItem(finalItem, ((ImageViewHolder) holder));
                        }
                    });
                } else {
                    ((ImageViewHolder) holder).checkArea.setVisibility(View.GONE);
                    ((ImageViewHolder) holder).checkBox.setVisibility(View.GONE);
                }

                // Tapping the disconnect overlay is passed to onItemClickListener with the
                // position captured at bind time.
                downloadImageView.getDisConnectView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClickListener.onItemClick(view, position);
                    }
                });

                downloadImageView.setScreenType(item.getScreenType());
            } else if (holder instanceof FootViewHolder) {
                // No footer text is set in select mode, and a null result from getFooterText keeps
                // whatever text the row already had.
                if (selectMode) return;
                CharSequence footerText = getFooterText();
                if (footerText == null) return;
                ((FootViewHolder) holder).titleView.setText(footerText);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    // Returns null when the footer text should be left unchanged
    private CharSequence getFooterText() {
        // Plural and singular labels are picked by count > 1, so a count of 0 uses the singular
        // form.
        String photo = context.getResources().getString(R.string.album_photos);
        String singlePhoto = context.getResources().getString(R.string.album_photo);

        String video = context.getResources().getString(R.string.album_videos);
        String singleVideo = context.getResources().getString(R.string.album_video);

        StringBuilder builder = new StringBuilder();

        // Mode 0 follows the filter's resource type and writes nothing when the filter is null;
        // modes 1 and 2 always write the video count; other modes return an empty builder.
        if (mode == 0) {
            if (albumFilter == null) {
                return null;
            } else if (albumFilter.isResourceAllType()) {
                // With photoCount 1 and videoCount 3 the all-type branch builds "1 " + singular
                // photo label + ",3 " + plural video label.
                builder.append(photoCount).append(" ");
                if (photoCount > 1) {
                    builder.append(photo);
                } else {
                    builder.append(singlePhoto);
                }

                builder.append(",").append(videoCount).append(" ");
                if (videoCount > 1) {
                    builder.append(video);
                } else {
                    builder.append(singleVideo);
                }
            } else if (albumFilter.isResourcePhotoType()) {
                builder.append(photoCount).append(" ");
                if (photoCount > 1) {
                    builder.append(photo);
                } else {
                    builder.append(singlePhoto);
                }
            } else if (albumFilter.isResourceVideoType()) {
                builder.append(videoCount).append(" ");
                if (videoCount > 1) {
                    builder.append(video);
                } else {
                    builder.append(singleVideo);
                }
            }
        } else if (mode == 1) {
            // Modes 1 and 2 build the same video-only text.
            builder.append(videoCount).append(" ");
            if (videoCount > 1) {
                builder.append(video);
            } else {
                builder.append(singleVideo);
            }
        } else if (mode == 2) {
            builder.append(videoCount).append(" ");
            if (videoCount > 1) {
                builder.append(video);
            } else {
                builder.append(singleVideo);
            }
        }
        return builder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The filter is kept for the footer text; which branch builds items depends on filterMode
     * first, then selectMode.
     */
    public void setData(List<ResourceBean> data, AlbumFilterBean filter) {
        try {
            albumFilter = filter;

            // Recounted from scratch on every call so it matches only the rows now in items.
            selectableCount = 0;
            // Filter mode keeps file rows only, so no headers, placeholders or footers appear.
            if (filterMode) {
                items.clear();
                for (int i = 0; i < data.size(); i++) {
                    ResourceBean item = data.get(i);
                    if (item.getShowType() == 1001 || item.getShowType() == 1002 || item.isFoot()) {
                        continue;
                    }
                    items.add(data.get(i));
                }
            } else if (selectMode) {
                // Select mode keeps headers but drops any footer rows from the source.
                items.clear();
                for (int i = 0; i < data.size(); i++) {
                    if (!data.get(i).isFoot()) {
                        items.add(data.get(i));
                    }
                }
            } else {
                // Default mode adopts the caller's list itself, so the footer added below also
                // lands in the caller's list.
                items = data;
            }

            map.clear();
            // Walking backwards with a contains check means the last occurrence of a duplicate
            // file name is the one mapped; header rows are mapped too under their own file names.
            for (int p = items.size() - 1; p >= 0; p--) {
                ResourceBean item = items.get(p);
                if (!map.containsKey(item.getFileName())) {
                    map.put(item.getFileName(), item);
                }
                if (item.getShowType() == 1001 || item.getShowType() == 1002 || item.isFoot()) {
                    continue;
                }
                selectableCount++;
            }

            // The footer row exists only outside select mode, which is what getItemViewType
            // assumes for the last position.
            if (!selectMode) {
                ResourceBean foot = new ResourceBean();
                foot.setFoot(true);
                foot.setSpanSize(3);
                items.add(foot);
            }
            // The span lookup reads each row's own span size; the footer's is 3, the same number
            // of cells onCreateViewHolder fits into one row.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return items.get(position).getSpanSize();
                }
            });

            // Rebuilding selection state here clears every previous selection whenever new data
            // arrives in select mode.
            if (selectMode) {
                dateGroups.clear();
                selectedItems.clear();

                for (int p = 0; p < items.size(); p++) {
                    ResourceBean item = items.get(p);
                    // Each 1001 header starts a fresh group under its display date string, with
                    // the header at index 0.
                    if (item.getShowType() == 1001) {
                        List<ResourceBean> g = new ArrayList<>();
                        g.add(item);
                        dateGroups.put(item.getShowDateStr(), g);
                    }

                    String date = item.getShowDateStr();
                    if (!TextUtils.isEmpty(date)) {
                        // 跳过日期标题和占位项
                        if (item.getShowType() == 1001 || item.getShowType() == 1002) continue;
                        // File rows join the group of the header with the same date string; rows
                        // with an empty date string join no group.
                        List<ResourceBean> group = dateGroups.containsKey(date) ?
                                dateGroups.get(date) : new ArrayList<>();
                        group.add(item);
                    }
                }
            }

            // A full refresh is needed because rows, types and span sizes may all have changed.
            notifyDataSetChanged();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * A full refresh so the footer text is rebuilt with the new counts.
     */
    public void setCounts(int photo, int video) {
        videoCount = video;
        photoCount = photo;
        notifyDataSetChanged();
    }

    /**
     * Toggles one file row, keeps selectedItems free of duplicates, then recomputes its date
     * header's check and the all-selected state.
     */
    private void chooseItem(final ResourceBean item, ImageViewHolder holder) {
        Log.e("llcTest0212", "-----------------chooseItem :" + item.toString());
        try {
            if (item.isCheck()) {
                item.setCheck(false);
                selectedItems.remove(item);
            } else {
                item.setCheck(true);
                if (!selectedItems.contains(item)) {
                    selectedItems.add(item);
                }
            }
            holder.checkBox.setChecked(item.isCheck());

            // Rows without a group for their date skip the header update.
            if (dateGroups.containsKey(item.getShowDateStr())) {
                List<ResourceBean> list = dateGroups.get(item.getShowDateStr());
                int size = 0;
                for (ResourceBean rb : list) {
                    if (rb.getShowType() == 1001) continue;
                    if (rb.isCheck()) {
                        size++;
                    }
                }
                // Index 0 is the header, so the group is complete when checked rows equal the list
                // size minus one; for a header with 3 files, 3 checked rows check the header and 2
                // uncheck it.
                if (size == list.size() - 1) {
                    list.get(0).setCheck(true);
                    notifyDataSetChanged();
                } else {
                    list.get(0).setCheck(false);
                    notifyDataSetChanged();
                }
            }

            // All-selected holds only when the number of picked rows equals selectableCount from
            // setData.
            if (selectedItems.size() == selectableCount) {
                allSelected = true;
            } else {
                allSelected = false;
            }
            if (callback != null) {
                callback.updateButtons(allSelected);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Checking or unchecking a 1001 header applies the same state to every file row of its date,
     * keeping selectedItems in step.
     */
    private void chooseDate(ResourceBean item, DateViewHolder holder) {
        try {
            // The icon is set at once for quick feedback; notifyDataSetChanged then redraws every
            // row from the updated flags.
            if (item.isCheck()) {
                holder.selectIcon.setImageResource(R.drawable.btn_select_blank);
                item.setCheck(false);
                if (dateGroups.containsKey(item.getShowDateStr())) {
                    List<ResourceBean> list = dateGroups.get(item.getShowDateStr());
                    for (ResourceBean resourceBean : list) {
                        if (resourceBean.getShowType() == 1001) continue;
                        resourceBean.setCheck(false);
                        selectedItems.remove(resourceBean);
                    }
                }

                notifyDataSetChanged();

            } else {
                holder.selectIcon.setImageResource(R.drawable.btn_select_one);
                item.setCheck(true);
                if (dateGroups.containsKey(item.getShowDateStr())) {
                    List<ResourceBean> list = dateGroups.get(item.getShowDateStr());
                    for (ResourceBean resourceBean : list) {
                        if (resourceBean.getShowType() == 1001) continue;
                        resourceBean.setCheck(true);
                        if (!selectedItems.contains(resourceBean)) {
                            selectedItems.add(resourceBean);
                        }
                    }
                }
                notifyDataSetChanged();
            }

            // Recomputed the same way as in chooseItem so both paths agree on the all-selected
            // state.
            if (selectedItems.size() == selectableCount) {
                allSelected = true;
            } else {
                allSelected = false;
            }
            if (callback != null) {
                callback.updateButtons(allSelected);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * In batch mode progress goes to the dialog with a running index; otherwise it updates the
     * stored progress of the mapped row and its visible cell directly, without a rebind.
     */
    @Override
    public void onFileProgress(String fileName, String progress, long fileLength, long total) {
        try {
            if (batchMode) {
                AppApplication.getInstance().setVpnDialogTime(System.currentTimeMillis());
                // Index is total resources minus files still queued plus one; with 5 resources and
                // 3 still queued it shows 3 of 5.
                String index = (callback.getResourceCount() - DownloadManager.getInstance().getResourceQueueSize() + 1) + "";
                downloadDialog.updateProgressWithName(progress, fileLength, total, index, callback.getResourceCount() + "");
            } else {
                // Events for file names not in map are ignored outside batch mode.
                if (map.containsKey(fileName)) {
                    map.get(fileName).setProcess(progress);
                    map.get(fileName).setDownloadStatus(1004);

                    // The visible cell is updated in place; off-screen rows pick up the stored
                    // progress when next bound.
                    DownloadImageView imageView = recyclerView.findViewWithTag(fileName);
                    if (imageView != null) {
                        if (progress != null) {
                            int pro = Integer.parseInt(progress);
                            if (pro >= 0) {
                                imageView.updateProgress(pro);
                            }
                        }
                    }

                    // Mode 1 mirrors single-file progress in the download dialog.
                    if (mode == 1) {
                        AppApplication.getInstance().setVpnDialogTime(System.currentTimeMillis());
                        downloadDialog.updateProgress(progress, fileLength, total);
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onFileCompleted(String fileName, int size) {
    }

    /**
     * In batch mode this steps the queue: with files left it resets the dialog and shows device
     * action dialog 103, and with none left it closes the dialog and leaves batch and edit modes.
     */
    @Override
    public void onStart(String fileName) {
        try {
            if (batchMode) {
                if (DownloadManager.getInstance().getResourceQueueSize() > 0) {
                    downloadDialog.updateProgressWithName("0", 0, 0, "", "");
                    // When the device action dialog is not shown, the remaining queue is cleared.
                    if (!DialogUtils.showDeviceActionDialog((Activity) context, context, 103, new DialogUtils.DeviceActionCallback() {
                        @Override
                        public void onCancel() {
                            downloadDialog.triggerCancel();
                        }

                        @Override
                        public void onConfirm(boolean recordingEnable) {
                            downloadDialog.dismiss();
                            setBatchMode(false);
                        }
                    })) {
                        DownloadManager.getInstance().clearResourceQueue();
                    }
                } else {
                    downloadDialog.dismiss();
                    setBatchMode(false);
                    callback.exitEditMode();
                }
            } else {
                // Outside batch mode the mapped row gets progress "100", status 1003 and its
                // try-again flag cleared before the visible cell is refreshed.
                if (map.containsKey(fileName)) {
                    DownloadImageView imageView = recyclerView.findViewWithTag(fileName);
                    map.get(fileName).setProcess("100");
                    map.get(fileName).setDownloadStatus(1003);
                    map.get(fileName).setShowTryAgain(false);
                    if (imageView != null) {
                        ResourceBean resourceBean = map.get(fileName);

                        // Type 2 rows read their time label from the local original file.
                        if (resourceBean.getType() == 2) {
                            imageView.setVieoTimeFromLocal(resourceBean.getOriginalUrlLocal());
                        }

                        // Position comes from the view tag; off-screen rows keep the updated item
                        // and redraw when scrolled back.
                        int position = (int) imageView.getTag(R.id.check_logic);
                        notifyItemChanged(position);
                    }
                }
                // In mode 1 the dialog is dismissed whether or not the file was mapped.
                if (mode == 1) {
                    downloadDialog.dismiss();
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Only mode 1 reacts, and only for mapped file names, by closing the dialog.
     */
    @Override
    public void onStop(String fileName) {
        if (mode == 1) {
            if (map.containsKey(fileName)) {
                downloadDialog.dismiss();
            }
        }
    }

    /**
     * Applies to any file in batch mode, or to mapped files in mode 1; the file name is kept for
     * retryDownload and updateDownloadingItem.
     */
    @Override
    public void onFailure(String fileName) {
        try {
            if (batchMode || (mode == 1 && map.containsKey(fileName))) {
                currentDownloadFileName = fileName;
                downloadDialog.show();
                downloadDialog.showStarting();
                downloadDialog.setAdapter(AlbumAdapter.this);
                downloadDialog.setTarget(fileName, 1001);
                // The dialog is set to the starting state and given this adapter and file as its
                // target before the device handle begins its record wait.
                DeviceHandle.getInstance().startRecordWait();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Resets the mapped row to progress "0" and status 1004, refreshes its cell, and updates the
     * dialog according to batch mode and mode.
     */
    @Override
    public void onFileStatus(String fileName, int result) {
        try {
            if (map.containsKey(fileName)) {
                map.get(fileName).setProcess("0");
                map.get(fileName).setDownloadStatus(1004);
                // Batch downloads never set the try-again flag, so their cells show no retry
                // state.
                if (!batchMode) {
                    map.get(fileName).setShowTryAgain(true);
                }

                final DownloadImageView downloadImageView = recyclerView.findViewWithTag(fileName);

                if (downloadImageView != null) {
                    int position = (int) downloadImageView.getTag(R.id.check_logic);
                    notifyItemChanged(position);
                }
                if (batchMode) {
                    downloadDialog.showCanceled();
                } else if (mode == 1) {
                    downloadDialog.showFailure(result);
                }

                // Result 2002 also opens the download error dialog, after the dialog update above.
                if (result == 2002) {
                    DialogUtils.showDownloadErrorDialog((Activity) context, context);
                }

            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Re-enqueues the row remembered by onFailure; nothing happens when that name is not in map.
     */
    public void retryDownload() {
        if (map.containsKey(currentDownloadFileName)) {
            DownloadManager.getInstance().enqueueResource(map.get(currentDownloadFileName), true, true);
        }
    }

    /**
     * In mode 1 returns the visible cell of the remembered file to its idle display.
     */
    public void updateDownloadingItem() {
        try {
            if (map.containsKey(currentDownloadFileName)) {
                if (mode == 1) {
                    final DownloadImageView downloadImageView = recyclerView.findViewWithTag(currentDownloadFileName);
                    if (downloadImageView != null) {
                        downloadImageView.showIdleState();
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Returns the live list, including the footer row outside select mode.
     */
    public List<ResourceBean> getDataList() {
        return items;
    }

    /**
     * Returns the live selection list; changes made by the caller change the adapter's selection
     * state.
     */
    public List<ResourceBean> getSelectedItems() {
        return selectedItems;
    }

    public boolean isBatchMode() {
        return batchMode;
    }

    /**
     * Takes effect on the next setData call only.
     */
    public void setFilterMode(boolean filterMode) {
        this.filterMode = filterMode;
    }

}
