/*
 * Describes one swipe-menu button by background drawable, icon resource id and width. The icon is
 * kept as an id and resolved through the stored Context on each getIcon call, with 0 meaning no
 * icon and giving null.
 */
package com.telnonix.app.sprite.listup;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

    private Context mContext;
    private Drawable background;
    private int icon;
    private int width;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Drawable getIcon() {
        return icon == 0 ? null : mContext.getResources().getDrawable(icon);
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
