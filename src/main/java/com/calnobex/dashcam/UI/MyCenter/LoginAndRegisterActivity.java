/*
 * Hosts a two-page ViewPager: the login fragment is at index 0 and the register fragment at 1. Its
 * tab headers switch pages on click and recolour as the pager scrolls. initData builds the
 * fragments once and stores them in a shared list. LoginPagerAdapter serves them from that list by
 * index, and its finishUpdate records the settled page in currentPage. initData also calls
 * WifiReconnector.disconnectDeviceWifiAsync once.
 */
package com.calnobex.dashcam.UI.MyCenter;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calnobex.dashcam.R;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.Utils.Views.TipTextView;
import com.calnobex.dashcam.helper.WifiReconnector;
import com.calnobex.dashcam.analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

public class LoginAndRegisterActivity extends BaseNormalActivity implements View.OnClickListener, TipTextView.HideListener {
    ViewPager pager;
    ProfileSearchFragment loginFragment;
    MyCenterListFragment registerFragment;
    private LinearLayout loginTab;
    private TextView loginText;
    private View loginIndicator;
    private LinearLayout registerTab;
    private TextView registerText;
    private View registerIndicator;
    private TipTextView tipView;
    /**
     * The order of entries is the page index that setPage and the tab clicks rely on: 0 is login,
     * 1 is register.
     */
    List<Fragment> fragments;
    int screenWidth;
    /**
     * -1 matches no pager index. The first finishUpdate therefore always counts as a page change
     * and records the real page.
     */
    int currentPage = -1;
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    @Override
    public void initView() {
        setContentView(2131492936);
    }

    /**
     * Offsets are multiples of half the screen width, using integer division. With screenWidth
     * 1080, moving from page 0 to 1 gives fromX 0 and toX 540. The first call, while currentPage
     * is still -1, gives fromX -540.
     */
    private void slideIndicator(int position) {
        TranslateAnimation animation = new TranslateAnimation(this.currentPage * (this.screenWidth / 2), position * (this.screenWidth / 2), 0.0f, 0.0f);
        animation.setFillAfter(true);
        animation.setDuration(200);
    }

    @Override
    public void initData() {
        this.loginTab = (LinearLayout) findViewById(R.id.tab_login);
        this.registerTab = (LinearLayout) findViewById(R.id.tab_register);
        this.loginText = (TextView) findViewById(R.id.tv_login);
        this.registerText = (TextView) findViewById(R.id.tv_register);
        this.loginIndicator = findViewById(R.id.tab_login_indicator);
        this.registerIndicator = findViewById(R.id.tab_register_indicator);
        this.tipView = (TipTextView) findViewById(R.id.tip_view);
        ((TextView) findViewById(R.id.my_title)).setText("VAVA");
        this.loginTab.setOnClickListener(this);
        this.registerTab.setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        this.pager = (ViewPager) findViewById(R.id.vp_login);
        this.fragments = new ArrayList();
        this.loginFragment = new ProfileSearchFragment();
        this.registerFragment = new MyCenterListFragment();
        this.fragments.add(this.loginFragment);
        this.fragments.add(this.registerFragment);
        // Stored before the adapter is attached, because the adapter's finishUpdate calls
        // slideIndicator, which divides this width.
        int i = getResources().getDisplayMetrics().widthPixels;
        this.screenWidth = i;
        this.pager.setAdapter(new LoginPagerAdapter(getSupportFragmentManager()));
        this.pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // ViewPager reports the leftmost visible page. Mid-swipe from 0 toward 1, position
                // stays 0 and login keeps its highlight until page 1 settles; any position other
                // than 0 highlights register. One colour id marks the active tab's text and the
                // other the inactive one, and only the active tab's indicator is visible.
                if (position == 0) {
                    LoginAndRegisterActivity.this.loginText.setTextColor(LoginAndRegisterActivity.this.getResources().getColor(2131099768));
                    LoginAndRegisterActivity.this.registerText.setTextColor(LoginAndRegisterActivity.this.getResources().getColor(2131099755));
                    LoginAndRegisterActivity.this.loginIndicator.setVisibility(View.VISIBLE);
                    LoginAndRegisterActivity.this.registerIndicator.setVisibility(View.GONE);
                    return;
                }
                LoginAndRegisterActivity.this.registerText.setTextColor(LoginAndRegisterActivity.this.getResources().getColor(2131099768));
                LoginAndRegisterActivity.this.loginText.setTextColor(LoginAndRegisterActivity.this.getResources().getColor(2131099755));
                LoginAndRegisterActivity.this.loginIndicator.setVisibility(View.GONE);
                LoginAndRegisterActivity.this.registerIndicator.setVisibility(View.VISIBLE);
            }
        });
        WifiReconnector.disconnectDeviceWifiAsync(this, this, null);
    }

    public void setPage(int page) {
        // Scrolls smoothly; currentPage is updated later by the adapter's finishUpdate, not here.
        this.pager.setCurrentItem(page, true);
    }

    /**
     * The query is set on the login fragment whichever page is chosen. The fragment must already
     * exist, so this works only after initData.
     */
    public void setPageWithAccount(int page, String account) {
        this.pager.setCurrentItem(page, true);
        this.loginFragment.setQuery(account);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The back button finishes the activity, and each tab jumps to its page. The register tab
        // records an analytics event before switching.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                return;
            case R.id.tab_login:
                setPage(0);
                return;
            case R.id.tab_register:
                Analytics.trackRegisterTabClick();
                setPage(1);
                return;
            default:
                return;
        }
    }


    @Override
    public void onDestroy() {
        // Runs after super, and the null check keeps teardown from failing if the field is unset.
        super.onDestroy();
        rx.subscriptions.CompositeSubscription subscription = this.subscriptions;
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onHidden(boolean hide) {
    }

    class LoginPagerAdapter extends FragmentStatePagerAdapter {
        public LoginPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns the instances built in initData rather than creating new ones, so index 0 is
         * always loginFragment.
         */
        @Override
        public Fragment getItem(int position) {
            return LoginAndRegisterActivity.this.fragments.get(position);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            // Runs after each pager update. Comparing against currentPage means the indicator
            // moves and the field changes only when the page really differs. Repeated updates on
            // the same page return early.
            super.finishUpdate(container);
            if (LoginAndRegisterActivity.this.pager.getCurrentItem() == LoginAndRegisterActivity.this.currentPage) {
                return;
            }
            LoginAndRegisterActivity loginAndRegisterActivity = LoginAndRegisterActivity.this;
            loginAndRegisterActivity.slideIndicator(loginAndRegisterActivity.pager.getCurrentItem());
            LoginAndRegisterActivity loginAndRegisterActivity2 = LoginAndRegisterActivity.this;
            loginAndRegisterActivity2.currentPage = loginAndRegisterActivity2.pager.getCurrentItem();
        }

        @Override
        public int getCount() {
            return LoginAndRegisterActivity.this.fragments.size();
        }
    }
}
