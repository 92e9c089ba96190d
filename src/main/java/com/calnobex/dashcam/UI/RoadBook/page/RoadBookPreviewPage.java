/*
 * Read-only preview of a road book that closes on any tap. initAdapter loads the passed resources
 * into a non-editable adapter. initView sets the title and then walks the whole window from the
 * decor view, making this page the click listener of every view. onClick and onItemClick both
 * finish the activity, so any tap or item selection ends the preview. initTitleBar is left empty,
 * so the title-bar setup applied by the edit page is not applied here.
 */
package com.calnobex.dashcam.UI.RoadBook.page;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.R;

import java.util.List;

public class RoadBookPreviewPage extends CreateRoadBookPresenter {
    private TextView titleView;
    public RoadBookPreviewPage(Activity activity, TrackBean track, List<ResourceBean> resources) {
        super(activity, track, resources);
    }
    private NestedScrollView scrollView2;
    @Override
    public void onItemClick(View view, int position) {
        finishActivity();
    }
    @Override
    public void onClick(View view) {
        finishActivity();
    }
    @Override
    protected void initTitleBar() {
    }

    @Override
    protected void initAdapter() {
        // A non-null list is shown read-only.
        super.initAdapter();
        // With a null list the adapter stays as initAdapter left it.
        if (resourceList != null) {
            this.resourceAdapter.setEditable(false);
            this.resourceAdapter.setItems(this.resourceList);
        }
    }

    @Override
    public void initView() {
        super.initView();
        titleView = (TextView) getView(R.id.bianji);
        titleView.setText(track.getRoadBookTitle());
        scrollView2 = (NestedScrollView) getView(R.id.scrollView2);
       // Starting at the decor view makes the walk cover every view in the window, not just this
       // page's layout.
       View rootView = this.getActivity().getWindow().getDecorView();
        bindClickListeners((ViewGroup) rootView);
    }

    // Any tap anywhere on the page closes it
    private void bindClickListeners(ViewGroup parent) {
        // Depth-first walk: each child gets the listener before its own children are visited. A
        // failure on one child is printed and skipped, so the rest are still bound.
        try {
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = parent.getChildAt(i);
                try {
                    view.setOnClickListener(this);
                    if (view instanceof ViewGroup) {
                        bindClickListeners((ViewGroup) view);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
