package com.telnonix.app.cycle;

/**
 * 轮播控件 (首页只声明了它, 轮播由 HomeFragment 自己完成)
 */
public class CycleViewPager {
}
