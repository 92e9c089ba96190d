/*
 * Runs the feedback form: a title, a content and a contact field, plus up to four picked images
 * shown as round thumbnails. Every edit to any field re-runs validation, and the result enables or
 * disables the submit button. The add button opens the phone album with the current paths joined
 * by "@@@". The album's result comes back through handleActivityResult, which replaces the list
 * and calls refreshImageViews to sync the rows, thumbnails and "n/4" counter. Submitting goes
 * through the presenter cast to FeedbackPresenter, and a success dialog's callback finishes the
 * activity. The selectedImages list is the state shared by picking, removing, display and submit.
 */
package com.calnobex.dashcam.UI.MyCenter.pages;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonbase.Api.vava.feedback.FeedbackBody;
import com.android.commonbase.Utils.Utils.StringUtils;
import com.android.commonbase.log.LogTag;
import com.android.commonbase.log.Logger;
import com.android.commonbase.core.net.callback.ResultCallback;
import com.calnobex.dashcam.Bean.APP.UserInfoBean;
import com.calnobex.dashcam.Data.Data.AppDataManager;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.RoadBook.PhoneAlbumActivity;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.analytics.Analytics;
import com.calnobex.dashcam.helper.FeedbackBuilder;
import com.calnobex.dashcam.helper.GlideLoader;
import com.calnobex.dashcam.helper.PermissionHelper;
import com.calnobex.dashcam.helper.PermissionUtils;
import com.calnobex.dashcam.mvp.FeedbackPresenter;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedbackFragment<T extends BasePresenter> extends BaseView<T> implements TextWatcher {
    private EditText titleEdit;
    private EditText contentEdit;
    private EditText contactEdit;

    // 提交按钮
    private ImageView submitButton;

    // 提交按钮容器
    private View submitView;

    // 已选图片路径
    private ArrayList<String> selectedImages = new ArrayList<>();

    // 图片项视图
    private View imageRow1, imageRow2, imageRow3, imageRow4;

    private View addImageButton; // + 按钮

    private TextView imageCountText; // X/4 文本

    // 删除按钮
    private View removeButton1, removeButton2, removeButton3, removeButton4;

    // 缩略图视图
    private ImageView thumbnail1, thumbnail2, thumbnail3, thumbnail4;

    public FeedbackFragment(Activity activity) {
        super(activity, activity, true);
    }

    @Override
    public void initView() {
        // 初始化按钮
        submitButton = (ImageView) getView(R.id.btn_commit);
        submitView = getView(R.id.img_view);
        // Both start disabled. The click listener is on submitView (R.id.img_view), and a disabled
        // view does not deliver clicks, so the container has to be toggled along with the icon.
        submitButton.setEnabled(false);
        submitView.setEnabled(false);

        // 设置标题栏
        dialogHelper.setLeftIcon(getContext().getResources().getDrawable(R.drawable.share_top_back));
        dialogHelper.setRightIcon(getContext().getResources().getDrawable(R.drawable.black_add_icon));
        dialogHelper.setTitle(getContext().getResources().getString(R.string.string_submit));

        // 输入框
        contentEdit = (EditText) getView(R.id.re_et_content);
        titleEdit = (EditText) getView(R.id.re_et_title);
        contactEdit = (EditText) getView(R.id.re_et_phone);

        // 为输入框添加文本监听器
        contentEdit.addTextChangedListener(this);
        titleEdit.addTextChangedListener(this);
        contactEdit.addTextChangedListener(this);

        // 图片区域
        imageRow1 = getView(R.id.image_row_1);
        imageRow2 = getView(R.id.image_row_2);
        imageRow3 = getView(R.id.image_row_3);
        imageRow4 = getView(R.id.image_row_4);
        addImageButton = getView(R.id.add_image_button);
        imageCountText = (TextView) getView(R.id.tv_counting);

        // 删除按钮
        removeButton1 = getView(R.id.remove_button_1);
        removeButton2 = getView(R.id.remove_button_2);
        removeButton3 = getView(R.id.remove_button_3);
        removeButton4 = getView(R.id.remove_button_4);

        // 缩略图
        thumbnail1 = (ImageView) getView(R.id.thumbnail_1);
        thumbnail2 = (ImageView) getView(R.id.thumbnail_2);
        thumbnail3 = (ImageView) getView(R.id.thumbnail_3);
        thumbnail4 = (ImageView) getView(R.id.thumbnail_4);

        // 初始化联系方式
        UserInfoBean userInfoBean = AppDataManager.getInstance(getContext()).getUserInfo();
        if (userInfoBean != null) {
            contactEdit.setText(userInfoBean.getUserAccount());
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        // The title bar's right icon and every button on the form route to this class's onClick,
        // which tells them apart by view id.
        dialogHelper.setRightListener(this);
        submitView.setOnClickListener(this);

        // 删除按钮监听
        removeButton1.setOnClickListener(this);
        removeButton2.setOnClickListener(this);
        removeButton3.setOnClickListener(this);
        removeButton4.setOnClickListener(this);
        addImageButton.setOnClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs after each change to any field and sets the button and its container to the same
        // state.
        if (isInputValid()) {
            submitButton.setEnabled(true);
            submitView.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
            submitView.setEnabled(false);
        }
    }

    /**
     * 验证输入是否有效
     */
    private boolean isInputValid() {
        String contact = contactEdit.getText().toString();

        // 检查非空
        if (hasEmptyText(contentEdit, titleEdit, contactEdit)) {
            return false;
        }

        // 检查表情符号（标题和内容都不能包含表情符号）
        String regex = "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]";
        Pattern emojiPattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        Matcher matcher = emojiPattern.matcher(contentEdit.getText());
        Matcher matcherHeader = emojiPattern.matcher(titleEdit.getText());

        // find() matches anywhere, so one such character in the title or content blocks submit.
        // The contact field is not scanned here.
        if (matcher.find() || matcherHeader.find()) {
            return false;
        }

        // 验证联系方式
        if (!StringUtils.isValidContact(contact)) {
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_image_button:
                // The check passes the current selection joined with "@@@" to the album. When
                // image permission is missing, only the permission request runs and no album
                // opens.
                if (selectedImages != null && selectedImages.size() < 4) {
                    Log.e("Alex0920", "--------------checkImageAlbum:" + PermissionUtils.hasImagePermission(getContext()));
                    if (PermissionUtils.hasImagePermission(getContext())) {
                        PhoneAlbumActivity.startWithFeedback(getActivity(), joinImagePaths(), true);
                    } else {
                        PermissionHelper.checkImageAlbumPermission(getActivity(), getContext());
                    }
                }
                break;

            case R.id.remove_button_1:
                // Removing an entry shifts the later ones down, so a full redraw is needed. For
                // example, [a,b,c] with button 1 becomes [b,c]: rows 1–2 show b and c, and row 3
                // hides.
                if (!selectedImages.isEmpty()) {
                    selectedImages.remove(0);
                    refreshImageViews();
                }
                break;

            case R.id.remove_button_2:
                // Remove button N sits in row N, and refreshImageViews shows that row only while
                // the list holds at least N entries.
                selectedImages.remove(1);
                refreshImageViews();
                break;

            case R.id.remove_button_3:
                selectedImages.remove(2);
                refreshImageViews();
                break;

            case R.id.remove_button_4:
                selectedImages.remove(3);
                refreshImageViews();
                break;

            case R.id.img_view:
                try {
                    // The submit is tracked before the network check, so it is counted even when
                    // the device is offline.
                    Analytics.trackFeedbackSubmit();
                    // With no network, the tap returns without submitting anything.
                    if (!isNetworkAvailable()) {
                        return;
                    }

                    // 获取表单数据
                    String title = titleEdit.getText().toString().trim();
                    String content = contentEdit.getText().toString().trim();
                    String mobile = contactEdit.getText().toString().trim();

                    // 构建反馈详情
                    FeedbackBody.DetailJson detailJson = FeedbackBuilder.buildFeedbackDetail(getContext());

                    // 根据登录状态提交反馈
                    if (isUserLoggedIn()) {
                        ((FeedbackPresenter) presenter).submitFeedbackWithFiles(
                                content,
                                mobile,
                                title,
                                "C101",
                                detailJson,
                                selectedImages,
                                new ResultCallback() {
                                    @Override
                                    public void onResult(Object data) {
                                        // The activity is not closed straight away: it finishes
                                        // only when the dialog's own callback fires.
                                        showDialogWithCallback(new ResultCallback() {
                                            @Override
                                            public void onResult(Object data) {
                                                finishActivity();
                                            }
                                        });
                                    }
                                }
                        );
                    } else {
                        ((FeedbackPresenter) presenter).submitFeedback(
                                content,
                                mobile,
                                title,
                                "C101",
                                detailJson,
                                selectedImages,
                                new ResultCallback() {
                                    @Override
                                    public void onResult(Object data) {
                                        showDialogWithCallback(new ResultCallback() {
                                            @Override
                                            public void onResult(Object data) {
                                                finishActivity();
                                            }
                                        });
                                    }
                                }
                        );
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled and requestCode is not checked, so any OK result carrying an
        // "imgs" extra replaces the selection.
        if (resultCode == Activity.RESULT_OK) {
            try {
                String imgs = data.getStringExtra("imgs");
                Logger.error("-----------imgs:" + imgs, LogTag.commonType);
                if (TextUtils.isEmpty(imgs)) {
                    return;
                }

                // Both branches clear the list first, so the result replaces the selection rather
                // than adding to it. Duplicates are dropped while keeping first-seen order:
                // "a@@@b@@@a" gives [a,b].
                if (!imgs.contains("@@@")) {
                    selectedImages.clear();
                    if (!selectedImages.contains(imgs)) {
                        selectedImages.add(imgs);
                    }
                } else {
                    String[] datas = imgs.split("@@@");
                    selectedImages.clear();
                    for (int i = 0; i < datas.length; i++) {
                        if (!selectedImages.contains(datas[i])) {
                            selectedImages.add(datas[i]);
                        }
                    }
                }

                refreshImageViews();
                Logger.error("-----------images size:" + selectedImages.size(), LogTag.commonType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据已选图片数量刷新图片视图
     */
    private void refreshImageViews() {
        // An empty list hides all four rows, shows the add button and sets the counter to "0/4".
        if (selectedImages == null || selectedImages.size() <= 0) {
            imageRow1.setVisibility(View.GONE);
            imageRow2.setVisibility(View.GONE);
            imageRow3.setVisibility(View.GONE);
            imageRow4.setVisibility(View.GONE);
            addImageButton.setVisibility(View.VISIBLE);
            showImageCount(0);
            return;
        }

        int imageCount = selectedImages.size();
        // 根据图片数量显示/隐藏图片项
        if (imageCount == 1) {
            imageRow1.setVisibility(View.VISIBLE);
            imageRow2.setVisibility(View.GONE);
            imageRow3.setVisibility(View.GONE);
            imageRow4.setVisibility(View.GONE);
            addImageButton.setVisibility(View.VISIBLE);
        } else if (imageCount == 2) {
            imageRow1.setVisibility(View.VISIBLE);
            imageRow2.setVisibility(View.VISIBLE);
            imageRow3.setVisibility(View.GONE);
            imageRow4.setVisibility(View.GONE);
            addImageButton.setVisibility(View.VISIBLE);
        } else if (imageCount == 3) {
            imageRow1.setVisibility(View.VISIBLE);
            imageRow2.setVisibility(View.VISIBLE);
            imageRow3.setVisibility(View.VISIBLE);
            imageRow4.setVisibility(View.GONE);
            addImageButton.setVisibility(View.VISIBLE);
        } else if (imageCount == 4) {
            imageRow1.setVisibility(View.VISIBLE);
            imageRow2.setVisibility(View.VISIBLE);
            imageRow3.setVisibility(View.VISIBLE);
            imageRow4.setVisibility(View.VISIBLE);
            addImageButton.setVisibility(View.GONE);
        }

        // 加载缩略图
        loadImages(selectedImages);

        showImageCount(selectedImages.size());
    }

    /**
     * 加载缩略图
     *
     * @param images 图片路径
     */
    private void loadImages(ArrayList<String> images) {
        // Only indexes 0–3 have a thumbnail, so any later entries are not drawn. Thumbnails past
        // the current count are not cleared, but their rows are hidden.
        for (int i = 0; i < images.size(); i++) {
            switch (i) {
                case 0:
                    GlideLoader.loadCircle(getContext(), images.get(i), thumbnail1);
                    break;
                case 1:
                    GlideLoader.loadCircle(getContext(), images.get(i), thumbnail2);
                    break;
                case 2:
                    GlideLoader.loadCircle(getContext(), images.get(i), thumbnail3);
                    break;
                case 3:
                    GlideLoader.loadCircle(getContext(), images.get(i), thumbnail4);
                    break;
            }
        }
    }

    // 用 @@@ 拼接已选图片路径
    public String joinImagePaths() {
        try {
            StringBuffer stringBuffer = new StringBuffer();
            if (selectedImages != null) {
                for (String imgPath : selectedImages) {
                    if (stringBuffer.length() == 0) {
                        stringBuffer.append(imgPath);
                    } else {
                        stringBuffer.append("@@@");
                        stringBuffer.append(imgPath);
                    }
                }
            }
            return stringBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 更新图片数量文本
     *
     * @param count 图片数量
     */
    private void showImageCount(int count) {
        // Shows the count over a fixed limit of four, for example "3/4".
        imageCountText.setText(count + "/4");
    }
}
