package contract;

import io.reactivex.Flowable;

public interface VersionApi {

    Flowable checkVersionUpdate(String t, Integer p, String r, String l, String v);
}
