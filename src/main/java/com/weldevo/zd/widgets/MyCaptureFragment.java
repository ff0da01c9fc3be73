/*
 * Empty class with no fields, constructors or methods.
 */
package com.weldevo.zd.widgets;

public class MyCaptureFragment {
}
