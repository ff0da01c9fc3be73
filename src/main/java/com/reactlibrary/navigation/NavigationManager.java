/*
 * Keeps one process-wide stack of PagerBean entries, each tied to the Activity that shows it, plus
 * a separately stored pager and JSON params. Pages are pushed as they open; pop(int) and popToTop
 * finish Activities without taking entries off the stack, while pop() removes the top entry
 * without finishing anything. getRoutes serializes the whole stack with Gson.
 */
package com.reactlibrary.navigation;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.reactlibrary.navigation.module.PagerBean;

import java.util.Stack;

import org.json.JSONObject;

/*
*  Navigation
*
* */
public class NavigationManager {

    private static NavigationManager instance;
    private String tag = NavigationManager.class.getSimpleName();

    private PagerBean pager;
    private JSONObject params;

    private Stack<PagerBean> routers;

    private NavigationManager() {
        routers = new Stack<>();
    }

    public static NavigationManager getInstance() {

        synchronized (NavigationManager.class) {
            if (instance == null) {
                synchronized (NavigationManager.class) {
                    if (instance == null) {
                        instance = new NavigationManager();
                    }
                }
            }
            return instance;
        }

    }


    public PagerBean getPager() {
        return pager;
    }

    public void setPager(PagerBean pager) {
        this.pager = pager;
    }


    public JSONObject getParams() {
        return params;
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }

    public PagerBean peek() {
        if (routers == null || routers.isEmpty()) return null;

        return routers.peek();
    }

    /**
     * Does nothing when activity is null, as the other push does, so every pushed entry has an
     * Activity.
     */
    public void push(String pageName, String pageId, Activity activity) {
        if (routers != null && activity != null) {
            PagerBean pagerBean = new PagerBean();
            pagerBean.setPageName(pageName);
            pagerBean.setPageId(pageId);
            pagerBean.setActivity(activity);

            routers.push(pagerBean);
        }

    }

    public void push(PagerBean pagerBean, Activity activity) {
        if (routers != null && pagerBean != null && activity != null) {

            // The caller's bean is changed in place and pushed itself.
            pagerBean.setActivity(activity);
            routers.push(pagerBean);
        }

    }

    /**
     * Finishes the Activities of the top index entries, topmost first: with 3 entries and index 2,
     * positions 2 and 1 are finished and position 0 is left. An index above the size does nothing.
     */
    public void pop(int index) {


        Log.i(tag, "size = " + routers.size() + " index = " + index);
        if (routers != null && index <= routers.size()) {

            for (int i = 0; i < index; i++) {
                PagerBean pagerBean = routers.get(routers.size() - 1 - i);
                if (pagerBean != null) {
                    Log.i(tag, "pagerBean = " + pagerBean.toString());
                    Activity activity = pagerBean.getActivity();
                    if (activity != null) {
                        activity.finish();

                    }
                }
            }
        }

    }


    public void pop() {
        if (routers != null && !routers.isEmpty()) {

            // Removes the top entry without finishing its Activity.
            routers.pop();
        }
    }

    public void popToTop() {

        Log.i(tag, "popToTop");
        if (routers != null) {
            int size = routers.size();
            // Finishes every Activity on the stack; the entries themselves stay.
            pop(size);
        }

    }


    public String getRoutes() {
        if (routers != null) {

            Gson gson = new Gson();
            // Gson writes the stack from bottom to top as a JSON array.
            return gson.toJson(routers);
        }
        return "";
    }

}
