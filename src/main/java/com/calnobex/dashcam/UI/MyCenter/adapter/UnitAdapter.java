/*
 * Lists unit names as plain strings with a check on the selected one, reusing the language row
 * layout and its view ids. setSelectedUnit stores the choice and rebinds all rows; binding shows
 * the check only where the string equals it and remembers that holder. A tap moves the check to
 * the tapped row, reports its position to the item click listener and then posts
 * "rxbus_change_unit" on RxBus with a null payload, even when the row was already selected.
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
import com.android.commonbase.core.bus.RxBus;
import com.calnobex.dashcam.R;

public class UnitAdapter extends BaseDataAdapter<UnitAdapter.UnitHolder, String> {
    private String selectedUnit;

    /**
     * Holder last shown as checked, by binding or by a tap; null until either happens.
     */
    private UnitHolder selectedHolder = null;

    public UnitAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(UnitHolder holder, int position) {
        holder.bindUnit(getItem(position));
    }

    @Override
    public UnitHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings_language, parent, false);
        return new UnitHolder(view);
    }

    public void setSelectedUnit(String selectedUnit) {
        this.selectedUnit = selectedUnit;
        notifyDataSetChanged();
    }

    class UnitHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameText;
        private ImageView checkIcon;

        public UnitHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            nameText = (TextView) itemView.findViewById(R.id.item_settings_language_name);
            checkIcon = (ImageView) itemView.findViewById(R.id.item_settings_language_check);
            checkIcon.setVisibility(View.GONE);
        }

        private void bindUnit(String unit) {
            nameText.setText(unit);
            // Taps don't change selectedUnit, so a later full refresh puts the mark back where
            // selectedUnit says.
            int visibility= (selectedUnit!=null&& selectedUnit.equals(unit))?View.VISIBLE:View.GONE;
            checkIcon.setVisibility(visibility);
            if(visibility==View.VISIBLE){
                selectedHolder=this;
            }
        }

        @Override
        public void onClick(View v) {
            checkIcon.setVisibility(View.VISIBLE);
            // Tapping the row that is already checked skips the hide step, so its mark stays.
            if(selectedHolder!=null&&selectedHolder!=this) {
                selectedHolder.checkIcon.setVisibility(View.GONE);
            }
            selectedHolder=this;
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, getLayoutPosition());
            }
            // Posted after the listener returns, so the listener's work on the tap runs before
            // subscribers hear of it.
            RxBus.getInstance().post("rxbus_change_unit", null);
        }
    }
}
