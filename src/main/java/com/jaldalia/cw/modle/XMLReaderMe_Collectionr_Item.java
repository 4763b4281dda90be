/*
 * Turns the XML reply for a collection list into item maps on a ReponseData. After the root, head
 * and body steps, head.code is stored as text, and for code 1 with a non-empty body head.rownum
 * decides how body.items is read: 1 as one object, more than 1 as an array, 0 or less as no items.
 * Another code shows a fixed toast, a JSONException shows the error string resource, and setList
 * runs at the end.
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

public class XMLReaderMe_Collectionr_Item {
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
          // rownum is read before the code is checked. A head without rownum counts as zero rows.
          int rownum = headObj.optInt("rownum");
          data.setCode(code+"");
          if(code==1){
        	  if("".equals(body)){
        		  
    		  }else{
        		  JSONObject bodyObj = new JSONObject(body);
    
        	  if(rownum==1){
        		  // rownum must match the shape of items: an array here with rownum 1, or a single
        		  // object with rownum above 1, throws, and the outer catch shows the error toast.
        		  JSONObject bodyObj1 = bodyObj.getJSONObject("items");
        		    list = addToMaps(bodyObj1, list, context);
        	  }else if(rownum>1){
        		  JSONArray jsonArray = bodyObj.getJSONArray("items");
        		  for (int i = 0; i < jsonArray.length(); i++) {
            		JSONObject jsonObj2 = jsonArray.getJSONObject(i);
            		    list = addToMaps(jsonObj2, list, context);
            		}            		
        	  }  
        	  }
          }else{
        	  // This toast text is fixed and does not use head.message.
        	  Toast.makeText(context, "没有更多", Toast.LENGTH_SHORT).show();
          }
        } catch (JSONException e){
        	Toast.makeText(context, context.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
        	e.printStackTrace();
        }
		data.setList(list);
	}
	/**
	 * Copies five item fields; the first missing one stops the copy, and the map with the fields
	 * read so far is still appended.
	 */
	private static List<Map<String, String>> addToMaps(JSONObject jsonObj, List<Map<String, String>> maps, Context context) throws JSONException {
		Map<String, String> map = new MyMap<String, String>();
        try {
        	map.put("gname", jsonObj.getString("gname"));
            map.put("gid", jsonObj.getString("gid"));
            map.put("price", jsonObj.getString("price"));
            map.put("status", jsonObj.getString("status"));
            map.put("img_url", jsonObj.getString("img_url"));            
        } catch (Exception e) {

        }
        if (map != null) {
            maps.add(map);
        }
        return maps;
    }
}
