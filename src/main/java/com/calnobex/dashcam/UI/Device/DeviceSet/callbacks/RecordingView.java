/*
 * UI context callback whose only operation passes one boolean state to the view.
 */
package com.calnobex.dashcam.UI.Device.DeviceSet.callbacks;

import com.android.commonbase.MvpBase.UIBase.UiContext;

public interface RecordingView extends UiContext {
    public void setState(boolean z);
}
