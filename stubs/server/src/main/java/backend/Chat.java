// Part of the backend stand-in: the chat API, messages and uploads (JOBS.md D2, D3, E1, E2, E7).
package backend;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.function.Function;

public class Chat {

	static void register(Map<String, Function<Map<String, String>, JsonObject>> f) {
	}
}
