/*
 * Holds status, msg and a list of results. Each Result is a non-static inner class, so it needs an
 * enclosing YiFenQiAllListEntity instance.
 */
package com.telnonix.app.entity;

import java.util.ArrayList;

public class YiFenQiAllListEntity {

    public ArrayList<Result> result;
    public String msg;
    public int status;

    public class Result {

        public String amount_count;
        public String stage_detail_order_id;//分期子订单id,请求接口 查看还款详情的参数
        public String stage_id;
        public int yue_gong_amount;
        public String repay_time;
        public int qishu_total;
        public String stage_order_id;//还款接口使用
        public int qishu_no;
        public int is_overdue;
        public int repay_amount_total; //速贷金额
        public String service_charge;
    }

}
