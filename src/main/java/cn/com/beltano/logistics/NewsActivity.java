/*
 * Shows the signed-in user's messages in a pull-to-refresh list, fetched from the server one page
 * at a time. initViews must run first, because it creates the loading dialog, the preferences
 * handle, the list and the adapter that loadMessages and the click handler use. Every resume and
 * every pull-down calls refreshMessages, which starts again from page 1, and reaching the last
 * item goes through LoadMoreListener2. Each request's response goes to MessageListCallback
 * together with this activity and its parameters, and the paging fields here are package-visible.
 */
package cn.com.beltano.logistics;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.beltano.adapter.NewsAdapter;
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
import java.util.Map;

import org.json.JSONArray;

public class NewsActivity extends Activity implements OnItemClickListener,
		OnRefreshListener {
	// 消息内容类型
	String[] contentTypes;

	// 控件
	@ViewInject(R.id.rlCurrentLocation)
	private RelativeLayout currentLocationLayout;
	@ViewInject(R.id.btnLeft)
	private Button leftButton;
	@ViewInject(R.id.btnRight)
	private Button rightButton;
	@ViewInject(R.id.btnNews)
	private Button newsButton;
	@ViewInject(R.id.tvTitle)
	private TextView titleText;
	@ViewInject(R.id.ptrListView)
	PullToRefreshListView listView;

	// 适配器
	NewsAdapter adapter;

	// 消息列表
	List messages;
	JSONArray messageArray;
	private SharedPreferences userPrefs;

	Dialog loadingDialog;

	String phone = "", password = "", searchKeyword = "";

	// 用于从服务端分批次取数据
	int firstIndex = 0, lastIndex = 0;
	/**
	 * Sent as SHOWCOUNT, so each request asks for 10 messages; it is kept as a string because it
	 * goes straight into the query.
	 */
	String pageSize = "10";
	/**
	 * One-based page number sent as CURRENTPAGE; refreshMessages sets it back to 1, while
	 * loadMoreMessages sends whatever value it holds at the time.
	 */
	int pageIndex = 1;

	// 是否有更多数据
	boolean hasMore = false;

	// 是否是下拉列表
	boolean isRefresh = true;

	// 返回信息是否为空
	boolean isEmpty = false;

	Context context = this;
	CommonUtils dialogHelper = new CommonUtils(context);

	// 当前选中的消息ID
	private String selectedMessageId = "";

	// 初始化控件以及变量
	public void initViews() {
		leftButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.INVISIBLE);
		newsButton.setVisibility(View.INVISIBLE);
		currentLocationLayout.setVisibility(View.INVISIBLE);

		titleText.setText(getString(R.string.title_news));

		contentTypes = getResources().getStringArray(R.array.newsContentType);

		// Built once here and reused; loadMessages calls show() on it for every request.
		loadingDialog = dialogHelper.showProgressDialog(context,
				getString(R.string.loading));

		userPrefs = context.getSharedPreferences(
				DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE);

		messages = new ArrayList();

		// The adapter is built with this list object, which is why clearMessages passes its new
		// list through setNewsList.
		adapter = new NewsAdapter(getApplicationContext(), messages);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnLastItemVisibleListener(new LoadMoreListener2(this));
	}

	// 从服务端分页获取消息
	public void loadMessages() {
		// Needs initViews to have run, because loadingDialog and userPrefs are null until then;
		// onCreate runs before onResume, so the first call is covered.
		loadingDialog.show();

		// Credentials come from the user-info preferences, and missing keys are sent as empty
		// strings.
		String savedPhone = userPrefs.getString("phone", "");
		String savedPassword = userPrefs.getString("password", "");

		RequestParams params = new RequestParams();
		params.addBodyParameter("USERNAME", savedPhone);
		params.addBodyParameter("PASSWORD", savedPassword);
		params.addQueryStringParameter("SCANTYPE",
				getString(R.string.SCANTYPE));
		params.addQueryStringParameter("SHOWCOUNT", pageSize);
		params.addQueryStringParameter("CURRENTPAGE",
				String.valueOf(pageIndex));

		HttpUtils httpUtils = new HttpUtils();
		// Responses for this HttpUtils instance are cached for 1000 × 10 = 10,000 ms.
		httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
		// Asynchronous: the method returns at once, and the result arrives in MessageListCallback,
		// which gets this activity and the same params.
		httpUtils.send(
				HttpRequest.HttpMethod.POST,
				getString(R.string.server_url) + "api/wlpt/message/myMessage?",
				params, new MessageListCallback(this, params));
	}

	// 清除当前新闻
	public void clearMessages() {
		messages = new ArrayList();
		// The null check lets this be called before initViews has created the adapter.
		if (adapter != null) {
			adapter.setNewsList(messages);
			adapter.notifyDataSetChanged();
		}
	}

	// 刷新数据
	public void refreshMessages() {
		isRefresh = true;
		pageIndex = 1;
		loadMessages();
	}

	// 加载更多数据
	public void loadMoreMessages() {
		// isRefresh tells this call apart from refreshMessages, which sets it to true.
		isRefresh = false;
		loadMessages();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		ViewUtils.inject(this);
		initViews();
	}

	// 点击消息进入详情
	@Override
	public void onItemClick(AdapterView arg0, View arg1, int position, long id) {
		if (messages != null) {
			// Subtracting one maps the list view's position to the messages index, so position 1
			// reads messages.get(0); each entry is a map whose UserMessageID value becomes the id.
			selectedMessageId = ((Map) messages.get(position - 1)).get(
					"UserMessageID").toString();
		}
		// The userMessageID key must match the one NewsDetailsActivity reads; if messages is null,
		// the previous selection is sent.
		context.startActivity(new Intent(this, NewsDetailsActivity.class)
				.putExtra("userMessageID", selectedMessageId));
	}

	// 调用下拉列表刷新
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		refreshMessages();
	}

	@OnClick({ R.id.btnLeft })
	public void onClicked(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		// Runs before super.onResume, on first show and on every return from the details screen,
		// so the list always reloads from page 1.
		refreshMessages();
		super.onResume();
	}

}
