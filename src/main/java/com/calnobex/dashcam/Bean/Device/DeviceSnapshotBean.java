/*
 * Describes one captured file. LIST holds a single ALLFile, which wraps one File record with a
 * name, a time, two path strings and a size. It nests the same way as DeviceFileListBean, but with
 * one ALLFile object rather than a list, and its file record has SPATH while lacking ATTR and
 * TIMECODE.
 */
package com.calnobex.dashcam.Bean.Device;

public class DeviceSnapshotBean {

    private LISTBean LIST;

    public LISTBean getLIST() {
        return LIST;
    }

    public void setLIST(LISTBean LIST) {
        this.LIST = LIST;
    }

    public static class LISTBean {

        /**
         * A single object, so getALLFile returns null rather than an empty list when nothing was
         * set.
         */
        private ALLFileBean ALLFile;

        public ALLFileBean getALLFile() {
            return ALLFile;
        }

        public void setALLFile(ALLFileBean ALLFile) {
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
                private String FPATH;
                /**
                 * A second path string beside FPATH; both are stored exactly as given.
                 */
                private String SPATH;
                /**
                 * An int, so it reads 0 when unset and holds values up to 2,147,483,647.
                 */
                private int SIZE;

                public String getFPATH() {
                    return FPATH;
                }

                public String getNAME() {
                    return NAME;
                }

                public int getSIZE() {
                    return SIZE;
                }

                public String getSPATH() {
                    return SPATH;
                }

                public String getTIME() {
                    return TIME;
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

                public void setSPATH(String SPATH) {
                    this.SPATH = SPATH;
                }

                public void setTIME(String TIME) {
                    this.TIME = TIME;
                }
            }
        }
    }
}
