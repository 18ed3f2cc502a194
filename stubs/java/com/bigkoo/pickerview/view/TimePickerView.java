// Stand-in for Android-PickerView's TimePickerView (com.contrarywind:Android-PickerView, not
// served): wheels for the year, month, day, hour, minute and second chosen by setType, kept
// inside the range given by setRangDate. With setLayoutRes the caller's layout replaces the title
// bar; its buttons call returnData() and dismiss().
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Unlike the library's TimePickerView, this stub has no show(View) that remembers a clicked view,
 * so the time listener always receives null as its view argument.
 */
public class TimePickerView extends BasePickerView {

    private static final String[] WHEEL_IDS = {"year", "month", "day", "hour", "min", "second"};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};

    private final WheelView[] wheels = new WheelView[6];
    private final Calendar startDate;
    private final Calendar endDate;
    /** The date shown; fields without a wheel keep their values from here. */
    private Calendar selected;

    public TimePickerView(PickerOptions options) {
        super(options);
        Context context = options.context;
        startDate = options.startDate != null ? options.startDate : dateOf(1900, 1, 1);
        endDate = options.endDate != null ? options.endDate : dateOf(2100, 12, 31);
        View content;
        ViewGroup container;
        if (options.layoutRes != 0) {
            content = LayoutInflater.from(context).inflate(options.layoutRes, null);
            View box = findByName(content, "timepicker");
            container = box instanceof ViewGroup ? (ViewGroup) box : (ViewGroup) content;
        } else {
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.addView(createTitleBar(v -> {
                returnData();
                dismiss();
            }));
            container = new LinearLayout(context);
            root.addView(container);
            content = root;
        }
        for (int i = 0; i < wheels.length; i++) {
            View found = findByName(content, WHEEL_IDS[i]);
            WheelView wheel = found instanceof WheelView ? (WheelView) found : null;
            if (!options.type[i]) {
                if (wheel != null) {
                    wheel.setVisibility(View.GONE);
                }
                continue;
            }
            if (wheel == null) {
                wheel = createWheel();
                container.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            } else {
                styleWheel(wheel);
            }
            wheel.setLabel(LABELS[i]);
            wheel.setOnItemSelectedListener(index -> showDate(currentDate()));
            wheels[i] = wheel;
        }
        if (options.customListener != null) {
            options.customListener.customLayout(content);
        }
        setContentView(content);
        setDate(options.date != null ? options.date : Calendar.getInstance());
    }

    /** Shows the given date (moved into the range when it lies outside it). */
    public void setDate(Calendar date) {
        Calendar target = (Calendar) date.clone();
        if (target.before(startDate)) {
            target = (Calendar) startDate.clone();
        } else if (target.after(endDate)) {
            target = (Calendar) endDate.clone();
        }
        showDate(target);
    }

    /** Hands the date on the wheels to the OnTimeSelectListener. */
    public void returnData() {
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(currentDate().getTime(), null);
        }
    }

    private Calendar currentDate() {
        int[] values = valuesOf(selected);
        for (int i = 0; i < wheels.length; i++) {
            if (wheels[i] != null && wheels[i].getAdapter() != null) {
                values[i] = (Integer) wheels[i].getAdapter().getItem(wheels[i].getCurrentItem());
            }
        }
        return dateOf(values);
    }

    /** Fills each wheel with the values the range allows under the fields above it. */
    private void showDate(Calendar date) {
        int[] values = valuesOf(date);
        for (int i = 0; i < wheels.length; i++) {
            int[] range = range(i, values);
            values[i] = Math.max(range[0], Math.min(range[1], values[i]));
            if (wheels[i] != null) {
                List<Integer> items = new ArrayList<>();
                for (int value = range[0]; value <= range[1]; value++) {
                    items.add(value);
                }
                wheels[i].setAdapter(new ArrayWheelAdapter<>(items));
                wheels[i].setCurrentItem(values[i] - range[0]);
            }
        }
        selected = dateOf(values);
    }

    private int[] range(int field, int[] values) {
        int[] start = valuesOf(startDate);
        int[] end = valuesOf(endDate);
        switch (field) {
            case 0:
                return new int[]{start[0], end[0]};
            case 1:
                return new int[]{values[0] == start[0] ? start[1] : 1, values[0] == end[0] ? end[1] : 12};
            case 2:
                Calendar month = dateOf(values[0], values[1], 1);
                boolean startMonth = values[0] == start[0] && values[1] == start[1];
                boolean endMonth = values[0] == end[0] && values[1] == end[1];
                return new int[]{startMonth ? start[2] : 1,
                        endMonth ? end[2] : month.getActualMaximum(Calendar.DAY_OF_MONTH)};
            case 3:
                return new int[]{0, 23};
            default:
                return new int[]{0, 59};
        }
    }

    private static int[] valuesOf(Calendar date) {
        return new int[]{date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH),
                date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE), date.get(Calendar.SECOND)};
    }

    /** year, month (1-12), day, and optionally hour, minute, second */
    private static Calendar dateOf(int... values) {
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(values[0], values[1] - 1, values[2]);
        if (values.length == 6) {
            date.set(Calendar.HOUR_OF_DAY, values[3]);
            date.set(Calendar.MINUTE, values[4]);
            date.set(Calendar.SECOND, values[5]);
        }
        return date;
    }

    private static View findByName(View root, String idName) {
        Context context = root.getContext();
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        return id == 0 ? null : root.findViewById(id);
    }
}
