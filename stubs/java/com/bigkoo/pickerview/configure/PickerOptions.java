// Stand-in for Android-PickerView's PickerOptions (com.contrarywind:Android-PickerView, not
// served): the settings a builder collects for its picker view. Colours left at 0 take defaults.
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;
    public CustomListener customListener;
    public int layoutRes;
    public String textContentTitle = "";
    public String textContentConfirm = "确定";
    public String textContentCancel = "取消";
    /**
     * A colour of 0 means the default here, so it cannot ask for a transparent colour as the
     * library allows.
     */
    public int textColorTitle;
    public int bgColorTitle;
    public int textColorConfirm;
    public int textColorCancel;
    public int textColorCenter;
    public int dividerColor;
    public int textSizeContent = 18;
    public boolean isCenterLabel = true;
    /** year, month, day, hour, minute, second */
    public boolean[] type = {true, true, true, false, false, false};
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;

    public PickerOptions(Context context) {
        this.context = context;
    }
}
