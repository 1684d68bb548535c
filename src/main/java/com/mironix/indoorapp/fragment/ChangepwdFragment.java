/*
 * Collects the phone, the old password and the new password twice, checks them locally and posts
 * them to the change-password endpoint. The host activity, reached through mListener from
 * onAttach, shows messages and titles and switches screens. changepwdCallback receives the server
 * reply; on success it logs out through the application and asks the host to pick the next screen.
 * A progress dialog covers the time between submit and reply.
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

public class ChangepwdFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "ChangepwdFragment";

    /**
     * Set in onAttach and cleared in onDetach, so callbacks that arrive later check it for null.
     */
    private OnFragmentInteractionListener mListener;
    private EditText phone;
    private EditText oldpwd;
    private EditText loginpwd;
    private EditText confirmpwd;
    private Button btnSubmit;
    private AQuery aq;
    private DemoApplication app;
    DialogHelper dialogHelper;

    public ChangepwdFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_changepwd, container, false);
        phone = (EditText) v.findViewById(R.id.login_tel);
        oldpwd = (EditText) v.findViewById(R.id.old_pwd);
        loginpwd = (EditText) v.findViewById(R.id.login_pwd);
        confirmpwd = (EditText) v.findViewById(R.id.confirm_pwd);
        btnSubmit = (Button) v.findViewById(R.id.btn_ok);
        btnSubmit.setOnClickListener(this);
        dialogHelper = new DialogHelper(getActivity());
        aq = new AQuery(v);
        app = (DemoApplication) getActivity().getApplication();
        UserReq ur = app.user();
        // Pre-fills the phone field when a stored user with a phone is present.
        if (ur != null && !StringUtils.isEmpty(ur.getPhone())) {
            phone.setText(ur.getPhone());
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // title and showMsg come from OnFragmentBaseListener, which the interface below extends.
        mListener.title("修改密码");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast if the host activity does not implement the listener; UserActivity does
        // implement it.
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
        String tel = phone.getText().toString();
        String old = oldpwd.getText().toString();
        String pwd = loginpwd.getText().toString();
        String con = confirmpwd.getText().toString();
        // The checks run in order and stop at the first failure, so only one message shows. For
        // example, an empty old password together with mismatched new ones reports only the empty
        // old password.
        if (StringUtils.isEmpty(tel)) {
            mListener.showMsg("电话号码不能为空！");
        } else if (StringUtils.isEmpty(old)) {
            mListener.showMsg("原始密码不能为空！");
        } else if (StringUtils.isEmpty(pwd) || StringUtils.isEmpty(con)) {
            mListener.showMsg("新密码不能为空！");
        } else if (!pwd.equals(con)) {
            mListener.showMsg("新密码两次输入不一致！");
        } else {
            // Build the payload with JSONObject so that quotes in the input are escaped
            JSONObject jo = new JSONObject();
            try {
                jo.put("phone", tel);
                jo.put("oldPassword", old);
                jo.put("newPassword", pwd);
            } catch (JSONException e) {
                LogUtil.LOGE(TAG, "onClick", e);
                return;
            }
            String data = jo.toString();
            String url = Config.getChangePassword();
            dialogHelper.showProgress();
            LogUtil.LOGI(TAG, "url=" + url);
            Map<String, Object> params = new HashMap<String, Object>();
            // The JSON text travels as the single form field jsonString. Replies go to
            // changepwdCallback, which AQuery looks up by that name.
            params.put("jsonString", data);
            aq.ajax(url, params, JSONObject.class, this, "changepwdCallback");
        }
    }

    public void changepwdCallback(String url, JSONObject json, AjaxStatus status) {
        try {
            // Hiding the progress first means it closes for every reply, including a failed
            // request with null json.
            dialogHelper.hideProgress();
            LogUtil.LOGI(TAG, "json=" + json + ",status=" + status.getCode());
            if (json != null && mListener != null) {
                if (!json.getBoolean("success")) {
                    String msg = json.getString("msg");
                    mListener.showMsg(msg);
                    LogUtil.LOGE(TAG, msg);
                } else {
                    mListener.showMsg( "修改成功，请重新登录！");
                    // If the reply lacks validateCode, getString throws and the logout and screen
                    // switch below are skipped.
                    String msg = json.getString("validateCode");
                    LogUtil.LOGI(TAG, "修改成功:" + msg);
                    // quit runs before initFragment, which picks the info or login screen from
                    // app.isLogin().
                    app.quit();
                    mListener.initFragment();
                }
            }
        } catch (JSONException e) {
            LogUtil.LOGE(TAG, "callback", e);
        }
    }

    /**
     * Adds only the screen switch; the messaging methods come from the base listener.
     */
    public interface OnFragmentInteractionListener extends OnFragmentBaseListener{
        public void initFragment();
    }

}
