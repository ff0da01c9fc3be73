/*
 * Declares how to download a dial from a URL and upload a dial file with its theme, description
 * and size.
 */
package contract;

import java.io.File;

public interface DialDownloadContract {

    void downloadDial(String url);

    void uploadDialFile(File file, Long p);

    void uploadDialInfo(String theme, String description, Long deviceFileSize);
}
