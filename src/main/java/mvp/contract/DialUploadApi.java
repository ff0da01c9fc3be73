/*
 * Uploads a dial file and upgrades a dial face, each with a token and a Long key. The upload
 * yields a DialXkyUploadResp and the upgrade a String, both inside BaseEntity.
 */
package mvp.contract;

import com.cylalia.lib_core.bean.dial.DialXkyUploadResp;
import com.cylalia.lib_core.http.BaseEntity;
import io.reactivex.Flowable;
import java.io.File;

public interface DialUploadApi {

    /**
     * Here originFile and file are Strings, unlike the File that uploadClockDial takes.
     */
    Flowable<BaseEntity<String>> upgradeDialface(String token, String originFile, String file, Long key, int newDialCenter);

    Flowable<BaseEntity<DialXkyUploadResp>> uploadClockDial(String token, File file, Long key);
}
