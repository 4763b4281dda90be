// Part of the backend stand-in: what the server keeps, in memory, seeded from the data files.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/** Tables of JSON rows: data/NAME.json seeds table NAME with the rows of its array. */
public class Store {

	private final Map<String, List<JsonObject>> tables = new ConcurrentHashMap<String, List<JsonObject>>();
	private int lastId = 1000;

	public synchronized void load(File dir) throws IOException {
		tables.clear();
		File[] files = dir.listFiles((d, n) -> n.endsWith(".json"));
		if (files == null) {
			return;
		}
		for (File f : files) {
			List<JsonObject> rows = table(f.getName().replace(".json", ""));
			for (JsonElement e : JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonArray()) {
				rows.add(e.getAsJsonObject());
			}
		}
	}

	public synchronized List<JsonObject> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<JsonObject>());
	}

	/** Adds a row, giving it an "id" when it has none. */
	public synchronized JsonObject add(String table, JsonObject row) {
		if (!row.has("id")) {
			row.addProperty("id", String.valueOf(++lastId));
		}
		table(table).add(row);
		return row;
	}

	public synchronized List<JsonObject> find(String table, Predicate<JsonObject> which) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject row : table(table)) {
			if (which.test(row)) {
				found.add(row);
			}
		}
		return found;
	}

	public synchronized JsonObject first(String table, String key, String value) {
		for (JsonObject row : table(table)) {
			if (row.has(key) && row.get(key).getAsString().equals(value)) {
				return row;
			}
		}
		return null;
	}

	public synchronized int remove(String table, Predicate<JsonObject> which) {
		List<JsonObject> rows = table(table);
		int before = rows.size();
		rows.removeIf(which);
		return before - rows.size();
	}

	public static JsonArray array(List<JsonObject> rows) {
		JsonArray a = new JsonArray();
		for (JsonObject r : rows) {
			a.add(r.deepCopy());
		}
		return a;
	}
}
