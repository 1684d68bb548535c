/*
 * Shows the signed-in user's name, phone, mail and picture, taken from the application's user
 * object, and turns taps on that screen into actions. The picture, name, order and change-password
 * taps and logout go to the host activity through OnFragmentInteractionListener, which onAttach
 * requires and onDetach clears. Tapping the fee field runs a two-step request: SecretReq first
 * supplies a time and secret, which are stored on the user object. AQuery then posts the user JSON
 * and calls back userinfoCallback, which writes the fee. The update row starts an UpdateManager
 * check.
 */
package com.mironix.indoorapp.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.mironix.indoorapp.DemoApplication;
import com.mironix.indoorapp.R;
import com.mironix.indoorapp.common.SecretReq;
import com.mironix.indoorapp.model.UserReq;
import com.mironix.indoorapp.util.Config;
import com.mironix.indoorapp.util.DialogHelper;
import com.mironix.indoorapp.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "UserInfoFragment";

    private OnFragmentInteractionListener mListener;
    /**
     * User object read from the application in onCreateView; onClick writes its time and secret
     * before each fee request, so onClick relies on onCreateView having run.
     */
    UserReq ur ;

    ImageView piciv ;
    TextView nametv ;
    TextView teltv ;
    TextView mailtv ;
    TextView feetv ;
    TextView ordertv ;
    Button quitB ;
    Button chpwdB ;
    TextView updatetv ;
    LinearLayout userLayout ;
    LinearLayout otherLayout ;
    /**
     * Bound to the inflated root view; it loads the picture and also issues the fee request, whose
     * callback it looks up on this fragment by name.
     */
    private AQuery aq;

    DialogHelper dialogHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_userinfo, container, false);
        piciv = (ImageView) v.findViewById(R.id.user_pic);
        nametv = (TextView) v.findViewById(R.id.user_name) ;
        teltv = (TextView) v.findViewById(R.id.user_phone) ;
        mailtv = (TextView) v.findViewById(R.id.user_mail) ;

        feetv = (TextView) v.findViewById(R.id.user_fee) ;
        ordertv = (TextView) v.findViewById(R.id.user_order) ;

        quitB = (Button) v.findViewById(R.id.btn_quit) ;
        chpwdB = (Button) v.findViewById(R.id.btn_chpwd) ;

        updatetv = (TextView) v.findViewById(R.id.btn_update) ;

        userLayout = (LinearLayout) v.findViewById(R.id.userLayout) ;
        otherLayout = (LinearLayout) v.findViewById(R.id.otherLayout) ;

        piciv.setOnClickListener(this);
        nametv.setOnClickListener(this);
        feetv.setOnClickListener(this);
        ordertv.setOnClickListener(this);
        quitB.setOnClickListener(this);
        chpwdB.setOnClickListener(this);
        updatetv.setOnClickListener(this);

        // The dialog helper needs the activity and AQuery needs the inflated view, so both are
        // built here, after inflation.
        dialogHelper = new DialogHelper(getActivity());
        aq = new AQuery(v);
        DemoApplication app = (DemoApplication) getActivity().getApplication() ;
        ur = app.user() ;
        nametv.setText(ur.getName());
        teltv.setText("电话号码："+ur.getPhone());
        mailtv.setText("电子邮件："+ur.getMail());
        // The picture is loaded only for a real value: null, an empty string and the literal text
        // "null" all leave the ImageView as it was inflated.
        if(ur.getImage() != null && !ur.getImage().isEmpty() && !"null".equals(ur.getImage())){
            aq.id(R.id.user_pic).image(ur.getImage());
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the host title on each resume; mListener is already assigned because onAttach runs
        // before onResume.
        mListener.title("用户信息");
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
        // onResume and onClick call mListener without a null check, so they rely on the fragment
        // being attached.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener extends OnFragmentBaseListener {
        void initFragment() ;

        void startOrder();

        void changepwdFragment();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The picture and the name share one action by falling through to initFragment.
            case R.id.user_pic:
            case R.id.user_name: {
                mListener.initFragment();
                break;
            }
            case R.id.user_fee: {
                // The progress dialog stays up until userinfoCallback hides it.
                dialogHelper.showProgress();
                SecretReq asr = new SecretReq(new SecretReq.SecretHandle() {
                    @Override
                    public void handle(boolean isSuc, String time, String secret) {
                        // The time and secret go onto the user object before jsonUserinfo is
                        // built, so the posted JSON carries them; the whole JSON is sent as one
                        // form field named jsonString.
                        ur.setRandTime(time);
                        ur.setSecret(secret);

                        String url = Config.getUserinfo();
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("jsonString", ur.jsonUserinfo());
                        LogUtil.LOGI(TAG, url + "?jsonString=" + params.get("jsonString"));

                        // AQuery finds userinfoCallback on this fragment by its name and calls it
                        // with the URL, the parsed JSONObject and the status, so renaming that
                        // method or changing its parameters breaks the link without a compile
                        // error.
                        aq.ajax(url, params, JSONObject.class, UserInfoFragment.this, "userinfoCallback");
                    }
                });
                asr.execute(aq);
                break;
            }
            case R.id.user_order: {
                mListener.startOrder();
                break;
            }
            case R.id.btn_quit: {
                // The application's quit step runs first, and only then is the host asked to reset
                // through initFragment.
                DemoApplication app = (DemoApplication) getActivity().getApplication();
                app.quit();
                mListener.initFragment();
                break;
            }
            case R.id.btn_chpwd: {
                mListener.changepwdFragment();
                break;
            }
            case R.id.btn_update: {
                UpdateManager um = new UpdateManager(getActivity());
                um.setShow(true);
                um.checkUpdate();

                break;
            }
            default: {
                LogUtil.LOGE(TAG, "not process view");
                break;
            }
        }
    }

    /**
     * Hides the progress dialog before anything else, so the dialog closes on every response,
     * including a null JSON from a failed request. A missing success, userInfo or fee key makes
     * org.json throw JSONException, which is logged and leaves the fee text unchanged.
     */
    public void userinfoCallback(String url, JSONObject json, AjaxStatus status) {
        try {
            dialogHelper.hideProgress();
            LogUtil.LOGI(TAG, "json=" + json + ",status=" + status.getCode());
            if(json != null && json.getBoolean("success")){
                JSONObject userJson = json.getJSONObject("userInfo") ;
                if(userJson != null){
                    String fee = userJson.getString("fee") ;
                    // For a fee of "12.5" the field reads 12.5 followed by the currency character.
                    feetv.setText(fee+"元");
                }
            }
        }catch (JSONException e){
            LogUtil.LOGE(TAG,"userinfo",e);
        }
    }
}
