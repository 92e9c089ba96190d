/*
 * Startup presenter tied to a SplashPresenter view. copyRawResourceToFile writes the bundled
 * license resource to the license path on a pool thread, but only when no file exists there yet.
 * initRelationData parses the JSON held in AppConfig.firmwareVersionJson with Gson and inserts the
 * resulting update-relation data through AppDataManager.
 */
package com.calnobex.dashcam.presenter.start;

import android.util.Log;

import com.android.commonbase.Utils.Utils.FileUtils;
import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnobex.dashcam.Data.Api.UpdateRelation.UpdateRelationRespone;
import com.calnobex.dashcam.Data.Data.AppDataManager;
import com.calnobex.dashcam.Global.AppDirectories;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Start.views.SplashPresenter;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.config.AppConfig;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;

public class StartPresenter<T extends BaseView> extends BasePresenter<T> {
    SplashPresenter startView;
    public StartPresenter(T t) {
        super(t);
        // Throws ClassCastException if the view is not a SplashPresenter.
        startView= (SplashPresenter) t;
    }


    public void copyRawResourceToFile() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // An existing license file is never overwritten.
                if (!FileUtils.isFileExists(AppDirectories.getInstance().getLicenseFilePath())) {
                    try {
                        InputStream inputStream;
                        inputStream = startView.getActivity().getResources().openRawResource(R.raw.veye_maas_agent_license);
                        OutputStream outputStream = new FileOutputStream(AppDirectories.getInstance().getLicenseFilePath());
                        // Copies in 1024-byte chunks until read returns -1 at the end of the
                        // stream.
                        byte[] bytes = new byte[1024];
                        int length;
                        while ((length = inputStream.read(bytes)) != -1) {
                            outputStream.write(bytes, 0, length);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    public void initRelationData(){

        Log.e("devTest0916","------------initRelationData:");
        try{
            // The TypeToken supplies the target type that Gson deserializes into.
            Type type= new TypeToken<UpdateRelationRespone>(){}.getType();
            UpdateRelationRespone relationRespone = (UpdateRelationRespone) new Gson().fromJson(AppConfig.firmwareVersionJson, type);
            // A null parse result is skipped, so nothing is inserted.
            if(relationRespone!=null) {
                AppDataManager.getInstance(baseView.getContext()).insertUpdateRelation(relationRespone);
            }
        }catch (Exception e) {
            Log.e("devTest0916","------------initRelationData Exception:"+e.getMessage());
            // Parse or insert failures are logged, and startup carries on.
            ExceptionLogger.logException(e);
        }

    }
}
