/*
 * Adds tab fragments to one container and switches between them by hiding and showing them, so
 * every fragment stays added and keeps its views. Both methods commit with state loss allowed. A
 * change made after the activity saved its state is therefore not rejected, but it may be missing
 * after a restore.
 */
package com.android.commonbase.Utils.Utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

/**
 * Tab 页 Fragment 的添加与切换。
 */
public class FragmentUtils {
    public static void addFragment(FragmentManager manager, Fragment fragment, int containerId, String tag) {
        manager.beginTransaction().add(containerId, fragment, tag).commitAllowingStateLoss();
    }

    /**
     * Shows fragment in the container and hides the other fragments of the list; it is added under
     * tag the first time.
     */
    public static void switchFragment(FragmentManager manager, List<Fragment> fragments, int containerId, Fragment fragment, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment other : fragments) {
            // Fragments that are not yet added are skipped, so nothing the manager does not hold
            // gets hidden. The identity check keeps the target from being hidden and shown in the
            // same transaction.
            if (other != fragment && other.isAdded()) {
                transaction.hide(other);
            }
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(containerId, fragment, tag);
        }
        transaction.commitAllowingStateLoss();
    }

    public static void showFragment(FragmentManager manager, List<Fragment> fragments, int containerId, Fragment fragment, String tag) {
        switchFragment(manager, fragments, containerId, fragment, tag);
    }
}
