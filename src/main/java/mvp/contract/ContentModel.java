/*
 * Fetches a URL and emits the raw Retrofit Response, so parsing the body is left to the caller.
 */
package mvp.contract;

import retrofit2.Response;
import io.reactivex.Flowable;

public interface ContentModel {

    Flowable<Response> fetchContent(String url);
}
