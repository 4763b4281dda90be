// Part of the backend stand-in: the home page, the car tab and alarms, push.
// Tables: xianxing (restriction by weekday), brands, focused (uid, focus_name), cct (a device's mileage today and
// last check), aqkc (uids in safe driving), alarms; "day" in a seeded row is days before today.
package backend;

import static backend.Account.reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class Home {

	/** The type_ids of each alarm tab code (getAlarmByType's type). */
	static final Map<String, List<String>> TYPES = Map.of("11", List.of("11"), "09", List.of("09"), "14", List.of("14"),
			"gz", List.of("04", "08"), "05", List.of("05"), "07", List.of("07"));

	static void register(Map<String, Function<Map<String, String>, JsonObject>> f) {
		f.put("getXianxingInfo", Home::xianxing);
		f.put("getFocusedCarByUid", Home::focused);
		f.put("getCarBrandList", p -> data("1", "获取成功", Store.array(Backend.store.table("brands"))));
		f.put("setFocusedCarByUid", Home::focus);
		f.put("cct_index", Home::cctIndex);
		f.put("getBoolJoinAqkc", p -> Backend.store.first("aqkc", "uid", p.get("uid")) != null ? reply("1", "已加入安全开车")
				: reply("-1", "您还没有加入安全开车"));
		f.put("getAlarmByDate", Home::byDate);
		f.put("getAlarmByType", Home::byType);
		f.put("deleteObdWarning", Home::delete);
		f.put("getObdWarningById", Home::byId);
	}

	static JsonObject data(String code, String message, JsonElement data) {
		JsonObject o = reply(code, message);
		o.add("data", data);
		return o;
	}

	/** Today's restriction text, by weekday (1 Monday .. 7 Sunday). */
	static JsonObject xianxing(Map<String, String> p) {
		JsonObject x = Backend.store.first("xianxing", "week", String.valueOf(LocalDate.now().getDayOfWeek().getValue()));
		return x == null ? reply("-1", "暂无限行信息") : data("1", "获取成功", x.get("text"));
	}

	static JsonObject focused(Map<String, String> p) {
		List<JsonObject> names = Backend.store.find("focused", r -> r.get("uid").getAsString().equals(p.get("uid")));
		List<JsonObject> cars = Backend.store.find("brands",
				b -> names.stream().anyMatch(n -> n.get("focus_name").equals(b.get("focus_name"))));
		return cars.isEmpty() ? reply("-1", "您还没有关注车型") : data("1", "获取成功", Store.array(cars));
	}

	/** action 1 follows (up to 3), 2 unfollows. */
	static synchronized JsonObject focus(Map<String, String> p) {
		String uid = p.get("uid"), name = p.get("focus_name");
		if (Backend.store.first("brands", "focus_name", name) == null) {
			return reply("-1", "车型不存在");
		}
		List<JsonObject> mine = Backend.store.find("focused", r -> r.get("uid").getAsString().equals(uid));
		boolean has = mine.stream().anyMatch(r -> r.get("focus_name").getAsString().equals(name));
		if ("2".equals(p.get("action"))) {
			Backend.store.remove("focused", r -> r.get("uid").getAsString().equals(uid) && r.get("focus_name").getAsString().equals(name));
			return has ? reply("1", "已取消关注") : reply("-1", "您没有关注该车型");
		}
		if (has) {
			return reply("-1", "您已关注该车型");
		}
		if (mine.size() >= 3) {
			return reply("-1", "最多关注三个车型");
		}
		JsonObject row = new JsonObject();
		row.addProperty("uid", uid);
		row.addProperty("focus_name", name);
		Backend.store.add("focused", row);
		return reply("1", "关注成功");
	}

	/** The bound device of a user, or null. */
	static String device(String uid) {
		JsonObject u = Backend.store.first("users", "uid", uid);
		if (u == null || !u.has("cb")) {
			return null;
		}
		String d = u.getAsJsonObject("cb").get("device_id").getAsString();
		return d.isEmpty() ? null : d;
	}

	/** The alarms of a user's device, newest first; seeded rows get their create_time from "day". */
	static synchronized List<JsonObject> alarms(String uid) {
		for (JsonObject r : Backend.store.table("alarms")) {
			if (r.has("day")) {
				r.addProperty("create_time", LocalDate.now().minusDays(r.remove("day").getAsInt()) + " " + r.remove("time").getAsString());
			}
		}
		String d = device(uid);
		List<JsonObject> l = Backend.store.find("alarms", r -> r.get("device_id").getAsString().equals(d));
		l.sort(Comparator.comparing((JsonObject r) -> r.get("create_time").getAsString()).reversed());
		return l;
	}

	static long count(List<JsonObject> alarms, String day, String... typeIds) {
		return alarms.stream().filter(r -> r.get("create_time").getAsString().startsWith(day)
				&& Arrays.asList(typeIds).contains(r.get("type_id").getAsString())).count();
	}

	/** uid, hphm: today's mileage, hours since the last check, today's alarms. */
	static JsonObject cctIndex(Map<String, String> p) {
		String d = device(p.get("uid"));
		JsonObject c = Backend.store.first("cct", "device_id", String.valueOf(d));
		if (d == null || c == null) {
			return reply("-1", "您还没有绑定OBD设备");
		}
		List<JsonObject> a = alarms(p.get("uid"));
		String today = LocalDate.now().toString();
		JsonObject o = reply("1", "获取成功");
		o.addProperty("today_mile", c.get("today_mile").getAsString());
		LocalDateTime checked = LocalDate.now().minusDays(c.get("day").getAsInt()).atTime(LocalTime.parse(c.get("time").getAsString()));
		o.addProperty("tolast_time", String.valueOf(Duration.between(checked, LocalDateTime.now()).toHours()));
		o.addProperty("today_alarm", String.valueOf(a.stream().filter(r -> r.get("create_time").getAsString().startsWith(today)).count()));
		o.addProperty("fdbj", String.valueOf(count(a, today, "11")));
		o.addProperty("cgbj", String.valueOf(count(a, today, "09")));
		o.addProperty("tcbj", String.valueOf(count(a, today, "14")));
		return o;
	}

	/** uid, hphm, date: the counts of one day by kind. */
	static JsonObject byDate(Map<String, String> p) {
		if (device(p.get("uid")) == null) {
			return reply("-1", "您还没有绑定OBD设备");
		}
		List<JsonObject> a = alarms(p.get("uid"));
		String day = String.valueOf(p.get("date"));
		JsonObject d = new JsonObject();
		d.addProperty("fdbj", String.valueOf(count(a, day, "11")));
		d.addProperty("cgbj", String.valueOf(count(a, day, "09")));
		d.addProperty("tcbj", String.valueOf(count(a, day, "14")));
		d.addProperty("clgz", String.valueOf(count(a, day, "04", "08")));
		d.addProperty("out", String.valueOf(count(a, day, "05")));
		d.addProperty("csbj", String.valueOf(count(a, day, "07")));
		return data("1", "获取成功", d);
	}

	/** uid, type (tab code), date or start_time..end_time, page, pagesize. */
	static JsonObject byType(Map<String, String> p) {
		List<String> types = TYPES.get(p.get("type"));
		if (types == null) {
			return reply("-1", "报警类型错误");
		}
		String s = p.getOrDefault("start_time", ""), e = p.getOrDefault("end_time", ""), day = p.getOrDefault("date", "");
		List<JsonObject> l = alarms(p.get("uid"));
		l.removeIf(r -> {
			String t = r.get("create_time").getAsString();
			return !types.contains(r.get("type_id").getAsString())
					|| (s.isEmpty() || e.isEmpty() ? !t.startsWith(day) : t.substring(0, 10).compareTo(s.substring(0, Math.min(10, s.length()))) < 0
							|| t.substring(0, 10).compareTo(e.substring(0, Math.min(10, e.length()))) > 0);
		});
		int size = Integer.parseInt(p.getOrDefault("pagesize", "30")), from = (Integer.parseInt(p.getOrDefault("page", "1")) - 1) * size;
		if (from >= l.size()) {
			return reply("-1", from == 0 ? "暂无报警记录" : "没有更多报警记录");
		}
		JsonArray rows = new JsonArray();
		for (JsonObject r : l.subList(from, Math.min(l.size(), from + size))) {
			JsonObject o = new JsonObject();
			for (String k : new String[] { "wid", "type", "type_id", "hphm", "create_time", "lat", "lng" }) {
				o.add(k, r.get(k));
			}
			rows.add(o);
		}
		return data("1", "获取成功", rows);
	}

	/** id: comma-joined wids; fails when none of them is an alarm. */
	static synchronized JsonObject delete(Map<String, String> p) {
		List<String> ids = Arrays.asList(String.valueOf(p.get("id")).split(","));
		return Backend.store.remove("alarms", r -> ids.contains(r.get("wid").getAsString())) > 0 ? reply("1", "删除成功")
				: reply("-1", "报警记录不存在");
	}

	/** id: one alarm, as the alarm push names it. */
	static JsonObject byId(Map<String, String> p) {
		alarms(""); // dates the seeded rows
		JsonObject r = Backend.store.first("alarms", "wid", String.valueOf(p.get("id")));
		if (r == null) {
			return reply("-1", "报警记录不存在");
		}
		JsonObject d = r.deepCopy();
		d.add("id", d.remove("wid"));
		return data("1", "获取成功", d);
	}
}
