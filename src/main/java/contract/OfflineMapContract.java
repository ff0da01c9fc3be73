/*
 * Two presenter actions: fetch a map file from a URL, or request one for a corner-bounded area and
 * time range.
 */
package contract;

public interface OfflineMapContract {

    void downloadMap(String url);

    void generateOfflineMap(double southWestLatitude, double southWestLongitude, double northEastLatitude, double northEastLongitude, String startTime,String endTime,String token,long minimumZoomLevel,double averagePixelScale,double averageSteepness);
}
