package contract;

import java.util.List;

public interface ListLoadView {

    void showList(List arg0);
}
