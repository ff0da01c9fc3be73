/*
 * Declares how to request report data and pages of the health list by page and size.
 */
package contract;

public interface HealthReportContract {

    void getData();

    void query(int page, int size);

    void queryHealthList(int page, int size);
}
