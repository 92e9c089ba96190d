/*
 * Read-only holder for a single setting reply. The value is options.get(index); for example, index
 * 1 of [0, 30, 60] gives 30.
 */
package com.calnobex.dashcam.Bean.Device.AnBa;

import java.util.List;

/**
 * One setting reply (cmd 7): the park value is options[index].
 */
public class AnBaDeviceParkBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int index;
        private List<Integer> options;

        /**
         * Not checked against the size of options, so callers bound it before looking up.
         */
        public int getIndex() {
            return index;
        }

        public List<Integer> getOptions() {
            return options;
        }
    }
}
