/*
 * Pairs an id with a name for pickers. Through IPickerViewData, the picker labels each item with
 * getPickerViewText, and BankBean inherits both fields and that label.
 */
package com.wellenex.newquickpay.bean.minbean;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * A plain id and name entry of a picker.
 */
public class NormalBean implements IPickerViewData {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
