/*
 * Declares no methods and only marks a type as a receive callback.
 */
package com.weldevo.zd.ble.callback;

public interface LookFitReceiveCallback {


}
