/*
 * Edits a road book's list of pictures: each row shows a local image stretched to the row width, a
 * delete button and a description field. bindItem sizes the image from its file's bounds and ties
 * the description EditText to the current ResourceBean through a TextWatcher, so typed text is
 * written straight back to the bean. setEditable switches every row between edit and read-only
 * mode, and joinOriginalUrls joins all local image paths into one string.
 */
package com.calnobex.dashcam.UI.RoadBook.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.commonbase.Utils.Other.BaseAdapter1;
import com.android.commonbase.Utils.Utils.DensityUtils;
import com.android.commonbase.Utils.Utils.ScreenUtils;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.helper.GlideLoader;

import java.util.List;

public class RoadBookResourceAdapter extends BaseAdapter1<RecyclerView.ViewHolder, ResourceBean> {

    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    /**
     * Starts true; when false, rows hide delete, make the description unfocusable and hide empty
     * descriptions.
     */
    private boolean editable=true;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindResourceViewHolder((ResourceViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public RoadBookResourceAdapter(Context context) {
        super(context);
    }


    public ResourceViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_roadbook_pic_desc, parent, false);
        return new ResourceViewHolder(view);
    }


    public void bindResourceViewHolder(ResourceViewHolder holder, int position) {
        ResourceBean bean = (ResourceBean) getItem(position);
        holder.bindItem(bean, position);
    }

    public String joinOriginalUrls() {
        StringBuffer stringBuffer = new StringBuffer();
        if (items != null) {
            for (ResourceBean itemB : items) {
                if (stringBuffer.length() == 0) {
                    stringBuffer.append(itemB.getOriginalUrlLocal());
                } else {
                    stringBuffer.append("@@@");//分隔符
                    stringBuffer.append(itemB.getOriginalUrlLocal());
                }
            }
        }
        return stringBuffer.toString();
    }


    @Override
    public void addItems(List list) {
        // Null or empty input is ignored; otherwise items are added one at a time through addItem,
        // in list order.
        if (list == null || list.size() == 0)
            return;

        for (int i = 0; i < list.size(); i++) {
            addItem((ResourceBean) list.get(i));
        }
    }

    class ResourceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imageView;

        private ImageView deleteView;

        private EditText descriptionView;

        // watcher bound to the current item, replaced when the holder is recycled
        private TextWatcher descriptionWatcher;


        public ResourceViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            deleteView = (ImageView) itemView.findViewById(R.id.deleteIv);


            descriptionView = (EditText) itemView.findViewById(R.id.describleEt);
            descriptionView.setOnClickListener(this);
            imageView.setOnClickListener(this);
            deleteView.setOnClickListener(this);
        }


        private void bindItem(final ResourceBean bean, int position) {

            GlideLoader.loadSized(context, bean.getOriginalUrlLocal(), imageView, 720, 720);
            // Reads only the image's width and height from the file, without decoding pixels, so
            // the view can be sized before Glide fills it.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(bean.getOriginalUrlLocal(), options);
            // The row width is the screen width minus twice dp_10, with that dimension converted
            // from px to dp and back to px.
            int width = ScreenUtils.getScreenWidth(context) - DensityUtils.dpToPx(context,
                    DensityUtils.pxToDp(context, context.getResources().getDimension(R.dimen.dp_10) * 2));
            // Keeps the file's aspect ratio; for example, a 4000×3000 photo at width 1040 gives
            // 3000/4000 × 1040 = 780.
            int height = (int) (((float) options.outHeight / options.outWidth) * width);
            imageView.setLayoutParams(new FrameLayout.LayoutParams(width, height));


            // Delete reads this tag to know which item to remove, and every rebind refreshes it.
            deleteView.setTag(position);
            // Detaching the old watcher before setText keeps the previous bean's description from
            // being overwritten with this item's text.
            if (descriptionWatcher != null) {
                descriptionView.removeTextChangedListener(descriptionWatcher);
            }
            descriptionView.setText(bean.getDescription());


            int visable = editable ? View.VISIBLE : View.GONE;
            deleteView.setVisibility(visable);

            descriptionView.setFocusable(editable);

            // In read-only mode an empty description is hidden; in edit mode the field is always
            // shown so that text can be typed.
            visable = !editable && TextUtils.isEmpty(bean.getDescription()) ? View.GONE : View.VISIBLE;
            descriptionView.setVisibility(visable);

            // Added only after setText, so filling in the stored text does not echo back into the
            // bean.
            descriptionWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    ((BaseNormalActivity) context).limitEditTextLength(descriptionView, 200);
                    bean.setDescription(descriptionView.getText().toString().trim());

                }
            };
            descriptionView.addTextChangedListener(descriptionWatcher);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.deleteIv:
                    int indext = (int) v.getTag();
                    // Removes by the bound index, rebinds every row so the remaining tags match
                    // their new positions, and reports the new count through itemCallback.
                    items.remove(indext);
                    notifyDataSetChanged();
                    if (itemCallback != null) {
                        itemCallback.onItemCountChanged(getItemCount());
                    }
                    break;
                case R.id.describleEt:

                    break;
                case R.id.imageView:
                    if (itemClickListener != null) {
                        // Image taps report the current layout position rather than the tag.
                        itemClickListener.onItemClick(v, getLayoutPosition());
                    }
                    break;
            }
        }
    }
}
