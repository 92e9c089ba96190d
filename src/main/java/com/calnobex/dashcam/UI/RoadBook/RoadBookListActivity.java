/*
 * Lists road books: initData builds the page and its RoadBookListPresenter and calls
 * Analytics.trackRoadBookList. Lifecycle callbacks are forwarded to the page, and onResume also
 * reloads the road books, so the list is fetched again each time the screen returns to the front.
 */
package com.calnobex.dashcam.UI.RoadBook;

import com.calnobex.dashcam.UI.RoadBook.page.RoadBookListPage;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.presenter.roadbook.RoadBookListPresenter;
import com.calnobex.dashcam.analytics.Analytics;

public class RoadBookListActivity extends BaseNormalActivity {
    private RoadBookListPage page;
    private RoadBookListPresenter listPresenter;

    @Override
    public void initData() {
        page = new RoadBookListPage(RoadBookListActivity.this, RoadBookListActivity.this);
        listPresenter = new RoadBookListPresenter(page);

        Analytics.trackRoadBookList();
    }

    @Override
    public void initView() {
        setContentView(2131492952);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        page.destroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        page.refreshList();
    }

    @Override
    public void onPause() {
        super.onPause();
        page.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        page.resume();
        // Runs after page.resume, so the page is active again when the load starts.
        listPresenter.loadRoadBooks();
    }
}
