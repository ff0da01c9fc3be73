/*
 * Combines the receive and write callback interfaces into one type and adds no methods of its own.
 */
package com.weldevo.zd.ble.callback;

public interface LookFitManagerCallback extends LookFitReceiveCallback, LookFitWriteCallback {

}
