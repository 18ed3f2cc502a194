package com.wellenex.newquickpay.bean.minbean;

/**
 * A merchant type row: type is the first level, code the industry code.
 */
public class MerType3Bean {
    /**
     * Not a picker entry (no IPickerViewData), unlike NormalBean and AddBean, so a picker cannot
     * show it directly.
     */
    private String type;
    private String name;
    private String code;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
