/*
 * Casts its view to RoadBookListPage when constructed, and loadRoadBooks passes
 * RoadBookDataManager's road book list straight to that page.
 */
package com.calnobex.dashcam.presenter.roadbook;

import com.calnobex.dashcam.Data.Data.RoadBookDataManager;
import com.calnobex.dashcam.UI.RoadBook.page.RoadBookListPage;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;

public class RoadBookListPresenter<T extends BaseView> extends BasePresenter<T> {
    private RoadBookListPage roadBookListPage;

    public RoadBookListPresenter(T t) {
        super(t);
        // Throws ClassCastException if the view is not a RoadBookListPage.
        this.roadBookListPage =  (RoadBookListPage)t;
    }

    public void loadRoadBooks() {
        this.roadBookListPage.showRoadBooks(RoadBookDataManager.getInstance().getRoadBookList());
    }
}
