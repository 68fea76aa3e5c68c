/*
 * Shows one of the user's freight lines, identified by the sourceId intent extra, and lets the
 * user edit, share or delete it. onCreate sets up the views and reads the stored login data. Every
 * onResume posts the stored phone and password with the line id to the server, and
 * LineDetailsRequestCallBack is handed the reply. The same request method serves deletion when
 * deleteMode is true. Sharing first posts the line's web address to a URL-shortening service
 * through ShortUrlCallBack, while shareLine builds the share message from the line field and a
 * short URL.
 */
package cn.com.beltano.logistics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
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
import cn.com.beltano.entity.MyLine;
import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.util.DeleteConfirmPopup;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的专线 详细信息
 */
@SuppressLint("NewApi")
public class MyLinesDetailsActivity extends Activity{

	@ViewInject(R.id.btnLeft) private Button leftButton;
	@ViewInject(R.id.btnRight) private Button rightButton;
	@ViewInject(R.id.tvTitle) private TextView titleView;
	
	@ViewInject(R.id.tvFromArea) TextView fromAreaText;
	@ViewInject(R.id.tvToArea) TextView toAreaText;
	@ViewInject(R.id.tvTransportWay) TextView transportWayText;
	@ViewInject(R.id.tvReferenceEffectiveTime) TextView effectiveTimeText;
	@ViewInject(R.id.tvLightGoods) TextView lightGoodsText;
	@ViewInject(R.id.tvHeavyGoods) TextView heavyGoodsText;
	@ViewInject(R.id.tvLeastOneShot) TextView leastOneShotText;
	@ViewInject(R.id.tvIncrementService) TextView incrementServiceText;

	@ViewInject(R.id.tvLinkMan) TextView linkManText;
	@ViewInject(R.id.tvAuthenticationStatus) TextView authStatusText;
	@ViewInject(R.id.tvLinkPhone) TextView linkPhoneText;
	
	private SharedPreferences prefs;
	String[] incrementServiceNames;
	String[] serviceLabels ;
	Dialog loadingDialog;

	/**
	 * Field initializers run before onCreate, so dialogHelper is built with the activity itself as
	 * its context; it is first used in initViews.
	 */
	Context context = this;
	private CommonUtils dialogHelper = new CommonUtils(context);
	
	List lines = null;
	String extraTextOne = "";
	String extraTextTwo = "";
	String extraTextThree = "";
	
	private String sourceId = "";
	/**
	 * When true, loadLineDetails sends its request to the delete endpoint instead of the details
	 * endpoint; onResume resets it to false.
	 */
	boolean deleteMode = false;
	/**
	 * The line being shown. No method here assigns it. The edit button checks it for null, but
	 * shareLine and shortenShareUrl read it directly, so they need it set.
	 */
	MyLine line = null;
	
	/**
	 * Builds a one-line share text: a fixed tag, the from and to addresses, the transport way,
	 * then the name of each service whose flag is the string "1", joined by "/", with shortUrl
	 * appended directly after. Example: if only door delivery and SMS are flagged, the services
	 * part is "送货上门/短信通知" once the trailing slash is trimmed.
	 */
	final void shareLine(String shortUrl){
		StringBuilder shareContent=new StringBuilder("[示例货运]");
		shareContent.append(line.getFromAddress()).append(" - ").append(line.getToAddress()).append(";");
		shareContent.append("运输方式：").append(line.getTransportWay()).append(";");
		shareContent.append("增值服务：");
		StringBuilder plusServices =new StringBuilder();
		if("1".equals(line.getDeliveryDoor())){
			plusServices.append("送货上门").append("/");
		}
		if("1".equals(line.getDoorReceive())){
			plusServices.append("上门接货").append("/");
		}
		if("1".equals(line.getCollectionPay())){
			plusServices.append("代收贷款").append("/");
		}
		if("1".equals(line.getPackageService())){
			plusServices.append("包装服务").append("/");
		}
		if("1".equals(line.getFuelSurcharge())){
			plusServices.append("燃油附加费").append("/");
		}
		if("1".equals(line.getReturnReceipt())){
			plusServices.append("签单回收").append("/");
		}
		if("1".equals(line.getSmsNotification())){
			plusServices.append("短信通知").append("/");
		}
		if("1".equals(line.getValueInsured())){
			plusServices.append("货物保价").append("/");
		}
		if("1".equals(line.getProductionFee())){
			plusServices.append("工本费").append("/");
		}
		if("1".equals(line.getNotificationShip())){
			plusServices.append("等通知放货").append("/");
		}
		if("1".equals(line.getUnpackingGoods())){
			plusServices.append("开箱验货").append("/");
		}
		// When no service is flagged, "无" is written so the builder is never empty when its last
		// character is read below.
		if(plusServices.length()==0){
			plusServices.append("无");
		}
		// Every service name is followed by "/", so the final slash is removed here; "无" has no
		// slash and is left as it is.
		if("/".equals(plusServices.substring(plusServices.length()-1, plusServices.length()))){
			plusServices.replace(plusServices.length()-1, plusServices.length(), "");
		}
		shareContent.append(plusServices).append(shortUrl);
		
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(android.content.Intent.EXTRA_TITLE, "专线分享");
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "专线分享");
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareContent.toString());
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The chooser lists every app that accepts plain text through ACTION_SEND.
		startActivity(Intent.createChooser(shareIntent, "分享到"));
	}
	
	/**
	 * Forms the public line page address from the short_url string resource plus the line id. It
	 * posts that address as url_long to the short_url_api endpoint, and ShortUrlCallBack receives
	 * the response.
	 */
	private void shortenShareUrl(){
		StringBuilder longUrl=new StringBuilder(this.getString(R.string.short_url));
		longUrl.append("wlpt/line/linedetail.do?LINEID=").append(line.getSourceId());
		Map<String,String> params=new HashMap<String,String>();
		params.put("url", longUrl.toString());
		RequestParams wParams=new RequestParams();
		wParams.addBodyParameter("source", "YOUR_SINA_APP_KEY");
		wParams.addBodyParameter("url_long", longUrl.toString());
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,getString(R.string.short_url_api),wParams,new ShortUrlCallBack(MyLinesDetailsActivity.this));
	}
	
	/**
	 * Shows the delete confirmation popup at the bottom center of the llLinesDet layout, and
	 * DeleteLineConfirmListener receives its button presses. SOFT_INPUT_ADJUST_RESIZE lets the
	 * popup resize if a keyboard appears.
	 */
	private void showDeleteDialog(){
		DeleteLineConfirmListener dialogListener = new DeleteLineConfirmListener(MyLinesDetailsActivity.this);
		confirmDialog=new DeleteConfirmPopup(MyLinesDetailsActivity.this,dialogListener,"是否确认删除该专线？","删除");
		confirmDialog.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		confirmDialog.showAtLocation((View) findViewById(R.id.llLinesDet), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	DeleteConfirmPopup confirmDialog;
	
	/**
	 * Must run after setContentView, because ViewUtils.inject looks up the annotated views in the
	 * inflated layout. It also sets up the preferences and progress dialog that loadLineDetails
	 * uses. sourceId stays "" when the extra is missing or empty.
	 */
	public void initViews(){
		ViewUtils.inject(this);
		prefs = getSharedPreferences(DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE);
		titleView.setText(getString(R.string.lines_source_details));
		leftButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("编辑专线");
		loadingDialog =dialogHelper.showProgressDialog(context,getString(R.string.loading));
		if (!TextUtils.isEmpty(getIntent().getStringExtra("sourceId"))) {
			sourceId = getIntent().getStringExtra("sourceId");
		}
		incrementServiceNames = this.getResources().getStringArray(R.array.incrementService);
	}
	
	/**
	 * Posts the stored phone and password as body fields and the line id as a query field. Details
	 * requests also add SCANTYPE; delete requests do not. The HTTP cache expiry is set to 1000 *
	 * 10 = 10 000 ms. The callback receives the params as well.
	 */
	public void loadLineDetails(){
		loadingDialog.show();
		String saveUserName = prefs.getString("phone","");  
		String savePassWord = prefs.getString("password", "");
		RequestParams params = new RequestParams();
		params.addBodyParameter("USERNAME", saveUserName);
		params.addBodyParameter("PASSWORD", savePassWord);
		params.addQueryStringParameter("LINEID", sourceId);
		String url = "";
		if(deleteMode){
			url = getString(R.string.server_url) + "api/wlpt/line/deleteLineInfo?";
		}else{
			url = getString(R.string.server_url) + "api/wlpt/line/myLineInfoDetails?";
			params.addQueryStringParameter("SCANTYPE", getString(R.string.SCANTYPE));
		}
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000 * 10);
		http.send(HttpMethod.POST, url, params, new LineDetailsRequestCallBack(MyLinesDetailsActivity.this,params));		
	}
	
	/**
	 * Edit opens PublishLineActivity and passes the line under "myLine" only when line is
	 * non-null; otherwise the editor starts with no extras.
	 */
	@OnClick({R.id.btnLeft,R.id.btnRight,R.id.btnShare,R.id.btnDelete})
	public void onClicked(View view){
		switch (view.getId()) {
		case R.id.btnShare:	
			shortenShareUrl();
			break;
		case R.id.btnDelete:
			showDeleteDialog();
			break;
		case R.id.btnLeft:// 返回
			finish();
			break;
		case R.id.btnRight://编辑专线
			Intent intent=new Intent();
			Bundle bundle=new Bundle();
			if(line!=null){
				bundle.putSerializable("myLine", line);
				intent.putExtras(bundle);
			}
			intent.setClass(context, PublishLineActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_lines_details);
		initViews();
	}
	
	/**
	 * Runs on first show and on each return to the screen, for example after editing, so the
	 * details are fetched again. deleteMode is cleared first, so a resume always loads details
	 * instead of deleting.
	 */
	@Override
	protected void onResume() {
		deleteMode = false;
		loadLineDetails();
		super.onResume();
	}
}
