/*
 * Binds a list of BankCard objects to swipe-list rows. Each row takes its background and icon
 * resources from the card and shows the bank name and card type. The card number is masked so only
 * its last four characters appear.
 */
package com.telnonix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnonix.app.R;
import com.telnonix.app.sprite.BankCard;
import com.telnonix.app.sprite.listup.BaseSwipListAdapter;

import java.util.List;

/**
 * 银行卡列表适配器
 */
public class BankCardAdapter extends BaseSwipListAdapter {
    private Context context;
    private List list;

    public BankCardAdapter(Context context, List list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bankcard, parent, false);
        }
        // Every list element must be a BankCard; the list is untyped, so anything else fails here
        // with a ClassCastException.
        BankCard card = (BankCard) list.get(position);
        // Numbers longer than four characters become a fixed mask plus the last four, e.g.
        // "123456789" shows as "**** **** **** 6789"; a null number, or one of four characters or
        // fewer, is shown unchanged.
        String no = card.getBankNo();
        convertView.findViewById(R.id.rl_item_bankcard).setBackgroundResource(card.getCardBack());
        ((ImageView) convertView.findViewById(R.id.iv_item_bankcard_icon)).setImageResource(card.getCardIcon());
        ((TextView) convertView.findViewById(R.id.tv_item_bankcard_name)).setText(card.getBankName());
        ((TextView) convertView.findViewById(R.id.tv_item_bankcard_type)).setText(card.getCardType());
        ((TextView) convertView.findViewById(R.id.tv_item_bankcard_no)).setText(
                no != null && no.length() > 4 ? "**** **** **** " + no.substring(no.length() - 4) : no);
        return convertView;
    }
}
