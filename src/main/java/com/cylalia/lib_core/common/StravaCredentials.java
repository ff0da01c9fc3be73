package com.cylalia.lib_core.common;

/**
 * The app's Strava API registration: the client id and secret, and the redirect address
 * (scheme://host) Strava sends the authorization code back to.
 */
public class StravaCredentials {
    public static final String STRAVA_CLIENTID = "YOUR_STRAVA_CLIENT_ID";
    public static final String STRAVA_CLIENT_SCHEME = "watchcompanion";
    public static final String STRAVA_CLIENTID_URL = "strava";

    /** The same registration, as the token requests send it. */
    public static String clientId = STRAVA_CLIENTID;
    public static String clientSecret = "YOUR_STRAVA_CLIENT_SECRET";
}
