/*
 * Downloads thumbnail files one queued item at a time and reports each result. addToQueue turns a
 * ResourceBean into a DownloadBean, puts it at the front of a list, and indexes it by file name in
 * a map. If the list was empty, it posts message 1001 to the handler. On 1001 the handler takes
 * the head item, which raises its attempt count, and runs a DownloadTask that calls download on a
 * background thread. download writes to a ".temp" file and validates it. It then posts 1003, 1004
 * or 1006 with a DownloadMessage, removes the bean, and posts 1001 again so the queue keeps
 * draining. The handler turns those codes into listener calls and RxBus events.
 */
package com.calnobex.dashcam.Other.Download;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.android.commonbase.Utils.Utils.FileUtils;
import com.android.commonbase.core.bus.RxBus;
import com.android.commonbase.log.LogTag;
import com.android.commonbase.log.Logger;
import com.calnobex.dashcam.Bean.APP.DownloadBean;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.firmware.FileResultListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class DownloadManager2 {
    /**
     * The newest request is inserted at index 0, so the most recently added item is downloaded
     * next. The item being downloaded stays at index 0 until removeFromQueue drops it.
     */
    private List<DownloadBean> downloadQueue = new ArrayList<>();
    /**
     * Maps file name to bean so isDownloading can answer quickly. A second add with the same file
     * name replaces the map entry, while the list keeps both beans.
     */
    private Map<String, DownloadBean> downloadMap = new HashMap<>();
    /**
     * Receives results from the handler: onFileRemoved on success, onFileCompleted with 2001 on
     * failure, and onFileCompleted with 2002 for a file too small to keep.
     */
    public FileResultListener listener;// 下载结果监听
    private static DownloadManager2 instance;


    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * created the manager, not on the download thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1001: // 开始下载
                        DownloadBean d = nextDownload();
                        // nextDownload has already raised the count, so this triggers on the sixth
                        // pick of the same head. For example, a head picked five times before
                        // reaches 6 here and is dropped from both the map and the list.
                        if (null != d && d.getDownloadCount() > 5) { //下载次数大于5次后不再进行下载
                            downloadMap.remove(d.getFileName());
                            removeFromQueue(d);
                            // The replacement head also has its count raised, but it is not
                            // checked against the limit before it starts.
                            d = nextDownload();
                        }
                        if (null != d)
                            new DownloadTask(d).execute("");
                        break;
                    case 1003: // 下载成功


                        // Both the RxBus event and the callback are skipped when no listener is
                        // set, so without setCallback no success is broadcast.
                        if (listener != null) {
                            DownloadMessage downloadObj = (DownloadMessage) msg.obj;
                            RxBus.getInstance().post("rxbus_image_download_finsh", downloadObj.getLocalSaveUrl());
                            listener.onFileRemoved(downloadObj.getFileName());
                        }

                        break;
                    case 1004: // 下载失败
                        // Failure is posted on RxBus with the local save path, then reported to
                        // the listener with code 2001.
                        if (listener != null) {
                            DownloadMessage downloadObj = (DownloadMessage) msg.obj;
                            RxBus.getInstance().post("rxbus_image_download_fail", downloadObj.getLocalSaveUrl());
                            listener.onFileCompleted(downloadObj.getFileName(), 2001);


                        }
                        break;
                    case 1006: // 下载的文件无效
                        // The invalid-file case reports code 2002 only and posts nothing on RxBus.
                        if (listener != null) {
                            DownloadMessage downloadObj = (DownloadMessage) msg.obj;
                            listener.onFileCompleted(downloadObj.getFileName(), 2002);

                        }
                        break;

                }
            } catch (Exception e) {
                // Any exception during dispatch, such as a wrong msg.obj type, is logged and does
                // not stop the handler.
                ExceptionLogger.logException(e);
            }

        }
    };

    /**
     * Creates the single instance on the first call and returns that same object afterwards.
     */
    public static DownloadManager2 getInstance() {
        if (instance == null)
            instance = new DownloadManager2();
        return instance;
    }

    /**
     * 清空所有缓存
     */
    public synchronized void clearAll() {
        try {
            downloadQueue.clear();
            downloadMap.clear();

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Returns true from addToQueue until the bean is removed after its attempt, dropped after too
     * many picks, or cleared.
     */
    public boolean isDownloading(String fileName) {
        try {
            if (downloadMap.containsKey(fileName))
                return true;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return false;
    }

    /***
     * 添加到下载队列
     *
     * @param resourceBean 待下载的文件
     */
    public synchronized void addToQueue(ResourceBean resourceBean) {
        try {
            // Emptiness is checked before the add, so only an add onto an empty queue posts 1001.
            // Otherwise the running download's own 1001 picks up the new item.
            boolean isStartDownload = isQueueEmpty();
            DownloadBean bean = new DownloadBean();
            bean.setFileName(resourceBean.getFileName());
            // The thumbnail URL is what gets fetched, and the thumbnail's local path is the final
            // destination.
            bean.setDownloadUrl(resourceBean.getThumbUrl());
            bean.setLocalSaveUrl(resourceBean.getThumbUrlLocal());
            downloadQueue.add(0, bean);
            downloadMap.put(resourceBean.getFileName(), bean);
            //开始下载
            if (isStartDownload)
                handler.sendEmptyMessage(1001);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public void setCallback(FileResultListener callback) {
        this.listener = callback;

    }

    private boolean isQueueEmpty() {
        try {
            return downloadQueue.size() <= 0 ? true : false;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return false;
        }
    }

    /**
     * 下载完之后会移除队列
     *
     * @param DownloadBean
     */
    private synchronized void removeFromQueue(DownloadBean DownloadBean) {
        try {
            if (null == DownloadBean)
                return;
            if (downloadQueue.contains(DownloadBean)) {
                downloadQueue.remove(DownloadBean);
            }
            downloadMap.remove(DownloadBean.getFileName());
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /***
     * 下载队列中取出第一个
     * 取多少次第一个 下载次数+1
     *
     * @return 队首待下载的文件，队列为空时返回null
     */
    private DownloadBean nextDownload() {
        DownloadBean nextDown = null;
        try {
            if (downloadQueue.size() > 0) {
                int downCount = downloadQueue.get(0).getDownloadCount();
                downloadQueue.get(0).setDownloadCount(downCount + 1);
                nextDown = downloadQueue.get(0);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return nextDown;
    }

    /***
     * 下载文件
     *
     * @param downloadBean 待下载的文件
     */
    public void download(DownloadBean downloadBean) {
        String tmpFile;
        try {
            Logger.error("start download:" + downloadBean.getFileName(), LogTag.albumType);
            //取出下载链接、保存链接
            tmpFile = downloadBean.getLocalSaveUrl();
            //生成带后缀的临时文件
            tmpFile += ".temp";
            HttpParams httpParameters = new BasicHttpParams();
            // Connect and read timeouts are 9000 ms each. A timeout throws into the catch block
            // and is reported as a failure.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 9000);
            HttpConnectionParams.setSoTimeout(httpParameters, 9000);
            //文件URL
            HttpGet httpGet = new HttpGet(downloadBean.getDownloadUrl());
            DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
            defaultHttpClient.setParams(httpParameters);
            HttpResponse httpResponse = defaultHttpClient.execute(httpGet);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            // Any non-2xx status becomes an IOException, so it follows the same failure path as a
            // network error.
            if (statusCode < 200 || statusCode >= 300) {
                throw new IOException("HTTP status " + statusCode);
            }
            HttpEntity entity = httpResponse.getEntity();
            //获取内容的长度
            long lengthexpected = entity.getContentLength();
            //输入流
            InputStream is = new BufferedInputStream(entity.getContent(), 8192);
            //文件的原始路径
            String filefinalPath = downloadBean.getLocalSaveUrl();
            //输出流 下载到的路径
            OutputStream os = new FileOutputStream(tmpFile);

            int nread = 0;
            long lengthcurrent = 0;
            byte[] buffer = new byte[1048576];
            while ((nread = is.read(buffer)) != -1) {
                lengthcurrent += nread;
                os.write(buffer, 0, nread);
            }
            // 判断期望值与实际值
            if (FileUtils.getFileSize(tmpFile) <= 128) { //文件不大于128字节视为无效
                FileUtils.deleteFile(new File(tmpFile));

                DownloadMessage downloadObj = new DownloadMessage();
                Message msg = handler.obtainMessage();
                downloadObj.setFileName("" + downloadBean.getFileName());
                downloadObj.setLocalSaveUrl(downloadBean.getLocalSaveUrl());
                downloadObj.setDownloadUrl(downloadBean.getDownloadUrl());
                msg.what = 1006;
                msg.obj = downloadObj;
                msg.sendToTarget();
                // 删除文件 下载下一个
            } else if (lengthcurrent != lengthexpected) {
                FileUtils.deleteFile(new File(tmpFile));

                DownloadMessage downloadObj = new DownloadMessage();
                Message msg = handler.obtainMessage();
                downloadObj.setFileName("" + downloadBean.getFileName());
                downloadObj.setLocalSaveUrl(downloadBean.getLocalSaveUrl());
                downloadObj.setDownloadUrl(downloadBean.getDownloadUrl());
                msg.what = 1004;
                msg.obj = downloadObj;
                msg.sendToTarget();
                // 删除文件 下载下一个
            } else {
                // The complete file is written under the ".temp" name first and only moved to the
                // final path here, so readers of the final path do not see a partial file.
                new File(tmpFile).renameTo(new File(filefinalPath));// 当前文件赋值到原始路径
                // 向复用层发出下载结束消息通知
                DownloadMessage downloadObj = new DownloadMessage();
                Message msg = handler.obtainMessage();
                downloadObj.setFileName("" + downloadBean.getFileName());
                downloadObj.setLocalSaveUrl(downloadBean.getLocalSaveUrl());
                downloadObj.setDownloadUrl(downloadBean.getDownloadUrl());
                msg.what = 1003;
                msg.obj = downloadObj;
                msg.sendToTarget();
            }
            // Removal and the next 1001 are queued before the streams are closed. The next
            // download can start on another task while this one is still closing.
            removeFromQueue(downloadBean);
            handler.sendEmptyMessage(1001);
            os.flush();
            os.close();
            is.close();


        } catch (Exception e) {
            // Failures are removed rather than kept at the head, so a later retry needs a new
            // addToQueue call.
            removeFromQueue(downloadBean);
            // 向复用层发出下载结束消息通知
            DownloadMessage downloadObj = new DownloadMessage();
            Message msg = handler.obtainMessage();
            downloadObj.setFileName("" + downloadBean.getFileName());
            downloadObj.setLocalSaveUrl(downloadBean.getLocalSaveUrl());
            downloadObj.setDownloadUrl(downloadBean.getDownloadUrl());
            msg.what = 1004;
            msg.obj = downloadObj;
            msg.sendToTarget();


            try {
                // Sleeps 300 ms on the background thread before posting 1001. This spaces out
                // attempts when requests keep failing.
                Thread.sleep(300);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            handler.sendEmptyMessage(1001);
            Logger.error("downbload fail:" + downloadBean.getFileName() + "  " + e.toString(), LogTag.deviceType);
        }
    }

    /***
     * 在后台线程中执行下载
     *********/
    public class DownloadTask extends AsyncTask<String, String, String> {
        DownloadBean downloadBean;

        public DownloadTask(DownloadBean downloadBean) {
            this.downloadBean = downloadBean;
        }

        @Override
        protected String doInBackground(String... strings) {
            download(downloadBean);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

        }
    }

    /**
     * Carries the file name and local save path to the handler. setDownloadUrl keeps nothing, so
     * only those two values arrive.
     */
    class DownloadMessage {
        String localSaveUrl;
        String fileName;

        public String getLocalSaveUrl() {
            return localSaveUrl;
        }

        public String getFileName() {
            return fileName;
        }

        public void setLocalSaveUrl(String localSaveUrl) {
            this.localSaveUrl = localSaveUrl;
        }

        public void setDownloadUrl(String downloadUrl) {

        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }


    }
}
