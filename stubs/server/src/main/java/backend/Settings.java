// Part of the backend stand-in: alarm settings, vehicles, settings, customer service and the other me screens (JOBS.md C7-C12).
package backend;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.function.Function;

public class Settings {

	static void register(Map<String, Function<Map<String, String>, JsonObject>> f) {
	}
}
