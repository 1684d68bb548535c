/*
 * Lists the current user's orders for a chosen date range and opens a tapped order through the
 * host activity. onCreateView binds the views, wraps slist in the adapter and starts the first
 * query for DateUtil.monthDay() to DateUtil.nextDay(). The three buttons each pick a start date,
 * re-query and mark themselves selected. query obtains a time and secret through SecretReq before
 * posting, and orderlistcallback parses the reply and swaps the rows of slist in place so the
 * adapter, which shares that list, redraws. Taps are checked against the order's status before
 * detailFragment is called.
 */
package com.mironix.indoorapp.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.mironix.indoorapp.DemoApplication;
import com.mironix.indoorapp.R;
import com.mironix.indoorapp.common.SecretReq;
import com.mironix.indoorapp.fragment.adapter.ListViewOrderAdapter;
import com.mironix.indoorapp.model.Order;
import com.mironix.indoorapp.model.OrderListReq;
import com.mironix.indoorapp.model.UserReq;
import com.mironix.indoorapp.util.Config;
import com.mironix.indoorapp.util.DateUtil;
import com.mironix.indoorapp.util.DialogHelper;
import com.mironix.indoorapp.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListFragment extends Fragment  implements AdapterView.OnItemClickListener,View.OnClickListener {
    private static final String TAG = "OrderListFragment";

    Button btnAll;
    Button btnYear;
    Button btnQuery;
    ListView orders;

    AQuery aq;

    ListViewOrderAdapter adapter;
    UserReq   ur;
    DialogHelper dialogHelper;

    /**
     * The same instance is handed to the adapter, so it must be changed in place and never
     * reassigned, or the list view stops seeing updates.
     */
    private List<Order> slist = new ArrayList<Order>();

    /**
     * detailFragment receives the tapped order so the host can open its detail screen.
     */
    public interface OnFragmentInteractionListener extends OnFragmentBaseListener {
        public void detailFragment(Order order);
    }

    private OnFragmentInteractionListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_orderlist, container, false);
        btnAll = (Button) v.findViewById(R.id.btn_all);
        btnYear = (Button) v.findViewById(R.id.btn_year);
        btnQuery = (Button) v.findViewById(R.id.btn_query);
        orders = (ListView) v.findViewById(R.id.orders);
        adapter = new ListViewOrderAdapter(getActivity(), slist);
        // The fragment is registered with the adapter as its pay-click listener.
        adapter.setOnItemPayClick(this);
        orders.setAdapter(adapter);
        btnAll.setOnClickListener(this);
        btnYear.setOnClickListener(this);
        btnQuery.setOnClickListener(this);
        dialogHelper = new DialogHelper(getActivity());
        DemoApplication app = (DemoApplication) getActivity().getApplication();
        ur = app.user();
        aq = new AQuery(v);
        // The first load starts while the view is being created, with the default range that
        // btn_query also uses, which is why btnQuery starts selected.
        query(DateUtil.monthDay(), DateUtil.nextDay());

        btnQuery.setSelected(true);
        return v;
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

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached activity is no longer referenced.
        mListener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        LogUtil.LOGI(TAG, "i=" + i+",size="+slist.size());
        Order o = null;
        // An index past the end of the list falls back to the first row.
        if(i<slist.size()) {
            o = slist.get(i);
        }else{
            o = slist.get(0);
        }
        if (o == null) {
            mListener.showMsg("订单已失效！");
            return ;
        }
        // An unpaid order whose remaining time is "0" counts as expired and is not opened; any
        // other status or time is passed on.
        if ("未支付".equals(o.getOrderStaus()) && "0".equals(o.getRemainTime())) {
            mListener.showMsg("订单已失效！");
            return ;
        }
        mListener.detailFragment(o);
    }

    @Override
    public void onClick(View view) {
        LogUtil.LOGI(TAG, "onlick=" + view);
        switch (view.getId()) {
            case R.id.btn_all:
                // "All" uses a fixed start date; every branch ends the range at DateUtil.nextDay()
                // and selects only its own button.
                query("2015-01-01", DateUtil.nextDay());
                btnAll.setSelected(true);
                btnYear.setSelected(false);
                btnQuery.setSelected(false);
                break;
            case R.id.btn_year:
                query(DateUtil.yearDay(), DateUtil.nextDay());
                btnAll.setSelected(false);
                btnYear.setSelected(true);
                btnQuery.setSelected(false);
                break;
            case R.id.btn_query:
                query(DateUtil.monthDay(), DateUtil.nextDay());
                btnAll.setSelected(false);
                btnYear.setSelected(false);
                btnQuery.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * The progress dialog shown here is closed by orderlistcallback.
     */
    private void query(String start, String end){
        final OrderListReq olr = new OrderListReq();
        olr.setPhone(ur.getPhone());
        olr.setStartDate(start);
        olr.setEndDate(end);
        dialogHelper.showProgressMsg("正在查询！");
        SecretReq sr = new SecretReq(new SecretReq.SecretHandle() {
            @Override
            public void handle(boolean isSuc, String time, String secret) {

                // Time and secret must be set before jsonReq serialises the request, so
                // serialisation happens inside handle.
                olr.setRandTime(time);
                olr.setSecret(secret);
                Map<String, String> params = new HashMap<String, String>();
                params.put("jsonString", olr.jsonReq());

                LogUtil.LOGI(TAG, "jsonString=" + params.get("jsonString"));
                // AQuery calls orderlistcallback by name, so that method must stay public with
                // this exact name and signature.
                aq.ajax(Config.getOrderList(), params, JSONObject.class, OrderListFragment.this, "orderlistcallback");
            }
        });
        sr.execute(aq);
    }

    public void orderlistcallback(String url, JSONObject json, AjaxStatus status) {
        try {
            dialogHelper.hideProgress();
            LogUtil.LOGI(TAG, "json=" + json + ",status=" + status.getCode());
            // With no JSON the dialog closes and the current rows stay as they are.
            if (json == null) {
                return;
            }

            if (json.getBoolean("success")) {
                // All rows are parsed into a separate list first, so a JSONException partway
                // through leaves the old rows untouched.
                List<Order> list = new ArrayList<Order>();
                JSONArray orderJson = json.getJSONArray("list");
                for (int i = 0; i < orderJson.length(); i++) {
                    Order o = new Order();
                    JSONObject jo = orderJson.getJSONObject(i);
                    o.setOrderId(jo.getString("orderId"));
                    o.setOrderSeq(jo.getString("orderSeq"));
                    o.setOrderTitle(jo.getString("orderTitle"));
                    o.setCreateTime(jo.getString("createTime"));
                    o.setRemainTime(jo.getString("remainTime"));
                    o.setOrderStaus(jo.getString("orderStatus"));
                    o.setTotalMoney(jo.getString("totalMoney"));
                    o.setFpPrintYn(jo.getString("fpPrintYn"));
                    o.setSportTypeName(jo.getString("sportTypeName"));
                    o.setSportTypeSmallImage(jo.getString("sportTypeSmallImage"));
                    o.setSiteTimeList(new ArrayList<String>());
                    JSONArray ja = jo.getJSONArray("siteTimeList");
                    for (int j = 0; j < ja.length(); j++) {
                        o.getSiteTimeList().add(ja.get(j).toString());
                    }
                    list.add(o);
                }
                // The rows of the previous range are replaced, also by an empty result.
                slist.clear();
                slist.addAll(list);
                adapter.notifyDataSetChanged();
            }else{
                // optString is used so a missing "msg" key does not throw inside the error branch.
                LogUtil.LOGE(TAG,"error msg:"+json.optString("msg"));
            }
        } catch (JSONException e) {
            LogUtil.LOGE(TAG, "userinfo", e);
        }
    }
}
