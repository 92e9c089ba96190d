/*
 * Backs an editable list of local media resources, where each row shows a thumbnail sized to the
 * image file's aspect ratio, a delete button and a description field. Text typed into a
 * description is written straight back into the bound ResourceBean through a TextWatcher held by
 * each holder, so the adapter's list is the live model. setEditable switches every row between
 * edit and read-only mode, and joinedUrls flattens the current local paths into one string.
 * Deleting a row removes it from the list and reports the new count to the data-changed listener.
 */
package com.calnobex.dashcam.UI.RoadBook.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.commonbase.Utils.Utils.DensityUtils;
import com.android.commonbase.Utils.Utils.ScreenUtils;
import com.android.commonbase.core.adapter.BaseDataAdapter;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.helper.GlideLoader;

import java.util.List;

public class ResourceEditAdapter extends BaseDataAdapter<ResourceEditAdapter.ResourceHolder, ResourceBean> {

    /**
     * Read by bind for every row and starts true, so rows stay editable until setEditable(false)
     * is called.
     */
    private boolean editable = true;

    public ResourceEditAdapter(Context context) {
        super(context);
    }

    /**
     * Appends one by one through addItem in list order; a null or empty list returns without
     * touching the adapter.
     */
    public void addItems(List<ResourceBean> items) {
        if (items == null || items.size() == 0) return;
        for (int i = 0; i < items.size(); i++) {
            addItem(items.get(i));
        }
    }

    public String joinedUrls() {
        StringBuffer urls = new StringBuffer();
        if (items != null) {
            for (ResourceBean item : items) {
                if (urls.length() == 0) {
                    urls.append(item.getOriginalUrlLocal());
                } else {
                    urls.append("@@@");
                    urls.append(item.getOriginalUrlLocal());
                }
            }
        }
        return urls.toString();
    }


    @Override
    public void onBindViewHolder(ResourceHolder holder, int position) {
        holder.bind(getItemAt(position), position);
    }

    @Override
    public ResourceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ResourceHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_groupbookro, parent, false));
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        // Rebinds every row so delete-button visibility, focusability and description visibility
        // follow the new mode.
        notifyDataSetChanged();
    }

    class ResourceHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView thumbnail;
        private ImageView deleteButton;
        private EditText description;
        private TextWatcher descriptionWatcher;

        public ResourceHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            thumbnail = itemView.findViewById(R.id.imageView_img);
            deleteButton = itemView.findViewById(R.id.imageView_remove);
            description = itemView.findViewById(R.id.editText_description);
            description.setOnClickListener(this);
            thumbnail.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
        }


        private void bind(ResourceBean resource, int position) {
            // The Glide load is capped at 720x720, while the view's own size comes from the bounds
            // read below.
            GlideLoader.loadSized(context, resource.getOriginalUrlLocal(), thumbnail, 720, 720);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the image dimensions are read into options; no pixels are decoded.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(resource.getOriginalUrlLocal(), options);
            int width = ScreenUtils.getScreenWidth(context) - DensityUtils.pxToDp(context, DensityUtils.dpToPx(context, context.getResources().getDimension(R.dimen.page_padding_lr) * 2));
            // Height keeps the file's aspect ratio: width 1000 with a 4000x3000 image gives 1000 *
            // 0.75 = 750.
            int height = (int) ((float) width * ((float) options.outHeight / (float) options.outWidth));
            thumbnail.setLayoutParams(new FrameLayout.LayoutParams(width, height));

            // The delete click reads this tag as the index to remove, so it is set again on every
            // bind.
            deleteButton.setTag(position);
            if (descriptionWatcher != null) {
                // 复用时先移除上一次绑定的监听，避免改写其他条目的描述
                description.removeTextChangedListener(descriptionWatcher);
            }
            description.setText(resource.getDescription());

            deleteButton.setVisibility(editable ? View.VISIBLE : View.GONE);
            description.setFocusable(editable);
            // Read-only mode hides empty descriptions; edit mode always shows the field.
            if (!editable) {
                description.setVisibility(TextUtils.isEmpty(resource.getDescription()) ? View.GONE : View.VISIBLE);
            } else {
                description.setVisibility(View.VISIBLE);
            }

            // The new watcher is attached only after setText, so loading the bean's own text does
            // not write it back; it captures this bind's resource.
            descriptionWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                    ((BaseNormalActivity) context).limitEditTextLength(description, 200
                    );
                    // Stores the trimmed text, so leading or trailing spaces never reach the bean;
                    // the host activity applies the 200 length limit first, which needs context to
                    // be a BaseNormalActivity.
                    resource.setDescription(description.getText().toString().trim());
                }
            };
            description.addTextChangedListener(descriptionWatcher);
        }


        @Override
        public void onClick(View v) {
            // Clicks on the description field or on the row itself match no case and do nothing.
            switch (v.getId()) {
                case R.id.imageView_img:
                    if (itemClickListener != null) {
                        // getLayoutPosition gives the row's current position, not the index
                        // captured at bind time.
                        itemClickListener.onItemClick(v, getLayoutPosition());
                    }
                    break;
                case R.id.imageView_remove:
                    //删除
                    int position = (int) v.getTag();
                    // Removes by the index stored at bind; the full rebind that follows resets
                    // every row's tag to its new index.
                    items.remove(position);
                    notifyDataSetChanged();

                    if (dataChangedListener != null) {
                        // Reports the count after removal, e.g. 3 items with one deleted reports
                        // 2.
                        dataChangedListener.onDataChanged(getItemCount());
                    }
                    break;

            }
        }
    }
}
