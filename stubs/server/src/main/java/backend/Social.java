// Part of the backend stand-in: friends, requests, follows, blacklist, reports, groups and car teams, nearby people and
// groups, and the moments endpoints. A user is its users row over its profiles row (extra fields:
// province, car, the last reported lat/lng, logintime); requests are kept in records (owner: who answers, from: who asks).
// A friend with no remark is sent without one (the app then shows the nickname).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;

import static backend.Chat.fail;
import static backend.Chat.s;

public class Social {

	static final String[] USER = { "nickname", "head", "sex", "birth_date", "province", "city", "sign", "car", "iscar", "lat", "lng",
			"logintime", "app_zhiye", "app_xingqu", "app_chumodi" };

	static void register(Map<String, Function<Map<String, String>, JsonObject>> f) {
		f.put("Chexin_myfriends", p -> Chat.list(p, me -> Backend.store.find("friends", r -> s(r, "uid").equals(me)).stream()
				.map(r -> s(r, "remark").isEmpty() ? row("id", s(r, "friend")) : row("id", s(r, "friend"), "remark", s(r, "remark"))).collect(Collectors.toList())));
		f.put("Chexin_MyFriends", f.get("Chexin_myfriends"));
		f.put("Chexin_Userinfos", p -> result(ids(p.get("id")).stream().map(Social::user).filter(u -> u != null)
				.map(u -> row("id", s(u, "uid"), "nickname", s(u, "nickname"), "head", s(u, "head"))).collect(Collectors.toList())));
		f.put("Chexin_searchuser", p -> p.getOrDefault("keyword", "").trim().isEmpty() ? fail("-1", "请输入要搜索的内容") : Chat.list(p, me -> users().stream()
				.filter(u -> !s(u, "uid").equals(me) && (s(u, "nickname").contains(p.get("keyword").trim()) || s(u, "uid").equals(p.get("keyword").trim())
						|| s(u, "phone").equals(p.get("keyword").trim())))
				.map(u -> row("id", s(u, "uid"), "nickname", s(u, "nickname"), "head", s(u, "head"))).collect(Collectors.toList())));
		f.put("Chexin_Userinfoone", Social::one);
		f.put("Chexin_follow", p -> act(p, (me, id) -> {
			for (String who : ids(id)) {
				Backend.store.remove("follows", r -> s(r, "uid").equals(me) && s(r, "follow").equals(who));
				if ("1".equals(p.get("follow"))) {
					Backend.store.add("follows", row("uid", me, "follow", who, "time", now()));
				}
			}
			return null;
		}));
		f.put("Chexin_black", p -> act(p, (me, id) -> {
			Backend.store.remove("blacks", r -> s(r, "uid").equals(me) && s(r, "black").equals(id));
			Backend.store.add("blacks", row("uid", me, "black", id));
			return null;
		}));
		f.put("Chexin_canelblack", p -> act(p, (me, id) -> {
			Backend.store.remove("blacks", r -> s(r, "uid").equals(me) && ids(id).contains(s(r, "black")));
			return null;
		}));
		f.put("Chexin_myblack", p -> Chat.list(p, me -> Backend.store.find("blacks", r -> s(r, "uid").equals(me)).stream().map(r -> user(s(r, "black")))
				.filter(u -> u != null).map(u -> row("id", s(u, "uid"), "username", s(u, "nickname"), "head", s(u, "head"))).collect(Collectors.toList())));
		f.put("Chexin_DeleteFriend", p -> act(p, (me, id) -> Backend.store.remove("friends", r -> s(r, "uid").equals(me) && s(r, "friend").equals(id)
				|| s(r, "uid").equals(id) && s(r, "friend").equals(me)) == 0 ? "对方不是你的好友" : null));
		f.put("Chexin_EditRemark", p -> act(p, (me, id) -> {
			JsonObject r = friend(me, id);
			if (r == null) {
				return "对方不是你的好友";
			}
			r.addProperty("remark", p.getOrDefault("remark", ""));
			return null;
		}));
		f.put("Chexin_littlesecretary", p -> act(p, (me, id) -> {
			Backend.store.add("reminders", row("uid", me, "to", id, "message", p.getOrDefault("message", ""), "time", now()));
			return null;
		}));
		f.put("Chexin_report", p -> act(p, (me, id) -> {
			if (p.getOrDefault("content", "").trim().isEmpty()) {
				return "请填写举报内容";
			}
			Backend.store.add("reports", row("uid", me, "to", id, "content", p.get("content"), "time", now()));
			return null;
		}));
		f.put("Chexin_addfriend", p -> act(p, (me, id) -> {
			if (me.equals(id) || user(id) == null) {
				return "该用户不存在";
			}
			if (friend(me, id) != null) {
				return "对方已经是你的好友";
			}
			return ask(id, me, p, "0", "");
		}));
		f.put("Chexin_addgroup", p -> group(p, "groupid", (me, g) -> members(g).contains(me) ? "你已经在该群中" : ask(s(g, "createrid"), me, p, "1", s(g, "id"))));
		f.put("Chexin_myrecords", p -> Chat.list(p, me -> Backend.store.find("records", r -> s(r, "owner").equals(me)).stream().map(r -> {
			JsonObject u = user(s(r, "from"));
			return row("id", s(r, "from"), "usernick", u == null ? "" : s(u, "nickname"), "userheader", u == null ? "" : s(u, "head"),
					"content", s(r, "content"), "status", s(r, "status"), "isgroup", s(r, "isgroup"), "groupid", s(r, "groupid"));
		}).collect(Collectors.toList())));
		f.put("Chexin_accfriend", p -> act(p, (me, id) -> answer(me, id, "", "1".equals(p.get("yes")), () -> {
			Backend.store.add("friends", row("uid", me, "friend", id, "remark", ""));
			Backend.store.add("friends", row("uid", id, "friend", me, "remark", ""));
		})));
		f.put("Chexin_PendingGroupInfo", p -> group(p, "groupid", (me, g) -> answer(me, p.getOrDefault("memberid", ""), s(g, "id"), "1".equals(p.get("add")),
				() -> g.add("members", Api.gson.toJsonTree(add(members(g), ids(p.get("memberid"))))))));
		f.put("Chexin_creategroup", p -> create(p, "0"));
		f.put("Chexin_createcargroup", p -> create(p, "1"));
		f.put("Chexin_MyGroups", p -> Chat.list(p, me -> Backend.store.find("groups", g -> members(g).contains(me)).stream().map(g -> {
			JsonObject o = row("groupid", s(g, "id"), "groupName", s(g, "name"), "header", Api.gson.toJson(members(g).stream()
					.map(m -> user(m) == null ? "" : s(user(m), "head"))
					.map(h -> h.isEmpty() ? "http://source.carservice.example" + Chat.FILES + "none" : h).limit(9).collect(Collectors.toList())), "ischedui", s(g, "iscargroup"));
			o.addProperty("nums", String.valueOf(members(g).size()));
			return o;
		}).collect(Collectors.toList())));
		f.put("Chexin_GroupMember", Social::members);
		f.put("Chexin_pullmember", p -> group(p, "groupid", (me, g) -> {
			if (!members(g).contains(me)) {
				return "你不在该群中";
			}
			g.add("members", Api.gson.toJsonTree(add(members(g), ids(p.get("memberid")))));
			return null;
		}));
		f.put("Chexin_EliminateGroup", p -> owner(p, g -> {
			List<String> out = ids(p.get("memberid"));
			if (out.contains(s(g, "createrid"))) {
				return "不能移出群主";
			}
			g.add("members", Api.gson.toJsonTree(members(g).stream().filter(m -> !out.contains(m)).collect(Collectors.toList())));
			return null;
		}));
		f.put("Chexin_GroupTransfer", p -> owner(p, g -> {
			if (!members(g).contains(p.get("uid"))) {
				return "对方不在该群中";
			}
			g.addProperty("createrid", p.get("uid"));
			return null;
		}));
		f.put("Chexin_editgroupname", p -> group(p, "groupid", (me, g) -> set(g, me, "name", p.get("name"), "群名称不能为空")));
		f.put("Chexin_groupcontent", p -> group(p, "groupid", (me, g) -> set(g, me, "sign", p.get("content"), null)));
		f.put("Chexin_groupnickname", p -> group(p, "groupid", (me, g) -> {
			if (!members(g).contains(me)) {
				return "你不在该群中";
			}
			Backend.store.remove("groupnicks", r -> s(r, "groupid").equals(s(g, "id")) && s(r, "uid").equals(me));
			Backend.store.add("groupnicks", row("groupid", s(g, "id"), "uid", me, "remark", p.getOrDefault("remark", "")));
			return null;
		}));
		f.put("Chexin_DissolutionGroup", p -> owner(p, g -> {
			Backend.store.remove("groups", r -> r == g);
			return null;
		}));
		f.put("Chexin_OutGroup", p -> group(p, "groupid", (me, g) -> {
			if (!members(g).contains(me)) {
				return "你不在该群中";
			}
			if (s(g, "createrid").equals(me)) {
				return "群主不能退出，请先转让或解散";
			}
			g.add("members", Api.gson.toJsonTree(members(g).stream().filter(m -> !m.equals(me)).collect(Collectors.toList())));
			return null;
		}));
		f.put("Chexin_groupssendshen", p -> Chat.list(p, me -> {
			Backend.store.remove("notices", r -> me.equals(s(r, "owner")) && "pyq_padding".equals(s(r, "types")));
			return null;
		}));
		f.put("Chexin_Followmy", p -> fellows(p, "follow", "uid"));
		f.put("Chexin_Myfollow", p -> fellows(p, "uid", "follow"));
		f.put("Chexin_nearbygroup", p -> near(p, me -> Backend.store.find("groups", g -> s(g, "name").contains(p.getOrDefault("name", "")))
				.stream().filter(g -> user(s(g, "createrid")) != null).map(g -> {
					JsonObject u = user(s(g, "createrid"));
					JsonObject o = row("id", s(g, "id"), "name", s(g, "name"), "sign", s(g, "sign"), "head", s(u, "head"), "lat", s(u, "lat"), "lng", s(u, "lng"));
					o.addProperty("nums", String.valueOf(members(g).size()));
					return o;
				})));
		f.put("Chexin_Nearbyperson", p -> near(p, me -> users().stream()
				.filter(u -> !s(u, "uid").equals(me) && (p.getOrDefault("sex", "").isEmpty() || p.get("sex").equals(s(u, "sex")))
						&& (p.getOrDefault("car", "").isEmpty() || p.get("car").equals(s(u, "car"))))
				.map(u -> row("uid", s(u, "uid"), "sex", s(u, "sex"), "nickname", s(u, "nickname"), "timediff", minutes(s(u, "logintime")),
						"autograph", s(u, "sign"), "old", s(u, "old"), "head", s(u, "head"), "lat", s(u, "lat"), "lng", s(u, "lng")))));
	}

	/** A user: its users row (name, headurl) over its profiles row, with old (age) worked out; null when neither has it. */
	static JsonObject user(String uid) {
		JsonObject a = Backend.store.first("users", "uid", uid), b = Backend.store.first("profiles", "uid", uid);
		if (a == null && b == null) {
			return null;
		}
		JsonObject u = b == null ? new JsonObject() : b.deepCopy();
		if (a != null) {
			u.addProperty("nickname", s(a, "name"));
			u.addProperty("head", s(a, "headurl"));
			u.addProperty("phone", s(a, "phone"));
			u.addProperty("iscar", s(a, "isobd"));
			for (String k : USER) {
				if (!s(a, k).isEmpty()) {
					u.addProperty(k, s(a, k));
				}
			}
		}
		u.addProperty("uid", uid);
		String y = s(u, "birth_date");
		u.addProperty("old", y.matches("\\d{4}") ? String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(y)) : "");
		return u;
	}

	static List<JsonObject> users() {
		List<String> uids = new ArrayList<String>();
		for (String t : new String[] { "users", "profiles" }) {
			Backend.store.table(t).stream().map(r -> s(r, "uid")).filter(u -> !uids.contains(u)).forEach(uids::add);
		}
		return uids.stream().map(Social::user).collect(Collectors.toList());
	}

	/** id: the profile a user views, with the relation, distance and visitors; the view is kept as a visit. */
	static JsonObject one(Map<String, String> p) {
		String me = Chat.me(p), id = p.getOrDefault("id", "");
		JsonObject u = user(id), mine = me == null ? null : user(me);
		if (me == null) {
			return fail("403", "登录已失效，请重新登录");
		}
		if (u == null) {
			return fail("-1", "该用户不存在");
		}
		JsonObject f = friend(me, id);
		JsonObject o = row("friend", f == null ? "0" : "1", "follow", Backend.store.find("follows", r -> s(r, "uid").equals(me) && s(r, "follow").equals(id)).isEmpty() ? "0" : "1",
				"mycar", s(mine, "iscar").isEmpty() ? "0" : s(mine, "iscar"), "remak", f == null || s(f, "remark").isEmpty() ? s(u, "nickname") : s(f, "remark"),
				"kilometres", km(mine, u), "timediff", minutes(s(u, "logintime")), "autograph", s(u, "sign"), "chexinid", id);
		for (String k : new String[] { "uid", "nickname", "head", "sex", "old", "province", "city", "app_zhiye", "app_xingqu", "app_chumodi" }) {
			o.addProperty(k, s(u, k));
		}
		o.addProperty("iscar", s(u, "iscar").isEmpty() ? "0" : s(u, "iscar"));
		JsonArray visitors = new JsonArray();
		Backend.store.find("visitors", r -> s(r, "visited").equals(id)).stream().sorted(Comparator.comparing((JsonObject r) -> s(r, "logintime")).reversed())
				.limit(8).forEach(r -> visitors.add(row("uid", s(r, "uid"), "logintime", s(r, "logintime"), "head", user(s(r, "uid")) == null ? "" : s(user(s(r, "uid")), "head"))));
		o.add("visitor", visitors);
		if (!me.equals(id)) {
			Backend.store.remove("visitors", r -> s(r, "visited").equals(id) && s(r, "uid").equals(me));
			Backend.store.add("visitors", row("uid", me, "visited", id, "logintime", now()));
		}
		JsonArray data = new JsonArray();
		data.add(o);
		JsonObject reply = fail("200", "ok");
		reply.add("data", data);
		return reply;
	}

	/** groupid: the group with its members, the creator first, each under its nickname in the group; remark is the caller's. */
	static JsonObject members(Map<String, String> p) {
		return group(p, "groupid", (me, g) -> {
			JsonArray ms = new JsonArray();
			List<String> all = members(g);
			all.sort(Comparator.comparing(m -> !m.equals(s(g, "createrid"))));
			for (String m : all) {
				JsonObject u = user(m);
				String nick = nick(g, m);
				ms.add(row("mid", m, "iscreater", m.equals(s(g, "createrid")) ? "1" : "0", "userheader", u == null ? "" : s(u, "head"),
						"usernick", nick.isEmpty() && u != null ? s(u, "nickname") : nick));
			}
			JsonObject o = row("id", s(g, "id"), "name", s(g, "name"), "sign", s(g, "sign"), "remark", nick(g, me), "createrid", s(g, "createrid"),
					"iscargroup", s(g, "iscargroup"));
			o.add("mumber", ms);
			JsonArray data = new JsonArray();
			data.add(o);
			return data;
		});
	}

	static String nick(JsonObject g, String uid) {
		JsonObject r = Backend.store.find("groupnicks", n -> s(n, "groupid").equals(s(g, "id")) && s(n, "uid").equals(uid)).stream().findFirst().orElse(null);
		return r == null ? "" : s(r, "remark");
	}

	/** mems ("a,b"), name, and for a car team from and to: a new group of the caller and those; data[0].insertId. */
	static JsonObject create(Map<String, String> p, String car) {
		String me = Chat.me(p);
		if (me == null) {
			return fail("403", "登录已失效，请重新登录");
		}
		List<String> mems = add(new ArrayList<String>(List.of(me)), ids(p.get("mems")));
		if (mems.size() < 2) {
			return fail("-1", "请选择好友");
		}
		if ("1".equals(car) && (p.getOrDefault("from", "").isEmpty() || p.getOrDefault("to", "").isEmpty())) {
			return fail("-1", "请输入起始地和目的地");
		}
		JsonObject g = row("name", p.getOrDefault("name", ""), "createrid", me, "iscargroup", car, "sign", "", "content", "");
		if ("1".equals(car)) {
			g.addProperty("from", p.get("from"));
			g.addProperty("to", p.get("to"));
		}
		g.add("members", Api.gson.toJsonTree(mems));
		Backend.store.add("groups", g);
		JsonObject id = new JsonObject();
		id.addProperty("insertId", Integer.parseInt(s(g, "id")));
		JsonArray data = new JsonArray();
		data.add(id);
		JsonObject o = fail("200", "ok");
		o.add("data", data);
		return o;
	}

	/** Followers (who: "follow") or followed (who: "uid") of the caller; status "1" when the follow goes both ways. */
	static JsonObject fellows(Map<String, String> p, String mine, String other) {
		String me = Chat.me(p);
		if (me == null) {
			return fail("403", "登录已失效，请重新登录");
		}
		JsonArray data = new JsonArray();
		for (JsonObject r : Backend.store.find("follows", r -> s(r, mine).equals(me))) {
			String id = s(r, other);
			JsonObject u = user(id);
			if (u != null) {
				boolean both = !Backend.store.find("follows", b -> s(b, mine).equals(id) && s(b, other).equals(me)).isEmpty();
				data.add(row("uid", id, "status", both ? "1" : "0", "sex", s(u, "sex"), "username", s(u, "nickname"), "followtime", s(r, "time"),
						"sign", s(u, "sign"), "old", s(u, "old"), "head", s(u, "head")));
			}
		}
		JsonObject o = fail("200", "ok");
		o.add("data", data);
		return o;
	}

	/** page (from 0), limit: the rows (with lat, lng) nearest the caller first, each with kilometre from it. */
	static JsonObject near(Map<String, String> p, Function<String, java.util.stream.Stream<JsonObject>> rows) {
		String me = Chat.me(p);
		if (me == null) {
			return fail("403", "登录已失效，请重新登录");
		}
		JsonObject mine = user(me);
		if (s(mine, "lat").isEmpty()) {
			return fail("-1", "未获取到你的位置");
		}
		int page = Integer.parseInt(p.getOrDefault("page", "0")), limit = Integer.parseInt(p.getOrDefault("limit", "15"));
		JsonArray data = new JsonArray();
		rows.apply(me).filter(r -> !s(r, "lat").isEmpty()).peek(r -> r.addProperty("kilometre", km(mine, r)))
				.sorted(Comparator.comparingDouble(r -> Double.parseDouble(s(r, "kilometre")))).skip((long) page * limit).limit(limit).forEach(r -> {
					r.remove("lat");
					r.remove("lng");
					data.add(r);
				});
		JsonObject o = fail("200", "ok");
		o.add("data", data);
		return o;
	}

	/** The great-circle distance in km (one decimal) between two users' last positions, "" when one has none. */
	static String km(JsonObject a, JsonObject b) {
		if (a == null || s(a, "lat").isEmpty() || s(b, "lat").isEmpty()) {
			return "";
		}
		double la = Math.toRadians(Double.parseDouble(s(a, "lat"))), lb = Math.toRadians(Double.parseDouble(s(b, "lat")));
		double d = Math.toRadians(Double.parseDouble(s(b, "lng")) - Double.parseDouble(s(a, "lng")));
		double c = Math.acos(Math.min(1, Math.sin(la) * Math.sin(lb) + Math.cos(la) * Math.cos(lb) * Math.cos(d)));
		return String.format("%.1f", 6371 * c);
	}

	static String minutes(String time) {
		try {
			return String.valueOf((System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime()) / 60000);
		} catch (Exception e) {
			return "0";
		}
	}

	/** A request of from to owner: a new record, or the pending one's content renewed. */
	static String ask(String owner, String from, Map<String, String> p, String isgroup, String groupid) {
		Backend.store.remove("records", r -> s(r, "owner").equals(owner) && s(r, "from").equals(from) && s(r, "groupid").equals(groupid));
		Backend.store.add("records", row("owner", owner, "from", from, "content", p.getOrDefault("content", ""), "status", "0", "isgroup", isgroup, "groupid", groupid));
		return null;
	}

	/** Answers the caller's pending request from from (about groupid): status "1" and then done, or "2". */
	static String answer(String me, String from, String groupid, boolean yes, Runnable done) {
		List<JsonObject> r = Backend.store.find("records", x -> s(x, "owner").equals(me) && s(x, "from").equals(from) && s(x, "groupid").equals(groupid) && "0".equals(s(x, "status")));
		if (r.isEmpty()) {
			return "该请求已处理";
		}
		r.get(0).addProperty("status", yes ? "1" : "2");
		if (yes) {
			done.run();
		}
		return null;
	}

	static String set(JsonObject g, String me, String key, String value, String empty) {
		if (!members(g).contains(me)) {
			return "你不在该群中";
		}
		if (empty != null && (value == null || value.trim().isEmpty())) {
			return empty;
		}
		g.addProperty(key, value == null ? "" : value);
		return null;
	}

	/** A call on the caller and p's id: code "200", or "-1" and the text the action gives. */
	static JsonObject act(Map<String, String> p, BiFunction<String, String, String> action) {
		String me = Chat.me(p);
		if (me == null) {
			return fail("403", "登录已失效，请重新登录");
		}
		String error = action.apply(me, p.getOrDefault("id", ""));
		return error == null ? fail("200", "操作成功") : fail("-1", error);
	}

	/** A call on a group (its id under key): the action gives an error text, null, or the data of the reply. */
	static JsonObject group(Map<String, String> p, String key, BiFunction<String, JsonObject, Object> action) {
		String me = Chat.me(p);
		if (me == null) {
			return fail("403", "登录已失效，请重新登录");
		}
		JsonObject g = Backend.store.first("groups", "id", p.getOrDefault(key, ""));
		if (g == null) {
			return fail("-1", "该群不存在");
		}
		Object r = action.apply(me, g);
		if (r instanceof String) {
			return fail("-1", (String) r);
		}
		JsonObject o = fail("200", "操作成功");
		if (r != null) {
			o.add("data", (JsonArray) r);
		}
		return o;
	}

	static JsonObject owner(Map<String, String> p, Function<JsonObject, String> action) {
		return group(p, "groupid", (me, g) -> s(g, "createrid").equals(me) ? action.apply(g) : "只有群主可以操作");
	}

	static JsonObject friend(String me, String id) {
		return Backend.store.find("friends", r -> s(r, "uid").equals(me) && s(r, "friend").equals(id)).stream().findFirst().orElse(null);
	}

	@SuppressWarnings("unchecked")
	static List<String> members(JsonObject g) {
		return new ArrayList<String>(Api.gson.fromJson(g.get("members"), List.class));
	}

	static List<String> add(List<String> to, List<String> more) {
		more.stream().filter(m -> !to.contains(m) && user(m) != null).forEach(to::add);
		return to;
	}

	static List<String> ids(String list) {
		return list == null || list.isEmpty() ? new ArrayList<String>() : Arrays.stream(list.split(",")).map(String::trim).filter(x -> !x.isEmpty()).collect(Collectors.toList());
	}

	static JsonObject result(List<JsonObject> rows) {
		JsonObject data = new JsonObject();
		data.add("result", Store.array(rows));
		JsonObject o = fail("200", "ok");
		o.add("data", data);
		return o;
	}

	static JsonObject row(String... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.addProperty(kv[i], kv[i + 1]);
		}
		return o;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The moments endpoints: an image upload (multipart, field file; data: its URL), a post {contents, imgs} (a pyq_padding
	 * notice to each friend of its author; Chexin_groupssendshen clears the caller's) and a user's cover (form: uid,
	 * background); false for other paths. */
	static boolean serve(HttpExchange ex, String path, byte[] body) throws IOException {
		JsonObject o = new JsonObject();
		String me = Chat.uidOf(String.valueOf(ex.getRequestHeaders().getFirst("Cookie")).replaceAll(".*PHP=([0-9a-f]*).*", "$1"));
		if (path.endsWith("/Publish/uplodeImg")) {
			String part = new String(body, StandardCharsets.ISO_8859_1);
			String boundary = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).replaceAll(".*boundary=", "");
			int head = part.indexOf("filename=\""), start = part.indexOf("\r\n\r\n", head) + 4, end = part.indexOf("\r\n--" + boundary, start);
			if (head < 0 || end <= start) {
				o.addProperty("code", "0");
				o.addProperty("message", "没有图片");
			} else {
				String name = part.substring(head + 10, part.indexOf('"', head + 10));
				JsonObject row = Backend.store.add("uploads", new JsonObject());
				name = s(row, "id") + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
				row.addProperty("name", name);
				Chat.files.put(name, Arrays.copyOfRange(body, start, end));
				o.addProperty("code", "1");
				o.addProperty("data", "http://source.carservice.example" + Chat.FILES + name);
			}
		} else if (path.endsWith("/Publish/index")) {
			JsonObject post = Api.gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
			JsonArray imgs = post != null && post.has("imgs") && post.get("imgs").isJsonArray() ? post.getAsJsonArray("imgs") : new JsonArray();
			if (post == null || s(post, "contents").trim().isEmpty() && imgs.size() == 0) {
				o.addProperty("code", 0);
				o.addProperty("message", "内容不能为空");
			} else {
				JsonObject m = row("uid", me == null ? "" : me, "contents", s(post, "contents"), "time", now());
				m.add("imgs", imgs);
				Backend.store.add("moments", m);
				for (JsonObject f : Backend.store.find("friends", r -> s(r, "uid").equals(me))) {
					Backend.store.add("notices", row("owner", s(f, "friend"), "types", "pyq_padding", "uid", me));
				}
				o.addProperty("code", 1);
				o.addProperty("message", "发布成功");
			}
		} else if (path.endsWith("/Data/background")) {
			Map<String, String> form = Backend.query(new String(body, StandardCharsets.UTF_8));
			Backend.store.remove("covers", r -> s(r, "uid").equals(form.getOrDefault("uid", "")));
			Backend.store.add("covers", row("uid", form.getOrDefault("uid", ""), "background", form.getOrDefault("background", "")));
			o.addProperty("code", 1);
			o.addProperty("message", "修改成功");
		} else {
			return false;
		}
		byte[] out = o.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
		return true;
	}
}
