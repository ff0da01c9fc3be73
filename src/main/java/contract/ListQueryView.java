package contract;

import com.cylalia.lib_core.base.BaseView;

import java.util.List;

public interface ListQueryView extends BaseView {

    void showEmpty();

    void showItems(List arg0);

    void showLoadError();
}
