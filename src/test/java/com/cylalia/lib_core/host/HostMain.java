package com.cylalia.lib_core.host;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.cylalia.server.StubServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Starts the program under Robolectric, as Android would start it (see HostSession), and exits. */
public final class HostMain {
    public static void main(String[] args) throws Exception {
        String application = manifestApplication();
        try {
            Class.forName(application);
        } catch (ClassNotFoundException e) {
            System.out.println("The Application " + application + " is not in the build yet: the program can't start.");
            System.exit(0);
        }
        // The app's HTTP server can't be had: its replacement runs in-process, and the setting
        // api.server.url (read by ApiRetrofit.init) points the app at it.
        if (System.getProperty("api.server.url") == null) {
            StubServer server = StubServer.start(0, Paths.get("target/server-data"));
            System.setProperty("api.server.url", server.baseUrl());
        }
        Result result = new JUnitCore().run(HostSession.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.out.println("host session " + (result.wasSuccessful() ? "ended" : "FAILED"));
        // Robolectric leaves a non-daemon thread behind
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The application class the manifest names, read from the manifest Robolectric is given. */
    static String manifestApplication() throws Exception {
        Properties config = new Properties();
        try (InputStream in = HostMain.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        String manifest = new String(Files.readAllBytes(Paths.get(config.getProperty("android_merged_manifest"))), "UTF-8");
        Matcher m = Pattern.compile("<application[^>]*?android:name=\"([^\"]+)\"", Pattern.DOTALL).matcher(manifest);
        return m.find() ? m.group(1) : "android.app.Application";
    }
}
