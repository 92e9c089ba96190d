/*
 * Lists the products from AppDataManager as tiles, each with an image and a name. Each tile's
 * width is worked out when its holder is created, so two tiles fit across the screen. The list is
 * fetched once in the constructor, and getProducts returns that same list. A click handler can
 * therefore look up the tapped product by the position it receives.
 */
package com.calnobex.dashcam.Other.Adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.commonbase.Utils.Other.BaseAdapter;
import com.android.commonbase.Utils.Utils.ScreenUtils;
import com.calnobex.dashcam.Bean.APP.ProductBean;
import com.calnobex.dashcam.Data.Data.AppDataManager;
import com.calnobex.dashcam.R;

import java.util.List;

/**
 * 设备选择页适配器
 */
public class DeviceChooseAdapter extends BaseAdapter {

    public List<ProductBean> products;

    public DeviceChooseAdapter(Context context) {
        super(context);
        // Fetched once; getItemCount and binding read this reference directly, so it must not be
        // null.
        products = AppDataManager.getInstance(context).getProductList();
    }

    public List<ProductBean> getProducts() {
        return products;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindProductHolder((ViewHoler)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createProductHolder(parent, viewType);
    }

    public ViewHoler createProductHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_device_choose,parent,false);
        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl_device_chooseitem);
        // Two tiles share the screen width left after three 15dp gaps, and the next line halves
        // it. Example: a 1080 px screen with dp_15 = 45 px gives (1080 − 135) / 2 = 472 px per
        // tile, after integer division.
        int w = (int)(ScreenUtils.getScreenWidth(parent.getContext())- parent.getContext().getResources().getDimension(R.dimen.dp_15)*3);
        // Height is fixed at dp_190 whatever the width. The LinearLayout params type has to match
        // the parent of rl_device_chooseitem in adapter_device_choose.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w/2,(int)parent.getContext().getResources().getDimension(R.dimen.dp_190));
        // Each tile carries its own 15dp left margin, and a 10dp bottom margin separates the rows.
        lp.leftMargin = (int)parent.getContext().getResources().getDimension(R.dimen.dp_15);
        lp.bottomMargin = (int)parent.getContext().getResources().getDimension(R.dimen.dp_10);
        rl.setLayoutParams(lp);
        return new ViewHoler(view);
    }

    public void bindProductHolder(ViewHoler holder, int pos) {
        // getProductName and getProductImage1 are used as resource ids: the name goes through
        // getString, and the image is set from a drawable resource.
        holder.name.setText(context.getResources().getString(products.get(pos).getProductName()));
        holder.image.setImageResource(products.get(pos).getProductImage1());
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public class ViewHoler extends RecyclerView.ViewHolder {

        private RelativeLayout rootLayout;
        private ImageView image;
        private TextView name;

        public ViewHoler(final View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_device_chooseitem);
            image = (ImageView) itemView.findViewById(R.id.iv_device_chooseitem);
            name = (TextView) itemView.findViewById(R.id.tv_device_chooseitem);
            // Reports getLayoutPosition, the position as currently laid out. itemClickListener
            // must be set before any tap.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(itemView, getLayoutPosition());
                }
            });
        }
    }
}
