// Part of the backend stand-in: car check, the position map, income and the driving log, from the tables of
// the user's bound device (users.cb.device_id): checks, repairs, goods, suppliers, positions, fences, incomes, policies, trips.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Function;

/**
 * Serves the app's car-check, location, fence, income, privacy-PIN and driving-log requests by
 * action name, each handler taking the request parameters as a string map and returning the JSON
 * reply. Each handler first finds the user's device through the users table, then reads that
 * device's rows from the shared Backend.store, sorted by a time or date string, and wraps the
 * result with Account.reply. Every registered handler is synchronized on the class, so they run
 * one at a time, and some change stored rows in place. Trip requests pass through trips(), which
 * recasts each stored trip into the app's fields, keeps those whose start day falls in the range
 * by string comparison (tripDates uses "" to "9" to take all days), orders them by start time and
 * attaches the stored row under "stored", which tripStats reads and dayTrips removes.
 */
public class Trips {

	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final String[] GROUPS = { "dongli", "dipan", "cheshen", "shebei" };

	static void register(Map<String, Function<Map<String, String>, JsonObject>> f) {
		f.put("carDoctor", Trips::carDoctor);
		f.put("setObdRepairInfo", Trips::setRepair);
		f.put("getObdCheckHistoryTime", Trips::checkDates);
		f.put("getRecentlyLocation", Trips::recentLocation);
		f.put("setWeilanInfo", Trips::setFence);
		f.put("getWeilanInfo", Trips::getFence);
		f.put("getEverdayIncome", Trips::incomes);
		f.put("getTotalIncome", Trips::totalIncome);
		f.put("doPersonalPwd", Trips::personalPwd);
		f.put("getObdHistoryDate", Trips::tripDates);
		f.put("car_route", Trips::dayTrips);
		f.put("getObdHistory", Trips::tripStats);
		f.put("getGPSRoute", Trips::route);
	}

	/** The bound device of user uid, "" when none. */
	static String device(String uid) {
		JsonObject u = Backend.store.first("users", "uid", String.valueOf(uid));
		return u == null ? "" : u.getAsJsonObject("cb").get("device_id").getAsString();
	}

	static List<JsonObject> rows(String table, String device, String order) {
		List<JsonObject> r = Backend.store.find(table, x -> x.get("device_id").getAsString().equals(device));
		r.sort(Comparator.comparing(x -> x.get(order).getAsString()));
		return r;
	}

	static JsonObject data(String message, Object data) {
		JsonObject r = Account.reply("1", message);
		r.add("data", Api.gson.toJsonTree(data));
		return r;
	}

	static String f1(double d) {
		return String.format(Locale.US, "%.1f", Double.isNaN(d) || Double.isInfinite(d) ? 0 : d);
	}

	/** uid, hphm, time ("" for a check now, else a stored check's time), lat, lng. */
	static synchronized JsonObject carDoctor(Map<String, String> p) {
		String dev = device(p.get("uid"));
		if (dev.isEmpty()) {
			return Account.reply("-1", "您还没有绑定OBD设备");
		}
		List<JsonObject> checks = rows("checks", dev, "time");
		String time = p.getOrDefault("time", "");
		JsonObject check;
		String type = "history";
		if (!time.isEmpty()) {
			check = checks.stream().filter(c -> c.get("time").getAsString().equals(time)).findFirst().orElse(null);
			if (check == null) {
				return Account.reply("-1", "没有该日期的检测记录");
			}
		} else if (checks.isEmpty()) {
			check = new JsonObject();
			type = "obd_out";
		} else {
			check = checks.get(checks.size() - 1);
			if (!check.get("time").getAsString().startsWith(LocalDate.now().toString())) {
				// A check now reads the device's present state, that of its last check, and is kept in the history.
				check = check.deepCopy();
				check.remove("id");
				check.addProperty("time", LocalDateTime.now().format(TIME));
				Backend.store.add("checks", check);
				type = "check";
			}
		}
		JsonObject d = new JsonObject();
		d.addProperty("type", type);
		d.addProperty("jianyi", check.has("jianyi") ? check.get("jianyi").getAsString() : "");
		int faults = 0;
		for (String g : GROUPS) {
			JsonObject group = check.has(g) ? check.getAsJsonObject(g).deepCopy() : new JsonObject();
			for (String k : new String[] { "malfunction", "result" }) {
				if (!group.has(k)) {
					group.add(k, new JsonArray());
				}
			}
			faults += group.getAsJsonArray("result").size();
			d.add(g, group);
		}
		JsonObject repair = Backend.store.first("repairs", "device_id", dev);
		d.addProperty("repairMile", repair == null ? "" : repair.get("repairMile").getAsString());
		String kind = faults > 0 ? "维修" : "保养";
		Backend.store.find("goods", g -> g.get("kind").getAsString().equals(kind)).stream().findFirst()
				.ifPresent(g -> d.add("randGood", g.deepCopy()));
		String city = Backend.store.first("users", "uid", p.get("uid")).get("city").getAsString();
		d.add("tuijian", Store.array(Backend.store.find("suppliers", s -> s.get("city").getAsString().equals(city))));
		return data("检测成功", d);
	}

	/** uid: the maintenance is done, the km to the next one start again from the device's interval. */
	static synchronized JsonObject setRepair(Map<String, String> p) {
		JsonObject repair = Backend.store.first("repairs", "device_id", device(p.get("uid")));
		if (repair == null) {
			return Account.reply("-1", "没有保养信息");
		}
		repair.add("repairMile", repair.get("interval"));
		JsonObject r = Account.reply("1", "保养设置成功");
		r.add("repairmile", repair.get("repairMile"));
		return r;
	}

	/** uid, hphm, version, isgetjxt: the times of the stored checks, newest first. */
	static synchronized JsonObject checkDates(Map<String, String> p) {
		List<String> times = new ArrayList<String>();
		for (JsonObject c : rows("checks", device(p.get("uid")), "time")) {
			times.add(0, c.get("time").getAsString());
		}
		return times.isEmpty() ? Account.reply("-1", "暂无检测记录") : data("获取成功", times);
	}

	/** uid: the last position of each bound car. */
	static synchronized JsonObject recentLocation(Map<String, String> p) {
		String dev = device(p.get("uid"));
		List<JsonObject> pos = rows("positions", dev, "time");
		if (pos.isEmpty()) {
			return Account.reply("-1", "没有车辆OBD绑定信息");
		}
		JsonObject last = pos.get(pos.size() - 1), car = new JsonObject();
		car.addProperty("hphm", Backend.store.first("users", "uid", p.get("uid")).get("hphms").getAsString());
		car.add("lat", last.get("lat"));
		car.add("lng", last.get("lng"));
		List<JsonObject> cars = new ArrayList<JsonObject>();
		cars.add(car);
		return data("获取成功", cars);
	}

	static boolean bound(String dev) {
		return dev != null && !dev.isEmpty() && !Backend.store.find("users", u -> u.getAsJsonObject("cb").get("device_id").getAsString().equals(dev)).isEmpty();
	}

	/** device_id, weilan_on ("1" with weilan_location "lng,lat" and weilan_mile km, or "0"). */
	static synchronized JsonObject setFence(Map<String, String> p) {
		String dev = p.get("device_id"), on = p.get("weilan_on");
		if (!bound(dev)) {
			return Account.reply("-1", "设备不存在");
		}
		if ("1".equals(on) && (p.getOrDefault("weilan_location", "").isEmpty() || p.getOrDefault("weilan_mile", "").isEmpty())) {
			return Account.reply("-1", "请选择围栏的位置和范围");
		}
		Backend.store.remove("fences", f -> f.get("device_id").getAsString().equals(dev));
		JsonObject f = new JsonObject();
		f.addProperty("device_id", dev);
		f.addProperty("weilan_on", "1".equals(on) ? "1" : "0");
		f.addProperty("weilan_location", "1".equals(on) ? p.get("weilan_location") : "");
		f.addProperty("weilan_mile", "1".equals(on) ? p.get("weilan_mile") : "");
		Backend.store.add("fences", f);
		return Account.reply("1", "1".equals(on) ? "电子围栏已开启" : "电子围栏已关闭");
	}

	/** device_id: the fence, weilan_on "0" when none is set. */
	static synchronized JsonObject getFence(Map<String, String> p) {
		String dev = p.get("device_id");
		if (!bound(dev)) {
			return Account.reply("-1", "设备不存在");
		}
		JsonObject f = Backend.store.first("fences", "device_id", dev);
		if (f == null) {
			f = new JsonObject();
			f.addProperty("weilan_on", "0");
			f.addProperty("weilan_location", "");
			f.addProperty("weilan_mile", "");
		}
		f = f.deepCopy();
		f.remove("id");
		return data("获取成功", f);
	}

	/** hphm, uid, page, pagesize: the daily incomes, newest first. */
	static synchronized JsonObject incomes(Map<String, String> p) {
		List<JsonObject> all = rows("incomes", device(p.get("uid")), "date");
		if (all.isEmpty()) {
			return Account.reply("-1", "暂无收入记录");
		}
		int size = Integer.parseInt(p.getOrDefault("pagesize", "5")), from = (Integer.parseInt(p.getOrDefault("page", "1")) - 1) * size;
		List<JsonObject> page = new ArrayList<JsonObject>();
		for (int i = all.size() - 1 - from; i >= 0 && page.size() < size; i--) {
			JsonObject r = all.get(i).deepCopy();
			r.remove("id");
			r.remove("device_id");
			page.add(r);
		}
		return data(page.isEmpty() ? "没有更多收入记录了" : "获取成功", page);
	}

	static double yearSum(List<JsonObject> all, int year) {
		return all.stream().filter(r -> r.get("date").getAsString().startsWith(year + "-")).mapToDouble(r -> r.get("income").getAsDouble()).sum();
	}

	/** uid, year (this year when not given): the income of that year and of the year before, and the policy. */
	static synchronized JsonObject totalIncome(Map<String, String> p) {
		String dev = device(p.get("uid"));
		JsonObject policy = Backend.store.first("policies", "device_id", dev);
		if (policy == null) {
			return Account.reply("-1", "您还没有加入安全驾驶计划");
		}
		int year = Integer.parseInt(p.getOrDefault("year", String.valueOf(LocalDate.now().getYear())));
		List<JsonObject> all = rows("incomes", dev, "date");
		JsonObject d = new JsonObject();
		d.addProperty("totalIncome", String.format(Locale.US, "%.2f", yearSum(all, year)));
		d.addProperty("year", String.valueOf(year));
		d.addProperty("lastyearsum", String.format(Locale.US, "%.2f", yearSum(all, year - 1)));
		d.add("expiretime", policy.get("expiretime"));
		d.add("is_chuxian", policy.get("is_chuxian"));
		return data("获取成功", d);
	}

	/** uid, pwd_type, action "set" with pwd (kept as MD5(pwd+"2015"), as the app checks it) or "switch" with need. */
	static synchronized JsonObject personalPwd(Map<String, String> p) {
		JsonObject u = Backend.store.first("users", "uid", String.valueOf(p.get("uid")));
		if (u == null) {
			return Account.reply("-1", "用户不存在");
		}
		JsonObject pin = u.getAsJsonObject("personal_pwd");
		if ("set".equals(p.get("action"))) {
			String pwd = p.getOrDefault("pwd", "");
			if (pwd.isEmpty()) {
				return Account.reply("-1", "密码不能为空");
			}
			pin.addProperty("pwd", md5(pwd + "2015"));
			pin.addProperty("isfirst", "0");
			pin.addProperty("need", "1");
			return Account.reply("1", "隐私密码设置成功");
		}
		if ("switch".equals(p.get("action")) && ("0".equals(p.get("need")) || "1".equals(p.get("need")))) {
			pin.addProperty("need", p.get("need"));
			return Account.reply("1", "0".equals(p.get("need")) ? "已关闭隐私密码" : "已开启隐私密码");
		}
		return Account.reply("-1", "参数错误");
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A stored trip (device_id, gps "lon,lat,time[,event]|...", driverLc km, driverYh l, idle s, highSpeed, alarms) as the app reads it. */
	static JsonObject trip(JsonObject t) {
		String[] pts = t.get("gps").getAsString().split("\\|");
		String start = pts[0].split(",")[2], stop = pts[pts.length - 1].split(",")[2];
		int[] events = new int[3];
		for (String pt : pts) {
			String[] f = pt.split(",");
			int i = f.length < 4 ? -1 : "07".equals(f[3]) ? 0 : "12".equals(f[3]) ? 1 : "13".equals(f[3]) ? 2 : -1;
			if (i >= 0) {
				events[i]++;
			}
		}
		double km = t.get("driverLc").getAsDouble(), yh = t.get("driverYh").getAsDouble();
		JsonObject o = new JsonObject();
		o.add("gps", t.get("gps"));
		o.addProperty("startTime", start);
		o.addProperty("stopTime", stop);
		o.addProperty("driverLc", f1(km));
		o.addProperty("averageDriverSpeed", f1(km / (seconds(start, stop) / 3600.0)));
		o.addProperty("driverYh", f1(yh));
		o.addProperty("averageYh", f1(yh / km * 100));
		o.addProperty("speedOverTimes", String.valueOf(events[0]));
		o.addProperty("speedUpTimes", String.valueOf(events[1]));
		o.addProperty("speedDownTimes", String.valueOf(events[2]));
		return o;
	}

	static long seconds(String from, String to) {
		return Duration.between(LocalDateTime.parse(from, TIME), LocalDateTime.parse(to, TIME)).getSeconds();
	}

	/** The trips of a user's device that start within the days from..to (yyyy-MM-dd), oldest first. */
	static List<JsonObject> trips(String uid, String from, String to) {
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (JsonObject t : Backend.store.find("trips", x -> x.get("device_id").getAsString().equals(device(uid)))) {
			JsonObject o = trip(t);
			String day = o.get("startTime").getAsString().substring(0, 10);
			if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
				o.add("stored", t);
				r.add(o);
			}
		}
		r.sort(Comparator.comparing(x -> x.get("startTime").getAsString()));
		return r;
	}

	/** hphm, uid: the days with trips, newest first. */
	static synchronized JsonObject tripDates(Map<String, String> p) {
		if (device(p.get("uid")).isEmpty()) {
			return Account.reply("-1", "您还没有绑定OBD设备");
		}
		TreeSet<String> days = new TreeSet<String>(Comparator.reverseOrder());
		for (JsonObject t : trips(p.get("uid"), "", "9")) {
			days.add(t.get("startTime").getAsString().substring(0, 10));
		}
		JsonObject r = Account.reply("1", "获取成功");
		r.add("date_list", Api.gson.toJsonTree(days));
		return r;
	}

	/** date, hphm, uid: the trips of that day. */
	static synchronized JsonObject dayTrips(Map<String, String> p) {
		String day = String.valueOf(p.get("date"));
		List<JsonObject> trips = trips(p.get("uid"), day, day);
		if (trips.isEmpty()) {
			return Account.reply("-1", "当天没有行车记录");
		}
		trips.forEach(t -> t.remove("stored"));
		return data("获取成功", trips);
	}

	static String span(long s) {
		return s / 3600 + "小时" + s % 3600 / 60 + "分";
	}

	/** uid, hphm, start_time, end_time (yyyy-MM-dd): the figures of the trips of those days. */
	static synchronized JsonObject tripStats(Map<String, String> p) {
		List<JsonObject> trips = trips(p.get("uid"), String.valueOf(p.get("start_time")), String.valueOf(p.get("end_time")));
		if (trips.isEmpty()) {
			return Account.reply("-1", "该时段没有行车记录");
		}
		long drive = 0, idle = 0, parked = 0;
		double km = 0, oil = 0, high = 0;
		int up = 0, down = 0, alarms = 0;
		String lastStop = null;
		for (JsonObject t : trips) {
			JsonObject s = t.getAsJsonObject("stored");
			String start = t.get("startTime").getAsString();
			drive += seconds(start, t.get("stopTime").getAsString());
			if (lastStop != null && lastStop.substring(0, 10).equals(start.substring(0, 10))) {
				parked += seconds(lastStop, start);
			}
			lastStop = t.get("stopTime").getAsString();
			idle += s.get("idle").getAsLong();
			km += s.get("driverLc").getAsDouble();
			oil += s.get("driverYh").getAsDouble();
			high = Math.max(high, s.get("highSpeed").getAsDouble());
			up += t.get("speedUpTimes").getAsInt();
			down += t.get("speedDownTimes").getAsInt();
			alarms += s.get("alarms").getAsInt();
		}
		JsonObject d = new JsonObject();
		d.addProperty("driverLong", span(drive));
		d.addProperty("waiteLong", span(idle));
		d.addProperty("stopLong", span(parked));
		d.addProperty("routeLong", span(drive - idle));
		d.addProperty("mileage", f1(km));
		d.addProperty("avgDriverSpeed", f1(km / ((drive - idle) / 3600.0)));
		d.addProperty("avgHotSpeed", f1(km / (drive / 3600.0)));
		d.addProperty("highSpeed", f1(high));
		d.addProperty("oil", f1(oil));
		d.addProperty("averageYh", f1(oil / km * 100));
		d.addProperty("speedUpTimes", String.valueOf(up));
		d.addProperty("speedDownTimes", String.valueOf(down));
		d.addProperty("count", String.valueOf(alarms));
		List<JsonObject> list = new ArrayList<JsonObject>();
		list.add(d);
		return data("获取成功", list);
	}

	/** hphm, uid, start_time, end_time: the points of the trips of those days, in the XML XMLReaderXcgj reads. */
	static synchronized JsonObject route(Map<String, String> p) {
		List<JsonObject> trips = trips(p.get("uid"), String.valueOf(p.get("start_time")), String.valueOf(p.get("end_time")));
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<root><head><code>")
				.append(trips.isEmpty() ? "-1" : "1").append("</code><message>").append(trips.isEmpty() ? "该时段没有行车轨迹" : "获取成功")
				.append("</message><rownum>").append(trips.size()).append("</rownum></head><body>");
		for (JsonObject t : trips) {
			sb.append("<items>");
			for (String pt : t.get("gps").getAsString().split("\\|")) {
				String[] f = pt.split(",");
				sb.append("<items><lat>").append(f[1]).append("</lat><lng>").append(f[0]).append("</lng></items>");
			}
			sb.append("</items>");
		}
		JsonObject o = new JsonObject();
		o.addProperty("xml", sb.append("</body></root>\n").toString());
		return o;
	}
}
