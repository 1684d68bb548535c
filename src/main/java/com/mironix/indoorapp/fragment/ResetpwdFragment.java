/*
 * Runs the password-reset screen: the user enters a phone number, asks for a verification code,
 * then submits the phone and code to reset the password. Each button builds a small JSON string
 * and posts it through AQuery as the single form field jsonString, with a progress dialog shown
 * until the matching callback runs. The host activity must implement the listener interface;
 * onAttach stores it, and onResume, onClick and both callbacks use it to set the title or show
 * messages. onDetach clears it, so replies that arrive after detaching show nothing.
 */
package com.mironix.indoorapp.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.mironix.indoorapp.DemoApplication;
import com.mironix.indoorapp.R;
import com.mironix.indoorapp.model.UserReq;
import com.mironix.indoorapp.util.Config;
import com.mironix.indoorapp.util.DialogHelper;
import com.mironix.indoorapp.util.LogUtil;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activities that contain this fragment must implement the
 * {@link ResetpwdFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class ResetpwdFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "ResetpwdFragment";
    /**
     * Host activity, set in onAttach and cleared in onDetach; both callbacks check it for null
     * because replies can outlive the attachment.
     */
    private OnFragmentInteractionListener mListener;
    private EditText phone;
    private TextView btnCode;
    private Button btnSubmit;
    private EditText etCode;
    private AQuery aq;
    /**
     * Shown before each request and hidden as the first step of each callback, so every reply
     * path, including a JSON error, closes it.
     */
    DialogHelper dialogHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v=inflater.inflate(R.layout.fragment_resetpwd, container, false);
        phone=v.findViewById(R.id.login_tel);
        etCode=v.findViewById(R.id.reset_code);
        btnCode=v.findViewById(R.id.btn_resetpwd);
        btnSubmit=v.findViewById(R.id.btn_sumit);
        btnCode.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        dialogHelper = new DialogHelper(getActivity());
        // AQuery finds validateCallback and resetpwdCallback by the name strings passed to ajax,
        // so renaming either method or changing its (String, JSONObject, AjaxStatus) signature
        // breaks delivery of the reply.
        aq = new AQuery(v);
        DemoApplication app=(DemoApplication)getActivity().getApplication();
        // Pre-fills the phone only when the application holds a user with a non-empty phone;
        // otherwise the field keeps its layout default.
        UserReq ur=app.user();
        if(ur!=null&&!StringUtils.isEmpty(ur.getPhone()))
            phone.setText(ur.getPhone());
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Depends on onAttach having stored the listener; a host without the interface fails
        // earlier with the rethrown ClassCastException.
        mListener.title("重置密码");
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
        mListener = null;
    }

    @Override
    public void onClick(View view) {
        // The empty-phone check runs before the switch, so it blocks both the code request and the
        // reset submission.
        String tel = phone.getText().toString();
        if (StringUtils.isEmpty(tel)) {
            mListener.showMsg("电话号码不能为空！");
            return;
        }
        switch (view.getId()) {
            case R.id.btn_resetpwd:
                //发送验证码
                String data = "{\"phone\":" + JSONObject.quote(tel) + "}";
                String url = Config.getValidateCode4GM();
                dialogHelper.showProgress();
                // Only logged in query-string form; the request itself carries jsonString in the
                // params map.
                LogUtil.LOGI(TAG,"url="+url+"?jsonString="+data);
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("jsonString", data);
                aq.ajax(url, params, JSONObject.class, this, "validateCallback");
                break;
            case R.id.btn_sumit:
                //提交
                String code = etCode.getText().toString();
                // With code 1234 this gives {"phone":"13800000000","validateCode":"1234"}; the
                // code is sent as typed.
                data = "{\"phone\":" + JSONObject.quote(tel) + ",\"validateCode\":" + JSONObject.quote(code) + "}";
                url = Config.getResetPassword();
                dialogHelper.showProgress();
                LogUtil.LOGI(TAG,"url="+url);
                params = new HashMap<String, Object>();
                params.put("jsonString", data);
                aq.ajax(url, params, JSONObject.class, this, "resetpwdCallback");
                break;
            default:
                LogUtil.LOGI(TAG, "view is not bind click");
        }
    }

    public void validateCallback(String url, JSONObject json, AjaxStatus status) {
        try {
            dialogHelper.hideProgress();
            LogUtil.LOGI(TAG, "json=" + json + ",status=" + status.getCode());
            // A null json (no usable response), or a reply after the fragment was detached, only
            // closes the dialog and shows the user nothing.
            if (json != null && mListener != null) {
                // getBoolean throws JSONException if success is missing or not boolean; the catch
                // then only logs, so the user sees no message.
                if (!json.getBoolean("success")){
                    String msg = json.getString("msg");
                    mListener.showMsg(msg);
                    LogUtil.LOGE(TAG, msg);
                }else{
                    mListener.showMsg("发送成功！");
                        LogUtil.LOGI(TAG, "发送成功");
                }
            }
        } catch (JSONException e) {
            LogUtil.LOGE(TAG, "callback", e);
        }
    }

    public void resetpwdCallback(String url, JSONObject json, AjaxStatus status) {
        try {
            dialogHelper.hideProgress();
            LogUtil.LOGI(TAG, "json=" + json + ",status=" + status.getCode());
            if (json != null && mListener != null) {
                // msg is read before success is checked, so a reply without msg ends in the catch
                // even when success is true.
                String msg = json.getString("msg");
                if (!json.getBoolean("success")){
                    LogUtil.LOGE(TAG, "重置失败:"+msg);
                    mListener.showMsg(msg);
                }else{
                    mListener.showMsg("重置成功！请重新登录");
                    LogUtil.LOGI(TAG, "重置成功:" + msg);
                    // Runs only after a successful reset, after the message is shown, handing
                    // control back to the host to change the screen.
                    mListener.initFragment();
                }
            }
        } catch (JSONException e) {
            LogUtil.LOGE(TAG, "callback", e);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnFragmentInteractionListener extends OnFragmentBaseListener {
        /**
         * Called by resetpwdCallback once the server reports success.
         */
        void initFragment();
    }
}
