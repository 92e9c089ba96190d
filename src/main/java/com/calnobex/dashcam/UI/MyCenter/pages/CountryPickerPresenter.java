/*
 * Shows a list of countries and returns the tapped one to the calling activity as a "country"
 * extra with RESULT_OK. initView builds the adapter and passes it the constructor's filter string
 * through onQueryChanged before any data arrives; initData asks the presenter, cast to
 * CountryPresenter, for the countries and hands the list to the adapter. A tap records the
 * position and posts finishRunnable on handler10 after 100 ms; back press finishes without a
 * result and removes that pending post.
 */
package com.calnobex.dashcam.UI.MyCenter.pages;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.commonbase.core.net.callback.ResultCallback;
import com.android.commonbase.core.listener.OnItemClickListener;
import com.calnobex.dashcam.Bean.APP.Country;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.adapter.CountryAdapter;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.mvp.CountryPresenter;

import java.util.List;

public class CountryPickerPresenter<T extends BasePresenter> extends BaseView<T> implements OnItemClickListener {

    private RecyclerView recyclerView;
    private CountryAdapter countryAdapter;
    private String macFilter;
    private Handler handler10 = new Handler();
    /**
     * Read by finishRunnable when it runs, not when it is posted: tapping row 2 and then row 5
     * within 100 ms posts two runs that both return country 5.
     */
    private int selectedPosition = 0;

    Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            Country country = (Country) countryAdapter.getItem(selectedPosition);
            Intent intent = new Intent();
            intent.putExtra("country", country);
            getActivity().setResult(Activity.RESULT_OK, intent);
            finishActivity();
        }
    };

    public CountryPickerPresenter(Activity activity, String dataMac) {
        // The activity serves as both activity and context, and no loading indicator is requested.
        super(activity, activity, false);
        this.macFilter = dataMac;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initData() {
         ((CountryPresenter)presenter).getCountries(new ResultCallback<List<Country>>() {
            @Override
            public void onResult(List<Country> countries) {
                countryAdapter.setData(countries);
            }
        });
    }

    @Override
    public void initView() {
        dialogHelper.setTitle(getContext().getString(R.string.selectCountry));
        dialogHelper.setLeftIcon(getContext().getResources().getDrawable(R.drawable.ic_home_use_return));
        recyclerView = (RecyclerView) findTypedView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        countryAdapter = new CountryAdapter(getContext());
        countryAdapter.onQueryChanged(macFilter);
        recyclerView.setAdapter(countryAdapter);
        countryAdapter.setOnItemClickListener(this);
    }

    public void onBackPressed() {
        finishActivity();
        if (null != finishRunnable) {
            // Dropping the pending post keeps a tap made just before back from setting a result
            // after the finish.
            handler10.removeCallbacks(finishRunnable);
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onItemClick(View view, int position) {
        selectedPosition = position;
        handler10.postDelayed(finishRunnable, 100);
    }

}
