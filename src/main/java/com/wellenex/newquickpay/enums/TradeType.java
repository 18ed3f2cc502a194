/*
 * Maps transaction type codes to labels and turns a code back into its constant, with 未知 as the
 * fallback.
 */
package com.wellenex.newquickpay.enums;

import java.util.Objects;

public enum TradeType {
    /**
     * Each constant's body only calls the base getLabel, so it returns the label the constructor
     * stored.
     */
    消费("01","消费") {
        @Override
        public String getLabel() {
            return super.getLabel();
        }
    },
    消费撤销("31","消费撤销") {
        @Override
        public String getLabel() {
            return super.getLabel();
        }
    },
    消费退款("04","消费退款") {
        @Override
        public String getLabel() {
            return super.getLabel();
        }
    },
    未知("-1","未知") {
        @Override
        public String getLabel() {
            return super.getLabel();
        }
    },
    ;
    private String code;
    private String label;

    TradeType(String code, String label) {
        this.code = code;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public static TradeType fromCode(String code) {
        // Objects.equals lets a null code match nothing and return 未知 instead of throwing, e.g.
        // "31" gives 消费撤销 while "99" gives 未知.
        for (TradeType i : TradeType.values()) {
            if (Objects.equals(code, i.code))
                return i;
        }
        return 未知;
    }
}
