/*
 * Wraps a Function object holding an int command, an int status and an int value; it adds Value to
 * the two fields of DeviceResponeInfo, but as a separate type.
 */
package com.calnobex.dashcam.Bean.Device;

public class DeviceTFStatusBean {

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
        /**
         * Reads 0 when unset, like Cmd and Status.
         */
        private int Value;

        public int getCmd() {
            return Cmd;
        }

        public int getStatus() {
            return Status;
        }

        public int getValue() {
            return Value;
        }

        public void setCmd(int Cmd) {
            this.Cmd = Cmd;
        }

        public void setStatus(int Status) {
            this.Status = Status;
        }

        public void setValue(int Value) {
            this.Value = Value;
        }
    }
}
