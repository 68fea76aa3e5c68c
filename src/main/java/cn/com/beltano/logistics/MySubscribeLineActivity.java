/*
 * Lets the user set up to three subscribed routes, each with a start and end area, plus a load
 * weight range and one of two location options, then saves them to the server. On create it
 * injects the views, reads the stored phone and password, and requests the current subscriptions,
 * whose reply goes to SubscribeLineInfoCallBack. Each area field opens ChooseAreaActivity with its
 * own request code, and onActivityResult writes the chosen province and city into the matching
 * field. The subscribe button checks the areas, joins the three routes into one string and posts
 * it with the weights and location values.
 */
package cn.com.beltano.logistics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.beltano.entity.DataManager;
import cn.com.beltano.util.DeleteConfirmPopup;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 订阅路线
 */
public class MySubscribeLineActivity extends Activity{
	
	@ViewInject(R.id.tvTitle) private TextView titleView;
	
	@ViewInject(R.id.etSubscribeStart1) EditText startArea1;
	@ViewInject(R.id.etSubscribeEnd1) EditText endArea1;
	@ViewInject(R.id.etSubscribeStart2) EditText startArea2;
	@ViewInject(R.id.etSubscribeEnd2) EditText endArea2;
	@ViewInject(R.id.etSubscribeStart3) EditText startArea3;
	@ViewInject(R.id.etSubscribeEnd3) EditText endArea3;
	
	@ViewInject(R.id.etMinLoadWeight) EditText minWeight;
	@ViewInject(R.id.etMaxLoadWeight) EditText maxWeight;
	
	@ViewInject(R.id.checkAcc) ImageButton accurateCheck;
	@ViewInject(R.id.checkDim) ImageButton fuzzyCheck;
	
	private SharedPreferences prefs;
	
	DeleteConfirmPopup confirmDialog;
	Context context = this;
	
	/**
	 * Request codes 1 to 6 map one-to-one to the six area fields, which lets onActivityResult know
	 * which field to fill.
	 */
	private final int reqStartArea1 = 1;
	private final int reqEndArea1 = 2;
	private final int reqStartArea2 = 3;
	private final int reqEndArea2 = 4;
	private final int reqStartArea3 = 5;
	private final int reqEndArea3 = 6;
	
	private Boolean accurateFlag = false;
	private Boolean fuzzyFlag = false;
	
	/**
	 * Location values sent to the server: "1" means on, "0" means off, and "" means no toggle has
	 * happened here yet. After any toggle in onClick, at most one of them is "1".
	 */
	String accurateValue = "";
	String fuzzyValue = "";
	
	/**
	 * prefs must be assigned before loadSubscriptions runs, because that method reads the stored
	 * phone and password from it.
	 */
	private void initViews() {
		ViewUtils.inject(this);
		titleView.setText("订阅路线");
		
		prefs = getSharedPreferences(DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE);
		
		loadSubscriptions();
	}
	
	/**
	 * order is the route slot, 1 to 3, and is passed to ClearAddressListener. The popup is placed
	 * at the bottom center, relative to the first end-area field.
	 */
	private void confirmDeleteLine(int order){
		ClearAddressListener dialogListener = new ClearAddressListener(MySubscribeLineActivity.this,order);
		confirmDialog=new DeleteConfirmPopup(MySubscribeLineActivity.this,dialogListener,"确认是否删除路线？","删除路线");
		confirmDialog.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		confirmDialog.showAtLocation((View) findViewById(R.id.etSubscribeEnd1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	/**
	 * Posts the joined route string, the weight bounds as typed, and the current location values.
	 * Credentials missing from preferences are passed as null. SaveSubscribeLineCallBack receives
	 * the response.
	 */
	private void saveSubscription(String subLine,String minLoad,String maxLoad) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("USERNAME", prefs.getString("phone", null));
		params.addBodyParameter("PASSWORD", prefs.getString("password", null));
		params.addBodyParameter("SCANTYEPE", getString(R.string.SCANTYPE));
		params.addBodyParameter("MINWEIGHT", minLoad);
		params.addBodyParameter("MAXWEIGHT", maxLoad);
		params.addBodyParameter("SUBSCRIPTIONLINE", subLine);
		params.addBodyParameter("ISACCURATELOCATION", accurateValue);
		params.addBodyParameter("ISFUZZYLOCATION", fuzzyValue);
		
		String url = getString(R.string.server_url) + "api/wlpt/user/saveSubLine?";
		LogUtils.i(url);
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, url, params, new SaveSubscribeLineCallBack(MySubscribeLineActivity.this));
	}
	
	/**
	 * Requests the saved subscriptions with the same credentials and SCANTYEPE field that
	 * saveSubscription sends.
	 */
	private void loadSubscriptions(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("USERNAME", prefs.getString("phone", null));
		params.addBodyParameter("PASSWORD", prefs.getString("password", null));
		params.addBodyParameter("SCANTYEPE", getString(R.string.SCANTYPE));
		
		String url = getString(R.string.server_url) + "api/wlpt/user/getSubLine?";
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, url, params, new SubscribeLineInfoCallBack(MySubscribeLineActivity.this));
	}
	
	/**
	 * Reads all eight fields with whitespace trimmed. No field is required, and the weights are
	 * not checked as numbers.
	 */
	private void submitSubscription() {
		String 	start1 	= startArea1.getText().toString().trim();
    	String	end1 	= endArea1.getText().toString().trim();
    	String	start2 	= startArea2.getText().toString().trim();
    	String	end2 	= endArea2.getText().toString().trim();
    	String	start3 	= startArea3.getText().toString().trim();
    	String	end3 	= endArea3.getText().toString().trim();
    	String	minLoad = minWeight.getText().toString().trim();
    	String	maxLoad = maxWeight.getText().toString().trim();
    	
    	// If any area field holds "全部地区", a toast is shown and the method returns before anything
    	// is sent.
    	if("全部地区".equals(start1)||"全部地区".equals(end1)||
    			"全部地区".equals(start2)||"全部地区".equals(end2)||
    			"全部地区".equals(start3)||"全部地区".equals(end3)){
    		Toast.makeText(context,"订阅路线省市不能为全部地区！",Toast.LENGTH_SHORT).show();
    		return;
    	}
    	// Builds three slots separated by exactly two commas, so each route keeps its position. A
    	// slot is written only when its start area is non-empty; the end area is not checked.
    	// Examples: only route 2 from A to B gives ",A-B,", and all slots empty give ",,".
    	StringBuilder sb=new StringBuilder();
    	if(!TextUtils.isEmpty(start1)){
    		sb.append(start1).append("-").append(end1);
    	}
    	sb.append(",");
    	if(!TextUtils.isEmpty(start2)){
    		sb.append(start2).append("-").append(end2);
    	}
    	sb.append(",");
    	if(!TextUtils.isEmpty(start3)){
    		sb.append(start3).append("-").append(end3);
    	}
		saveSubscription(sb.toString(), minLoad, maxLoad);
	}
	
	/** 打开地区 */
	public void openAreaChooser(boolean isRelease, int requestCode) {
		Intent intent = new Intent();
		intent.putExtra("isRelease", isRelease);
		intent.setClass(MySubscribeLineActivity.this,ChooseAreaActivity.class);
		startActivityForResult(intent,requestCode);
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode, Intent data) {
		switch (requestCode) {
		case reqStartArea1:
			if (data != null && data.getBooleanExtra("isChosen", false)){
				startArea1.setText(data.getStringExtra("provinceName") + " "+ data.getStringExtra("cityName"));
			}
			break;
		case reqEndArea1:
			if (data != null && data.getBooleanExtra("isChosen", false)){
				endArea1.setText(data.getStringExtra("provinceName") + " "+ data.getStringExtra("cityName"));
			}
			break;
		case reqStartArea2:
			if (data != null && data.getBooleanExtra("isChosen", false)) {
				startArea2.setText(data.getStringExtra("provinceName") + " "+ data.getStringExtra("cityName"));
			}
			break;
		case reqEndArea2:
			if (data != null && data.getBooleanExtra("isChosen", false)) {
				endArea2.setText(data.getStringExtra("provinceName") + " "+ data.getStringExtra("cityName"));
			}
			break;
		case reqStartArea3:
			if (data != null && data.getBooleanExtra("isChosen", false)) {
				startArea3.setText(data.getStringExtra("provinceName") + " "+ data.getStringExtra("cityName"));
			}
			break;
		case reqEndArea3:
			if (data != null && data.getBooleanExtra("isChosen", false)) {
				endArea3.setText(data.getStringExtra("provinceName") + " "+ data.getStringExtra("cityName"));
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@OnClick({R.id.btnLeft,R.id.etSubscribeStart1,R.id.etSubscribeEnd1,R.id.btnCancel1,
		R.id.etSubscribeStart2,R.id.etSubscribeEnd2,R.id.btnCancel2,
		R.id.etSubscribeStart3,R.id.etSubscribeEnd3,R.id.btnCancel3,
		R.id.checkAcc,R.id.checkDim,R.id.btnSubscribe
		})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		case R.id.btnSubscribe:
			submitSubscription();
			break;
		case R.id.etSubscribeStart1:
			openAreaChooser(false,reqStartArea1);
			break;
		case R.id.etSubscribeEnd1:
			openAreaChooser(false,reqEndArea1);
			break;
		// Each cancel button asks for confirmation before clearing its own slot, 1 to 3.
		case R.id.btnCancel1:
			confirmDeleteLine(1);
			break;
		case R.id.etSubscribeStart2:
			openAreaChooser(false,reqStartArea2);
			break;
		case R.id.etSubscribeEnd2:
			openAreaChooser(false,reqEndArea2);
			break;
		case R.id.btnCancel2:
			confirmDeleteLine(2);
			break;
		case R.id.etSubscribeStart3:
			openAreaChooser(false,reqStartArea3);
			break;
		case R.id.etSubscribeEnd3:
			openAreaChooser(false,reqEndArea3);
			break;
		case R.id.btnCancel3:
			confirmDeleteLine(3);
			break;
		// Turning the accurate option on also turns the fuzzy option off, while turning it off
		// leaves fuzzy unchanged. The first tap turns it on, because "" is not "1". The checkDim
		// case mirrors this logic.
		case R.id.checkAcc://精确定位服务
			if(accurateValue.equals("1")){
				accurateValue = "0";
				accurateCheck.setImageResource(R.drawable.img_setting_location_close);
			}else{
				accurateValue = "1";
				fuzzyValue = "0";
				fuzzyCheck.setImageResource(R.drawable.img_setting_location_close);
				accurateCheck.setImageResource(R.drawable.img_setting_location_open);
			}
			break;
		case R.id.checkDim://模糊定位服务
			if(fuzzyValue.equals("1")){
				fuzzyValue = "0";
				fuzzyCheck.setImageResource(R.drawable.img_setting_location_close);
			}else{
				accurateValue = "0";
				fuzzyValue = "1";
				fuzzyCheck.setImageResource(R.drawable.img_setting_location_open);
				accurateCheck.setImageResource(R.drawable.img_setting_location_close);
			}
			break;
		default:
			break;
		}
	}
	
    /*****************************************************************************
     * overrides 子类继承和重写
     *****************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews needs the layout set first so the annotated views can be injected.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_subscribe_line);
        initViews();
    }
}
