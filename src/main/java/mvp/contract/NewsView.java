package mvp.contract;

import com.cylalia.lib_core.base.BaseView;
import com.cylalia.lib_core.http.bean.RecreationNews;

/**
 * The news list as NewsPresenter reaches it: a page of news, or its failure.
 */
public interface NewsView extends BaseView {

    void showNews(RecreationNews news);

    void showNewsError();
}
