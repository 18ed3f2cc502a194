/*
 * Wraps one area as three Strings and implements the picker library's IPickerViewData, whose
 * getPickerViewText supplies the label a picker shows for the item.
 */
package com.wellenex.newquickpay.bean.minbean;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * An area (province, city or district) of the region pickers.
 */
public class AddBean implements IPickerViewData {
    private String areaName;
    private String areaCode;
    private String areaId;

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    /**
     * Only areaName becomes the label; areaCode and areaId stay on the object. A null areaName is
     * returned as a null label.
     */
    @Override
    public String getPickerViewText() {
        return areaName;
    }
}
