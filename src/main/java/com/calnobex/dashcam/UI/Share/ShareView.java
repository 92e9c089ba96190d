/*
 * Inflates the share layout into itself, wires its three share buttons to one click handler, and
 * forwards each tap to ShareHelper. Every tap first checks that a network is available, and when
 * it is not, it shows a long toast instead of sharing. The Facebook button passes the whole
 * listNames list, while Twitter and the more option pass only its first entry and do nothing when
 * the list is empty. listNames starts empty and nothing in this class adds to it.
 */
package com.calnobex.dashcam.UI.Share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.commonbase.Utils.Utils.NetworkUtils;
import com.calnobex.dashcam.R;

import java.util.ArrayList;
import java.util.List;

public class ShareView extends BaseView implements View.OnClickListener {
    private Context context;
    private LinearLayout share_facebook_ll, shareTwitterLayout, share_more_ll;
    private ImageView thumbnailOne, thumbnailTwo, thumbnailThree;
    private List<String> listNames = new ArrayList<>();

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, inflate returns the root passed in, so view is this same
        // ShareView and initViews searches its children.
        view = LayoutInflater.from(context).inflate(R.layout.share_view, this, true);
        this.context = context;

        // initViews needs view assigned first, because every lookup goes through it.
        initViews();
    }

    private void handleShareClick(View v) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            showToast(context.getResources().getString(R.string.share_error_internet));
            return;
        }

        // Only the three buttons registered in initViews set this as their listener, so only their
        // ids reach this switch and no default branch is needed.
        switch (v.getId()) {
            case R.id.share_facebook_ll:
                ShareHelper.shareToFacebook(context,listNames);
                break;

            case R.id.share_twitter_ll:
                if (!listNames.isEmpty()) {
                    ShareHelper.shareToTwitter(context, listNames.get(0));
                }
                break;

            case R.id.share_more_ll:
                if (!listNames.isEmpty()) {
                    ShareHelper.shareMore(context, listNames.get(0));
                }
                break;
        }
    }

    private void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * 初始化控件
     */
    public void initViews() {
        share_facebook_ll = view.findViewById(R.id.share_facebook_ll);
        shareTwitterLayout = view.findViewById(R.id.share_twitter_ll);
        share_more_ll = view.findViewById(R.id.share_more_ll);
        thumbnailOne = view.findViewById(R.id.thumbnail_one);
        thumbnailTwo = view.findViewById(R.id.thumbnail_two);
        thumbnailThree = view.findViewById(R.id.thumbnail_three);

        //设置监听
        share_facebook_ll.setOnClickListener(this);
        shareTwitterLayout.setOnClickListener(this);
        share_more_ll.setOnClickListener(this);
    }

    public LinearLayout getShare_facebook_ll() {
        return share_facebook_ll;
    }

    public LinearLayout getShare_twitter_ll() {
        return shareTwitterLayout;
    }

    public LinearLayout getshare_more_ll() {
        return share_more_ll;
    }

    @Override
    public void onClick(View view) {
        handleShareClick(view);
    }
}
