// Stand-in for the ShareSDK framework entry point: initSDK as MineFragment calls it, nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context, String appKey) {
    }
}
