/*
 * Collects a phone number and password and logs the user in. onClick sends the register and reset
 * buttons straight to the host. For login it checks both fields, shows progress, and lets
 * SecretReq obtain a time and secret. Its handler puts these on a UserReq and posts it.
 * logincallback hides progress and passes the resulting UserReq to the host's login.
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
import com.mironix.indoorapp.model.UserReq;
import com.mironix.indoorapp.util.Config;
import com.mironix.indoorapp.util.DialogHelper;
import com.mironix.indoorapp.util.LogUtil;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends Fragment implements View.OnClickListener{

    private static final String TAG = "LoginFragment";
    private OnFragmentInteractionListener mListener;
    EditText loginTel;
    EditText loginPwd;
    Button loginb;
    TextView tvRegister;
    TextView tvResetpwd;
    private AQuery aq;
    DialogHelper dialogHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login, container, false);
        loginTel = (EditText) v.findViewById(R.id.login_tel);
        loginPwd = (EditText) v.findViewById(R.id.login_pwd);
        loginb = (Button) v.findViewById(R.id.btn_login);
        tvRegister = (TextView) v.findViewById(R.id.btn_register);
        tvResetpwd = (TextView) v.findViewById(R.id.btn_resetpwd);
        loginb.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvResetpwd.setOnClickListener(this);

        // Created per view, so the dialog belongs to the current activity.
        dialogHelper = new DialogHelper(getActivity());

        aq = new AQuery(v);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume so the title returns to 登录 after coming back from the register or
        // reset screens.
        mListener.title("登录");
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
        LogUtil.LOGI(TAG,"view.id="+view.getId());
        if(view.getId() == R.id.btn_register){
            mListener.registerFragment();
        }else if(view.getId() == R.id.btn_resetpwd){
            mListener.resetpwdFragment();
        }
        else if(view.getId() == R.id.btn_login){
            final String tel = loginTel.getText().toString();
            final String pwd = loginPwd.getText().toString();
            // Checked before the progress dialog opens, so an empty field shows a message without
            // leaving a dialog up.
            if(StringUtils.isEmpty(tel) || StringUtils.isEmpty(pwd)){
                mListener.showMsg("手机号码与密码不能为空！");
                return;
            }
            dialogHelper.showProgress();
            final UserReq ur = new UserReq();
            ur.setPhone(tel);
            ur.setPassword(pwd);
            // The handler runs after SecretReq finishes. The time and secret must be set before
            // jsonReq serialises the request.
            SecretReq sr = new SecretReq(new SecretReq.SecretHandle() {
                @Override
                public void handle(boolean isSuc, String time, String secret) {
                    ur.setRandTime(time);
                    ur.setSecret(secret);
                    Map<String,String> params = new HashMap<String, String>();
                    params.put("jsonString", ur.jsonReq());
                    LogUtil.LOGI(TAG,"login request sent");
                    // AQuery calls back by method name, so this string must match logincallback.
                    aq.ajax(Config.getLogin(), params, JSONObject.class, LoginFragment.this, "logincallback");
                }
            });
            sr.execute(aq);
        }
    }

    /**
     * Builds a UserReq with status 1 on success or 0 on failure and passes it to mListener.login.
     * Login is skipped when json is null, the fragment is detached or parsing throws.
     */
    public void logincallback(String url,JSONObject json,AjaxStatus status){
        try{
            // Hidden first, before any early return, so every reply closes the progress dialog.
            dialogHelper.hideProgress();
            LogUtil.LOGI(TAG,"json="+json+",status="+status.getCode());
            // A failed request, or a reply after the fragment was detached, shows no message and
            // does not call login.
            if(json == null || mListener == null)
                return;
            UserReq uu = new UserReq();
            // A missing success key throws JSONException; the catch logs it and login is not
            // called.
            if(json.getBoolean("success")) {        //登陆成功
                uu.setStatus(1);                    //正式登陆成功
                JSONObject userJson = json.getJSONObject("userInfo");
                if(userJson != null) {
                    // optString yields an empty string for missing fields, so absent user details
                    // become empty rather than null.
                    uu.setAccount(  userJson.optString("id") );
                    uu.setPhone( userJson.optString("phone") );
                    uu.setName( userJson.optString("name") );
                    uu.setImage( userJson.optString("image_url") );
                    uu.setMail( userJson.optString("mail") );
                }
            }else{
                uu.setStatus(0);
                // An absent msg comes back as an empty string from optString.
                String msg = json.optString("msg");
                if(msg != null)
                    mListener.showMsg(msg);
            }
            // Called for both outcomes; the host tells success from failure by status 1 or 0.
            mListener.login(uu);
        }catch (JSONException e){
            LogUtil.LOGE(TAG,"userinfo",e);
        }
    }

    /**
     * Adds navigation to the register and reset screens and receipt of the login result.
     */
    public interface OnFragmentInteractionListener  extends OnFragmentBaseListener{

        void registerFragment();

        void resetpwdFragment();

        void login(UserReq ur);

    }
}
