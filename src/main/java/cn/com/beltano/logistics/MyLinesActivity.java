/*
 * Lists the user's own freight lines page by page, filtered by origin and destination area and by
 * eleven value-added service checkboxes. Area picks come back through onActivityResult into
 * province and city fields and their labels, and swapAreas exchanges both sides. requestLines
 * normalises the areas, then sends one POST with credentials, area filters, service flags, sort
 * order and paging values. Pull-to-refresh, the confirm button and every onResume call
 * reloadFirstPage, while reaching the last row calls loadNextPage. Tapping a row opens the details
 * screen with that row's SourceId.
 */
package cn.com.beltano.logistics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.beltano.adapter.LinesAdapter;
import cn.com.beltano.entity.DataManager;
import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.util.DebugLog;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

@SuppressLint("NewApi")
public class MyLinesActivity extends Activity implements OnItemClickListener,OnRefreshListener{
	
	@ViewInject(R.id.btnLeft) private Button leftButton;
	@ViewInject(R.id.btnRight) private Button rightButton;//发布线路
	@ViewInject(R.id.tvTitle) private TextView titleView;
	@ViewInject(R.id.tvFromArea) private TextView fromAreaView;
	@ViewInject(R.id.tvToArea) private TextView toAreaView;
	@ViewInject(R.id.btnCondition)private Button conditionButton;
	@ViewInject(R.id.tvConditionThree)private TextView conditionThreeView;
	@ViewInject(R.id.llIncrementService)private LinearLayout incrementServiceLayout;
	
	@ViewInject(R.id.ptrListView) PullToRefreshListView listView;
	
	@ViewInject(R.id.llArea)		private LinearLayout areaLayout;
	@ViewInject(R.id.rlNothing)	private RelativeLayout noResultView;
	
	@ViewInject(R.id.tvCollectionPay)	private TextView collectionPayView;
	@ViewInject(R.id.cbCollectionPay)	private CheckBox collectionPayBox;
	@ViewInject(R.id.tvDeliveryDoor)	private TextView deliveryDoorView;
	@ViewInject(R.id.cbDeliveryDoor)	private CheckBox deliveryDoorBox;
	@ViewInject(R.id.tvDoorReceive)	private TextView doorReceiveView;
	@ViewInject(R.id.cbDoorReceive)	private CheckBox doorReceiveBox;
	@ViewInject(R.id.tvPackageService)	private TextView packageServiceView;
	@ViewInject(R.id.cbPackageService)	private CheckBox packageServiceBox;
	@ViewInject(R.id.tvFuelSurcharge)	private TextView fuelSurchargeView;
	@ViewInject(R.id.cbFuelSurcharge)	private CheckBox fuelSurchargeBox;
	@ViewInject(R.id.tvReturnReceipt)	private TextView returnReceiptView;
	@ViewInject(R.id.cbReturnReceipt)	private CheckBox returnReceiptBox;
	@ViewInject(R.id.tvSmsNotification)	private TextView smsNotificationView;
	@ViewInject(R.id.cbSmsNotification)	private CheckBox smsNotificationBox;
	@ViewInject(R.id.tvValueInsured)	private TextView valueInsuredView;
	@ViewInject(R.id.cbValueInsured)	private CheckBox valueInsuredBox;
	@ViewInject(R.id.tvProductionFee)	private TextView productionFeeView;
	@ViewInject(R.id.cbProductionFee)	private CheckBox productionFeeBox;
	@ViewInject(R.id.tvNotificationShip)	private TextView notificationShipView;
	@ViewInject(R.id.cbNotificationShip)	private CheckBox notificationShipBox;
	@ViewInject(R.id.tvUnpackingGoods)	private TextView unpackingGoodsView;
	@ViewInject(R.id.cbUnpackingGoods)	private CheckBox unpackingGoodsBox;
	
	
	Context context=this;
	private SharedPreferences preferences;//用户偏好设置
	private String fromProvince = "";
	private String toProvince = "";
	private String fromCity = "";
	private String toCity = "";
	String callBackMessage="";
	String callBackState="";
	String callBackCode="";
	/**
	 * The codes 100 and 200 must stay equal to the literal case labels in onActivityResult, which
	 * matches on the numbers rather than on these fields.
	 */
	private static int REQUEST_FROM_AREA=100;
	private static int REQUEST_TO_AREA=200;
	
	private List mapList;//示例数据
	LinesAdapter lineAdapter;
	Dialog loadingDialog;
	JSONArray jsonLines;
	
	/**
	 * Paired by index with fieldValues: both arrays hold 14 entries, and the loop in initView
	 * reads fieldValues using fieldKeys.length, so both must keep the same length.
	 */
	String[] fieldKeys={"EnterpriseName","AuthenticationStatus","EffectiveTime","FromArea","ToArea",
			"HeavyGoodsPrise","HeavyGoodsPriseUnit","LightGoodsPrise","LightGoodsPriseUnit","LinkPhone","Time",
			"TransportTimeMin","TransportTimeMax","TransportTimeUnit"};
	String[] fieldValues={"示例货运","已认证","时效1天","广东省广州市","广东省珠海市香洲区","重货  300","元/吨",
			"轻货  150","元/方","13000000000","2015/07/22","1","3","天"};
	/**
	 * Filled on each btnCondition click from the current view heights, then passed to
	 * toggleLayout.
	 */
	int noResultHeight=0,areaHeight=0,incrementHeight=0,totalHeight=0;
	private CommonUtils dialogFactory=new CommonUtils(this);
	
	//分页
	String showCount = "10";//每页显示的记录数
	int currentPage=0;//当前页数
	boolean hasData=false;
	/**
	 * Set before every request: true from reloadFirstPage, false from loadNextPage.
	 */
	boolean isRefresh=true;//是否重新加载数据。上拉刷新是false，否则是true
	
	boolean canLoadMore=false;
	List lines=new ArrayList();
	String fourthText="";
	String fifthText="";
	String sixthText="";
	int totalCount=0;
	int pageCount=0;

	
	//处理增值服务选中状态
	private void  bindToggle(TextView textView,final CheckBox box){
		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(box.isChecked()){//设为未选中
					box.setChecked(false);
				}else{
					box.setChecked(true);
				}
			}
		});
	}
	
	public void initView(){
		ViewUtils.inject(this);
		titleView.setText(getString(R.string.title_my_lines));
		leftButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText(getString(R.string.add_line_source));
		
		conditionThreeView.setText(getString(R.string.condition_car_load));
		
		
		preferences=context.getSharedPreferences(DataManager.PREFERENCE_USER_INFO, MODE_PRIVATE);
		// The resource value replaces the "10" default and is sent as SHOWCOUNT.
		showCount=getString(R.string.default_show_count);
		loadingDialog=dialogFactory.showProgressDialog(context, getString(R.string.loading));

		lines=new ArrayList<>();
		mapList = new ArrayList();
		// Builds ten identical maps, each mapping all 14 fieldKeys to their paired sample values.
		for (int i = 0; i < 10; i++) {
			Map map=new HashMap();
			for (int j = 0; j < fieldKeys.length; j++) {
				map.put(fieldKeys[j], fieldValues[j]);
			}
			mapList.add(map);
		}
		// The adapter gets the same lines instance as this field, and onItemClick reads rows from
		// that field.
		lineAdapter = new LinesAdapter(this, lines, false);
		listView.setAdapter(lineAdapter);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Fires a new request every time the last row becomes visible.
				loadNextPage();
			}
		});
		
		//处理增值服务选中状态
		bindToggle(collectionPayView,collectionPayBox);
		bindToggle(deliveryDoorView,deliveryDoorBox);
		bindToggle(doorReceiveView,doorReceiveBox);
		bindToggle(packageServiceView,packageServiceBox);
		bindToggle(fuelSurchargeView,fuelSurchargeBox);
		bindToggle(returnReceiptView,returnReceiptBox);
		bindToggle(smsNotificationView,smsNotificationBox);
		bindToggle(valueInsuredView,valueInsuredBox);
		bindToggle(productionFeeView,productionFeeBox);
		bindToggle(notificationShipView,notificationShipBox);
		bindToggle(unpackingGoodsView,unpackingGoodsBox);
	}
	
	/**
	 * 选择区域 
	 */
	public void chooseArea(boolean isRelease,int requestCode){
		Intent intent=new Intent();
		intent.putExtra("isRelease",isRelease);
		intent.setClass(this, ChooseAreaActivity.class);
		startActivityForResult(intent,requestCode);
	}
	
	/**
	 * 交换地区
	 */
	public void swapAreas(){
		// Swaps the stored province and city together with the label texts, so the screen and the
		// next request stay in step. For example, from A/B and to C/D becomes from C/D and to A/B.
		String exchangeProvince = fromProvince;
		String exchangeCity = fromCity;
		fromProvince = toProvince;
		fromCity = toCity;
		toProvince = exchangeProvince;
		toCity = exchangeCity;
		String exchange = fromAreaView.getText().toString();
		fromAreaView.setText(toAreaView.getText().toString());
		toAreaView.setText(exchange);
	}
	
	public void normalizeAreas(){
		// An empty province or the "all area" string means no filter and also clears the city. For
		// example, all_area with city X becomes "" and "".
		if(fromProvince.equals("")||fromProvince.equals(getString(R.string.all_area))){
			fromProvince="";
			fromCity="";
		}
		if(toProvince.equals("")||toProvince.equals(getString(R.string.all_area))){
			toProvince="";
			toCity="";
		}
		DebugLog.debug("fromProvince= "+fromProvince+"\ntoProvince= "+toProvince+"\nfromCity="+fromCity+"\ntoCity="+toCity);
	}
	
	public void requestLines(){
		loadingDialog.show();
		// Runs before params are built, so the query always carries the cleaned area values.
		normalizeAreas();
		
		String userName=preferences.getString("phone", "");
		String pwd=preferences.getString("password", "");
		
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("USERNAME",userName);
		params.addBodyParameter("PASSWORD",pwd);
		
		params.addQueryStringParameter("FROMPROVINCE",fromProvince);
		params.addQueryStringParameter("FROMCITY",fromCity);
		// District filters are always sent as empty strings.
		params.addQueryStringParameter("FROMDISCRICT","");
		
		params.addQueryStringParameter("TOPROVINCE",toProvince);
		params.addQueryStringParameter("TOCITY",toCity);
		params.addQueryStringParameter("TODISCRICT","");
		
		//增值服务
		params.addQueryStringParameter("ISCOLLECTIONPAY",collectionPayBox.isChecked()?"1":"");
		params.addQueryStringParameter("ISDELIVERYDOOR",deliveryDoorBox.isChecked()?"1":"");
		params.addQueryStringParameter("ISDOORRECEIVE",doorReceiveBox.isChecked()?"1":"");
		params.addQueryStringParameter("ISPACKAGESERVICE",packageServiceBox.isChecked()?"1":"");
		params.addQueryStringParameter("ISFUELSURCHARGE",fuelSurchargeBox.isChecked()?"1":"");
		params.addQueryStringParameter("ISRETURNRECEIPT",returnReceiptBox.isChecked()?"1":"");
		params.addQueryStringParameter("ISSMSNOTIFICATION",smsNotificationBox.isChecked()?"1":"");
		params.addQueryStringParameter("ISVALUEINSURED",valueInsuredBox.isChecked()?"1":"");
		params.addQueryStringParameter("ISPRODUCTIONFEE",productionFeeBox.isChecked()?"1":"");
		params.addQueryStringParameter("ISNOTIFICATIONSHIP",notificationShipBox.isChecked()?"1":"");
		params.addQueryStringParameter("ISUNPACKINGGOODS",unpackingGoodsBox.isChecked()?"1":"");
		
		//排序
		String isDesc="1";
		params.addQueryStringParameter("isDesc",isDesc);
		
		//分页
		params.addQueryStringParameter("SHOWCOUNT",showCount);
		// Sent exactly as stored; neither loadNextPage nor requestLines changes currentPage.
		params.addQueryStringParameter("CURRENTPAGE",String.valueOf(currentPage));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(1000*10); 
		httpUtils.send(HttpMethod.POST, getString(R.string.server_url)+"api/wlpt/line/myLineInfo?", params, new MyLinesCallBack(this, params));
	}
	
	public void clearLines(){
		// Replaces the list instead of clearing it in place, then hands the new list to the
		// adapter with true and refreshes the view.
		lines=new ArrayList();
		if(lineAdapter!=null){
			lineAdapter.setData(lines, true);
			lineAdapter.notifyDataSetChanged();
		}
	}
	
	
	/**
	 *重新加载第一页的数据
	 */
	public void reloadFirstPage(){
		isRefresh=true;
		// The page is reset before requestLines reads currentPage.
		currentPage=0;
		requestLines();
	}
	
	/**
	 *加载下一页数据 
	 */
	public void loadNextPage(){
		isRefresh=false;
		requestLines();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Handled only when data is present and isChosen is true. provinceName must then be
		// present, because equals is called on it. An "all area" province is stored as "" but is
		// still shown in the label, and the city is stored as it comes.
		case 100:
			if(data!=null && data.getBooleanExtra("isChosen", false)){
				fromProvince="";
				if(!data.getStringExtra("provinceName").equals(getString(R.string.all_area))){
					fromProvince=data.getStringExtra("provinceName");
				}
				fromCity=data.getStringExtra("cityName");
				fromAreaView.setText(data.getStringExtra("provinceName")+data.getStringExtra("cityName"));
			}
			break;
		case 200:
			if(data!=null && data.getBooleanExtra("isChosen", false)){
				toProvince="";
				if(!data.getStringExtra("provinceName").equals(getString(R.string.all_area))){
					toProvince=data.getStringExtra("provinceName");
				}
				toCity=data.getStringExtra("cityName");
				toAreaView.setText(data.getStringExtra("provinceName")+data.getStringExtra("cityName"));
			}
			
			break;
		}
	}
	
	@OnClick({R.id.btnLeft,R.id.btnRight,R.id.rlFromArea,R.id.rlToArea,R.id.btnCondition,R.id.btn_condition_sure,R.id.ivDoubleArrow})
	public void onClicked(View v){
		switch (v.getId()) {
		case R.id.rlFromArea:chooseArea(false,REQUEST_FROM_AREA);break;
		case R.id.rlToArea:
			chooseArea(false,REQUEST_TO_AREA);
			break;
		case R.id.ivDoubleArrow:
			swapAreas();
			break;
		case R.id.btnLeft:
			finish();
			break;
		case R.id.btnRight:
			startActivity(new Intent(context, PublishLineActivity.class));
			break;
		case R.id.btnCondition:
			// Heights are read at click time. For example, 300 + 80 + 200 gives 580, which is
			// passed with incrementHeight to toggleLayout.
			noResultHeight=noResultView.getHeight();
			areaHeight=areaLayout.getHeight();
			incrementHeight=incrementServiceLayout.getHeight();
			totalHeight=noResultHeight+areaHeight+incrementHeight;
			
			dialogFactory.toggleLayout(totalHeight,incrementHeight, incrementServiceLayout, listView, conditionButton);
			break;
		case R.id.btn_condition_sure://确认
			// Applies the current area and service filters starting again from page 0.
			reloadFirstPage();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_lines);
		initView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		if(lines!=null){
			// The row position is reduced by one to index into lines, so position 1 reads
			// lines.get(0). If lines is null, the id from an earlier tap (initially "") is sent.
			selectedSourceId=((Map)lines.get(position-1)).get("SourceId").toString();
		}
		context.startActivity(new Intent(this, MyLinesDetailsActivity.class).putExtra("sourceId", selectedSourceId));
	}
	
	private String selectedSourceId="";
	
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// A pull-down refresh always restarts from the first page.
		reloadFirstPage();
	}
	
	@Override
	protected void onResume() {
		// Runs after onActivityResult on return from area selection, so a newly chosen area is
		// applied straight away.
		reloadFirstPage();
		super.onResume();
	}
}
