// Part of the backend stand-in: the me tab, messages, favourites, profile and OBD devices, on the
// tables messagecenter, collects, obddevices (one row per device; uid "" while unbound) and carmakes.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class Me {

	static void register(Map<String, Function<Map<String, String>, JsonObject>> f) {
		f.put("getNewMessageCount", Me::newMessageCount);
		f.put("getMessageByUid", Me::messages);
		f.put("setMessageById", Me::setMessage);
		f.put("getCollectByUser", Me::collects);
		f.put("delCollectById", Me::delCollects);
		f.put("modifyappuserinfo", Me::modifyInfo);
		f.put("getUserBindList", Me::bindList);
		f.put("removeBind", Me::removeBind);
		f.put("getObdCheckInfo", p -> checkDevice(p, null));
		f.put("bindWithPlateNumber", Me::bind);
		f.put("getBrandList", p -> data(Store.array(sorted())));
		f.put("getCartypeByBrand", Me::models);
	}

	static JsonObject user(Map<String, String> p) {
		return Backend.store.first("users", "uid", String.valueOf(p.get("uid")));
	}

	static JsonObject data(JsonElement d) {
		JsonObject o = Account.reply("1", "成功");
		o.add("data", d);
		return o;
	}

	static JsonObject noUser() {
		return Account.reply("-1", "用户不存在");
	}

	static boolean is(JsonObject row, String key, String value) {
		return row.has(key) && row.get(key).getAsString().equals(value);
	}

	/** uid: data.count, the user's unread messages. */
	static synchronized JsonObject newMessageCount(Map<String, String> p) {
		if (user(p) == null) {
			return noUser();
		}
		JsonObject d = new JsonObject();
		d.addProperty("count", Backend.store.find("messagecenter", r -> is(r, "uid", p.get("uid")) && is(r, "isclick", "0")).size());
		return data(d);
	}

	/** uid: the user's messages (ID, title, content, isclick, createDateTime). */
	static synchronized JsonObject messages(Map<String, String> p) {
		if (user(p) == null) {
			return noUser();
		}
		return data(Store.array(Backend.store.find("messagecenter", r -> is(r, "uid", p.get("uid")))));
	}

	/** id "a,b" with isdeleted=1: deletes; uid with ignore=1: all read; uid, id, isclick: one read. */
	static synchronized JsonObject setMessage(Map<String, String> p) {
		if ("1".equals(p.get("isdeleted"))) {
			String[] ids = String.valueOf(p.get("id")).split(",", -1);
			for (String id : ids) {
				if (Backend.store.first("messagecenter", "ID", id) == null) {
					return Account.reply("-1", "消息不存在");
				}
			}
			Backend.store.remove("messagecenter", r -> List.of(ids).contains(r.get("ID").getAsString()));
			return Account.reply("1", "删除成功");
		}
		if (user(p) == null) {
			return noUser();
		}
		List<JsonObject> rows = Backend.store.find("messagecenter", r -> is(r, "uid", p.get("uid"))
				&& ("1".equals(p.get("ignore")) || is(r, "ID", String.valueOf(p.get("id")))));
		if (rows.isEmpty() && !"1".equals(p.get("ignore"))) {
			return Account.reply("-1", "消息不存在");
		}
		rows.forEach(r -> r.addProperty("isclick", "1"));
		return Account.reply("1", "设置成功");
	}

	/** uid: the user's favourites (id, name, price, old_price, pic, detail_url). */
	static synchronized JsonObject collects(Map<String, String> p) {
		if (user(p) == null) {
			return noUser();
		}
		return data(Store.array(Backend.store.find("collects", r -> is(r, "uid", p.get("uid")))));
	}

	/** id "a|b": each must be a favourite. */
	static synchronized JsonObject delCollects(Map<String, String> p) {
		String[] ids = String.valueOf(p.get("id")).split("\\|", -1);
		for (String id : ids) {
			if (Backend.store.first("collects", "id", id) == null) {
				return Account.reply("-1", "收藏不存在");
			}
		}
		Backend.store.remove("collects", r -> List.of(ids).contains(r.get("id").getAsString()));
		return Account.reply("1", "删除成功");
	}

	/** uid, name, sex (1/2), signInfo and the other profile fields; file: the uploaded picture's address. */
	static synchronized JsonObject modifyInfo(Map<String, String> p) {
		JsonObject u = user(p);
		if (u == null) {
			return noUser();
		}
		if (p.getOrDefault("name", "").isEmpty()) {
			return Account.reply("-1", "姓名不能为空");
		}
		for (String k : new String[] { "name", "sex", "city", "addr", "constellation", "birth_date", "month", "day", "app_zhiye",
				"app_gongsi", "app_xuexiao", "app_xingqu", "app_chumodi" }) {
			if (p.containsKey(k)) {
				u.addProperty(k, p.get(k));
			}
		}
		u.addProperty("sign", p.getOrDefault("signInfo", ""));
		if (p.containsKey("file")) {
			u.addProperty("headurl", p.get("file"));
		}
		JsonObject d = new JsonObject();
		d.add("nickname", u.get("name"));
		d.add("picUrl", u.get("headurl"));
		for (String k : new String[] { "sex", "sign", "city", "addr", "birth_date", "month", "day", "app_zhiye", "app_gongsi",
				"app_xuexiao", "app_xingqu", "app_chumodi" }) {
			d.add(k, u.get(k));
		}
		return data(d);
	}

	/** uid: the user's devices with their alarm settings. */
	static synchronized JsonObject bindList(Map<String, String> p) {
		if (user(p) == null) {
			return noUser();
		}
		return data(Store.array(Backend.store.find("obddevices", r -> is(r, "uid", p.get("uid")))));
	}

	/** uid, device_id: a device bound to the user. */
	static synchronized JsonObject removeBind(Map<String, String> p) {
		JsonObject u = user(p), d = Backend.store.first("obddevices", "device_id", String.valueOf(p.get("device_id")));
		if (u == null) {
			return noUser();
		}
		if (d == null || !is(d, "uid", p.get("uid"))) {
			return Account.reply("-1", "该设备未绑定此账号");
		}
		for (String k : new String[] { "uid", "hphm", "brand", "car_type", "tel" }) {
			d.addProperty(k, "");
		}
		sync(u);
		return Account.reply("1", "解绑成功");
	}

	/** uid, device_id, tel: a known device that nobody has bound; the bound device when bind is given. */
	static synchronized JsonObject checkDevice(Map<String, String> p, JsonObject[] bind) {
		JsonObject u = user(p), d = Backend.store.first("obddevices", "device_id", String.valueOf(p.get("device_id")));
		if (u == null) {
			return noUser();
		}
		if (d == null) {
			return Account.reply("-1", "设备序列号不存在");
		}
		if (!d.get("uid").getAsString().isEmpty()) {
			return Account.reply("-1", "该设备已被绑定");
		}
		if (!String.valueOf(p.get("tel")).matches("\\d{11}")) {
			return Account.reply("-1", "手机号码格式错误");
		}
		if (bind != null) {
			bind[0] = d;
		}
		return Account.reply("1", "设备可以绑定");
	}

	/** uid, device_id, tel, hphm, brand, car_type: binds the device and sets the user's OBD fields. */
	static synchronized JsonObject bind(Map<String, String> p) {
		JsonObject[] d = new JsonObject[1];
		JsonObject check = checkDevice(p, d);
		if (d[0] == null) {
			return check;
		}
		String hphm = p.getOrDefault("hphm", "");
		if (hphm.isEmpty()) {
			return Account.reply("-1", "车牌号不能为空");
		}
		if (p.getOrDefault("brand", "").isEmpty()) {
			return Account.reply("-1", "请选择车型");
		}
		if (Backend.store.first("obddevices", "hphm", hphm) != null) {
			return Account.reply("-1", "该车牌已绑定设备");
		}
		for (String k : new String[] { "uid", "hphm", "brand", "car_type", "tel" }) {
			d[0].addProperty(k, p.get(k));
		}
		sync(user(p));
		return Account.reply("1", "绑定成功");
	}

	/** The user's row as the login reply gives it: isobd, iscb, hphms (comma separated) and cb.device_id from the bound devices. */
	static void sync(JsonObject u) {
		List<String> ids = new ArrayList<String>(), plates = new ArrayList<String>();
		for (JsonObject d : Backend.store.find("obddevices", r -> is(r, "uid", u.get("uid").getAsString()))) {
			ids.add(d.get("device_id").getAsString());
			plates.add(d.get("hphm").getAsString());
		}
		u.addProperty("isobd", ids.isEmpty() ? "0" : "1");
		u.addProperty("iscb", ids.isEmpty() ? "0" : "1");
		u.addProperty("hphms", String.join(",", plates));
		JsonObject cb = new JsonObject();
		cb.addProperty("device_id", ids.isEmpty() ? "" : ids.get(0));
		u.add("cb", cb);
	}

	/** The makes grouped by first letter, as the picker lists them. */
	static List<JsonObject> sorted() {
		List<JsonObject> makes = new ArrayList<JsonObject>(Backend.store.table("carmakes"));
		makes.sort(Comparator.comparing(r -> r.get("FIRST_LETTER").getAsString()));
		return makes;
	}

	/** brand: the models of the make of that name (none: an empty list). */
	static synchronized JsonObject models(Map<String, String> p) {
		String brand = p.getOrDefault("brand", "").trim();
		if (brand.isEmpty()) {
			return Account.reply("-1", "品牌不能为空");
		}
		JsonArray a = new JsonArray();
		for (JsonObject r : Backend.store.find("carmakes", r -> r.get("MAKE_NAME").getAsString().equalsIgnoreCase(brand))) {
			a.addAll(r.getAsJsonArray("MODEL_NAME").deepCopy());
		}
		return data(a);
	}
}
