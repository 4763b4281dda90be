// Part of the backend stand-in: the OBD link of TcpService2OBD. Frames are an 8-byte little-endian header (length with the
// header, command, 0x37, 0, sequence id) and a UTF-8 body. 0x100 heartbeats are echoed; the session 0x300 (the phone's IMEI)
// is accepted with 0x302, and the positions of the devices of the user bound to that IMEI (pushusers) are then sent, one
// step of the positions table every obd.period ms, as 0x1000 {"project":"OBD","data":[{"N":plate,"LAT":..,"LNG":..}]}.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ObdLink {

	private static ServerSocket server;
	private static final Set<Socket> links = ConcurrentHashMap.newKeySet();

	static void start(int port) throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(port));
		ServerSocket s = server;
		daemon(() -> {
			while (!s.isClosed()) {
				try {
					Socket link = s.accept();
					links.add(link);
					daemon(() -> serve(link));
				} catch (IOException e) {
					// closed
				}
			}
		});
	}

	static void stop() {
		try {
			server.close();
		} catch (IOException e) {
			// already closed
		}
		for (Socket s : links) {
			close(s);
		}
		links.clear();
	}

	static void daemon(Runnable r) {
		Thread t = new Thread(r, "obd-link");
		t.setDaemon(true);
		t.start();
	}

	static void close(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
			// already closed
		}
	}

	static void serve(Socket link) {
		boolean feeding = false;
		int seq = 0;
		try {
			DataInputStream in = new DataInputStream(link.getInputStream());
			byte[] head = new byte[8];
			while (true) {
				in.readFully(head);
				int length = (head[0] & 0xff) | (head[1] & 0xff) << 8, cmd = (head[2] & 0xff) | (head[3] & 0xff) << 8;
				byte[] body = new byte[Math.max(0, length - 8)];
				in.readFully(body);
				if (cmd == 0x100) {
					send(link, 0x100, "", seq++);
				} else if (cmd == 0x300) {
					send(link, 0x302, "", seq++);
					if (!feeding) {
						feeding = true;
						String ime = new String(body, StandardCharsets.UTF_8);
						daemon(() -> feed(link, ime));
					}
				}
			}
		} catch (IOException e) {
			close(link);
			links.remove(link);
		}
	}

	/** Sends the positions of the devices of the user whose push binding has this IMEI, in time order. */
	static void feed(Socket link, String ime) {
		JsonObject bind = Backend.store.first("pushusers", "ime", ime);
		JsonObject user = bind == null ? null : Backend.store.first("users", "uid", bind.get("userid").getAsString());
		if (user == null) {
			return;
		}
		List<JsonObject> pos = Trips.rows("positions", user.getAsJsonObject("cb").get("device_id").getAsString(), "time");
		long period = Long.parseLong(Backend.settings.getProperty("obd.period", "1000"));
		try {
			for (int i = 0; i < pos.size(); i++) {
				Thread.sleep(period);
				JsonObject p = new JsonObject(), msg = new JsonObject();
				p.add("N", user.get("hphms"));
				p.add("LAT", pos.get(i).get("lat"));
				p.add("LNG", pos.get(i).get("lng"));
				JsonArray data = new JsonArray();
				data.add(p);
				msg.addProperty("project", "OBD");
				msg.add("data", data);
				send(link, 0x1000, msg.toString(), 1000 + i);
			}
		} catch (IOException | InterruptedException e) {
			close(link);
		}
	}

	static void send(Socket link, int cmd, String body, int seq) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8), f = new byte[8 + b.length];
		f[0] = (byte) f.length;
		f[1] = (byte) (f.length >> 8);
		f[2] = (byte) cmd;
		f[3] = (byte) (cmd >> 8);
		f[4] = 0x37;
		f[6] = (byte) seq;
		f[7] = (byte) (seq >> 8);
		System.arraycopy(b, 0, f, 8, b.length);
		synchronized (link) {
			OutputStream out = link.getOutputStream();
			out.write(f);
			out.flush();
		}
	}
}
