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

/**
 * Turns the OBD bound-device XML reply into one map per device.
 */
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
        	
        	  // An empty body leaves the list empty while still keeping the code.
        	  if("".equals(body)){
        		 
        	  }else{
        		  JSONObject bodyObj = new JSONObject(body);//for items
        		  try {
					// Several devices arrive as an items array. A single device arrives as a lone
					// object, and the catch handles that case.
					JSONArray  jsonArray= bodyObj.getJSONArray("items");
					if(jsonArray!=null){
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObj2 = jsonArray.getJSONObject(i);
							list = addToMaps(jsonObj2, list, context);
							}
						}
				} catch (Exception e) {
					try {
						// If items is neither an array nor an object, the error is dropped without
						// a toast and the list stays empty.
						JSONObject itemObj = bodyObj.getJSONObject("items");
						list = addToMaps(itemObj, list, context);
					} catch (Exception e2) {
						
					}
				}
        	  }  
          }else {
			// Any code other than 1 shows the server message and adds no devices.
			Toast.makeText(context, headObj.getString("message"), Toast.LENGTH_SHORT).show();
          }
        } catch (JSONException e){
        	Toast.makeText(context, context.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
		data.setList(list);
	}
	/**
	 * The keys are read in order up to set_pull. The first missing key leaves every later field
	 * out of the map, which is still added.
	 */
	private static List<Map<String, String>> addToMaps(JSONObject jsonObj, List<Map<String, String>> maps, Context context) throws JSONException {
		Map<String, String> map = new MyMap<String, String>();
        try {
        	map.put("device_id", jsonObj.getString("device_id"));
		    map.put("hphm", jsonObj.getString("hphm"));
		    map.put("top_speed_status", jsonObj.getString("top_speed_status"));
		    map.put("top_speed", jsonObj.getString("top_speed"));
		    map.put("set_speed", jsonObj.getString("set_speed"));
		    map.put("is_warning", jsonObj.getString("is_warning"));
		    map.put("is_pushroad", jsonObj.getString("is_pushroad"));
		    map.put("set_voltage", jsonObj.getString("set_voltage"));
		    map.put("voltage", jsonObj.getString("voltage"));
		    map.put("set_rotating", jsonObj.getString("set_rotating"));
		    map.put("rotating", jsonObj.getString("rotating"));
		    map.put("set_temperature", jsonObj.getString("set_temperature"));
		    map.put("temperature", jsonObj.getString("temperature"));
		    map.put("set_speedup", jsonObj.getString("set_speedup"));
		    map.put("speedup", jsonObj.getString("speedup"));
		    map.put("set_speeddown", jsonObj.getString("set_speeddown"));
		    map.put("speeddown", jsonObj.getString("speeddown"));
		    map.put("set_longdrive", jsonObj.getString("set_longdrive"));
		    map.put("longdrive", jsonObj.getString("longdrive"));
		    map.put("set_pull", jsonObj.getString("set_pull"));
        } catch (Exception e) {

        }
        if (map != null) {
            maps.add(map);
        }
        return maps;
    }
}
