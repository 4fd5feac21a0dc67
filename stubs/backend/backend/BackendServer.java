package backend;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.sf.json.JSONArray;
import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

/**
 * A stand-in for the app's backend (which cannot be had here): a small HTTP server that answers
 * the endpoints the app calls, the booking pages its WebView opens and the Baidu reverse geocoder,
 * from in-memory state seeded from seed.json beside this class. It serves by request path whatever
 * host a request names, so clients reach it through the JVM's http.proxyHost/http.proxyPort.
 * Every JSON reply is the envelope {"type": "success" | "error", "content": message, "args": {...}}.
 * SMS codes are not sent: they go to an outbox that latestCode(phone) reads (and main prints them).
 */
public class BackendServer {
	static final int PAGE_SIZE = 10;
	static final String[] PROFILE_FIELDS = { "position", "userName", "userAccount", "userNickname", "userGender",
			"userAddress", "userIdCard", "userHeadUrl", "company", "userId", "userPhone", "userEmail", "positionList",
			"userHeightList", "userWeightList", "userAttributeList", "userImagesList", "userBirthDay", "department",
			"userWeight", "userHeight" };
	static final String[] WEEKDAYS = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };
	static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	private final HttpServer server;
	private final SecureRandom random = new SecureRandom();
	private final List<JSONObject> users = new ArrayList<JSONObject>();
	private final JSONArray sportTypes, districts, places;
	private final List<JSONObject> venues = new ArrayList<JSONObject>();
	private final List<JSONObject> activities = new ArrayList<JSONObject>();
	private final List<JSONObject> applications = new ArrayList<JSONObject>();
	private final List<JSONObject> orders = new ArrayList<JSONObject>();
	private final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();
	/** code-session id → {phone, code} */
	private final Map<String, String[]> codeSessions = new HashMap<String, String[]>();
	/** phone → codes sent to it, oldest first: the phone's inbox. */
	private final Map<String, List<String>> outbox = new HashMap<String, List<String>>();
	private final Set<String> verifiedPhones = new HashSet<String>();
	private int nextId = 1000;
	/** Set by main: a run reads the codes it "sends" on standard output. */
	private boolean printCodes;

	private BackendServer(JSONObject seed, InetSocketAddress address) throws IOException {
		addAll(users, seed.getJSONArray("users"));
		sportTypes = seed.getJSONArray("sportTypes");
		districts = seed.getJSONArray("districts");
		places = seed.getJSONArray("places");
		addAll(venues, seed.getJSONArray("venues"));
		addAll(activities, seed.getJSONArray("activities"));
		addAll(applications, seed.getJSONArray("applications"));
		for (JSONObject application : applications) {
			application.element("activityUserId", String.valueOf(nextId++));
		}
		addAll(orders, seed.getJSONArray("orders"));
		server = HttpServer.create(address, 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts a server on the loopback interface; port 0 takes a free port. */
	public static BackendServer start(int port) throws IOException {
		return start(port, BackendServer.class.getResourceAsStream("seed.json"));
	}

	private static BackendServer start(int port, InputStream seed) throws IOException {
		try {
			JSONObject data = JSONObject.fromObject(new String(seed.readAllBytes(), StandardCharsets.UTF_8));
			return new BackendServer(data, new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		} finally {
			seed.close();
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The last SMS code sent to phone, or null. */
	public synchronized String latestCode(String phone) {
		List<String> codes = outbox.get(phone);
		return codes == null || codes.isEmpty() ? null : codes.get(codes.size() - 1);
	}

	/** Arguments: [port (default 8080)] [seed file (default the seed.json beside this class)]. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		InputStream seed = args.length > 1 ? new FileInputStream(args[1]) : BackendServer.class.getResourceAsStream("seed.json");
		BackendServer backend = start(port, seed);
		backend.printCodes = true;
		System.out.println("Backend stand-in listening on http://127.0.0.1:" + backend.port()
				+ "/ (point http.proxyHost/http.proxyPort at it)");
	}

	// ------------------------------------------------------------------ dispatch

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = params(ex);
			if (path.equals("/wx/venueOrderReserve.do")) {
				html(ex, 200, reservePage(p), null);
			} else if (path.equals("/wx/venueOrderSubmit.do")) {
				submitOrder(ex, p);
			} else if (path.equals("/wx/appUserToPayOrder.do")) {
				html(ex, 200, toPayPage(p), null);
			} else if (path.equals("/geocoder")) {
				json(ex, geocode(p));
			} else {
				JSONObject reply = api(path.startsWith("/") ? path.substring(1) : path, p);
				if (reply == null) {
					send(ex, 404, "text/plain", "not found: " + path, null);
				} else {
					json(ex, reply);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			json(ex, error("服务器错误：" + e));
		} finally {
			ex.close();
		}
	}

	private JSONObject api(String path, Map<String, String> p) {
		switch (path) {
		case "appUserLogin.do": return login(p);
		case "checkUserSessionId.do":
			return user(p) != null ? success("登录有效") : error("登录已失效，请重新登录");
		case "appCheckPhone.do": return sendCode(p.get("userPhone"), false);
		case "appCheckPhoneCodeForUpdatePwd.do": return sendCode(p.get("userPhone"), true);
		case "appCheckPhoneCode.do": return checkCode(p);
		case "appUserRegister.do": return register(p);
		case "appUserResetPwd.do": return resetPassword(p);
		case "getSportTypeList.do": return success("查询成功").element("args", new JSONObject().element("sportTypeList_vo", sportTypes));
		case "getBusenessList.do": return districtTree();
		case "findVenueSelectList.do": return findVenues(p);
		case "findVenueDetail.do": return venueDetail(p);
		case "getAllActivityInfo.do": return allActivities(p);
		case "appGetActivityInfo.do": return activityDetail(p);
		}
		if (!path.startsWith("user/")) {
			return null;
		}
		JSONObject user = user(p);
		if (user == null) {
			return error("请先登录");
		}
		switch (path) {
		case "user/appUserInfoQry.do": return userInfo(user);
		case "user/appGetUserInfo.do": return success("查询成功").element("args", new JSONObject().element("phoneNumber", user.getString("userPhone")));
		case "user/appUserUpdatePwd.do": return updatePassword(user, p);
		case "user/appUserGetOrderList.do": return orderList(user, p);
		case "user/appUserCancleVenueOrder.do": return cancelOrder(user, p);
		case "user/appShowActivityInfo.do":
		case "user/appShowApplyActivityInfo.do": return myActivities(user, p, path.contains("Apply"));
		case "user/appApplyActivityInfo.do": return apply(user, p);
		case "user/appCreatActivityInfo.do": return createActivity(user, p);
		}
		return null;
	}

	// ------------------------------------------------------------------ users, sessions, SMS codes

	private JSONObject login(Map<String, String> p) {
		String name = p.get("edsport_user_account"), password = p.get("edsport_user_pwd");
		JSONObject user = findUser("userAccount", name);
		if (user == null) {
			user = findUser("userPhone", name);
		}
		if (user == null || !user.getString("password").equals(password)) {
			return error("账号或密码错误");
		}
		String session = UUID.randomUUID().toString().replace("-", "");
		sessions.put(session, user);
		return success("登录成功").element("args", new JSONObject().element("usersessionId", session));
	}

	private JSONObject sendCode(String phone, boolean mustBeRegistered) {
		if (phone == null || !phone.matches("1\\d{10}")) {
			return error("请输入正确的手机号");
		}
		boolean registered = findUser("userPhone", phone) != null;
		if (registered != mustBeRegistered) {
			return error(registered ? "该手机号已注册" : "该手机号未注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		String codeSession = UUID.randomUUID().toString().replace("-", "");
		codeSessions.put(codeSession, new String[] { phone, code });
		outbox.computeIfAbsent(phone, k -> new ArrayList<String>()).add(code);
		if (printCodes) {
			System.out.println("SMS to " + phone + ": " + code);
		}
		return success("验证码已发送").element("args", new JSONObject().element("checkPhoneCodeSessionId", codeSession));
	}

	private JSONObject checkCode(Map<String, String> p) {
		String[] sent = codeSessions.get(p.get("checkPhoneCodeSessionId"));
		if (sent == null) {
			return error("验证码已失效，请重新获取");
		}
		if (!sent[1].equals(p.get("phoneCode"))) {
			return error("验证码错误");
		}
		verifiedPhones.add(sent[0]);
		return success("验证成功");
	}

	private JSONObject register(Map<String, String> p) {
		String account = p.get("edsport_user_account"), phone = p.get("edsport_user_phone"), password = p.get("edsport_user_pwd");
		if (blank(account) || blank(password)) {
			return error("请输入用户名和密码");
		}
		if (findUser("userPhone", phone) != null) {
			return error("该手机号已注册");
		}
		if (!verifiedPhones.contains(phone)) {
			return error("手机号未验证");
		}
		if (findUser("userAccount", account) != null || findUser("userPhone", account) != null) {
			return error("该用户名已被使用");
		}
		verifiedPhones.remove(phone);
		users.add(new JSONObject().element("userId", String.valueOf(nextId++)).element("userAccount", account)
				.element("userPhone", phone).element("password", password));
		return success("注册成功").element("args", new JSONObject().element("message", "注册成功，请登录"));
	}

	private JSONObject resetPassword(Map<String, String> p) {
		String phone = p.get("userPhone"), password = p.get("newPwd");
		JSONObject user = findUser("userPhone", phone);
		if (user == null || !verifiedPhones.contains(phone)) {
			return error("手机号未验证");
		}
		if (blank(password)) {
			return error("请输入新密码");
		}
		verifiedPhones.remove(phone);
		user.element("password", password);
		return success("密码重置成功");
	}

	private JSONObject updatePassword(JSONObject user, Map<String, String> p) {
		if (!user.getString("password").equals(p.get("oldPwd"))) {
			return error("原密码错误");
		}
		if (blank(p.get("newPwd"))) {
			return error("请输入新密码");
		}
		user.element("password", p.get("newPwd"));
		return success("密码修改成功");
	}

	private JSONObject userInfo(JSONObject user) {
		JSONObject vo = new JSONObject();
		for (String field : PROFILE_FIELDS) {
			vo.element(field, orNull(user.opt(field)));
		}
		return success("查询成功").element("args", new JSONObject().element("userInfoDetailsVo", vo));
	}

	private JSONObject user(Map<String, String> p) {
		return sessions.get(p.get("usersessionId"));
	}

	private JSONObject findUser(String field, String value) {
		return find(users, field, value);
	}

	// ------------------------------------------------------------------ districts and venues

	private JSONObject districtTree() {
		JSONArray list = new JSONArray();
		JSONObject children = new JSONObject();
		for (int i = 0; i < districts.size(); i++) {
			JSONObject district = JSONObject.fromObject(districts.getJSONObject(i));
			children.element(district.getString("locationName"), district.remove("children"));
			list.add(district);
		}
		return success("查询成功").element("args",
				new JSONObject().element("districtAvailableList", list).element("districtAvailableMap", children));
	}

	private JSONObject findVenues(Map<String, String> p) {
		String location = p.get("locationValue"), sportType = p.get("sportType"), flag = p.get("intelligenceFlag");
		String locationField = "2".equals(p.get("locationTypeValue")) ? "areaValue" : "districtValue";
		double[] here = lngLat(p.get("latitudeAndLongitude"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject venue : venues) {
			if ((blank(location) || "0".equals(location) || location.equals(venue.getString(locationField)))
					&& (blank(sportType) || sportType.equals(venue.getString("sportType")))) {
				found.add(venue);
			}
		}
		if ("1".equals(flag) && here != null) {
			found.sort(Comparator.comparingDouble(v -> distance(here, v)));
		} else if ("2".equals(flag)) {
			found.sort(Comparator.comparingDouble(v -> -v.optDouble("score", 0)));
		} else if ("3".equals(flag)) {
			found.sort(Comparator.comparingInt(v -> -popularity(v)));
		}
		JSONArray voList = new JSONArray();
		for (JSONObject venue : page(found, p)) {
			voList.add(new JSONObject().element("address", venue.getString("address"))
					.element("distance", here == null ? "" : formatDistance(distance(here, venue)))
					.element("venueId", venue.getString("venueId")).element("venueName", venue.getString("venueName"))
					.element("venueDesc", venue.getString("venueDesc")).element("imageUrl", venue.getString("imageUrl"))
					.element("sportType", venue.getString("sportType")).element("score", venue.get("score"))
					.element("price", venue.get("price")).element("spaceTypeId", venue.getString("spaceTypeId"))
					.element("sportTypeName", sportName(venue.getString("sportType")))
					.element("latitudeAndLongitude", venue.getString("lng") + "," + venue.getString("lat"))
					.element("phone", venue.getString("phone")));
		}
		return success(voList.isEmpty() ? "没有符合条件的场馆" : "查询成功")
				.element("args", new JSONObject().element("voList", voList.isEmpty() ? (Object) "" : voList));
	}

	private int popularity(JSONObject venue) {
		int n = venue.getInt("bookings");
		for (JSONObject order : orders) {
			n += order.getString("venueId").equals(venue.getString("venueId")) && !"cancelled".equals(order.getString("state")) ? 1 : 0;
		}
		return n;
	}

	private JSONObject venueDetail(Map<String, String> p) {
		JSONObject venue = find(venues, "venueId", p.get("venueId"));
		if (venue == null || !(blank(p.get("spaceTypeId")) || p.get("spaceTypeId").equals(venue.getString("spaceTypeId")))) {
			return error("场馆不存在");
		}
		String spaceTypeId = venue.getString("spaceTypeId");
		JSONArray attributes = new JSONArray(), tags = new JSONArray();
		for (Object a : venue.getJSONArray("attributes")) {
			attributes.add(JSONObject.fromObject(a).element("spaceTypeId", spaceTypeId));
		}
		for (Object t : venue.getJSONArray("tags")) {
			tags.add(JSONObject.fromObject(t).element("spaceTypeId", spaceTypeId));
		}
		JSONObject wxVo = new JSONObject().element("venueId", venue.getString("venueId")).element("phone", venue.getString("phone"))
				.element("spaceTypeId", spaceTypeId).element("price", venue.get("price")).element("score", venue.get("score"))
				.element("imageUrl", venue.getString("imageUrl")).element("venueDesc", venue.getString("venueDesc"))
				.element("venueName", venue.getString("venueName")).element("venueAddress", venue.getString("address"));
		return success("查询成功").element("args", new JSONObject().element("SpaceTypeAttributeList", attributes)
				.element("wxVo", wxVo).element("SpaceTypeTagList", tags));
	}

	// ------------------------------------------------------------------ activities

	private JSONObject allActivities(Map<String, String> p) {
		String sportType = p.get("sportType");
		double[] here = lngLat(p.get("latitudeAndLongitude"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject activity : activities) {
			if (blank(sportType) || sportType.equals(activity.getString("activityType"))) {
				found.add(activity);
			}
		}
		if (here != null) {
			found.sort(Comparator.comparingDouble(a -> distance(here, a)));
		} else {
			found.sort(Comparator.comparingInt(a -> -a.getInt("activityId")));
		}
		return activityPage(found, p, user(p));
	}

	private JSONObject myActivities(JSONObject user, Map<String, String> p, boolean applied) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject activity : activities) {
			if (applied ? application(activity, user) != null : isPromoter(activity, user)) {
				found.add(activity);
			}
		}
		found.sort(Comparator.comparingInt(a -> -a.getInt("activityId")));
		return activityPage(found, p, user);
	}

	private JSONObject activityPage(List<JSONObject> found, Map<String, String> p, JSONObject caller) {
		JSONArray list = new JSONArray();
		for (JSONObject activity : page(found, p)) {
			list.add(activityVo(activity, caller, p.get("usersessionId")));
		}
		return success("查询成功").element("args", new JSONObject().element("activityInfoList", list));
	}

	private JSONObject activityVo(JSONObject a, JSONObject caller, String session) {
		int joined = applicants(a).size(), max = a.getInt("maxActivityJoin");
		String applyTypeName = application(a, caller) != null ? "已申请" : joined >= max ? "人数已满" : "申请参加";
		return new JSONObject().element("posterUrl", a.getString("posterUrl")).element("activityId", a.getString("activityId"))
				.element("activityName", a.getString("activityName")).element("activityType", a.getString("activityType"))
				.element("activityTypeName", sportName(a.getString("activityType"))).element("applyTypeName", applyTypeName)
				.element("dealTypeName", "审核活动").element("activityStartDatetime", a.getString("activityStartDatetime"))
				.element("activityEndDatetime", a.getString("activityEndDatetime"))
				.element("activityWeek", WEEKDAYS[LocalDate.parse(a.getString("activityStartDatetime").substring(0, 10)).getDayOfWeek().getValue() - 1])
				.element("activityAddress", a.getString("activityAddress"))
				.element("activityLongitudeLatitude", a.getString("lng") + "," + a.getString("lat"))
				.element("activityFee", a.get("activityFee")).element("usersessionId", orNull(caller == null ? null : session))
				.element("partAndMax", joined + "/" + max);
	}

	private JSONObject activityDetail(Map<String, String> p) {
		JSONObject activity = find(activities, "activityId", p.get("activityId")), caller = user(p);
		JSONObject args = new JSONObject();
		JSONArray people = new JSONArray();
		if (activity == null) {
			args.element("activityInfo", JSONNull.getInstance());
		} else {
			args.element("activityInfo", activityVo(activity, caller, p.get("usersessionId"))
					.element("maxActivityJoin", activity.getString("maxActivityJoin")).element("activityDesc", activity.getString("activityDesc")));
			for (JSONObject application : applicants(activity)) {
				JSONObject u = findUser("userId", application.getString("userId"));
				people.add(new JSONObject().element("activityUserId", application.getString("activityUserId"))
						.element("activityId", activity.getString("activityId")).element("joinUserId", u.getString("userId"))
						.element("joinUserPhone", u.getString("userPhone")).element("joinUserName", orNull(u.opt("userNickname")))
						.element("joinUserGender", orNull(u.opt("userGender"))).element("joinUserImageUrl", orNull(u.opt("userHeadUrl")))
						.element("joinUserIntruduce", application.getString("introduce")).element("applyTypeName", "已报名"));
			}
		}
		boolean promoter = activity != null && isPromoter(activity, caller);
		boolean mayApply = activity != null && !promoter && application(activity, caller) == null
				&& applicants(activity).size() < activity.getInt("maxActivityJoin");
		return success(activity == null ? "活动不存在" : "查询成功").element("args", args.element("activityUserList", people)
				.element("promoterFlag", promoter ? "1" : "0").element("applyFlag", mayApply ? "1" : "0"));
	}

	private JSONObject apply(JSONObject user, Map<String, String> p) {
		JSONObject activity = find(activities, "activityId", p.get("activityId"));
		if (activity == null) {
			return error("活动不存在");
		}
		if (isPromoter(activity, user)) {
			return error("不能申请自己发起的活动");
		}
		if (application(activity, user) != null) {
			return error("您已申请过该活动");
		}
		if (applicants(activity).size() >= activity.getInt("maxActivityJoin")) {
			return error("活动人数已满");
		}
		applications.add(new JSONObject().element("activityUserId", String.valueOf(nextId++))
				.element("activityId", activity.getString("activityId"))
				.element("userId", user.getString("userId")).element("introduce", p.containsKey("userIntroduce") ? p.get("userIntroduce") : ""));
		return success("申请成功");
	}

	private JSONObject createActivity(JSONObject user, Map<String, String> p) {
		String name = p.get("activityName"), type = p.get("activityType");
		double[] where = lngLat(p.get("activityLongitudeLatitude"));
		LocalDateTime start = dateTime(p.get("activityStartDatetime")), end = dateTime(p.get("activityEndDatetime"));
		if (blank(name)) {
			return error("请输入活动名称");
		}
		if (blank(type) || sportName(type) == null) {
			return error("请选择活动类型");
		}
		if (start == null || end == null || !end.isAfter(start)) {
			return error("请选择正确的活动时间");
		}
		if (blank(p.get("activityAddress")) || where == null) {
			return error("请选择活动地点");
		}
		int max;
		double fee;
		try {
			max = Integer.parseInt(p.get("maxActivityJoin").trim());
			fee = Double.parseDouble(p.get("activityFee").trim());
		} catch (RuntimeException e) {
			return error("请输入正确的人数和费用");
		}
		if (max < 1 || fee < 0) {
			return error("请输入正确的人数和费用");
		}
		activities.add(new JSONObject().element("activityId", String.valueOf(nextId++)).element("activityName", name)
				.element("activityType", type).element("promoterId", user.getString("userId"))
				.element("activityStartDatetime", start.format(DATE_TIME)).element("activityEndDatetime", end.format(DATE_TIME))
				.element("activityAddress", p.get("activityAddress")).element("lng", where[0]).element("lat", where[1])
				.element("maxActivityJoin", max).element("activityFee", fee == Math.rint(fee) ? (Object) (long) fee : fee)
				.element("activityDesc", p.containsKey("activityDesc") ? p.get("activityDesc") : "").element("posterUrl", ""));
		return success("活动创建成功");
	}

	private List<JSONObject> applicants(JSONObject activity) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject application : applications) {
			if (application.getString("activityId").equals(activity.getString("activityId"))) {
				found.add(application);
			}
		}
		return found;
	}

	private JSONObject application(JSONObject activity, JSONObject user) {
		for (JSONObject application : applicants(activity)) {
			if (user != null && application.getString("userId").equals(user.getString("userId"))) {
				return application;
			}
		}
		return null;
	}

	private static boolean isPromoter(JSONObject activity, JSONObject user) {
		return user != null && activity.getString("promoterId").equals(user.getString("userId"));
	}

	// ------------------------------------------------------------------ venue orders and booking pages

	private JSONObject orderList(JSONObject user, Map<String, String> p) {
		String state = "1".equals(p.get("orderType")) ? "paid" : "unpaid";
		JSONArray list = new JSONArray();
		for (int i = orders.size() - 1; i >= 0; i--) {
			JSONObject order = orders.get(i);
			if (order.getString("userId").equals(user.getString("userId")) && order.getString("state").equals(state)) {
				JSONObject venue = find(venues, "venueId", order.getString("venueId"));
				list.add(new JSONObject().element("spaceNameAndScheduleName", order.getJSONArray("slots"))
						.element("venueName", venue.getString("venueName")).element("sportType", sportName(venue.getString("sportType")))
						.element("orderDate", order.getString("orderDate")).element("orderId", order.getString("orderId"))
						.element("venueAddress", venue.getString("address")).element("sportIcon", "sport/" + venue.getString("sportType") + ".png")
						.element("orderInfoId", order.getString("orderInfoId")).element("orderPrice", order.get("orderPrice")));
			}
		}
		return success("查询成功").element("args", new JSONObject().element("venueOrderLists", list));
	}

	private JSONObject cancelOrder(JSONObject user, Map<String, String> p) {
		JSONObject order = find(orders, "orderId", p.get("orderId"));
		if (order == null || !order.getString("userId").equals(user.getString("userId"))) {
			return error("订单不存在");
		}
		if (!order.getString("state").equals("unpaid")) {
			return error("只能取消未支付的订单");
		}
		order.element("state", "cancelled");
		return success("订单已取消");
	}

	/** The booking form: the venue's free slots on one day (the date parameter, default today) for the session's user. */
	private String reservePage(Map<String, String> p) {
		JSONObject user = user(p), venue = find(venues, "venueId", p.get("venueId"));
		if (user == null) {
			return page("请先登录", "<p>请先登录后再预订场地。</p>");
		}
		if (venue == null) {
			return page("场馆不存在", "<p>场馆不存在。</p>");
		}
		LocalDate today = LocalDate.now(), day = today;
		try {
			day = LocalDate.parse(p.get("date"));
		} catch (RuntimeException e) {
			// no or a malformed date: today
		}
		String query = "venueOrderReserve.do?venueId=" + enc(venue.getString("venueId")) + "&usersessionId=" + enc(p.get("usersessionId"))
				+ "&spaceTypeId=" + enc(venue.getString("spaceTypeId")) + "&date=";
		StringBuilder b = new StringBuilder("<p>").append(esc(venue.getString("address"))).append("，￥").append(venue.get("price"))
				.append("/场次</p><p>");
		for (int i = 0; i < 7; i++) {
			LocalDate d = today.plusDays(i);
			b.append(d.equals(day) ? "<b>" + d + "</b> " : "<a href=\"" + esc(query + d) + "\">" + d + "</a> ");
		}
		b.append("</p><form method=\"post\" action=\"venueOrderSubmit.do\">").append(hidden("venueId", venue.getString("venueId")))
				.append(hidden("spaceTypeId", venue.getString("spaceTypeId"))).append(hidden("usersessionId", p.get("usersessionId")))
				.append(hidden("date", day.toString())).append("<table>");
		Set<String> taken = takenSlots(venue, day.toString());
		for (Object space : venue.getJSONArray("spaces")) {
			b.append("<tr><th>").append(esc(space.toString())).append("</th>");
			for (Object schedule : venue.getJSONArray("schedules")) {
				String slot = space + " " + schedule;
				b.append("<td><label><input type=\"checkbox\" name=\"slot\" value=\"").append(esc(slot)).append('"')
						.append(taken.contains(slot) ? " disabled" : "").append(">").append(esc(schedule.toString()))
						.append(taken.contains(slot) ? "（已订）" : "").append("</label></td>");
			}
			b.append("</tr>");
		}
		b.append("</table><p>每单最多4个场次</p><button type=\"submit\">提交订单</button></form>");
		return page(venue.getString("venueName"), b.toString());
	}

	private void submitOrder(HttpExchange ex, Map<String, String> p) throws IOException {
		JSONObject user = user(p), venue = find(venues, "venueId", p.get("venueId"));
		List<String> slots = new ArrayList<String>();
		for (String s : p.getOrDefault("slot", "").split("\n")) {
			if (!s.isEmpty()) {
				slots.add(s);
			}
		}
		String problem = null;
		LocalDate day = null;
		try {
			day = LocalDate.parse(p.get("date"));
		} catch (RuntimeException e) {
			problem = "日期不正确";
		}
		if (user == null) {
			problem = "请先登录";
		} else if (venue == null) {
			problem = "场馆不存在";
		} else if (problem == null && day.isBefore(LocalDate.now())) {
			problem = "不能预订过去的日期";
		} else if (slots.isEmpty() || slots.size() > 4) {
			problem = "请选择1到4个场次";
		}
		if (problem == null) {
			Set<String> taken = takenSlots(venue, day.toString());
			for (String slot : slots) {
				String[] parts = slot.split(" ", 2);
				if (parts.length < 2 || !venue.getJSONArray("spaces").contains(parts[0])
						|| !venue.getJSONArray("schedules").contains(parts[1]) || taken.contains(slot)) {
					problem = "场次不可预订：" + slot;
				}
			}
		}
		if (problem != null) {
			html(ex, 200, page("预订失败", "<p>" + esc(problem) + "</p>"), null);
			return;
		}
		String id = String.valueOf(nextId++);
		orders.add(new JSONObject().element("orderId", id)
				.element("orderInfoId", "EDS" + LocalDate.now().toString().replace("-", "") + id)
				.element("userId", user.getString("userId")).element("venueId", venue.getString("venueId"))
				.element("orderDate", day.toString()).element("slots", JSONArray.fromObject(slots))
				.element("orderPrice", venue.getInt("price") * slots.size()).element("state", "unpaid"));
		html(ex, 302, page("订单已提交", "<p><a href=\"appUserToPayOrder.do?orderId=" + id + "\">去支付</a></p>"),
				"/wx/appUserToPayOrder.do?orderId=" + id);
	}

	private String toPayPage(Map<String, String> p) {
		JSONObject order = find(orders, "orderId", p.get("orderId"));
		if (order == null) {
			return page("订单不存在", "<p>订单不存在。</p>");
		}
		return page("订单已生成", "<p>订单号：" + esc(order.getString("orderInfoId")) + "</p><p>日期：" + esc(order.getString("orderDate"))
				+ "</p><p>场次：" + esc(order.getJSONArray("slots").join("，", true)) + "</p><p>应付金额：￥" + order.get("orderPrice")
				+ "</p><p>请在“我的场馆订单”中支付。</p>");
	}

	private Set<String> takenSlots(JSONObject venue, String date) {
		Set<String> taken = new HashSet<String>();
		for (JSONObject order : orders) {
			if (order.getString("venueId").equals(venue.getString("venueId")) && order.getString("orderDate").equals(date)
					&& !order.getString("state").equals("cancelled")) {
				for (Object slot : order.getJSONArray("slots")) {
					taken.add(slot.toString());
				}
			}
		}
		return taken;
	}

	// ------------------------------------------------------------------ geocoder

	/** Baidu's reverse geocoder: location=lat,lng → the nearest known place's name. */
	private JSONObject geocode(Map<String, String> p) {
		String[] latLng = p.getOrDefault("location", "").split(",");
		double[] here = latLng.length == 2 ? lngLat(latLng[1] + "," + latLng[0]) : null;
		if (here == null) {
			return new JSONObject().element("status", "INVALID_PARAMETERS").element("result", new JSONObject());
		}
		JSONObject nearest = null;
		for (int i = 0; i < places.size(); i++) {
			JSONObject place = places.getJSONObject(i);
			if (nearest == null || distance(here, place) < distance(here, nearest)) {
				nearest = place;
			}
		}
		// Only formatted_address and the echoed location are filled, taking the name of the
		// nearest seeded place. Baidu's reverse geocoder derives the address from its map data and
		// also returns an addressComponent breakdown and further fields.
		return new JSONObject().element("status", "OK").element("result", new JSONObject()
				.element("formatted_address", nearest.getString("name"))
				.element("location", new JSONObject().element("lng", here[0]).element("lat", here[1])));
	}

	// ------------------------------------------------------------------ helpers

	private static JSONObject success(String message) {
		return new JSONObject().element("type", "success").element("content", message).element("args", new JSONObject());
	}

	private static JSONObject error(String message) {
		return new JSONObject().element("type", "error").element("content", message).element("args", new JSONObject());
	}

	private static Object orNull(Object value) {
		return value == null ? JSONNull.getInstance() : value;
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static void addAll(List<JSONObject> list, JSONArray array) {
		for (int i = 0; i < array.size(); i++) {
			list.add(array.getJSONObject(i));
		}
	}

	private static JSONObject find(List<JSONObject> list, String field, String value) {
		for (JSONObject o : list) {
			if (value != null && value.equals(o.optString(field, null))) {
				return o;
			}
		}
		return null;
	}

	private String sportName(String codeValue) {
		for (int i = 0; i < sportTypes.size(); i++) {
			if (sportTypes.getJSONObject(i).getString("codeValue").equals(codeValue)) {
				return sportTypes.getJSONObject(i).getString("codeName");
			}
		}
		return null;
	}

	private static List<JSONObject> page(List<JSONObject> list, Map<String, String> p) {
		int page;
		try {
			page = Math.max(1, Integer.parseInt(p.get("currentPage").trim()));
		} catch (RuntimeException e) {
			page = 1;
		}
		int from = Math.min(list.size(), (page - 1) * PAGE_SIZE);
		return list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
	}

	/** Parses "lng,lat"; null when absent or malformed. */
	private static double[] lngLat(String s) {
		try {
			String[] parts = s.split(",");
			return new double[] { Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()) };
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static LocalDateTime dateTime(String s) {
		if (s == null) {
			return null;
		}
		s = s.trim();
		for (String pattern : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-M-d H:mm", "yyyy-M-d H:m" }) {
			try {
				return LocalDateTime.parse(s, DateTimeFormatter.ofPattern(pattern));
			} catch (RuntimeException e) {
				// try the next pattern
			}
		}
		return null;
	}

	/** Great-circle distance in metres from here (lng, lat) to something with lng and lat fields. */
	private static double distance(double[] here, JSONObject there) {
		double lat1 = Math.toRadians(here[1]), lat2 = Math.toRadians(there.getDouble("lat"));
		double dLat = lat2 - lat1, dLng = Math.toRadians(there.getDouble("lng") - here[0]);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	private static String formatDistance(double metres) {
		return metres < 1000 ? Math.round(metres) + "m" : String.format("%.1fkm", metres / 1000);
	}

	/** Query and form fields; a repeated field's values are joined by newlines. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new LinkedHashMap<String, String>();
		parseForm(ex.getRequestURI().getRawQuery(), p);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		ex.getRequestBody().transferTo(body);
		parseForm(body.toString(StandardCharsets.UTF_8), p);
		return p;
	}

	private static void parseForm(String form, Map<String, String> p) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			p.merge(key, value, (a, b) -> a + "\n" + b);
		}
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
	}

	private static String hidden(String name, String value) {
		return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + esc(value) + "\">";
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String enc(String s) {
		return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
	}

	private static void json(HttpExchange ex, JSONObject reply) throws IOException {
		send(ex, 200, "application/json;charset=UTF-8", reply.toString(), null);
	}

	private static void html(HttpExchange ex, int status, String page, String location) throws IOException {
		send(ex, status, "text/html;charset=UTF-8", page, location);
	}

	private static void send(HttpExchange ex, int status, String type, String body, String location) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		if (location != null) {
			ex.getResponseHeaders().set("Location", location);
		}
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
