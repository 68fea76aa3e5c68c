/*
 * Shows the user's points history as a paged pull-to-refresh list. refreshRecords resets to page 1
 * and sets isRefreshing, while loadMoreRecords clears it and keeps the current page. Both go
 * through requestRecords, which posts the stored credentials with page size and number.
 * PointListCallback gets the response together with this activity. A PointRecordLastItemListener
 * built with this activity is registered for when the last row becomes visible. The paging flags,
 * counters, recordList and adapter are package-visible state those classes can read and update.
 */
package cn.com.beltano.logistics;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.beltano.adapter.PointRecordAdapter;
import cn.com.beltano.entity.DataManager;
import cn.com.beltano.util.CommonUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PointRecordActivity extends Activity implements OnRefreshListener{
	@ViewInject(R.id.btnRight)
	private Button rightButton;
	@ViewInject(R.id.tvTitle)
	private TextView titleView;
	@ViewInject(R.id.ptrListView)
	PullToRefreshListView listView;
	PointRecordAdapter adapter;
	
	JSONArray jsonRecords;
	private SharedPreferences preferences;
	Dialog loadingDialog;
	
	Context context = this;
	/**
	 * Kept as a string because it is sent directly as SHOWCOUNT.
	 */
	String pageSize = "10";
	/**
	 * Page numbers start at 1. refreshRecords resets the page, but loadMoreRecords sends the
	 * current value without incrementing it.
	 */
	int currentPage = 1;
	boolean isLoading = false, isRefreshing = true, hasMore = false;
	List recordList = new ArrayList();

	// recordKeys: 0.Time - 1.ChangedPoint - 2.TotalPoint - 3.ChangeType
	String unusedText1 = "", unusedText2 = "", unusedText3 = "";
	
	int totalCount = 0, totalPages = 0;
	
	CommonUtils dialogHelper = new CommonUtils(context);
	
	/**
	 * The four field names of one record, in the order listed in the comment above.
	 */
	String[] recordKeys = {"Time", "ChangedPoint", "TotalPoint", "ChangeType"}, sampleValues = {"1440495809000","+40","总100分","登录"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_point_record);
		initView();
	}

	public void initView() {
		ViewUtils.inject(this);
		//hide right button UI
		rightButton.setVisibility(View.INVISIBLE);
		titleView.setText(getString(R.string.title_point_record));
		
		//init progress dialog
		loadingDialog = dialogHelper.showProgressDialog(context, getString(R.string.loading));
		
		preferences = context.getSharedPreferences(DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE);
		
		// The same list object goes to the adapter, so the adapter reads whatever is added to
		// recordList.
		recordList = new ArrayList();
		adapter = new PointRecordAdapter(context, recordList);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setOnLastItemVisibleListener(new PointRecordLastItemListener(this));
		// The first page is requested as soon as the screen is built.
		refreshRecords();
	}
	
	public void requestRecords() {
		loadingDialog.show();
		
		// The stored phone serves as the username. It is sent in the query string while the
		// password goes in the body.
		String username = preferences.getString("phone", "");
		String password = preferences.getString("password", "");

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("USERNAME", username);
		params.addBodyParameter("PASSWORD", password);
		params.addQueryStringParameter("SHOWCOUNT", pageSize);
		params.addQueryStringParameter("CURRENTPAGE", String.valueOf(currentPage));
		params.addQueryStringParameter("LEVELTYPE", "0");
		params.addQueryStringParameter("OPERATETYPE", "1");
		
		String requestUrl = getString(R.string.server_url)+"api/wlpt/point/getPointsList?";
		
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(10*1000);
		http.send(HttpRequest.HttpMethod.POST, requestUrl, params, new PointListCallback(this, params));
	}
	/**
	 * Creates a fresh list instead of clearing in place, and passes it to the adapter so both keep
	 * pointing at the same list. The null check covers calls made before initView.
	 */
	public void clearRecords(){
		recordList = new ArrayList();
		if (adapter != null) {
			adapter.setData(recordList);
			adapter.notifyDataSetChanged();
		}
	}
	public void refreshRecords(){
		isRefreshing = true;
		currentPage = 1;
		requestRecords();
	}
	public void loadMoreRecords(){
		isRefreshing = false;
		requestRecords();
	}
	@OnClick({R.id.btnLeft})
	public void onClicked(View view){
		switch (view.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		refreshRecords();
	}
}
