/*
 * Turns the XML reply listing bound devices into one map per device on a ReponseData. After the
 * root, head and body steps and storing head.code as text, code 1 with a non-empty body reads
 * body.items first as an array, then as a single object. Each device goes through addToMaps, which
 * uses putIfPresent so that only keys the device has are copied. Another code shows head.message
 * in a toast, a JSONException shows the error string resource, and setList runs at the end.
 */
package com.jaldalia.cw.modle;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.jaldalia.jxtmobile.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class XMLReaderMe_OBD_BindDevice {
	public static void jsonToMaps(String result, Context context, ReponseData data){
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		try {		
          JSONObject jsonObj = XML.toJSONObject(result);
          Log.v("jsonObj", jsonObj +"");
            
          String root = jsonObj.getString("root");
          JSONObject rootObj = new JSONObject(root);
            
          String head = rootObj.getString("head");
          String body = rootObj.getString("body");
            
          JSONObject headObj = new JSONObject(head);
          int code = headObj.getInt("code");
         
          data.setCode(code+"");
          if(code==1){
        	
        	  if("".equals(body)){
        		 
        	  }else{
        		  JSONObject bodyObj = new JSONObject(body);//for items
        		  try {
					JSONArray  jsonArray= bodyObj.getJSONArray("items");
					if(jsonArray!=null){
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObj2 = jsonArray.getJSONObject(i);
							list = addToMaps(jsonObj2, list, context);
							}
						}
				} catch (Exception e) {
					// Reached when items is a single object or an array element is not an object;
					// in the latter case this read fails too, and the devices already added stay
					// in the list.
					try {
						JSONObject itemObj = bodyObj.getJSONObject("items");
						list = addToMaps(itemObj, list, context);
					} catch (Exception e2) {
						
					}
				}
        	  }  
          }else {
			// A head without message throws here, and the outer catch shows the error toast
			// instead.
			Toast.makeText(context, headObj.getString("message"), Toast.LENGTH_SHORT).show();
          }
        } catch (JSONException e){
        	Toast.makeText(context, context.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
		// Runs after any toast too; with no readable items the list is empty.
		data.setList(list);
	}
	/**
	 * The keys are read in order up to set_pull. A missing key is left out of the map on its own,
	 * the later fields are still read, and the map is still added.
	 */
	private static List<Map<String, String>> addToMaps(JSONObject jsonObj, List<Map<String, String>> maps, Context context) throws JSONException {
		Map<String, String> map = new MyMap<String, String>();
        try {
        	putIfPresent(map, jsonObj, "device_id");
		    putIfPresent(map, jsonObj, "hphm");
		    putIfPresent(map, jsonObj, "top_speed_status");
		    putIfPresent(map, jsonObj, "top_speed");
		    putIfPresent(map, jsonObj, "set_speed");
		    putIfPresent(map, jsonObj, "is_warning");
		    putIfPresent(map, jsonObj, "is_pushroad");
		    putIfPresent(map, jsonObj, "set_voltage");
		    putIfPresent(map, jsonObj, "voltage");
		    putIfPresent(map, jsonObj, "set_rotating");
		    putIfPresent(map, jsonObj, "rotating");
		    putIfPresent(map, jsonObj, "set_temperature");
		    putIfPresent(map, jsonObj, "temperature");
		    putIfPresent(map, jsonObj, "set_speedup");
		    putIfPresent(map, jsonObj, "speedup");
		    putIfPresent(map, jsonObj, "set_speeddown");
		    putIfPresent(map, jsonObj, "speeddown");
		    putIfPresent(map, jsonObj, "set_longdrive");
		    putIfPresent(map, jsonObj, "longdrive");
		    putIfPresent(map, jsonObj, "set_pull");
        } catch (Exception e) {

        }
        if (map != null) {
            maps.add(map);
        }
        return maps;
    }

	/**
	 * Copies a key only when the object has it; optString turns a non-string value, such as a
	 * number, into its text.
	 */
	private static void putIfPresent(Map<String, String> map, JSONObject obj, String key) {
		if (obj.has(key)) {
			map.put(key, obj.optString(key));
		}
	}
}
