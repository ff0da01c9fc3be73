// Stand-in for the Realtek DFU SDK (com.realsil.sdk.dfu, not served): which file an upgrade
// sends and in which order of image bits (SORT_REFERENCE_ALL: every bit, lowest first).
package com.realsil.sdk.dfu.model;

public class BinParameters {
    public static final int[] SORT_REFERENCE_ALL = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15,
            16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31};

    private final String filePath;
    private final boolean sortEnabled;
    private final int[] sortReference;

    private BinParameters(Builder builder) {
        filePath = builder.filePath;
        sortEnabled = builder.sortEnabled;
        sortReference = builder.sortReference;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isSortEnabled() {
        return sortEnabled;
    }

    public int[] getSortReference() {
        return sortReference;
    }

    public static class Builder {
        private String filePath;
        private boolean sortEnabled;
        private int[] sortReference = SORT_REFERENCE_ALL;

        public Builder filePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder sort(boolean enabled, int[] reference) {
            this.sortEnabled = enabled;
            this.sortReference = reference;
            return this;
        }

        public BinParameters build() {
            return new BinParameters(this);
        }
    }
}
