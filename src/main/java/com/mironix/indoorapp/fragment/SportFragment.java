/*
 * Shows one venue's bookable places as a grid of hour cells for a chosen day, lets the user pick
 * up to four cells and submits them as an order. initQuery posts the venue, sport and day to the
 * server; StadiumPlaceCallback parses the opening hours, per-day remains and per-place hour units,
 * and notifyViewChanged builds the day buttons and redraws the grid. Tapping a cell adds or
 * removes a tagged TextView in the result strip, and those children are the only record of the
 * selection that onClick later reads. The host activity must implement
 * OnFragmentInteractionListener, which receives titles, messages and the finished Order.
 */
package com.mironix.indoorapp.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.mironix.indoorapp.DemoApplication;
import com.mironix.indoorapp.R;
import com.mironix.indoorapp.common.SecretReq;
import com.mironix.indoorapp.model.Order;
import com.mironix.indoorapp.model.Place;
import com.mironix.indoorapp.model.PlaceUnit;
import com.mironix.indoorapp.model.Remain;
import com.mironix.indoorapp.model.SportTime;
import com.mironix.indoorapp.model.SubmitOrderReq;
import com.mironix.indoorapp.model.UserReq;
import com.mironix.indoorapp.util.Config;
import com.mironix.indoorapp.util.DateUtil;
import com.mironix.indoorapp.util.DialogHelper;
import com.mironix.indoorapp.util.LogUtil;
import com.mironix.indoorapp.util.StringUtil;
import com.mironix.indoorapp.util.UiHelper;
import com.mironix.indoorapp.widget.SportAdapter;
import com.mironix.indoorapp.widget.SyncHorizontalScrollView;
import com.ta.utdid2.android.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SportFragment extends Fragment  implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private static final String TAG = "SportFragment";
	private final int MP = RelativeLayout.LayoutParams.MATCH_PARENT;
	private final int WC = RelativeLayout.LayoutParams.WRAP_CONTENT;

	public static final String ARG_STADIUMID = "stadiumid";
	public static final String ARG_SPORTID = "sportid";
	public static final String ARG_SPORTNAME = "sportname";

	private String mStadiumid;
	private String mSportid;
	private String mSportName;

	private int startTime;	//早班开始时间-小时
	private int endTime;	//晚班结束时间-小时
	private Date curDay;	//当前查询的日期
	/**
	 * One entry per date key in the server's remains object; it drives the day buttons built by
	 * makeSportDaylist.
	 */
	private List<Remain> remains = new ArrayList<Remain>();
	/**
	 * Rebuilt on every response; each place holds one PlaceUnit per hour from startTime up to
	 * endTime minus one.
	 */
	private List<Place> places = new ArrayList<Place>();


	private OnFragmentInteractionListener mListener;
	private SportAdapter adapter;
	private AQuery aq;
	private RadioGroup dateIndex;
	private UiHelper uiHelper;
	private List<SportTime> sportTimes = new ArrayList<SportTime>();
	private RelativeLayout resultLayer;
	Drawable selected;
	Drawable tableSelected;
	Drawable tableEnable;
	DialogHelper dialogHelper;

	private LinearLayout result;
	private Button submit;

	private TextView rule;
	private LinearLayout place;
	private LinearLayout tableHead;
	private HorizontalScrollView tableHeadScroll;
	private TableLayout table;
	private SyncHorizontalScrollView tableScroll;

	/**
	 * curDay defaults to now only when still unset, so a day already chosen on this instance is
	 * kept.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		uiHelper = new UiHelper(getActivity());
		dialogHelper = new DialogHelper(getActivity());

		if (getArguments() != null) {
			mStadiumid = getArguments().getString(ARG_STADIUMID);
			mSportid = getArguments().getString(ARG_SPORTID);
			mSportName = getArguments().getString(ARG_SPORTNAME);
		}

		selected = getResources().getDrawable(R.drawable.shape_orderitem);
		tableSelected = getResources().getDrawable(R.drawable.shape_table_selected);
		tableEnable = getResources().getDrawable(R.drawable.shape_table);
		if (curDay == null) {
			curDay = new Date();
		}
	}

	/**
	 * Every resume drops the current selection and grid and queries curDay again, so picks made
	 * before pausing are lost.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (!StringUtils.isEmpty(mSportName)) {
			mListener.title(mSportName);
		}

		resultLayer.setVisibility(View.GONE);
		result.removeAllViews();
		tableHead.removeAllViews();
		place.removeAllViews();
		table.removeAllViews();
		initQuery(curDay);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_sport, container, false);
		aq = new AQuery(v);
		dateIndex = (RadioGroup) v.findViewById(R.id.dateindex);

		place = (LinearLayout) v.findViewById(R.id.place);
		table = (TableLayout) v.findViewById(R.id.table);
		tableHead = (LinearLayout) v.findViewById(R.id.tableHead);
		tableScroll = (SyncHorizontalScrollView) v.findViewById(R.id.tableScroll);
		tableHeadScroll = (HorizontalScrollView) v.findViewById(R.id.tableHeadScroll);

		resultLayer = (RelativeLayout) v.findViewById(R.id.resultLayout);
		result  = (LinearLayout) v.findViewById(R.id.result);

		rule = (TextView) v.findViewById(R.id.rule);
		submit = (Button) v.findViewById(R.id.mysubmit);

		tableScroll.setScrollView(tableHead);	/** 设置scrollView联动 */
		// Consuming every touch stops the user from scrolling the header row directly.
		tableHeadScroll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// set listeners
		dateIndex.setOnCheckedChangeListener(this);
		adapter = new SportAdapter(getActivity(), sportTimes);
		submit.setOnClickListener(this);

		adapter.notifyDataSetChanged();

		initQuery(new Date());
		return v;
	}

	/**
	 * The query is a single form field, jsonString, holding hand-built JSON; AQuery calls
	 * StadiumPlaceCallback on this fragment by name when the reply arrives. Any exception is only
	 * logged, leaving the grid empty.
	 */
	public void initQuery(Date selDay) {
		try {
			String url = Config.getStadiumPlace();
			String json = "{\"sportSiteId\":\""+mStadiumid+"\",\"sportTypeId\":\""+mSportid+"\",\"selectDate\":\""+ DateUtil.formatDay(selDay) +"\"}";

			LogUtil.LOGI(TAG, "url="+url+"?jsonString="+json);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("jsonString", json);
			aq.ajax(url,params,JSONObject.class,this,"StadiumPlaceCallback");

		} catch (Exception e) {
			LogUtil.LOGE(TAG, "onResume", e);
		}
	}

   /**
    * Fails fast when the host does not implement the listener, because later code calls mListener
    * without checks.
    */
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

   /**
    * A null json, as on a network failure, changes nothing. The lists are cleared before parsing,
    * so a missing required key throws after clearing, is logged, and leaves the lists partly
    * filled and the grid not redrawn.
    */
   public void StadiumPlaceCallback(String url, JSONObject json, AjaxStatus status) {
	   try {
		   LogUtil.LOGI(TAG, "json="+ json  + ",status=" + status.getCode());
		   if (json != null) {

			   remains.clear();
			   places.clear();

			   startTime = json.getInt("startTime");
			   endTime = json.getInt("endTime");

			   // The server's selectDate replaces curDay, so the later order uses the day the
			   // server answered for.
			   curDay = DateUtil.toSimpleDay(json.optString("selectDate"));

			   // 解析 remains
			   JSONObject rem = json.getJSONObject("remains");
			   // JSON key order is not relied on; makeSportDaylist sorts the remains first.
			   Iterator it = rem.keys();
			   while (it.hasNext()) {
				   Remain item = new Remain();
				   item.setKey(it.next().toString());
				   item.setRest(rem.getInt(item.getKey()));
				   remains.add(item);
			   }

			   // 解析 places
			   JSONArray pla = json.getJSONArray("places");
			   for (int i = 0; i < pla.length(); i++) {
				   JSONObject jo = pla.getJSONObject(i);
				   Place item = new Place();
				   item.setId(jo.getString("id"));
				   item.setName(jo.getString("name"));
				   item.setOpen_time(jo.getString("open_time"));
				   item.setClose_time(jo.getString("close_time"));
					item.setUnitSize(jo.getInt("unitSize"));
					item.setStatus(jo.getString("status"));
					item.setPrice(jo.getString("price"));

				   item.setList(new ArrayList<PlaceUnit>());

					// 解析 unitStatus
					JSONObject unit = jo.optJSONObject("unitStatus");
					// Without unitStatus or a place price every hour is disabled. For example
					// startTime 8 and endTime 22 give 14 units, 8-9 through 21-22, with ids such
					// as "placeId-8".
					if (unit == null || StringUtil.isEmpty(item.getPrice())) {
						for (int j = startTime; j < endTime; j++) {
							PlaceUnit pu = new PlaceUnit(item.getId(), j);
							pu.setId(item.getId()+"-"+j);
							pu.setPlace(item.getName());
							pu.setStart(""+j);
							pu.setStop(""+(j+1));
							pu.setStatus("disabled");

							item.getList().add(pu);
						}
					} else {
						for (int j = startTime; j < endTime; j++) {
							PlaceUnit pu = new PlaceUnit(item.getId(), j);
							pu.setPlace(item.getName());
							pu.setStart(""+j);
							pu.setStop(""+(j+1));
							// Hour entries are keyed by the start hour as text, for example "9".
							JSONObject us = unit.optJSONObject(pu.getStart());
							if (us == null) {
								// No entry for the hour falls back to the place price when the
								// place status is "1". A unit's status holds either a price string
								// or a state word such as "disabled", and selected cells later
								// parse it as a number.
								if ("1".equals(item.getStatus())) {
									pu.setStatus(item.getPrice());
								} else {
									pu.setStatus("disabled");
								}
							} else {
								String ss = us.optString("status");
								if (!StringUtils.isEmpty(ss)) {
									pu.setStatus(ss);
								} else {
									String p = us.optString("price");
									// Android's optString returns the text "null" for a JSON null
									// value, so a null price disables the cell.
									if ("null".equals(p)) {
										pu.setStatus("disabled");
									} else {
										pu.setStatus(p);
									}
								}
							}

							item.getList().add(pu);
						}
					}

				   places.add(item);
			   }

			   notifyViewChanged();
		   }
	   } catch (JSONException e) {
		   LogUtil.LOGE(TAG, "callback", e);
	   }
	}

	/**
	 * The progress dialog is hidden first so it closes on every outcome, including a detached
	 * fragment.
	 */
	public void submitcallback(String url, JSONObject json, AjaxStatus status) {
		try {
			dialogHelper.hideProgress();
			LogUtil.LOGI(TAG, "json="+ json  + ",status=" + status.getCode());
			// A reply that comes after the fragment was detached is dropped.
			if (mListener == null) {
				return;
			}
			if (json == null) {

				mListener.showMsg("请求失败，请重试！");

			} else if (!json.getBoolean("success")) {

				mListener.showMsg("订购失败，请重试！");

			} else {

				JSONObject order = json.getJSONObject("orderInfo");
				if (order == null) {

					mListener.showMsg("订单为空，请重新购买！");

				} else {

					Order o = new Order();
					o.setOrderId(order.getString("orderId"));
					o.setOrderSeq(order.getString("orderSeq"));
					o.setOrderStaus(order.getString("orderStatus"));
					o.setTotalMoney(order.getString("totalMoney"));
					o.setFpPrintYn(order.getString("fpPrintYn"));
					// Each siteTimeList entry is stored as its string form.
					JSONArray stl = order.optJSONArray("siteTimeList");

					o.setSiteTimeList(new ArrayList<String>());
					for (int i = 0; i < stl.length(); i++) {
						o.getSiteTimeList().add(stl.get(i).toString());
					}

					//保存支付信息，并页面跳转。
					mListener.onReservation(o);

				}

			}
		} catch (JSONException e) {
			LogUtil.LOGE(TAG, "callback", e);
		}
	}

	/**
	 * Day buttons are built before the grid is drawn.
	 */
	private void notifyViewChanged() {
		makeSportDaylist();
		makePlaceStatus();
	}

	/**
	 * The checked id is used as a child position, and the button's tag supplies the Date to query.
	 * Checking the first button inside makeSportDaylist also arrives here, which clears the views
	 * and queries that day again.
	 */
	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int i) {
		LogUtil.LOGI(TAG, "onCheckedChanged=" + i);
		View v = radioGroup.getChildAt(i);
		if (v != null) {
			curDay = (Date) v.getTag();
			resultLayer.setVisibility(View.GONE);
			result.removeAllViews();
			tableHead.removeAllViews();
			place.removeAllViews();
			table.removeAllViews();
			initQuery(curDay);
		}
	}

	/**
	 * The selected cells are read back from the result strip's child tags, and their status
	 * strings are summed as prices.
	 */
	@Override
	public void onClick(View view) {
		int size = result.getChildCount();
		if (size <= 0) {

			mListener.showMsg("没有选择，不能提交！");

		} else {

			DemoApplication app = (DemoApplication) getActivity().getApplication();

			final UserReq ur = app.user();
			final SubmitOrderReq sor = new SubmitOrderReq();
			sor.setPhone(ur.getPhone());

			float price = 0f;
			sor.setSportPlaceTimeList(new ArrayList<PlaceUnit>());
			for (int i = 0; i < size; i++) {
				TextView tv = (TextView) result.getChildAt(i);
				PlaceUnit pp = (PlaceUnit) tv.getTag();
				price += Float.parseFloat(pp.getStatus());

				PlaceUnit or = new PlaceUnit();
				// The place id is the text before the first '-' of the unit id, so a unit "12-9"
				// books place "12".
				or.setPlace(pp.getId().split("-")[0]);
				String curDays = DateUtil.formatDay(curDay) + " ";

				// Start and stop are sent as the queried day, a space and the hour formatted by
				// DateUtil.toHour.
				or.setStart(curDays + DateUtil.toHour(Integer.parseInt(pp.getStart())));
				or.setStop(curDays + DateUtil.toHour(Integer.parseInt(pp.getStop())));

				sor.getSportPlaceTimeList().add(or);
			}
			// The pay field is the float's default text form, for example 30 plus 40 gives "70.0".
			sor.setPay(""+price);

			// start submit order to server
			dialogHelper.showProgress();

			// The order is posted only after SecretReq returns a time and secret. If that fails,
			// nothing is sent, the progress dialog is closed and the request counts as failed.
			SecretReq sr = new SecretReq(new SecretReq.SecretHandle() {
				@Override
				public void handle(boolean isSuc, String time, String secret) {
					if (!isSuc) {
						LogUtil.LOGE(TAG, "randTime fail");
						dialogHelper.hideProgress();
						mListener.showMsg("请求失败，请重试！");
					} else {
						sor.setRandTime(time);
						sor.setSecret(secret);

						//提交订单
						Map<String, String> params = new HashMap<String, String>();
						params.put("jsonString", sor.jsonReq());

						// the request body carries the secret, so it is not logged
						LogUtil.LOGI(TAG, "submit order, items=" + sor.getSportPlaceTimeList().size());
						aq.ajax(Config.getSubmitOrder(), params, JSONObject.class, SportFragment.this, "submitcallback");
					}
				}
			});
			sr.execute(aq);
		}
	}

	/**
	 * Buttons are built only while the group is empty, so later responses keep the first day list.
	 * Margins are given in raw pixels.
	 */
	private void makeSportDaylist() {
		if (dateIndex.getChildCount() <= 0) {
			uiHelper.sort(remains);

			for (int i = 0; i < remains.size(); i++) {
				Remain item = remains.get(i);
				Date d = DateUtil.toSimpleDay(item.getKey());
				String dayname = DateUtil.toWeek(d);
				RadioButton rb = uiHelper.sportDay(dayname, d, i);

				RadioGroup.LayoutParams margin = new RadioGroup.LayoutParams(WC, WC);
				margin.setMargins(4, 1, 4, 1);
				dateIndex.addView(rb, margin);

				// Checking the first day triggers onCheckedChanged, which loads that day.
				if (i == 0) {
					dateIndex.check(rb.getId());
				}
			}
		}
	}

	/**
	 * Toggles a cell using the selected flag on its PlaceUnit: a checked cell is matched by id in
	 * the result strip and removed, and any other cell is added while fewer than four are chosen.
	 */
	private View.OnClickListener tableListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			PlaceUnit pu = (PlaceUnit) view.getTag();
			String checked = pu.getSelected();

			LogUtil.LOGI(TAG, "id="+pu.getId()+",status="+pu.getStatus()+",checked="+checked);

			int size = result.getChildCount();
			if ("checked".equals(checked)) {
				for (int i = 0; i < size; i++) {
					TextView tv = (TextView) result.getChildAt(i);
					PlaceUnit pp = (PlaceUnit) tv.getTag();
					if (pu.getId().equals(pp.getId()) ) {
						result.removeView(tv);

						pu.setSelected("enable");
						view.setBackground(tableEnable);
						break;
					}
				}
			} else {
				if (size < 4) {
					if (resultLayer.getVisibility() == View.GONE) {
						resultLayer.setVisibility(View.VISIBLE);
					}

					// Each chip takes a quarter of the strip; before the strip is laid out its
					// width is 0, so the width comes from the rule text's measured width minus
					// 6dp.
					int width = result.getWidth()/4;
					int padsize = 1;

					if (width < 1) {
						int mWidth = rule.getMeasuredWidth();
						width = (mWidth - uiHelper.dip2px(6))/4;
					}

					TextView dd = uiHelper.order(pu.getPlace(), pu.getStart(), pu.getStop());
					dd.setWidth(width);
					LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(WC, MP);
					margin.setMargins(padsize, padsize, padsize, padsize);
					result.addView(dd, margin);
					// The tag links the chip back to the same PlaceUnit, which lets a second tap
					// find and remove it and lets onClick read it.
					dd.setTag(pu);

					pu.setSelected("checked");
					view.setBackground(tableSelected);

				} else {

					mListener.showMsg("只能选择4个场地");

				}
			}

			// The total is recomputed from scratch after every tap; an empty strip hides the
			// result layer. For example 30 and 45.5 are shown as "75.50".
			float price = 0f;
			size = result.getChildCount();
			if (size == 0) {
				resultLayer.setVisibility(View.GONE);
			}
			for (int i = 0; i < size; i++) {
				TextView tv = (TextView) result.getChildAt(i);
				PlaceUnit pp = (PlaceUnit) tv.getTag();
				price += Float.parseFloat(pp.getStatus());
			}
			DecimalFormat decimalFormat=new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
			String p = decimalFormat.format(price);//format 返回的是字符串
			submit.setText("提  交(共" + p + "元)");
		}
	};

	/**
	 * Redraws the whole grid from places. Header labels run from startTime to endTime inclusive,
	 * one per hour boundary, so 8 to 22 gives 15 labels above 14 cells per row.
	 */
	private void makePlaceStatus() {
		if (table != null && tableHead != null && place != null) {
			tableHead.removeAllViews();
			place.removeAllViews();
			table.removeAllViews();

			for (int i = startTime; i <= endTime; i++) {
				tableHead.addView(uiHelper.tableHead(i + ":00"));
			}

			for (Place p : places) {
				TextView tv = uiHelper.tableLeft(p.getName());
				int padsize = uiHelper.dip2px(1);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MP, WC);
				params.setMargins(padsize, padsize, padsize, padsize);
				place.addView(tv, params);

				// Each place gets a name label in the left column and a matching table row of hour
				// cells in the same order, keeping both columns aligned.
				TableRow tablerow = new TableRow(getActivity());
				Date nowDay = new Date();
				// Only for today, cells whose stop hour, zero-padded as HH:mm like the current time,
				// is already behind the current time are forced to disabled before drawing.
				boolean autoDis = DateUtil.isSameDay(curDay, nowDay);
				String curHour = DateUtil.toHour(nowDay);
				for (PlaceUnit pu : p.getList()) {
					if (autoDis && StringUtil.isDisable(curHour, String.format("%02d:00", Integer.parseInt(pu.getStop())))) {
						pu.setStatus("disabled");
					}

					// The cell view is built with tableListener, which later reads the PlaceUnit
					// back from the view's tag.
					TextView putv = uiHelper.table(tableListener, pu);
					TableRow.LayoutParams margin = new TableRow.LayoutParams(WC, WC);
					margin.setMargins(padsize, padsize, padsize, padsize);
					tablerow.addView(putv, margin);
				}
				TableLayout.LayoutParams margin = new TableLayout.LayoutParams(WC, WC);
				table.addView(tablerow, margin);
			}
		}
	}

   /**
    * onReservation receives the order parsed by submitcallback; title and showMsg come from the
    * base listener.
    */
   public interface OnFragmentInteractionListener extends OnFragmentBaseListener {
   	public void onReservation(Order o);
   }

}
