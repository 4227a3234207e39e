/*
 * Lists unpaid installment bills and links each one to two screens: tapping the row opens
 * InstallmentActivity for paying the current period, and the pay-off button opens
 * MyPayOffActivity. Each row's text and both listeners are rebuilt from the current item on every
 * getView, so recycled rows always act on the item they now show.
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
import com.telnonix.app.activity.InstallmentActivity;
import com.telnonix.app.activity.MyPayOffActivity;
import com.telnonix.app.entity.YiFenQiAllListEntity;

import java.util.List;

/**
 * 分期未还账单适配器, 点击还本期, 提前还清进入还清页
 */
public class FenZhangDanAdapter extends BaseAdapter {
    private Context context;
    private List<YiFenQiAllListEntity.Result> list;

    public FenZhangDanAdapter(Context context, List<YiFenQiAllListEntity.Result> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fenzhangdan, parent, false);
        }
        // Declared final so the two anonymous listeners below can capture this row's item.
        final YiFenQiAllListEntity.Result r = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_item_fen_money)).setText("借款金额：" + r.amount_count);
        ((TextView) convertView.findViewById(R.id.tv_item_fen_qishu)).setText("第" + r.qishu_no + "/" + r.qishu_total + "期 本期应还：" + r.repay_amount_total);
        ((TextView) convertView.findViewById(R.id.tv_item_fen_time)).setText("还款日：" + r.repay_time);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Amounts are turned into strings with "" + before being put, while stage_order_id
                // and service_charge go in with their own field types, so the receiving screen
                // must read each extra with the matching getter.
                Intent intent = new Intent(context, InstallmentActivity.class);
                intent.putExtra("repay_amount_total", "" + r.repay_amount_total);
                intent.putExtra("stage_order_id", r.stage_order_id);
                intent.putExtra("yue_gong_amount", "" + r.yue_gong_amount);
                intent.putExtra("service_charge", r.service_charge);
                context.startActivity(intent);
            }
        });
        convertView.findViewById(R.id.tv_item_fen_payoff).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares stage_order_id and the string yue_gong_amount with the row click, but
                // sends amount_count under the key borrow_all instead of the period amount.
                Intent intent = new Intent(context, MyPayOffActivity.class);
                intent.putExtra("borrow_all", r.amount_count);
                intent.putExtra("stage_order_id", r.stage_order_id);
                intent.putExtra("yue_gong_amount", "" + r.yue_gong_amount);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
