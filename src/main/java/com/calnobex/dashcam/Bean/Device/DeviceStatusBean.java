/*
 * Wraps a Function object holding two integer lists, Cmd and Status, which the getters return by
 * reference.
 */
package com.calnobex.dashcam.Bean.Device;

import java.util.List;

public class DeviceStatusBean {

    private FunctionBean Function;

    public FunctionBean getFunction() {
        return Function;
    }

    public void setFunction(FunctionBean Function) {
        this.Function = Function;
    }

    public static class FunctionBean {
        /**
         * Nothing in this class ties an entry of Cmd to an entry of Status, or checks that both
         * lists have the same length.
         */
        private List<Integer> Cmd;
        private List<Integer> Status;

        public List<Integer> getCmd() {
            return Cmd;
        }

        public List<Integer> getStatus() {
            return Status;
        }

        public void setCmd(List<Integer> Cmd) {
            this.Cmd = Cmd;
        }

        public void setStatus(List<Integer> Status) {
            this.Status = Status;
        }
    }
}
