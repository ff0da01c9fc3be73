package floatview;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.res.MipmapRes;

import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.widgets.floatingview.FloatingMagnetView;

/**
 * The floating quick-help button. add() creates it once; attach() puts it over an activity's
 * content and detach() takes it off again, so the one button follows the screens that show it;
 * refresh() brings it back to the front. The screens decide whether to add it (the app config's
 * quick-help switch and the user's "fast_help" setting).
 */
public class FloatingViewManager {

    private static final FloatingViewManager INSTANCE = new FloatingViewManager();

    private FloatingMagnetView view;
    private FloatingViewListener listener;
    private FrameLayout container;

    public static FloatingViewManager get() {
        return INSTANCE;
    }

    /** Creates the button if there is none yet. */
    public FloatingViewManager add() {
        if (view == null) {
            Context context = AppUtils.context;
            view = new FloatingMagnetView(context);
            ImageView icon = new ImageView(context);
            icon.setImageResource(MipmapRes.ic_fast_help);
            int size = (int) AppUtils.dp2px(52);
            view.addView(icon, new FrameLayout.LayoutParams(size, size));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.END | Gravity.BOTTOM;
            params.bottomMargin = (int) AppUtils.dp2px(160);
            view.setLayoutParams(params);
            view.setMagnetListener(magnetView -> {
                if (listener != null) {
                    listener.onClick(magnetView);
                }
            });
            if (container != null) {
                container.addView(view);
            }
        }
        return this;
    }

    /** Takes the button away; add() creates a new one. */
    public FloatingViewManager remove() {
        if (view != null) {
            view.detachFromParent();
            view = null;
        }
        return this;
    }

    public FloatingViewManager attach(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        if (content instanceof FrameLayout) {
            container = (FrameLayout) content;
            if (view != null && view.getParent() != container) {
                view.detachFromParent();
                container.addView(view);
            }
        }
        return this;
    }

    public FloatingViewManager detach(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        if (view != null && content != null && view.getParent() == content) {
            view.detachFromParent();
        }
        if (container == content) {
            container = null;
        }
        return this;
    }

    /** Shows the button above the screen's other views. */
    public FloatingViewManager refresh() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.bringToFront();
        }
        return this;
    }

    public FloatingViewManager setListener(FloatingViewListener listener) {
        this.listener = listener;
        return this;
    }
}
