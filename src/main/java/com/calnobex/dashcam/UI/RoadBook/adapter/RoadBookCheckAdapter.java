/*
 * Shows RoadBookRow entries as a thumbnail grid where tapping the image or the check icon flips
 * the row's selected flag. Selecting is gated by a ToggleGuard supplied by the host, while
 * deselecting is always allowed, which lets the host limit what can be selected. The check icon is
 * updated in place, and the item click listener is then told which position changed.
 */
package com.calnobex.dashcam.UI.RoadBook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.android.commonbase.core.adapter.BaseDataAdapter;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.RoadBook.entries.RoadBookRow;
import com.calnobex.dashcam.helper.GlideLoader;

public class RoadBookCheckAdapter extends BaseDataAdapter<RoadBookCheckAdapter.RoadBookCheckHolder, RoadBookRow> {

    /** 决定未选中的项能否被选中 */
    private ToggleGuard toggleGuard;

    public interface ToggleGuard {
        /** 返回 false 时不允许选中 */
        boolean canToggle();
    }

    public void setToggleGuard(ToggleGuard toggleGuard) {
        this.toggleGuard = toggleGuard;
    }

    public RoadBookCheckAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RoadBookCheckHolder holder, int position) {
        holder.bind(getItemAt(position), position);
    }

    @Override
    public RoadBookCheckHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RoadBookCheckHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_groupbookrow, parent, false));
    }


    class RoadBookCheckHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * item and position are cached by bind so onClick acts on the row currently shown.
         */
        RoadBookRow item;
        int position;
        LinearLayout panel;
        private ImageView thumbnail;
        private ImageView checkIcon;

        public RoadBookCheckHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            thumbnail = itemView.findViewById(R.id.imageView_img);
            // Placeholder image shown until the Glide load in bind replaces it.
            thumbnail.setImageResource(R.drawable.link_night_decoration);
            checkIcon = itemView.findViewById(R.id.imageView_check);
            panel = itemView.findViewById(R.id.linearLayout_name_panel);
            thumbnail.setOnClickListener(this);
            checkIcon.setOnClickListener(this);
            // The name panel of this layout is hidden for every row.
            panel.setVisibility(View.GONE);
        }

        private void bind(RoadBookRow item, int position) {
            this.item = item;
            this.position = position;
            // The row's name field is passed to Glide as the image source, scaled to 200x200.
            GlideLoader.loadSized(context, item.name, thumbnail, 200, 200);
            checkIcon.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        }

        /** 选中状态允许直接取消；未选中时需通过 guard 才能选中 */
        private boolean isToggleAllowed() {
            if (item.isSelected()) return true;
            // Reached only when selecting, so the guard must be set before a user can select
            // anything.
            return toggleGuard.canToggle();
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Any other view id, including the row itself, is ignored.
            if (id == R.id.imageView_img || id == R.id.imageView_check) {
                if (!isToggleAllowed()) return;
                boolean selected = !item.isSelected();
                item.setSelected(selected);
                // Updates only this row's icon without a rebind; the listener below already sees
                // the flipped state.
                checkIcon.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        }
    }
}
