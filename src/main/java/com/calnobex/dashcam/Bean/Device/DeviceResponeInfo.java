/*
 * Wraps a Function object holding only an int command and an int status; both read 0 until set,
 * and Function itself is null until setFunction runs.
 */
package com.calnobex.dashcam.Bean.Device;

public class DeviceResponeInfo {

    private FunctionBean Function;

    public FunctionBean getFunction() {
        return Function;
    }

    public void setFunction(FunctionBean Function) {
        this.Function = Function;
    }

    public static class FunctionBean {

        private int Cmd;
        private int Status;

        public int getCmd() {
            return Cmd;
        }

        public int getStatus() {
            return Status;
        }

        public void setCmd(int Cmd) {
            this.Cmd = Cmd;
        }

        public void setStatus(int Status) {
            this.Status = Status;
        }
    }
}
