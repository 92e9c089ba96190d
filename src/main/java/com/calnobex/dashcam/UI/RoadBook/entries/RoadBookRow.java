/*
 * Wraps one cursor row as a selectable list entry, taking its name from column 0 and starting
 * unselected.
 */
package com.calnobex.dashcam.UI.RoadBook.entries;

import android.database.Cursor;

public class RoadBookRow {

    public String name;
    private boolean selected;

    public RoadBookRow(Cursor c) {
        this.name = c.getString(0);
        this.selected = false;
    }
    public boolean isSelected() {
        return selected;
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
