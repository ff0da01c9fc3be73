/*
 * Holds weather readings for one place: current conditions, mostly as strings, a lat and lng pair,
 * and two lists, daily entries of HeWeatherDetail and hourly entries of HeWeatherHourDetail. The
 * three classes reuse field names such as pop, temp and text, but not always with the same Java
 * type, so code that moves values between them must convert. There is no parsing or checking;
 * every field is a plain getter and setter pair.
 */
package com.cylalia.lib_core.http.bean;

import java.util.List;

public class HeWeatherBean {

    /**
     * Kept as text, like most measures here, so callers parse numbers themselves and must handle
     * null or non-numeric strings.
     */
    private String altitude;
    private String aqi;
    /**
     * Both lists are stored and returned by reference and are null until set; an empty list and a
     * missing one are different cases for callers.
     */
    private List<HeWeatherDetail> daily;
    private String dew;
    private String feelsLike;
    private List<HeWeatherHourDetail> hour;
    private String humidity;
    /**
     * icon is a String here but an int in HeWeatherDetail, while iconCode is a String in both.
     */
    private String icon;
    private String iconCode;
    /**
     * Doubles read 0.0 when never set, so an unset position reads as 0,0 and cannot be told apart
     * from a real coordinate there.
     */
    private double lat;
    private double lng;
    /**
     * An int that reads 0 when never set; the hourly entries hold pop as a String instead, so the
     * same value needs parsing there.
     */
    private int pop;
    private String pressure;
    private String seaLevel;
    private String sunrise;
    private String sunset;
    /**
     * temp, tempMax and tempMin are Strings at this level, whereas HeWeatherDetail stores tempMax
     * and tempMin as doubles.
     */
    private String temp;
    private String tempMax;
    private String tempMin;
    /**
     * A byte, so it holds values from -128 to 127; the same byte type is used for text in both
     * nested classes.
     */
    private byte text;
    private String uvIndex;
    private String vis;
    private String windDir;
    private String windSpeed;

    public String getAltitude() {
        return altitude;
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

    public String getAqi() {
        return aqi;
    }

    public void setAqi(String aqi) {
        this.aqi = aqi;
    }

    public List<HeWeatherDetail> getDaily() {
        return daily;
    }

    public void setDaily(List<HeWeatherDetail> daily) {
        this.daily = daily;
    }

    public String getDew() {
        return dew;
    }

    public void setDew(String dew) {
        this.dew = dew;
    }

    public String getFeelsLike() {
        return feelsLike;
    }

    public void setFeelsLike(String feelsLike) {
        this.feelsLike = feelsLike;
    }

    public List<HeWeatherHourDetail> getHour() {
        return hour;
    }

    public void setHour(List<HeWeatherHourDetail> hour) {
        this.hour = hour;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconCode() {
        return iconCode;
    }

    public void setIconCode(String iconCode) {
        this.iconCode = iconCode;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getPop() {
        return pop;
    }

    public void setPop(int pop) {
        this.pop = pop;
    }

    public String getPressure() {
        return pressure;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public String getSeaLevel() {
        return seaLevel;
    }

    public void setSeaLevel(String seaLevel) {
        this.seaLevel = seaLevel;
    }

    public String getSunrise() {
        return sunrise;
    }

    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    public void setSunset(String sunset) {
        this.sunset = sunset;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getTempMax() {
        return tempMax;
    }

    public void setTempMax(String tempMax) {
        this.tempMax = tempMax;
    }

    public String getTempMin() {
        return tempMin;
    }

    public void setTempMin(String tempMin) {
        this.tempMin = tempMin;
    }

    public byte getText() {
        return text;
    }

    public void setText(byte text) {
        this.text = text;
    }

    public String getUvIndex() {
        return uvIndex;
    }

    public void setUvIndex(String uvIndex) {
        this.uvIndex = uvIndex;
    }

    public String getVis() {
        return vis;
    }

    public void setVis(String vis) {
        this.vis = vis;
    }

    public String getWindDir() {
        return windDir;
    }

    public void setWindDir(String windDir) {
        this.windDir = windDir;
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(String windSpeed) {
        this.windSpeed = windSpeed;
    }

    /**
     * One entry of the daily list; being a static nested class, it is built and filled without any
     * outer HeWeatherBean instance.
     */
    public static class HeWeatherDetail {

        private String date;
        private int icon;
        private String iconCode;
        private int pop;
        /**
         * Doubles that read 0.0 when never set, so an unset bound cannot be told apart from a real
         * 0.0.
         */
        private double tempMax;
        private double tempMin;
        private byte text;
        /**
         * weartherCode and weatherStr are two separate strings; neither is derived from the other
         * or from icon.
         */
        private String weartherCode;
        private String weatherStr;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public String getIconCode() {
            return iconCode;
        }

        public void setIconCode(String iconCode) {
            this.iconCode = iconCode;
        }

        public int getPop() {
            return pop;
        }

        public void setPop(int pop) {
            this.pop = pop;
        }

        public double getTempMax() {
            return tempMax;
        }

        public void setTempMax(double tempMax) {
            this.tempMax = tempMax;
        }

        public double getTempMin() {
            return tempMin;
        }

        public void setTempMin(double tempMin) {
            this.tempMin = tempMin;
        }

        public byte getText() {
            return text;
        }

        public void setText(byte text) {
            this.text = text;
        }

        public String getWeartherCode() {
            return weartherCode;
        }

        public void setWeartherCode(String weartherCode) {
            this.weartherCode = weartherCode;
        }

        public String getWeatherStr() {
            return weatherStr;
        }

        public void setWeatherStr(String weatherStr) {
            this.weatherStr = weatherStr;
        }
    }

    /**
     * One entry of the hour list; every field but text is a String, so numeric use needs parsing.
     */
    public static class HeWeatherHourDetail {

        private String humidity;
        /**
         * Unlike pop in HeWeatherBean and HeWeatherDetail, this pop is a String and is null when
         * unset rather than 0.
         */
        private String pop;
        private String temp;
        /**
         * Same byte type as the outer text field, so the two can be compared directly.
         */
        private byte text;
        private String uvIndex;
        private String vis;
        private String windSpeed;

        public String getHumidity() {
            return humidity;
        }

        public void setHumidity(String humidity) {
            this.humidity = humidity;
        }

        public String getPop() {
            return pop;
        }

        public void setPop(String pop) {
            this.pop = pop;
        }

        public String getTemp() {
            return temp;
        }

        public void setTemp(String temp) {
            this.temp = temp;
        }

        public byte getText() {
            return text;
        }

        public void setText(byte text) {
            this.text = text;
        }

        public String getUvIndex() {
            return uvIndex;
        }

        public void setUvIndex(String uvIndex) {
            this.uvIndex = uvIndex;
        }

        public String getVis() {
            return vis;
        }

        public void setVis(String vis) {
            this.vis = vis;
        }

        public String getWindSpeed() {
            return windSpeed;
        }

        public void setWindSpeed(String windSpeed) {
            this.windSpeed = windSpeed;
        }
    }
}
