/*
 * Wraps a Function object holding a command number, a status number and a string. It only stores
 * these values; the ints default to 0 and the string to null.
 */
package com.calnobex.dashcam.Bean.Device;

public class DeviceFirmwareUploadUrlBean {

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
         * A field named String of type String is legal because Java resolves type names and
         * variable names separately; in getString and setString the name refers to the field or
         * the parameter.
         */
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
