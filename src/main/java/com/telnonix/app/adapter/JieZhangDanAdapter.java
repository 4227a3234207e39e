/*
 * Lists unpaid quick-loan bills; each row shows the borrow amount, the actual_borrow_days value
 * and the repay time, and a tap opens RePayActivity with that loan's figures. The text and the
 * click listener are reset on every getView, so recycled rows follow their current item.
 */
package com.telnonix.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnonix.app.R;
import com.telnonix.app.activity.RePayActivity;
import com.telnonix.app.entity.TelnoNixAllListEnitty;

import java.util.List;

/**
 * 快借未还借款单适配器, 点击进入还款
 */
public class JieZhangDanAdapter extends BaseAdapter {
    private Context context;
    private List<TelnoNixAllListEnitty.BorrowList> list;

    public JieZhangDanAdapter(Context context, List<TelnoNixAllListEnitty.BorrowList> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_jiezhangdan, parent, false);
        }
        // Final so the click listener below captures this row's own loan.
        final TelnoNixAllListEnitty.BorrowList b = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_item_jie_money)).setText("借款金额：" + b.borrow_amount);
        ((TextView) convertView.findViewById(R.id.tv_item_jie_all)).setText("应还总额：" + b.actual_borrow_days);
        ((TextView) convertView.findViewById(R.id.tv_item_jie_time)).setText("还款日：" + b.repay_time);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // borrow_amount and actual_pay_interest are sent as strings, while service_fee,
                // order_id and actual_borrow_days (under the key borrow_all) keep their field
                // types, so RePayActivity must read each with the matching getter. The same
                // actual_borrow_days value also fills the second text line.
                Intent intent = new Intent(context, RePayActivity.class);
                intent.putExtra("borrow_amount", "" + b.borrow_amount);
                intent.putExtra("service_fee", b.service_fee);
                intent.putExtra("actual_pay_interest", "" + b.actual_pay_interest);
                intent.putExtra("borrow_all", b.actual_borrow_days);
                intent.putExtra("order_id", b.order_id);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
