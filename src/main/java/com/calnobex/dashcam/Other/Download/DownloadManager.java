/*
 * Runs one file download at a time from three queues, with progress and results reported back to a
 * listener. The enqueue methods add DownloadBeans to a queue and to a name map, and post message
 * 1001 when nothing was queued before. The handler answers 1001 by peeking the next bean and
 * running runDownload on an AsyncTask. runDownload streams an HTTP GET into a ".temp" file, checks
 * the cancel and pause flags after every chunk, and renames the file on success. It posts result
 * messages back to the handler, which calls the listener, RxBus and Analytics, then removes the
 * bean and posts 1001 again to chain the next one. Queue fields are read and written by both the
 * handler thread and the background thread.
 */
package com.calnobex.dashcam.Other.Download;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.commonbase.Utils.Utils.FileUtils;
import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.android.commonbase.core.bus.RxBus;
import com.android.commonbase.log.LogTag;
import com.android.commonbase.log.Logger;
import com.calnobex.dashcam.Bean.APP.DownloadBean;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.Data.Data.DeviceDataManager;
import com.calnobex.dashcam.Data.Data.TrackDataManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.analytics.Analytics;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.config.ProtocolCodes;
import com.calnobex.dashcam.firmware.FileEventListener;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * 文件下载管理器
 *
 */
public class DownloadManager {
    /**
     * Created lazily by getInstance; every caller shares this one instance and its queues.
     */
    private static DownloadManager instance;
    /**
     * Set by pauseDownloads and checked after each chunk in runDownload; resumeDownloads clears it
     * and restarts the chain.
     */
    private boolean paused;
    /**
     * Second in priority in takeNextDownload. Within this class it is only read and pruned, never
     * added to.
     */
    private List<DownloadBean> idleQueue=new ArrayList<>();
    /**
     * Filled by enqueueResource; the head is downloaded when the track and idle queues are empty.
     */
    private List<DownloadBean> resourceQueue=new ArrayList<>();
    /**
     * Highest priority in takeNextDownload; enqueueTrack inserts each new track at index 0.
     */
    private List<DownloadBean> trackQueue=new ArrayList<>();
    /**
     * File name to bean, used to skip duplicates in enqueueResource and to answer isQueued. A bean
     * stays here while it downloads and is removed by removeDownload when the download ends.
     */
    private Map<String,DownloadBean> downloadsByName=new HashMap<>();
    /**
     * Names whose running transfer should stop. Cancel calls write it and the download loop reads
     * it on the AsyncTask thread, which is why it is a synchronized map.
     */
    private Map<String,Boolean> cancelledNames=Collections.synchronizedMap(new HashMap<String,Boolean>());
    /**
     * Raised for 2000 ms by cancelAllDownloads and clearResourceQueue. The first running loop that
     * sees it clears it and stops.
     */
    private boolean cancelAll=false;
    /**
     * File name inside runDownload, or "" when idle. Cancel and enqueue calls compare against it
     * to see whether a name is the one in transfer.
     */
    private String currentFileName ="";
    /**
     * False until the first chunk of the current transfer has been read; enqueueResource uses it
     * to decide when pending cancels can be cleared.
     */
    private boolean downloading;
    /**
     * Every handler case except 1001 checks this first, so with no listener even the
     * album-database update on success is skipped.
     */
    public FileEventListener listener;

    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that first
     * calls getInstance. 1001 starts the next download, 1002 carries progress, 1003 success, 1004
     * failure, 1006 and 1007 status and stop. 1005 is posted once before the body is read and
     * forwarded to onFailure.
     */
    Handler handler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try {
                DownloadMessage downloadMessage;
                switch (msg.what) {
                    case 1001:
                        DownloadBean downloadBean = takeNextDownload();
                        if (downloadBean != null) {
                            // takeNextDownload adds one to the count on every pick, so a bean
                            // picked again after a pause or a kept failure is dropped on its sixth
                            // pick (count 6 > 5), and the next candidate is taken instead.
                            if (downloadBean.getDownloadCount() > 5) {
                                downloadsByName.remove(downloadBean.getFileName());
                                removeDownload(downloadBean);
                                downloadBean = takeNextDownload();
                            }
                        }
                        if (downloadBean != null) {
                            // Each download gets its own AsyncTask; the "" argument is ignored by
                            // doInBackground.
                            DownloadTask downloadTask = new DownloadTask(downloadBean);
                            downloadTask.execute("");
                        }
                        break;
                    case 1002:
                        if (listener != null) {
                            downloadMessage = (DownloadMessage) msg.obj;
                            listener.onFileProgress(downloadMessage.getFileName(), downloadMessage.getProgress(), downloadMessage.getProcessedBytes(), downloadMessage.getTotalLength());
                        }
                        break;
                    case 1003:
                        if (listener != null) {
                            downloadMessage = (DownloadMessage) msg.obj;
                            // Subscribers receive the final local path, which runDownload has
                            // already renamed from the ".temp" file.
                            RxBus.getInstance().post("rxbus_image_download_finsh", downloadMessage.getLocalSaveUrl());
                            listener.onStart(downloadMessage.getFileName());
                            // 102 selects the success event in reportStatus, 103 the failure event
                            // and 101 the request event.
                            reportStatus(downloadMessage.getType(), downloadMessage.getDownloadUrl(), 102);
                            // Only when the stored video resolution equals
                            // ProtocolCodes.resultFailCode is the file written to the album
                            // database. Its size is read from the file on disk, and the insert
                            // runs on the thread pool rather than the handler thread.
                            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                                ResourceBean resourceBean = new ResourceBean();
                                resourceBean.setFileName(downloadMessage.fileName);
                                resourceBean.setIsdelete(0);
                                resourceBean.setOriginalUrlLocal(downloadMessage.localSaveUrl);
                                File tempFile = new File(resourceBean.getOriginalUrlLocal());
                                if (tempFile.exists()) {
                                    resourceBean.setOriginalSize(tempFile.length());
                                }
                                ThreadPoolManager.getInstance().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        DeviceDataManager.getInstance().updateAlbumDatabase(resourceBean);
                                    }
                                });
                            }
                        }
                        break;
                    case 1004:
                        if (listener != null) {
                            downloadMessage = (DownloadMessage) msg.obj;
                            RxBus.getInstance().post("rxbus_image_download_fail", downloadMessage.getLocalSaveUrl());
                            listener.onFileStatus(downloadMessage.getFileName(), 2001);
                            reportStatus(downloadMessage.getType(), downloadMessage.getDownloadUrl(), 103);
                        }
                        break;
                    case 1005:
                        if (listener != null) {
                            downloadMessage = (DownloadMessage) msg.obj;
                            listener.onFailure(downloadMessage.getFileName());
                        }
                        break;
                    case 1006:
                        if (listener != null) {
                            downloadMessage = (DownloadMessage) msg.obj;
                            listener.onFileStatus(downloadMessage.getFileName(), 2002);
                        }
                        break;
                    case 1007:
                        if (listener != null) {
                            downloadMessage = (DownloadMessage) msg.obj;
                            listener.onStop(downloadMessage.getFileName());
                        }
                        break;
                }
            }catch (Exception e){
                ExceptionLogger.logException(e);
            }
        }
    };
    /**
     * Holds one bean and runs runDownload in doInBackground. The other callbacks are empty, so all
     * results travel through handler messages.
     */
    public class DownloadTask extends AsyncTask<String, String, String> {
        DownloadBean bean;
        public DownloadTask(DownloadBean downloadBean){
            this.bean=downloadBean;
        }
        @Override
        protected void onPreExecute() {}
        @Override
        protected String doInBackground(String... params) {
            runDownload(bean);
            return null;
        }
        @Override
        protected void onProgressUpdate(String... values) {}
        @Override
        protected void onPostExecute(String result) {}
    }

    /**
     * Peeks rather than removes: the chosen bean stays at the head of its queue until
     * removeDownload. Priority is track, then idle, then resource. If the one-shot
     * "is_down_original" flag is set, it is cleared and the resource head is returned instead.
     * Example: track head T and resource head R with the flag set, so T's count and R's count both
     * rise by one and R is returned. Exceptions are logged and may yield null.
     */
    private DownloadBean takeNextDownload(){
        DownloadBean downloadBean=null;
        try {
            if (trackQueue.size()>0){
                int initCount=trackQueue.get(0).getDownloadCount();
                trackQueue.get(0).setDownloadCount(initCount+1);
                downloadBean=trackQueue.get(0);
            } else if (idleQueue.size()>0){
                int initCount=idleQueue.get(0).getDownloadCount();
                idleQueue.get(0).setDownloadCount(initCount+1);
                downloadBean=idleQueue.get(0);
            } else if (resourceQueue.size()>0){
                int initCount=resourceQueue.get(0).getDownloadCount();
                resourceQueue.get(0).setDownloadCount(initCount+1);
                downloadBean=resourceQueue.get(0);
            }
            if (AppApplication.getInstance().getComponent().getBoolean("is_down_original")){
                AppApplication.getInstance().getComponent().putBoolean("is_down_original", false);
                if (resourceQueue.size()>0){
                    int initCount=resourceQueue.get(0).getDownloadCount();
                    resourceQueue.get(0).setDownloadCount(initCount+1);
                    downloadBean=resourceQueue.get(0);
                }
            }
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
        return downloadBean;
    }
    /**
     * The first call also builds the handler, so that call must come from a thread with a Looper.
     */
    public static DownloadManager getInstance(){
        if (instance==null)instance=new DownloadManager();
        return instance;
    }

    /**
     * Ignores idleQueue. Because a running bean stays in its queue, a non-empty result means a
     * chain is already active or paused, and enqueue calls then skip posting 1001.
     */
    private boolean isQueueEmpty(){
        try {
            if (resourceQueue.size() <= 0 && trackQueue.size() <= 0) {
                return true;
            }
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
        return false;
    }

    /**
     * A null bean is ignored. Removal goes through List.remove by object, and the map entry is
     * dropped by file name.
     */
    private void removeDownload(DownloadBean downloadBean){
        if (downloadBean==null){
            return;
        }
        try {
            if (idleQueue.contains(downloadBean)){
                idleQueue.remove(downloadBean);
            }
            if (resourceQueue.contains(downloadBean)){
                resourceQueue.remove(downloadBean);
            }
            if (trackQueue.contains(downloadBean)){
                trackQueue.remove(downloadBean);
            }
            downloadsByName.remove(downloadBean.getFileName());
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }


    }

    /**
     * type 1 with "/SNAPSHOT" maps to image-snapshot events; type 2 with "/SNAPSHOT", "/MOVIE" or
     * "/EMERGENCY" maps to video-snapshot, movie or emergency events. Checks run in that order, so
     * a type-2 URL containing both "/SNAPSHOT" and "/MOVIE" counts as a video snapshot. bestType
     * 101, 102 and 103 choose the request, success or fail event. Other combinations and any
     * exception, such as a null URL, record nothing.
     */
    private void reportStatus(int type,String downloadUrl,int bestType){
        //下载事件
        try {
            if(type == 1 && downloadUrl.contains("/SNAPSHOT")){
                if(bestType == 101){
                    Analytics.trackImageSnapshotDownloadRequest();
                }else if(bestType == 102){
                    Analytics.trackImageSnapshotDownloadSuccess();
                }else if(bestType == 103){
                    Analytics.trackImageSnapshotDownloadFail();
                }

            }else if(type == 2 && downloadUrl.contains("/SNAPSHOT")){
                if(bestType == 101){
                    Analytics.trackVideoSnapshotDownloadRequest();
                }else if(bestType == 102){
                    Analytics.trackVideoSnapshotDownloadSuccess();
                }else if(bestType == 103){
                    Analytics.trackVideoSnapshotDownloadFail();
                }
            }else if(type == 2 && downloadUrl.contains("/MOVIE")){
                if(bestType == 101){
                    Analytics.trackMovieDownloadRequest();
                }else if(bestType == 102){
                    Analytics.trackMovieDownloadSuccess();
                }else if(bestType == 103){
                    Analytics.trackMovieDownloadFail();
                }
            }else if(type == 2 && downloadUrl.contains("/EMERGENCY")){
                if(bestType == 101){
                    Analytics.trackEmergencyDownloadRequest();
                }else if(bestType == 102){
                    Analytics.trackEmergencyDownloadSuccess();
                }else if(bestType == 103){
                    Analytics.trackEmergencyDownloadFail();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Clears the resource queue, the track queue and the name map, but not idleQueue. Raising
     * cancelAll makes a running transfer stop after its current chunk; unpausing lets a paused
     * chain start again.
     */
    public void cancelAllDownloads(){
        try {
            resourceQueue.clear();
            downloadsByName.clear();
            trackQueue.clear();
            downloadsByName.clear();
            cancelAll=true;
            paused=false;
            // This Handler binds to the calling thread's Looper, so the reset after 2000 ms needs
            // the caller to be on a Looper thread. If no transfer consumes the flag in that
            // window, it simply expires.
            Handler handler=new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cancelAll=false;
                }
            },2000);
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Same as cancelAllDownloads but keeps trackQueue. The whole name map is still cleared, so
     * isQueued returns false for tracks that remain queued.
     */
    public void clearResourceQueue(){
        try{
            resourceQueue.clear();
            downloadsByName.clear();
            cancelAll=true;
            paused=false;
            Handler handler=new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cancelAll=false;
                }
            },2000);
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Close errors are logged and swallowed, so the failure path in runDownload can go on to
     * delete the temp file.
     */
    private void closeQuietly(Closeable closeable){
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public int getResourceQueueSize(){
        return resourceQueue.size();
    }

    /**
     * Reports only whether the resource queue is non-empty, which includes a resource currently
     * downloading.
     */
    public boolean hasResourceDownloads(){
        try {
            if (resourceQueue.size() <= 0) {
                return false;
            }
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
        return true;
    }

    /**
     * True both for waiting files and for the one in transfer, since its map entry stays until
     * removeDownload.
     */
    public boolean isQueued(String fileName){
        try {
            if (downloadsByName.containsKey(fileName)) {
                return true;
            }
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
        return false;
    }

    /**
     * Takes effect after the current chunk; runDownload then closes its streams and returns,
     * leaving the bean queued.
     */
    public void pauseDownloads() {
        paused=true;
    }

    /**
     * 添加到Resource队列
     * @param resourceBean
     * @param isFront
     * @param isStartDown
     */
    public void enqueueResource(ResourceBean resourceBean,boolean isFront,boolean isStartDown){
        // A name already in the map adds no second bean, but the later steps still run. isFront
        // true appends to the end of the queue; false inserts at the head.
        try {
            // Read before adding, so "empty" means no chain was running before this call.
            boolean isQueueEmpty = isQueueEmpty();
            if (!downloadsByName.containsKey(resourceBean.getFileName())) {
                DownloadBean downloadBean = new DownloadBean();
                downloadBean.setFileName(resourceBean.getFileName());
                downloadBean.setDownloadUrl(resourceBean.getOriginalUrl());
                downloadBean.setLocalSaveUrl(resourceBean.getOriginalUrlLocal());
                downloadBean.setType(resourceBean.getType());
                downloadBean.setSendProcess(true);
                if (isFront) {
                    resourceQueue.add(downloadBean);
                } else {
                    resourceQueue.add(0, downloadBean);
                }
                downloadsByName.put(resourceBean.getFileName(), downloadBean);
            }
            if (currentFileName == null) {
                Logger.error("mDownloadIngFileName is null", LogTag.commonType);
            }
            // Pending cancels are cleared when no file is in transfer, when one is set but no
            // chunk has arrived yet, or when the current file is this one. Re-adding the file
            // being cancelled therefore withdraws its cancel before the loop sees it.
            if (currentFileName == null || currentFileName.equals("")
                    || !TextUtils.isEmpty(currentFileName) &&  !downloading || currentFileName.equals(resourceBean.getFileName())) {
                cancelledNames.clear();
            }
            // With isStartDown false, the bean waits until another 1001 is posted.
            if (isQueueEmpty&&isStartDown) {
                handler.sendEmptyMessage(1001);
            }
            //下载事件
            reportStatus(resourceBean.getType(),resourceBean.getOriginalUrl(),101);
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
    }

    /**
     * 添加到Track队列
     * @param trackBean
     */
    public void enqueueTrack(TrackBean trackBean){
        // No duplicate check: a second call for the same name queues another bean and replaces the
        // map entry. isStartDown has no equivalent here; the chain starts whenever both queues
        // were empty before the call.
        try {
            boolean isQueueEmpty = isQueueEmpty();
            DownloadBean downloadBean = new DownloadBean();
            downloadBean.setFileName(trackBean.getFileName());
            downloadBean.setDownloadUrl(trackBean.getOriginalUrl());
            downloadBean.setLocalSaveUrl(trackBean.getOriginalUrlLocal());
            trackQueue.add(0, downloadBean);
            downloadsByName.put(trackBean.getFileName(), downloadBean);
            if (isQueueEmpty) {
                handler.sendEmptyMessage(1001);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * For the file in transfer, the bean leaves the queue at once but keeps its map entry; the
     * loop stops at its next chunk and removeDownload then clears the entry. For other names both
     * are removed. An unknown name yields a null lookup, and removing null changes nothing.
     */
    public void cancelResource(ResourceBean resourceBean) {
        try{
            if (resourceBean.getFileName().equals(currentFileName)){
                cancelledNames.put(resourceBean.getFileName(),true);
                DownloadBean downloadBean=downloadsByName.get(resourceBean.getFileName());
                resourceQueue.remove(downloadBean);
            } else {
                DownloadBean downloadBean=downloadsByName.get(resourceBean.getFileName());
                resourceQueue.remove(downloadBean);
                downloadsByName.remove(resourceBean.getFileName());
            }
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Each name is matched by a linear scan of resourceQueue; a name being downloaded is also
     * flagged for the loop to stop.
     */
    public void cancelResources(List<String> resourceList){
        try{
            for (String str:resourceList){
                for (DownloadBean query:resourceQueue){
                    if (str.equals(query.getFileName())){
                        resourceQueue.remove(query);
                        downloadsByName.remove(query.getFileName());
                        // The break right after removal ends the for-each before it can step past
                        // the modified list, which would throw ConcurrentModificationException.
                        break;
                    }
                }
                if (str.equals(currentFileName)){
                    cancelledNames.put(str,true);
                }
            }
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
    }

    /**
     * A no-op unless paused. Otherwise 1001 re-picks the head bean, usually the paused one, which
     * restarts from byte zero.
     */
    public void resumeDownloads() {
        if (!paused) {
            return;
        }
        paused = false;
        handler.sendEmptyMessage(1001);
    }

    public void startDownload(ResourceBean resourceBean,boolean isFront,boolean isStartDown){
        enqueueResource(resourceBean,isFront,isStartDown);
    }

    public void stopDownload(ResourceBean resourceBean){
        cancelResource(resourceBean);
    }

    /**
     * Reflects queued resource work, not whether bytes are flowing at this moment.
     */
    public boolean isDownloading(){
        return hasResourceDownloads();
    }

    public void setListener(FileEventListener listener) {
        this.listener = listener;
    }

    /**
     * Mutable message payload. runDownload reuses one instance for 1005 and every 1002 progress
     * message, so the handler reads whatever values are set when it runs.
     */
    class DownloadMessage{
        String progress;
        String localSaveUrl;
        String fileName;
        long processedBytes;
        long totalLength;
        String downloadUrl;
        int type;

        public String getLocalSaveUrl() {
            return localSaveUrl;
        }

        public String getFileName() {
            return fileName;
        }

        public long getProcessedBytes() {
            return processedBytes;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getProgress() {
            return progress;
        }

        public long getTotalLength() {
            return totalLength;
        }

        public int getType() {
            return type;
        }

        public void setLocalSaveUrl(String localSaveUrl) {
            this.localSaveUrl = localSaveUrl;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setProcessedBytes(long processedBytes) {
            this.processedBytes = processedBytes;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public void setProgress(String progress) {
            this.progress = progress;
        }

        public void setTotalLength(long totalLength) {
            this.totalLength = totalLength;
        }

        public void setType(int type) {
            this.type = type;
        }
    }


    /**
     * 执行文件下载
     *
     * @param downloadBean
     */
    public void runDownload(DownloadBean downloadBean) {
        // Runs on the AsyncTask thread and ends in one of four ways: completion with rename,
        // cancel, pause, or exception. Every path except pause removes the bean or keeps it for
        // retry and, where shown, posts 1001 to continue the chain.
        HttpGet httpResget = null;
        InputStream is = null;
        OutputStream fos = null;
        String tempFile = null;
        try {
            Logger.debug("start download:" + downloadBean.getDownloadUrl() + " isPauseDownload:" + paused + " isAllCancel:" + cancelAll, LogTag.commonType);
            // Set before any network work, so cancels issued during connect already match this
            // name.
            currentFileName=downloadBean.getFileName();
            if (currentFileName == null){
                currentFileName="";
            }
            /**========================================设置超时======================================**/
            BasicHttpParams httpParameters = new BasicHttpParams();
            int timeoutConnection = 9000;    //设置请求超时9秒钟
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 9000; //设置等待数据超时时间9秒钟
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            /**===================================获取下载文件流===================================**/
            httpResget = new HttpGet(downloadBean.getDownloadUrl());// 用get方法发送http请求
            DefaultHttpClient httpclient = new DefaultHttpClient();
            httpclient.setParams(httpParameters);
            HttpResponse response = httpclient.execute(httpResget);
            int statusCode = response.getStatusLine().getStatusCode();
            // A non-2xx status is thrown into the catch block and handled like any other failure.
            if (statusCode < 200 || statusCode >= 300) {
                throw new IOException("HTTP status " + statusCode);
            }
            HttpEntity entity = response.getEntity();
            // HttpEntity reports -1 when the length is unknown. Then progress comes out negative
            // and the later processed != length check treats the file as incomplete.
            long length = entity.getContentLength();

            DownloadMessage downloadMessage=new DownloadMessage();

            is = entity.getContent();
            BufferedInputStream bis = new BufferedInputStream(is, 8192);

            /**================================使用临时文件电脑文件=================================**/
            String originalFile = downloadBean.getLocalSaveUrl();
            // Writing to path + ".temp" and renaming only on success means the final path exists
            // only for complete files, which is what DownloadHelper's existence checks rely on.
            tempFile = downloadBean.getLocalSaveUrl()+".temp";
            fos = new FileOutputStream(tempFile);
            int size = 0;
            // Each read returns at most what the stream has ready, often far less than this 1 MiB
            // buffer, so progress messages can be frequent.
            int BUFFER_SIZE = 1024 * 1024;
            byte[] buf = new byte[BUFFER_SIZE];
            Message msg =  handler.obtainMessage();
            downloadMessage.setFileName(""+ downloadBean.getFileName());
            downloadMessage.setLocalSaveUrl(downloadBean.getLocalSaveUrl());
            downloadMessage.setDownloadUrl(downloadBean.getDownloadUrl());
            downloadMessage.setType(downloadBean.getType());
            msg.what = 1005;
            msg.obj = downloadMessage;
            msg.sendToTarget();
            boolean completed = true;
            long processed = 0;
            // Stays false until the first chunk arrives, which lets enqueueResource clear pending
            // cancels before transfer starts.
            downloading=false;
            while ((size = bis.read(buf)) != -1) {
                downloading=true;
                processed += size;
                // Example: processed 524288 of length 1048576 gives (int)(52428800 / 1048576) =
                // 50.
                int progress = (int) (processed * 100.0 / length);
                if (downloadBean.isSendProcess()) {
                    Message msg2 = handler.obtainMessage();
                    downloadMessage.setProgress(""+progress);
                    downloadMessage.setFileName(""+ downloadBean.getFileName());
                    downloadMessage.setProcessedBytes(processed);
                    downloadMessage.setLocalSaveUrl(downloadBean.getLocalSaveUrl());
                    downloadMessage.setTotalLength(length);
                    downloadMessage.setDownloadUrl(downloadBean.getDownloadUrl());
                    downloadMessage.setType(downloadBean.getType());
                    msg2.what = 1002;
                    msg2.obj = downloadMessage;
                    msg2.sendToTarget();
                }
                fos.write(buf, 0, size);
                // Checked after the write, so the chunk just read is saved before stopping. A name
                // cancel wins over cancelAll, which wins over pause.
                if (cancelledNames.containsKey(downloadBean.getFileName())) {
                    cancelledNames.remove(downloadBean.getFileName());
                    currentFileName="";
                    Message msg3 = handler.obtainMessage();
                    downloadMessage.setFileName(""+ downloadBean.getFileName());
                    downloadMessage.setLocalSaveUrl(downloadBean.getLocalSaveUrl());
                    downloadMessage.setDownloadUrl(downloadBean.getDownloadUrl());
                    downloadMessage.setType(downloadBean.getType());
                    msg3.what = 1007;
                    msg3.obj = downloadMessage;
                    msg3.sendToTarget();
                    completed = false;
                    break;
                }else if(cancelAll){
                    // Clearing the flag here means only one running transfer is stopped by it.
                    // 1004 is posted only when AppApplication.getDownloading() is false.
                    cancelAll=false;
                    if(!AppApplication.getInstance().getDownloading()){
                        downloadMessage = new DownloadMessage();
                        msg =  handler.obtainMessage();
                        downloadMessage.setFileName(""+ downloadBean.getFileName());
                        downloadMessage.setLocalSaveUrl(downloadBean.getLocalSaveUrl());
                        downloadMessage.setDownloadUrl(downloadBean.getDownloadUrl());
                        downloadMessage.setType(downloadBean.getType());
                        msg.what = 1004;
                        msg.obj = downloadMessage;
                        msg.sendToTarget();
                    }
                    completed = false;
                    break;
                }else if (paused) {
                    fos.flush();
                    fos.close();
                    /**================================关闭网络资源=====================================**/
                    bis.close();
                    return;
                }
            }
            downloading = false;
            /**=================================处理文件并发送结果==================================**/
            if (completed) {
                // Checked before the length comparison, so a body of 128 bytes or less gets 1006
                // even when it matched the declared length.
                if (FileUtils.getFileSize(tempFile) <= 128) {//请求异常数据
                    FileUtils.deleteFile(new File(tempFile));
                    downloadMessage = new DownloadMessage();
                    msg =  handler.obtainMessage();
                    downloadMessage.setFileName(""+ downloadBean.getFileName());
                    downloadMessage.setLocalSaveUrl(downloadBean.getLocalSaveUrl());
                    downloadMessage.setDownloadUrl(downloadBean.getDownloadUrl());
                    downloadMessage.setType(downloadBean.getType());
                    msg.what = 1006;
                    msg.obj = downloadMessage;
                    msg.sendToTarget();
                }else if(processed != length){//下载不完整
                    FileUtils.deleteFile(new File(tempFile));
                    downloadMessage = new DownloadMessage();
                    msg =  handler.obtainMessage();
                    downloadMessage.setFileName(""+ downloadBean.getFileName());
                    downloadMessage.setLocalSaveUrl(downloadBean.getLocalSaveUrl());
                    downloadMessage.setDownloadUrl(downloadBean.getDownloadUrl());
                    downloadMessage.setType(downloadBean.getType());
                    msg.what = 1004;
                    msg.obj = downloadMessage;
                    msg.sendToTarget();
                }else{
                    // 1003 is posted after the rename, so handlers see the file at its final path.
                    File temp = new File(tempFile);
                    temp.renameTo(new File(originalFile));
                    downloadMessage = new DownloadMessage();
                    msg =  handler.obtainMessage();
                    downloadMessage.setFileName(""+ downloadBean.getFileName());
                    downloadMessage.setLocalSaveUrl(downloadBean.getLocalSaveUrl());
                    downloadMessage.setDownloadUrl(downloadBean.getDownloadUrl());
                    downloadMessage.setType(downloadBean.getType());
                    msg.what = 1003;
                    msg.obj = downloadMessage;
                    msg.sendToTarget();
                    //下载成功，解析
                    if (trackQueue.contains(downloadBean)) {
                        // Only track downloads are parsed. The contains check works because the
                        // bean stays in trackQueue until removeDownload below.
                        TrackDataManager.getInstance().putAnalysisDownloadDataToQueue(downloadBean.getFileName(), downloadBean.getLocalSaveUrl());
                    }
                    downloadBean.getType();
                }
            }else{
                // For a stop or cancel the partial file is deleted. When the declared length was
                // 128 or less, including an unknown length of -1, 1006 is posted as well.
                File needDeleteFile = new File(tempFile);
                needDeleteFile.delete();
                if (length <= 128) {//请求异常数据
                    FileUtils.deleteFile(new File(tempFile));
                    downloadMessage = new DownloadMessage();
                    msg =  handler.obtainMessage();
                    downloadMessage.setFileName(""+ downloadBean.getFileName());
                    downloadMessage.setLocalSaveUrl(downloadBean.getLocalSaveUrl());
                    downloadMessage.setDownloadUrl(downloadBean.getDownloadUrl());
                    downloadMessage.setType(downloadBean.getType());
                    msg.what = 1006;
                    msg.obj = downloadMessage;
                    msg.sendToTarget();
                }
            }
            // Removing before posting 1001 keeps takeNextDownload from picking this same bean
            // again.
            removeDownload(downloadBean);
            handler.sendEmptyMessage(1001);
            fos.flush();
            fos.close();
            /**==================================关闭网络资源===================================**/
            bis.close();
            currentFileName="";
        } catch (Exception e) {
            // Abort the request, close both streams and delete the partial temp file, so the next
            // attempt starts clean.
            try {
                if (httpResget != null) {
                    httpResget.abort();
                }
                closeQuietly(fos);
                closeQuietly(is);
                if (tempFile != null) {
                    new File(tempFile).delete();
                }
                Logger.error("downlaod fail:" + downloadBean.getDownloadUrl() + " " + e.toString(), LogTag.commonType);
                // With "is_auto_disconnect_devicewifi" set, the bean stays queued and no 1001 is
                // posted, so the chain stops until something else posts it. Each later pick then
                // counts toward the five-retry limit in the handler.
                boolean isAutoDisconnect = AppApplication.getInstance().getComponent().getBoolean("is_auto_disconnect_devicewifi");
                if (!isAutoDisconnect) {
                    removeDownload(downloadBean);
                }
                // Failure is reported with 1004, which the handler turns into a fail event, an
                // RxBus failure post and status 2001.
                DownloadMessage downloadMessage = new DownloadMessage();
                Message msg2 = handler.obtainMessage();
                downloadMessage.setFileName(""+ downloadBean.getFileName());
                downloadMessage.setLocalSaveUrl(downloadBean.getLocalSaveUrl());
                downloadMessage.setDownloadUrl(downloadBean.getDownloadUrl());
                downloadMessage.setType(downloadBean.getType());
                msg2.what = 1004;
                msg2.obj = downloadMessage;
                msg2.sendToTarget();
                // Delays the next start by 300 ms; the failure message is posted before this
                // pause.
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                currentFileName="";
                if (!isAutoDisconnect) {
                    handler.sendEmptyMessage(1001);
                }
            }catch (Exception ee){
                ExceptionLogger.logException(ee);
            }
        }
    }
}
