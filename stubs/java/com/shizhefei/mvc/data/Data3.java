// Stand-in for MVCHelper's data.Data3 (com.shizhefei:MVCHelper, not served): three values.
package com.shizhefei.mvc.data;

public class Data3<VALUE1, VALUE2, VALUE3> extends Data2<VALUE1, VALUE2> {
    private VALUE3 value3;

    public VALUE3 getValue3() {
        return value3;
    }

    public void setValue3(VALUE3 value3) {
        this.value3 = value3;
    }
}
