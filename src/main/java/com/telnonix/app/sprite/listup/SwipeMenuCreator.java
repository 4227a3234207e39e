/*
 * Single-method callback that is handed a SwipeMenu to fill in.
 */
package com.telnonix.app.sprite.listup;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
