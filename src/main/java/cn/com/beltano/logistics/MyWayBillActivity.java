/*
 * Lists the user's way bills page by page. onCreate wires a pull-to-refresh list to a
 * WayBillAdapter, registers a receiver for MY_WAY_BILL_REQUEST and loads the first page. A pull, a
 * broadcast or reloadList resets to page 0 with isRefresh set, while WayBillLoadMoreListener calls
 * loadNextPage, which keeps currentPage. requestWayBills posts credentials, page size and page
 * number to findOrder, and WayBillListCallback handles the reply.
 */
package cn.com.beltano.logistics;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.beltano.adapter.WayBillAdapter;
import cn.com.beltano.entity.BroadcastReceiverManager;
import cn.com.beltano.entity.DataManager;
import cn.com.beltano.util.CommonUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 我的运单
 */
public class MyWayBillActivity extends Activity implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener {
	@ViewInject(R.id.tvTitle)
	private TextView titleView;
	@ViewInject(R.id.ptrListView)
	PullToRefreshListView ptrListView;

	Context context = this;
	private SharedPreferences preferences;
	Dialog loadingDialog;
	WayBillAdapter adapter;
	/**
	 * Holds the maps behind the rows. It must be the same list the adapter holds, which clearList
	 * keeps true by handing the new list to the adapter.
	 */
	List wayBills = new ArrayList();
	JSONArray jsonArray;
	/**
	 * Replaced in onCreate by the default_show_count resource, so "10" applies only before that
	 * runs.
	 */
	String showCount = "10";
	int currentPage = 0;
	int pageCount = 0;
	/**
	 * True for a fresh first page and false for a following page. Callers set it immediately
	 * before each request.
	 */
	boolean isRefresh = true;
	String extraTextA = "", extraTextB = "", extraTextC = "";// code, message, state
	int extraCountC = 0;// 总条数
	boolean extraFlagA = false, extraFlagB = false;

	/**
	 * Any MY_WAY_BILL_REQUEST broadcast restarts the list from page 0 while this activity is
	 * alive.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			reloadList();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_way_bill);
		ViewUtils.inject(this);
		titleView.setText("我的运单");
		preferences = getSharedPreferences(DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE);
		showCount = getString(R.string.default_show_count);
		loadingDialog = new CommonUtils(context).showProgressDialog(context, getString(R.string.loading));
		adapter = new WayBillAdapter(context, wayBills);
		ptrListView.setAdapter(adapter);
		ptrListView.setOnItemClickListener(this);
		ptrListView.setOnRefreshListener(this);
		// The list, the refresh handler and the load-more listener all call back into this
		// activity.
		ptrListView.setOnLastItemVisibleListener(new WayBillLoadMoreListener(this));
		registerReceiver(receiver, new IntentFilter(BroadcastReceiverManager.MY_WAY_BILL_REQUEST));
		// Runs after the adapter and receiver are in place, so the first reply has an adapter to
		// fill.
		reloadList();
	}

	/**
	 * 获取运单列表
	 */
	public void requestWayBills() {
		// The loading dialog is shown for every page request, first or later.
		loadingDialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("USERNAME", preferences.getString("phone", ""));
		params.addBodyParameter("PASSWORD", preferences.getString("password", ""));
		params.addQueryStringParameter("SHOWCOUNT", showCount);
		// currentPage is sent as it stands. reloadList sets it to 0, and this class never
		// increments it.
		params.addQueryStringParameter("CURRENTPAGE", String.valueOf(currentPage));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(10000);
		httpUtils.send(HttpRequest.HttpMethod.POST, getString(R.string.server_url) + "api/wlpt/order/findOrder",
				params, new WayBillListCallback(this, params));
	}

	/**
	 * A new list is created rather than clearing the old one, and the adapter is given that same
	 * instance. wayBills and the adapter therefore never diverge.
	 */
	void clearList() {
		wayBills = new ArrayList();
		adapter.setItems(wayBills);
		adapter.notifyDataSetChanged();
	}

	public void reloadList() {
		isRefresh = true;
		currentPage = 0;
		requestWayBills();
	}

	/**
	 * Leaves currentPage untouched, so the next page depends on the value currentPage already
	 * holds.
	 */
	void loadNextPage() {
		isRefresh = false;
		requestWayBills();
	}

	@OnClick(R.id.btnLeft)
	public void onClicked(View v) {
		finish();
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		reloadList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position counts the pull-to-refresh header as row 0, so position 1 maps to wayBills
		// index 0.
		startActivity(new Intent(context, MyWayBillDetailsActivity.class).putExtra("wayBillNum",
				((Map) wayBills.get(position - 1)).get("WayBillNum").toString()));
	}

	@Override
	protected void onDestroy() {
		// Unregistering before destruction pairs with the registration in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
