// Part of the backend stand-in: the home page, the car tab and alarms (JOBS.md B1-B7), push (E3).
package backend;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.function.Function;

public class Home {

	static void register(Map<String, Function<Map<String, String>, JsonObject>> f) {
	}
}
