// Stand-in for the Glyphix watch-app SDK (com.glyphix.mas, not served): the location source that
// Glyphix apps on the watch ask the phone for. The app implements it (AppHelper).
package com.glyphix.mas.common;

public abstract class GlyphixLocationProvider {
    public enum LocationCode {
        SUCCESS, NOT_PERMISSION, UNKNOWN_ERROR
    }

    /** One location answer: a code, a message, and the position in the given coordinate system. */
    public static class GxLocation {
        private LocationCode code;
        private String msg;
        private double longitude;
        private double latitude;
        private String coordType;

        public GxLocation(LocationCode code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public LocationCode getCode() {
            return code;
        }

        public void setCode(LocationCode code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public String getCoordType() {
            return coordType;
        }

        public void setCoordType(String coordType) {
            this.coordType = coordType;
        }
    }

    public abstract GxLocation getLocation(String belong, String channel, Integer version);

    public abstract LocationCode registerListen(String belong, String channel);

    public abstract LocationCode unregisterListen();
}
