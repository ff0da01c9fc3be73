/*
 * Declares requests to load a list and to filter a given raw list.
 */
package contract;

import java.util.List;

public interface DataListContract {

    void filterList(List mapList);

    void loadList();
}
