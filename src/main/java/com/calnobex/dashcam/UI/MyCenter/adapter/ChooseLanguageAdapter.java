/*
 * Lists LocalLanguage items and shows a check mark on the one whose key matches selectedKey.
 * setSelectedKey rebinds every row. bind checks the matching row and records that holder in
 * selectedHolder. A click checks the tapped row, hides the check on the recorded holder if it is a
 * different one, records the tapped row and reports its position to itemClickListener.
 * selectedHolder is one field shared by all rows, so the check can move without a rebind.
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
import com.calnobex.dashcam.Bean.APP.LocalLanguage;
import com.calnobex.dashcam.R;

/**
 * 选择的语言
 */
public class ChooseLanguageAdapter extends BaseAdapter1 {

    /**
     * Key of the language to check. Null leaves every row unchecked.
     */
    private String selectedKey;
    /**
     * Holder whose check is shown. It is null until a row binds as selected or is clicked.
     */
    private LanguageHolder selectedHolder = null;

    public ChooseLanguageAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((LanguageHolder) holder, position);
    }

    public LanguageHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_check_item, parent, false);
        return new LanguageHolder(view);
    }

    public void bindViewHolder(LanguageHolder holder, int position) {
        // Every item must be a LocalLanguage or this cast throws.
        holder.bind((LocalLanguage) getItem(position));
    }

    public void setSelectedKey(String currentLanCode) {
        this.selectedKey = currentLanCode;
        notifyDataSetChanged();
    }

    class LanguageHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener{
        private TextView nameView;
        private ImageView checkView;

        public LanguageHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            nameView = (TextView) itemView.findViewById(R.id.nameTv);
            checkView = (ImageView) itemView.findViewById(R.id.chooseIv);
            checkView.setVisibility(View.GONE);
        }

        private void bind(LocalLanguage language){
            nameView.setText(language.name);
            int visibility = View.GONE;
            // Example: with selectedKey "en", only the row whose key equals "en" gets VISIBLE and
            // every other row gets GONE.
            if (selectedKey != null && selectedKey.equals(language.key)) {
                visibility = View.VISIBLE;
            }
            checkView.setVisibility(visibility);
            if (visibility == View.VISIBLE) {//默认选中项
                selectedHolder = this;
            }
        }

        @Override
        public void onClick(View v) {
            checkView.setVisibility(View.VISIBLE);
            // ViewHolder does not override equals, so this compares identity, and a second tap on
            // the same row hides nothing.
            if (selectedHolder != null && !selectedHolder.equals(this)) {
                //取消掉上一个选中
                selectedHolder.checkView.setVisibility(View.GONE);
            }
            selectedHolder = this;
            // The listener gets only the view and the row position, not the LocalLanguage.
            if (itemClickListener != null) {
                //提供语言
                itemClickListener.onItemClick(v, getLayoutPosition());
            }
        }
    }

}
