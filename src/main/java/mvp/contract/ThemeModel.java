/*
 * Two theme queries as Flowables of BaseEntity: ThemeData from one String, and ThemeMineData from
 * a String and two ints.
 */
package mvp.contract;

import com.cylalia.lib_core.bean.theme.ThemeData;
import com.cylalia.lib_core.bean.theme.ThemeMineData;
import com.cylalia.lib_core.http.BaseEntity;
import io.reactivex.Flowable;

public interface ThemeModel {

    Flowable<BaseEntity<ThemeData>> queryTheme(String t);

    Flowable<BaseEntity<ThemeMineData>> queryThemeMine(String t, int dm, int ds);
}
