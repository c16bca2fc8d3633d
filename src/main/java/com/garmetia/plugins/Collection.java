/*
 * Common add operation: Dictionary stores under the key, Array ignores it.
 */
package com.garmetia.plugins;

public interface Collection {
    void add(String classname, Object value);
}
