/*
 * Sends user feedback, uploading any attached photos first and then posting the feedback with the
 * URLs they returned. Each of the two submit methods routes to a direct send when there are no
 * photos. Otherwise it starts an upload chain. Each step of the chain takes the head of the list,
 * shrinks it if it is over 5 MiB, uploads it, and records the returned data in `uploadedUrls`. It
 * then drops the head and calls itself until the list is empty, and finally sends with
 * `uploadedUrls`. The two routes differ only in which `VavaApiRequests` calls they make: the
 * second uses the "WithLogin" requests. Every subscriber's `retry` reissues the same call with the
 * same arguments.
 */
package com.calnobex.dashcam.mvp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.android.commonbase.Api.vava.RequestImpl.BaseRespone;
import com.android.commonbase.Api.vava.feedback.DataImageFeedBackResp;
import com.android.commonbase.Api.vava.feedback.FeedbackBody;
import com.android.commonbase.core.net.callback.ResultCallback;
import com.calnobex.dashcam.UI.MyCenter.pages.FeedbackFragment;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.Utils.Base.TimeoutSubscriber;
import com.calnobex.dashcam.request.VavaApiRequests;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Both lists outlive a single call. photoList is consumed by the upload chain. uploadedUrls is
 * cleared at each submit and appended to in upload order.
 */
public class FeedbackPresenter<T extends BaseView> extends BasePresenter<T> {
    private ArrayList<String> uploadedUrls = new ArrayList<>();
    private ArrayList<String> photoList = new ArrayList<>();
    private FeedbackFragment view;
    private Context context;

    public FeedbackPresenter(T view) {
        super(view);
        // The cast ties this presenter to `FeedbackFragment`: any other view type fails here with
        // `ClassCastException`.
        this.view = (FeedbackFragment) view;
        context = view.getContext();
    }

    /**
     * The sample size is the file length divided by 5242880 and truncated. A 12,582,912-byte file
     * gives 2, so the decoded width and height are halved. A file between 5 and 10 MiB gives 1: it
     * is only re-encoded, not subsampled. The result goes to `<image dir>/TEMP/<same name>`. The
     * original `File` is returned when the copy was not produced or the file is at or below the
     * limit.
     */
    private File compressImage(File file){
        if (file.length() > 5242880) {
            int inSampleSize = new Long(file.length() / 5242880).intValue();
            if (inSampleSize < 0) {
                inSampleSize = 1;
            }
            String compressPath = getImageDirectory() + "/TEMP";
            ensureDirectory(compressPath);
            File newFile = new File(compressPath, file.getName());
            compressBitmapTo(file.getAbsolutePath(), newFile, inSampleSize);
            if (newFile.exists()) {
                file = newFile;
            }
        }
        return file;
    }

    /**
     * Creates the directory and any missing parents when absent. An empty path is ignored, and a
     * failing `mkdirs` is not reported, so a later write into the path fails instead.
     */
    private void ensureDirectory(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (!file.exists() && !file.isDirectory()) {
                file.mkdirs();
            }
        }
    }

    /**
     * Decodes with subsampling and writes a quality-100 JPEG over file. Write errors are printed,
     * not thrown, and the partly written file is deleted.
     */
    private void compressBitmapTo(String filePath, File file, int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        FileOutputStream fos = null;
        try {
            // `FileOutputStream` creates the file when it is absent, so both branches end with a
            // new file receiving the bytes. Deleting first drops any earlier copy with the same
            // name.
            if (file.exists()) {
                file.delete();
            } else {
                file.createNewFile(); // 创建文件
            }
            fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Clearing `uploadedUrls` keeps URLs from an earlier submit out of this one. `photoList` is
     * appended to, not reset, so paths left from an unfinished earlier chain are uploaded again
     * along with the new ones.
     */
    public void submitFeedback(final String phoneCode, String phone, final String email, String title, final FeedbackBody.DetailJson jsonDetail, ArrayList<String> photos, final ResultCallback callback) {
        uploadedUrls.clear();
        photoList.addAll(photos);
        if (photoList.isEmpty()) {
            // `photoList` is empty here, so the feedback goes out with an empty photo list.
            sendFeedbackText(phoneCode, phone, email, title, jsonDetail, photoList, callback);
        } else {
            uploadImages(phoneCode, phone, email, title, jsonDetail, photoList, callback);
        }
    }

    /**
     * Same routing as `submitFeedback`, but through `sendFeedbackForm` and `uploadImagesAlt`,
     * which use the "WithLogin" requests.
     */
    public void submitFeedbackWithFiles(final String phoneCode, String phone, final String email, String title, final FeedbackBody.DetailJson jsonDetail, ArrayList<String> photos, final ResultCallback callback) {
        uploadedUrls.clear();
        photoList.addAll(photos);
        if (photoList.isEmpty()) {
            sendFeedbackForm(phoneCode, phone, email, title, jsonDetail, photoList, callback);
        } else {
            uploadImagesAlt(phoneCode, phone, email, title, jsonDetail, photoList, callback);
        }
    }

    /**
     * Sends the feedback in one request. Cancelling runs the superclass handling and then shows
     * the view's alert dialog. Only success reaches the callback, so on error or cancel the caller
     * is never called back from here.
     */
    public void sendFeedbackText(final String phoneCode, final String phone, final String email, final String title, final FeedbackBody.DetailJson jsonDetail, final ArrayList<String> photos, final ResultCallback callback) {
        VavaApiRequests.sendFeedback(context, phoneCode, phone, email, title, jsonDetail, photos).subscribe(new TimeoutSubscriber<BaseRespone>(view.getActivity(), context) {

            @Override
            public boolean interceptError() {
                return true;
            }

            @Override
            public void onCancel() {
                super.onCancel();
                view.showAlertDialog();
            }

            @Override
            public void onSuccess(BaseRespone baseRespone) {
                callback.onResult(baseRespone);
            }

            @Override
            public void retry() {
                sendFeedbackText(phoneCode, phone, email, title, jsonDetail, photos, callback);
            }
        });
    }

    /**
     * Mirror of `sendFeedbackText` using `sendFeedbackWithLogin`. The retry stays on this same
     * request.
     */
    public void sendFeedbackForm(final String phoneCode, final String phone, final String email, final String title, final FeedbackBody.DetailJson jsonDetail, final ArrayList<String> photos, final ResultCallback callback) {
        VavaApiRequests.sendFeedbackWithLogin(context, phoneCode, phone, email, title, jsonDetail, photos).subscribe(new TimeoutSubscriber<BaseRespone>(view.getActivity(), context) {

            @Override
            public boolean interceptError() {
                return true;
            }

            @Override
            public void onCancel() {
                super.onCancel();
                view.showAlertDialog();
            }

            @Override
            public void onSuccess(BaseRespone baseRespone) {
                callback.onResult(baseRespone);
            }

            @Override
            public void retry() {
                sendFeedbackForm(phoneCode, phone, email, title, jsonDetail, photos, callback);
            }
        });
    }

    /**
     * With external storage mounted, API 29 and up use the app's own external files directory,
     * while older versions use the external storage root. Without mounted storage, the system root
     * directory is used.
     */
    public String getImageDirectory(){
        String dirPath = "";
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist){
            int sdkVersion = Build.VERSION.SDK_INT;
            if (sdkVersion >= 29) {
                dirPath = context.getExternalFilesDir(null).toString();
            } else {
                dirPath = Environment.getExternalStorageDirectory().toString();
            }
        }else{
            dirPath = Environment.getRootDirectory().toString();
        }
        return dirPath;
    }

    /**
     * Precondition: `photos` is non-empty, since `get(0)` throws otherwise; the submit methods
     * only call this after checking. Example with [a, b]: a is uploaded, so urls is [ua] and
     * photos is [b]. Then b is uploaded, so urls is [ua, ub] and photos is empty. Loading is then
     * hidden and the text is sent with [ua, ub].
     */
    public void uploadImages(final String phoneCode, final String phone, final String email, final String title, final FeedbackBody.DetailJson jsonDetail, final ArrayList<String> photos, final ResultCallback callback) {
        String path = photos.get(0);
        File file = new File(path);
        file = compressImage(file);
        view.getTaskHelper().showLoading();
        VavaApiRequests.uploadFeedbackImage(context, file).subscribe(new TimeoutSubscriber<DataImageFeedBackResp>(view.getActivity(), context, false) {
            @Override
            public boolean interceptError() {
                return true;
            }

            @Override
            public void onCancel() {
                super.onCancel();
                view.showAlertDialog();
            }

            @Override
            public void onSuccess(DataImageFeedBackResp dataImageFeedBackResp) {
                // Because uploads run one after another, `uploadedUrls` keeps the same order as
                // the photo paths.
                uploadedUrls.add(dataImageFeedBackResp.getData());
                // The head is removed only after a successful upload, so `retry` uploads the same
                // photo again rather than skipping it.
                photos.remove(0);
                if (photos.size() > 0) {
                    uploadImages(phoneCode, phone, email, title, jsonDetail, photos, callback);
                } else {
                    // Loading is shown again at every step but hidden only here, once the last
                    // photo is uploaded.
                    view.hideLoading();
                    sendFeedbackText(phoneCode, phone, email, title, jsonDetail, uploadedUrls, callback);
                }
            }

            @Override
            public void retry() {
                uploadImages(phoneCode, phone, email, title, jsonDetail, photos, callback);
            }
        });
    }

    /**
     * Same sequential chain as `uploadImages`, using `uploadFeedbackImageWithLogin` and ending in
     * `sendFeedbackForm`. It needs the same non-empty list.
     */
    public void uploadImagesAlt(final String phoneCode, final String phone, final String email, final String title, final FeedbackBody.DetailJson jsonDetail, final ArrayList<String> photos, final ResultCallback callback) {
        String path = photos.get(0);
        File file = new File(path);
        file = compressImage(file);
        view.getTaskHelper().showLoading();
        VavaApiRequests.uploadFeedbackImageWithLogin(context, file).subscribe(new TimeoutSubscriber<DataImageFeedBackResp>(view.getActivity(), context, false) {
            @Override
            public boolean interceptError() {
                return true;
            }

            @Override
            public void onCancel() {
                super.onCancel();
                view.showAlertDialog();
            }

            @Override
            public void onSuccess(DataImageFeedBackResp dataImageFeedBackResp) {
                uploadedUrls.add(dataImageFeedBackResp.getData());
                photos.remove(0);
                if (photos.size() > 0) {
                    uploadImagesAlt(phoneCode, phone, email, title, jsonDetail, photos, callback);
                } else {
                    view.hideLoading();
                    sendFeedbackForm(phoneCode, phone, email, title, jsonDetail, uploadedUrls, callback);
                }
            }

            @Override
            public void retry() {
                uploadImagesAlt(phoneCode, phone, email, title, jsonDetail, photos, callback);
            }
        });
    }
}
