/*
 * Adapter that shows each element of a raw list as one text row, using the element's
 * String.valueOf form, so any object type works and a null element shows as "null".
 */
package com.telnonix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnonix.app.R;

import java.util.List;

/**
 * 银行名称下拉框适配器
 */
public class AddCardAdapter extends BaseAdapter {
    private List list;
    private Context context;

    public AddCardAdapter(List list, Context context) {
        this.list = list;
        this.context = context;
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
        // Inflates a row only when there is no recycled one; the text is set on every call so a
        // reused row never keeps an earlier item's label.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_addcard, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_item_addcard)).setText(String.valueOf(list.get(position)));
        return convertView;
    }
}
