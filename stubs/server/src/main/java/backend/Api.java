// Part of the backend stand-in: the functions of index.php?fun=NAME, each answering from the store.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class Api {

	static final Gson gson = new Gson();
	static final Map<String, Function<Map<String, String>, JsonObject>> functions = new HashMap<String, Function<Map<String, String>, JsonObject>>();

	static {
		Account.register(functions);
		Home.register(functions);
		Trips.register(functions);
		Me.register(functions);
		Settings.register(functions);
		Chat.register(functions);
		Social.register(functions);
	}

	static String call(String fun, Map<String, String> params) {
		Function<Map<String, String>, JsonObject> f = functions.get(fun);
		JsonObject r = f == null ? Account.reply("0", "unknown function " + fun) : f.apply(params);
		// A reply holding "xml" is sent as that text: the app reads some replies as XML.
		return r.has("xml") ? r.get("xml").getAsString() : gson.toJson(r);
	}
}
