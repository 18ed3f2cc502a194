// Stand-in for the UnionPay FastEid SDK (com.unionpay.fasteid.vo.EquipmentInformation): what a card
// read (reqId) or an ID photo capture (positive / the_other_side, Base64 JPEG) hands back.
package com.unionpay.fasteid.vo;

public class EquipmentInformation {
    private String resMsg;
    private String positive;
    private String the_other_side;

    public String getResMsg() {
        return resMsg;
    }

    public void setResMsg(String resMsg) {
        this.resMsg = resMsg;
    }

    public String getReqId() {
        return null;
    }

    public String getPositive() {
        return positive;
    }

    public void setPositive(String positive) {
        this.positive = positive;
    }

    public String getThe_other_side() {
        return the_other_side;
    }

    public void setThe_other_side(String the_other_side) {
        this.the_other_side = the_other_side;
    }
}
