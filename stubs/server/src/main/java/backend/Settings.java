// Part of the backend stand-in: alarm settings, vehicles, settings, customer service and the other me screens.
package backend;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class Settings {

	/** The notification switches of MyShiZhi, a row of each per uid; xxmdr is their master. */
	static final String[] SWITCHES = { "xxmdr", "bjsstsfw", "jxttsxxfw", "fwxx" };
	/** What MyOBD_SheZhi saves on a bound device (set_speed is kept as top_speed_status). */
	static final String[] WARNINGS = { "is_warning", "set_longdrive", "set_pull", "set_rotating", "set_speeddown", "set_speedup", "set_temperature",
			"set_voltage", "top_speed", "voltage", "rotating", "temperature", "speedup", "speeddown", "longdrive" };

	static void register(Map<String, Function<Map<String, String>, JsonObject>> f) {
		f.put("getWarningSwitch", Settings::getSwitch);
		f.put("setWarningSwitch", Settings::setSwitch);
		f.put("setObdWarningSwitch", Settings::obdSwitch);
		f.put("setObdKindOfWarnings", Settings::obdWarnings);
		f.put("getLinesFromJxt", Settings::jxtLines);
		f.put("getnewjxtinfolist", Settings::jxtList);
		f.put("editjxtuserinfo", Settings::jxtEdit);
		f.put("getOrderByUser", Settings::orders);
	}

	/** uid: the user's switches, made all on the first time they are asked for. */
	static JsonObject switches(String uid) {
		JsonObject s = Backend.store.first("switches", "uid", uid);
		if (s == null && Backend.store.first("users", "uid", uid) != null) {
			s = new JsonObject();
			s.addProperty("uid", uid);
			for (String k : SWITCHES) {
				s.addProperty(k, "1");
			}
			Backend.store.add("switches", s);
		}
		return s;
	}

	/** uid, ime, version, warningtype: data.<warningtype>, "1" on. */
	static synchronized JsonObject getSwitch(Map<String, String> p) {
		JsonObject s = switches(p.get("uid"));
		String type = p.get("warningtype");
		if (s == null) {
			return Account.reply("-1", "用户不存在");
		}
		if (!s.has(type)) {
			return Account.reply("-1", "设置类型错误");
		}
		JsonObject data = new JsonObject();
		data.addProperty(type, s.get(type).getAsString());
		JsonObject o = Account.reply("1", "获取成功");
		o.add("data", data);
		return o;
	}

	/** uid, ime, client, version, warningtype, isopen; the master xxmdr sets all four, as the screen shows. */
	static synchronized JsonObject setSwitch(Map<String, String> p) {
		JsonObject s = switches(p.get("uid"));
		String type = p.get("warningtype");
		if (s == null) {
			return Account.reply("-1", "用户不存在");
		}
		if (!s.has(type)) {
			return Account.reply("-1", "设置类型错误");
		}
		for (String k : "xxmdr".equals(type) ? SWITCHES : new String[] { type }) {
			s.addProperty(k, "1".equals(p.get("isopen")) ? "1" : "0");
		}
		return Account.reply("1", "1".equals(p.get("isopen")) ? "已开启" : "已关闭");
	}

	/** uid, device_id: the user's bound device (obddevices, served to MyOBD_Manger by Me). */
	static JsonObject device(Map<String, String> p) {
		JsonObject d = Backend.store.first("obddevices", "device_id", String.valueOf(p.get("device_id")));
		return d != null && d.get("uid").getAsString().equals(p.get("uid")) ? d : null;
	}

	/** uid, device_id, field (is_warning), on: the device's master alarm switch. */
	static synchronized JsonObject obdSwitch(Map<String, String> p) {
		JsonObject d = device(p);
		if (d == null) {
			return Account.reply("-1", "未找到绑定的设备");
		}
		if (!"is_warning".equals(p.getOrDefault("field", "is_warning"))) {
			return Account.reply("-1", "参数错误");
		}
		d.addProperty("is_warning", p.get("on"));
		return Account.reply("1", "1".equals(p.get("on")) ? "报警已开启" : "报警已关闭");
	}

	/** uid, device_id, set_speed and WARNINGS: the device's thresholds and switches. */
	static synchronized JsonObject obdWarnings(Map<String, String> p) {
		JsonObject d = device(p);
		if (d == null) {
			return Account.reply("-1", "未找到绑定的设备");
		}
		for (String k : WARNINGS) {
			if (p.containsKey(k)) {
				d.addProperty(k, p.get(k));
			}
		}
		if (p.containsKey("set_speed")) {
			d.addProperty("set_speed", p.get("set_speed"));
			d.addProperty("top_speed_status", p.get("set_speed"));
		}
		return Account.reply("1", "报警设置成功");
	}

	/** mobile: the user's JXT vehicles, or null for an unknown phone. */
	static List<JsonObject> jxtCars(String mobile) {
		if (Backend.store.first("users", "phone", mobile) == null) {
			return null;
		}
		return Backend.store.find("jxtcars", r -> r.get("mobile").getAsString().equals(mobile));
	}

	/** mobile: data, how many of the user's vehicle lines have no plate yet. */
	static synchronized JsonObject jxtLines(Map<String, String> p) {
		List<JsonObject> cars = jxtCars(p.get("mobile"));
		if (cars == null) {
			return Account.reply("-1", "用户不存在");
		}
		cars.removeIf(r -> !r.get("carnumber").getAsString().isEmpty());
		JsonObject o = Account.reply("1", "获取成功");
		o.addProperty("data", String.valueOf(cars.size()));
		return o;
	}

	/** mobile, UID: data[], the user's vehicle lines. */
	static synchronized JsonObject jxtList(Map<String, String> p) {
		List<JsonObject> cars = jxtCars(p.get("mobile"));
		if (cars == null) {
			return Account.reply("-1", "用户不存在");
		}
		JsonObject o = Account.reply("1", "获取成功");
		o.add("data", Store.array(cars));
		return o;
	}

	/** mobile, id, [cartype, carnumber], code (frame number), remark, driverliscense, dabh. */
	static synchronized JsonObject jxtEdit(Map<String, String> p) {
		List<JsonObject> cars = jxtCars(p.get("mobile"));
		JsonObject car = null;
		for (JsonObject r : cars == null ? List.<JsonObject> of() : cars) {
			car = r.get("id").getAsString().equals(p.get("id")) ? r : car;
		}
		if (car == null) {
			return Account.reply("-1", "车辆信息不存在");
		}
		if (p.containsKey("cartype")) {
			JsonObject type = Backend.store.first("jxtcartypes", "code", p.get("cartype"));
			if (type == null) {
				return Account.reply("-1", "车型错误");
			}
			car.addProperty("cartype", p.get("cartype"));
			car.addProperty("cartypec", type.get("name").getAsString());
		}
		if (p.containsKey("carnumber")) {
			car.addProperty("carnumber", p.get("carnumber").toUpperCase());
		}
		car.addProperty("clsbdh", p.getOrDefault("code", ""));
		car.addProperty("driverliscense", p.getOrDefault("driverliscense", ""));
		car.addProperty("dabh", p.getOrDefault("dabh", ""));
		return Account.reply("1", "车辆信息修改成功");
	}

	/** uid: data[], the user's orders with their buttons. */
	static synchronized JsonObject orders(Map<String, String> p) {
		if (Backend.store.first("users", "uid", p.get("uid")) == null) {
			return Account.reply("-1", "用户不存在");
		}
		JsonObject o = Account.reply("1", "获取成功");
		o.add("data", Store.array(Backend.store.find("orders", r -> r.get("uid").getAsString().equals(p.get("uid")))));
		return o;
	}

	/** descr, phone, username, version, project (KeHuBUG's plain URL): the report, kept in bugs; answered result "true"/"false", msg. */
	static synchronized JsonObject bug(Map<String, String> p) {
		JsonObject o = new JsonObject();
		if (p.getOrDefault("descr", "").trim().isEmpty()) {
			o.addProperty("result", "false");
			o.addProperty("msg", "请输入问题描述");
			return o;
		}
		JsonObject row = new JsonObject();
		for (String k : new String[] { "descr", "phone", "username", "version", "project" }) {
			row.addProperty(k, p.getOrDefault(k, ""));
		}
		row.addProperty("time", System.currentTimeMillis() / 1000);
		Backend.store.add("bugs", row);
		o.addProperty("result", "true");
		o.addProperty("msg", "提交成功，感谢您的反馈");
		return o;
	}
}
