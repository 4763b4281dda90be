// Part of the backend stand-in: the account functions (login, SMS code, register, password reset and change,
// logout, push binding) on the users table, whose passwords are kept as the app sends them (MD5 hex).
package backend;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Random;
import java.util.function.Function;

public class Account {

	/** Seconds before a phone may ask for another SMS code: the app's countdown. */
	static final int WAIT = 60;
	static final Random random = new Random();

	static void register(Map<String, Function<Map<String, String>, JsonObject>> f) {
		f.put("appLoginNew", Account::login);
		f.put("changappgetverifyNew", Account::verify);
		f.put("changappregistNew", Account::regist);
		f.put("changappforgetpwd", Account::forget);
		f.put("changapppwdNew", Account::changePwd);
		f.put("appOut", Account::out);
		f.put("setJpushUser", Account::bindPush);
	}

	/** username, password: the user's own profile under data. */
	static synchronized JsonObject login(Map<String, String> p) {
		JsonObject user = Backend.store.first("users", "phone", p.get("username"));
		if (user == null) {
			return reply("-1", "该手机号未注册");
		}
		if (!user.get("password").getAsString().equals(p.get("password"))) {
			return reply("-1", "密码错误");
		}
		JsonObject data = user.deepCopy();
		data.remove("password");
		data.remove("id");
		JsonObject o = reply("1", "登录成功");
		o.add("data", data);
		return o;
	}

	/** mobile: a new code, written to the log for the tester; refused within WAIT of the last one. */
	static synchronized JsonObject verify(Map<String, String> p) {
		String mobile = p.get("mobile");
		if (mobile == null || !mobile.matches("\\d{11}")) {
			return reply("-1", "手机号码格式错误");
		}
		long now = System.currentTimeMillis() / 1000;
		JsonObject last = Backend.store.first("verifies", "mobile", mobile);
		if (last != null && now - last.get("time").getAsLong() < WAIT) {
			return reply("-1", "验证码已发送，请" + (WAIT - now + last.get("time").getAsLong()) + "秒后再试");
		}
		Backend.store.remove("verifies", r -> r == last);
		String code = String.valueOf(100000 + random.nextInt(900000));
		JsonObject row = new JsonObject();
		row.addProperty("mobile", mobile);
		row.addProperty("code", code);
		row.addProperty("time", now);
		Backend.store.add("verifies", row);
		System.out.println("verify code for " + mobile + ": " + code);
		return reply("1", "验证码已发送");
	}

	/** Whether code is the last one sent to mobile; a right code is used up. */
	static boolean used(String mobile, String code) {
		JsonObject v = Backend.store.first("verifies", "mobile", mobile);
		if (v == null || !v.get("code").getAsString().equals(code)) {
			return false;
		}
		Backend.store.remove("verifies", r -> r == v);
		return true;
	}

	/** mobile, password, verify: a new user, uid from the store's id. */
	static synchronized JsonObject regist(Map<String, String> p) {
		String mobile = p.get("mobile");
		if (Backend.store.first("users", "phone", mobile) != null) {
			return reply("-1", "该手机号已注册");
		}
		if (!used(mobile, p.get("verify"))) {
			return reply("-1", "验证码错误");
		}
		JsonObject u = new JsonObject();
		for (String k : new String[] { "headurl", "email", "sex", "city", "addr", "hphms", "sign", "birth_date", "month", "day",
				"app_zhiye", "app_gongsi", "app_xuexiao", "app_xingqu", "app_chumodi" }) {
			u.addProperty(k, "");
		}
		u.addProperty("phone", mobile);
		u.addProperty("password", p.get("password"));
		u.addProperty("name", mobile);
		u.addProperty("iscb", "0");
		u.addProperty("isobd", "0");
		u.addProperty("isjxt", "0");
		u.addProperty("is_open_jxt", "1");
		JsonObject cb = new JsonObject();
		cb.addProperty("device_id", "");
		u.add("cb", cb);
		JsonObject pin = new JsonObject();
		pin.addProperty("isfirst", "1");
		pin.addProperty("need", "1");
		pin.addProperty("pwd", "");
		u.add("personal_pwd", pin);
		Backend.store.add("users", u);
		u.addProperty("uid", u.get("id").getAsString());
		return reply("1", "注册成功");
	}

	/** mobile, verify, newPassword. */
	static synchronized JsonObject forget(Map<String, String> p) {
		JsonObject u = Backend.store.first("users", "phone", p.get("mobile"));
		if (u == null) {
			return reply("-1", "该手机号未注册");
		}
		if (!used(p.get("mobile"), p.get("verify"))) {
			return reply("-1", "验证码错误");
		}
		u.addProperty("password", p.get("newPassword"));
		return reply("1", "密码已重置，请重新登录");
	}

	/** mobile, oldPassword, newPassword, conPassword. */
	static synchronized JsonObject changePwd(Map<String, String> p) {
		JsonObject u = Backend.store.first("users", "phone", p.get("mobile"));
		if (u == null) {
			return reply("-1", "用户不存在");
		}
		if (!u.get("password").getAsString().equals(p.get("oldPassword"))) {
			return reply("-1", "原密码错误");
		}
		if (!String.valueOf(p.get("newPassword")).equals(p.get("conPassword"))) {
			return reply("-1", "两次密码不一致");
		}
		u.addProperty("password", p.get("newPassword"));
		return reply("1", "密码修改成功，请重新登录");
	}

	/** uid, ime: the user leaves that phone, whose push binding ends. */
	static synchronized JsonObject out(Map<String, String> p) {
		if (Backend.store.first("users", "uid", p.get("uid")) == null) {
			return reply("-1", "用户不存在");
		}
		String ime = p.getOrDefault("ime", "");
		Backend.store.remove("pushusers", r -> r.get("ime").getAsString().equals(ime) && r.get("userid").getAsString().equals(p.get("uid")));
		return reply("1", "退出成功");
	}

	/** userid, ime and the device's details: one binding per ime, in pushusers. */
	static synchronized JsonObject bindPush(Map<String, String> p) {
		if (Backend.store.first("users", "uid", p.get("userid")) == null) {
			return reply("-1", "用户不存在");
		}
		String ime = p.getOrDefault("ime", "");
		Backend.store.remove("pushusers", r -> r.get("ime").getAsString().equals(ime));
		JsonObject row = new JsonObject();
		row.addProperty("ime", ime);
		for (String k : new String[] { "userid", "client", "action", "version", "remark", "province", "city", "area", "position" }) {
			if (p.containsKey(k)) {
				row.addProperty(k, p.get(k));
			}
		}
		Backend.store.add("pushusers", row);
		return reply("1", "绑定成功");
	}

	/** The app's reply: code ("1" on success) and message. */
	static JsonObject reply(String code, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("message", message);
		return o;
	}
}
