/*
 * Lists the user's own published vehicle sources in a pull-to-refresh list, filtered by origin and
 * destination area and by vehicle type, length and load. ChooseAreaActivity and
 * ChooseConditionActivity return their choices through onActivityResult, which stores them in the
 * filter fields and updates the labels. reloadList and loadMore set isRefresh and the page.
 * requestSourceList then normalizes the filters and posts them with the saved phone and password
 * to the myCarSource endpoint, answered by MyCarsListCallback. onResume reloads whenever the page
 * returns to the front, and a tapped row opens MyCarsDetailsActivity with its SourceId.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.beltano.adapter.CarListAdapter2;
import cn.com.beltano.entity.DataManager;
import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.util.DebugLog;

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
 * 我发布的车源
 */
@SuppressLint("NewApi")
public class MyCarsActivity extends Activity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener {
    /**
     * These two codes must stay equal to the literal 100 and 200 cases in onActivityResult, which
     * is where the chosen area is routed back.
     */
    static private int fromAreaRequestCode = 100;// 出发地区请求码
    static private int toAreaRequestCode = 200;// 目的地区请求码
    @ViewInject(R.id.btnLeft)
    private Button leftButton;// 左按钮
    @ViewInject(R.id.btnRight)
    private Button rightButton;// 右按钮
    @ViewInject(R.id.tvTitle)
    private TextView titleView;// 标题

    @ViewInject(R.id.tvFromArea)
    private TextView fromAreaView;// 出发地区
    @ViewInject(R.id.tvToArea)
    private TextView toAreaView;// 目的地区

    @ViewInject(R.id.btnCondition)
    private Button conditionButton;// 筛选条件
    @ViewInject(R.id.llCondition)
    private LinearLayout conditionLayout;// 筛选布局
    @ViewInject(R.id.tvConditionOne)
    private TextView conditionOneView;// 筛选条件1
    @ViewInject(R.id.tvConditionTwo)
    private TextView conditionTwoView;// 筛选条件2
    @ViewInject(R.id.tvConditionThree)
    private TextView conditionThreeView;// 筛选条件3

    @ViewInject(R.id.ptrListView)
    PullToRefreshListView listView;
    /**
     * Built in initView around sourceList; clearList later hands it a new list.
     */
    CarListAdapter2 carAdapter;// 车源列表适配器

    @ViewInject(R.id.llArea)
    private LinearLayout areaLayout;
    @ViewInject(R.id.rlNothing)
    private RelativeLayout emptyLayout;

    Context context = this;
    private SharedPreferences preferences;

    /**
     * Filter state sent to the server. After normalizeConditions, an empty string means that field
     * is not narrowed.
     */
    private String fromProvince = "";
    private String toProvince = "";
    private String fromCity = "";
    private String toCity = "";
    private String conditionType = "";
    private String conditionLength = "";
    private String conditionLoad = "";
    /**
     * Range bounds derived from conditionLength and conditionLoad by normalizeConditions just
     * before each request.
     */
    private String carLengthMin = "";
    private String carLengthMax = "";
    private String loadWeightMin = "";
    private String loadWeightMax = "";

    List mockItems;// 模拟数据
    String[] mapKeys = {"OwnerName", "AuthenticationStatus", "Time", "FromArea", "ToArea", "LicenseNumber",
            "CarLength", "CarType", "LinkPhone"};
    String[] mapValues = {"张三", "已认证", "1433476991000", "广东省广州市", "广东省珠海市香洲区", "浙A00000", "6.8米",
            "高栏车", "13800000002"};

    int emptyHeight = 0;
    int areaHeight = 0;
    int conditionHeight = 0;
    int totalHeight = 0;

    private CommonUtils helper = new CommonUtils(this);// 助手类
    /**
     * Page size and index, sent as SHOWCOUNT and CURRENTPAGE. initView replaces the page size with
     * the default_show_count resource, and reloadList resets the page to 0.
     */
    String showCount = "10";
    int currentPage = 0;
    boolean unusedFlag = false;
    List sourceList;// 车源列表
    JSONArray jsonList;
    Dialog loadingDialog;

    /**
     * reloadList sets this true and loadMore sets it false, each before its request.
     */
    boolean isRefresh = true;// 标识列表是否需要刷新
    boolean unusedFlag2 = false;
    String pendingFromProvince = "";
    String pendingFromCity = "";
    String pendingToProvince = "";
    int unusedCount1 = 0;
    int unusedCount2 = 0;
    private String selectedSourceId = "";// 被单击的车源详情编号
    private int highlightColor = 0;// 筛选字体的高亮颜色
    private int dimColor = 0;// 筛选字体的不高亮颜色

    /**
     * 初始化页面文本数据
     */
    public void initView() {
        // Must run after setContentView in onCreate, since every annotated view below is null
        // until this binding.
        ViewUtils.inject(this);
        titleView.setText(getString(R.string.title_my_cars));
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(getString(R.string.add_car_source));
        conditionThreeView.setText(getString(R.string.condition_car_load));

        // 准备数据
        preferences = context.getSharedPreferences(DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE);
        showCount = getString(R.string.default_show_count);
        // Must exist before the first reload in onResume, since requestSourceList calls show on
        // it.
        loadingDialog = helper.showProgressDialog(context, getString(R.string.loading));
        // 构建列表
        sourceList = new ArrayList();
        mockItems = new ArrayList();
        int itemCount = 10;
        // Each of the ten maps pairs mapKeys[j] with mapValues[j], so both arrays must keep the
        // same length and order.
        for (int i = 0; i < itemCount; i++) {
            Map map = new HashMap();
            for (int j = 0; j < mapKeys.length; j++) {
                map.put(mapKeys[j], mapValues[j]);
            }
            mockItems.add(map);
        }
        carAdapter = new CarListAdapter2(this, sourceList, false);
        listView.setAdapter(carAdapter);
        listView.setOnItemClickListener(this);// 设置列表行监听器
        listView.setOnRefreshListener(this);// 设置列表刷新监听器
        // Reaching the last visible row is handled by MyCarsLoadMoreListener, which is given this
        // activity.
        listView.setOnLastItemVisibleListener(new MyCarsLoadMoreListener(this));

        // The colours are read once here and used by onActivityResult to mark a condition label as
        // set or unset.
        highlightColor = getResources().getColor(R.color.text_color_deep_orange);
        dimColor = getResources().getColor(R.color.text_color_light_gray);
    }

    /**
     * 打开筛选条件
     *
     * @param type 1001、车辆类型， 1002、车辆长度， 1003、车辆载重
     */
    public void openConditionChooser(int type) {
        Intent intent = new Intent();
        intent.putExtra("chooseType", type);
        intent.setClass(this, ChooseConditionActivity.class);
        // The type doubles as the request code, so the 1001, 1002 and 1003 cases in
        // onActivityResult receive the chooser's answer.
        startActivityForResult(intent, type);
    }

    /**
     * 打开区域筛选界面
     *
     * @param isRelease   是否发布车源用
     * @param requestCode 请求码，100：出发地区， 200：目的地区
     */
    public void openAreaChooser(boolean isRelease, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("isRelease", isRelease);
        intent.setClass(this, ChooseAreaActivity.class);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 交换"出发地区"与"目的地区"
     */
    public void swapAreas() {
        // 交换构造筛选条件用的字符串
        String tempProvince = fromProvince;
        // Only the fields and labels are swapped and no request is sent, so the list shows the
        // swapped route after the next reload.
        String tempCity = fromCity;
        fromProvince = toProvince;
        fromCity = toCity;
        toProvince = tempProvince;
        toCity = tempCity;
        // 交换显示到界面上的字符串
        String tempText = fromAreaView.getText().toString();
        fromAreaView.setText(toAreaView.getText().toString());
        toAreaView.setText(tempText);
    }

    /**
     * 规范筛选的条件
     */
    public void normalizeConditions() {
        // 提取出当前筛选的地区
        if (fromProvince.equals("") || fromProvince.equals(getString(R.string.all_area))) {
            // An unset or all-areas province clears both province and city, so a city picked under
            // all areas is dropped from the request.
            fromProvince = "";
            fromCity = "";
        }
        if (toProvince.equals("") || toProvince.equals(getString(R.string.all_area))) {
            toProvince = "";
            toCity = "";
        }
        // 提取其余筛选状态字符串
        if (conditionType.equals(getString(R.string.condition_car_type))
                || conditionType.equals(getString(R.string.all_car_type))) {
            conditionType = "";
        }
        // A condition equal to its prompt label or its all-values label was never narrowed and is
        // sent as empty.
        if (conditionLength.equals(getString(R.string.condition_car_length))
                || conditionLength.equals(getString(R.string.all_car_length))) {
            conditionLength = "";
        }
        if (conditionLoad.equals(getString(R.string.condition_car_load))
                || conditionLoad.equals(getString(R.string.all_car_load))) {
            conditionLoad = "";
        }
        // 格式化筛选条件：车辆长度
        List result = helper.splitRange(conditionLength, getString(R.string.condition_car_length));
        // splitRange gets the chosen value and the prompt label; the first element of its result
        // becomes the lower bound and the second the upper bound.
        carLengthMin = (String) result.get(0);
        carLengthMax = (String) result.get(1);
        // 格式化筛选条件：载重
        result = helper.splitRange(conditionLoad, getString(R.string.condition_car_load));
        loadWeightMin = (String) result.get(0);
        loadWeightMax = (String) result.get(1);

        DebugLog.info("fromProvince= " + fromProvince +
                "\ntoProvince= " + toProvince +
                "\nfromCity=" + fromCity +
                "\ntoCity=" + toCity);
        // 筛选车辆条件
        DebugLog.info("conditionOne= " + conditionType +
                "\nconditionTwo= " + conditionLength +
                "\nconditionThree=" + conditionLoad);
        DebugLog.info("formatCondition=" +
                " 车长：" + carLengthMin + "-" + carLengthMax +
                "\n载重：" + loadWeightMin + "-" + loadWeightMax);
    }

    /**
     * 获取车源列表
     */
    public void requestSourceList() {
        loadingDialog.show();// 显示加载中等待对话框
        // Normalization runs on every request, so a filter chosen since the last call is cleaned
        // before use.
        normalizeConditions();// 清理筛选条件

        // 服务器接口验证需要上传的两个参数
        String phone = preferences.getString("phone", "");
        // Both credentials are read from the user preference file on each call, and empty strings
        // are sent if nothing is stored.
        String password = preferences.getString("password", "");
        // 构造请求参数
        RequestParams params = new RequestParams();
        params.addBodyParameter("USERNAME", phone);
        params.addBodyParameter("PASSWORD", password);
        // The filters travel in the query string while the credentials go in the POST body; both
        // district fields are always sent empty.
        params.addQueryStringParameter("fromProvince", fromProvince);
        params.addQueryStringParameter("fromCity", fromCity);
        params.addQueryStringParameter("fromDistrict", "");
        params.addQueryStringParameter("toProvince", toProvince);
        params.addQueryStringParameter("toCity", toCity);
        params.addQueryStringParameter("toDistrict", "");
        params.addQueryStringParameter("carType", conditionType);
        params.addQueryStringParameter("carLengthMin", carLengthMin);
        params.addQueryStringParameter("carLengthMax", carLengthMax);
        params.addQueryStringParameter("loadWeightMin", loadWeightMin);
        params.addQueryStringParameter("loadWeightMax", loadWeightMax);
        params.addQueryStringParameter("SHOWCOUNT", showCount);
        params.addQueryStringParameter("CURRENTPAGE", String.valueOf(currentPage));
        // 利用参数向后台请求数据
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(10000L);// 设置缓存时间
        httpUtils.send(HttpRequest.HttpMethod.POST,
                getString(R.string.server_url) + "api/wlpt/carsource/myCarSource?",
                params,
                new MyCarsListCallback(this, params));
    }

    /**
     * 清除列表数据
     */
    public void clearList() {
        // A new empty list replaces the old one rather than clearing it in place, and the adapter
        // is told only if it already exists.
        sourceList = new ArrayList();
        if (carAdapter != null) {
            carAdapter.setData(sourceList, true);
            carAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 重新加载列表数据
     */
    public void reloadList() {
        // Resets to page 0 with isRefresh true, so the request asks for the first page again.
        isRefresh = true;
        currentPage = 0;
        requestSourceList();
    }

    /**
     * 列表加载更多
     */
    public void loadMore() {
        // currentPage is left as it is here, so the page requested is whatever value it holds at
        // the time of the call.
        isRefresh = false;
        requestSourceList();
    }

    /**
     * 列表项被点击
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is one ahead of the data index, so a tap on position 1 reads
        // sourceList index 0. If sourceList is null, the id from the previous tap, or the initial
        // empty string, is sent.
        if (sourceList != null) {
            Map map = (Map) sourceList.get(position - 1);
            selectedSourceId = map.get("SourceId").toString();
        }
        // 启动车源详情页面
        context.startActivity(new Intent(this, MyCarsDetailsActivity.class).putExtra("sourceId", selectedSourceId));
    }

    /**
     * 用户刷新列表数据
     */
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // A pull gesture restarts from the first page through reloadList.
        reloadList();
    }

    /**
     * 区域及条件筛选界面回调
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        Intent携带数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Android delivers this result before onResume, so the reload there already uses the
        // filter stored here.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:// 区域选择界面
                if (data != null) {
                    // The fields change only when the chooser returns isChosen true; a back press
                    // with no data leaves the filter as it was.
                    if (data.getBooleanExtra("isChosen", false)) {// 已选择区域
                        fromProvince = "";
                        String temp = data.getStringExtra("provinceName");
                        // The label always shows province and city joined. For the all-areas
                        // choice, the province filter stays empty while the city is still copied.
                        if (!temp.equals("全部地区")) {
                            fromProvince = data.getStringExtra("provinceName");
                        }
                        fromCity = data.getStringExtra("cityName");
                        fromAreaView.setText(String.valueOf(data.getStringExtra("provinceName"))
                                        + data.getStringExtra("cityName")
                        );
                    }
                }
                break;
            case 200:// 区域选择界面
                if (data != null) {
                    if (data.getBooleanExtra("isChosen", false)) {
                        toProvince = "";
                        String temp = data.getStringExtra("provinceName");
                        if (!temp.equals("全部地区")) {
                            toProvince = data.getStringExtra("provinceName");
                        }
                        toCity = data.getStringExtra("cityName");
                        toAreaView.setText(String.valueOf(data.getStringExtra("provinceName"))
                                        + data.getStringExtra("cityName")
                        );
                    }
                }
                break;
            // The chosen item is both the stored filter and the label text, so normalizeConditions
            // later compares it against the prompt and all-values strings.
            case 1001:// 车辆类型条件筛选界面
                if (data != null) {
                    if (data.getBooleanExtra("isChosen", false)) {
                        conditionType = "";
                        conditionType = data.getStringExtra("chosenItem");
                        conditionOneView.setText(conditionType);
                    }
                }
                // 根据是否已筛选设置字体颜色
                if (conditionOneView.getText().equals(getString(R.string.condition_car_type))) {
                    // This colour step runs even when nothing was chosen, so the colour always
                    // matches the current label: dim while it still reads the default prompt,
                    // highlighted otherwise.
                    conditionOneView.setTextColor(dimColor);
                } else {
                    conditionOneView.setTextColor(highlightColor);
                }
                break;
            case 1002:// 车辆长度条件筛选界面
                if (data != null) {
                    if (data.getBooleanExtra("isChosen", false)) {
                        conditionLength = "";
                        conditionLength = data.getStringExtra("chosenItem");
                        conditionTwoView.setText(conditionLength);
                    }
                }
                // 根据是否已筛选设置字体颜色
                if (conditionTwoView.getText().equals(getString(R.string.condition_car_length))) {
                    conditionTwoView.setTextColor(dimColor);
                } else {
                    conditionTwoView.setTextColor(highlightColor);
                }
                break;
            case 1003:// 车辆载重条件筛选界面
                if (data != null) {
                    if (data.getBooleanExtra("isChosen", false)) {
                        conditionLoad = "";
                        conditionLoad = data.getStringExtra("chosenItem");
                        conditionThreeView.setText(conditionLoad);
                    }
                }
                // 根据是否已筛选设置字体颜色
                if (conditionThreeView.getText().equals(getString(R.string.condition_car_load))) {
                    conditionThreeView.setTextColor(dimColor);
                } else {
                    conditionThreeView.setTextColor(highlightColor);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 按钮被单击
     *
     * @param view 被单击的控件
     */
    @OnClick({R.id.btnLeft, R.id.btnRight,
            R.id.rlFromArea, R.id.rlToArea, R.id.ivDoubleArrow,
            R.id.btnCondition, R.id.rlConditionOne, R.id.rlConditionTwo, R.id.rlConditionThree
    })
    public void onClicked(View view) {
        switch (view.getId()) {
            case R.id.btnLeft:
                finish();// 结束当前页面
                break;
            case R.id.btnRight:// 添加车源
                startActivity(new Intent(context, PublishCarSourceActivity.class));
                break;
            case R.id.rlFromArea:// 出发地
                openAreaChooser(false, fromAreaRequestCode);
                break;
            case R.id.rlToArea:// 目的地
                openAreaChooser(false, toAreaRequestCode);
                break;
            case R.id.ivDoubleArrow:// 交换出发地和目的地
                swapAreas();
                break;
            case R.id.btnCondition:
                // Heights are read at click time, after layout, so they reflect the current
                // on-screen sizes; for example 0, 120 and 300 pixels give toggleLayout a total of
                // 420.
                emptyHeight = emptyLayout.getHeight();
                areaHeight = areaLayout.getHeight();
                conditionHeight = conditionLayout.getHeight();
                totalHeight = emptyHeight + areaHeight + conditionHeight;
                helper.toggleLayout(totalHeight, conditionHeight, conditionLayout, listView, conditionButton);
                break;
            case R.id.rlConditionOne:
                openConditionChooser(1001);
                break;
            case R.id.rlConditionTwo:
                openConditionChooser(1002);
                break;
            case R.id.rlConditionThree:
                openConditionChooser(1003);
        }
    }

    /**
     * 页面被创建
     *
     * @param savedInstanceState 保存的状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cars);

        // initView does all binding and setup; the first data load comes from onResume, not from
        // here.
        initView();
    }

    @Override
    protected void onResume() {
        // Reloads each time the page comes to the front: after creation, and after any page opened
        // from here closes.
        reloadList();
        super.onResume();
    }

}
