/*
 * One adapter for two paid-off lists picked by type: type 0 reads borrowList from the quick-loan
 * entity, and every other type reads payOffStageList from the installment entity. getCount,
 * getItem and getView all branch the same way, so only the entity for the chosen type has to be
 * non-null.
 */
package com.telnonix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnonix.app.R;
import com.telnonix.app.entity.FenQiPayOffEntity;
import com.telnonix.app.entity.TelnoNixAllListEnitty;

/**
 * 我的借款列表适配器, type 0 已还清的快借, type 1 已还的分期
 */
public class MyBorrowAdapter extends BaseAdapter {
    private TelnoNixAllListEnitty list;
    private FenQiPayOffEntity payOff;
    private Context context;
    private int type;

    public MyBorrowAdapter(TelnoNixAllListEnitty list, FenQiPayOffEntity payOff, Context context, int type) {
        this.list = list;
        this.payOff = payOff;
        this.context = context;
        this.type = type;
    }

    @Override
    public int getCount() {
        // E.g. type 1 with three payoff stages gives a count of 3 even when the other entity is
        // null, because that branch never reads it.
        return type == 0 ? list.borrowList.size() : payOff.payOffStageList.size();
    }

    @Override
    public Object getItem(int position) {
        return type == 0 ? list.borrowList.get(position) : payOff.payOffStageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_myborrow, parent, false);
        }
        TextView money = (TextView) convertView.findViewById(R.id.tv_item_myborrow_money);
        TextView info = (TextView) convertView.findViewById(R.id.tv_item_myborrow_info);
        TextView time = (TextView) convertView.findViewById(R.id.tv_item_myborrow_time);
        // Both kinds share one row layout and only the text differs; installments show the period
        // number and the amount repaid.
        if (type == 0) {
            TelnoNixAllListEnitty.BorrowList b = list.borrowList.get(position);
            money.setText("借款金额：" + b.borrow_amount);
            info.setText("已还总额：" + b.actual_borrow_days);
            time.setText(b.repay_time);
        } else {
            FenQiPayOffEntity.PayOffStageList p = payOff.payOffStageList.get(position);
            money.setText("借款金额：" + p.amount_count);
            info.setText("第" + p.qishu + "期 已还：" + p.repayment);
            time.setText(p.repay_time);
        }
        return convertView;
    }
}
