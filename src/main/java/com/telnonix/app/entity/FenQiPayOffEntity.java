/*
 * Holds a status, a message and a list of periods, each with amount_count, repay_time, qishu,
 * is_overdue and repayment.
 */
package com.telnonix.app.entity;

import java.util.ArrayList;

public class FenQiPayOffEntity {

    public String msg;
    public int status;

    public ArrayList<PayOffStageList> payOffStageList;

    public class PayOffStageList {
        public String amount_count;
        public String repay_time;
        public int qishu;
        public int is_overdue;
        public String repayment;
    }

}
