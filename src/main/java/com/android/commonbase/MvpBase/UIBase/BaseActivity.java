/*
 * Base activity that registers itself with ActivityStack, runs initView from onCreate, and applies
 * slide animations when finishing or when starting another activity for result. It also gives
 * subclasses helpers to read string extras, open activities, and keep one visible fragment per
 * container by hiding the previous one. Most lifecycle overrides only call super.
 */
package com.android.commonbase.MvpBase.UIBase;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.calnobex.dashcam.R;

/**
 * Activity基类
 */
public abstract class BaseActivity extends AppCompatActivity {


    /**
     * Fragment last shown by switchFragment; it is hidden by the next switch.
     */
    private Fragment currentFragment = null;

    public void closeActivity() {
        super.finish();
    }

    /**
     * Enter/exit pair applied after startActivityForResult; the finish pair below is applied after
     * finish().
     */
    public int getEnterAnim() {
        return R.anim.left_in;
    }

    public int getExitAnim() {
        return R.anim.left_out;
    }

    public int getFinishEnterAnim() {
        return R.anim.right_in;
    }

    public int getFinishExitAnim() {
        return R.anim.right_out;
    }

    /**
     * Returns an empty string when there is no intent or no such key, yet can still return null
     * when the stored extra is not a String.
     */
    public String getStringExtra2(String key) {
        Intent intent = getIntent();
        if (intent == null || !intent.hasExtra(key)) {
            return "";
        }
        return intent.getStringExtra(key);
    }

    public abstract void initData();

    public abstract void initView();

    public void switchFragment(int resId, Fragment fragment) {
        if (fragment == null) {
            return;
        }
        // Already added and visible: nothing to do, and currentFragment stays unchanged.
        if (fragment.isAdded() && !fragment.isHidden()) {
            return;
        } else {
            androidx.fragment.app.FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
            // Hide and add/show share one transaction. Example: with A shown, switching to B adds
            // B and hides A; switching back to A shows A and hides B.
            if (this.currentFragment != null && this.currentFragment.isAdded()) {
                fragmentTransaction.hide(this.currentFragment);
            }

            if (!fragment.isAdded()) {
                fragmentTransaction.add(resId, fragment);
                fragmentTransaction.commit();
            } else {
                fragmentTransaction.show(fragment);
                fragmentTransaction.commit();
            }

            this.currentFragment = fragment;
        }
    }

    public void openActivity(Class<?> cls) {
        openActivityWithBundle(cls, null);
    }

    public void openActivityWithBundle(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish() so the right_in/right_out pair replaces the default
        // exit animation.
        overridePendingTransition(getFinishEnterAnim(), getFinishExitAnim());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Activity创建 在BaseActivity中初始化,如果在子类中还需要做什么操作,需要重写OnCreate()，
     * 调用super.OnCreate(savedInstanceState); 然后做其他的初始化操作.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushed before initView, so the stack holds the activity even if initView throws;
        // initData is not called here.
        ActivityStack.getInstance().pushActivity(this);

        initView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().finishActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // onSaveInstanceState方法保存activity各种状态.
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        try {
            // A null intent becomes an empty one, and any failure to start is printed instead of
            // thrown, so the caller gets no signal.
            if (null == intent)
                intent = new Intent();
            super.startActivityForResult(intent, requestCode);
            overridePendingTransition(getEnterAnim(), getExitAnim());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
