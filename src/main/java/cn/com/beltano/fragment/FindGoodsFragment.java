/*
 * Shows a pull-to-refresh list of goods sources loaded from the server and filtered by a from
 * area, a to area, car type, car length and goods weight. onCreateView inflates the layout and
 * calls initViews, which injects the views, binds the adapter to sourceList and registers a
 * receiver for the "cn.com.beltano.findGoods" action. Area and condition choosers are started for
 * a result, and onActivityResult stores each pick in the filter fields, then reloads page one.
 * requestGoodsList cleans those fields and posts them with paging values, handing the response to
 * a FindGoodsCallBack built with this fragment and the params. onDestroy unregisters the receiver.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.beltano.adapter.GoodsAdapter;
import cn.com.beltano.util.DebugLog;
import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.entity.DataManager;
import cn.com.beltano.logistics.ChooseAreaActivity;
import cn.com.beltano.logistics.ChooseConditionActivity;
import cn.com.beltano.logistics.FindGoodsResultDetailsActivity;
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

@SuppressLint("NewApi")
public class FindGoodsFragment extends Fragment implements PullToRefreshBase.OnRefreshListener, AdapterView.OnItemClickListener {
    /**
     * Inflated in onCreateView; initViews uses it as the root for view injection, so it must be
     * set before initViews runs.
     */
    private View rootView;
    Context context;
    GoodsAdapter adapter;
    /**
     * Request codes for the area choosers; onActivityResult matches them as the literals 100 and
     * 200, so a change here must be made in both places.
     */
    private static int fromAreaRequestCode = 100;
    private static int toAreaRequestCode = 200;
    /**
     * These codes are also sent as the chooseType extra by openConditionChooser; onActivityResult
     * matches them as the literals 1001, 1002 and 1004.
     */
    private static final int conditionOneRequestCode = 1001;
    private static final int conditionTwoRequestCode = 1002;
    private static final int conditionThreeRequestCode = 1004;
    @ViewInject(R.id.tvFromArea)
    TextView fromAreaText;
    @ViewInject(R.id.tvToArea)
    TextView toAreaText;
    @ViewInject(R.id.btnCondition)
    private Button conditionButton;
    @ViewInject(R.id.llCondition)
    private LinearLayout conditionLayout;
    @ViewInject(R.id.tvConditionOne)
    private TextView conditionOneText;
    @ViewInject(R.id.tvConditionTwo)
    private TextView conditionTwoText;
    @ViewInject(R.id.tvConditionThree)
    private TextView conditionThreeText;
    @ViewInject(R.id.ptrListView)
    PullToRefreshListView listView;
    @ViewInject(R.id.llArea)
    private LinearLayout areaLayout;
    @ViewInject(R.id.rlNothing)
    private RelativeLayout emptyLayout;
    Dialog loadingDialog;
    /**
     * Paired by index with sampleValues: initViews puts sampleKeys[j] to sampleValues[j] in each
     * sample row, so both arrays must keep the same length.
     */
    String[] sampleKeys = {"OwnerName","AuthenticationStatus", "Time", "FromArea", "ToArea",
            "GoodsName", "CarLength", "CarType","LinkPhone", "GoodsWeight"};
    String[] sampleValues = {"张三","已认证","2015/07/22" ,"广东省广州市", "广东省珠海市香洲区",
            "香蕉", "6.8米","高栏车","13800000000", "15吨"};
    /**
     * Page size sent as SHOWCOUNT; initViews replaces this default with a string resource.
     */
    String showCount = "10";
    /**
     * Sent as CURRENTPAGE; refreshGoodsList resets it to 1, while loadMoreGoods sends whatever
     * value it holds.
     */
    int currentPage = 1;
    boolean loadMoreEnabled = false;
    /**
     * True for a reload from page one, false for a load-more request; set just before each
     * request.
     */
    boolean refreshing = true;
    boolean hasData = false;
    JSONArray jsonResult;
    /**
     * Rows shown by the adapter; initViews and clearGoodsList assign a new list rather than
     * clearing it, so the new list must be handed to the adapter each time.
     */
    List sourceList = new ArrayList<Map<String, Object>>();
    private List mockList;
    String responseMessage = "";
    String responseState = "";
    String responseCode = "";
    /**
     * An empty string means no area filter; onActivityResult and normalizeConditions both use it
     * for the all-area choice.
     */
    String fromProvince = "";
    String toProvince = "";
    String fromCity = "";
    String toCity = "";
    int pageCount = 0;
    int totalCount = 0;
    private String selectedSourceId = "";
    /**
     * Both colors are read from resources in initViews; the highlight marks a condition label that
     * differs from its placeholder text.
     */
    private int highlightColor = 0;
    private int normalColor = 0;
    private boolean conditionChanged = false;
    private SharedPreferences preferences;
    /**
     * Hold the condition labels as chosen; normalizeConditions blanks placeholder and all-choices
     * and splits length and weight into the min and max fields below.
     */
    private String carType = "";
    private String carLength = "";
    private String goodsWeight = "";
    private String carLengthMin = "";
    private String carLengthMax = "";
    private String loadWeightMin = "";
    private String loadWeightMax = "";
    /**
     * Filled when the condition button is clicked and passed to toggleLayout.
     */
    int nothingHeight = 0;
    int areaHeight = 0;
    int conditionHeight = 0;
    int totalHeight = 0;
    private IntentFilter receiverFilter;
    private CommonUtils helper = new CommonUtils(getActivity());
    private BroadcastReceiver receiver = new FindGoodsReceiver(this);
    /**
     * Keeps initViews from registering the receiver twice and onDestroy from unregistering one
     * that was never registered.
     */
    private boolean receiverRegistered = false;
    public boolean firstLoad = true;


    public FindGoodsFragment(){
    }

    public void initViews(){
        ViewUtils.inject(this, rootView);
        context=getActivity();
        conditionThreeText.setText(getString(R.string.condition_goods_weight));
        preferences = context.getSharedPreferences(DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE);
        showCount = getString(R.string.default_show_count);
        loadingDialog = helper.showProgressDialog(context, getString(R.string.loading));
        sourceList = new ArrayList<Map<String, Object>>();
        mockList = new ArrayList<Map<String, Object>>();
        // Builds ten identical rows from the paired sample arrays.
        for(int i=0; i<10; i++){
            Map<String, Object> map = new HashMap<String, Object>();
            for(int j=0; j<sampleKeys.length; j++){
                map.put(sampleKeys[j], sampleValues[j]);
            }
            mockList.add(map);
        }
        // The adapter starts on the empty sourceList; rows appear only after a request fills the
        // list.
        adapter = new GoodsAdapter(getActivity(), sourceList, true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        listView.setOnLastItemVisibleListener(new FindGoodsLastItemListener(FindGoodsFragment.this));
        highlightColor = getResources().getColor(R.color.text_color_deep_orange);
        normalColor = getResources().getColor(R.color.text_color_light_gray);
        receiverFilter = new IntentFilter();
        receiverFilter.addAction("cn.com.beltano.findGoods");
        // Maximum priority puts this receiver first among receivers of the action when the
        // broadcast is ordered.
        receiverFilter.setPriority(Integer.MAX_VALUE);
        if(!receiverRegistered){
            context.registerReceiver(receiver, receiverFilter);
            receiverRegistered = true;
        }

    }



    /**
     * chooseType serves as both the extra and the request code, so the result returns under the
     * same number the chooser was asked for.
     */
    public void openConditionChooser(int chooseType){
        Intent intent = new Intent();
        intent.putExtra("chooseType", chooseType);
        intent.setClass(getActivity(), ChooseConditionActivity.class);
        startActivityForResult(intent, chooseType);
    }

    /**
     * Both calls in this fragment pass false for isRelease; the request code alone decides which
     * area onActivityResult updates.
     */
    public void openAreaChooser(boolean isRelease, int requestCode){
        Intent intent = new Intent();
        intent.putExtra("isRelease", isRelease );
        intent.setClass(getActivity(), ChooseAreaActivity.class);
        startActivityForResult(intent, requestCode);
    }
    /**
     * Swaps the province and city fields together with the two labels so the text keeps matching
     * the filters; no request is sent, so the list changes only on the next refresh.
     */
    public void swapAreas(){
        String provinceTmp = fromProvince;
        String cityTmp = fromCity;
        fromProvince = toProvince;
        fromCity = toCity;
        toProvince = provinceTmp;
        toCity = cityTmp;
        String textTmp = fromAreaText.getText().toString();
        fromAreaText.setText(toAreaText.getText().toString());
        toAreaText.setText(textTmp);
    }



    /**
     * Turns label text into query values: a placeholder or all-choice becomes an empty string. For
     * example, a carLength equal to the car-length placeholder becomes empty before splitRange
     * derives carLengthMin and carLengthMax from it.
     */
    public void normalizeConditions(){
        // An empty or all-area province also clears the city, so a city is never sent without its
        // province; onActivityResult stores the city even for an all-area pick and relies on this
        // step.
        if(fromProvince.equals("") || fromProvince.equals(getString(R.string.all_area))){
            fromProvince = "";
            fromCity = "";
        }

        if(toProvince.equals("") || toProvince.equals(getString(R.string.all_area))){
            toProvince = "";
            toCity = "";
        }

        if(carType.equals(getString(R.string.condition_car_type)) || carType.equals(getString(R.string.all_car_type))){
            carType = "";
        }

        if(carLength.equals(getString(R.string.condition_car_length))
                || carLength.equals(getString(R.string.all_car_length))){
            carLength = "";
        }

        if(goodsWeight.equals(getString(R.string.condition_goods_weight)) || goodsWeight.equals(getString(R.string.all_goods_weight))){
            goodsWeight = "";
        }

        // splitRange also receives the placeholder label; the code reads entries 0 and 1 as min
        // and max, so the returned list must hold at least two items.
        List carLengthRange =   helper.splitRange(carLength,  getString(R.string.condition_car_length));
        List goodsWeightRange = helper.splitRange(goodsWeight, getString(R.string.condition_goods_weight));
        carLengthMin = (String)carLengthRange.get(0);
        carLengthMax = (String)carLengthRange.get(1);
        loadWeightMin = (String)goodsWeightRange.get(0);
        loadWeightMax = (String)goodsWeightRange.get(1);

        DebugLog.debug("fromProvince= " + fromProvince
                        + "\ntoProvince= " + toProvince
                        + "\nfromCity=" + fromCity
                        + "\ntoCity=" + toCity
        );

        DebugLog.debug("conditionOne= " + carType
                        + "\nconditionTwo= " + carLength
                        + "\nconditionThree=" + goodsWeight
        );

        DebugLog.debug("formatCondition= " + "车长：" + carLengthMin + "-" + carLengthMax
                        + "\n载重：" + loadWeightMin + "-" + loadWeightMax
        );
    }

    /**
     * Shows the dialog first, then normalizes the filters so the query carries cleaned values
     * rather than label text.
     */
    public void requestGoodsList() {
        loadingDialog.show();
        normalizeConditions();
        // Credentials come from the user-info preferences; missing keys send empty strings.
        String userMobile = preferences.getString("phone", "");
        String userPassword = preferences.getString("password", "");
        RequestParams params=new RequestParams();
        params.addQueryStringParameter("USERNAME", userMobile);
        // Only the password goes in the request body; every other field is a query string
        // parameter.
        params.addBodyParameter("PASSWORD", userPassword);
        params.addQueryStringParameter("fromProvince", fromProvince);
        params.addQueryStringParameter("fromCity", fromCity);
        params.addQueryStringParameter("fromDistrict", "");
        params.addQueryStringParameter("toProvince", toProvince);
        params.addQueryStringParameter("toCity", toCity);
        params.addQueryStringParameter("toDistrict", "");
        params.addQueryStringParameter("carType", carType);
        params.addQueryStringParameter("carLengthMin", carLengthMin);
        params.addQueryStringParameter("carLengthMax", carLengthMax);
        params.addQueryStringParameter("loadWeightMin", loadWeightMin);
        params.addQueryStringParameter("loadWeightMax", loadWeightMax);
        params.addQueryStringParameter("SHOWCOUNT", showCount);
        params.addQueryStringParameter("CURRENTPAGE",String.valueOf(currentPage));

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(10000);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                getString(R.string.server_url) + "api/wlpt/goods/findGoodsSource?", params,
                new FindGoodsCallBack(this, params));
    }

    /**
     * The adapter check lets this run before initViews has created an adapter; otherwise the new
     * empty list is bound and the view redrawn.
     */
    public void clearGoodsList(){
        sourceList = new ArrayList<Map<String, Object>>();
        if(adapter!=null){
            adapter.setData(sourceList, true);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets refreshing and page one before the request so the paging and reload state match this
     * call.
     */
    public void refreshGoodsList(){
        refreshing = true;
        currentPage = 1;
        requestGoodsList();
    }

    /**
     * currentPage is left unchanged here, so the page requested is whatever currentPage holds at
     * the call.
     */
    public void loadMoreGoods(){
        refreshing = false;
        requestGoodsList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent dataBack) {
        super.onActivityResult(requestCode, resultCode, dataBack);
        switch(requestCode){
            case 100://from area
                if(dataBack!=null){
                    // When isChosen is false the filter and label stay as they were; for an
                    // all-area pick fromProvince stays empty while the label still shows the
                    // returned province and city text.
                    if(dataBack.getBooleanExtra("isChosen", false)){
                        fromProvince = "";
                        if(!dataBack.getStringExtra("provinceName").equals(getString(R.string.all_area))){
                            fromProvince = dataBack.getStringExtra("provinceName");
                        }
                        fromCity = dataBack.getStringExtra("cityName");
                        fromAreaText.setText(dataBack.getStringExtra("provinceName")
                                + dataBack.getStringExtra("cityName"));
                    }
                }
                break;
            case 200://to area
                if(dataBack!=null){
                    if(dataBack.getBooleanExtra("isChosen", false)){
                        toProvince = "";
                        if(!dataBack.getStringExtra("provinceName").equals(getString(R.string.all_area))){
                            toProvince = dataBack.getStringExtra("provinceName");
                        }
                        toCity = dataBack.getStringExtra("cityName");
                        toAreaText.setText(dataBack.getStringExtra("provinceName")
                                + dataBack.getStringExtra("cityName"));
                    }
                }
                break;
            case 1001://condition one
                if(dataBack!=null){
                    if(dataBack.getBooleanExtra("isChosen", false)){
                        carType = "";
                        carType = dataBack.getStringExtra("chosenItem");
                        conditionOneText.setText(carType);
                    }
                }
                // The color is set even without new data: gray while the label shows the car-type
                // placeholder, orange once a real choice is shown.
                if(conditionOneText.getText().equals(getString(R.string.condition_car_type))){
                    conditionOneText.setTextColor(normalColor);
                } else {
                    conditionOneText.setTextColor(highlightColor);
                }
                break;
            case 1002://condition two
                if(dataBack!=null){
                    if(dataBack.getBooleanExtra("isChosen", false)){
                        carLength = "";
                        carLength = dataBack.getStringExtra("chosenItem");
                        conditionTwoText.setText(carLength);
                    }
                }
                // Same rule as condition one, compared against the car-length placeholder.
                if(conditionTwoText.getText().equals(getString(R.string.condition_car_length))){
                    conditionTwoText.setTextColor(normalColor);
                } else {
                    conditionTwoText.setTextColor(highlightColor);
                }
                break;
            case 1004://condition three
                if(dataBack!=null){
                    if(dataBack.getBooleanExtra("isChosen", false)){
                        goodsWeight = "";
                        goodsWeight = dataBack.getStringExtra("chosenItem");
                        conditionThreeText.setText(goodsWeight);
                    }
                }
                // Same rule again, against the goods-weight placeholder that initViews also writes
                // into this label.
                if(conditionThreeText.getText().equals(getString(R.string.condition_goods_weight))){
                    conditionThreeText.setTextColor(normalColor);
                } else {
                    conditionThreeText.setTextColor(highlightColor);
                }
                break;
            default:
                break;
        }
        refreshGoodsList();
    }



    /**
     * The switch dispatches on R.id constants; an id listed in the annotation that matches no case
     * falls to default and does nothing.
     */
    @OnClick({2131100201, 2131100156, 2131100158, 2131100159, 2131100311, 2131100162, 2131100164, 2131100166,
            2131100157})
    public void onClicked(View v) {
        switch(v.getId()){
            case R.id.rlFromArea:
                openAreaChooser(false, fromAreaRequestCode);
                break;
            case R.id.ivDoubleArrow:
                swapAreas();
                break;
            case R.id.rlToArea:
                openAreaChooser(false, toAreaRequestCode);
                break;
            case R.id.btnCondition:
                //show conditions
                nothingHeight = emptyLayout.getHeight();
                areaHeight = areaLayout.getHeight();
                conditionHeight = conditionLayout.getHeight();
                totalHeight = nothingHeight+areaHeight+conditionHeight;
                helper.toggleLayout(totalHeight, conditionHeight, conditionLayout, listView, conditionButton);
                break;
            case R.id.rlConditionOne:
                openConditionChooser(conditionOneRequestCode);
                break;
            case R.id.rlConditionTwo:
                openConditionChooser(conditionTwoRequestCode);
                break;
            case R.id.rlConditionThree:
                openConditionChooser(conditionThreeRequestCode);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching to the container, and initViews must follow
        // before the view is returned.
        rootView=inflater.inflate(R.layout.fragment_find_goods, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregisters through the context saved in initViews, the one the receiver was registered
        // with.
        if(receiverRegistered){
            context.unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Subtracting one accounts for the header row PullToRefreshListView places before the
        // data, so position 1 maps to index 0; if sourceList is null the previous selectedSourceId
        // is sent.
        if(sourceList!=null){
            Map<String, Object> sourceMap = (Map<String, Object>)sourceList.get(position-1);
            selectedSourceId = sourceMap.get("SourceId").toString();
        }
        context.startActivity(new Intent(getActivity(), FindGoodsResultDetailsActivity.class).putExtra("sourceId", selectedSourceId));
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        refreshGoodsList();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }
    @Override
    public void onResume() {
        // Reloads only when the user is logged in and the go-login flag is set; the flag is
        // cleared first so one login leads to a single reload.
        if(preferences.getBoolean("is_login", false)) {
            if(helper.isGoLogin(context)) {
                helper.setGoLogin(context, false);
                refreshGoodsList();
            }
        }
        super.onResume();
    }
}
