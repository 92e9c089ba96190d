/*
 * Empty subclass of BaseModel that adds no fields or methods.
 */
package com.calnobex.dashcam.Utils.Base;

import com.android.commonbase.mvp.model.BaseModel;

public class SimpleBaseFragment extends BaseModel {

}
