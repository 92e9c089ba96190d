/*
 * Holds a card size and a file count inside a LIST object.
 */
package com.calnobex.dashcam.Bean.Device;

public class DeviceTFStorageCountBean {

    private LISTBean LIST;

    public LISTBean getLIST() {
        return LIST;
    }

    public void setLIST(LISTBean LIST) {
        this.LIST = LIST;
    }

    public static class LISTBean {

        /**
         * Kept as a string, so the caller must parse any number it holds; File_Count is an int
         * that reads 0 when unset.
         */
        private String Card_Size;
        private int File_Count;

        public String getCard_Size() {
            return Card_Size;
        }

        public int getFile_Count() {
            return File_Count;
        }

        public void setCard_Size(String Card_Size) {
            this.Card_Size = Card_Size;
        }

        public void setFile_Count(int File_Count) {
            this.File_Count = File_Count;
        }
    }
}
