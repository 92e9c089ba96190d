/*
 * Read-only holder for the full settings reply. data carries the nickname and password as strings
 * and resolution as a ResolutionBean with string options. Each other setting is an OptionBean with
 * integer options. A setting's current value is options.get(index); nothing here looks it up or
 * checks the index.
 */
package com.calnobex.dashcam.Bean.Device.AnBa;

import java.util.List;

/**
 * All settings reply (cmd 6): nickname, Wi-Fi password and each setting.
 */
public class AnBaDeviceSetInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String nickname;
        private String password;
        /**
         * The only setting whose options are strings rather than integers.
         */
        private ResolutionBean resolution;
        /**
         * Eighteen settings, looprecord through asr, share OptionBean. Any setting missing from
         * the reply leaves its field null, so callers check before reading index.
         */
        private OptionBean looprecord;
        private OptionBean gsensor;
        private OptionBean gpstoggle;
        private OptionBean near;
        private OptionBean watermark;
        private OptionBean timelapse;
        private OptionBean screenprotect;
        private OptionBean screen;
        private OptionBean recordsound;
        private OptionBean parkmode;
        private OptionBean loudspeaker;
        private OptionBean longdriver;
        private OptionBean language;
        private OptionBean irled;
        private OptionBean indicator;
        private OptionBean flicker;
        private OptionBean autoshutdown;
        private OptionBean asr;

        public String getNickname() {
            return nickname;
        }

        public String getPassword() {
            return password;
        }

        public ResolutionBean getResolution() {
            return resolution;
        }

        public OptionBean getLooprecord() {
            return looprecord;
        }

        public OptionBean getGsensor() {
            return gsensor;
        }

        public OptionBean getGpstoggle() {
            return gpstoggle;
        }

        public OptionBean getNear() {
            return near;
        }

        public OptionBean getWatermark() {
            return watermark;
        }

        public OptionBean getTimelapse() {
            return timelapse;
        }

        public OptionBean getScreenprotect() {
            return screenprotect;
        }

        public OptionBean getScreen() {
            return screen;
        }

        public OptionBean getRecordsound() {
            return recordsound;
        }

        public OptionBean getParkmode() {
            return parkmode;
        }

        public OptionBean getLoudspeaker() {
            return loudspeaker;
        }

        public OptionBean getLongdriver() {
            return longdriver;
        }

        public OptionBean getLanguage() {
            return language;
        }

        public OptionBean getIrled() {
            return irled;
        }

        public OptionBean getIndicator() {
            return indicator;
        }

        public OptionBean getFlicker() {
            return flicker;
        }

        public OptionBean getAutoshutdown() {
            return autoshutdown;
        }

        public OptionBean getAsr() {
            return asr;
        }

        /**
         * One setting: the chosen index into its options.
         */
        public static class OptionBean {

            /**
             * Position in options. For example, index 2 of [1, 3, 5] means the value 5.
             */
            private int index;
            private List<Integer> options;

            public int getIndex() {
                return index;
            }

            public List<Integer> getOptions() {
                return options;
            }
        }

        /**
         * The resolution setting; its options are names.
         */
        public static class ResolutionBean {

            /**
             * Same shape as OptionBean except that options holds strings, so the value is
             * options.get(index) as text.
             */
            private int index;
            private List<String> options;

            public int getIndex() {
                return index;
            }

            public List<String> getOptions() {
                return options;
            }
        }
    }
}
