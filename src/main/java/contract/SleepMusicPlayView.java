/*
 * Adds no methods to SimpleView, which itself adds none to BaseView.
 */
package contract;

public interface SleepMusicPlayView extends SimpleView {
}
