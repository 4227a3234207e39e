/*
 * Pages a fixed array of ImageViews with no inflation. Each page's view is also its key, so
 * isViewFromObject checks identity. instantiateItem adds the view to the pager and destroyItem
 * removes it, which lets the same view be added again when paged back to.
 */
package com.telnonix.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 引导页适配器
 */
public class LogoAdapter extends PagerAdapter {
    private Context context;
    private ImageView[] images;

    public LogoAdapter(Context context, ImageView[] images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(images[position]);
        return images[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
