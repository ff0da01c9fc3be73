/*
 * Two void requests: a news page by number and size, and a record upload by category id.
 */
package mvp.contract;

public interface NewsApi {

    void fetchNewsList(int pageNumber, int pageSize);

    void uploadRecord(String cateId);
}
