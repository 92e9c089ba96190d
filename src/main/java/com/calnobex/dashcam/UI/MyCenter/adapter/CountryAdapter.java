/*
 * Lists countries in a RecyclerView, each row showing the country name and code under a sort-key
 * header. onBindViewHolder hands every holder its country together with the item before it, so the
 * holder can decide whether this row starts a new sort group. A click stores the tapped country's
 * code in selectedCode, redraws every row and passes the position to the base adapter's item click
 * listener when one is set.
 */
package com.calnobex.dashcam.UI.MyCenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.commonbase.core.adapter.BaseDataAdapter;
import com.calnobex.dashcam.Bean.APP.Country;
import com.calnobex.dashcam.R;

public class CountryAdapter extends BaseDataAdapter<CountryAdapter.CountryHolder, Country> {
    private String selectedCode;

    public CountryAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(CountryHolder holder, int position) {
        // The preceding item lets bindCountry compare sort keys with the row above.
        holder.bindCountry(getItem(position), getItem(position - 1));
    }

    @Override
    public CountryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings_country, parent, false);
        return new CountryHolder(view);
    }

    public void onQueryChanged(String code) {
        // Rebinds every row so headers and dividers are worked out again against the current data.
        notifyDataSetChanged();
    }

    class CountryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View divider;
        private TextView sortText;
        private TextView nameText;
        private ImageView checkIcon;

        public CountryHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            divider = itemView.findViewById(R.id.item_settings_country_divider);
            sortText = (TextView) itemView.findViewById(R.id.item_settings_country_sort);
            nameText = (TextView) itemView.findViewById(R.id.item_settings_language_name);
            checkIcon = (ImageView) itemView.findViewById(R.id.item_settings_language_check);
            checkIcon.setVisibility(View.GONE);
        }

        private void bindCountry(Country country, Country previous) {
            sortText.setText(country.sort);
            // Name and code are joined by one space, so name "Alpha" and code "AB" show as "Alpha
            // AB".
            nameText.setText(country.name + " " + country.code);
            // The sort header shows only where the sort key changes, and never at position 0
            int visibility = previous == null || !country.sort.equals(previous.sort) ? View.VISIBLE : View.GONE;
            int visibility2 = getLayoutPosition() == 0 ? View.GONE : visibility;
            sortText.setVisibility(visibility2);
            // The divider shares the header's visibility, so a separator appears only above rows
            // that start a sort group.
            divider.setVisibility(visibility2);
        }

        @Override
        public void onClick(View v) {
            // Read via getLayoutPosition before the refresh, which rebinds all rows.
            selectedCode = getItem(getLayoutPosition()).code;
            CountryAdapter.this.notifyDataSetChanged();
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, getLayoutPosition());
            }
        }
    }
}
