package rolling;

import android.content.Context;
import android.view.View;

/**
 * The messages a TextViewSwitcher rolls through: how many there are and the view of each.
 */
public abstract class RollingTextAdapter {

    public abstract View getView(Context context, View convertView, int position);

    public abstract int getCount();
}
