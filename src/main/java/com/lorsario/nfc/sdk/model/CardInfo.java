/*
 * Serializable holder for the card data that CardReader gathers through CardInfoWrapper: number,
 * tracks, expiry, serial, IC data and module type. Only setters exist, and pinCode and cardType
 * keep their defaults of 000000 and 0, since no setter exists for them.
 */
package com.lorsario.nfc.sdk.model;

import java.io.Serializable;

/**
 * 卡信息
 */

public class CardInfo implements Serializable {

    /**
     * 卡号
     */
    private String cardNum;

    private String track1;

    private String track2;

    /**
     * 卡有效期
     */
    private String cardPeriod;

    private String pinCode = "000000";

    private String cardType = "0";

    /**
     * 卡序列号
     */
    private String cardSerial;

    private String moduleType;

    /**
     * IC 卡数据
     */
    private String icCardData;



    /**
     * 设置卡号
     *
     * @param cardNum
     */
    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public void setTrack1(String track1) {
        this.track1 = track1;
    }

    public void setTrack2(String track2) {
        this.track2 = track2;
    }




    /**
     * 设置卡有效期
     *
     * @param cardPeriod
     */
    public void setCardPeriod(String cardPeriod) {
        this.cardPeriod = cardPeriod;
    }


    /**
     * 设置卡序列号
     *
     * @param cardSerial
     */
    public void setCardSerial(String cardSerial) {
        this.cardSerial = cardSerial;
    }

    /**
     * IC 卡数据
     *
     * @param TLVvalue
     */
    public void setIcCardData(String TLVvalue) {
        // Stored as given; CardReader upper-cases the value before passing it in.
        this.icCardData = TLVvalue;


    }

    public void setModuleType(String type){
        this.moduleType = type;
    }

}
