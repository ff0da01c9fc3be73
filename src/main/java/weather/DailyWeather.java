package weather;

/**
 * One forecast day as it is sent to the watch: the icon code and the day's range.
 */
public class DailyWeather {
    private int iconCode;
    private double tempMax;
    private double tempMin;

    public int getIconCode() {
        return iconCode;
    }

    public void setIconCode(int iconCode) {
        this.iconCode = iconCode;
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
}
