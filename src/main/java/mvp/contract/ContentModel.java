package mvp.contract;

import io.reactivex.Flowable;

public interface ContentModel {

    Flowable fetchContent(String url);
}
