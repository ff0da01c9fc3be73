package floatview;

import com.cylalia.lib_core.widgets.floatingview.FloatingMagnetView;

/**
 * What happens when the floating help button is tapped.
 */
public interface FloatingViewListener extends FloatingMagnetView.MagnetListener {

    @Override
    void onClick(FloatingMagnetView magnetView);
}
