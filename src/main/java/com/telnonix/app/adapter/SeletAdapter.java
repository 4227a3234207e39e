/*
 * Lists loans that can be chosen for conversion to installments. Tapping a row copies that loan's
 * figures into public fields of the owning SeletFenActivity, then opens UserProtocolActivity for a
 * result with request code 100. The activity can therefore act on the stored loan once the
 * protocol screen returns.
 */
package com.telnonix.app.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnonix.app.R;
import com.telnonix.app.activity.SeletFenActivity;
import com.telnonix.app.activity.UserProtocolActivity;
import com.telnonix.app.entity.TelnoNixAllListEnitty;

import java.util.List;

/**
 * 选择转分期的借款单, 点击后先看转分期协议
 */
public class SeletAdapter extends BaseAdapter {
    /**
     * Typed as SeletFenActivity rather than Context because the click handler writes its fields
     * and starts an activity for a result on it.
     */
    private SeletFenActivity activity;
    private List<TelnoNixAllListEnitty.BorrowList> list;

    public SeletAdapter(SeletFenActivity activity, List<TelnoNixAllListEnitty.BorrowList> list) {
        this.activity = activity;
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
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_selet, parent, false);
        }
        final TelnoNixAllListEnitty.BorrowList b = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_item_selet_money)).setText("借款金额：" + b.borrow_amount);
        ((TextView) convertView.findViewById(R.id.tv_item_selet_time)).setText("还款日：" + b.repay_time);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are filled before startActivityForResult so they already hold this
                // loan when the result arrives; each tap overwrites the previous choice, and
                // amounts are stored as strings.
                activity.borrow_amount = "" + b.borrow_amount;
                activity.actual_pay_interest = "" + b.actual_pay_interest;
                activity.borrow_all = b.actual_borrow_days;
                activity.order_id = b.order_id;
                activity.borrow_id = b.borrow_id;
                Intent intent = new Intent(activity, UserProtocolActivity.class);
                intent.setFlags(4);
                intent.putExtra("order_id", b.order_id);
                activity.startActivityForResult(intent, 100);
            }
        });
        return convertView;
    }
}
