/*
 * Lists languages with a check mark on the selected one. setSelectedKey stores the key and rebinds
 * every row; a row shows the check only when its language key equals that key, and that holder is
 * remembered as selectedHolder. A tap moves the mark directly, hiding it on the remembered holder
 * and showing it on the tapped one, then reports the position to the item click listener;
 * selectedKey itself is not changed by a tap.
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
import com.calnobex.dashcam.Bean.APP.LocalLanguage;
import com.calnobex.dashcam.R;

public class LanguageAdapter extends BaseDataAdapter<LanguageAdapter.LanguageHolder, LocalLanguage> {
    private String selectedKey;

    /**
     * Holder last shown as checked, by binding or by a tap; null until either happens.
     */
    private LanguageHolder selectedHolder = null;

    public LanguageAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(LanguageHolder holder, int position) {
        holder.bindLanguage(getItem(position));
    }

    @Override
    public LanguageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings_language, parent, false);
        return new LanguageHolder(view);
    }

    public void setSelectedKey(String selectedKey) {
        this.selectedKey = selectedKey;
        notifyDataSetChanged();
    }

    class LanguageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameText;
        private ImageView checkIcon;

        public LanguageHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            nameText = (TextView) itemView.findViewById(R.id.item_settings_language_name);
            checkIcon = (ImageView) itemView.findViewById(R.id.item_settings_language_check);
            checkIcon.setVisibility(View.GONE);
        }

        private void bindLanguage(LocalLanguage language) {
            nameText.setText(language.name);
            // A null selectedKey leaves every check hidden; a later full refresh reapplies the
            // mark from selectedKey, overriding taps.
            int visibility= (selectedKey!=null&& selectedKey.equals(language.key))?View.VISIBLE:View.GONE;
            checkIcon.setVisibility(visibility);
            if(visibility==View.VISIBLE){
                selectedHolder=this;
            }
        }

        @Override
        public void onClick(View v) {
            checkIcon.setVisibility(View.VISIBLE);
            // Tapping the row that is already checked skips the hide step, so its mark stays.
            if(selectedHolder!=null&&!selectedHolder.equals(this)) {
                selectedHolder.checkIcon.setVisibility(View.GONE);
            }
            selectedHolder=this;
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, getLayoutPosition());
            }
        }
    }
}
