// Stand-in for the Realtek DFU SDK (com.realsil.sdk.dfu, not served): what FirmwareLoaderX is
// asked to load: the file, its expected suffix, and the watch it is meant for.
package com.realsil.sdk.dfu.image;

import android.content.Context;

import com.realsil.sdk.dfu.model.OtaDeviceInfo;

public class LoadParams {
    final Context context;
    final String filePath;
    final String fileSuffix;
    final OtaDeviceInfo otaDeviceInfo;
    final boolean icCheckEnabled;
    final boolean sectionSizeCheckEnabled;
    final boolean versionCheckEnabled;

    private LoadParams(Builder builder) {
        context = builder.context;
        filePath = builder.filePath;
        fileSuffix = builder.fileSuffix;
        otaDeviceInfo = builder.otaDeviceInfo;
        icCheckEnabled = builder.icCheckEnabled;
        sectionSizeCheckEnabled = builder.sectionSizeCheckEnabled;
        versionCheckEnabled = builder.versionCheckEnabled;
    }

    public static class Builder {
        private Context context;
        private String filePath;
        private String fileSuffix;
        private OtaDeviceInfo otaDeviceInfo;
        private boolean icCheckEnabled;
        private boolean sectionSizeCheckEnabled;
        private boolean versionCheckEnabled;

        public Builder with(Context context) {
            this.context = context;
            return this;
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder setFileSuffix(String fileSuffix) {
            this.fileSuffix = fileSuffix;
            return this;
        }

        public Builder setOtaDeviceInfo(OtaDeviceInfo otaDeviceInfo) {
            this.otaDeviceInfo = otaDeviceInfo;
            return this;
        }

        public Builder setIcCheckEnabled(boolean enabled) {
            this.icCheckEnabled = enabled;
            return this;
        }

        public Builder setSectionSizeCheckEnabled(boolean enabled) {
            this.sectionSizeCheckEnabled = enabled;
            return this;
        }

        public Builder setVersionCheckEnabled(boolean enabled) {
            this.versionCheckEnabled = enabled;
            return this;
        }

        public LoadParams build() {
            return new LoadParams(this);
        }
    }
}
