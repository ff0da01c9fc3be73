/*
 * Mixed news by page and page size, and a news click sent by URL, both as Flowables.
 */
package mvp.contract;

import com.cylalia.lib_core.http.bean.RecreationNews;

import io.reactivex.Flowable;

public interface NewsModel {

    Flowable<RecreationNews> getMixNews(int page, int pagesize);

    Flowable<String> sendNewsClick(String url);
}
