/*
 * Adapter for a list of news items; each row shows a local image resource and a title taken from
 * the item, and rows are inflated once and then reused.
 */
package com.telnonix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnonix.app.R;
import com.telnonix.app.entity.FindEntity;

import java.util.List;

/**
 * 发现列表适配器
 */
public class FindFragmentAdapter extends BaseAdapter {
    private Context context;
    private List<FindEntity.NewsInfo> list;

    public FindFragmentAdapter(Context context, List<FindEntity.NewsInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_find, parent, false);
        }
        // getMipmap must give a drawable resource id, since setImageResource loads from the app's
        // resources; both views are rebound on every call so recycled rows show the current item.
        FindEntity.NewsInfo info = list.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_item_find)).setImageResource(info.getMipmap());
        ((TextView) convertView.findViewById(R.id.tv_item_find_title)).setText(info.getTitle());
        return convertView;
    }
}
