/*
 * Adapter base that lets swiping on every row by default.
 */
package com.telnonix.app.sprite.listup;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {

    public boolean getSwipEnableByPosition(int position){
        return true;
    }

}
