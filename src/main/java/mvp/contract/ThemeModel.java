package mvp.contract;

import io.reactivex.Flowable;

public interface ThemeModel {

    Flowable queryTheme2(String t);

    Flowable queryThemeMine(String t, int dm, int ds);
}
