/*
 * Single-method callback interface whose implementers supply superPermission.
 */
package com.pelvelin.catchdoll.permission;

public interface CheckPermistionListener {
    void superPermission();
}
