/*
 * Adapts a list of SportTime slots into text views, each coloured by the slot's count and selected
 * status. Each view's tag holds the slot object from the list. alter reads that object through the
 * tag, flips its status and restyles the view in place. Because the object itself is changed, a
 * later getView for the same position draws the same state.
 */
package com.mironix.indoorapp.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mironix.indoorapp.R;
import com.mironix.indoorapp.model.SportTime;

import java.util.List;

public class SportAdapter extends BaseAdapter {

    private static final String TAG = "SportAdapter";

    private List<SportTime> mList;
    private Context mContext;

    public SportAdapter(Context c, List<SportTime> list) {
        mContext = c;
        mList = list;
    }

    /**
     * TargetApi marks setBackground, which needs API level 16.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextView tv;
        // A recycled view is reused as is, so every branch below must reset its background and
        // text colour.
        if (view == null) {
            tv = (TextView) View.inflate(mContext, R.layout.sport_time_rb, null);
        } else {
            tv = (TextView) view;
        }
        SportTime ss = mList.get(i);
        tv.setTag(ss);
        tv.setText(ss.getTime());
        // A count above 3 makes the slot look full, whatever its status, and clears any click
        // listener. The other two branches leave the listener as it was.
        if (ss.getCount() > 3) {
            tv.setOnClickListener(null);
            tv.setBackground(mContext.getResources().getDrawable(R.drawable.shape_disable));
            tv.setTextColor(mContext.getResources().getColor(android.R.color.white));
        } else if (ss.getStatus()) {
            tv.setBackground(mContext.getResources().getDrawable(R.drawable.ab_background_light));
            tv.setTextColor(mContext.getResources().getColor(android.R.color.white));
        } else {
            tv.setBackground(mContext.getResources().getDrawable(R.drawable.shape_enable));
            tv.setTextColor(mContext.getResources().getColor(R.color.mycolor));
        }
        return tv;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void alter(TextView tv) {
        SportTime ss = (SportTime) tv.getTag();
        // The status is flipped even when the count is above 3. Only the styling is skipped for
        // those slots.
        ss.setStatus(!ss.getStatus());
        if (ss.getCount() <= 3) {
            if (ss.getStatus()) {
                tv.setBackground(mContext.getResources().getDrawable(R.drawable.ab_background_light));
                tv.setTextColor(mContext.getResources().getColor(android.R.color.white));
            } else {
                tv.setBackground(mContext.getResources().getDrawable(R.drawable.shape_enable));
                tv.setTextColor(mContext.getResources().getColor(R.color.mycolor));
            }
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0, whatever its position.
        return 0;
    }

}
