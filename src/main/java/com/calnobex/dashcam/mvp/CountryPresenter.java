/*
 * Loads the country list off the calling thread and hands it to a callback. The list comes from a
 * raw text resource, one `Country` per line, with four fixed "Hot Countries" entries placed at its
 * front. `getCountries` is the only public entry. It calls `loadCountries`, which runs the read in
 * a `BackgroundTask`. The list returned from `run` is handed to `onComplete`, and from there to
 * the caller's callback.
 */
package com.calnobex.dashcam.mvp;

import android.content.Context;

import com.android.commonbase.core.net.callback.ResultCallback;
import com.android.commonbase.core.task.BackgroundTask;
import com.android.commonbase.core.task.AsyncCallback;
import com.calnobex.dashcam.Bean.APP.Country;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.pages.CountryPickerPresenter;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CountryPresenter<T extends BaseView> extends BasePresenter<T> {
    private CountryPickerPresenter view;
    private Context context;
    public CountryPresenter(T view) {
        super(view);
        // The cast means any view that is not a `CountryPickerPresenter` fails here with
        // `ClassCastException`, at construction rather than at load time.
        this.view = (CountryPickerPresenter) view;
        context = view.getContext();
    }

    private void loadCountries(final ResultCallback<List<Country>> callback){
        new BackgroundTask(context, new AsyncCallback() {
            @Override
            public Object run() {
                // `parseCountries` closes this stream in its finally block, so nothing here needs
                // to release it.
                InputStream inputStream = view.getContext().getResources().openRawResource(R.raw.country);
                List<Country> list = parseCountries(inputStream);
                //inject extra default contries
                list.add(0,new Country("US", "United States", "+1", "Hot Countries"));
                list.add(1,new Country("CN", "China", "+86", "Hot Countries"));
                list.add(2,new Country("JP", "Japan", "+81", "Hot Countries"));
                list.add(3,new Country("DE", "Germany", "+49", "Hot Countries"));
                return list;
            }

            @Override
            public void onComplete(Object object) {
                // With a null callback the loaded list is simply dropped.
                if (callback != null) {
                    callback.onResult((List<Country>) object);
                }
            }
        }).execute(new Integer[]{0});
    }

    /**
     * Each line read becomes one entry, including blank lines. If a read fails partway, the
     * exception is printed and the entries read so far are still returned. An empty resource
     * yields an empty list.
     */
    private List<Country> parseCountries(InputStream inputStream){
        List<Country> countries = new ArrayList<>();
        try {
            InputStreamReader inputReader = new InputStreamReader(inputStream);
            BufferedReader reader = new BufferedReader(inputReader);
            String line = "";
            while ((line = reader.readLine()) != null) {
                countries.add(new Country(line));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return countries;
    }

    public void getCountries(ResultCallback<List<Country>> callback) {
        loadCountries(callback);
    }
}
