/*
 * Wraps a single CardInfo created in the constructor and forwards each setter to it unchanged, so
 * callers never touch the inner object directly.
 */
package com.lorsario.nfc.sdk.model;

import java.io.Serializable;

public class CardInfoWrapper implements Serializable {

    /**
     * Creating info here gives every setter a target; the field declaration below has no
     * initializer of its own.
     */
    public CardInfoWrapper (){
        info = new CardInfo();
    }

    private CardInfo info;

    public void setTrack2(String track2){
        info.setTrack2(track2);
    }

    public void setTrack1(String track1){
        info.setTrack1(track1);
    }

    public void setCardNum(String cardNum){
        info.setCardNum(cardNum);
    }
    public void setCardPeriod(String cardPeriod){
        info.setCardPeriod(cardPeriod);
    }

    public void setCardSerial(String cardSerial){
        info.setCardSerial(cardSerial);
    }
    public void setIcCardData(String value){
        info.setIcCardData(value);
    }

    public void setModuleType(String type){
        info.setModuleType(type);
    }

}
