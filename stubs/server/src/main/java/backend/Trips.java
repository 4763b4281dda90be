// Part of the backend stand-in: car check, the position map, income and the driving log (JOBS.md B8-B14), in-app pages (E5).
package backend;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.function.Function;

public class Trips {

	static void register(Map<String, Function<Map<String, String>, JsonObject>> f) {
	}
}
