// Stand-in for the app maker's servers, which can't be had: serves what the app calls over HTTP
// (the API, the update file, the statistics beacon), socket.io and the OBD link; keeps what it is sent
// in memory, seeded from the data files beside it, and answers from that.
package backend;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {

	public static final Properties settings = new Properties();
	public static final Store store = new Store();
	/** Online socket.io clients by user id. */
	public static final Map<String, SocketIOClient> online = new ConcurrentHashMap<String, SocketIOClient>();

	private static HttpServer http, https;
	private static SocketIOServer socketio;

	public static void main(String[] args) throws Exception {
		start(System.getProperties());
		System.out.println("backend stand-in: HTTP on " + settings.getProperty("http.port") + ", socket.io on "
				+ settings.getProperty("socketio.port") + ", the OBD link on " + settings.getProperty("obd.port"));
	}

	/** Starts every service; the settings given override backend.properties. */
	public static synchronized void start(Properties overrides) throws Exception {
		File dir = home();
		settings.clear();
		try (Reader r = new InputStreamReader(new FileInputStream(new File(dir, "backend.properties")), StandardCharsets.UTF_8)) {
			settings.load(r);
		}
		for (String k : overrides.stringPropertyNames()) {
			if (settings.containsKey(k)) {
				settings.setProperty(k, overrides.getProperty(k));
			}
		}
		store.load(new File(dir, "data"));

		http = HttpServer.create(new InetSocketAddress(Integer.parseInt(settings.getProperty("http.port"))), 50);
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/", Backend::handle);
		http.start();
		char[] pw = settings.getProperty("https.password").toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(new File(dir, settings.getProperty("https.keystore")))) {
			ks.load(in, pw);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(ks, pw);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer tls = HttpsServer.create(new InetSocketAddress(Integer.parseInt(settings.getProperty("https.port"))), 50);
		tls.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https = tls;
		https.setExecutor(Executors.newCachedThreadPool());
		https.createContext("/", Backend::handle);
		https.start();

		Configuration config = new Configuration();
		config.setPort(Integer.parseInt(settings.getProperty("socketio.port")));
		config.getSocketConfig().setReuseAddress(true);
		socketio = new SocketIOServer(config);
		socketio.addEventListener("login", String.class, (client, data, ack) -> {
			// id: the session of the user's login (Chat.login)
			String uid = Chat.uidOf(Api.gson.fromJson(data, JsonObject.class).get("id").getAsString());
			if (uid == null) {
				client.sendEvent("private message", "login session uneffect -1688");
				return;
			}
			online.put(uid, client);
			client.set("uid", uid);
			client.sendEvent("islogin", uid);
		});
		socketio.addDisconnectListener(client -> {
			String uid = client.get("uid");
			if (uid != null) {
				online.remove(uid, client);
			}
		});
		socketio.start();
		ObdLink.start(Integer.parseInt(settings.getProperty("obd.port")));
		TcpLink.start(Integer.parseInt(settings.getProperty("tcp.port")));
	}

	public static synchronized void stop() {
		if (http != null) {
			http.stop(0);
			if (https != null) {
				https.stop(0);
			}
			socketio.stop();
			ObdLink.stop();
			TcpLink.stop();
			http = null;
			online.clear();
		}
	}

	/** The folder of backend.properties and data/: stubs/server of the checkout. */
	static File home() {
		File dir = new File(System.getProperty("backend.home", "stubs/server"));
		return dir.isDirectory() ? dir : new File(".");
	}

	static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> params = query(ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		if (Chat.serve(ex, path, body)) {
			return;
		}
		String type = "application/json; charset=utf-8";
		String reply;
		int status = 200;
		if (path.endsWith("/cwapp.xml")) {
			type = "text/xml; charset=utf-8";
			reply = updateFile();
		} else if (path.endsWith("/js.php")) {
			store.add("beacons", Api.gson.toJsonTree(params).getAsJsonObject());
			type = "application/javascript";
			reply = "";
		} else if (path.endsWith("/BugCtor/addBugInfo")) {
			reply = Api.gson.toJson(Settings.bug(params));
		} else if (path.endsWith("/index.php") && params.containsKey("fun")) {
			String file = body.length > 0 ? Chat.upload(ex, body) : null;
			if (file != null) {
				params.put("file", file);
			}
			reply = Api.call(params.get("fun"), params);
			if ("appLoginNew".equals(params.get("fun"))) {
				Chat.login(ex, reply);
			}
		} else if (path.equals("/") && body.length > 0) {
			reply = Chat.call(body, ex.getRequestHeaders().getFirst("Cookie"));
		} else {
			status = 404;
			reply = "{\"code\":\"404\",\"message\":\"not found\"}";
		}
		byte[] out = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** The update file that LoadingActivity reads, from the update.* settings. */
	static String updateFile() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<root>");
		for (String k : new String[] { "versionname", "version", "ismust", "downaddress", "updatetime", "updatecontent" }) {
			sb.append('<').append(k).append('>').append(escape(settings.getProperty("update." + k, ""))).append("</").append(k).append('>');
		}
		return sb.append("</root>\n").toString();
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static Map<String, String> query(String raw) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (raw == null) {
			return m;
		}
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return m;
	}
}
