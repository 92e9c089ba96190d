/*
 * Holds one road book entry's display data; two entries are equal, and hash alike, whenever their
 * folderPath strings match, whatever their title, order, cover or label.
 */
package com.calnobex.dashcam.UI.RoadBook.entries;

import android.net.Uri;

public class RoadBookItem {


    public String title ="莲花山公园一日游";
    public int sortOrder=99;
    public Uri coverUri;
    public String folderPath="/sdcard/DCIM/";
    public String label;


    @Override
    public int hashCode() {
        // folderPath即可代表文件夹唯一性
        return folderPath.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || RoadBookItem.class != o.getClass()) {
            return false;
        }
        RoadBookItem item = (RoadBookItem) o;
        // folderPath must be non-null on this object, because equals and hashCode both call
        // methods on it directly.
        return folderPath.equals(item.folderPath);
    }

    public RoadBookItem( String title, int sortOrder, String folderPath, Uri coverUri) {

        this.title = title;
        this.sortOrder = sortOrder;
        this.folderPath = folderPath;
        this.coverUri = coverUri;
    }

    public RoadBookItem() {
    }
}
