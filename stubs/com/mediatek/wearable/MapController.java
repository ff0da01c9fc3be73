// Stand-in for the MediaTek wearable SDK (com.mediatek.wearable, not served): the message access
// (MAP) controller, which forwards the SMS of the listed messaging apps to the MTK watch.
package com.mediatek.wearable;

import java.util.ArrayList;
import java.util.List;

public class MapController {
    private static MapController instance;
    private final List<String> packages = new ArrayList<>();

    public static synchronized MapController getInstance() {
        if (instance == null) {
            instance = new MapController();
        }
        return instance;
    }

    /** The packages of the messaging apps whose SMS go to the watch. */
    public synchronized List<String> getPackageList() {
        return new ArrayList<>(packages);
    }

    public synchronized void addPackage(String packageName) {
        if (packageName != null && !packages.contains(packageName)) {
            packages.add(packageName);
        }
    }
}
