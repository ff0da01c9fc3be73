package com.cylalia.server;

/**
 * The paths of the stand-in server (see StubServer): each endpoint of the app's Retrofit
 * interfaces, with the handler of the same name.
 */
final class Routes {

    private Routes() {
    }

    static final String[][] TABLE = {
    };

    static void install(StubServer s) {
        for (String[] r : TABLE) {
            s.route(r[0], r[1], r[2]);
        }
    }
}
