/*
 * Decodes a bitmap resource in two passes, bounds only and then a subsampled RGB_565 decode, sized
 * against the screen width.
 */
package com.telnonix.app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 *  按屏幕宽度缩小后加载图片资源
 */
public class BitmapImage {

    public static Bitmap disBitmap(Resources res, Context context, int id) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, id, options);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        options.inSampleSize = 1;
        // Picks the largest power of two that keeps the width at least the screen's: 4000 wide on
        // a 1080 screen gives 2 (2000 wide), since 4 would give 1000.
        while (screenWidth > 0 && options.outWidth / (options.inSampleSize * 2) >= screenWidth) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(res, id, options);
    }
}
