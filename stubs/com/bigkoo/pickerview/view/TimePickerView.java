/*
 * Stand-in for Android-PickerView's TimePickerView (not served here): a dialog with a title bar
 * (cancel, title, submit) and one number column per shown field, kept within the date range.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

/**
 * Builds a Dialog from the builder's options: a bar of cancel, title and submit texts over one
 * NumberPicker per field set in options.type, and submit hands getSelected's date to the listener
 * and dismisses. Unlike the library, whose wheels narrow with the month and the range, only the
 * year column takes the range and the day column always runs 1 to 31. So a day such as 31 in April
 * is cut to 30 only on submit, and a date outside the range becomes the start or end date.
 */
public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] MIN = {1900, 1, 1, 0, 0, 0};
    private static final int[] MAX = {2100, 12, 31, 23, 59, 59};

    private final TimePickerBuilder options;
    private final Dialog dialog;
    private final LinearLayout container;
    private final NumberPicker[] columns = new NumberPicker[6];

    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
        Context context = options.context;
        Calendar date = options.date != null ? options.date : Calendar.getInstance();
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        TextView cancel = text(bar, options.cancelText, options.cancelColor, options.titleSize, 0);
        text(bar, options.titleText, options.titleColor, options.titleSize, 1).setGravity(Gravity.CENTER);
        TextView submit = text(bar, options.submitText, options.submitColor, options.titleSize, 0);
        container.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        for (int i = 0; i < 6; i++) {
            if (!options.type[i]) continue;
            NumberPicker column = new NumberPicker(context);
            column.setMinValue(i == 0 && options.startDate != null ? options.startDate.get(Calendar.YEAR) : MIN[i]);
            column.setMaxValue(i == 0 && options.endDate != null ? options.endDate.get(Calendar.YEAR) : MAX[i]);
            column.setValue(date.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            column.setWrapSelectorWheel(options.cyclic);
            column.setTextSize(options.contentTextSize * context.getResources().getDisplayMetrics().scaledDensity);
            column.setTextColor(options.textColorCenter);
            wheels.addView(column);
            text(wheels, options.label[i], options.textColorCenter, options.contentTextSize, 0);
            columns[i] = column;
        }
        container.addView(wheels);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(container);
        dialog.setCanceledOnTouchOutside(options.outSideCancelable);
        cancel.setOnClickListener(v -> {
            if (options.cancelListener != null) options.cancelListener.onClick(v);
            dialog.dismiss();
        });
        submit.setOnClickListener(v -> {
            options.listener.onTimeSelect(getSelected(date).getTime(), v);
            dialog.dismiss();
        });
    }

    private static TextView text(ViewGroup parent, String text, int color, int size, float weight) {
        TextView view = new TextView(parent.getContext());
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(size);
        view.setPadding(24, 24, 24, 24);
        parent.addView(view, new LinearLayout.LayoutParams(weight > 0 ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    /** The shown date with each column's value, the day kept within its month, the whole within the range. */
    private Calendar getSelected(Calendar date) {
        Calendar selected = (Calendar) date.clone();
        selected.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (columns[i] == null) continue;
            int value = columns[i].getValue() - (i == 1 ? 1 : 0);
            selected.set(FIELDS[i], i == 2 ? Math.min(value, selected.getActualMaximum(Calendar.DAY_OF_MONTH)) : value);
        }
        if (columns[2] == null) {
            selected.set(Calendar.DAY_OF_MONTH, Math.min(date.get(Calendar.DAY_OF_MONTH), selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        if (options.startDate != null && selected.before(options.startDate)) return options.startDate;
        if (options.endDate != null && selected.after(options.endDate)) return options.endDate;
        return selected;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public Dialog getDialog() {
        return dialog;
    }

    public ViewGroup getDialogContainerLayout() {
        return container;
    }
}
