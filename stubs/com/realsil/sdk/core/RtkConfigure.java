// Stand-in for the Realtek Bluetooth SDK (com.realsil.sdk, not served): the SDK's log settings.
package com.realsil.sdk.core;

public class RtkConfigure {
    private final boolean debugEnabled;
    private final boolean printLog;
    private final String logTag;

    private RtkConfigure(Builder builder) {
        this.debugEnabled = builder.debugEnabled;
        this.printLog = builder.printLog;
        this.logTag = builder.logTag;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public boolean isPrintLog() {
        return printLog;
    }

    public String getLogTag() {
        return logTag;
    }

    public static class Builder {
        private boolean debugEnabled;
        private boolean printLog;
        private String logTag = "RtkCore";

        public Builder debugEnabled(boolean enabled) {
            this.debugEnabled = enabled;
            return this;
        }

        public Builder printLog(boolean print) {
            this.printLog = print;
            return this;
        }

        public Builder logTag(String tag) {
            this.logTag = tag;
            return this;
        }

        public RtkConfigure build() {
            return new RtkConfigure(this);
        }
    }
}
