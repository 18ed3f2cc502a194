// Stand-in for Android-PickerView's OptionsPickerView (com.contrarywind:Android-PickerView, not
// served): one wheel, or two linked wheels (the second shows the list of the first's item).
package com.bigkoo.pickerview.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.Collections;
import java.util.List;

/**
 * Drives at most two wheels; the library's OptionsPickerView also supports a third linked wheel.
 */
public class OptionsPickerView<T> extends BasePickerView {

    private final WheelView firstWheel;
    private final WheelView secondWheel;
    private List<List<T>> secondItems;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        LinearLayout root = new LinearLayout(options.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(createTitleBar(this::returnData));
        LinearLayout wheels = new LinearLayout(options.context);
        firstWheel = createWheel();
        secondWheel = createWheel();
        secondWheel.setVisibility(View.GONE);
        wheels.addView(firstWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(secondWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(wheels);
        firstWheel.setOnItemSelectedListener(this::showSecondItems);
        setContentView(root);
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        secondItems = options2Items;
        firstWheel.setAdapter(new ArrayWheelAdapter<>(options1Items));
        firstWheel.setCurrentItem(0);
        secondWheel.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        showSecondItems(0);
    }

    private void showSecondItems(int firstIndex) {
        if (secondItems == null) {
            return;
        }
        List<T> items = firstIndex < secondItems.size() ? secondItems.get(firstIndex) : Collections.emptyList();
        secondWheel.setAdapter(new ArrayWheelAdapter<>(items));
        secondWheel.setCurrentItem(0);
    }

    private void returnData(View submitView) {
        if (options.optionsSelectListener != null) {
            // The third position is always 0 here, since this stub has no third wheel.
            options.optionsSelectListener.onOptionsSelect(firstWheel.getCurrentItem(),
                    secondItems == null ? 0 : secondWheel.getCurrentItem(), 0, submitView);
        }
        dismiss();
    }
}
