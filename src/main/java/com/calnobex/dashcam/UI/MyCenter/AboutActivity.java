/*
 * Shows a fixed layout and passes this activity, as both constructor arguments, to a new
 * AboutPage, which is not kept in any field.
 */
package com.calnobex.dashcam.UI.MyCenter;

import android.os.Bundle;

import com.calnobex.dashcam.UI.MyCenter.pages.AboutPage;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;

public class AboutActivity extends BaseNormalActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setContentView(2131492892);
    }

    @Override
    public void initData() {
        new AboutPage<>(this, this);
    }
}
