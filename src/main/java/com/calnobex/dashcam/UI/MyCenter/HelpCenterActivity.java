/*
 * Opens a help page whose type comes in as an int extra. launch writes the type under the
 * "export_video" key, and initData gives it to a WebHelpFragment. How back behaves depends on
 * screen orientation.
 */
package com.calnobex.dashcam.UI.MyCenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calnobex.dashcam.UI.MyCenter.pages.WebHelpFragment;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.common.log.ExceptionLogger;

public class HelpCenterActivity extends BaseNormalActivity {


    /**
     * Any exception from building or starting the intent is logged and swallowed, so the caller
     * gets no error.
     */
    public static void launch(Context context, int pageType) {
        try {
            Intent intent = new Intent(context, HelpCenterActivity.class);
            intent.putExtra("export_video", pageType);
            context.startActivity(intent);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setContentView(2131492934);
    }

    @Override
    public void initData() {
        WebHelpFragment webHelpFragment = new WebHelpFragment<>(this, this);
        this.baseView = webHelpFragment;
        // Falls back to 0 when the key is missing. getExtras itself must be non-null, which holds
        // when the activity is started through launch.
        int exportVideo = getIntent().getExtras().getInt("export_video", 0);
        webHelpFragment.setPageType(exportVideo);
    }

    @Override
    public void onBackPressed() {
        // Portrait (1) lets the fragment go back or finish. Landscape (2) switches back to
        // portrait. super is never called, so the activity never closes on back by default.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == 1) {
            ((WebHelpFragment) this.baseView).goBackOrFinish();
        } else if (orientation == 2) {
            ((WebHelpFragment) this.baseView).switchToPortrait();
        }
    }
}
