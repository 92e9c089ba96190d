/*
 * Selectable picture entry: a file path, empty by default, and an unchecked flag.
 */
package com.calnobex.dashcam.Bean.APP;

public class PicBean {
    public String picPath = "";
    public boolean isCheck = false;
}
