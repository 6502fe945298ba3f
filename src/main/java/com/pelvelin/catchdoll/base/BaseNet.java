/*
 * Abstract base declaring set and dealNull for subclasses; isEmpty(String) treats null and any
 * letter case of "null" as empty, and dealNull(String) maps that to "".
 */
package com.pelvelin.catchdoll.base;

public abstract class BaseNet {
    public abstract void set(Object obj);

    public abstract void dealNull();

    public boolean isEmpty(String str) {
        return str == null || str.equalsIgnoreCase("null");
    }

    public boolean isEmpty(Object str) {
        return str == null;
    }

    public String dealNull(String str) {
        String temp = str;
        if (isEmpty(str)) {
            temp = "";
        }
        return temp;
    }
}
