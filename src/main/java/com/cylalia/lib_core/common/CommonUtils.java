/*
 * Declares an empty abstract class with no fields or methods to inherit.
 */
package com.cylalia.lib_core.common;

public abstract class CommonUtils {

}
