// Stand-in for Android-PickerView (com.bigkoo.pickerview.view.OptionsPickerView), written for this
// project: one to three linked columns (the second and third lists are indexed by the choices to their
// left); confirming reports the chosen indices.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private final NumberPicker column1;
    private final NumberPicker column2;
    private final NumberPicker column3;
    private List<? extends T> options1 = Collections.emptyList();
    private List<? extends List<? extends T>> options2;
    private List<? extends List<? extends List<? extends T>>> options3;

    public OptionsPickerView(Context context, String title, OnOptionsSelectListener listener) {
        super(context, title);
        this.listener = listener;
        column1 = addColumn();
        column2 = addColumn();
        column3 = addColumn();
        column1.setOnValueChangedListener((p, oldVal, newVal) -> refresh(2));
        column2.setOnValueChangedListener((p, oldVal, newVal) -> refresh(3));
    }

    public void setPicker(List<? extends T> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<? extends T> options1Items, List<? extends List<? extends T>> options2Items,
                          List<? extends List<? extends List<? extends T>>> options3Items) {
        options1 = options1Items == null ? Collections.emptyList() : options1Items;
        options2 = options2Items;
        options3 = options3Items;
        setValues(column1, labels(options1));
        column1.setValue(0);
        refresh(2);
    }

    private void refresh(int fromColumn) {
        int i1 = column1.getValue();
        if (fromColumn <= 2) {
            column2.setVisibility(options2 == null ? View.GONE : View.VISIBLE);
            if (options2 != null) {
                setValues(column2, labels(i1 < options2.size() ? options2.get(i1) : null));
                column2.setValue(0);
            }
        }
        column3.setVisibility(options3 == null ? View.GONE : View.VISIBLE);
        if (options3 != null) {
            int i2 = column2.getValue();
            List<? extends List<? extends T>> areas = i1 < options3.size() ? options3.get(i1) : null;
            setValues(column3, labels(areas != null && i2 < areas.size() ? areas.get(i2) : null));
            column3.setValue(0);
        }
    }

    /**
     * The real library shows an item's getPickerViewText() when the item implements
     * IPickerViewData; this stub always labels items with String.valueOf, that is their
     * toString().
     */
    private static String[] labels(List<?> items) {
        if (items == null) {
            return new String[0];
        }
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        return labels;
    }

    @Override
    void onSubmit(View v) {
        // With an empty first list this stub skips the callback, whereas the real picker still
        // calls the listener with the current indices when confirmed.
        if (options1.isEmpty()) {
            return;
        }
        listener.onOptionsSelect(column1.getValue(), options2 == null ? 0 : column2.getValue(),
                options3 == null ? 0 : column3.getValue(), v);
    }
}
