/*
 * Turns recorded GPS track files into stored track summaries, then looks up street addresses for
 * their start and end points. File paths wait in one map and summarized tracks in another, both
 * keyed by file name, and a Handler message takes one entry from a map and hands it to the thread
 * pool. When a worker finishes, it removes its entry under the instance lock and posts the same
 * message again, so each queue drains as a chain of jobs. The two flags record whether a chain is
 * running, so refreshData and the queue methods start a new chain only when none is active.
 * Parsing a file ends with a call to refreshAddress, which feeds the address chain.
 */
package com.calnobex.dashcam.Data.Data;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import nmea.NmeaParser;
import nmea.DefaultNmeaEvent;
import nmea.NmeaEvent;
import nmea.NmeaListener;
import nmea.event.sentence.DeviceInfoStore;

import com.android.commonbase.Utils.Utils.FileUtils;
import com.android.commonbase.Utils.Utils.TimeUtils;
import com.android.commonbase.log.LogTag;
import com.android.commonbase.log.Logger;
import com.android.commonbase.core.bus.RxBus;
import com.calnobex.dashcam.Bean.APP.MyAddress;
import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.Other.Download.DownloadHelper;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.helper.DateUtils;
import com.calnobex.dashcam.helper.GeoUtils;
import com.calnobex.dashcam.helper.AddressService;

import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Track数据管理
 */
public class TrackDataManager {
    /**
     * Message codes for mAnalysisHandler: the first takes the next file to parse and the second
     * takes the next track to look up addresses for.
     */
    private static final int ANALYSIS_GPS_DATA = 1001;
    private static final int INTERENT_GPS_DATA = 1002;

    /**
     * Key is the file name and value is its file path; keying by name means a file can be queued
     * only once.
     */
    private Map<String, String> mAnalysisGpsMap = new HashMap<>();//待处理的gps数据；
    /**
     * Tracks waiting for address lookup, keyed by file name so the same track is never queued
     * twice.
     */
    private Map<String, TrackBean> mInternetGpsMap = new HashMap<>();
    /**
     * True while a chain is running; a flag is cleared only when its map is found empty after a
     * removal. They are volatile because pool threads and the caller threads both read and write
     * them.
     */
    private volatile boolean isAnalysising;
    private volatile boolean isInterneting;
    /**
     * Shared by the parse jobs and the address jobs; each handler message starts at most one job.
     */
    private ExecutorService cachedThreadPool = Executors.newFixedThreadPool(10);

    /**
     * Creates the instance on first use, and later calls return that same instance.
     */
    public static TrackDataManager getInstance() {
        if (mInstance == null) {
            mInstance = new TrackDataManager();
        }
        return mInstance;
    }

    public static TrackDataManager mInstance;

    public void onDestroy() {
    }

    /**
     * Created without an explicit Looper, so it runs on the Looper of the thread that first builds
     * the manager. It takes the instance lock so the maps are not read while workers or put
     * methods change them. An empty map does nothing, and this is how a chain stops.
     */
    Handler mAnalysisHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                synchronized (TrackDataManager.this) {
                switch (msg.what) {
                    case ANALYSIS_GPS_DATA:
                        if (mAnalysisGpsMap.size() > 0) {
                            List<String> path = new ArrayList<String>();
                            List<String> fileName = new ArrayList<String>();
                            // Copies keys and values into lists and uses index 0 of each; the
                            // entry is not removed here but by the worker when it finishes.
                            path.addAll(mAnalysisGpsMap.keySet());
                            fileName.addAll(mAnalysisGpsMap.values());
                            if (path.size() > 0 && fileName.size() > 0) {
                                // Passes the key (file name) first and the value (file path)
                                // second, matching analysisData's parameter order.
                                analysisData(path.get(0), fileName.get(0));
                            }
                        }
                        break;
                    case INTERENT_GPS_DATA:
                        if (mInternetGpsMap.size() > 0) {
                            List<TrackBean> list = new ArrayList<>();
                            list.addAll(mInternetGpsMap.values());
                            if (list.size() > 0) {
                                TrackBean address = list.get(0);
                                internetData(address);
                            }

                        }
                        break;
                }
                }
            } catch (Exception e) {
                // Errors are only logged; no follow-up message is posted from here.
                ExceptionLogger.logException(e);
            }
        }
    };

    /**
     * One GPS fix after conversion: GCJ-02 latitude and longitude plus the fix time from the NMEA
     * record.
     */
    class DataBean {
        private double latitude;
        private double longitude;
        private Date date;

        public Date getDate() {
            return date;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setDate(Date date) {
            this.date = date;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }
    }

    /**
     * Uses a Japanese geocoder when the app language is "ja" and an English one otherwise, and
     * asks for up to two results. It falls back to getAddressGoogle when no text results, and all
     * errors are swallowed, so the caller gets a string, possibly empty, instead of an exception.
     */
    private String getAddress(double lat, double lng) throws IOException {
        Geocoder geocoder = null;
        if (AppApplication.getInstance().getLanguage2().equals("ja")) {
            geocoder = new Geocoder(AppApplication.getInstance(), Locale.JAPAN);
        } else {
            geocoder = new Geocoder(AppApplication.getInstance(), Locale.ENGLISH);
        }
        String addressDetail = "";
        try {
            List<Address> addressList = geocoder.getFromLocation(lat, lng, 2);
            // With two results the second one is used (index 1); with exactly one result, that one
            // is used.
            if (addressList != null && addressList.size() >= 2) {
                printAddress(addressList);
                Address address = addressList.get(1);
                MyAddress myAddress = new MyAddress(address);
                addressDetail = myAddress.toString();
            } else if (addressList != null && addressList.size() >= 1) {
                printAddress(addressList);
                Address address = addressList.get(0);
                MyAddress myAddress = new MyAddress(address);
                addressDetail = myAddress.toString();
            }
            Logger.debug("get Address:" + addressDetail, LogTag.trackType);
            // Empty here when the geocoder returned nothing or the MyAddress text was empty.
            if (TextUtils.isEmpty(addressDetail)) {
                addressDetail = getAddressGoogle(lat, lng);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return addressDetail;
    }

    /**
     * Sends the coordinates as Double.toString text (for example 35.0 becomes "35.0") to
     * AddressService and parses the reply into MyAddress. Any failure is logged and the result
     * stays "".
     */
    private String getAddressGoogle(double lat, double lng) throws IOException {
        String addressDetail = "";
        try {
            String response = AddressService.getInstance().requestAddress(lat + "", lng + "");
            MyAddress myAddress = new MyAddress();
            myAddress.parseByGoogleGetURL(response);
            addressDetail = myAddress.toString();
            if (addressDetail != null) {
                Logger.debug("get internet address:" + addressDetail, LogTag.trackType);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return addressDetail;
    }

    /**
     * Debug output only: one line per address and then a separator line.
     */
    private void printAddress(List<Address> addressList) {
        if (addressList != null) {
            try {
                for (Address address : addressList) {
                    Logger.debug("Address:" + address.toString(), LogTag.trackType);
                }
                Logger.debug("Address:------------------------------------------------------------------", LogTag.trackType);
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
    }

    /**
     * Parsing runs on a pool thread. DeviceInfoStore events collect converted fixes, and the
     * DefaultNmeaEvent listener summarizes them into a TrackBean, stores it, dequeues the file and
     * continues the chain.
     */
    private void analysisData(final String fileName, final String filePath) {
        try {
            cachedThreadPool.execute(new Runnable() {

                @Override
                public void run() {
                    // Keeps refreshData and putAnalysisDownloadDataToQueue from posting another
                    // parse message while this file is being processed.
                    isAnalysising = true;
                    Logger.debug("analysis start:" + fileName, LogTag.trackType);
                    NmeaParser parser = null;
                    // Final because both listeners use it: one adds fixes and the other reads the
                    // first and last fix.
                    final List<DataBean> dataBeanList = new ArrayList<DataBean>();
                    try {
                        parser = new NmeaParser(new FileReader(filePath));
                        parser.addListener(DeviceInfoStore.class, new NmeaListener() {
                            @Override
                            public void eventFound(NmeaEvent event) {
                                DeviceInfoStore store = (DeviceInfoStore) event;
                                // skip fixes without a position
                                if (store.getLatitude() != 0 || store.getLongitude() != 0) {
                                    // Coordinates are converted to GCJ-02 before storage; the
                                    // result array holds latitude at index 0 and longitude at
                                    // index 1.
                                    double[] gcj = GeoUtils.wgs84ToGcj02(store.getLatitude(), store.getLongitude());
                                    DataBean data = new DataBean();
                                    data.setLatitude(gcj[0]);
                                    data.setLongitude(gcj[1]);
                                    data.setDate(store.getDate());
                                    dataBeanList.add(data);
                                }
                            }
                        });
                        // Summary step: the first collected fix gives the start point and time,
                        // and the last collected fix gives the end point and time.
                        parser.addListener(DefaultNmeaEvent.class, new NmeaListener() {
                            @Override
                            public void eventFound(NmeaEvent event) {
                                if (dataBeanList.size() > 0) {
                                    TrackBean bean = new TrackBean();
                                    bean.setFileName(fileName);
                                    bean.setStartLatitude(dataBeanList.get(0).getLatitude());
                                    bean.setStartLongitude(dataBeanList.get(0).getLongitude());
                                    bean.setStartTime(DateUtils.formatDateTime(dataBeanList.get(0).getDate()));
                                    bean.setEndLatitude(dataBeanList.get(dataBeanList.size() - 1).getLatitude());
                                    bean.setEndLongitude(dataBeanList.get(dataBeanList.size() - 1).getLongitude());
                                    bean.setEndTime(DateUtils.formatDateTime(dataBeanList.get(dataBeanList.size() - 1).getDate()));
                                    bean.setGetPosition(2);
                                    try {
                                        // The address flag is 1 only when both address texts are
                                        // non-empty; otherwise, including when a getter throws, it
                                        // is 0.
                                        if (!TextUtils.isEmpty(bean.getStartAddress()) && !TextUtils.isEmpty(bean.getEndAddress())) {
                                            bean.setGetAddress(1);
                                            RxBus.getDefault().post("rxbus_track_getaddress_data", null);
                                        } else {
                                            bean.setGetAddress(0);
                                        }
                                    } catch (Exception e) {
                                        bean.setGetAddress(0);
                                    }
                                    // Sums the distances between consecutive fixes, with longitude
                                    // passed before latitude. For example, three fixes with legs
                                    // of 120 m and 80 m give 200 m, which is stored as 0.2 km.
                                    double distance = 0;
                                    for (int i = 0; i < dataBeanList.size(); i++) {
                                        if (i + 1 < dataBeanList.size()) {
                                            distance += GeoUtils.distanceMeters(dataBeanList.get(i).getLongitude(), dataBeanList.get(i).getLatitude(), dataBeanList.get(i + 1).getLongitude(), dataBeanList.get(i + 1).getLatitude());
                                        }
                                    }
                                    bean.setDistance((float) distance / 1000);

                                    DeviceDataManager.getInstance().updateTrackData(bean);
                                    Logger.debug("analysis finish get time:" + bean.getStartTime() + "---" + bean.getEndTime(), LogTag.trackType);
                                } else {
                                    // A file with no usable fix is marked done without a
                                    // TrackBean, so it is not picked up again as unanalyzed.
                                    DeviceDataManager.getInstance().updateTrackDone(fileName);
                                }
                                // Pauses this worker 200 ms before releasing the entry and queuing
                                // the next file.
                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // The flag is cleared only when nothing is left. A file added
                                // during this run keeps the flag true, so its put does not start a
                                // second chain and the message below picks it up.
                                synchronized (TrackDataManager.this) {
                                    mAnalysisGpsMap.remove(fileName);
                                    if (mAnalysisGpsMap.size() <= 0) {
                                        isAnalysising = false;
                                    }
                                }
                                // Continues the chain; if the map is now empty the handler does
                                // nothing.
                                mAnalysisHandler.sendEmptyMessage(ANALYSIS_GPS_DATA);
                                RxBus.getDefault().post("rxbus_track_getanslysis_finish", null);
                                Logger.debug("analysis finish:" + fileName, LogTag.trackType);
                                // After each file, tracks still lacking addresses are queued and
                                // the address chain is started if it is idle.
                                refreshAddress();
                            }
                        });
                        // parse() reads the file and raises the events handled by the listeners
                        // above; the summary step, the dequeue and the next message come from
                        // those listeners.
                        parser.parse();
                    } catch (Exception e) {
                        // After a failure the file is marked done and removed from
                        // mAnalysisGpsMap, and the next file is started. A failure after the end
                        // listener has already finished and removed the file changes nothing.
                        ExceptionLogger.logException(e);
                        synchronized (TrackDataManager.this) {
                            if (mAnalysisGpsMap.remove(fileName) == null) {
                                return;
                            }
                            if (mAnalysisGpsMap.size() <= 0) {
                                isAnalysising = false;
                            }
                        }
                        try {
                            DeviceDataManager.getInstance().updateTrackDone(fileName);
                        } catch (Exception ex) {
                            ExceptionLogger.logException(ex);
                        }
                        mAnalysisHandler.sendEmptyMessage(ANALYSIS_GPS_DATA);
                    }
                }
            });
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }

    /**
     * Queues a file only if its name is not already queued and the path exists; a duplicate name
     * keeps the first path. It does not start processing, because refreshData does that after
     * filling the queue.
     */
    public synchronized void putAnalysisDataToQueue(String fileName, String filePath) {
        try {
            if (!mAnalysisGpsMap.containsKey(fileName) && FileUtils.isFileExists(filePath)) {
                mAnalysisGpsMap.put(fileName, filePath);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Like putAnalysisDataToQueue, but it also starts the parse chain when it is idle. The flag is
     * set under the lock before posting, so a second call does not post another start message.
     */
    public synchronized void putAnalysisDownloadDataToQueue(String fileName, String filePath) {
        try {
            if (!mAnalysisGpsMap.containsKey(fileName) && FileUtils.isFileExists(filePath)) {
                mAnalysisGpsMap.put(fileName, filePath);
            }
            if (!isAnalysising) {
                isAnalysising = true;
                mAnalysisHandler.sendEmptyMessage(ANALYSIS_GPS_DATA);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }
    /**
     * Keeps the first bean for a file name and does not start the address chain. A null bean
     * throws inside the try and is logged.
     */
    public synchronized void putInternetDataToQueue(TrackBean address) {
        try {
            if (!mInternetGpsMap.containsKey(address.getFileName())) {
                mInternetGpsMap.put(address.getFileName(), address);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Looks up start and end addresses on a pool thread, then stores the bean, removes it from the
     * queue and posts the next message.
     */
    private void internetData(final TrackBean trackBean) {
        try {
            cachedThreadPool.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        isInterneting = true;
                        try {
                            trackBean.setStartAddress(getAddress(trackBean.getStartLatitude(), trackBean.getStartLongitude()));
                            trackBean.setEndAddress(getAddress(trackBean.getEndLatitude(), trackBean.getEndLongitude()));
                            // Each getAddress result is a string, possibly empty, and an empty
                            // result at either end leaves the address flag at 0.
                            if (TextUtils.isEmpty(trackBean.getStartAddress()) || TextUtils.isEmpty(trackBean.getEndAddress())) {
                                trackBean.setGetAddress(0);
                            } else {
                                trackBean.setGetAddress(1);
                            }
                            // The bus event carries the bean even when an address is empty.
                            RxBus.getDefault().post("rxbus_track_getaddress_data", trackBean);
                        } catch (Exception e) {
                            trackBean.setGetAddress(0);
                        }
                        // Placed after the inner catch, so a failed lookup is still stored (with
                        // flag 0) and dequeued, and the chain moves on.
                        DeviceDataManager.getInstance().updateTrackAddressData(trackBean);
                        synchronized (TrackDataManager.this) {
                            mInternetGpsMap.remove(trackBean.getFileName());
                            if (mInternetGpsMap.size() <= 0) {
                                isInterneting = false;
                            }
                        }
                        mAnalysisHandler.sendEmptyMessage(INTERENT_GPS_DATA);
                    } catch (Exception e) {
                        // Resetting the flag lets refreshData or refreshAddress start the chain
                        // again, since no next message is posted on this path.
                        isInterneting = false;
                    }
                }
            });
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    // 处理解析错误的坐标
    private void reAnalysisErrorData() {
        // For each track that has a position, it computes TimeUtils.diff from start time to end
        // time. A negative span, or one of 60*24 or more in the units diff returns, sends the
        // track to updateErrorGpsData.
        try {
            List<TrackBean> trackBeans = DeviceDataManager.getInstance().getHavePositionData();
            if (trackBeans != null) {
                for (int i = 0; i < trackBeans.size(); i++) {
                    TrackBean trackBean = trackBeans.get(i);
                    long value = TimeUtils.diff(trackBean.getStartTime(), trackBean.getEndTime(),
                            "yyyy-MM-dd HH:mm:ss");
                    if (value < 0 || value >= 60 * 24) {
                        DeviceDataManager.getInstance().updateErrorGpsData(trackBean);
                    }
                }

            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Adds tracks without addresses to the queue, then posts the address message only when no
     * address chain is running. With an empty queue the flag stays false and the message does
     * nothing.
     */
    private void refreshAddress() {
        try {
            refreshNoAddressData();
            synchronized (this) {
                if (!isInterneting) {
                    if (mInternetGpsMap.size() > 0) {
                        isInterneting = true;
                    } else {
                        isInterneting = false;
                    }
                    mAnalysisHandler.sendEmptyMessage(INTERENT_GPS_DATA);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Does nothing when the stored device_mac is missing or empty. Otherwise it queues every
     * unanalyzed track by its local file path, and putAnalysisDataToQueue skips paths that do not
     * exist.
     */
    private void refreshNoAnalysisData() {
        try {
            String serialNumber = AppApplication.getInstance().getComponent().getString("device_mac");
            if (serialNumber == null || serialNumber.equals("")) {
                return;
            }
            List<TrackBean> mNoAnalysisData = DeviceDataManager.getInstance().getNoAnalysisData();
            Logger.debug("HandlerData start get web address data mNoAnalysisData:" + mNoAnalysisData.size(), LogTag.trackType);
            for (int i = 0; i < mNoAnalysisData.size(); i++) {
                TrackBean bean = mNoAnalysisData.get(i);
                putAnalysisDataToQueue(bean.getFileName(), bean.getOriginalUrlLocal());
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Queues tracks that lack an address only when their local file still exists.
     */
    private void refreshNoAddressData() {
        try {
            List<TrackBean> mNoAddressData = DeviceDataManager.getInstance().getNoAddressData();
            Logger.debug("HandlerData start get web address data mNoAddressData:" + mNoAddressData.size(), LogTag.trackType);
            for (int i = 0; i < mNoAddressData.size(); i++) {
                TrackBean bean = mNoAddressData.get(i);
                if (FileUtils.isFileExists(bean.getOriginalUrlLocal())) {
                    putInternetDataToQueue(bean);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Checks for bad time spans first, then fills both queues from stored records, and then starts
     * whichever chain is idle. Both flags are decided in one locked block so a running worker
     * cannot change them in between.
     */
    public void refreshData() {
        try {
            reAnalysisErrorData();
            refreshNoAnalysisData();
            refreshNoAddressData();
            synchronized (this) {
                if (!isAnalysising) {
                    if (mAnalysisGpsMap.size() > 0) {
                        isAnalysising = true;
                    } else {
                        isAnalysising = false;
                    }
                    mAnalysisHandler.sendEmptyMessage(ANALYSIS_GPS_DATA);
                }
                if (!isInterneting) {
                    if (mInternetGpsMap.size() > 0) {
                        isInterneting = true;
                    } else {
                        isInterneting = false;
                    }
                    mAnalysisHandler.sendEmptyMessage(INTERENT_GPS_DATA);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Hands every stored track record to DownloadHelper.downloadTrack, in list order. An exception
     * ends the loop, and later records are not handed off.
     */
    public void startDownloadTrackData() {
        try {
            List<TrackBean> mNoAnalyTrackData = DeviceDataManager.getInstance().getAllTrackData();
            for (int i = 0; i < mNoAnalyTrackData.size(); i++) {
                DownloadHelper.downloadTrack(mNoAnalyTrackData.get(i));
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }
}
