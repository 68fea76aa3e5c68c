// Working replacement of the app's backend (it can't be had here): goods sources, car sources, lines,
// cars, drivers, orders and their locating.
package server;

import static server.Store.*;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import server.BackendServer.Req;

class Trade {
	static final String[] SERVICES = { "DELIVERYDOOR", "DOORRECEIVE", "COLLECTIONPAY", "PACKAGESERVICE", "FUELSURCHARGE", "RETURNRECEIPT",
			"SMSNOTIFICATION", "VALUEINSURED", "PRODUCTIONFEE", "NOTIFICATIONSHIP", "UNPACKINGGOODS" };
	final Store st;
	final List<Map<String, Object>> goods = new ArrayList<>(), carSources = new ArrayList<>(), lines = new ArrayList<>(),
			cars = new ArrayList<>(), drivers = new ArrayList<>(), orders = new ArrayList<>();
	final Map<String, List<Map<String, Object>>> locations = new LinkedHashMap<>();
	int orderSeq;

	Trade(Store st) {
		this.st = st;
	}

	static Map<String, Object> find(List<Map<String, Object>> list, String key, String value) {
		for (Map<String, Object> m : list)
			if (!value.isEmpty() && s(m, key).equals(value))
				return m;
		return null;
	}

	static Map<String, Object> mine(List<Map<String, Object>> list, String key, String value, Map<String, Object> u) {
		Map<String, Object> m = find(list, key, value);
		return m != null && s(m, "USERID").equals(s(u, "Uid")) ? m : null;
	}

	/** The request's fields, without the credentials. */
	static Map<String, Object> fields(Req r) {
		Map<String, Object> m = new LinkedHashMap<>();
		r.p.forEach((k, v) -> m.put(k, v.trim()));
		m.remove("USERNAME");
		m.remove("PASSWORD");
		return m;
	}

	static String area(Map<String, Object> m, String side) {
		return region(m, side) + s(m, side + "ADDRESS");
	}

	/** A side's province, city and district, without its street. */
	static String region(Map<String, Object> m, String side) {
		return s(m, side + "PROVINCE") + s(m, side + "CITY") + s(m, side + "DISTRICT");
	}

	/** A source as the lists and details read it: with its owner's auth state and company. */
	Map<String, Object> row(Map<String, Object> m) {
		Map<String, Object> u = st.byUid(s(m, "USERID")), row = new LinkedHashMap<>(m);
		row.put("USER_STATUS", u == null ? "0" : s(u, "Status"));
		row.put("user_Status", row.get("USER_STATUS"));
		row.put("company_COMPANYNAME", s(u, "CompanyName"));
		return row;
	}

	static boolean eq(String filter, Map<String, Object> m, String key) {
		return filter.isEmpty() || filter.equals(s(m, key));
	}

	static boolean range(String min, String max, Map<String, Object> m, String key) {
		double v = num(s(m, key));
		return (min.isEmpty() || v >= num(min)) && (max.isEmpty() || v <= num(max));
	}

	/** The rows passing the find screens' filters, newest first (oldest first when isDesc is "0"). */
	List<Map<String, Object>> filter(List<Map<String, Object>> list, Req r, Map<String, Object> owner) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> m : list) {
			boolean pass = owner == null || s(m, "USERID").equals(s(owner, "Uid"));
			pass &= eq(r.p("fromProvince") + r.p("FROMPROVINCE"), m, "FROMPROVINCE") && eq(r.p("fromCity") + r.p("FROMCITY"), m, "FROMCITY");
			pass &= eq(r.p("toProvince") + r.p("TOPROVINCE"), m, "TOPROVINCE") && eq(r.p("toCity") + r.p("TOCITY"), m, "TOCITY");
			pass &= eq(r.p("carType"), m, "CARTYPE") && range(r.p("carLengthMin"), r.p("carLengthMax"), m, "CARLENGTH");
			pass &= range(r.p("loadWeightMin"), r.p("loadWeightMax"), m, "LOADWEIGHT");
			for (String k : SERVICES)
				pass &= !r.p("IS" + k).equals("1") || s(m, "IS" + k).equals("1");
			if (pass)
				out.add(row(m));
		}
		Comparator<Map<String, Object>> c = Comparator.comparingLong(m -> (Long) m.get("UPDATETIME"));
		out.sort(r.p("isDesc").equals("0") ? c : c.reversed());
		return out;
	}

	Object handle(String a, Req r, Map<String, Object> u) {
		String kind = a.substring(0, a.indexOf('/')), op = a.substring(a.indexOf('/') + 1);
		switch (kind) {
		case "goods":
			return source(goods, "GOODSID", "GOODSID", op.replace("GoodsSource", ""), r, u);
		case "carsource":
			return source(carSources, "CARSOURCEID", "carSourceId", op.replace("CarSource", ""), r, u);
		case "line":
			return source(lines, "LINEID", "LINEID", op.replace("LineInfo", ""), r, u);
		case "car":
		case "driver":
			return u == null ? DENIED : kind.equals("car") ? car(op, r, u) : driver(op, r, u);
		case "order":
			return u == null ? DENIED : order(op, r, u);
		}
		return null;
	}

	Object source(List<Map<String, Object>> list, String key, String param, String op, Req r, Map<String, Object> u) {
		if (op.equals("find"))
			return st.guestOk(r) ? ok("state", page(filter(list, r, null), r)) : DENIED;
		if (op.equals("findDetails")) {
			Map<String, Object> m = find(list, key, r.p(param));
			return !st.guestOk(r) ? DENIED : m == null ? fail("state", "信息不存在") : ok("state", row(m));
		}
		if (u == null)
			return DENIED;
		if (op.equals("my")) { // the Mine tab's lists count pages from 0
			r.p.put("CURRENTPAGE", String.valueOf((int) num("0" + r.p("CURRENTPAGE")) + 1));
			return ok("state", page(filter(list, r, u), r));
		}
		Map<String, Object> m = mine(list, key, r.p(op.equals("save") ? key : param), u);
		if (op.equals("save")) {
			if (m == null && !r.p(key).isEmpty())
				return fail("state", "信息不存在");
			String sid = m == null ? id() : s(m, key);
			if (m == null)
				list.add(m = m("USERID", s(u, "Uid"), "DEALSTATUS", "0"));
			m.putAll(fields(r));
			m.put(key, sid);
			m.put("UPDATETIME", System.currentTimeMillis());
			for (String k : new String[] { "SENDTIME", "DEPARTURETIME" }) // a date alone is kept as a date and time
				if (s(m, k).length() == 10)
					m.put(k, s(m, k) + " 00:00:00");
			if (r.p.containsKey("fromDistrict"))
				m.put("FROMDISTRICT", r.p("fromDistrict"));
			if (list == lines) {
				m.put("LINEINFO_USERID", s(u, "Uid"));
				for (String side : new String[] { "FROM", "TO" }) // the app sends no address; the share reads the area
					if (s(m, side + "ADDRESS").isEmpty())
						m.put(side + "ADDRESS", area(m, side));
				m.put("TRANSPORTTIMEMIN", (long) num("0" + r.p("TRANSPORTTIMEMIN")));
				m.put("TRANSPORTTIMEMAX", (long) num("0" + r.p("TRANSPORTTIMEMAX")));
				for (String k : SERVICES) {
					m.put("IS" + k, r.p("IS" + k));
					double cost = num(r.p(k + "COST"));
					m.put(k + "COST", Double.isNaN(cost) ? 0.0 : cost);
				}
			}
			return ok("state", m);
		}
		if (m == null)
			return fail("state", "信息不存在");
		if (op.equals("delete")) {
			list.remove(m);
			return ok("state");
		}
		return op.equals("myDetails") ? ok("state", row(m)) : null;
	}

	Map<String, Object> carRow(Map<String, Object> c) {
		Map<String, Object> row = new LinkedHashMap<>(c);
		for (String k : new String[] { "CARTYPE", "COMPANYNAME", "CARNUMBER", "CARSURFACEIMG", "LENGTHUNIT", "LOCATIONMOBILE", "MAINROAD",
				"OFTENPARKEDPOSITION", "OWNERNAME", "OWNERMOBILE", "TRAVELLICIMG", "WEIGHTUNIT" })
			row.putIfAbsent(k, "");
		row.putIfAbsent("ISSOCIALCAR", "0");
		int sources = 0, trades = 0;
		for (Map<String, Object> cs : carSources)
			sources += s(cs, "CARNUMBER").equals(s(c, "CARNUMBER")) ? 1 : 0;
		for (Map<String, Object> o : orders)
			trades += s(o, "CARNUMBER").equals(s(c, "CARNUMBER")) ? 1 : 0;
		row.put("CARSOURCECOUNT", String.valueOf(sources));
		row.put("TRADECOUNT", String.valueOf(trades));
		for (String k : new String[] { "CARLENGTH", "LOADWEIGHT" })
			row.put(k, Double.isNaN(num(s(c, k))) ? 0.0 : num(s(c, k)));
		return row;
	}

	List<Map<String, Object>> own(List<Map<String, Object>> list, Map<String, Object> u) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> m : list)
			if (s(m, "USERID").equals(s(u, "Uid")))
				out.add(list == cars ? carRow(m) : m);
		return out;
	}

	/** A page whose rows stand at the reply's top level under the key the list's callback reads. */
	static Map<String, Object> topLevel(String key, Map<String, Object> page) {
		Map<String, Object> out = ok("state");
		out.put(key, page.get("LIST"));
		out.put("TOTALCOUNT", page.get("TOTALCOUNT"));
		out.put("PAGECOUNT", page.get("PAGECOUNT"));
		return out;
	}

	Object car(String op, Req r, Map<String, Object> u) {
		if (op.equals("findCar")) {
			return topLevel("carList", page(own(cars, u), r));
		}
		if (op.equals("getCar"))
			return ok("state", own(cars, u));
		Map<String, Object> c = mine(cars, "CARID", r.p("CARID"), u);
		if (op.equals("saveCar")) {
			if (c == null && !r.p("CARID").isEmpty())
				return fail("state", "车辆不存在");
			if (c == null)
				cars.add(c = m("CARID", id(), "USERID", s(u, "Uid"), "CREATETIME", now(), "ISDELETE", "0", "STATUS", "0", "COMPANYID",
						s(u, "CompanyId")));
			c.putAll(fields(r));
			c.put("UPDATETIME", now());
			return ok("state");
		}
		if (c == null || !op.equals("carInfo"))
			return fail("state", "车辆不存在");
		List<String> names = new ArrayList<>();
		for (String id : s(c, "DRIVERID").split(","))
			names.add(s(find(drivers, "DRIVERID", id), "DRIVERNAME"));
		return ok("state", m("CarId", c.get("CARID"), "CarNumber", s(c, "CARNUMBER"), "CarType", s(c, "CARTYPE"), "CarLength",
				s(c, "CARLENGTH"), "LengthUnit", s(c, "LENGTHUNIT"), "LoadWeight", s(c, "LOADWEIGHT"), "WeightUnit", s(c, "WEIGHTUNIT"),
				"IsSocialCar", s(c, "ISSOCIALCAR"), "OwnerName", s(c, "OWNERNAME"), "OwnerMobile", s(c, "OWNERMOBILE"), "MainRoad",
				s(c, "MAINROAD"), "TravelLicImg", s(c, "TRAVELLICIMG"), "CarSurfaceImg", s(c, "CARSURFACEIMG"), "DriverID",
				s(c, "DRIVERID"), "DriverName", String.join(",", names), "OftenParkedPosition", s(c, "OFTENPARKEDPOSITION"),
				"LocationMobile", s(c, "LOCATIONMOBILE"), "CompanyId", s(c, "COMPANYID"), "CompanyName", s(c, "COMPANYNAME")));
	}

	Object driver(String op, Req r, Map<String, Object> u) {
		if (op.equals("findDriver")) {
			return topLevel("driverList", page(own(drivers, u), r));
		}
		if (op.equals("getDriver"))
			return ok("state", own(drivers, u));
		if (op.equals("deleteDriver")) {
			Map<String, Object> d = mine(drivers, "DRIVERID", r.p("DRIVERID"), u);
			return d != null && drivers.remove(d) ? ok("state") : fail("state", "司机不存在");
		}
		if (!op.equals("saveDriver"))
			return null;
		Map<String, Object> d = m("DRIVERID", id(), "USERID", s(u, "Uid"), "ISDELETE", "0", "CREATETIME", now(), "UPDATETIME", now(),
				"DRIVERNAME", "", "DRIVERMOBILE", "", "IDCARDNUM", "", "DRIVERHEADIMG", "", "DRIVERLICIMG", "", "IDCARDIMG", "");
		d.putAll(fields(r));
		boolean passed = !r.p("DRIVERNAME").isEmpty() && !r.p("DRIVERMOBILE").isEmpty() && isIdCard(r.p("IDCARDNUM"))
				&& st.files.containsKey(r.p("DRIVERHEADIMG"));
		d.put("STATUS", passed ? "2" : "3");
		drivers.add(d);
		return ok("state");
	}

	/** The order's car locating phone and its consent, from the seller's or buyer's car with that number. */
	void locatingPhone(Map<String, Object> o) {
		for (Map<String, Object> c : cars)
			if (s(c, "CARNUMBER").equals(s(o, "CARNUMBER")) && !s(o, "CARNUMBER").isEmpty())
				o.put("LOCATIONMOBILE", s(c, "LOCATIONMOBILE"));
		o.put("WHITELIST_ISREPLY", consent(s(o, "LOCATIONMOBILE")) ? "Y" : "N");
	}

	/** A phone has agreed to be located when a car lists it as its locating phone on the white list. */
	boolean consent(String phone) {
		for (Map<String, Object> c : cars)
			if (!phone.isEmpty() && s(c, "LOCATIONMOBILE").equals(phone) && s(c, "WHITELISTID").equals("1"))
				return true;
		return false;
	}

	Object order(String op, Req r, Map<String, Object> u) {
		String uid = s(u, "Uid");
		if (op.endsWith("OrderTrade"))
			return trade(op, r, u);
		if (op.equals("findOrder")) {
			List<Map<String, Object>> mine = new ArrayList<>();
			for (Map<String, Object> o : orders)
				if (s(o, "BUYERID").equals(uid) || s(o, "SELLERID").equals(uid)) {
					Map<String, Object> row = new LinkedHashMap<>(o);
					List<Map<String, Object>> pts = locations.get(s(o, "ORDERNO"));
					Map<String, Object> last = pts == null ? null : pts.get(pts.size() - 1);
					row.put("RECENTLOCATIONINFO_ADDRESS", s(last, "ADDRESS"));
					row.put("RECENTLOCATIONINFO_LOCATIONTIME", s(last, "LOCATIONTIME"));
					mine.add(row);
				}
			r.p.put("CURRENTPAGE", String.valueOf((int) num("0" + r.p("CURRENTPAGE")) + 1)); // the waybill list counts pages from 0
			return topLevel("orderList", page(mine, r));
		}
		Map<String, Object> o = find(orders, "ORDERNO", r.p("ORDERNO"));
		if (o == null || !(s(o, "BUYERID").equals(uid) || s(o, "SELLERID").equals(uid)))
			return fail("state", "订单不存在");
		boolean seller = s(o, "SELLERID").equals(uid);
		switch (op) {
		case "orderDetails":
			return ok("state", o);
		case "editOrderStauts":
			return status(o, r.p("ORDERSTATUS"), seller);
		case "orderComment":
			return comment(o, r, u);
		case "orderLbs":
			return ok("state", m("LOCATIONMOBILE", s(o, "LOCATIONMOBILE"), "ORDERTYPE", s(o, "ORDERTYPE"), "WHITELIST_ISREPLY",
					s(o, "WHITELIST_ISREPLY"), "WebBalance", s(u, "WebBalance"), "RedPacket", s(u, "RedPacket")));
		case "openLocation":
			return openLocation(o, r, u);
		case "orderLocation": {
			List<Map<String, Object>> pts = locations.getOrDefault(s(o, "ORDERNO"), new ArrayList<>());
			Map<String, Object> out = ok("state");
			out.put("lbsList", page(pts, r).get("LIST"));
			return out;
		}
		case "editLoctPhone":
			o.put("LOCATIONMOBILE", r.p("LOCATIONMOBILE"));
			o.put("WHITELIST_ISREPLY", consent(r.p("LOCATIONMOBILE")) ? "Y" : "N");
			return ok("state", m("ISHAS", consent(r.p("LOCATIONMOBILE"))));
		}
		return null;
	}

	Object trade(String op, Req r, Map<String, Object> u) {
		Map<String, Object> o = fields(r), src;
		o.remove("SCANTYPE");
		if (op.equals("carOrderTrade")) {
			if ((src = find(carSources, "CARSOURCEID", r.p("CARSOURCEID"))) == null)
				return fail("state", "车源不存在");
			o.putAll(m("ORDERTYPE", "0", "SUPPLIERID", s(u, "Uid"), "GOODS_LINKMAN", r.p("LINKMAN"), "GOODS_LINKMOBILE", r.p("LINKMOBILE"),
					"GOODS_FROMADDRESS", region(src, "FROM") + r.p("FROMADDRESS"), "GOODS_TOADDRESS", region(src, "TO") + r.p("TOADDRESS"),
					"GOODS_LOADWEIGHT", r.p("LOADWEIGHT"),
					"GOODS_EFFECTDAYS", r.p("EFFECTDAYS"), "CARNUMBER", s(src, "CARNUMBER"), "CARTYPE", s(src, "CARTYPE"),
					"CSCAR_CARLENGTH", s(src, "CARLENGTH"), "CSCAR_LOADWEIGHT", s(src, "LOADWEIGHT"), "CARSOURCE_FROMADDRESS",
					area(src, "FROM"), "CARSOURCE_TOADDRESS", area(src, "TO"), "DEPARTURETIME", s(src, "DEPARTURETIME"), "CONTACTNAME",
					s(src, "CONTACTNAME"), "CONTACTMOBILE", s(src, "CONTACTMOBILE")));
		} else if (op.equals("goodsOrderTrade")) {
			if ((src = find(goods, "GOODSID", r.p("GOODSID"))) == null)
				return fail("state", "货源不存在");
			if (s(src, "DEALSTATUS").equals("1"))
				return fail("state", "该货源已被承运");
			o.put("FROMDISTRICT", r.p("fromDistrict"));
			o.putAll(m("ORDERTYPE", "0", "SUPPLIERID", s(src, "USERID"), "GOODSNAME", s(src, "GOODSNAME"), "GOODSTYPE",
					s(src, "GOODSTYPE"), "TRANSPORTWAY", s(src, "TRANSPORTWAY"), "WORTH", s(src, "WORTH"), "SENDTIME", s(src, "SENDTIME"),
					"GOODS_LINKMAN", s(src, "LINKMAN"), "GOODS_LINKMOBILE", s(src, "LINKMOBILE"), "GOODS_FROMADDRESS", area(src, "FROM"),
					"GOODS_TOADDRESS", area(src, "TO"), "GOODS_LOADWEIGHT", s(src, "LOADWEIGHT"), "GOODS_EFFECTDAYS",
					s(src, "EFFECTDAYS"), "CSCAR_CARLENGTH", r.p("CARLENGTH"), "CSCAR_LOADWEIGHT", r.p("LOADWEIGHT"),
					"CARSOURCE_FROMADDRESS", area(o, "FROM"), "CARSOURCE_TOADDRESS", area(o, "TO")));
			src.put("DEALSTATUS", "1");
		} else if (op.equals("lineOrderTrade")) {
			if ((src = find(lines, "LINEID", r.p("LINEID"))) == null)
				return fail("state", "专线不存在");
			o.putAll(m("ORDERTYPE", "1", "SUPPLIERID", s(u, "Uid"), "GOODS_LINKMAN", r.p("SHIPPERNAME"), "GOODS_LINKMOBILE",
					r.p("SHIPPERMOBILE"), "GOODS_FROMADDRESS", r.p("SHIPPERADDRESS"), "GOODS_TOADDRESS", r.p("CONSIGNEEADDRESS"),
					"GOODS_LOADWEIGHT", r.p("LOADWEIGHT"), "GOODS_EFFECTDAYS", r.p("EFFECTDAYS"), "LINEINFO_FROMADDRESS", s(src, "FROMADDRESS"),
					"LINEINFO_TOADDRESS", s(src, "TOADDRESS"), "TRANSPORTTYPE", s(src, "TRANSPORTTYPE"), "HEAVYPRICE", s(src, "HEAVYPRICE"),
					"LIGHTPRICE", s(src, "LIGHTPRICE"), "LOWESTPRICE", s(src, "LOWESTPRICE"), "LINKMAN", s(src, "LINKMAN"),
					"LINKMOBLIE", s(src, "LINKMOBLIE")));
		} else
			return null;
		Map<String, Object> seller = st.byUid(s(src, "USERID"));
		String no = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + String.format("%04d", ++orderSeq);
		o.putAll(m("ORDERNO", no, "SELLERID", s(src, "USERID"), "BUYERID", s(u, "Uid"), "ORDERSTATUS", "0", "UPDATETIME", now(),
				"BUYERORDERTIME", now(), "DEALTIME", "", "SELLERACCEPTTIME", "", "BUYERISCOMMENT", "0", "ISLOCATED", "0", "SALLER_PHONE",
				s(seller, "Phone"), "LOCATIONMOBILE", ""));
		locatingPhone(o);
		orders.add(0, o);
		st.message(s(src, "USERID"), 2, "收到新订单", "您发布的信息收到新订单，订单号：" + no);
		return ok("state", o);
	}

	Object status(Map<String, Object> o, String to, boolean seller) {
		String cur = s(o, "ORDERSTATUS"), next = null;
		if (to.equals("1") && seller && cur.equals("0"))
			next = "1";
		else if (to.equals("2") && cur.equals("0"))
			next = "2";
		else if (to.equals("3") && seller && "146".contains(cur))
			next = cur.equals("4") ? "5" : "3";
		else if (to.equals("4") && !seller && "136".contains(cur))
			next = cur.equals("3") ? "5" : "4";
		else if (to.equals("5") && (cur.equals("3") || cur.equals("4")))
			next = "5";
		if (next == null)
			return fail("state", "当前订单状态不能进行此操作");
		o.put("ORDERSTATUS", next);
		o.put("UPDATETIME", now());
		if (next.equals("1"))
			o.put("DEALTIME", now());
		Map<String, Object> g = find(goods, "GOODSID", s(o, "GOODSID"));
		if (next.equals("2") && g != null)
			g.put("DEALSTATUS", "2");
		if ("2345".contains(next))
			o.put("SELLERACCEPTTIME", now());
		if (next.equals("5")) {
			for (String k : new String[] { "SELLERID", "BUYERID" })
				st.award(st.byUid(s(o, k)), 0, 10, "完成交易");
		}
		String[] names = { "待受理", "已受理", "已取消", "对方已确认完成", "对方已确认完成", "交易完成" };
		st.message(s(o, seller ? "BUYERID" : "SELLERID"), 2, "订单状态变更",
				"订单" + s(o, "ORDERNO") + "：" + names[Integer.parseInt(next)]);
		return ok("state");
	}

	Object comment(Map<String, Object> o, Req r, Map<String, Object> u) {
		if (!s(o, "SUPPLIERID").equals(s(u, "Uid")) || !s(o, "ORDERSTATUS").equals("5") || !s(o, "BUYERISCOMMENT").equals("0"))
			return fail("state", "该订单不能评价");
		String[] k = { "SERVICEATTITUDEPOINT", "TRANSPORTATIONCOSTPOINT", "TRANSPORTLIMITATIONPOINT", "GOODSSAFETYPOINT" };
		double sum = 0;
		for (String p : k) {
			o.put(p, r.p(p));
			sum += Double.isNaN(num(r.p(p))) ? 0 : num(r.p(p));
		}
		o.putAll(m("BUYERCOMMENT", r.p("COMMENT"), "SELLERCOMMENTRESULTTYPE", r.p("COMMENTLV"), "BUYERISCOMMENT", "1"));
		st.award(u, 0, 5, "评价订单");
		String other = s(o, "SELLERID").equals(s(u, "Uid")) ? s(o, "BUYERID") : s(o, "SELLERID");
		st.award(st.byUid(other), 1, (int) Math.round(sum / k.length), "获得评价");
		st.message(other, 2, "收到评价", "订单" + s(o, "ORDERNO") + "收到对方的评价");
		return ok("state");
	}

	Object openLocation(Map<String, Object> o, Req r, Map<String, Object> u) {
		if (s(o, "LOCATIONMOBILE").isEmpty())
			return fail("state", "车辆未填写定位手机号");
		double freq = num(r.p("LOCATIONRATE")) * (r.p("LOCATIONRATETYPE").equals("2") ? 60 : 1);
		double period = num(r.p("LOCATIONTIMESECTION")) * (r.p("LOCATIONTIMESECTIONTYPE").equals("2") ? 1440 : 60);
		if (!(freq > 0 && period > 0))
			return fail("state", "定位频率或时长不正确");
		double fee = 0.15;
		if (period >= freq) {
			fee = Double.parseDouble(new DecimalFormat("###.00").format((int) (period / freq) * 0.15));
			fee += period % freq > 0 ? 0.15 : 0;
		}
		String purse = r.p("PAYWAY").equals("redpacket") ? "RedPacket" : "WebBalance";
		if (num(s(u, purse)) < fee)
			return fail("state", purse.equals("RedPacket") ? "红包余额不足" : "账户余额不足");
		u.put(purse, money(num(s(u, purse)) - fee));
		o.putAll(m("ISLOCATED", "1", "LOCATIONRATE", r.p("LOCATIONRATE"), "LOCATIONRATETYPE", r.p("LOCATIONRATETYPE"),
				"LOCATIONTIMESECTION", r.p("LOCATIONTIMESECTION"), "LOCATIONTIMESECTIONTYPE", r.p("LOCATIONTIMESECTIONTYPE"),
				"LOCATIONFEE", money(fee)));
		return ok("state", m("LOCATIONFEE", money(fee)));
	}

	boolean addLocation(String orderNo, String lat, String lng, String address, String time) {
		Map<String, Object> o = find(orders, "ORDERNO", orderNo);
		if (o == null)
			return false;
		locations.computeIfAbsent(orderNo, k -> new ArrayList<>()).add(m("LOCATIONINFOID", id(), "TRADEORDERID", orderNo, "MOBILE",
				s(o, "LOCATIONMOBILE"), "LAT", lat, "LNG", lng, "ADDRESS", address, "LOCATIONTIME", time.isEmpty() ? now() : time,
				"CREATETIME", now(), "LOCATIONTYPE", "1", "USERNAME", "", "USERIP", ""));
		return true;
	}
}
