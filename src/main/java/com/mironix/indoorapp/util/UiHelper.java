/*
 * Builds the small views used by a booking screen: date radio buttons, grid header and left-side
 * labels, one cell per place unit styled by its status, and two-line order summaries. It also
 * sorts Remain lists by key and converts between dp and px. The constructor loads the three
 * background drawables and the screen density once. Every cell built later reuses those same
 * drawable objects and that one scale factor.
 */
package com.mironix.indoorapp.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mironix.indoorapp.R;
import com.mironix.indoorapp.model.PlaceUnit;
import com.mironix.indoorapp.model.Remain;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class UiHelper {

    private static final String TAG = "UiHelper";

    private final float scale;

    private Context mContext;
    private Drawable tabdisable;
    private Drawable tabenable;
    private Drawable orderitem;

    public UiHelper(Context c) {
        mContext = c;
        tabdisable = mContext.getResources().getDrawable(R.drawable.shape_table_disable);
        tabenable = mContext.getResources().getDrawable(R.drawable.shape_table);
        orderitem = mContext.getResources().getDrawable(R.drawable.shape_orderitem);
        // Density is the px-per-dp factor, for example 2.0, and dip2px and px2dip both depend on
        // it.
        scale = mContext.getResources().getDisplayMetrics().density;
    }

    public RadioButton sportDay(String week, Date date, int index) {
        RadioButton rb = (RadioButton) View.inflate(mContext, R.layout.sport_date_rb, null);
        rb.setTag(date);
        // The id is the caller's index and the tag holds the Date, so a checked button can be
        // mapped back to both.
        rb.setId(index);
        rb.setText(week + "\n" + DateUtil.toDay(date));
        return rb;
    }

    public TextView tableHead(String head) {
        TextView tv = new TextView(mContext);
        tv.setText(head);
        tv.setWidth(dip2px(50));
        tv.setHeight(dip2px(20));
        tv.setPadding(0, 0, 0, 0);
        tv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        return tv;
    }

    public TextView tableLeft(String left) {
        TextView tv = new TextView(mContext);
        tv.setBackgroundColor(Color.WHITE);
        tv.setText(left);
        tv.setWidth(dip2px(50));
        tv.setHeight(dip2px(30));
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    public TextView table(View.OnClickListener listener, PlaceUnit pu) {
        TextView tv = new TextView(mContext);
        tv.setGravity(Gravity.CENTER);
        tv.setWidth(dip2px(50));
        tv.setHeight(dip2px(30));
        tv.setTag(pu);
        // Both "disabled" and "stated" get the disabled background with no text and no click
        // listener. Any other status, including null, gets the enabled background, the listener,
        // and the status string as its text.
        if ("disabled".equals(pu.getStatus())) {
            tv.setBackground(tabdisable);
        } else if ("stated".equals(pu.getStatus())) {
            tv.setBackground(tabdisable);
        } else {
            tv.setBackground(tabenable);
            tv.setOnClickListener(listener);
            tv.setText(pu.getStatus());
        }
        return tv;
    }

    public TextView order(String dayhour, String startHour, String stopHour) {
        TextView text = new TextView(mContext);
        text.setBackground(orderitem);
        text.setLineSpacing(0, 1.2f);
        // For example, order("Mon", "9", "11") shows "Mon" on the first line and "9:00-11:00" on
        // the second.
        text.setText(dayhour + "\n" + startHour + ":00-" + stopHour + ":00");
        text.setGravity(Gravity.CENTER);
        return text;
    }

    public void sort(List<Remain> ts) {
        Collections.sort(ts, new Comparator<Remain>() {
            public int compare(Remain r1, Remain r2) {
                // If either element or either key is null, the pair compares as equal.
                // Collections.sort is stable, so such elements keep their relative order next to
                // the other element.
                if (r1 != null && r1.getKey() != null
                        && r2 != null && r2.getKey() != null) {
                    return r1.getKey().compareTo(r2.getKey());
                }
                return 0;
            }
        });
    }

    //根据手机的分辨率从dp的单位转成为px(像素)
    public int dip2px(float dpValue) {
        // Adding 0.5 before the int cast rounds non-negative values to the nearest pixel. For
        // example, 30 dp at density 1.75 gives 52.5 + 0.5 = 53.0, which becomes 53 px.
        return (int) (dpValue * scale + 0.5f);
    }

    //根据手机的分辨率由px(像素)转成为dp
    public int px2dip(float pxValue) {
        // Uses the same rounding in reverse: 75 px at density 2.0 gives 37.5 + 0.5 = 38.0, which
        // becomes 38 dp.
        return (int) (pxValue / scale + 0.5f);
    }

}
