/*
 * Searches freight routes between an origin and a destination area and shows the pages of results
 * in a pull-to-refresh list. The area strings, the eleven service checkboxes, currentPage and
 * showCount together make up one POST query that requestLines sends, with the reply handed to
 * FindLinesCallBack. onCreateView must run first, because initView injects the views, reads the
 * preferences, builds the adapter over lines and registers the area broadcast receiver. Area
 * chooser results, the confirm button, pull-down refresh, the broadcast and a post-login resume
 * all go through reloadLines, which restarts at page one. The last-item listener is handed this
 * fragment for further pages.
 */
package cn.com.beltano.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.beltano.adapter.LinesAdapter;
import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.util.DebugLog;
import cn.com.beltano.entity.DataManager;
import cn.com.beltano.logistics.ChooseAreaActivity;
import cn.com.beltano.logistics.FindLinesResultDetailsActivity;
import cn.com.beltano.logistics.R;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 找路线
 */
@SuppressLint("NewApi")
public class FindLinesFragment extends Fragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener{
	
	/**
	 * Gives the label a CheckBoxToggleListener built with this fragment and the paired box; being
	 * called after ViewUtils.inject, it replaces any click listener that injection put on the same
	 * label, since a view holds a single OnClickListener.
	 */
	private void bindToggle(TextView label, CheckBox box) {
		label.setOnClickListener(new CheckBoxToggleListener(this, box));
	}
	/** 选择始发地*/
	private static int REQUEST_FROM_AREA = 100;
	/** 选择目的地*/
	private static int REQUEST_TO_AREA = 200;
	/**
	 * Read for the login phone and password sent with each query and for the is_login flag in
	 * onResume; it is only assigned in initView, so those uses rely on the view having been
	 * created.
	 */
	private SharedPreferences userPrefs;
	@ViewInject(R.id.ptrListView)
	PullToRefreshListView listView;
	@ViewInject(R.id.rlNothing)
	private RelativeLayout emptyLayout;
	@ViewInject(R.id.llArea)
	private LinearLayout areaLayout; 
	@ViewInject(R.id.llIncrementService)
	private LinearLayout incrementLayout;
	private List				listData;
	LinesAdapter 				listAdapter;
	JSONArray 					jsonResult;
	Context context; 
	private View 			rootView;
	@ViewInject(R.id.tvFromArea)
	TextView 				fromAreaView;
	@ViewInject(R.id.tvToArea)
	TextView 				toAreaView;
	@ViewInject(R.id.btnCondition)
	private Button 			conditionButton;
	@ViewInject(R.id.cbCollectionPay)
	private CheckBox collectionPayBox;
	@ViewInject(R.id.cbDeliveryDoor)
	private CheckBox deliveryDoorBox;
	@ViewInject(R.id.cbDoorReceive)
	private CheckBox doorReceiveBox;
	@ViewInject(R.id.cbPackageService)
	private CheckBox packageServiceBox;
	@ViewInject(R.id.cbFuelSurcharge)
	private CheckBox fuelSurchargeBox;
	@ViewInject(R.id.cbReturnReceipt)
	private CheckBox returnReceiptBox;
	@ViewInject(R.id.cbSmsNotification)
	private CheckBox smsNotificationBox;
	@ViewInject(R.id.cbValueInsured)
	private CheckBox valueInsuredBox;
	@ViewInject(R.id.cbProductionFee)
	private CheckBox productionFeeBox;
	@ViewInject(R.id.cbNotificationShip)
	private CheckBox notificationShipBox;
	@ViewInject(R.id.cbUnpackingGoods)
	private CheckBox unpackingGoodsBox;
	@ViewInject(R.id.tvCollectionPay)
	private TextView collectionPayLabel;
	@ViewInject(R.id.tvDeliveryDoor)
	private TextView deliveryDoorLabel;
	@ViewInject(R.id.tvDoorReceive)
	private TextView doorReceiveLabel;
	@ViewInject(R.id.tvPackageService)
	private TextView packageServiceLabel;
	@ViewInject(R.id.tvFuelSurcharge)
	private TextView fuelSurchargeLabel;
	@ViewInject(R.id.tvReturnReceipt)
	private TextView returnReceiptLabel;
	@ViewInject(R.id.tvSmsNotification)
	private TextView smsNotificationLabel;
	@ViewInject(R.id.tvValueInsured)
	private TextView valueInsuredLabel;
	@ViewInject(R.id.tvProductionFee)
	private TextView productionFeeLabel;
	@ViewInject(R.id.tvNotificationShip)
	private TextView notificationShipLabel;
	@ViewInject(R.id.tvUnpackingGoods)
	private TextView unpackingGoodsLabel;
	/**
	 * An empty province or city means no filter on that side; normalizeAreas also turns the
	 * all-area label text into empty before each request.
	 */
	String 		 				fromProvince = "";
	String 		 				toProvince = "" ;
	String 		 				fromCity = "";
	String 		 				toCity = "";
	/**
	 * Filled with measured pixel heights only when the condition button is clicked, then passed to
	 * the layout toggle.
	 */
	int emptyHeight = 0;
	/** 选择地区view*/
	int areaHeight = 0;
	/** 增值服务view*/
	int incrementHeight = 0;
	/** 总view高度*/
	int totalHeight = 0;
	/**
	 * Shared helper for the loading dialog, the condition panel toggle and the go-login flag read
	 * in onResume.
	 */
	private CommonUtils 	popupHelper = new CommonUtils(getActivity()); 
	/**
	 * Keys and values are paired by index, so both arrays must keep the same length and order;
	 * initView copies each pair into ten sample maps in listData.
	 */
	String[]					itemKeys = {"EnterpriseName",	"AuthenticationStatus", "EffectiveTime",	"FromArea", "ToArea",	"HeavyGoodsPrise", "LightGoodsPrise" , "LinkPhone"};	
	String[]					itemValues = { "样例货运", "已认证", "时效1天", "广东省广州市", "广东省珠海市香洲区", "重货  300元/吨", "轻货  150元/方", "13000000000" };
	/////////记录分页数据////////////
	String showCount  = "10";
	/**
	 * One-based page number sent as CURRENTPAGE; reloadLines resets it to 1, while loadMoreLines
	 * leaves it as it is, so it requests whatever page the field holds at that moment.
	 */
	int currentPage = 1;
	boolean hasData = false;
	/**
	 * Set true by reloadLines and false by loadMoreLines, so a first-page request can be told
	 * apart from a next-page one.
	 */
	boolean refreshFromFirstPage = true;
    boolean loadMoreEnabled = false;
	List lines = new ArrayList();
	String responseMessage= "", responseState = "", responseCode = "";
	int totalCount=0, pageCount=0;
	/////////////////////////////
	private String selectedSourceId = ""; 
    Dialog loadingDialog;
    private IntentFilter receiverFilter;
    /**
     * Holds a strong reference to this fragment; it is registered at most once in initView and
     * unregistered in onDestroy, with receiverRegistered tracking which state it is in.
     */
    private Receiver areaReceiver = new Receiver(this);
	private boolean receiverRegistered = false;
	public boolean firstLoad = true;
	
	/**
	 * Static class with an explicit fragment reference, so it does not capture an outer instance
	 * implicitly; it handles the cn.com.beltano.findLines action registered in initView.
	 */
	public static class Receiver extends BroadcastReceiver {     
	    final FindLinesFragment  fragment;
	    public Receiver(FindLinesFragment fragment){        
	        this.fragment = fragment;     
	    } 
		@Override
		public void onReceive(Context context, Intent intent) {
			// Empties the list before the labels change, so old rows are not shown under the new
			// area names while the new request runs.
			fragment.clearLines();
			// getString needs an attached fragment, so the labels are only refreshed when it is
			// added; the reload below still runs either way.
			if (fragment.isAdded()) {
				if (TextUtils.isEmpty(fragment.fromProvince)) {
					fragment.fromAreaView.setText(fragment.getString(R.string.all_area));
				} else {
					fragment.fromAreaView.setText(fragment.fromProvince + fragment.fromCity);
				}
				if (TextUtils.isEmpty(fragment.toProvince)) {
					fragment.toAreaView.setText(fragment.getString(R.string.all_area));
				} else {
					fragment.toAreaView.setText(fragment.toProvince + fragment.toCity);
				}
			}
			fragment.reloadLines();
		}

	}

	public void initView(){
		ViewUtils.inject(this, rootView);
        context = getActivity();
        userPrefs = context.getSharedPreferences(DataManager.PREFERENCE_USER_INFO,Context.MODE_PRIVATE);
        showCount = getString(R.string.default_show_count);
        loadingDialog = popupHelper.showProgressDialog(context, getString(R.string.loading));
        lines = new ArrayList();
		listData = new ArrayList();
 		// Builds ten identical sample rows from the key and value arrays; the adapter below is
 		// backed by lines, not by these maps.
 		for(int i=0; i<10; i++)
		{
 			Map map = new HashMap();
			for(int j=0; j<itemKeys.length; j++){
				map.put(itemKeys[j], itemValues[j]);
			}
			listData.add(map);
		}
		// Backed by lines; clearLines swaps in a new list through setData, so the adapter and the
		// field point to the same list again.
		listAdapter =new LinesAdapter(getActivity(), lines, true);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
        listView.setOnLastItemVisibleListener(new LinesLoadMoreListener(this));
        receiverFilter = new IntentFilter();
        receiverFilter.addAction("cn.com.beltano.findLines");
        // The maximum priority only matters for ordered broadcasts, where it puts this receiver
        // ahead of others with the same action.
        receiverFilter.setPriority(Integer.MAX_VALUE);
        
        // Keeps a recreated view from registering the same receiver twice; onDestroy clears the
        // flag once it unregisters.
        if (!receiverRegistered) {
        	context.registerReceiver(areaReceiver, receiverFilter);
        	receiverRegistered = true;
        }
        this.bindToggle(this.collectionPayLabel, this.collectionPayBox);
        this.bindToggle(this.deliveryDoorLabel, this.deliveryDoorBox);
        this.bindToggle(this.doorReceiveLabel, this.doorReceiveBox);
        this.bindToggle(this.packageServiceLabel, this.packageServiceBox);
        this.bindToggle(this.fuelSurchargeLabel, this.fuelSurchargeBox);
        this.bindToggle(this.returnReceiptLabel, this.returnReceiptBox);
        this.bindToggle(this.smsNotificationLabel, this.smsNotificationBox);
        this.bindToggle(this.valueInsuredLabel, this.valueInsuredBox);
        this.bindToggle(this.productionFeeLabel, this.productionFeeBox);
        this.bindToggle(this.notificationShipLabel, this.notificationShipBox);
        this.bindToggle(this.unpackingGoodsLabel, this.unpackingGoodsBox);
	}
	
	/**
	 * The chosen area comes back to onActivityResult under the given request code, and isFromArea
	 * is sent as the isRelease extra.
	 */
	public void openAreaChooser(boolean isFromArea, int request) {
		Intent intent = new Intent();
		intent.putExtra("isRelease", isFromArea);
		intent.setClass(getActivity(), ChooseAreaActivity.class);
		startActivityForResult(intent, request);
	}

	/**
	 * Swaps both the stored province and city strings and the two label texts, so the labels stay
	 * in step with the query; no reload happens, so the new order only applies to the next
	 * request.
	 */
	public void swapAreas() {
		// 替换数据
		String strTemp = this.fromProvince;
		String city = this.fromCity;
		this.fromProvince = this.toProvince;
		this.fromCity = this.toCity;
		this.toProvince = strTemp;
		this.toCity = city;
		// 替换页面
		String fromString = this.fromAreaView.getText().toString();
		this.fromAreaView.setText(this.toAreaView.getText().toString());
		this.toAreaView.setText(fromString);
	}

	/**
	 * For example, if the origin label text equals the all-area string, both fromProvince and
	 * fromCity become empty, so the query places no limit on the origin.
	 */
	public void normalizeAreas() {
		// 如果未选择出发地或者选择了全国,设置为""
		if (this.fromProvince.equals("") || this.fromProvince.equals(FindLinesFragment.this.getString(R.string.all_area))) {
			this.fromProvince = "";
			this.fromCity = "";
		}
		// 如果未选择目的地或者选择了全国,设置为""
		if (this.toProvince.equals("") || this.toProvince.equals(FindLinesFragment.this.getString(R.string.all_area))) {
			this.toProvince = "";
			this.toCity = "";
		}
		DebugLog.debug("fromProvince= " + fromProvince + "\ntoProvince= " + toProvince + "\nfromCity=" + fromCity + "\ntoCity=" + toCity);
	}

	//查询线路
	public void requestLines(){
		// The dialog is shown before anything else is sent; nothing in this method hides it again.
		loadingDialog.show();		
		normalizeAreas();
		// Missing credentials are sent as empty strings rather than being left out of the request.
		String userName = userPrefs.getString("phone", "");
		String password = userPrefs.getString("password", "");
		RequestParams params = new RequestParams();
		params.addBodyParameter("USERNAME", userName);
		params.addBodyParameter("PASSWORD", password);
		params.addQueryStringParameter("FROMPROVINCE", fromProvince);
		params.addQueryStringParameter("FROMCITY", fromCity);
		params.addQueryStringParameter("FROMDISCRICT", "");
		params.addQueryStringParameter("TOPROVINCE", toProvince);
		params.addQueryStringParameter("TOCITY", toCity);
		params.addQueryStringParameter("TODISCRICT", "");
		// A checked box sends "1" and an unchecked one sends an empty value, so every service key
		// is present in every query.
		params.addQueryStringParameter("ISCOLLECTIONPAY", this.collectionPayBox.isChecked() ? "1" : "");
		params.addQueryStringParameter("ISDELIVERYDOOR", this.deliveryDoorBox.isChecked() ? "1" : "");
		params.addQueryStringParameter("ISDOORRECEIVE", this.doorReceiveBox.isChecked() ? "1" : "");
		params.addQueryStringParameter("ISPACKAGESERVICE", this.packageServiceBox.isChecked() ? "1" : "");
		params.addQueryStringParameter("ISFUELSURCHARGE", this.fuelSurchargeBox.isChecked() ? "1" : "");
		params.addQueryStringParameter("ISRETURNRECEIPT", this.returnReceiptBox.isChecked() ? "1" : "");
		params.addQueryStringParameter("ISSMSNOTIFICATION", this.smsNotificationBox.isChecked() ? "1" : "");
		params.addQueryStringParameter("ISVALUEINSURED", this.valueInsuredBox.isChecked() ? "1" : "");
		params.addQueryStringParameter("ISPRODUCTIONFEE", this.productionFeeBox.isChecked() ? "1" : "");
		params.addQueryStringParameter("ISNOTIFICATIONSHIP", this.notificationShipBox.isChecked() ? "1" : "");
		params.addQueryStringParameter("ISUNPACKINGGOODS", this.unpackingGoodsBox.isChecked() ? "1" : "");
		params.addQueryStringParameter("isDesc", "1");//倒序
		params.addQueryStringParameter("SHOWCOUNT", showCount);//每页的条数
		params.addQueryStringParameter("CURRENTPAGE", String.valueOf(currentPage));
		
		HttpUtils http = new HttpUtils();
		// Sets the cache expiry to 1000 * 10 ms, which is ten seconds.
		http.configCurrentHttpCacheExpiry(1000 * 10);
		// The callback gets both the fragment and the same params, so it can reach the fragment's
		// state after the reply.
		http.send(HttpRequest.HttpMethod.POST, getString(R.string.server_url) + "api/wlpt/line/findLineInfo?",
				params,new FindLinesCallBack(this, params));
	}
	
	//清除集合内数据
	public void clearLines(){		
		// Assigns a fresh list instead of clearing the old one, then passes it to the adapter; the
		// null check covers calls made before initView has built the adapter.
		lines = new ArrayList();
		if (listAdapter != null) {
			listAdapter.setData(lines, true);			
			listAdapter.notifyDataSetChanged();
		}
	}
	
	//重新加载线路数据
	public void reloadLines(){		
		// Resetting the flag and the page before the request makes every reload fetch page one.
		this.refreshFromFirstPage = true;
		this.currentPage = 1;
		this.requestLines();
	}
	
	//加载更多
	public void loadMoreLines(){
		//设置加载标识
		this.refreshFromFirstPage = false;
		
		this.requestLines();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);  
	}
 
	/**
	 * Codes 100 and 200 match REQUEST_FROM_AREA and REQUEST_TO_AREA. If the all-area name is
	 * returned, the province stays empty while the city is still copied, and the label shows the
	 * raw name plus the city.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100: // 选择始发地
			if (data != null && data.getBooleanExtra("isChosen", false)) {
				this.fromProvince = "";
				if (!data.getStringExtra("provinceName")
						.equals(this.getString(R.string.all_area))) {
					this.fromProvince = data.getStringExtra("provinceName");
				}
				this.fromCity = data.getStringExtra("cityName");
				fromAreaView.setText(data.getStringExtra("provinceName")
						+ data.getStringExtra("cityName"));
			}
			break;
		case 200:// 选择目的地
			if (data != null && data.getBooleanExtra("isChosen", false)) {
				this.toProvince = "";
				if (!data.getStringExtra("provinceName")
						.equals(this.getString(R.string.all_area))) {
					this.toProvince = data.getStringExtra("provinceName");
				}
				this.toCity = data.getStringExtra("cityName");
				toAreaView.setText(data.getStringExtra("provinceName")
						+ data.getStringExtra("cityName"));
			}
			break;
		default:
			break;
		}
		// Runs for every result, including cancelled choices and unknown request codes, so
		// returning from any started activity triggers a new page-one query.
		this.reloadLines();
	}

	@OnClick({ R.id.rlFromArea, R.id.ivDoubleArrow, R.id.rlToArea,
			R.id.btnCondition,
			R.id.btn_condition_sure,
			R.id.tvCollectionPay,
			R.id.tvDeliveryDoor,
			R.id.tvDoorReceive,
			R.id.tvPackageService
			})
	public void onClicked(View v) {
		// Both area rows pass false, so isRelease is false for the origin and the destination
		// alike; the four label ids listed in @OnClick reach default at most, because bindToggle
		// replaced their injected listener.
		switch (v.getId()) {
		case R.id.rlFromArea:
			openAreaChooser(false, REQUEST_FROM_AREA);
			break;
		case R.id.ivDoubleArrow:
			swapAreas();
			break;
		case R.id.rlToArea:
			openAreaChooser(false, REQUEST_TO_AREA);
			break;
		// For example, heights of 600, 120 and 300 give totalHeight 1020, which the toggle
		// receives together with the service panel's height of 300.
		case R.id.btnCondition:
			emptyHeight = emptyLayout.getHeight();
			areaHeight  = areaLayout.getHeight();
			incrementHeight = incrementLayout.getHeight();
			totalHeight = emptyHeight + areaHeight + incrementHeight;
			popupHelper.toggleLayout(totalHeight, incrementHeight, incrementLayout, listView, conditionButton);
			break;
		case R.id.btn_condition_sure:
			this.reloadLines();
			break;
		default:
			break;
		}
		

	}

	/**
	 * 初始化控件及数据
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_find_lines, container,
				false);
		initView();
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		if (receiverRegistered) {
			context.unregisterReceiver(areaReceiver);
			receiverRegistered = false;
		}
		super.onDestroy();
	}
	
	@Override
	public void onItemClick(AdapterView arg0, View arg1,int position, long arg3) {		
		// 点击条目对应的线路ID
		if(lines != null){
			// The pull-to-refresh header takes list position 0, so position 1 maps to lines index
			// 0.
			selectedSourceId = ((Map)lines.get(position -1)).get("SourceId").toString(); 
		}		
		context.startActivity(new Intent(getActivity(), FindLinesResultDetailsActivity.class).putExtra("sourceId", selectedSourceId));
	}
	
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		this.reloadLines();
	}
	
	@Override
	public void onResume() {
		// Reloads only when the user is logged in and the go-login flag is set; the flag is
		// cleared before the reload so that one login gives one refresh.
		if(userPrefs.getBoolean("is_login", false)){
	      if(popupHelper.isGoLogin(context)){
	    	  //重置刷新标识
	    	  popupHelper.setGoLogin(context, false);
	    	  this.reloadLines();
	        }
        }
		super.onResume();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}	
}
