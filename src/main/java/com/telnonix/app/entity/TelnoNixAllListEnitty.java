package com.telnonix.app.entity;

import java.util.ArrayList;

/**
 * 悦快借借款的list列表 的实体类
 */
public class TelnoNixAllListEnitty {

    public ArrayList<BorrowList> borrowList;
    public int status;
    public Pb pb;
    public String msg;

    /**
     * BorrowList and Pb are non-static inner classes, so each instance needs an enclosing
     * TelnoNixAllListEnitty.
     */
    public class BorrowList{
        public String borrow_id;
        /**
         * Amounts are ints here except service_fee, which is text.
         */
        public int pay_interest;
        public int is_overdue;
        public String borrow_time;
        public String service_fee;
        public String order_id;
        public String repay_time;
        public String actual_borrow_days;//悦快借 应还总额
        public int actual_pay_interest;//悦快借 服务费
        public int over_due_interest;
        public int borrow_amount;//悦快借 借款金额
    }

    public class Pb{
        public int is_pay_off;
        public int is_stage;
        public String user_id;
    }

}
