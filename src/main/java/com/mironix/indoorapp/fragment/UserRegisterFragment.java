/*
 * Collects a phone number, mail, verification code and a password typed twice, and runs two server
 * flows. The code button checks only that a phone number is present, gets a time and secret from
 * SecretReq, and posts them with the phone to the validate-code URL. The register button checks
 * every required field, gets a fresh time and secret, puts them with the form into a UserReq and
 * posts jsonRegist. AQuery calls validatecallback or registercallback by name, and the results
 * reach the host through OnFragmentInteractionListener.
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
import com.mironix.indoorapp.R;
import com.mironix.indoorapp.common.SecretReq;
import com.mironix.indoorapp.model.RespResult;
import com.mironix.indoorapp.model.UserReq;
import com.mironix.indoorapp.util.Config;
import com.mironix.indoorapp.util.DialogHelper;
import com.mironix.indoorapp.util.LogUtil;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegisterFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "UserRegisterFragment";

    private OnFragmentInteractionListener mListener;
    EditText loginTel ;
    EditText loginMail ;
    EditText loginPwd ;
    EditText loginVal ;
    EditText confirmPwd ;
    Button registerb ;
    TextView validb ;
    private AQuery aq;

    DialogHelper dialogHelper;

    public UserRegisterFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_userregister, container, false);
        loginTel = (EditText) v.findViewById(R.id.login_tel) ;
        loginMail = (EditText) v.findViewById(R.id.login_mail) ;
        loginVal = (EditText) v.findViewById(R.id.login_valid) ;
        loginPwd = (EditText) v.findViewById(R.id.login_pwd) ;
        confirmPwd = (EditText) v.findViewById(R.id.confirm_pwd) ;

        validb = (TextView) v.findViewById(R.id.btn_valid) ;
        registerb = (Button) v.findViewById(R.id.btn_register) ;

        validb.setOnClickListener(this);
        registerb.setOnClickListener(this);

        // Built after inflation because AQuery binds to the view and the dialog helper to the
        // activity.
        dialogHelper = new DialogHelper(getActivity());
        aq = new AQuery(v);

        return v;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Sets the host title on each resume; onAttach has assigned mListener by this point.
        mListener.title("注册");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails if the host does not implement the listener; rethrowing with the
            // host's name points the failure at the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Both callbacks test mListener for null, so a response that arrives after detaching
        // closes the dialog but shows nothing.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener extends OnFragmentBaseListener {

        void initFragment();

        void showMsg(String msg) ;
    }

    @Override
    public void onClick(View view) {
        // Both buttons share this listener, so the view id picks the flow; any other id does
        // nothing.
        if(R.id.btn_register == view.getId()){
            String tel = loginTel.getText().toString() ;
            String mail = loginMail.getText().toString() ;
            String val = loginVal.getText().toString() ;
            String pwd = loginPwd.getText().toString() ;
            String con = confirmPwd.getText().toString() ;

            // The checks run in order and stop at the first failure, which shows one message and
            // sends nothing; mail is not checked and may be empty. Example: with phone, code and
            // both passwords filled but pwd "abc" and con "abd", every empty check passes and the
            // flow stops at the mismatch message.
            if(StringUtils.isEmpty(tel)){
                mListener.showMsg("电话号码不能为空！");
            }else if(StringUtils.isEmpty(val)){
                mListener.showMsg("验证码还没有输入！");
            }else if(StringUtils.isEmpty(pwd) || StringUtils.isEmpty(con)){
                mListener.showMsg("密码不能为空！");
            }else if(!pwd.equals(con)) {
                mListener.showMsg("两次输入的密码不一致！");
            }else {
                // From here the dialog stays up until registercallback hides it.
                dialogHelper.showProgress();
                // Declared final so the anonymous handler can set the time and secret once
                // SecretReq hands them over.
                final UserReq ur = new UserReq();
                ur.setPhone(tel);
                ur.setMail(mail);
                ur.setPassword(pwd);
                ur.setValid(val);

                SecretReq sr = new SecretReq(new SecretReq.SecretHandle() {
                    @Override
                    public void handle(boolean isSuc, String time, String secret) {
                        ur.setRandTime(time);
                        ur.setSecret(secret);

                        Map<String, String> params = new HashMap<String, String>();
                        // jsonRegist is built after the time and secret are set, so the posted
                        // JSON includes them.
                        params.put("jsonString", ur.jsonRegist());
                        // The request body carries the password, so it is not logged
                        LogUtil.LOGI(TAG, "register request sent");
                        // AQuery calls registercallback on this fragment by its name with the URL,
                        // the parsed JSONObject and the status; renaming that method or changing
                        // its parameters breaks the link without a compile error.
                        aq.ajax(Config.getRegister(), params, JSONObject.class, UserRegisterFragment.this, "registercallback");
                    }
                });
                sr.execute(aq);
            }
        }else if(R.id.btn_valid == view.getId()){
            // Declared final so the anonymous handler below can read it.
            final String tel = loginTel.getText().toString() ;
            if(StringUtils.isEmpty(tel)){
                mListener.showMsg("电话号码不能为空！");
            }else {
                dialogHelper.showProgress();
                SecretReq sr = new SecretReq(new SecretReq.SecretHandle() {
                    @Override
                    public void handle(boolean isSuc, String time, String secret) {
                        // Unlike registration, no UserReq is used here: the phone, time and secret
                        // are joined directly into a JSON-style string.
                        String json = "{'phone':'"+tel+"','randTime':'"+time+"','secret':'"+secret+"'}" ;
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("jsonString", json);
                        LogUtil.LOGI(TAG, "jsonString=" + params.get("jsonString"));
                        aq.ajax(Config.getValidateCode(), params, JSONObject.class, UserRegisterFragment.this, "validatecallback");
                    }
                });
                sr.execute(aq);
            }
        }
    }

    /**
     * Only a failed request produces a message, taken from the server's msg field. A success, a
     * null response or a detached fragment just closes the dialog, and any exception, such as one
     * for a missing key, is caught and logged.
     */
    public void validatecallback(String url, JSONObject json, AjaxStatus status){
        try {
            dialogHelper.hideProgress();
            LogUtil.LOGI(TAG, "json=" + json + ",status=" + status.getCode());
            if(json != null && mListener != null){
                if(!json.getBoolean("success")){
                    String msg = json.getString("msg") ;
                    LogUtil.LOGE(TAG, "error:"+msg);
                    mListener.showMsg(msg);
                }
            }
        }catch (Exception e){
            LogUtil.LOGE(TAG, "registercallback.url=" + url, e);
        }
    }
    /**
     * On success the host goes back to its first fragment. On failure the server's "msg" is shown.
     * A null response, or one after the fragment was detached, only closes the progress dialog.
     */
    public void registercallback(String url, JSONObject json, AjaxStatus status){
        try {
            // Hiding the dialog first closes it on every response, even when the JSON is null or
            // parsing throws later.
            dialogHelper.hideProgress();
            LogUtil.LOGI(TAG, "json=" + json + ",status=" + status.getCode());
            if(json != null && mListener != null){
                if(json.getBoolean("success")){
                    RespResult rr = new RespResult() ;
                    rr.setMsg(json.getString("success"));
                    mListener.initFragment() ;
                }else{
                    String msg = json.getString("msg") ;
                    LogUtil.LOGE(TAG, "error:"+msg);
                    mListener.showMsg(msg);
                }
            }
        }catch (JSONException e){
            LogUtil.LOGE(TAG, "registercallback.url=" + url, e);
        }
    }
}
