/*
 * Plain data holder for a file listing. A LIST object holds a list of ALLFile entries, and each
 * entry wraps one File record with name, time, path, attribute, size and time code. Objects are
 * only stored and returned; no method checks or converts them, and every field stays null or 0
 * until set.
 */
package com.calnobex.dashcam.Bean.Device;

import java.util.List;

public class DeviceFileListBean {

    private LISTBean LIST;

    public LISTBean getLIST() {
        return LIST;
    }

    public void setLIST(LISTBean LIST) {
        this.LIST = LIST;
    }

    public static class LISTBean {
        /**
         * The getter returns this list reference itself, so changes made through it are seen by
         * this bean; it is null until setALLFile runs.
         */
        private List<ALLFileBean> ALLFile;

        public List<ALLFileBean> getALLFile() {
            return ALLFile;
        }

        public void setALLFile(List<ALLFileBean> ALLFile) {
            this.ALLFile = ALLFile;
        }

        public static class ALLFileBean {

            private FileBean File;

            public FileBean getFile() {
                return File;
            }

            public void setFile(FileBean File) {
                this.File = File;
            }

            public static class FileBean {

                private String NAME;
                private String TIME;
                /**
                 * The int fields ATTR, SIZE and TIMECODE default to 0, so an unset value cannot be
                 * told apart from a real 0.
                 */
                private int ATTR;
                private String FPATH;
                /**
                 * Held as an int, so it covers values up to 2,147,483,647.
                 */
                private int SIZE;
                private int TIMECODE;

                public int getATTR() {
                    return ATTR;
                }

                public String getFPATH() {
                    return FPATH;
                }

                public String getNAME() {
                    return NAME;
                }

                public int getSIZE() {
                    return SIZE;
                }

                public String getTIME() {
                    return TIME;
                }

                public int getTIMECODE() {
                    return TIMECODE;
                }

                public void setATTR(int ATTR) {
                    this.ATTR = ATTR;
                }

                public void setFPATH(String FPATH) {
                    this.FPATH = FPATH;
                }

                public void setNAME(String NAME) {
                    this.NAME = NAME;
                }

                public void setSIZE(int SIZE) {
                    this.SIZE = SIZE;
                }

                public void setTIME(String TIME) {
                    this.TIME = TIME;
                }

                public void setTIMECODE(int TIMECODE) {
                    this.TIMECODE = TIMECODE;
                }
            }
        }
    }
}
