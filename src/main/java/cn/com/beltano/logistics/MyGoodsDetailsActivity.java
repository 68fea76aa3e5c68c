package cn.com.beltano.logistics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.com.beltano.entity.DataManager;
import cn.com.beltano.entity.MyGoods;
import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.util.DeleteConfirmPopup;
import cn.com.beltano.views.CustomProgressDialog;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

@SuppressLint("NewApi")
public class MyGoodsDetailsActivity extends Activity{
	
	@ViewInject(R.id.btnLeft) private Button leftButton;
	@ViewInject(R.id.tvTitle) private TextView titleView;
	@ViewInject(R.id.btnRight)
	private Button rightButton;
	
	@ViewInject(R.id.tvFromArea)
	TextView fromAreaView;
	@ViewInject(R.id.tvToArea)
	TextView toAreaView;
	
	@ViewInject(R.id.tvSendGoodsTime)
	TextView sendTimeView;
	@ViewInject(R.id.tvGoodsName)
	TextView goodsNameView;
	@ViewInject(R.id.tvGoodsType)
	TextView goodsTypeView;
	@ViewInject(R.id.tvCarTypeRequire)
	TextView carTypeView;
	@ViewInject(R.id.tvCarLengthRequire)
	TextView carLengthView;
	@ViewInject(R.id.tvGoodsWorth)
	TextView goodsWorthView;
	@ViewInject(R.id.tvGoodsWeight)
	TextView goodsWeightView;
	@ViewInject(R.id.tvTransportWay)
	TextView transportWayView;
	@ViewInject(R.id.tvEffectiveTime)
	TextView effectiveTimeView;
	@ViewInject(R.id.tvGuaranteeValue)
	TextView guaranteeView;
	@ViewInject(R.id.tvLinkMan)
	TextView linkManView;
	@ViewInject(R.id.tvRemark)
	TextView remarkView;
	@ViewInject(R.id.tvAuthenticationStatus)
	TextView authStatusView;
	@ViewInject(R.id.tvLinkPhone)
	TextView linkPhoneView;
	@ViewInject(R.id.tvStartAddress)
	TextView startAddressView;
	@ViewInject(R.id.tvEndAddress)
	TextView endAddressView;

	CustomProgressDialog progressDialog;
	DeleteConfirmPopup deleteDialog;
	Context context=this;
	/**
	 * Built at field initialisation with context, which already refers to this activity, so the
	 * factory exists before onCreate runs.
	 */
	private CommonUtils dialogFactory=new CommonUtils(context);
	List list=null;
	String callBackMessage="",callBackState="",callBackCode="";
	private SharedPreferences preferences;//用户偏好设置
	private String sourceId = "";
	/**
	 * Selects the endpoint used by loadDetails; onResume resets it to false, so every resume
	 * fetches details rather than deleting.
	 */
	boolean isDeleting=false;
	private String fourthText="";
	private String fifthText="";
	/**
	 * Passed to the publishing screen: edit adds it only when non-null, while repost puts it into
	 * the bundle even when it is null.
	 */
	MyGoods myGoods=null;
	
	public void  initView(){
		// Must run first: every @ViewInject field is null until this call, and the @OnClick
		// handler is bound by it too.
		ViewUtils.inject(this);
		titleView.setText(getString(R.string.goods_source_details));
		leftButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("编辑货源");

		preferences=getSharedPreferences(DataManager.PREFERENCE_USER_INFO, MODE_PRIVATE);
		// The dialog is only created here and shown by loadDetails, so initView must run before
		// the first loadDetails; onCreate always precedes onResume, which keeps that order.
		progressDialog=dialogFactory.showProgressDialog(context, getString(R.string.loading));
		
		// If the extra is missing or empty, sourceId stays "" and that empty string is sent as
		// GOODSID.
		if(!TextUtils.isEmpty(getIntent().getStringExtra("sourceId"))){
			sourceId=getIntent().getStringExtra("sourceId");
		}
	}
	
	public void loadDetails(){
		progressDialog.show();
		// Both credentials fall back to "" when they have not been saved in the preferences.
		String userName=preferences.getString("phone", "");
		String pwd=preferences.getString("password", "");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("USERNAME",userName);
		// The user name goes in the query string, but the password goes in the request body.
		params.addBodyParameter("PASSWORD",pwd);
		params.addQueryStringParameter("GOODSID",sourceId);
		String url =getString(R.string.server_url)+"api/wlpt/goods/myGoodsSourceDetails?";
		// Deleting switches the URL and sends no SCANTYPE; a details request keeps the details URL
		// and adds SCANTYPE from resources.
		if(isDeleting){//删除
			url =getString(R.string.server_url)+"api/wlpt/goods/deleteGoodsSource?";
		}else {
			params.addQueryStringParameter("SCANTYPE",getString(R.string.SCANTYPE));
		}
		
		HttpUtils httpUtils = new HttpUtils();
		// 1000*10 ms sets a 10-second HTTP cache expiry for this request only.
		httpUtils.configCurrentHttpCacheExpiry(1000*10); 
		// The callback receives this activity and the same params object that was sent.
		httpUtils.send(HttpMethod.POST, url, params, new GoodsDetailsCallBack(this, params));
	}
	
	/**
	 * 确认删除
	 */
	private void showDeleteConfirm(){
		final DeleteConfirmListener clickListener = new DeleteConfirmListener(this);
		// The popup is given the confirm listener plus the prompt text and the delete button
		// label.
		deleteDialog = new DeleteConfirmPopup(this, clickListener,"是否确认删除该货源？","删除");
		deleteDialog.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Anchored to the llGoodsDet root and pinned to the bottom centre with zero offsets.
		deleteDialog.showAtLocation((View) this.findViewById(R.id.llGoodsDet),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_goods_details);
		initView();
	}
	
	@OnClick({R.id.btnRepost,R.id.btnDelete,R.id.btnLeft,R.id.btnRight})
	public void onClicked(View v){
		switch (v.getId()) {
		case R.id.btnDelete:showDeleteConfirm();break;
		case R.id.btnLeft:finish();break;
		case R.id.btnRight://编辑
			Intent intent=new Intent();
			Bundle extras=new Bundle();
			if(myGoods!=null ){
				extras.putSerializable("myGoods", myGoods);
				intent.putExtras(extras);
			}
			intent.putExtra("ToDo", "Edit");
			intent.setClass(context, PublishGoodsSourceActivity.class);
			startActivity(intent);
			
			break;
		case R.id.btnRepost://重新发布
			Intent intent2 = new Intent(context,PublishGoodsSourceActivity.class);
			Bundle bundle2=new Bundle();
			bundle2.putSerializable("myGoods", myGoods);
			intent2.putExtras(bundle2);
			intent2.putExtra("ToDo", "Repost");
			startActivity(intent2);
			
			break;
		}
	}
	
	@Override
	protected void onResume() {
		isDeleting=false;
		loadDetails();
		super.onResume();
	}
}
