/*
 * Lets the user pick images for a road book from a 3-column grid. A drop-down panel of folders
 * decides which folder the grid shows. The chosen names live in selectedNames. That list is seeded
 * from the string passed to the constructor and is kept in step as grid items are clicked. It also
 * restores check marks whenever a folder's images are reloaded. The adapter asks canToggle before
 * a toggle, which caps the selection. Confirming joins the names with "@@@" and returns them to
 * the calling activity. Folders and images are both fetched off the UI thread through the
 * presenter cast to RoadBookQuery, and the results are applied in onResult.
 */
package com.calnobex.dashcam.UI.RoadBook.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.commonbase.utils.anim.AnimationUtils2;
import com.android.commonbase.core.listener.OnItemClickListener;
import com.android.commonbase.core.listener.OnSelectionChangeListener;
import com.android.commonbase.core.task.AsyncCallback;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.RoadBook.adapter.RoadBookCheckAdapter;
import com.calnobex.dashcam.UI.RoadBook.adapter.RoadBookItemAdapter;
import com.calnobex.dashcam.UI.RoadBook.entries.RoadBookItem;
import com.calnobex.dashcam.UI.RoadBook.entries.RoadBookRow;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.presenter.roadbook.RoadBookQuery;

import java.util.ArrayList;
import java.util.List;

public class ResourceSelectPage<T extends BasePresenter>extends BaseView<T>implements OnItemClickListener,OnSelectionChangeListener, RoadBookCheckAdapter.ToggleGuard {
    private RecyclerView resourceGrid;
    private RoadBookCheckAdapter resourceAdapter;
    private boolean singleSelect = false;
    /**
     * Names of the chosen rows, matched by equals against RoadBookRow.name. The confirm label, the
     * cap check, the returned string and the re-marking of reloaded rows all read this one list.
     */
    private List<String> selectedNames = new ArrayList();
    private RecyclerView groupList;
    private RoadBookItemAdapter groupAdapter;
    private RoadBookItem currentGroup;
    private View headerView;

    private TextView publishText;
    private View emptyView;
    private View panelView;
    private ImageView arrowIcon;
    private Handler handler = new Handler();

    private int getSelectedCount() {
        return this.selectedNames.size();
    }

    /**
     * Rebuilds the confirm label from the current count, e.g. 3 names give the done string
     * followed by "(3)". With zero names the publish view is disabled and the text drops to half
     * alpha in the gray font colour, so nothing can be returned empty.
     */
    private void updateConfirmButton() {
        int count = getSelectedCount();
        String baseText = getContext().getString(R.string.done);
        String text = count > 0 ? baseText + "(" + count + ")" : baseText;
        publishText.setText(text);
        int colorRes = R.color.white;
        // 启用状态判断逻辑
        getView(R.id.publish).setEnabled(count > 0);
        publishText.setAlpha(count > 0 ? 1.0f : 0.5f);
        if (count <= 0) {
            colorRes = R.color.font_7d8292;
        }
        publishText.setTextColor(getContext().getResources().getColor(colorRes));
    }

    /**
     * Linear scan of selectedNames by name equality, so its cost grows with the number of selected
     * names.
     */
    private boolean isResourceSelected(RoadBookRow row) {
        for (String str : this.selectedNames) {
            if (str.equals(row.name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Guard the grid adapter consults through setToggleGuard. A toggle is allowed while the count
     * is below the cap: 4 in single-select mode, 10 otherwise. For example, with 10 names in multi
     * mode it shows the res_select tip and returns false.
     */
    @Override
    public boolean canToggle() {
        int selectedCount = getSelectedCount();
        int maxCount = singleSelect ? 4 : 10;

        if (selectedCount < maxCount) {
            return true;
        }

        String message = getContext().getResources().getString(R.string.single_res_select);
        if (!singleSelect) {
            message = getContext().getResources().getString(R.string.res_select);
        }
        showErrorTip(message);
        return false;
    }

    /**
     * The panel is set GONE at once and the slide-out plays over 200 ms. The arrow rotation is
     * reset to 0. The posted task clears the animation once it has run its course.
     */
    private void hidePanel() {
        this.panelView.setVisibility(View.GONE);
        TranslateAnimation anim = AnimationUtils2.slideOutToTop(null);
        anim.setDuration(200);
        this.panelView.startAnimation(anim);
        this.arrowIcon.setRotation(0);
        handler.postDelayed(hidePanelTask, 200);
    }

    /**
     * Shows the panel with a 200 ms slide-in and flips the arrow to 180 degrees, the state
     * hidePanel later resets.
     */
    private void showPanel() {
        this.panelView.setVisibility(View.VISIBLE);
        TranslateAnimation anim = AnimationUtils2.slideInFromTop(null);
        anim.setDuration(200);
        this.panelView.startAnimation(anim);
        this.arrowIcon.setRotation(180);
    }

    /**
     * Delayed follow-up to hidePanel; prepare removes any pending run of it.
     */
    Runnable hidePanelTask = new Runnable() {
        @Override
        public void run() {
            panelView.clearAnimation();
        }
    };

    public String buildSelectedString() {
        try {
            StringBuilder sb = new StringBuilder();
            for (String str : this.selectedNames) {
                if (!TextUtils.isEmpty(str)) {
                    if (sb.length() == 0) {
                        sb.append(str);
                    } else {
                        sb.append("@@@");
                        sb.append(str);
                    }
                }
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The incoming string is parsed by splitMessages into the initial selection. singleSelect only
     * changes the cap in canToggle and the tip text.
     */
    public ResourceSelectPage(Activity activity, String selectedStr, boolean isSingleSelect) {
        super(activity, activity, false);
        this.selectedNames = splitMessages(selectedStr);
        this.selectedNames.size();
        this.singleSelect = isSingleSelect;
    }

    /**
     * Grid clicks go to the itemClickListener field, while this page is the grid's selection
     * listener and toggle guard. Folder clicks go to this page's onItemClick. The final
     * updateConfirmButton reflects any names preselected through the constructor.
     */
    @Override
    public void initView() {
        arrowIcon = findTypedView(R.id.arrow);
        contentView = getView(R.id.ll1);
        publishText = findTypedView(R.id.publish_txt);
        emptyView = getView(R.id.null_data_ll);
        this.resourceGrid = findTypedView(R.id.re_veiw);
        this.resourceGrid.setLayoutManager(new GridLayoutManager(getContext(), 3));
        this.resourceAdapter = new RoadBookCheckAdapter(getContext());
        this.resourceAdapter.setOnItemClickListener(this.itemClickListener);
        this.resourceAdapter.setOnSelectionChangeListener(this);
        this.resourceAdapter.setToggleGuard(this);
        this.resourceGrid.setAdapter(resourceAdapter);

        groupList = findTypedView(R.id.re_title_l);
        groupList.setLayoutManager(new LinearLayoutManager(getContext()));
        groupAdapter = new RoadBookItemAdapter(getContext());
        groupAdapter.setOnItemClickListener(this);
        groupList.setAdapter(groupAdapter);

        headerView = getView(R.id.title);
        panelView = getView(R.id.title_l);
        setViewText(R.id.tv_no_data, getContext().getString(R.string.no_map_resoure));
        setViewImageResource(R.id.null_data_image, R.drawable.new_cancel);
        updateConfirmButton();
    }
    /**
     * Header row that opens and closes the folder panel; it is made visible once the folder query
     * returns a list.
     */
    private View contentView;

    /**
     * Copies the clicked row's selected flag into selectedNames. A selected row adds its name,
     * otherwise the first matching entry is removed. The confirm button is then refreshed.
     */
    OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            RoadBookRow row = resourceAdapter.getItem(position);
            if (row.isSelected()) {
                selectedNames.add(row.name);
            } else {
                selectedNames.remove(row.name);
            }
            updateConfirmButton();
        }
    };

    // Closes the folder panel if it is open, otherwise leaves the page
    public void handleBack() {
        if (panelView.getVisibility() == View.VISIBLE) {
            hidePanel();
        } else {
            finishActivity();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_g:
                handleBack();
                return;
            case R.id.publish:
                if (selectedNames.size() > 0) {
                    String result = buildSelectedString();
                    Intent intent = new Intent();
                    intent.putExtra("imgs", result);
                    getActivity().setResult(-1, intent);
                    finishActivity();
                }
                return;
            // The header toggles the folder panel by its current visibility.
            case R.id.ll1:
                if (panelView.getVisibility() == View.GONE) {
                    showPanel();
                } else {
                    hidePanel();
                }
                return;
        }
    }

    /**
     * Drops a clearAnimation still pending from a hidePanel call.
     */
    @Override
    public void prepare() {
        super.prepare();
        if (this.hidePanelTask != null) {
            this.handler.removeCallbacks(this.hidePanelTask);
        }
    }

    @Override
    public void initListener() {
        setViewOnClickListener(R.id.layout_g, this);
        setViewOnClickListener(R.id.publish, this);
        setViewOnClickListener(R.id.ll1, this);
    }

    @Override
    public void initData() {
        this.loadGroups();
    }

    /**
     * A null result leaves the page as it is. A non-empty list makes the first folder current and
     * loads its images. An empty list shows the no-data view instead of the grid.
     */
    private void loadGroups() {
        runAsync(new AsyncCallback() {
            @Override
            public Object execute() {
                return ((RoadBookQuery) presenter).queryVideoFolders();
            }

            @Override
            public void onResult(Object result) {
                if (result != null) {
                    List<RoadBookItem> folders = (List<RoadBookItem>) result;
                    groupAdapter.setItems(folders);
                    if (folders.size() > 0) {
                        contentView.setVisibility(View.VISIBLE);
                        currentGroup = (RoadBookItem) folders.get(0);
                        loadResources(currentGroup);
                        emptyView.setVisibility(View.GONE);
                        resourceGrid.setVisibility(View.VISIBLE);
                    } else {
                        contentView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.VISIBLE);
                        resourceGrid.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Folders are compared by reference. Tapping the folder already shown only closes the panel,
     * without reloading.
     */
    @Override
    public void onItemClick(View view, int position) {
        RoadBookItem folder = groupAdapter.getItem(position);
        if (currentGroup != null && currentGroup == folder) {
            hidePanel();
            return;
        }
        this.currentGroup = folder;
        loadResources(folder);
        hidePanel();
    }

    /**
     * No-op; the count is taken from selectedNames, which itemClickListener maintains.
     */
    @Override
    public void onSelectionChanged(int count) {
    }

    /**
     * Sets the header title and highlights the folder in the list by folderPath before querying.
     * Rows whose names are in selectedNames are marked in the background pass and again on the UI
     * thread before the adapter receives them. Exceptions are printed and leave the grid
     * unchanged.
     */
    private void loadResources(final RoadBookItem folder) {
        try {
            setViewText(R.id.cloud_mygoods_2, folder.title);
            this.groupAdapter.setSelectedId(folder.folderPath);
            final String folderPath = folder.folderPath;
            runAsync(new AsyncCallback() {
                @Override
                public Object execute() {
                    List data = ((RoadBookQuery) presenter).queryImagesByPath(folderPath);
                    if (selectedNames != null && selectedNames.size() > 0) {
                        for (int i = 0; i < data.size(); i++) {
                            if (selectedNames.contains(((RoadBookRow) data.get(i)).name)) {
                                ((RoadBookRow) data.get(i)).setSelected(true);
                            }
                        }
                    }
                    return data;
                }
                @Override
                public void onResult(Object result) {
                    if (result != null) {
                        List<RoadBookRow> images = (List<RoadBookRow>) result;
                        if (selectedNames != null && selectedNames.size() > 0) {
                            for (int i = 0; i < images.size(); i++) {
                                if (selectedNames.size() > 0 && isResourceSelected((RoadBookRow) images.get(i))) {
                                    ((RoadBookRow) images.get(i)).setSelected(true);
                                }
                            }
                        }
                        resourceAdapter.setItems(images);
                        // An empty folder swaps the grid for the no-data view, a non-empty one
                        // shows the grid again.
                        if (images.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                            resourceGrid.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            resourceGrid.setVisibility(View.GONE);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
