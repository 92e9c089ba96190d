/*
 * Abstract fragment base whose subclasses supply initView; onActivityResult has an empty body
 * without super, so results delivered here are dropped unless a subclass overrides it.
 */
package com.android.commonbase.MvpBase.UIBase;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public abstract void initView();
}
