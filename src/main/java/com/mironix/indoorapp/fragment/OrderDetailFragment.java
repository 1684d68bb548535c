/*
 * Loads one order's details from the server and lets the user pay for it either with a pay
 * password or through Alipay. onAttach casts the host activity to the listener, onCreateView binds
 * the views, the AQuery instance and the current user, and onResume reads the "orderId" argument
 * and starts detailQuery. Every request first runs a SecretReq; its handle callback stamps the
 * returned time and secret onto the request object, then posts it as the form field "jsonString"
 * through aq.ajax. AQuery invokes the named public callback by reflection. orderInfoCallback fills
 * the shared order field that both payment paths and alipayCallback later read and update.
 */
package com.mironix.indoorapp.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.mironix.indoorapp.DemoApplication;
import com.mironix.indoorapp.R;
import com.mironix.indoorapp.common.AlipayHander;
import com.mironix.indoorapp.common.SecretReq;
import com.mironix.indoorapp.model.Order;
import com.mironix.indoorapp.model.OrderFeeReq;
import com.mironix.indoorapp.model.PayResult;
import com.mironix.indoorapp.model.UserReq;
import com.mironix.indoorapp.util.Config;
import com.mironix.indoorapp.util.DialogHelper;
import com.mironix.indoorapp.util.LogUtil;
import com.mironix.indoorapp.util.StringUtil;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private static final String TAG                               = "OrderDetailFragment";

    /**
     * View references set in onCreateView; they are null before the view exists, so the callbacks
     * below depend on the view having been created.
     */
    TextView      orderTid;
    EditText      feepayPwd;
    TextView      orderTitle;
    TextView      orderStatus;
    TextView      createTime;
    Button        btnFeepay;
    Button        btnAlipay;
    TextView      remainTime;
    LinearLayout  payLayout;
    RadioGroup    group;
    TextView      siteList;

    /**
     * Null until orderInfoCallback succeeds; onClick reads its orderId for both payment kinds, and
     * alipayCallback writes payId and remainTime into it before passing it to AlipayHander.
     */
    Order         order;

    /**
     * Current user taken from the application object; its phone number goes into both payment
     * requests.
     */
    UserReq       ur;

    /**
     * Bound to the fragment's root view, so it is used both for the ajax requests and for loading
     * the image into R.id.listitem_img by id.
     */
    private AQuery        aq;
    DialogHelper dialogHelper;

    /**
     * The host activity must implement this; goBack closes the screen after a successful payment
     * and alertMsg reports Alipay request errors, while showMsg comes from OnFragmentBaseListener.
     */
    public interface OnFragmentInteractionListener extends OnFragmentBaseListener {
        public void goBack();

        public void alertMsg(String msg);
    }

    private OnFragmentInteractionListener mListener;

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs every time the fragment comes back to the foreground, so the order is
        // re-queried and the views refreshed each time; it relies on dialogHelper and aq from
        // onCreateView.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String orderId = bundle.getString("orderId");
            LogUtil.LOGI(TAG, "orderId=" + orderId);
            detailQuery(orderId);
        }else{
            // Without arguments nothing is requested and order stays null.
            mListener.showMsg("查询失败！");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_orderdetail, container, false);
        orderTid = (TextView) v.findViewById(R.id.order_id);
        orderTitle = (TextView) v.findViewById(R.id.order_title);
        createTime = (TextView) v.findViewById(R.id.create_time);
        remainTime = (TextView) v.findViewById(R.id.order_info);
        orderStatus = (TextView) v.findViewById(R.id.order_status);
        payLayout = (LinearLayout) v.findViewById(R.id.pay_layout);
        group = (RadioGroup) v.findViewById(R.id.radioGroup);
        btnFeepay = (Button) v.findViewById(R.id.btn_feepay);
        btnAlipay = (Button) v.findViewById(R.id.btn_alipay);
        feepayPwd = (EditText) v.findViewById(R.id.feepay_pwd);
        siteList = (TextView) v.findViewById(R.id.site_list);
        // The checked radio button decides which payment controls are visible; see
        // onCheckedChanged.
        group.setOnCheckedChangeListener(this);
        btnFeepay.setOnClickListener(this);
        btnAlipay.setOnClickListener(this);
        dialogHelper = new DialogHelper(getActivity());
        aq = new AQuery(v);
        // The cast only succeeds when the app's Application class is DemoApplication.
        DemoApplication app = (DemoApplication) getActivity().getApplication();
        ur = app.user();
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at attach time with a clear message if the host does not implement the
            // interface.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_feepay:
                final String paypwd = feepayPwd.getText().toString();
                // An empty password stops here, before any progress dialog or request is started.
                if (StringUtils.isEmpty(paypwd)) {
                    mListener.showMsg("支付密码不能为空！");
                    break;
                }
                final OrderFeeReq ofr = new OrderFeeReq();
                ofr.setPayPassword(paypwd);
                ofr.setOrderid(order.getOrderId());
                ofr.setPhone(ur.getPhone());
                // The dialog stays up until feepayCallback hides it.
                dialogHelper.showProgressMsg("订单正在提交服务器！");
                // The secret and time must be set before jsonReq serialises the request, which is
                // why serialisation happens inside handle and not before execute.
                SecretReq fsr = new SecretReq(new SecretReq.SecretHandle() {
                    @Override
                    public void handle(boolean isSuc, String time, String secret) {
                        ofr.setRandTime(time);
                        ofr.setSecret(secret);
                        String url = Config.getOrderFeepay();
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("jsonString", ofr.jsonReq());

                        // the request carries the pay password, so only the url is logged
                        LogUtil.LOGI(TAG, url);
                        // AQuery finds feepayCallback by name, so it must stay public with the
                        // (String, JSONObject, AjaxStatus) signature.
                        aq.ajax(url, params, JSONObject.class, OrderDetailFragment.this, "feepayCallback");
                    }
                });
                fsr.execute(aq);
                break;
            case R.id.btn_alipay:
                // Alipay branch: no password is needed and the request is serialised with
                // jsonAlipay; the result goes to alipayCallback.
                final OrderFeeReq oar = new OrderFeeReq();
                oar.setOrderid(order.getOrderId());
                oar.setPhone(ur.getPhone());
                dialogHelper.showProgress();

                SecretReq asr = new SecretReq(new SecretReq.SecretHandle() {
                    @Override
                    public void handle(boolean isSuc, String time, String secret) {
                        oar.setRandTime(time);
                        oar.setSecret(secret);
                        String url = Config.getOrderAlipay();
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("jsonString", oar.jsonAlipay());

                        // The full body is logged here; this request carries no password.
                        LogUtil.LOGI(TAG, url + "?jsonString=" + params.get("jsonString"));
                        aq.ajax(url, params, JSONObject.class, OrderDetailFragment.this, "alipayCallback");
                    }
                });
                asr.execute(aq);
                break;
            default:
                LogUtil.LOGE(TAG, "not implement");
                break;
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup rg, int i) {
        RadioButton rb = (RadioButton) rg.findViewById(i);
        // The button tag must be a numeric string: "1" shows the password field and fee-pay
        // button, "2" shows only the Alipay button, and a non-numeric tag throws
        // NumberFormatException.
        int tag = Integer.parseInt((String) rb.getTag());
        switch (tag) {
            case 1:
                feepayPwd.setVisibility(View.VISIBLE);
                btnFeepay.setVisibility(View.VISIBLE);
                btnAlipay.setVisibility(View.GONE);
                break;
            case 2:
                feepayPwd.setVisibility(View.GONE);
                btnFeepay.setVisibility(View.GONE);
                btnAlipay.setVisibility(View.VISIBLE);
                break;
            default:
                LogUtil.LOGE(TAG, "is not implement:");
                break;
        }
    }

    /**
     * Receives the Alipay result posted by AlipayHander through mHandler; the Handler is bound to
     * the looper of the thread that creates the fragment, and only what == 1 is handled.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:{
                    // msg.obj is expected to be the raw result string, which PayResult splits into
                    // status and result info.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    LogUtil.LOGE(TAG,"result["+resultStatus+"]" + ":"+resultInfo);
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        mListener.showMsg("支付成功");
                        mListener.goBack();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            mListener.showMsg("支付结果确认中");
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            mListener.showMsg("支付失败");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    public void feepayCallback(String url, JSONObject json, AjaxStatus status) {
        // Progress is hidden first on every path; when json is null only the dialog closes and no
        // message is shown.
        try {
            dialogHelper.hideProgress();
            LogUtil.LOGI(TAG, "json=" + json + ",status=" + status.getCode());
            if (json != null) {
                // A missing "success" or "msg" key throws JSONException, which lands in the catch
                // and shows the no-response message.
                if (json.getBoolean("success")) {
                    String msg = json.getString("msg");
                    mListener.showMsg(msg);
                    // On success the server's own message is shown before leaving the screen.
                    mListener.goBack();
                } else {
                    String msg = json.getString("msg");
                    if (StringUtil.isEmpty(msg)) {
                        mListener.showMsg("服务器无响应");
                    } else {
                        mListener.showMsg(msg);
                    }
                }
            }
        } catch (JSONException e) {
            LogUtil.LOGE(TAG, "registercallback.url=" + url, e);
            dialogHelper.hideProgress();
            mListener.showMsg("服务器无响应");
        }
    }
    /**
     * Unlike feepayCallback, the progress dialog stays up until the Alipay handoff or the error
     * message has been issued.
     */
    public void alipayCallback(String url, JSONObject json, AjaxStatus status) {
        try {

            LogUtil.LOGI(TAG, "json=" + json + ",status=" + status.getCode());
            if (json != null) {
                if (json.getBoolean("success")) {
                    // payId and the new remainTime come from this response and must be on the
                    // order before AlipayHander reads it.
                    order.setPayId(json.getString("payId"));
                    order.setRemainTime(json.getString("remainTime"));
                    AlipayHander alipayHander = new AlipayHander(getActivity(),mHandler,order);
                    alipayHander.post();
                    dialogHelper.hideProgress();
                } else {
                    String msg = json.getString("msg");
                    LogUtil.LOGE(TAG, "error:" + msg);
                    // Server-side errors use alertMsg here rather than the showMsg used by the
                    // other callbacks.
                    mListener.alertMsg(msg);
                    dialogHelper.hideProgress();
                }
            } else {
                dialogHelper.hideProgress();
                mListener.showMsg("服务器无响应");
            }
        } catch (JSONException e) {
            // On a JSON error only the dialog closes; no message reaches the user.
            LogUtil.LOGE(TAG, "registercallback.url=" + url, e);
            dialogHelper.hideProgress();
        }
    }

    /**
     * Requests one order by id; no phone is set, and the body uses the same jsonAlipay form as the
     * Alipay request.
     */
    public void detailQuery(String orderid){
        LogUtil.LOGI(TAG,"jsonString="+orderid);
        final OrderFeeReq ofr = new OrderFeeReq();
        ofr.setOrderid(orderid);
        dialogHelper.showProgressMsg("正在查询订单！");
        SecretReq fsr = new SecretReq(new SecretReq.SecretHandle() {
            @Override
            public void handle(boolean isSuc, String time, String secret) {

                ofr.setRandTime(time);
                ofr.setSecret(secret);
                Map<String, String> params = new HashMap<String, String>();
                params.put("jsonString", ofr.jsonAlipay());

                LogUtil.LOGI(TAG, "jsonString=" + params.get("jsonString"));
                // The response is handled by orderInfoCallback, looked up by name.
                aq.ajax(Config.getOrderInfo(), params, JSONObject.class, OrderDetailFragment.this, "orderInfoCallback");
            }
        });
        fsr.execute(aq);
    }
    public void orderInfoCallback(String url, JSONObject json, AjaxStatus status) {
        try {
            dialogHelper.hideProgress();
            LogUtil.LOGI(TAG, "json=" + json + ",status=" + status.getCode());
            if (json != null) {
                if (json.getBoolean("success")) {
                    // Each field is read with getString or getJSONArray, so one missing key
                    // throws; the catch only logs, and the views keep their previous text.
                    JSONObject jo = json.getJSONObject("orderInfo");
                    // A fresh Order replaces the field, so earlier payId values are dropped.
                    order = new Order();
                    order.setOrderId(jo.getString("orderId"));
                    order.setOrderSeq(jo.getString("orderSeq"));
                    order.setOrderTitle(jo.getString("orderTitle"));
                    order.setCreateTime(jo.getString("createTime"));
                    order.setRemainTime(jo.getString("remainTime"));
                    order.setOrderStaus(jo.getString("orderStatus"));
                    order.setTotalMoney(jo.getString("totalMoney"));
                    order.setFpPrintYn(jo.getString("fpPrintYn"));
                    order.setSportTypeName(jo.getString("sportTypeName"));
                    order.setSportTypeSmallImage(jo.getString("sportTypeSmallImage"));
                    order.setSiteTimeList(new ArrayList<String>());
                    JSONArray ja = jo.getJSONArray("siteTimeList");
                    for (int j = 0; j < ja.length(); j++) {
                        order.getSiteTimeList().add(ja.get(j).toString());
                    }
                    orderTid.setText("订单号："+order.getOrderSeq());
                    if (order.getOrderTitle() != null) {
                        // Only the text before the first space is shown, e.g. "Court A 19:00"
                        // becomes "Court".
                        String[] tt = order.getOrderTitle().split(" ");
                        orderTitle.setText(tt[0]);
                    }
                    // The status view shows the sport type name, not the order status.
                    orderStatus.setText(order.getSportTypeName());
                    createTime.setText(order.getCreateTime());
                    // The image request is skipped for an empty URL so the placeholder stays.
                    if(!StringUtil.isEmpty(order.getSportTypeSmallImage())) {
                        aq.id(R.id.listitem_img).image(order.getSportTypeSmallImage());
                    }
                    remainTime.setText("应付金额：" + order.getTotalMoney() + "元");

                    // Joins the site times with newlines and drops the trailing one: ["a","b"]
                    // gives "a\nb\n", then "a\nb"; an empty list gives "".
                    StringBuffer sb = new StringBuffer();
                    for(String i: order.getSiteTimeList()){
                        sb.append(i).append("\n");
                    }
                    if(sb.length()>0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    siteList.setText(sb.toString());

                    // The payment area appears only for an unpaid order whose remaining time is
                    // not "0"; INVISIBLE keeps its space in the layout.
                    if("未支付".equals(order.getOrderStaus())&&!"0".equals(order.getRemainTime()))
                    {
                        payLayout.setVisibility(View.VISIBLE);
                    }else{
                        payLayout.setVisibility(View.INVISIBLE);
                    }
                }else{
                    mListener.showMsg("查询订单出错！");
                }
            }
        } catch (JSONException e) {
            LogUtil.LOGE(TAG, "orderInfoCallback.url=" + url, e);
        }
    }

}
