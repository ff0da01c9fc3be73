package mvp.contract;

import com.cylalia.lib_core.base.BaseView;
import com.cylalia.lib_core.bean.dao.MedalData;
import java.util.List;

public interface MedalListView extends BaseView {

    void onItemClick(int typePos, int itemPos);

    void showHealthItems(List<MedalData> list);
}
