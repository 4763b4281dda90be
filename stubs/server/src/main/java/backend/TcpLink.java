// Part of the backend stand-in: the TCP chat link of TcpService. Frames both ways: 2-byte little-endian length
// (with the 8-byte header), 2-byte cmd, 0x37, vcode, 2-byte id, UTF-8 body. 0x0300 gives the device's session
// (MD5 of the IMEI it bound with setJpushUser) and is accepted with 0x0302; 0x0100 heartbeats are echoed;
// 0x1000 "id#kind" tells of a message, and the app's 0x1000 receipt is kept in tcpreceipts.
package backend;

import com.google.gson.JsonObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TcpLink {

	/** Open links by user id. */
	static final Map<String, Socket> links = new ConcurrentHashMap<String, Socket>();
	private static ServerSocket server;

	static void start(int port) throws IOException {
		server = new ServerSocket(port);
		Thread t = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket s = server.accept();
					new Thread(() -> serve(s)).start();
				} catch (IOException e) {
					// closed
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	static void stop() {
		try {
			server.close();
			for (Socket s : links.values()) {
				s.close();
			}
		} catch (IOException e) {
			// closing anyway
		}
		links.clear();
	}

	static void serve(Socket s) {
		String uid = null;
		try (DataInputStream in = new DataInputStream(s.getInputStream())) {
			while (true) {
				byte[] h = new byte[8];
				in.readFully(h);
				byte[] b = new byte[(h[0] & 0xff | (h[1] & 0xff) << 8) - 8];
				in.readFully(b);
				int cmd = h[2] & 0xff | (h[3] & 0xff) << 8;
				String body = new String(b, StandardCharsets.UTF_8);
				if (cmd == 0x0300) {
					for (JsonObject r : Backend.store.table("pushusers")) {
						if (md5(Chat.s(r, "ime")).equals(body)) {
							uid = Chat.s(r, "userid");
							links.put(uid, s);
							write(s, 0x0302, "ok");
						}
					}
				} else if (cmd == 0x0100) {
					write(s, 0x0100, null);
				} else if (cmd == 0x1000 && uid != null) {
					JsonObject row = new JsonObject();
					row.addProperty("uid", uid);
					row.addProperty("messageid", body);
					Backend.store.add("tcpreceipts", row);
				}
			}
		} catch (IOException e) {
			if (uid != null) {
				links.remove(uid, s);
			}
		}
	}

	/** Sends a frame to the user's link, if it has one. */
	static void send(String uid, int cmd, String text) {
		Socket s = links.get(uid);
		if (s != null) {
			try {
				write(s, cmd, text);
			} catch (IOException e) {
				links.remove(uid, s);
			}
		}
	}

	static void write(Socket s, int cmd, String text) throws IOException {
		byte[] b = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
		int n = b.length + 8;
		synchronized (s) {
			OutputStream os = s.getOutputStream();
			os.write(new byte[] { (byte) n, (byte) (n >> 8), (byte) cmd, (byte) (cmd >> 8), 0x37, 0, 0, 0 });
			os.write(b);
			os.flush();
		}
	}

	static String md5(String s) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
		} catch (Exception e) {
			return "";
		}
	}
}
