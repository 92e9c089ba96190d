/*
 * Lists Country items grouped under sort headers. Each row shows its sort label and divider only
 * when its sort differs from the previous row's, and never on row 0. A click stores the tapped
 * country's code in selectedCode, rebinds all rows and reports the position to itemClickListener.
 * setSelectedCode also rebinds everything.
 */
package com.calnobex.dashcam.UI.MyCenter.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonbase.Utils.Other.BaseAdapter1;
import com.calnobex.dashcam.Bean.APP.Country;
import com.calnobex.dashcam.R;

/**
 * 国家列表
 */
public class CountrysAdapter extends BaseAdapter1 {


    /**
     * Code of the last chosen country, set by setSelectedCode or by a click.
     */
    private String selectedCode;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CountrysAdapter.CountryHolder) holder,position);
    }

    public CountrysAdapter(Context context) {
        super(context);
    }

    public CountryHolder createHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_country_item,parent,false);
        return new CountryHolder(view);
    }

    public void bindViewHolder(CountryHolder holder, int position){
        // The previous item drives the header decision. bind accepts a null previous country, and
        // at position 0 it hides the header anyway.
        holder.bind((Country) getItem(position), (Country) getItem(position-1));
    }

    public void setSelectedCode(String code) {
        selectedCode = code;
        notifyDataSetChanged();
    }

    class CountryHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener{
        private TextView sortView;
        private TextView nameView;
        private ImageView checkView;
        private View lineView;

        public CountryHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            lineView = itemView.findViewById(R.id.sortLineView);
            sortView = (TextView) itemView.findViewById(R.id.sortTv);
            nameView = (TextView) itemView.findViewById(R.id.nameTv);
            checkView = (ImageView) itemView.findViewById(R.id.chooseIv);
            checkView.setVisibility(View.GONE);
        }

        private void bind(Country country,Country previousCountry){
            sortView.setText(country.sort);
            // Example: name "X" with code "Y" is shown as "X Y".
            nameView.setText(country.name  + " " + country.code);
            int visibility = View.VISIBLE;
            // Example: sorts A, A, B in rows 0 to 2 give row 0 hidden (first row), row 1 hidden
            // (same sort as row 0) and row 2 shown (sort changed).
            if (previousCountry != null && country.sort.equals(previousCountry.sort)) {
                visibility = View.GONE;
            }
            // This overrides the previous check, so the first row never shows a header even though
            // nothing precedes it.
            if (getLayoutPosition() == 0) {
                visibility = View.GONE;
            }
            sortView.setVisibility(visibility);
            lineView.setVisibility(visibility);
        }

        @Override
        public void onClick(View v) {
            int position = getLayoutPosition();
            // The code is stored before notifyDataSetChanged so it is already set when the rows
            // rebind.
            selectedCode = ((Country) getItem(position)).code;
            notifyDataSetChanged();
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v,getLayoutPosition());
            }
        }
    }



}
