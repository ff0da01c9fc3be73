/*
 * Declares how to load an ECG report, given a long and a string argument.
 */
package contract;

public interface EcgDetailPresenter {

    void loadEcgReport(long arg0, String arg1);
}
