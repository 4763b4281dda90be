// Part of the backend stand-in: the chat API, messages and uploads.
// A login starts a session (cookie PHP=<32 hex>, in sessions); the token endpoint gives its chat token. A message is
// kept in messages and, for each receiver (a friend, or the other members of a group or car team), a notice in
// notices, and the receiver's socket.io and TCP links are told; the receiver pulls the notices, then the messages,
// and its receipt clears the notices.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;

public class Chat {

	/** Uploaded files by name, served under FILES. */
	static final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	static final String FILES = "/resource/files/";

	static void register(Map<String, Function<Map<String, String>, JsonObject>> f) {
		f.put("Chexin_SendMessage", Chat::send);
		f.put("Chexin_Notice", p -> list(p, me -> Backend.store.find("notices", r -> me.equals(s(r, "owner")))));
		f.put("Chexin_PendingMessage", p -> pending(p, "message", "uid", null));
		f.put("Chexin_PendingGroup", p -> pending(p, "group", "groupid", "groupid"));
		f.put("Chexin_PendingBBS", p -> pending(p, "bbs", "bbsid", "bbsid"));
		f.put("Chexin_Receipt", p -> clear(p, "group_message_id", r -> s(r, "types").equals(p.get("types"))));
		f.put("Chexin_groupssendshendel", p -> clear(p, "id", r -> s(r, "types").startsWith("del_")));
		f.put("Chexin_Click", p -> list(p, me -> {
			JsonObject row = new JsonObject();
			row.addProperty("messageid", p.get("messageid"));
			row.addProperty("uid", me);
			Backend.store.add("adclicks", row);
			return null;
		}));
	}

	/** The user of a chat call: its token and login, else its session cookie; null when neither is valid. */
	static String me(Map<String, String> p) {
		String token = p.get("token"), login = p.get("login");
		for (JsonObject r : Backend.store.table("sessions")) {
			if (token != null && token.equals(s(r, "token")) && s(r, "uid").equals(login) || s(r, "session").equals(p.get("PHP"))) {
				return s(r, "uid");
			}
		}
		return null;
	}

	/** The uid of a session id (the socket.io login), or null. */
	static String uidOf(String session) {
		JsonObject r = Backend.store.first("sessions", "session", session);
		return r == null ? null : s(r, "uid");
	}

	/** A chat API call: {function, token, login, parameter}, the parameter's values as text, the session as PHP. */
	static String call(byte[] body, String cookie) {
		JsonObject o;
		try {
			o = Api.gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
		} catch (RuntimeException e) {
			return fail("-1", "请求格式错误").toString();
		}
		Map<String, String> p = new HashMap<String, String>();
		if (o.has("parameter") && o.get("parameter").isJsonObject()) {
			for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("parameter").entrySet()) {
				p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
			}
		}
		for (String k : new String[] { "token", "login" }) {
			if (o.has(k)) {
				p.put(k, o.get(k).getAsString());
			}
		}
		p.put("PHP", cookie == null ? "" : cookie.replaceAll(".*PHP=([0-9a-f]*).*", "$1"));
		return Api.call(o.has("function") ? o.get("function").getAsString() : "", p);
	}

	/** After a login (appLoginNew) that succeeded: a new session for its user, set as the cookie PHP. */
	static void login(HttpExchange ex, String reply) {
		JsonObject o = Api.gson.fromJson(reply, JsonObject.class);
		if (!"1".equals(s(o, "code"))) {
			return;
		}
		JsonObject row = new JsonObject();
		row.addProperty("session", UUID.randomUUID().toString().replace("-", ""));
		row.addProperty("uid", s(o.getAsJsonObject("data"), "uid"));
		row.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
		Backend.store.add("sessions", row);
		ex.getResponseHeaders().add("Set-Cookie", "PHP=" + s(row, "session") + "; path=/");
	}

	/** uid (a friend, or a group or car team), message (text or an uploaded file's URL), type, timelong, isgroup. */
	static JsonObject send(Map<String, String> p) {
		String me = me(p), to = p.get("uid");
		if (me == null) {
			return fail("403", "登录已失效，请重新登录");
		}
		if (!Arrays.asList("T", "P", "S", "V", "F").contains(p.get("type")) || p.getOrDefault("message", "").isEmpty()) {
			return fail("-1", "消息不能为空");
		}
		List<String> receivers;
		String kind = "message";
		if ("0".equals(p.get("isgroup"))) {
			if (Backend.store.find("friends", r -> s(r, "uid").equals(me) && s(r, "friend").equals(to)).isEmpty()) {
				return fail("-1", "对方还不是你的好友");
			}
			receivers = Arrays.asList(to);
		} else {
			JsonObject g = Backend.store.first("groups", "id", to);
			receivers = g == null ? null : Api.gson.fromJson(g.get("members"), List.class);
			if (receivers == null || !receivers.contains(me)) {
				return fail("-1", "你不在该群中");
			}
			kind = "1".equals(s(g, "iscargroup")) ? "bbs" : "group";
		}
		JsonObject m = new JsonObject();
		m.addProperty("sendid", me);
		m.addProperty("to", to);
		m.addProperty("kind", kind);
		for (String k : new String[] { "type", "message", "timelong" }) {
			m.addProperty(k, p.getOrDefault(k, ""));
		}
		m.addProperty("datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		Backend.store.add("messages", m);
		for (String r : receivers) {
			if (!r.equals(me)) {
				JsonObject n = new JsonObject();
				n.addProperty("owner", r);
				n.addProperty("types", kind);
				n.addProperty("uid", me);
				n.addProperty("group", "message".equals(kind) ? "" : to);
				n.addProperty("group_message_id", s(m, "id"));
				Backend.store.add("notices", n);
				push(r, s(m, "id") + "#" + kind);
			}
		}
		JsonObject result = new JsonObject();
		result.addProperty("insertId", Integer.parseInt(s(m, "id")));
		JsonObject data = new JsonObject();
		data.add("result", result);
		JsonObject o = fail("200", "发送成功");
		o.add("data", data);
		return o;
	}

	/** Tells a receiver's open links that a message waits: socket.io "private message", TCP frame 0x1000 "id#kind". */
	static void push(String uid, String text) {
		if (Backend.online.containsKey(uid)) {
			Backend.online.get(uid).sendEvent("private message", text);
		}
		TcpLink.send(uid, 0x1000, text);
	}

	/** The messages of a conversation (key: the sender, or the group) from id on, num at most, for a member. */
	static JsonObject pending(Map<String, String> p, String kind, String key, String field) {
		String with = p.get(key);
		return list(p, me -> {
			JsonObject g = Backend.store.first("groups", "id", with);
			if (field != null && (g == null || !g.get("members").toString().contains("\"" + me + "\""))) {
				return null;
			}
			return Backend.store.find("messages", r -> kind.equals(s(r, "kind")) && Integer.parseInt(s(r, "id")) >= Integer.parseInt(p.get("id"))
					&& (field == null ? s(r, "sendid").equals(with) && s(r, "to").equals(me) : s(r, "to").equals(with) && !s(r, "sendid").equals(me)))
					.stream().limit(Long.parseLong(p.getOrDefault("num", "30"))).map(r -> {
						JsonObject o = r.deepCopy();
						if (field != null) {
							o.addProperty(field, with);
						}
						return o;
					}).collect(Collectors.toList());
		});
	}

	/** Removes the caller's notices whose column holds one of the ids given (id: "1,2,3") and which match. */
	static JsonObject clear(Map<String, String> p, String column, java.util.function.Predicate<JsonObject> which) {
		List<String> ids = Arrays.asList(p.getOrDefault("id", "").split(","));
		return list(p, me -> {
			Backend.store.remove("notices", r -> me.equals(s(r, "owner")) && ids.contains(s(r, column)) && which.test(r));
			return null;
		});
	}

	/** The reply of a call by a user: code "200" and data.result, the rows rows(me) gives (none when null). */
	static JsonObject list(Map<String, String> p, Function<String, List<JsonObject>> rows) {
		String me = me(p);
		if (me == null) {
			return fail("403", "登录已失效，请重新登录");
		}
		List<JsonObject> found = rows.apply(me);
		if (found == null && p.containsKey("groupid") | p.containsKey("bbsid")) {
			return fail("-1", "你不在该群中");
		}
		JsonObject data = new JsonObject();
		data.add("result", Store.array(found == null ? List.of() : found));
		JsonObject o = fail("200", "ok");
		o.add("data", data);
		return o;
	}

	static JsonObject fail(String code, String txt) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("txt", txt);
		return o;
	}

	static String s(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}

	/** The token endpoint (cookie PHP), the upload endpoint (multipart, field file) and the uploaded files; false for other paths. */
	/** Keeps the file of a multipart body; its address, or null when the body holds none. */
	static String upload(HttpExchange ex, byte[] body) {
		String part = new String(body, StandardCharsets.ISO_8859_1);
		String boundary = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).replaceAll(".*boundary=", "");
		int head = part.indexOf("filename=\""), start = part.indexOf("\r\n\r\n", head) + 4, end = part.indexOf("\r\n--" + boundary, start);
		if (head < 0 || end < start) {
			return null;
		}
		String name = part.substring(head + 10, part.indexOf('"', head + 10));
		JsonObject row = new JsonObject();
		Backend.store.add("uploads", row);
		name = s(row, "id") + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
		row.addProperty("name", name);
		files.put(name, Arrays.copyOfRange(body, start, end));
		return "http://source.carservice.example" + FILES + name;
	}

	static boolean serve(HttpExchange ex, String path, byte[] body) throws IOException {
		String cookie = String.valueOf(ex.getRequestHeaders().getFirst("Cookie"));
		byte[] out;
		String type = "application/json; charset=utf-8";
		if (Social.serve(ex, path, body)) {
			return true;
		} else if (path.equals("/token")) {
			JsonObject s = Backend.store.first("sessions", "session", cookie.replaceAll(".*PHP=([0-9a-f]*).*", "$1"));
			JsonObject o = fail(s == null ? "403" : "200", s == null ? "请先登录" : "ok");
			if (s != null) {
				JsonObject data = new JsonObject();
				data.addProperty("token", s(s, "token"));
				data.addProperty("login", s(s, "uid"));
				o.add("data", data);
			}
			out = o.toString().getBytes(StandardCharsets.UTF_8);
		} else if (path.endsWith("/uploadAction")) {
			String url = upload(ex, body);
			JsonObject o = new JsonObject();
			if (url == null) {
				o.addProperty("code", "-1");
				o.addProperty("msg", "没有文件");
			} else {
				o.addProperty("code", "1");
				o.add("url", Api.gson.toJsonTree(List.of(url)));
			}
			out = o.toString().getBytes(StandardCharsets.UTF_8);
		} else if (path.endsWith("/functionbyphone")) {
			// A page's picture (WebActivity, WebActivity2): the body is the image, type and uid are in the query.
			JsonObject row = Backend.store.add("uploads", Api.gson.toJsonTree(Backend.query(ex.getRequestURI().getRawQuery())).getAsJsonObject());
			String name = s(row, "id") + ".png";
			row.addProperty("name", name);
			files.put(name, body);
			JsonObject o = new JsonObject();
			o.addProperty("status", body.length > 0 ? 1 : 0);
			o.addProperty("msg", body.length > 0 ? "上传成功" : "没有图片");
			o.addProperty("url", "http://source.carservice.example" + FILES + name);
			out = o.toString().getBytes(StandardCharsets.UTF_8);
		} else if (path.startsWith(FILES) && files.containsKey(path.substring(FILES.length()))) {
			out = files.get(path.substring(FILES.length()));
			type = "application/octet-stream";
		} else {
			return false;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
		return true;
	}
}
