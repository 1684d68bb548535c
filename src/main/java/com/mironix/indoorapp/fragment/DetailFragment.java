/*
 * Shows one stadium's details and its bookable products, and hands a chosen product to the hosting
 * activity. newInstance stores the stadium id in the arguments, and onCreate reads it back.
 * onCreateView builds the list and posts the id to the detail endpoint. StadiumDetailCallback
 * parses the reply into sDetail, and updateView fills the screen and the list shared with the
 * adapter. A product click goes straight to the host when the user is logged in; otherwise login
 * opens first and onActivityResult finishes the selection using curSportPosition.
 */
package com.mironix.indoorapp.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.mironix.indoorapp.DemoApplication;
import com.mironix.indoorapp.R;
import com.mironix.indoorapp.UserActivity;
import com.mironix.indoorapp.fragment.adapter.ListViewSportAdapter;
import com.mironix.indoorapp.model.Attribute;
import com.mironix.indoorapp.model.Product;
import com.mironix.indoorapp.model.StadiumDetail;
import com.mironix.indoorapp.util.Config;
import com.mironix.indoorapp.util.LogUtil;
import com.mironix.indoorapp.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnItemClickListener because the adapter reports product clicks back to this fragment
 * through setOnItemPayClick.
 */
public class DetailFragment extends Fragment implements AdapterView.OnItemClickListener{

    private static final String TAG = LogUtil.makeLogTag(DetailFragment.class);

    /**
     * Argument key written by newInstance and read in onCreate; both must use the same key.
     */
    private static final String ARG_STADIUMID = "stadiumid";
    /**
     * Stays null when the fragment was built without arguments; string concatenation then sends
     * the literal text null as the id.
     */
    private String mStadiumid;
    private OnFragmentInteractionListener mListener;
    /**
     * Root of the inflated layout; updateView casts it to ScrollView, so the layout root must be a
     * ScrollView.
     */
    private View v;
    private AQuery aq;

    private ListView sports;
    private ListViewSportAdapter adapter;
    /**
     * The list instance given to the adapter; updateView clears and refills this same object
     * rather than assigning a new list.
     */
    private List<Product> slist = new ArrayList<Product>();

    /**
     * Null until a detail reply parses far enough to create it; updateView assumes it is set.
     */
    private StadiumDetail sDetail;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @param id stadium id
     * @return A new instance of fragment DetailFragment.
     */
    public static DetailFragment newInstance(String id) {
        // The id travels in the arguments Bundle, which the framework restores when it recreates
        // the fragment.
        DetailFragment fragment = new DetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_STADIUMID, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mStadiumid keeps its default of null.
        if (getArguments() != null) {
            mStadiumid = getArguments().getString(ARG_STADIUMID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_detail, container, false);
        aq = new AQuery(v);
        sports = (ListView) v.findViewById(R.id.sports);
        // The adapter starts over the empty slist and shows products only after updateView fills
        // it.
        adapter = new ListViewSportAdapter(getActivity(),slist);
        adapter.setOnItemPayClick(this);
        sports.setAdapter(adapter);
        //sports详细
        String url = Config.getStadiumDetail();
        // For id 42 the body is {"sportSiteId":"42"}, sent below as the single form field
        // jsonString.
        String jsonParam = "{\"sportSiteId\":\""+mStadiumid+"\"}";
        LogUtil.LOGI(TAG,"onStart>url="+url+jsonParam);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("jsonString",jsonParam);
        // AQuery calls back a method on this object by name, so renaming StadiumDetailCallback
        // means changing this string as well.
        aq.ajax(url,params,JSONObject.class,this, "StadiumDetailCallback");

        return v;
    }

    public void StadiumDetailCallback(String url, JSONObject json, AjaxStatus status)
    {
        try {
            LogUtil.LOGI(TAG, "json=" + json + ",status=" + status.getCode());
            // A null json means the request failed or its body was not JSON; nothing is updated
            // then, nor once the fragment has left the screen: detached, mListener is null, and
            // kept in the back stack behind a product, it would retitle that screen.
            if (json != null && isAdded()) {
                // A missing success key throws JSONException, which is logged by the catch below
                // and leaves the screen unchanged.
                boolean ok = json.getBoolean("success");
                if(!ok){
                    LogUtil.LOGE(TAG, "查询失败！");
                }else{
                    JSONObject jo = json.getJSONObject("sportSiteInfo");
                    if (jo == null) {
                        LogUtil.LOGE(TAG, "数据失败！");
                    }else {
                        //stadium
                        sDetail = new StadiumDetail(mStadiumid, jo.getString("name"));
                        sDetail.setSummary(jo.getString("summary"));
                        sDetail.setBus_road(jo.getString("bus_road"));
                        sDetail.setImgUrl(jo.optString("logo_url"));
                        sDetail.setPhone(jo.optString("phone"));
                        sDetail.setArea_code(jo.getString("area_code"));
                        sDetail.setArea_name(jo.getString("area_name"));
                        sDetail.setOpen_time(jo.getString("open_time"));
                        sDetail.setClose_time(jo.getString("close_time"));
                        sDetail.setAddress(jo.getString("address"));
                        sDetail.setScore(jo.getString("score"));
                        //pms
                        JSONArray pmsJa = jo.getJSONArray("pms");
                        if (pmsJa != null && pmsJa.length()>0) {
                            sDetail.setPms(pmsJa.getString(0));
                        }
                        //stadium attributes
                        JSONArray ja = jo.getJSONArray("attributes");
                        if (ja != null) {
                            sDetail.setAttributes(new ArrayList<Attribute>());
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject josub = (JSONObject) ja.get(i);
                                Attribute att = new Attribute();
                                att.setAttr_name(josub.getString("attr_name"));
                                att.setAttr_value(josub.getString("attr_value"));
                                sDetail.getAttributes().add(att);
                            }
                        }
                        //products
                        ja = jo.getJSONArray("productTypes");
                        if (ja != null) {
                            sDetail.setProductTypes(new ArrayList<Product>());
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jo1 = (JSONObject) ja.get(i);
                                Product p = new Product();
                                // The product is added before its fields are read; if a later
                                // getString throws, control jumps to the catch and updateView is
                                // never reached.
                                sDetail.getProductTypes().add(p);
                                p.setId(jo1.getString("id"));
                                p.setName(jo1.getString("name"));
                                p.setSimage_url(jo1.getString("simage_url"));
                                p.setCode(jo1.getString("code"));
                                JSONArray jasub = jo1.getJSONArray("attributes");
                                if (jasub != null) {
                                    p.setAttributes(new ArrayList<Attribute>());
                                    for (int j = 0; j < jasub.length(); j++) {
                                        JSONObject josub = (JSONObject) jasub.get(j);
                                        Attribute att = new Attribute();
                                        att.setAttr_name(josub.getString("attr_name"));
                                        att.setAttr_value(josub.getString("attr_value"));
                                        p.getAttributes().add(att);
                                    }
                                }
                            }
                            //update View
                            updateView();
                        }
                    }
                }
            }
        }catch (JSONException e){
            // Any parse failure ends here; fields already set on sDetail stay set, but the views
            // are not refreshed.
            LogUtil.LOGE(TAG, "callback", e);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the listener fails at attach time with a descriptive
            // ClassCastException.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that late callbacks do not reach a detached host; onItemClick checks it and
        // StadiumDetailCallback checks isAdded.
        mListener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (mListener != null) {
            LogUtil.LOGI(TAG, "onItemClick=" + position);
            // Guards against a position beyond the current list, for example a click on a stale
            // row after the list shrank.
            if (slist != null && position < slist.size()) {
                DemoApplication app = (DemoApplication) getActivity().getApplication();
                // Login state comes from the application object, so this assumes the app's
                // Application class is DemoApplication.
                if (app.isLogin()) {
                    mListener.onSelectSport(slist.get(position));
                } else {
                    // not logged in: open login first, continue in onActivityResult
                    Intent userAction = new Intent(getActivity(), UserActivity.class);
                    userAction.putExtra("autoColse",1);
                    // Request code 1. The clicked position is stored in curSportPosition so the
                    // selection can go on after login.
                    startActivityForResult(userAction,1);
                    curSportPosition = position;
                }
            } else
                LogUtil.LOGE(TAG, "item in not find=" + position);
        }
    }

    /**
     * Defaults to 0 and has meaning only after onItemClick has started the login screen.
     */
    private int curSportPosition;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.LOGI(TAG, "resultCode=" + resultCode);
        // Only resultCode is tested, and it must be the literal 1, not Activity.RESULT_OK (-1);
        // requestCode is not checked.
        if (resultCode == 1) {
            mListener.onSelectSport(slist.get(curSportPosition));
        }
    }


    /**
     * Called only from StadiumDetailCallback after isAdded passed, so mListener and sDetail are
     * non-null here.
     */
    private void updateView(){
        //update navi title
        mListener.title(sDetail.getName());

        // Each aq.id(...) call selects a view by id and sets its text. The bus route, PM and phone
        // rows are hidden with GONE when empty; a PM value of 35 shows as PM2.5-35.
        aq.id(R.id.score).text(sDetail.getScore());
        //营业时间
        StringBuilder sb = new StringBuilder();
        // Opening hours 09:00 and 22:00 render as 09:00至22:00.
        sb.append(sDetail.getOpen_time());
        sb.append("至").append(sDetail.getClose_time());
        aq.id(R.id.worktime).text(sb.toString());
        //地址
        aq.id(R.id.address).text(sDetail.getAddress());
        //公交
        if(StringUtil.isEmpty(sDetail.getBus_road()))
            aq.id(R.id.busroad).visibility(View.GONE);
        else
            aq.id(R.id.busroad).text(sDetail.getBus_road());
        //pms
        if(StringUtil.isEmpty(sDetail.getPms()))
            aq.id(R.id.pms).visibility(View.GONE);
        else
            aq.id(R.id.pms).text("PM2.5-".concat(sDetail.getPms()));
        //phone
        if(StringUtil.isEmpty(sDetail.getPhone()))
            aq.id(R.id.phone).visibility(View.GONE);

        else
            aq.id(R.id.phone).text(sDetail.getPhone());
        //场馆logo
        aq.id(R.id.image_header).image(sDetail.getImgUrl(), true, true, 0, 0, null, AQuery.FADE_IN);

        // An empty productTypes reply keeps the previously shown products instead of clearing the
        // list.
        if(sDetail.getProductTypes().size() > 0) {
            slist.clear();
            slist.addAll(sDetail.getProductTypes());
        }
        // Must follow any change to slist so the ListView redraws from the updated list.
        adapter.notifyDataSetChanged();
        //ScrollView
        ((ScrollView)v).smoothScrollTo(0, 0);

    }

    /**
     * Adds product selection to the base title and message callbacks.
     */
    public interface OnFragmentInteractionListener extends OnFragmentBaseListener {
        void onSelectSport(Product p);
    }
}
