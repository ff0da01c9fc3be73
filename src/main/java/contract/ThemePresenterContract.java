/*
 * Presenter actions: load themes, or one page of the user's own themes.
 */
package contract;

public interface ThemePresenterContract {

    void loadTheme();

    void loadThemeMine(int currentPage, int pageSize);
}
