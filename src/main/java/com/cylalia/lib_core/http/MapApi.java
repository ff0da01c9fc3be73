package com.cylalia.lib_core.http;

/**
 * The map service (ApiRetrofit.MAP_BASE_URL). The program calls none of its endpoints yet.
 */
public interface MapApi {
}
