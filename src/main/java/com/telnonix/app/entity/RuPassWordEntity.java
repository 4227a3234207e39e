/*
 * Holds a result type and message; toPay maps the result type string to a yes-or-no pay decision.
 */
package com.telnonix.app.entity;

public class RuPassWordEntity {

    public String resultMsg;
    public String resultType;

    public String getResultType() {
        return resultType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    /**
     * @return resultType 为 10、20、30、40 时返回 true，其余返回 false
     */
    public boolean toPay(){
        boolean isPay = false;
        // resultType must be non-null here, since a switch on a null String throws
        // NullPointerException. Codes 00, 11, 31, 41 and any unlisted code leave isPay false; for
        // example, 30 gives true and 31 gives false.
        switch (resultType){
            case "10":
                isPay = true;
                break;
            case "20":
                isPay = true;
                break;
            case "30":
                isPay = true;
                break;
            case "40":
                isPay = true;
                break;
            case "00":
                break;
            case "11":
                break;
            case "31":
                break;
            case "41":
                break;
        }
        return isPay;
    }

}
