package mvp.contract;

import com.cylalia.lib_core.base.BasePresenter2;

public interface DialfaceContract extends BasePresenter2 {

    void loadCollectedDials(boolean ios);

    void loadDynamicDialfaces();

    void loadDynamicDialfacesPage(int current, int size);

    void loadHotDialfaces();

    void loadHotDialfacesPage(int current, int size);

    void loadNewDialfaces();

    void loadNewDialfacesPage(int current, int size);

    void loadPayDialfacesPage(int current, int size);

    void loadThemeHome(int type);

    void loadUserDialList();

    void loadUserDials();
}
