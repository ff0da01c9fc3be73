package mvp.contract;

import io.reactivex.Flowable;
import java.io.File;

public interface DialUploadApi {

    Flowable upgradeDialface(String token, String originFile, String file, Long key, int newDialCenter);

    Flowable uploadClockDial2(String token, File file, Long key);
}
