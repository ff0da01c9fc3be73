/*
 * Declares an empty abstract base type with no members or behaviour.
 */
package com.cylalia.lib_core.widgets;

public abstract class WidgetBase {
}
