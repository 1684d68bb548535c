/*
 * Shows the summary of an order that the hosting activity supplies. onAttach takes the host as its
 * listener. onCreateView then asks the host for the Order and fills the subject, name, body, price
 * and status views; with no order they keep their layout text.
 */
package com.mironix.indoorapp.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.mironix.indoorapp.R;
import com.mironix.indoorapp.model.Order;
import com.mironix.indoorapp.util.LogUtil;

public class ExternalFragment extends Fragment {
    private static final String TAG = "ExternalFragment";

    private AQuery aq;

    private OnFragmentInteractionListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.pay_external, container, false);
        TextView subject = (TextView) root.findViewById(R.id.product_subject);
        TextView name = (TextView) root.findViewById(R.id.product_name);
        TextView body = (TextView) root.findViewById(R.id.product_body);
        TextView price = (TextView) root.findViewById(R.id.product_price);
        TextView status = (TextView) root.findViewById(R.id.product_status);

        aq = new AQuery(root);
        // onAttach runs before onCreateView, so mListener is already set here.
        Order o = mListener.getOrder();
        LogUtil.LOGI(TAG,"order="+o);
        if(o != null){
            if(o.getOrderTitle() != null){
                // The title is split on single spaces: Tennis Court gives subject Tennis and name
                // Court, later words are dropped, and a one-word title leaves name untouched.
                String [] tt = o.getOrderTitle().split(" ");
                subject.setText(tt[0]);
                if(tt.length > 1)
                    name.setText(tt[1]);
            }
            body.setText(o.getBody());
            // A total of 120 is shown as 120元.
            price.setText(o.getTotalMoney()+"元");
            status.setText(o.getRemainTime());
        }

        return root;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * The host must implement this; getOrder may return null.
     */
    public interface OnFragmentInteractionListener {
        Order getOrder();
        void showMsg(String msg);
    }

}
