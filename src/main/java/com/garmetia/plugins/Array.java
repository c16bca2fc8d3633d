/*
 * JSON array that also fulfils Collection by appending each added value and ignoring its key.
 */
package com.garmetia.plugins;

import org.json.JSONArray;

public class Array extends JSONArray implements Collection {

    public Array(){
        super();
    }

    public Array(Object value) {
        super();
        put(value);
    }

    @Override
    public void add(String key, Object value) {
        put(value);
    }

    public Dictionary getDictionary(int key) {
        return (Dictionary)opt(key);
    }

    /**
     * Empties the array in place by removing index 0 until its length reaches zero.
     */
    void removeAllObjects() {
        while(length()>0) {
            remove(0);
        }
    }

}
