package com.cylalia.lib_core.tool;

import java.util.concurrent.ExecutorService;

/**
 * The app's background threads, under the name the map transfer uses: the same pool as
 * AppUtils.executor.
 */
public class ThreadPoolUtils {

    public static final ExecutorService executor = AppUtils.executor;
}
