package com.telnonix.app.fragment;

import android.support.v4.app.Fragment;

/**
 * 助手的Fragment (暂无界面)
 */
public class HelperFragment extends Fragment {
}
