package com.calnobex.dashcam.Utils.Base;

/**
 * The wrapper an older fragment builds around its lifecycleHandler and keeps in
 * BaseNormalFragment.helper.
 */
public class FragmentHelper {
}
