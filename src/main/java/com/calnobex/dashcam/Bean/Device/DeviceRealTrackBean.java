/*
 * Wraps a Function object holding an int command, an int status and a string. These are the same
 * fields as DeviceFirmwareUploadUrlBean.FunctionBean, but in a separate type, so neither can be
 * used in place of the other.
 */
package com.calnobex.dashcam.Bean.Device;

public class DeviceRealTrackBean {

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
        private String String;

        public int getCmd() {
            return Cmd;
        }

        public int getStatus() {
            return Status;
        }

        public String getString() {
            return String;
        }

        public void setCmd(int Cmd) {
            this.Cmd = Cmd;
        }

        public void setStatus(int Status) {
            this.Status = Status;
        }

        public void setString(String String) {
            this.String = String;
        }
    }
}
