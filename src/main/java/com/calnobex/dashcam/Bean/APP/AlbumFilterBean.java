/*
 * Holds an album filter selection as ten independent boolean flags in four groups: sort, resource,
 * status and screen. Each flag can be read through its public field or through its is/set
 * accessor, and both touch the same field. The copy constructor lets a selection be edited on a
 * copy without changing the original. Being Serializable, the whole selection can be passed or
 * stored as one object.
 */
package com.calnobex.dashcam.Bean.APP;

import java.io.Serializable;

public class AlbumFilterBean implements Serializable {

    /**
     * Nothing here keeps the flags of one group exclusive, so both or neither sort flag may be
     * true; callers decide what such a combination means.
     */
    public boolean sortTrackType;
    public boolean sortTimeType;

    /**
     * As in every group, a new instance starts with each of these flags false.
     */
    public boolean resourceAllType;
    public boolean resourceVideoType;
    public boolean resourcePhotoType;

    public boolean statusAllType;
    public boolean statusLocalType;

    public boolean screenFrontType;
    public boolean screenRearType;
    public boolean screenAllType;

    public boolean isResourceAllType() {
        return resourceAllType;
    }

    public boolean isResourcePhotoType() {
        return resourcePhotoType;
    }

    public boolean isResourceVideoType() {
        return resourceVideoType;
    }

    public boolean isScreenAllType() {
        return screenAllType;
    }

    public boolean isScreenFrontType() {
        return screenFrontType;
    }

    public boolean isScreenRearType() {
        return screenRearType;
    }

    public boolean isSortTimeType() {
        return sortTimeType;
    }

    public boolean isSortTrackType() {
        return sortTrackType;
    }

    public boolean isStatusAllType() {
        return statusAllType;
    }

    public boolean isStatusLocalType() {
        return statusLocalType;
    }

    public void setResourceAllType(boolean resourceAllType) {
        this.resourceAllType = resourceAllType;
    }

    public void setResourcePhotoType(boolean resourcePhotoType) {
        this.resourcePhotoType = resourcePhotoType;
    }

    public void setResourceVideoType(boolean resourceVideoType) {
        this.resourceVideoType = resourceVideoType;
    }

    public void setScreenAllType(boolean screenAllType) {
        this.screenAllType = screenAllType;
    }

    public void setScreenFrontType(boolean screenFrontType) {
        this.screenFrontType = screenFrontType;
    }

    public void setScreenRearType(boolean screenRearType) {
        this.screenRearType = screenRearType;
    }

    public void setSortTimeType(boolean sortTimeType) {
        this.sortTimeType = sortTimeType;
    }

    public void setSortTrackType(boolean sortTrackType) {
        this.sortTrackType = sortTrackType;
    }

    public void setStatusAllType(boolean statusAllType) {
        this.statusAllType = statusAllType;
    }

    public void setStatusLocalType(boolean statusLocalType) {
        this.statusLocalType = statusLocalType;
    }

    /**
     * Copies each of the ten flags one by one. A null argument throws NullPointerException. A flag
     * added to the class must also be copied here, or every copy resets it to false.
     */
    public AlbumFilterBean(AlbumFilterBean filterBean) {
        this.sortTrackType = filterBean.sortTrackType;
        this.sortTimeType = filterBean.sortTimeType;

        this.resourceAllType = filterBean.resourceAllType;
        this.resourceVideoType = filterBean.resourceVideoType;
        this.resourcePhotoType = filterBean.resourcePhotoType;

        this.statusAllType = filterBean.statusAllType;
        this.statusLocalType = filterBean.statusLocalType;

        this.screenFrontType = filterBean.screenFrontType;
        this.screenRearType = filterBean.screenRearType;
        this.screenAllType = filterBean.screenAllType;
    }

    /**
     * Leaves all flags false, so no option in any group is selected until a setter or field write
     * turns one on.
     */
    public AlbumFilterBean() {
    }

}
