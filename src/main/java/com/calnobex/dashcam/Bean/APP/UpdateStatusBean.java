/*
 * Holds the display state of an update screen. It has three view status codes, a progress text and
 * a toast message, each set and read through plain accessors.
 */
package com.calnobex.dashcam.Bean.APP;

public class UpdateStatusBean {
    /**
     * The three view status fields are meant to hold one of these codes, but the setters accept
     * any int. A new bean starts with every status at 0, which equals STATUS_NOEXEC.
     */
    public static final int STATUS_NOEXEC=0;
    public static final int STATUS_SUCCESS=1;
    public static final int STATUS_FAIL=2;

    private int topViewStatus;
    private int centerViewStatus;
    /**
     * Progress is kept as text, so no numeric range is enforced here.
     */
    private String processValue;
    private String toastValue;
    private int bottomViewStatus;

    public int getBottomViewStatus() {
        return bottomViewStatus;
    }

    public int getCenterViewStatus() {
        return centerViewStatus;
    }

    public String getProcessValue() {
        return processValue;
    }

    public String getToastValue() {
        return toastValue;
    }

    public int getTopViewStatus() {
        return topViewStatus;
    }

    public void setBottomViewStatus(int bottomViewStatus) {
        this.bottomViewStatus = bottomViewStatus;
    }

    public void setCenterViewStatus(int centerViewStatus) {
        this.centerViewStatus = centerViewStatus;
    }

    public void setProcessValue(String processValue) {
        this.processValue = processValue;
    }

    public void setToastValue(String toastValue) {
        this.toastValue = toastValue;
    }

    public void setTopViewStatus(int topViewStatus) {
        this.topViewStatus = topViewStatus;
    }
}
