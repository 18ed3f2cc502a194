/*
 * Holds a named node with an optional list of child nodes of the same type, so a tree of names can
 * be built, and the picker library shows each node by its name. Because it is Serializable, every
 * child list it holds must also be serializable for the whole tree to serialize.
 */
package com.wellenex.newquickpay.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.io.Serializable;
import java.util.List;

public class HYeBean implements IPickerViewData, Serializable {
    private String name;
    /**
     * Null when built by the no-argument or name-only constructor, so code walking the tree must
     * check before iterating.
     */
    private List<HYeBean> children;


    public HYeBean() {
    }

    public HYeBean(String name) {
        this.name = name;
    }

    public HYeBean(String name, List<HYeBean> children) {
        this.name = name;
        this.children = children;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<HYeBean> getChildren() {
        return children;
    }

    public void setChildren(List<HYeBean> children) {
        this.children = children;
    }

    @Override
    public String getPickerViewText() {
        //这里返回的数据就是在当Item中所要展示的数据
        return this.name;
    }
}
