/*
 * Given to a load-more footer's network-error view, so that a tap can retry.
 */
package com.velreza.interfaces;

public interface OnNetWorkErrorListener {
    void reload();
}
