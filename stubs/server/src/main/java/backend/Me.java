// Part of the backend stand-in: the me tab, messages, favourites, profile and OBD devices (JOBS.md C1-C6).
package backend;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.function.Function;

public class Me {

	static void register(Map<String, Function<Map<String, String>, JsonObject>> f) {
	}
}
