package contract;

import java.util.List;

public interface ListQueryView {

    void showEmpty();

    void showItems(List arg0);

    void showLoadError();
}
