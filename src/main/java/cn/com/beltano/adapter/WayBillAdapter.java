/*
 * Binds a list of waybill records, each a Map whose values are read with toString, into list rows
 * that show the route, contact, order status and location, plus up to four action buttons. getView
 * decides the role of the viewing user by comparing the stored user_id with the row's SELLERID and
 * SupplierId. It then switches on OrderStatus "0" to "6" to pick the status label, which buttons
 * appear, and whether location data or a location hint is shown. Each button gets a listener built
 * with this adapter and the row's waybill number, so the listener can reach showConfirmPopup,
 * which opens a confirmation popup, and updateOrderStatus, which posts a new status to the server.
 * State shared across calls: getView leaves the last bound row in itemView, which showConfirmPopup
 * uses as its anchor. updateOrderStatus reads the login from the same preferences file that
 * getView reads user_id from.
 */
package cn.com.beltano.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.beltano.entity.DataManager;
import cn.com.beltano.logistics.R;
import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.util.DeleteConfirmPopup;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.List;
import java.util.Map;

/**
 * Silences lint's API-level check, because getView calls View.setBackground, which needs API level
 * 16.
 */
@SuppressLint("NewApi")
public class WayBillAdapter extends BaseAdapter {

    /**
     * Raw list of row records. getView casts each element to Map, so any other element type throws
     * ClassCastException when its row is bound. getCount and getItem read the list directly, and
     * setItems swaps in a new one.
     */
    List items;
    /**
     * Built from the context in the constructor; in this class its only use is to build the
     * progress dialog.
     */
    private CommonUtils dialogHelper;
    /**
     * Taken from the context's system service once, then reused for every row that has to be
     * inflated fresh.
     */
    private LayoutInflater inflater;
    /**
     * Holds the popup most recently created by showConfirmPopup; each call replaces it with a new
     * instance.
     */
    DeleteConfirmPopup popupWindow;
    String statusText = "";
    String extraText = "";
    String remarkText = "";
    String hintText = "";
    String tipText = "";
    /**
     * Shared by all rows. getView overwrites it on every bind, so outside getView it refers to
     * whichever row was bound last, not to any chosen position.
     */
    private WayBillViewHolder holder;
    /**
     * Supplies resources, strings and preferences. It must also be an Activity whenever
     * showConfirmPopup runs, because it is cast to one there.
     */
    Context context;
    /**
     * Preferences holding the logged-in user's phone, password and user_id. getView reads user_id
     * on every bind, and updateOrderStatus reads phone and password for each request.
     */
    private SharedPreferences prefs;
    /**
     * Set by getView to the row view it has just bound. showConfirmPopup looks up its anchor view
     * inside it, so it stays null until at least one row has been bound.
     */
    private View itemView;
    /**
     * Built once in the constructor with the text "提交中..." (submitting) and shown again at the
     * start of every updateOrderStatus call.
     */
    Dialog progressDialog;

    /**
     * Stores the list reference as given, so later changes to that list show up on the next bind.
     * It also opens the user-info preferences and prepares the progress dialog up front, so that
     * getView and updateOrderStatus only read them.
     */
    public WayBillAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Private mode limits the file to this app. It is opened once here and then read on every
        // getView call for user_id, and on every status update for the login.
        prefs = this.context.getSharedPreferences(DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE);
        dialogHelper = new CommonUtils(context);
        progressDialog = dialogHelper.showProgressDialog(this.context, "提交中...");
    }

    /**
     * Opens the confirmation popup for one waybill at the bottom centre of the window, with no
     * offset. Its click handler is a StatusChangeClickListener bound to this adapter, the given
     * position and the waybill number, and the popup itself also receives the extra and remark
     * strings. Two preconditions hold: getView must have bound a row first, because the anchor
     * comes from itemView, and context must be an Activity, or the cast below throws
     * ClassCastException.
     */
    public void showConfirmPopup(final int position, final String wayBillNum,
                                 String extra, String remark) {
        StatusChangeClickListener statusChangeItemsOnClick = new StatusChangeClickListener(
                this, position, wayBillNum);
        // A new popup and listener are created on every call, so nothing from a previous popup's
        // position or waybill carries over.
        popupWindow = new DeleteConfirmPopup((Activity) context,
                statusChangeItemsOnClick, extra, remark);
        // With adjust-resize, the window resizes when the soft keyboard opens, so input fields
        // inside the popup stay visible above it.
        popupWindow
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置popupWindow显示的位置
        popupWindow.showAtLocation((View) itemView.findViewById(R.id.llMain),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    // Always fills the parent; the second argument is not used
    public void resetLayoutParams(LinearLayout layout, int rule) {
        // A new params object replaces whatever the layout had, including a height or margins left
        // by an earlier bind of a recycled row. The explicit zero margins match what a fresh
        // params object starts with anyway.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 0);
        layout.setLayoutParams(params);

    }

    /**
     * Posts a new status for one order to the server's editOrderStauts endpoint and sends the
     * stored login with it. The request is built from preferences and string resources and sent
     * through xUtils HttpUtils. Its response goes to an OrderStatusCallBack that receives this
     * adapter and the same request params. The progress dialog is shown first, and the call
     * returns without waiting for the reply.
     */
    public void updateOrderStatus(final String orderNum, final int status) {
        progressDialog.show();
        // Both values default to the empty string, so a device with no stored login still sends
        // the request, with empty USERNAME and PASSWORD values.
        String account = prefs.getString("phone", "");
        String password = prefs.getString("password", "");
        // USERNAME, ORDERNO, ORDERSTATUS and SCANTYPE go in the query string; PASSWORD is the only
        // body parameter.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("USERNAME", account);
        params.addBodyParameter("PASSWORD", password);
        params.addQueryStringParameter("ORDERNO", orderNum);
        // String concatenation turns the int into its decimal text; for example, status 3 is sent
        // as ORDERSTATUS=3.
        params.addQueryStringParameter("ORDERSTATUS", "" + status);
        // SCANTYPE is not passed in by the caller but read from a string resource, so every
        // request from this adapter carries the same value.
        params.addQueryStringParameter("SCANTYPE",
                context.getString(R.string.SCANTYPE));
        // A fresh HttpUtils is created for each request, so the cache setting below applies only
        // to this call.
        final HttpUtils http = new HttpUtils();
        // Sets the cache expiry for this instance to 10000 ms, which is ten seconds.
        http.configCurrentHttpCacheExpiry(10000);
        // The URL is the server_url resource with the endpoint path appended directly, so
        // server_url has to end with a slash for the path to join correctly.
        http.send(HttpMethod.POST, context.getString(R.string.server_url)
                + "api/wlpt/order/editOrderStauts?", params,
                new OrderStatusCallBack(this, params)

        );
    }

    /**
     * Replaces only the list reference. BaseAdapter does not refresh itself, so callers must call
     * notifyDataSetChanged before the rows show the new records.
     */
    public void setItems(List items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // The list must be non-null before the ListView asks for a count, since size is called on
        // it directly.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw record object; in every row that getView can bind, that object is a Map.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row ID, so an ID names a slot in the list, not a waybill,
        // and shifts whenever records are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // View-holder reuse: a fresh row is inflated and its child views are looked up once, then
        // cached as the view's tag, while a recycled row only fetches that tag. Because views are
        // reused, the binding code below has to set every property that varies between rows, or a
        // recycled row keeps what it showed for its previous position.
        if (convertView == null) {
            holder = new WayBillViewHolder(this);
            // Inflating with a null parent means the row's root layout params from the XML are not
            // applied; the ListView supplies default params when it adds the row.
            convertView = inflater.inflate(R.layout.list_view_item_my_way_bill,
                    null);
            holder.wayBillNumText = (TextView) convertView
                    .findViewById(R.id.tvWayBillNum);
            holder.timeText = (TextView) convertView.findViewById(R.id.tvTime);
            holder.fromAreaText = (TextView) convertView
                    .findViewById(R.id.tvFromArea);
            holder.toAreaText = (TextView) convertView
                    .findViewById(R.id.tvToArea);
            holder.linkManText = (TextView) convertView
                    .findViewById(R.id.tvLinkMan);
            holder.linkPhoneText = (TextView) convertView
                    .findViewById(R.id.tvLinkPhone);
            holder.orderStatusText = (TextView) convertView
                    .findViewById(R.id.tvOrderStatus);
            holder.currentLocationText = (TextView) convertView
                    .findViewById(R.id.tvCurrentLocation);
            holder.locatingTimeText = (TextView) convertView
                    .findViewById(R.id.tvLocatingTime);
            holder.confirmTradeButton = (Button) convertView
                    .findViewById(R.id.btnConfirmTrade);
            holder.cancelTradeButton = (Button) convertView
                    .findViewById(R.id.btnCancelTrade);
            holder.finishTradeButton = (Button) convertView
                    .findViewById(R.id.btnFinishTrade);
            holder.startLocateButton = (Button) convertView
                    .findViewById(R.id.btnStartLocateAgain);
            holder.currentLocationLayout = (LinearLayout) convertView
                    .findViewById(R.id.llCurrentLocation);
            holder.locatingTimeLayout = (LinearLayout) convertView
                    .findViewById(R.id.llLocatingTime);
            holder.locationInfoText = (TextView) convertView
                    .findViewById(R.id.tvLocationInfo);
            holder.locationInfoLayout = (LinearLayout) convertView
                    .findViewById(R.id.llLocationInfo);
            holder.buttonLayout = (LinearLayout) convertView
                    .findViewById(R.id.llButton);
            // The tag is what lets the else branch recover this same holder when the ListView
            // hands the view back for another position.
            convertView.setTag(holder);
        } else {
            // The holder fetched here still references the child views looked up when this view
            // was first inflated.
            holder = (WayBillViewHolder) convertView.getTag();
        }
        // Recorded so that showConfirmPopup can find llMain in this row. It is overwritten on
        // every bind, so it always holds the most recently bound row.
        itemView = convertView;
        // The status branches below only ever hide these three layouts, so they are made visible
        // here first. Without this, statuses 1 and 5, which never set locationInfoLayout before
        // their location check, would keep a layout that an earlier status of a recycled row had
        // hidden.
        holder.locationInfoLayout.setVisibility(View.VISIBLE);
        holder.currentLocationLayout.setVisibility(View.VISIBLE);
        holder.locatingTimeLayout.setVisibility(View.VISIBLE);

        // The waybill number is shown in the row and is also passed to every button listener at
        // the end, so each action targets this row's waybill. Each record must hold non-null
        // values for every key read with toString below, or binding throws NullPointerException.
        // Those keys are WayBillNum, Time, FromArea, ToArea, SupplierId, LINEID, LinkPhone,
        // OrderStatus, IsLocated and SELLERID, plus ContactName or LinkMan depending on LINEID.
        final String wayBillNum = ((Map) items.get(position)).get("WayBillNum")
                .toString() == null ? "" : ((Map) items.get(position)).get(
                "WayBillNum").toString();
        holder.wayBillNumText.setText(wayBillNum);
        // Shows only the first 11 characters of Time, so the value must be at least 11 characters
        // long; a 19-character timestamp, for example, is cut after its eleventh character.
        holder.timeText.setText(((Map) items.get(position)).get("Time")
                .toString().substring(0, 11));
        // The from and to areas are kept in final locals because the start-locate listener
        // receives them along with the waybill number.
        final String fromArea = ((Map) items.get(position)).get("FromArea")
                .toString();
        final String toArea = ((Map) items.get(position)).get("ToArea")
                .toString();
        holder.fromAreaText.setText(fromArea);
        holder.toAreaText.setText(toArea);
        // SupplierId is compared with the stored user_id further down to decide whether the viewer
        // is the supplier of this order.
        final String supplierId = ((Map) items.get(position)).get("SupplierId")
                .toString();
        // LINEID counts as absent when it is empty or the literal text null. When absent, the
        // contact name comes from ContactName; otherwise it comes from LinkMan.
        boolean hideGong = ((Map) items.get(position)).get("LINEID").toString()
                .equals("")
                || ((Map) items.get(position)).get("LINEID").toString()
                .equals("null");

        if (hideGong) {
            holder.linkManText.setText(((Map) items.get(position))
                    .get("ContactName").toString());
        } else {
            holder.linkManText.setText(((Map) items.get(position))
                    .get("LinkMan").toString());
        }
        // The phone number is shown unconditionally, whichever of the two contact-name keys was
        // used above.
        holder.linkPhoneText.setText(((Map) items.get(position))
                .get("LinkPhone").toString());

        // OrderStatus is compared as text. Only "0" to "6" are handled, and each handled status
        // sets the label and the visibility of all four buttons, which a recycled row relies on.
        String orderStatus = ((Map) items.get(position)).get("OrderStatus")
                .toString();
        // When no location is available, IsLocated chooses the hint: "0" gives "暂未开通定位" (location
        // not enabled) and any other value gives "暂未获取到定位信息" (no location obtained yet). In the
        // status-1 branches for a viewer who is not the supplier, only the value "1" shows the
        // location rows.
        String isLocated = ((Map) items.get(position)).get("IsLocated")
                .toString();
        // SELLERID, like SupplierId, is read on every bind because the viewer's role can differ
        // from row to row.
        String sellerId = ((Map) items.get(position)).get("SELLERID")
                .toString();
        // Both roles come from comparing the stored user_id with this row's ids; with no user_id
        // stored, the empty default matches only an empty id. The four role combinations give
        // different labels and buttons. For example, at status 0 a seller who is not the supplier
        // sees "收到订单" with confirm and cancel, while a viewer who is neither sees "提交订单" with
        // cancel only.
        boolean userIsSeller = prefs.getString("user_id", "").equals(sellerId);
        boolean userIsSupplier = prefs.getString("user_id", "").equals(supplierId);
        if (userIsSeller) {
            if (userIsSupplier) {
                // Status 0, order received. Confirm and cancel are offered, the location rows are
                // hidden, and the cancel button is restyled with the gray selector background and
                // gray text.
                if (orderStatus.equals("0")) {
                    holder.orderStatusText.setText("收到订单");
                    holder.locationInfoLayout.setVisibility(View.GONE);
                    holder.currentLocationLayout.setVisibility(View.GONE);
                    holder.locatingTimeLayout.setVisibility(View.GONE);
                    holder.cancelTradeButton.setVisibility(View.VISIBLE);
                    holder.confirmTradeButton.setVisibility(View.VISIBLE);
                    holder.finishTradeButton.setVisibility(View.GONE);
                    holder.startLocateButton.setVisibility(View.GONE);
                    holder.cancelTradeButton
                            .setBackground(context
                                    .getResources()
                                    .getDrawable(
                                            R.drawable.background_deep_gray_selector_corner));
                    holder.cancelTradeButton.setTextColor(context
                            .getResources().getColor(R.color.gray_text));
                    resetLayoutParams(holder.buttonLayout, 0);

                } else if (orderStatus.equals("1")) {
                    // Status 1, trading in progress: only the finish button is shown. The location
                    // rows appear when CurrentLocation holds text; otherwise locationInfoLayout
                    // shows a hint chosen by IsLocated.
                    holder.orderStatusText.setText("正在交易");
                    holder.cancelTradeButton.setVisibility(View.GONE);
                    holder.confirmTradeButton.setVisibility(View.GONE);
                    holder.finishTradeButton.setVisibility(View.VISIBLE);
                    holder.startLocateButton.setVisibility(View.GONE);
                    // Both the empty string and the literal text null count as no location. The
                    // same test decides the location block in most statuses below.
                    if (!((Map) items.get(position)).get("CurrentLocation")
                            .toString().equals("")
                            && !((Map) items.get(position))
                            .get("CurrentLocation").toString()
                            .equals("null")) {

                        resetLayoutParams(holder.buttonLayout,
                                holder.buttonLayout.getHeight() * 2);
                        resetLayoutParams(holder.locatingTimeLayout,
                                holder.buttonLayout.getHeight());
                        // With a location to show, the hint layout is hidden, while the
                        // current-location and locating-time rows keep the visibility set at the
                        // start of getView.
                        holder.locationInfoLayout.setVisibility(View.GONE);
                        holder.currentLocationText.setText(((Map) items
                                .get(position)).get("CurrentLocation")
                                .toString());
                        holder.locatingTimeText.setText(((Map) items
                                .get(position)).get("LocatingTime").toString());
                    } else {
                        // For example, IsLocated "0" shows "暂未开通定位", while "1", or even an empty
                        // value, shows "暂未获取到定位信息".
                        if (!isLocated.equals("0")) {
                            holder.locationInfoText.setText("暂未获取到定位信息");
                        } else {
                            holder.locationInfoText.setText("暂未开通定位");
                        }
                        resetLayoutParams(holder.buttonLayout,
                                holder.buttonLayout.getHeight());
                        holder.currentLocationLayout.setVisibility(View.GONE);
                        holder.locatingTimeLayout.setVisibility(View.GONE);

                    }
                } else if (orderStatus.equals("2")) {
                    // Status 2, trade cancelled: every button and every location row is hidden, so
                    // the row shows only its route, contact and label.
                    holder.orderStatusText.setText("交易已取消");
                    holder.locationInfoLayout.setVisibility(View.GONE);
                    holder.currentLocationLayout.setVisibility(View.GONE);
                    holder.locatingTimeLayout.setVisibility(View.GONE);
                    holder.cancelTradeButton.setVisibility(View.GONE);
                    holder.confirmTradeButton.setVisibility(View.GONE);
                    holder.finishTradeButton.setVisibility(View.GONE);
                    holder.startLocateButton.setVisibility(View.GONE);
                    resetLayoutParams(holder.buttonLayout, 0);
                } else if (orderStatus.equals("3")) {
                    // Status 3 as seen by the seller: no buttons are left to press, and the
                    // location block follows the same rule as in status 1.
                    holder.orderStatusText.setText("我已确定交易完成");
                    holder.locationInfoLayout.setVisibility(View.GONE);
                    holder.currentLocationLayout.setVisibility(View.GONE);
                    holder.locatingTimeLayout.setVisibility(View.GONE);
                    holder.cancelTradeButton.setVisibility(View.GONE);
                    holder.confirmTradeButton.setVisibility(View.GONE);
                    holder.finishTradeButton.setVisibility(View.GONE);
                    holder.startLocateButton.setVisibility(View.GONE);
                    if (!((Map) items.get(position)).get("CurrentLocation")
                            .toString().equals("")
                            && !((Map) items.get(position))
                            .get("CurrentLocation").toString()
                            .equals("null")) {

                        resetLayoutParams(holder.buttonLayout,
                                holder.buttonLayout.getHeight() * 2);
                        resetLayoutParams(holder.locatingTimeLayout,
                                holder.buttonLayout.getHeight());
                        holder.locationInfoLayout.setVisibility(View.GONE);
                        holder.currentLocationText.setText(((Map) items
                                .get(position)).get("CurrentLocation")
                                .toString());
                        holder.locatingTimeText.setText(((Map) items
                                .get(position)).get("LocatingTime").toString());
                    } else {
                        if (!isLocated.equals("0")) {
                            holder.locationInfoText.setText("暂未获取到定位信息");
                        } else {
                            holder.locationInfoText.setText("暂未开通定位");
                        }
                        resetLayoutParams(holder.buttonLayout,
                                holder.buttonLayout.getHeight());
                        holder.currentLocationLayout.setVisibility(View.GONE);
                        holder.locatingTimeLayout.setVisibility(View.GONE);

                    }

                } else if (orderStatus.equals("4")) {
                    // Status 4: the other side has confirmed, so the seller is still offered the
                    // finish button.
                    holder.orderStatusText.setText("对方已确定交易完成");
                    holder.locationInfoLayout.setVisibility(View.GONE);
                    holder.currentLocationLayout.setVisibility(View.GONE);
                    holder.locatingTimeLayout.setVisibility(View.GONE);
                    holder.cancelTradeButton.setVisibility(View.GONE);
                    holder.confirmTradeButton.setVisibility(View.GONE);
                    holder.finishTradeButton.setVisibility(View.VISIBLE);
                    holder.startLocateButton.setVisibility(View.GONE);
                    if (!((Map) items.get(position)).get("CurrentLocation")
                            .toString().equals("")
                            && !((Map) items.get(position))
                            .get("CurrentLocation").toString()
                            .equals("null")) {

                        resetLayoutParams(holder.buttonLayout,
                                holder.buttonLayout.getHeight() * 2);
                        resetLayoutParams(holder.locatingTimeLayout,
                                holder.buttonLayout.getHeight());
                        holder.locationInfoLayout.setVisibility(View.GONE);
                        holder.currentLocationText.setText(((Map) items
                                .get(position)).get("CurrentLocation")
                                .toString());
                        holder.locatingTimeText.setText(((Map) items
                                .get(position)).get("LocatingTime").toString());
                    } else {
                        if (!isLocated.equals("0")) {
                            holder.locationInfoText.setText("暂未获取到定位信息");
                        } else {
                            holder.locationInfoText.setText("暂未开通定位");
                        }
                        resetLayoutParams(holder.buttonLayout,
                                holder.buttonLayout.getHeight());
                        holder.currentLocationLayout.setVisibility(View.GONE);
                        holder.locatingTimeLayout.setVisibility(View.GONE);

                    }
                } else if (orderStatus.equals("5")) {
                    // Status 5, both sides finished: no buttons are shown. Without a location, the
                    // hint is "暂未获取到定位信息" whatever IsLocated says.
                    holder.orderStatusText.setText("双方交易完成");
                    holder.cancelTradeButton.setVisibility(View.GONE);
                    holder.confirmTradeButton.setVisibility(View.GONE);
                    holder.finishTradeButton.setVisibility(View.GONE);
                    holder.startLocateButton.setVisibility(View.GONE);

                    if (!((Map) items.get(position)).get("CurrentLocation")
                            .toString().equals("")
                            && !((Map) items.get(position))
                            .get("CurrentLocation").toString()
                            .equals("null")) {

                        resetLayoutParams(holder.buttonLayout,
                                holder.buttonLayout.getHeight() * 2);
                        resetLayoutParams(holder.locatingTimeLayout,
                                holder.buttonLayout.getHeight());
                        holder.locationInfoLayout.setVisibility(View.GONE);
                        holder.currentLocationText.setText(((Map) items
                                .get(position)).get("CurrentLocation")
                                .toString());
                        holder.locatingTimeText.setText(((Map) items
                                .get(position)).get("LocatingTime").toString());
                    } else {
                        holder.locationInfoText.setText("暂未获取到定位信息");
                        resetLayoutParams(holder.buttonLayout,
                                holder.buttonLayout.getHeight());
                        holder.currentLocationLayout.setVisibility(View.GONE);
                        holder.locatingTimeLayout.setVisibility(View.GONE);

                    }
                } else if (orderStatus.equals("6")) {
                    // Status 6, in transit: the finish button is shown. Without a location, the
                    // hint is "暂未开通定位" whatever IsLocated says; it is set after the layouts are
                    // adjusted.
                    holder.orderStatusText.setText("正在运输中");
                    holder.locationInfoLayout.setVisibility(View.GONE);
                    holder.currentLocationLayout.setVisibility(View.GONE);
                    holder.locatingTimeLayout.setVisibility(View.GONE);
                    holder.cancelTradeButton.setVisibility(View.GONE);
                    holder.confirmTradeButton.setVisibility(View.GONE);
                    holder.finishTradeButton.setVisibility(View.VISIBLE);
                    holder.startLocateButton.setVisibility(View.GONE);
                    if (!((Map) items.get(position)).get("CurrentLocation")
                            .toString().equals("")
                            && !((Map) items.get(position))
                            .get("CurrentLocation").toString()
                            .equals("null")) {

                        resetLayoutParams(holder.buttonLayout,
                                holder.buttonLayout.getHeight() * 2);
                        resetLayoutParams(holder.locatingTimeLayout,
                                holder.buttonLayout.getHeight());
                        holder.locationInfoLayout.setVisibility(View.GONE);
                        holder.currentLocationText.setText(((Map) items
                                .get(position)).get("CurrentLocation")
                                .toString());
                        holder.locatingTimeText.setText(((Map) items
                                .get(position)).get("LocatingTime").toString());
                    } else {
                        resetLayoutParams(holder.buttonLayout,
                                holder.buttonLayout.getHeight());
                        holder.currentLocationLayout.setVisibility(View.GONE);
                        holder.locatingTimeLayout.setVisibility(View.GONE);
                        holder.locationInfoText.setText("暂未开通定位");
                    }
                }

            } else {
                // Seller but not supplier. Statuses 0, 2, 5 and 6 behave as in the branch above.
                // Status 1 decides its location block by IsLocated instead of CurrentLocation, and
                // statuses 3 and 4 have no separate case for a missing location.
                if (orderStatus.equals("0")) {
                    holder.orderStatusText.setText("收到订单");
                    holder.locationInfoLayout.setVisibility(View.GONE);
                    holder.currentLocationLayout.setVisibility(View.GONE);
                    holder.locatingTimeLayout.setVisibility(View.GONE);
                    holder.cancelTradeButton.setVisibility(View.VISIBLE);
                    holder.confirmTradeButton.setVisibility(View.VISIBLE);
                    holder.finishTradeButton.setVisibility(View.GONE);
                    holder.startLocateButton.setVisibility(View.GONE);
                    holder.cancelTradeButton
                            .setBackground(context
                                    .getResources()
                                    .getDrawable(
                                            R.drawable.background_deep_gray_selector_corner));
                    holder.cancelTradeButton.setTextColor(context
                            .getResources().getColor(R.color.gray_text));
                    resetLayoutParams(holder.buttonLayout, 0);

                } else if (orderStatus.equals("1")) {
                    holder.orderStatusText.setText("正在交易");
                    holder.cancelTradeButton.setVisibility(View.GONE);
                    holder.confirmTradeButton.setVisibility(View.GONE);
                    holder.finishTradeButton.setVisibility(View.VISIBLE);
                    holder.startLocateButton.setVisibility(View.GONE);
                    // Only IsLocated "1" shows the location rows here, even when CurrentLocation
                    // is empty. In that case the empty location becomes "暂无定位信息" and an empty time
                    // becomes "暂无定位时间".
                    if (isLocated.equals("1")) {
                        resetLayoutParams(holder.buttonLayout,
                                holder.buttonLayout.getHeight() * 2);
                        resetLayoutParams(holder.locatingTimeLayout,
                                holder.buttonLayout.getHeight());
                        holder.locationInfoLayout.setVisibility(View.GONE);
                        holder.currentLocationText
                                .setText(((Map) items.get(position))
                                        .get("CurrentLocation").toString()
                                        .equals("") ? "暂无定位信息"
                                        : ((Map) items.get(position)).get(
                                        "CurrentLocation").toString());
                        holder.locatingTimeText.setText(((Map) items
                                .get(position)).get("LocatingTime").toString()
                                .equals("") ? "暂无定位时间" : ((Map) items
                                .get(position)).get("LocatingTime").toString());
                    } else {
                        // Any other IsLocated value hides the location rows, shows the "not
                        // enabled" hint and offers the start-locate button.
                        resetLayoutParams(holder.buttonLayout,
                                holder.buttonLayout.getHeight());
                        holder.currentLocationLayout.setVisibility(View.GONE);
                        holder.locatingTimeLayout.setVisibility(View.GONE);
                        holder.locationInfoText.setText("暂未开通定位");
                        // Both paths show the start-locate button labelled "开通定位" (enable
                        // locating), so CurrentLocation does not change what this row shows.
                        if (!((Map) items.get(position)).get("CurrentLocation")
                                .toString().equals("")
                                && !((Map) items.get(position))
                                .get("CurrentLocation").toString()
                                .equals("null")) {
                            holder.startLocateButton.setVisibility(View.VISIBLE);
                            holder.startLocateButton.setText("开通定位");
                        } else {
                            holder.startLocateButton.setVisibility(View.VISIBLE);
                            holder.startLocateButton.setText("开通定位");
                        }

                    }
                } else if (orderStatus.equals("2")) {
                    // Cancelled orders look the same whichever role the viewer holds.
                    holder.orderStatusText.setText("交易已取消");
                    holder.locationInfoLayout.setVisibility(View.GONE);
                    holder.currentLocationLayout.setVisibility(View.GONE);
                    holder.locatingTimeLayout.setVisibility(View.GONE);
                    holder.cancelTradeButton.setVisibility(View.GONE);
                    holder.confirmTradeButton.setVisibility(View.GONE);
                    holder.finishTradeButton.setVisibility(View.GONE);
                    holder.startLocateButton.setVisibility(View.GONE);
                    resetLayoutParams(holder.buttonLayout, 0);
                } else if (orderStatus.equals("3")) {
                    // Status 3 for the seller: no buttons, and location rows only when
                    // CurrentLocation holds text.
                    holder.orderStatusText.setText("我已确定交易完成");
                    holder.locationInfoLayout.setVisibility(View.GONE);
                    holder.currentLocationLayout.setVisibility(View.GONE);
                    holder.locatingTimeLayout.setVisibility(View.GONE);
                    holder.cancelTradeButton.setVisibility(View.GONE);
                    holder.confirmTradeButton.setVisibility(View.GONE);
                    holder.finishTradeButton.setVisibility(View.GONE);
                    holder.startLocateButton.setVisibility(View.GONE);
                    // With no location, the three layouts hidden just above stay hidden, so the
                    // row shows no location line at all.
                    if (!((Map) items.get(position)).get("CurrentLocation")
                            .toString().equals("")
                            && !((Map) items.get(position))
                            .get("CurrentLocation").toString()
                            .equals("null")) {

                        resetLayoutParams(holder.buttonLayout,
                                holder.buttonLayout.getHeight() * 2);
                        resetLayoutParams(holder.locatingTimeLayout,
                                holder.buttonLayout.getHeight());
                        holder.locationInfoLayout.setVisibility(View.GONE);
                        holder.currentLocationText.setText(((Map) items
                                .get(position)).get("CurrentLocation")
                                .toString());
                        holder.locatingTimeText.setText(((Map) items
                                .get(position)).get("LocatingTime").toString());
                    }

                } else if (orderStatus.equals("4")) {
                    // Status 4: the finish button stays available to the seller.
                    holder.orderStatusText.setText("对方已确定交易完成");
                    holder.locationInfoLayout.setVisibility(View.GONE);
                    holder.currentLocationLayout.setVisibility(View.GONE);
                    holder.locatingTimeLayout.setVisibility(View.GONE);
                    holder.cancelTradeButton.setVisibility(View.GONE);
                    holder.confirmTradeButton.setVisibility(View.GONE);
                    holder.finishTradeButton.setVisibility(View.VISIBLE);
                    holder.startLocateButton.setVisibility(View.GONE);
                    // As in status 3, a missing location leaves every location layout hidden.
                    if (!((Map) items.get(position)).get("CurrentLocation")
                            .toString().equals("")
                            && !((Map) items.get(position))
                            .get("CurrentLocation").toString()
                            .equals("null")) {

                        resetLayoutParams(holder.buttonLayout,
                                holder.buttonLayout.getHeight() * 2);
                        resetLayoutParams(holder.locatingTimeLayout,
                                holder.buttonLayout.getHeight());
                        holder.locationInfoLayout.setVisibility(View.GONE);
                        holder.currentLocationText.setText(((Map) items
                                .get(position)).get("CurrentLocation")
                                .toString());
                        holder.locatingTimeText.setText(((Map) items
                                .get(position)).get("LocatingTime").toString());
                    }
                } else if (orderStatus.equals("5")) {
                    // Status 5 falls back to the "no location obtained yet" hint when
                    // CurrentLocation is empty or null.
                    holder.orderStatusText.setText("双方交易完成");
                    holder.cancelTradeButton.setVisibility(View.GONE);
                    holder.confirmTradeButton.setVisibility(View.GONE);
                    holder.finishTradeButton.setVisibility(View.GONE);
                    holder.startLocateButton.setVisibility(View.GONE);
                    if (!((Map) items.get(position)).get("CurrentLocation")
                            .toString().equals("")
                            && !((Map) items.get(position))
                            .get("CurrentLocation").toString()
                            .equals("null")) {

                        resetLayoutParams(holder.buttonLayout,
                                holder.buttonLayout.getHeight() * 2);
                        resetLayoutParams(holder.locatingTimeLayout,
                                holder.buttonLayout.getHeight());
                        holder.locationInfoLayout.setVisibility(View.GONE);
                        holder.currentLocationText.setText(((Map) items
                                .get(position)).get("CurrentLocation")
                                .toString());
                        holder.locatingTimeText.setText(((Map) items
                                .get(position)).get("LocatingTime").toString());
                    } else {
                        holder.locationInfoText.setText("暂未获取到定位信息");
                        resetLayoutParams(holder.buttonLayout,
                                holder.buttonLayout.getHeight());
                        holder.currentLocationLayout.setVisibility(View.GONE);
                        holder.locatingTimeLayout.setVisibility(View.GONE);

                    }
                } else if (orderStatus.equals("6")) {
                    // Status 6 for the seller: the finish button is shown, and a missing location
                    // gives the "not enabled" hint.
                    holder.orderStatusText.setText("正在运输中");
                    holder.locationInfoLayout.setVisibility(View.GONE);
                    holder.currentLocationLayout.setVisibility(View.GONE);
                    holder.locatingTimeLayout.setVisibility(View.GONE);
                    holder.cancelTradeButton.setVisibility(View.GONE);
                    holder.confirmTradeButton.setVisibility(View.GONE);
                    holder.finishTradeButton.setVisibility(View.VISIBLE);
                    holder.startLocateButton.setVisibility(View.GONE);
                    if (!((Map) items.get(position)).get("CurrentLocation")
                            .toString().equals("")
                            && !((Map) items.get(position))
                            .get("CurrentLocation").toString()
                            .equals("null")) {

                        resetLayoutParams(holder.buttonLayout,
                                holder.buttonLayout.getHeight() * 2);
                        resetLayoutParams(holder.locatingTimeLayout,
                                holder.buttonLayout.getHeight());
                        holder.locationInfoLayout.setVisibility(View.GONE);
                        holder.currentLocationText.setText(((Map) items
                                .get(position)).get("CurrentLocation")
                                .toString());
                        holder.locatingTimeText.setText(((Map) items
                                .get(position)).get("LocatingTime").toString());
                    } else {
                        resetLayoutParams(holder.buttonLayout,
                                holder.buttonLayout.getHeight());
                        holder.currentLocationLayout.setVisibility(View.GONE);
                        holder.locatingTimeLayout.setVisibility(View.GONE);
                        holder.locationInfoText.setText("暂未开通定位");
                    }
                }
            }

        } else {
            // Supplier but not seller. Status 0 shows "提交订单" (order submitted) with only the
            // cancel button, and statuses 3 and 4 are read from this side, the reverse of the
            // seller view.
            if (userIsSupplier) {
                if (orderStatus.equals("0")) {
                    // The cancel button's background is not set in this branch, unlike in the
                    // seller's status 0.
                    holder.orderStatusText.setText("提交订单");
                    holder.locationInfoLayout.setVisibility(View.GONE);
                    holder.currentLocationLayout.setVisibility(View.GONE);
                    holder.locatingTimeLayout.setVisibility(View.GONE);
                    holder.cancelTradeButton.setVisibility(View.VISIBLE);
                    holder.confirmTradeButton.setVisibility(View.GONE);
                    holder.finishTradeButton.setVisibility(View.GONE);
                    holder.startLocateButton.setVisibility(View.GONE);
                    resetLayoutParams(holder.buttonLayout, 0);

                } else if (orderStatus.equals("1")) {
                    // Status 1 follows the same location rule as the seller-and-supplier case:
                    // CurrentLocation decides, and IsLocated only picks the hint.
                    holder.orderStatusText.setText("正在交易");
                    holder.cancelTradeButton.setVisibility(View.GONE);
                    holder.confirmTradeButton.setVisibility(View.GONE);
                    holder.finishTradeButton.setVisibility(View.VISIBLE);
                    holder.startLocateButton.setVisibility(View.GONE);
                    if (!((Map) items.get(position)).get("CurrentLocation")
                            .toString().equals("")
                            && !((Map) items.get(position))
                            .get("CurrentLocation").toString()
                            .equals("null")) {

                        resetLayoutParams(holder.buttonLayout,
                                holder.buttonLayout.getHeight() * 2);
                        resetLayoutParams(holder.locatingTimeLayout,
                                holder.buttonLayout.getHeight());
                        holder.locationInfoLayout.setVisibility(View.GONE);
                        holder.currentLocationText.setText(((Map) items
                                .get(position)).get("CurrentLocation")
                                .toString());
                        holder.locatingTimeText.setText(((Map) items
                                .get(position)).get("LocatingTime").toString());
                    } else {

                        if (!isLocated.equals("0")) {
                            holder.locationInfoText.setText("暂未获取到定位信息");
                        } else {
                            holder.locationInfoText.setText("暂未开通定位");
                        }
                        resetLayoutParams(holder.buttonLayout,
                                holder.buttonLayout.getHeight());
                        holder.currentLocationLayout.setVisibility(View.GONE);
                        holder.locatingTimeLayout.setVisibility(View.GONE);
                    }

                } else if (orderStatus.equals("2")) {
                    // Cancelled: nothing to act on and no location shown.
                    holder.orderStatusText.setText("交易已取消");
                    holder.locationInfoLayout.setVisibility(View.GONE);
                    holder.currentLocationLayout.setVisibility(View.GONE);
                    holder.locatingTimeLayout.setVisibility(View.GONE);
                    holder.cancelTradeButton.setVisibility(View.GONE);
                    holder.confirmTradeButton.setVisibility(View.GONE);
                    holder.finishTradeButton.setVisibility(View.GONE);
                    holder.startLocateButton.setVisibility(View.GONE);
                    resetLayoutParams(holder.buttonLayout, 0);
                } else if (orderStatus.equals("3")) {
                    // Status 3 here means the other side has confirmed, so this viewer still gets
                    // the finish button.
                    holder.orderStatusText.setText("对方已确定交易完成");
                    holder.locationInfoLayout.setVisibility(View.GONE);
                    holder.currentLocationLayout.setVisibility(View.GONE);
                    holder.locatingTimeLayout.setVisibility(View.GONE);
                    holder.cancelTradeButton.setVisibility(View.GONE);
                    holder.confirmTradeButton.setVisibility(View.GONE);
                    holder.finishTradeButton.setVisibility(View.VISIBLE);
                    holder.startLocateButton.setVisibility(View.GONE);
                    if (!((Map) items.get(position)).get("CurrentLocation")
                            .toString().equals("")
                            && !((Map) items.get(position))
                            .get("CurrentLocation").toString()
                            .equals("null")) {

                        resetLayoutParams(holder.buttonLayout,
                                holder.buttonLayout.getHeight() * 2);
                        resetLayoutParams(holder.locatingTimeLayout,
                                holder.buttonLayout.getHeight());
                        holder.locationInfoLayout.setVisibility(View.GONE);
                        holder.currentLocationText.setText(((Map) items
                                .get(position)).get("CurrentLocation")
                                .toString());
                        holder.locatingTimeText.setText(((Map) items
                                .get(position)).get("LocatingTime").toString());
                    } else {
                        if (!isLocated.equals("0")) {
                            holder.locationInfoText.setText("暂未获取到定位信息");
                        } else {
                            holder.locationInfoText.setText("暂未开通定位");
                        }
                        resetLayoutParams(holder.buttonLayout,
                                holder.buttonLayout.getHeight());
                        holder.currentLocationLayout.setVisibility(View.GONE);
                        holder.locatingTimeLayout.setVisibility(View.GONE);

                    }

                } else if (orderStatus.equals("4")) {
                    // Status 4 here means this viewer has already confirmed, so the finish button
                    // is hidden.
                    holder.orderStatusText.setText("我已确定交易完成");
                    holder.locationInfoLayout.setVisibility(View.GONE);
                    holder.currentLocationLayout.setVisibility(View.GONE);
                    holder.locatingTimeLayout.setVisibility(View.GONE);
                    holder.cancelTradeButton.setVisibility(View.GONE);
                    holder.confirmTradeButton.setVisibility(View.GONE);
                    holder.finishTradeButton.setVisibility(View.GONE);
                    holder.startLocateButton.setVisibility(View.GONE);
                    if (!((Map) items.get(position)).get("CurrentLocation")
                            .toString().equals("")
                            && !((Map) items.get(position))
                            .get("CurrentLocation").toString()
                            .equals("null")) {

                        resetLayoutParams(holder.buttonLayout,
                                holder.buttonLayout.getHeight() * 2);
                        resetLayoutParams(holder.locatingTimeLayout,
                                holder.buttonLayout.getHeight());
                        holder.locationInfoLayout.setVisibility(View.GONE);
                        holder.currentLocationText.setText(((Map) items
                                .get(position)).get("CurrentLocation")
                                .toString());
                        holder.locatingTimeText.setText(((Map) items
                                .get(position)).get("LocatingTime").toString());
                    } else {
                        if (!isLocated.equals("0")) {
                            holder.locationInfoText.setText("暂未获取到定位信息");
                        } else {
                            holder.locationInfoText.setText("暂未开通定位");
                        }
                        resetLayoutParams(holder.buttonLayout,
                                holder.buttonLayout.getHeight());
                        holder.currentLocationLayout.setVisibility(View.GONE);
                        holder.locatingTimeLayout.setVisibility(View.GONE);

                    }
                } else if (orderStatus.equals("5")) {
                    // Status 5: no buttons; location rows when present, otherwise the "no location
                    // obtained yet" hint.
                    holder.orderStatusText.setText("双方交易完成");
                    holder.cancelTradeButton.setVisibility(View.GONE);
                    holder.confirmTradeButton.setVisibility(View.GONE);
                    holder.finishTradeButton.setVisibility(View.GONE);
                    holder.startLocateButton.setVisibility(View.GONE);
                    if (!((Map) items.get(position)).get("CurrentLocation")
                            .toString().equals("")
                            && !((Map) items.get(position))
                            .get("CurrentLocation").toString()
                            .equals("null")) {

                        resetLayoutParams(holder.buttonLayout,
                                holder.buttonLayout.getHeight() * 2);
                        resetLayoutParams(holder.locatingTimeLayout,
                                holder.buttonLayout.getHeight());
                        holder.locationInfoLayout.setVisibility(View.GONE);
                        holder.currentLocationText.setText(((Map) items
                                .get(position)).get("CurrentLocation")
                                .toString());
                        holder.locatingTimeText.setText(((Map) items
                                .get(position)).get("LocatingTime").toString());
                    } else {
                        holder.locationInfoText.setText("暂未获取到定位信息");
                        resetLayoutParams(holder.buttonLayout,
                                holder.buttonLayout.getHeight());
                        holder.currentLocationLayout.setVisibility(View.GONE);
                        holder.locatingTimeLayout.setVisibility(View.GONE);

                    }
                } else if (orderStatus.equals("6")) {
                    // In this branch, status 6 shows the finish button but no location, whatever
                    // the record holds.
                    holder.orderStatusText.setText("正在运输中");
                    holder.locationInfoLayout.setVisibility(View.GONE);
                    holder.currentLocationLayout.setVisibility(View.GONE);
                    holder.locatingTimeLayout.setVisibility(View.GONE);
                    holder.cancelTradeButton.setVisibility(View.GONE);
                    holder.confirmTradeButton.setVisibility(View.GONE);
                    holder.finishTradeButton.setVisibility(View.VISIBLE);
                    holder.startLocateButton.setVisibility(View.GONE);
                    resetLayoutParams(holder.buttonLayout, 0);
                }
            } else {
                // Neither seller nor supplier. Labels and buttons follow the supplier view above,
                // while the location handling for statuses 1, 3 and 4 follows the
                // seller-but-not-supplier view.
                if (orderStatus.equals("0")) {
                    holder.orderStatusText.setText("提交订单");
                    holder.locationInfoLayout.setVisibility(View.GONE);
                    holder.currentLocationLayout.setVisibility(View.GONE);
                    holder.locatingTimeLayout.setVisibility(View.GONE);
                    holder.cancelTradeButton.setVisibility(View.VISIBLE);
                    holder.confirmTradeButton.setVisibility(View.GONE);
                    holder.finishTradeButton.setVisibility(View.GONE);
                    holder.startLocateButton.setVisibility(View.GONE);
                    resetLayoutParams(holder.buttonLayout, 0);

                } else if (orderStatus.equals("1")) {
                    holder.orderStatusText.setText("正在交易");
                    holder.cancelTradeButton.setVisibility(View.GONE);
                    holder.confirmTradeButton.setVisibility(View.GONE);
                    holder.finishTradeButton.setVisibility(View.VISIBLE);
                    holder.startLocateButton.setVisibility(View.GONE);
                    // As in the seller view, IsLocated "1" alone decides whether the location rows
                    // are shown, with placeholders standing in for empty values.
                    if (isLocated.equals("1")) {
                        resetLayoutParams(holder.buttonLayout,
                                holder.buttonLayout.getHeight() * 2);
                        resetLayoutParams(holder.locatingTimeLayout,
                                holder.buttonLayout.getHeight());
                        holder.locationInfoLayout.setVisibility(View.GONE);
                        holder.currentLocationText
                                .setText(((Map) items.get(position))
                                        .get("CurrentLocation").toString()
                                        .equals("") ? "暂无定位信息"
                                        : ((Map) items.get(position)).get(
                                        "CurrentLocation").toString());
                        holder.locatingTimeText.setText(((Map) items
                                .get(position)).get("LocatingTime").toString()
                                .equals("") ? "暂无定位时间" : ((Map) items
                                .get(position)).get("LocatingTime").toString());
                    } else {
                        // Without location enabled, the row offers the start-locate button
                        // labelled "开通定位" on both inner paths.
                        resetLayoutParams(holder.buttonLayout,
                                holder.buttonLayout.getHeight());
                        holder.currentLocationLayout.setVisibility(View.GONE);
                        holder.locatingTimeLayout.setVisibility(View.GONE);
                        holder.locationInfoText.setText("暂未开通定位");
                        if (!((Map) items.get(position)).get("CurrentLocation")
                                .toString().equals("")
                                && !((Map) items.get(position))
                                .get("CurrentLocation").toString()
                                .equals("null")) {
                            holder.startLocateButton.setVisibility(View.VISIBLE);
                            holder.startLocateButton.setText("开通定位");
                        } else {
                            holder.startLocateButton.setVisibility(View.VISIBLE);
                            holder.startLocateButton.setText("开通定位");
                        }
                    }

                } else if (orderStatus.equals("2")) {
                    holder.orderStatusText.setText("交易已取消");
                    holder.locationInfoLayout.setVisibility(View.GONE);
                    holder.currentLocationLayout.setVisibility(View.GONE);
                    holder.locatingTimeLayout.setVisibility(View.GONE);
                    holder.cancelTradeButton.setVisibility(View.GONE);
                    holder.confirmTradeButton.setVisibility(View.GONE);
                    holder.finishTradeButton.setVisibility(View.GONE);
                    holder.startLocateButton.setVisibility(View.GONE);
                    resetLayoutParams(holder.buttonLayout, 0);
                } else if (orderStatus.equals("3")) {
                    // Status 3: the other side has confirmed, so the finish button is offered.
                    holder.orderStatusText.setText("对方已确定交易完成");
                    holder.locationInfoLayout.setVisibility(View.GONE);
                    holder.currentLocationLayout.setVisibility(View.GONE);
                    holder.locatingTimeLayout.setVisibility(View.GONE);
                    holder.cancelTradeButton.setVisibility(View.GONE);
                    holder.confirmTradeButton.setVisibility(View.GONE);
                    holder.finishTradeButton.setVisibility(View.VISIBLE);
                    holder.startLocateButton.setVisibility(View.GONE);
                    // Without a location, nothing shows the hidden layouts again, so the row has
                    // no location line.
                    if (!((Map) items.get(position)).get("CurrentLocation")
                            .toString().equals("")
                            && !((Map) items.get(position))
                            .get("CurrentLocation").toString()
                            .equals("null")) {

                        resetLayoutParams(holder.buttonLayout,
                                holder.buttonLayout.getHeight() * 2);
                        resetLayoutParams(holder.locatingTimeLayout,
                                holder.buttonLayout.getHeight());
                        holder.locationInfoLayout.setVisibility(View.GONE);
                        holder.currentLocationText.setText(((Map) items
                                .get(position)).get("CurrentLocation")
                                .toString());
                        holder.locatingTimeText.setText(((Map) items
                                .get(position)).get("LocatingTime").toString());
                    }

                } else if (orderStatus.equals("4")) {
                    // Status 4: this viewer has confirmed, so no buttons remain.
                    holder.orderStatusText.setText("我已确定交易完成");
                    holder.locationInfoLayout.setVisibility(View.GONE);
                    holder.currentLocationLayout.setVisibility(View.GONE);
                    holder.locatingTimeLayout.setVisibility(View.GONE);
                    holder.cancelTradeButton.setVisibility(View.GONE);
                    holder.confirmTradeButton.setVisibility(View.GONE);
                    holder.finishTradeButton.setVisibility(View.GONE);
                    holder.startLocateButton.setVisibility(View.GONE);
                    if (!((Map) items.get(position)).get("CurrentLocation")
                            .toString().equals("")
                            && !((Map) items.get(position))
                            .get("CurrentLocation").toString()
                            .equals("null")) {

                        resetLayoutParams(holder.buttonLayout,
                                holder.buttonLayout.getHeight() * 2);
                        resetLayoutParams(holder.locatingTimeLayout,
                                holder.buttonLayout.getHeight());
                        holder.locationInfoLayout.setVisibility(View.GONE);
                        holder.currentLocationText.setText(((Map) items
                                .get(position)).get("CurrentLocation")
                                .toString());
                        holder.locatingTimeText.setText(((Map) items
                                .get(position)).get("LocatingTime").toString());
                    }
                } else if (orderStatus.equals("5")) {
                    // Status 5: no buttons; without a location, the hint is "no location obtained
                    // yet".
                    holder.orderStatusText.setText("双方交易完成");
                    holder.cancelTradeButton.setVisibility(View.GONE);
                    holder.confirmTradeButton.setVisibility(View.GONE);
                    holder.finishTradeButton.setVisibility(View.GONE);
                    holder.startLocateButton.setVisibility(View.GONE);
                    if (!((Map) items.get(position)).get("CurrentLocation")
                            .toString().equals("")
                            && !((Map) items.get(position))
                            .get("CurrentLocation").toString()
                            .equals("null")) {

                        resetLayoutParams(holder.buttonLayout,
                                holder.buttonLayout.getHeight() * 2);
                        resetLayoutParams(holder.locatingTimeLayout,
                                holder.buttonLayout.getHeight());
                        holder.locationInfoLayout.setVisibility(View.GONE);
                        holder.currentLocationText.setText(((Map) items
                                .get(position)).get("CurrentLocation")
                                .toString());
                        holder.locatingTimeText.setText(((Map) items
                                .get(position)).get("LocatingTime").toString());
                    } else {
                        holder.locationInfoText.setText("暂未获取到定位信息");
                        resetLayoutParams(holder.buttonLayout,
                                holder.buttonLayout.getHeight());
                        holder.currentLocationLayout.setVisibility(View.GONE);
                        holder.locatingTimeLayout.setVisibility(View.GONE);

                    }
                } else if (orderStatus.equals("6")) {
                    // Status 6 for this viewer does show location data, unlike the supplier-only
                    // branch, and falls back to the "not enabled" hint.
                    holder.orderStatusText.setText("正在运输中");
                    holder.locationInfoLayout.setVisibility(View.GONE);
                    holder.currentLocationLayout.setVisibility(View.GONE);
                    holder.locatingTimeLayout.setVisibility(View.GONE);
                    holder.cancelTradeButton.setVisibility(View.GONE);
                    holder.confirmTradeButton.setVisibility(View.GONE);
                    holder.finishTradeButton.setVisibility(View.VISIBLE);
                    holder.startLocateButton.setVisibility(View.GONE);
                    if (!((Map) items.get(position)).get("CurrentLocation")
                            .toString().equals("")
                            && !((Map) items.get(position))
                            .get("CurrentLocation").toString()
                            .equals("null")) {

                        resetLayoutParams(holder.buttonLayout,
                                holder.buttonLayout.getHeight() * 2);
                        resetLayoutParams(holder.locatingTimeLayout,
                                holder.buttonLayout.getHeight());
                        holder.locationInfoLayout.setVisibility(View.GONE);
                        holder.currentLocationText.setText(((Map) items
                                .get(position)).get("CurrentLocation")
                                .toString());
                        holder.locatingTimeText.setText(((Map) items
                                .get(position)).get("LocatingTime").toString());
                    } else {
                        resetLayoutParams(holder.buttonLayout,
                                holder.buttonLayout.getHeight());
                        holder.currentLocationLayout.setVisibility(View.GONE);
                        holder.locatingTimeLayout.setVisibility(View.GONE);
                        holder.locationInfoText.setText("暂未开通定位");
                    }
                }
            }

        }
        // orderStatus is never reassigned, so this copy is simply the status read for this bind.
        // New listeners are attached on every bind, replacing those from the view's previous row,
        // so a recycled view acts on its current waybill. Every listener gets this adapter and
        // wayBillNum. The finish listener also gets the seller flag and this status, and the
        // start-locate listener also gets the from and to areas.
        final String orderStatus2 = orderStatus;
        // 订单取消按钮监听器
        holder.cancelTradeButton
                .setOnClickListener(new OrderActionClickListener(this,
                        wayBillNum));
        // 确认交易按钮监听器
        holder.confirmTradeButton
                .setOnClickListener(new OrderActionClickListener1(this,
                        wayBillNum));
        // 确定交易完成按钮监听器
        holder.finishTradeButton.setOnClickListener(new ConfirmClickListener(
                this, userIsSeller, orderStatus2, wayBillNum));
        // 开始定位按钮监听器
        holder.startLocateButton.setOnClickListener(new OpenLocationClickListener(
                this, wayBillNum, fromArea, toArea));
        // The same view is returned whether it was inflated or recycled, and the ListView may hand
        // it back later for any other position.
        return convertView;
    }

}
