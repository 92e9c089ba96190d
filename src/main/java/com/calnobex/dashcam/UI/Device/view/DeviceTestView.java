/*
 * UI contract for a device test screen that adds a loading toggle.
 */
package com.calnobex.dashcam.UI.Device.view;

import com.android.commonbase.MvpBase.UIBase.UiContext;

public interface DeviceTestView extends UiContext {

   void setLoading(boolean isLoading);

}
