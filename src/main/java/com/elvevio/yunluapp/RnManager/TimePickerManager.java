/*
 * Exposes a native date-time picker dialog to React Native. futureDatePicker first clears any open
 * picker and its pending promise. It then lets setConfiguration copy the JS config map into the
 * instance fields, and initTimePicker builds a bottom-anchored dialog picker from those fields and
 * shows it. The fields and the pending promise are shared between calls, so settings from one call
 * can carry into the next. The confirm callback resolves the promise with the formatted time and
 * zero-padded date parts, and the cancel button rejects it with "cancel".
 */
package com.elvevio.yunluapp.RnManager;

import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.elvevio.yunluapp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.annotation.Nonnull;

public class TimePickerManager extends ReactContextBaseJavaModule {
    ReactApplicationContext reactContext;
    /**
     * Pending result of the open picker; each resolve or reject sets it back to null.
     */
    Promise timePickerPromise;
    TimePickerView pvTime;

    /**
     * Picker range and initial value. setConfiguration resets all three on each call, and
     * startDate and endDate stay null when the config map is null.
     */
    Calendar startDate, endDate, selectedDate;

    int contentTextSize = 20;
    int titleSize = 18;
    String cancelText = "关闭";
    String submitText = "确定";
    String titleText = "选择时间";
    boolean cyclic = false;
    int titleColor = Color.BLACK;// 标题颜色
    int submitColor = Color.BLACK;// 确定按钮颜色
    int cancelColor = Color.BLACK;// 取消按钮颜色
    String timePattern = "yyyy-MM-dd HH:mm:ss";

    /**
     * One flag per picker column, in the order year, month, day, hour, minute, second, as passed
     * to setType.
     */
    boolean[] type = new boolean[]{false, false, false, false, false, false};


    public TimePickerManager(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Nonnull
    @Override
    public String getName() {
        // JavaScript reaches this module under this name through NativeModules.
        return "DateTimePage";
    }

    /**
     * Every call builds a new picker from configMap. The promise resolves from the confirm callback
     * in initTimePicker, and rejects with "cancel" from its cancel button or when a later call
     * dismisses its picker and replaces it.
     */
    @ReactMethod
    public void futureDatePicker(ReadableMap configMap, Promise promise){
        if (pvTime != null) {
            pvTime.dismiss();
            pvTime = null;
        }
        if(timePickerPromise!=null){
            timePickerPromise.reject("cancel", "cancel");
            timePickerPromise = null;
        }
        // Configuration must run before initTimePicker, because the builder reads the fields at
        // build time.
        setConfiguration(configMap);
        initTimePicker();

        // Stored before show so the confirm and cancel callbacks find it.
        timePickerPromise = promise;
        pvTime.show();
    }



    private void setConfiguration(ReadableMap configMap){
        selectedDate = Calendar.getInstance();
        startDate = null;
        endDate = null;

        // With no map, the other fields keep their values from the previous call or from their
        // initializers, while the range stays null.
        if(configMap==null) return;
        timePattern = configMap.hasKey("timePattern") ? configMap.getString("timePattern") : "yyyy-MM-dd HH:mm:ss";
        contentTextSize = configMap.hasKey("contentTextSize") ? configMap.getInt("contentTextSize") : 20;
        titleSize = configMap.hasKey("titleSize") ? configMap.getInt("titleSize") : 18;
        cancelText = configMap.hasKey("cancelText") ? configMap.getString("cancelText") : "关闭";
        submitText = configMap.hasKey("submitText") ? configMap.getString("submitText") : "确定";
        // When a map is given without titleText, the title becomes empty rather than the
        // initializer's default.
        titleText = configMap.hasKey("titleText") ? configMap.getString("titleText") : "";
        cyclic = configMap.hasKey("cyclic") ? configMap.getBoolean("cyclic") : false;
        String titleColorText = configMap.hasKey("titleColor") ? configMap.getString("titleColor") : "";
        String submitColorText = configMap.hasKey("submitColor") ? configMap.getString("submitColor") : "";
        String cancelColorText = configMap.hasKey("cancelColor") ? configMap.getString("cancelColor") : "";
        String selectedDateText = "";
        String startDateText = "";
        String endDateText = "";
        // Reset on each call so that flags from an earlier type array do not carry over.
        type = new boolean[]{false, false, false, false, false, false};
        if (configMap.hasKey("type")) {
            ReadableArray arr = configMap.getArray("type");
            // At most six entries fit the array, and missing entries stay false. Without a type
            // key, only the year, month and day columns are shown.
            for (int i = 0; i < arr.size(); i++) {
                type[i] = arr.getBoolean(i);
            }
        } else
            type[0] = type[1] = type[2] = true;


        // textToColor falls back to black for any string that Color.parseColor rejects.
        titleColor = textToColor(titleColorText, Color.BLACK);
        submitColor = textToColor(submitColorText, Color.BLACK);
        cancelColor = textToColor(cancelColorText, Color.BLACK);

        if(configMap.hasKey("selectedDate")){
            selectedDateText = configMap.getString("selectedDate");
        }

        if(configMap.hasKey("startDate")){
            startDateText = configMap.getString("startDate");
        }

        if(configMap.hasKey("endDate")){
            endDateText = configMap.getString("endDate");
        }

        if(!TextUtils.isEmpty(startDateText)){
            // Dates are parsed with the same pattern later used to format the result, or with
            // yyyy-MM-dd when the pattern is empty. A string that fails to parse yields the
            // current time.
            startDate=timeToCalendar(startDateText, TextUtils.isEmpty(timePattern) ? "yyyy-MM-dd" : timePattern);
        } else {
            startDate=Calendar.getInstance();
            // The default range runs from 1900-01-01 00:00:00 to 2100-12-31 23:59:59.
            startDate.set(1900,Calendar.JANUARY,1,0,0,0);
        }
        if(!TextUtils.isEmpty(endDateText)){
            endDate=timeToCalendar(endDateText, TextUtils.isEmpty(timePattern) ? "yyyy-MM-dd" : timePattern);
        } else {
            endDate=Calendar.getInstance();
            //展示至2100年
            endDate.set(2100,Calendar.DECEMBER,31,23,59,59);
        }

        if(!TextUtils.isEmpty(selectedDateText)){
            selectedDate=timeToCalendar(selectedDateText, TextUtils.isEmpty(timePattern) ? "yyyy-MM-dd" : timePattern);
        } else {
            if(!TextUtils.isEmpty(endDateText)){
                // 默认选中结束时间的前一秒
                selectedDate = Calendar.getInstance();
                // Calendar is lenient, so a second value of 0 minus 1 rolls back into the previous
                // minute. For example, an end of 10:00:00 selects 09:59:59. The milliseconds
                // remain those of the current time.
                selectedDate.set(endDate.get(Calendar.YEAR),
                        endDate.get(Calendar.MONTH),endDate.get(Calendar.DAY_OF_MONTH),
                        endDate.get(Calendar.HOUR_OF_DAY),
                        endDate.get(Calendar.MINUTE),endDate.get(Calendar.SECOND) - 1);
            } else {
                // 默认显示计算为选择今日0点
                selectedDate = Calendar.getInstance();
                // Keeps today's year, month and day and sets the time to 00:00:00.
                selectedDate.set(Calendar.getInstance().get(Calendar.YEAR),
                        Calendar.getInstance().get(Calendar.MONTH),
                        Calendar.getInstance().get(Calendar.DAY_OF_MONTH),
                        0,
                        0,0);
            }
        }
    }


    private void initTimePicker() {//Dialog 类型
        // The current activity hosts the dialog. The anonymous listeners below read and clear the
        // shared timePickerPromise.
        pvTime = new TimePickerBuilder(getCurrentActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // "time" is formatted with timePattern, or "yyyy-MM-dd" when it is empty, as the
                // dates were parsed. YEAR, MONTH and DAY are built separately from the Calendar.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(TextUtils.isEmpty(timePattern) ? "yyyy-MM-dd" : timePattern);
                String time = simpleDateFormat.format(date);
                Calendar mCalendar = Calendar.getInstance();

                mCalendar.setTime(date);
                String year = mCalendar.get(Calendar.YEAR) + "";
                // Calendar months are zero-based, so a raw value of 2 becomes 3 and is padded to
                // "03". Days below 10 are padded in the same way.
                int mon = (mCalendar.get(Calendar.MONTH) + 1);
                String month = (mon < 10 ? ("0" + mon) : mon + "");
                int da = mCalendar.get(Calendar.DAY_OF_MONTH);
                String day = da < 10 ? "0" + da : "" + da;
                WritableMap body = Arguments.createMap();
                WritableMap d = Arguments.createMap();
                d.putString("YEAR", year);
                d.putString("MONTH", month);
                d.putString("DAY", day);
                d.putString("time", time);
                body.putMap("timeDate", d);
                timePickerPromise.resolve(body);
                timePickerPromise = null;
            }
        }).addOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejection uses the same "cancel" code as the replacement path in
                // futureDatePicker, so JS sees one code for both cases.
                timePickerPromise.reject("cancel", "cancel");
                timePickerPromise = null;
            }
        }).setType(type)//年月日时分秒
                .setCancelText(cancelText)//取消按钮文字
                .setSubmitText(submitText)//确认按钮文字
                .setLineSpacingMultiplier(2.0f)
                .setDividerColor(submitColor)
                .setTextColorCenter(submitColor)
                .setContentTextSize(contentTextSize)
                .setTitleSize(titleSize)//标题文字大小
                .setTitleText(titleText)//标题文字
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(cyclic)//是否循环滚动
                .setTitleColor(titleColor)//标题文字颜色
                .setSubmitColor(submitColor)//确定按钮文字颜色
                .setCancelColor(cancelColor)//取消按钮文字颜色
                .setDate(selectedDate)// 如果不设置的话，默认是系统时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLabel("年", "月", "日", "时", "分", "秒")//默认设置为年月日时分秒
                .isCenterLabel(false)
                .isDialog(true)//是否显示为对话框样式
                .build();

        // This block runs only when the picker has a dialog. It stretches the content container to
        // full width at the bottom, then sets the window animation, bottom gravity and a light 0.2
        // dim behind it.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.Dialog_Full_Screen);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.2f);
            }
        }
    }

    /**
     * Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB. Any exception is printed, and
     * defaultColor is returned.
     */
    private int textToColor(String hexColor, int defaultColor) {//十六进制颜色，透明处理，采用ARGB
        int color = defaultColor;
        try {
            color = Color.parseColor(hexColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return color;

    }

    /**
     * The calendar starts at the current time, and setTime is skipped when parsing throws, so a
     * failed parse returns now.
     */
    private Calendar timeToCalendar(String input, String timePattern) {
        Calendar calendar = Calendar.getInstance();
        try {
            Date date = new SimpleDateFormat(timePattern).parse(input);
            calendar.setTime(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return calendar;
    }
}
