/*
 * Shows the products from AppDataManager as fixed-size tiles with a name and an image, two per
 * screen width. The product list is read once when the adapter is built. A tap reports the row
 * position through the shared listener, and the caller maps it back to a product through
 * getProducts().
 */
package com.calnobex.dashcam.album.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.commonbase.Utils.Utils.ScreenUtils;
import com.android.commonbase.ui.adapter.BaseRecyclerAdapter;
import com.calnobex.dashcam.Bean.APP.ProductBean;
import com.calnobex.dashcam.Data.Data.AppDataManager;
import com.calnobex.dashcam.R;

import java.util.List;

/**
 *This adapter is used to bind data to the Product list
 */

public class ProductAdapter extends BaseRecyclerAdapter<ProductAdapter.ProductViewHolder> {

    /**
     * Captured once in the constructor, so products added to AppDataManager later do not appear
     * until a new adapter is built.
     */
    public List<ProductBean> products;

    public class ProductViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout container;
        private ImageView icon;
        private TextView title;
        public ProductViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.rl_container);
            icon  = (ImageView) itemView.findViewById(R.id.iw_icon);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            itemView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    listener.onItemClick(itemView, getLayoutPosition());
                }
            });
        }
    }

    public ProductAdapter(Context context) {
        super(context);
        products = AppDataManager.getInstance(context).getProductList();
    }

    @Override public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                                                    R.layout.item_vw_product,
                                                    parent, false);
        RelativeLayout container = (RelativeLayout)view.findViewById(R.id.rl_container);
        // two columns with a margin on the left, between and on the right
        int containerWidth = (int)((ScreenUtils.getScreenWidth(parent.getContext()) -
                parent.getContext().getResources().getDimension(R.dimen.space_large) * 3));
        // Integer division drops an odd remaining pixel, and the height is the fixed
        // product_height dimension.
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(containerWidth / 2,
                (int)parent.getContext().getResources().getDimension(R.dimen.product_height));
        // Only a left margin is set, and the space left on the right comes from reserving three
        // margins in the width.
        containerParams.leftMargin = (int)parent.getContext().getResources().getDimension(R.dimen.space_large);
        containerParams.bottomMargin = (int)parent.getContext().getResources().getDimension(R.dimen.space_middle);
        container.setLayoutParams(containerParams);
        ProductViewHolder viewHolder = new ProductViewHolder(view);
        return viewHolder;
    }

    @Override public void onBindViewHolder(ProductViewHolder holder, int position) {
        // The product name is a string resource id, resolved here through the context.
        holder.title.setText(context.getResources().getString(products.get(position).getProductName()));
        // The image field is a drawable resource id set directly on the icon.
        holder.icon.setImageResource(products.get(position).getProductImage1());
    }

    @Override public int getItemCount() {
        return products.size();
    }

    public List<ProductBean> getProducts() {
        return products;
    }


}
