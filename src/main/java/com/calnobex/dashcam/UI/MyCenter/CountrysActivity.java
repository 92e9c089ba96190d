/*
 * Opens a country picker that returns a result. launch starts it for a result with request code
 * 100 and passes the current code as an extra. initData gives that code to a
 * CountryPickerPresenter, which is wrapped by a CountryPresenter. The view is then initialized
 * last.
 */
package com.calnobex.dashcam.UI.MyCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calnobex.dashcam.UI.MyCenter.pages.CountryPickerPresenter;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.mvp.CountryPresenter;

public class CountrysActivity extends BaseNormalActivity {


    /**
     * Takes an Activity, not a Context, because startActivityForResult exists only there. The
     * caller's onActivityResult will see request code 100.
     */
    public static void launch(Activity context, String code) {
        Intent intent = new Intent(context, CountrysActivity.class);
        intent.putExtra("code", code);
        context.startActivityForResult(intent, 100);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setContentView(2131492941);
    }

    @Override
    public void initData() {
        // This is the same "code" key that launch writes.
        String code = getStringExtra2("code");
        CountryPickerPresenter presenter2 = new CountryPickerPresenter<>(this, code);
        this.baseView = presenter2;
        this.presenter = new CountryPresenter(presenter2);
        presenter2.initialize();
    }
}
