/*
 * Declares the callbacks of the profile screen: two raw lists and loading, empty, saved and error
 * states.
 */
package mvp.contract;

import java.util.List;

import com.cylalia.lib_core.base.BaseView;

public interface ProfileView extends BaseView {
    void showProfileList(List list);

    void showProfileLoading();

    void showProfileEmpty();

    void showProfileItems(List profileInfo);

    void showProfileSaved();

    void showProfileError();
}
