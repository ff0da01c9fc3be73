/*
 * Content callbacks: the loaded content as a String, or a failure with no detail.
 */
package mvp.contract;

import com.cylalia.lib_core.base.BaseView;

public interface ContentView extends BaseView {

    void onContentFailed();

    void onContentLoaded(String content);
}
