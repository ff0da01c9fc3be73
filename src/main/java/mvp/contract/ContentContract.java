/*
 * Requests the content at a URL; since it returns void, the caller gets no result from the call
 * itself.
 */
package mvp.contract;

public interface ContentContract {

    void fetchContent(String url);
}
