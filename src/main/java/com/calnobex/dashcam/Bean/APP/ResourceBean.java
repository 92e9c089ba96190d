/*
 * Describes one album item: the media file's name, type, size and times, and its remote and local
 * thumbnail and original URLs. It also carries list display state, download progress, counters and
 * optional track data. It only stores and returns values. The constructors set nothing beyond
 * originalUrlLocal and, in one case, description, and toString reports only the fields that
 * identify the file.
 */
package com.calnobex.dashcam.Bean.APP;

import java.io.Serializable;

public class ResourceBean implements Serializable {

    /**
     * Six distinct codes from 1001 to 1006, paired by name: date row shown or empty, already or
     * never downloaded, thumbnail or original download. Setters here accept any int, so nothing
     * restricts a field to these codes.
     */
    public static final int SHOW_DATE = 1001;
    public static final int SHOW_DATE_EMPTY = 1002;
    public static final int ALREADY_DOWN = 1003;
    public static final int NEVER_DOWN = 1004;
    public static final int DOWNLOAD_THUMB = 1005;
    public static final int DOWNLOAD_ORIGINAL = 1006;

    /**
     * Display fields such as isFoot, showType, showDateStr and spanSize describe how the item sits
     * in a list; a new bean starts them at false, 0 and null.
     */
    private boolean isFoot;
    private int fromWhere;
    private int showType;
    private String showDateStr;
    /**
     * isTrack, isTrackData and trackBean are set independently, so a true flag does not guarantee
     * a non-null trackBean. Because the bean is Serializable, a non-null trackBean must itself be
     * Serializable or writing the bean fails.
     */
    private boolean isTrack;
    /**
     * 轨迹数据
     */
    private TrackBean trackBean;

    /**
     * isShowTryAgain and isShowShare are plain flags with no link to downloadStatus; callers keep
     * them in step.
     */
    private boolean isCheck;
    private boolean isShowTryAgain;
    private boolean isShowShare;
    private boolean isTrackData;

    /**
     * 百分比
     */
    private String process;
    /**
     * Both times are kept as unparsed strings, so any format passes through unchanged.
     */
    private String originalFileInsertTime;
    private String originalFileCreateTime;
    private int classify;
    private int isdelete;
    /**
     * originalSize is the only long field, so values above Integer.MAX_VALUE (2147483647) fit
     * without overflow.
     */
    private long originalSize;
    private int reid;
    private String fileName;
    private int type;
    private String thumbUrl;
    private String videoDuration;
    private int screenType;
    private int duration;
    private boolean hasDownload;

    /**
     * The three positions are stored as given, with no range check, and start at 0. Since 0 is
     * also a valid index, a fresh bean cannot be told apart from one at the first position.
     */
    private int position;
    private int previewPosition;
    private int previewOffinePosition;
    private String description;
    private String trackEndAddress;
    private int emrCount;

    /**
     * 抓图数量
     */
    private int snapshotCount;

    /**
     * 视频数量
     */
    private int movieCount;

    /**
     * downloadStatus, downloadCount, hasDownload and process are independent; nothing here keeps
     * them consistent with each other.
     */
    private int downloadStatus;

    private int downloadCount;

    private boolean isAlbumPartDefault;

    private boolean isSixDefault;

    private int spanSize;

    /**
     * 是否有小视频路径
     * 0:没有
     * 1:有
     */
    private int haveSmallVideoPath;

    public int getHaveSmallVideoPath() {
        return haveSmallVideoPath;
    }

    public void setHaveSmallVideoPath(int haveSmallVideoPath) {
        this.haveSmallVideoPath = haveSmallVideoPath;
    }

    /**
     * Local and remote URLs are separate fields. Only originalUrlLocal is filled by the String
     * constructors; the thumbnail pair is set only through its setters.
     */
    private String originalUrlLocal;
    private String originalUrl;
    private String thumbUrlLocal;

    public String getOriginalUrlLocal() {
        return originalUrlLocal;
    }

    public void setOriginalUrlLocal(String originalUrlLocal) {
        this.originalUrlLocal = originalUrlLocal;
    }

    public int getDownloadUrlType() {
        return downloadUrlType;
    }

    public void setDownloadUrlType(int downloadUrlType) {
        this.downloadUrlType = downloadUrlType;
    }

    /**
     * The accessors above refer to it by name, so its position after them has no effect; it starts
     * at 0.
     */
    private int downloadUrlType;

    /**
     * Every field keeps its default: null for strings and trackBean, 0 for numbers, false for
     * flags.
     */
    public ResourceBean() {
    }

    public ResourceBean(String videoUrl) {
        this.originalUrlLocal = videoUrl;
    }

    /**
     * Sets originalUrlLocal and description only; everything else keeps its default.
     */
    public ResourceBean(String videoUrl, String description) {
        this.originalUrlLocal = videoUrl;
        this.description = description;
    }


    public int getClassify() {
        return classify;
    }

    public String getDescription() {
        return description;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public int getDuration() {
        return duration;
    }

    public int getEmrCount() {
        return emrCount;
    }

    public String getFileName() {
        return fileName;
    }

    public int getFromWhere() {
        return fromWhere;
    }

    public int getIsdelete() {
        return isdelete;
    }

    public int getMovieCount() {
        return movieCount;
    }

    public String getOriginalFileCreateTime() {
        return originalFileCreateTime;
    }

    public String getOriginalFileInsertTime() {
        return originalFileInsertTime;
    }

    public long getOriginalSize() {
        return originalSize;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public int getPosition() {
        return position;
    }

    public int getPreviewOffinePosition() {
        return previewOffinePosition;
    }

    public int getPreviewPosition() {
        return previewPosition;
    }

    public String getProcess() {
        return process;
    }

    public int getReid() {
        return reid;
    }

    public int getScreenType() {
        return screenType;
    }

    public String getShowDateStr() {
        return showDateStr;
    }

    public int getShowType() {
        return showType;
    }

    public int getSnapshotCount() {
        return snapshotCount;
    }

    public int getSpanSize() {
        return spanSize;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    /**
     * Returns the stored TrackBean reference itself, so changes made through it show up in this
     * bean.
     */
    public TrackBean getTrackBean() {
        return trackBean;
    }

    public String getTrackEndAddress() {
        return trackEndAddress;
    }

    public int getType() {
        return type;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public boolean isAlbumPartDefault() {
        return isAlbumPartDefault;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public boolean isFoot() {
        return isFoot;
    }

    public boolean isHasDownload() {
        return hasDownload;
    }

    public boolean isShowShare() {
        return isShowShare;
    }

    public boolean isShowTryAgain() {
        return isShowTryAgain;
    }

    public boolean isSixDefault() {
        return isSixDefault;
    }

    public boolean isTrack() {
        return isTrack;
    }

    public boolean isTrackData() {
        return isTrackData;
    }

    public void setAlbumPartDefault(boolean albumPartDefault) {
        isAlbumPartDefault = albumPartDefault;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setClassify(int classify) {
        this.classify = classify;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEmrCount(int emrCount) {
        this.emrCount = emrCount;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFoot(boolean foot) {
        isFoot = foot;
    }

    public void setFromWhere(int fromWhere) {
        this.fromWhere = fromWhere;
    }

    public void setHasDownload(boolean hasDownload) {
        this.hasDownload = hasDownload;
    }

    public void setIsdelete(int isdelete) {
        this.isdelete = isdelete;
    }

    public void setMovieCount(int movieCount) {
        this.movieCount = movieCount;
    }

    public void setOriginalFileCreateTime(String originalFileCreateTime) {
        this.originalFileCreateTime = originalFileCreateTime;
    }

    public void setOriginalFileInsertTime(String originalFileInsertTime) {
        this.originalFileInsertTime = originalFileInsertTime;
    }

    public void setOriginalSize(long originalSize) {
        this.originalSize = originalSize;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPreviewOffinePosition(int previewOffinePosition) {
        this.previewOffinePosition = previewOffinePosition;
    }

    public void setPreviewPosition(int previewPosition) {
        this.previewPosition = previewPosition;
    }

    public void setProcess(String process) {
        this.process = process;
    }

    public void setReid(int reid) {
        this.reid = reid;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }

    public void setShowDateStr(String showDateStr) {
        this.showDateStr = showDateStr;
    }

    public void setShowShare(boolean showShare) {
        isShowShare = showShare;
    }

    public void setShowTryAgain(boolean showTryAgain) {
        isShowTryAgain = showTryAgain;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setSixDefault(boolean sixDefault) {
        isSixDefault = sixDefault;
    }

    public void setSnapshotCount(int snapshotCount) {
        this.snapshotCount = snapshotCount;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setTrack(boolean track) {
        isTrack = track;
    }

    /**
     * Keeps the given reference, so a later change to that object is visible through getTrackBean.
     */
    public void setTrackBean(TrackBean trackBean) {
        this.trackBean = trackBean;
    }

    public void setTrackData(boolean trackData) {
        isTrackData = trackData;
    }

    public void setTrackEndAddress(String trackEndAddress) {
        this.trackEndAddress = trackEndAddress;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getThumbUrlLocal() {
        return thumbUrlLocal;
    }

    public void setThumbUrlLocal(String thumbUrlLocal) {
        this.thumbUrlLocal = thumbUrlLocal;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    /**
     * Prints only downloadUrlType, fileName, type and the four URL fields, so beans that differ in
     * counts, flags or state print alike. Null strings appear as null inside the quotes.
     */
    @Override
    public String toString() {
        return "ResourceBean{" +
                "downloadUrlType=" + downloadUrlType +
                ", fileName='" + fileName + '\'' +
                ", type=" + type +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", thumbUrlLocal='" + thumbUrlLocal + '\'' +
                ", originalUrl='" + originalUrl + '\'' +
                ", originalUrlLocal='" + originalUrlLocal + '\'' +
                '}';
    }


}
