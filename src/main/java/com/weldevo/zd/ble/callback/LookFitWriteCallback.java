/*
 * Declares no methods and only marks a type as a write callback.
 */
package com.weldevo.zd.ble.callback;

public interface LookFitWriteCallback {


}
