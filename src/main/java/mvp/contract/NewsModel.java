package mvp.contract;

import io.reactivex.Flowable;

public interface NewsModel {

    Flowable getMixNews(int page, int pagesize);

    Flowable sendNewsClick(String url);
}
