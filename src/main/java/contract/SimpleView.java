/*
 * Adds no methods to BaseView; SleepMusicPlayView extends it in turn.
 */
package contract;

import com.cylalia.lib_core.base.BaseView;

public interface SimpleView extends BaseView {
}
