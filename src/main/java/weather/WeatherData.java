/*
 * Plain holder of today's values as whole numbers, unlike the doubles of DailyWeather. Nothing
 * here keeps temp between tempMin and tempMax.
 */
package weather;

/**
 * Today's weather as it is sent to the watch: temperatures and the icon code.
 */
public class WeatherData {
    /**
     * The current temperature, kept apart from the day's range below.
     */
    private int temp;
    private int tempMax;
    private int tempMin;
    private int iconCode;

    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public int getTempMax() {
        return tempMax;
    }

    public void setTempMax(int tempMax) {
        this.tempMax = tempMax;
    }

    public int getTempMin() {
        return tempMin;
    }

    public void setTempMin(int tempMin) {
        this.tempMin = tempMin;
    }

    public int getIconCode() {
        return iconCode;
    }

    public void setIconCode(int iconCode) {
        this.iconCode = iconCode;
    }
}
