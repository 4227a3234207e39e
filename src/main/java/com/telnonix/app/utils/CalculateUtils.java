/*
 * Static helpers that turn a principal and a term into fees, per-period amounts and balances,
 * returned as ints or strings. The rates are flat: 0.1% of the principal (times days in
 * kuaiJieNum), and 2%, 2.5% or 3% for 3, 6 or 12 periods. Any other period count falls through the
 * switch and keeps the starting value. String results either concatenate a truncated int or go
 * through the shared two-decimal formatter df.
 */
package com.telnonix.app.utils;

import java.text.DecimalFormat;

public class CalculateUtils{
    /**
     * The pattern always gives two decimals and a leading zero, so 0.5 becomes 0.50; rounding uses
     * the formatter's default half-even mode.
     */
    static DecimalFormat df =new DecimalFormat("0.00");

    /**
     * 计算易快借手续费
     * @param payNum 金额
     */
    public static int kuaiJieNum(int payNum,int day){
        int num = 0;
        if(payNum ==0){
            num=0;
        }else{
            // The cast truncates: 10000 over 30 days is 300, while 1500 over 1 day is 1.5 and
            // gives 1.
            num = (int)(payNum *0.001 *day);
        }
        return num;
    }
    /**
     * 计算易快借利息
     *
     */
    public static double kuaiJieWei(){
        return 0;
    }
    /**
     * 计算易快分每期还款（本金+手续费）
     */
    public static String kuaiFenNum(double payNum, int qishu){
        String num= "0";
        if(payNum ==0){
            num = "0";
        }else{
            switch (qishu) {         //选择分期期数，显示对应费率
                case 3: {
                    // The fee for all periods is added to the principal, split evenly, then
                    // truncated: 3000 over 3 gives (180+3000)/3 = 1060.
                    num=""+(int)((payNum *3 *0.02+payNum)/3);
                break;
                }
                case 6: {
                    num=""+(int)((payNum *6 *0.025+payNum)/6);
                break;
                }
                case 12: {
                    num=""+(int)((payNum *12 *0.03+payNum)/12);
                break;
                }
            }
        }
        return num;
    }
    /**
     * 计算待还款
     */
    public static String waitPay(String auto,String avai){
        // Both strings must parse as numbers or NumberFormatException is thrown; 500 and 120.5
        // give 379.50.
        double wait = Double.parseDouble(auto)-Double.parseDouble(avai);
        return df.format(wait);
    }
    /**
     * 计算月本金
     */
    public static String yueBenjin(double payNum,int qishu){
        String num= "0";
        if(payNum ==0){
            num = "0";
        }else{
            int benJin =(int)  (payNum /qishu);
            num=""+benJin;
        }
        return num;
    }
    /**
     * 计算月利息
     */
    public static int yueLixi(int payNum,int qishu){
        int num= 0;
        switch (qishu){
            case 3:
                // Three times the rate divided by three is payNum times the rate, so 1000 over 6
                // periods gives 25.
                num= (int)(3 *payNum *0.02 /3);
                break;
            case 6:
                num= (int)(3 *payNum *0.025 /3);
                break;
            case 12:
                num= (int)(3 *payNum *0.03 /3);
                break;
        }
        return num;
    }
    /**
     * 计算易快借手续费
     */
    public static String jiSu(double payNum) {
        return df.format(payNum *0.001);
    }
    /**
     * 易快借本金+手续费
     */
    public static String jiSu2(double payNum) {
        return df.format(payNum *0.001+payNum);
    }
    public static String fenQiServce(double payNum,int qishu){
        String num= "";
        switch (qishu) {         //选择分期期数，显示对应费率
            case 3:
                // This is the fee alone, not principal plus fee: 3000 over 3 gives 60.00, and
                // other counts return an empty string.
                num=df.format(payNum *0.02);
                break;
            case 6:
                num=df.format(payNum *0.025);
                break;
            case 12:
                num=df.format(payNum *0.03);
                break;
        }
        return num;
    }
}
