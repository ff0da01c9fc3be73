/*
 * Both theme loads report back here, each with its data on success or with a bare failure call.
 */
package mvp.contract;

import com.cylalia.lib_core.base.BaseView;
import com.cylalia.lib_core.bean.theme.ThemeData;
import com.cylalia.lib_core.bean.theme.ThemeMineData;

public interface ThemeView extends BaseView {

    void onThemeLoaded(ThemeData themeData);

    void onThemeFailed();

    void onThemeMineLoaded(ThemeMineData themeMineData);

    void onThemeMineFailed();
}
