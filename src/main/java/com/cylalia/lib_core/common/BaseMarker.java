/*
 * Empty abstract base class with no members; subclasses inherit nothing from it.
 */
package com.cylalia.lib_core.common;

public abstract class BaseMarker {
}
