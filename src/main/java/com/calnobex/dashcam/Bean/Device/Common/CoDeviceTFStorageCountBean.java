/*
 * Holds a card size as a string and a file count as an int, the same fields as
 * AnBaDeviceTFStorageCountBean's data block.
 */
package com.calnobex.dashcam.Bean.Device.Common;

public class CoDeviceTFStorageCountBean {

    private String card_Size;
    private int file_Count;

    public String getCard_Size() {
        return card_Size;
    }

    public void setCard_Size(String card_Size) {
        this.card_Size = card_Size;
    }

    public int getFile_Count() {
        return file_Count;
    }

    public void setFile_Count(int file_Count) {
        this.file_Count = file_Count;
    }
}
