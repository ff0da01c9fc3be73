package mvp.contract;

import com.cylalia.lib_core.bean.dao.MedalData;
import java.util.List;

public interface MedalListView {

    void onItemClick(int typePos, int itemPos);

    void showHealthItems(List<MedalData> list);
}
