package com.android.commonbase.MvpBase.UIBase;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Base for fragments. Subclasses must supply initView.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void R(Bundle savedInstanceState) {
        super.R(savedInstanceState);
    }

    @Override
    public void S(int requestCode, int resultCode, Intent data) {

    }

    public abstract void initView();
}
