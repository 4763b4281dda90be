/*
 * Turns the XML login reply into a list of user maps on a ReponseData. After the XML is converted
 * and root.head and root.body are parsed again, head.code and head.message are both stored on the
 * data before the code is checked. For code 1, head.rownum picks the shape: 1 means body is itself
 * the user record, anything else means body.item is an array of records. Errors are only printed,
 * with no toast, and setList runs at the end.
 */
package com.jaldalia.cw.modle;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class XMLReaderLogin {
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
          // message is stored whatever the code is; a missing message ends parsing here with the
          // code already set.
          data.setMsg(headObj.getString("message"));
          if(code==1){
        	  int rownum = headObj.getInt("rownum");
        	  // For rownum 0 the empty list is set here, but the code below still runs and takes
        	  // the array branch; the setList at the end sets the list again.
        	  if(rownum==0){
        		 data.setList(list);
        	  }
        	  JSONObject bodyObj = new JSONObject(body);
        	  if(rownum==1){
        		  list = addToMaps(bodyObj, list, context);
        	  }else{
        		  JSONArray jsonArray = bodyObj.getJSONArray("item");
          		for (int i = 0; i < jsonArray.length(); i++) {
            		JSONObject jsonObj2 = jsonArray.getJSONObject(i);
            		list = addToMaps(jsonObj2, list, context);
            	}        		  
        	  }                      
          }             
        } catch (JSONException e){
        	e.printStackTrace();
        }
		data.setList(list);
	}
	/**
	 * Copies the user fields in order; a missing key or an unreadable hphms stops the copy
	 * partway, and the map is still appended without the later keys.
	 */
	private static List<Map<String, String>> addToMaps(JSONObject jsonObj, List<Map<String, String>> maps, Context context) throws JSONException {
		Map<String, String> map = new MyMap<String, String>();
        try {
        	map.put("headurl", jsonObj.getString("headurl"));
            map.put("phone", jsonObj.getString("phone"));
            map.put("email", jsonObj.getString("email"));
            map.put("passwd", jsonObj.getString("passwd"));
            map.put("name",jsonObj.getString("name"));
            map.put("uid", jsonObj.getString("uid"));
            map.put("sign",jsonObj.getString("sign"));
            map.put("addr", jsonObj.getString("addr"));
            map.put("cwappid", jsonObj.getString("cwappid"));
            map.put("isjxt", jsonObj.getString("isjxt"));
            map.put("password",jsonObj.getString("password"));
            map.put("lottery_status", jsonObj.getString("lottery_status"));
            map.put("cb", jsonObj.getString("cb"));
            // hphms holds an object whose items are either an array or a single object; both forms
            // give one content string.
            String hphms = jsonObj.getString("hphms");
            JSONObject hphmsObj=new JSONObject(hphms);
            try{
            	JSONArray hphmsArray = hphmsObj.getJSONArray("items");
            	int len = hphmsArray.length();
            	String strhphms = "";
            	// Array contents are joined with commas: A and B give "A,B".
            	for (int i = 0; i <len; i++) {
            		JSONObject itemObj = hphmsArray.getJSONObject(i);
            		if(i==0){
            			strhphms+=itemObj.getString("content");
            		}else{
            			strhphms+=","+itemObj.getString("content");
            		}
            	}
            	map.put("hphms", strhphms);
            }catch(Exception e){
            	// The single-object form stores its content alone; if this also fails, distance_id
            	// is not read either.
            	String strhphms=hphmsObj.getJSONObject("items").getString("content");
            	map.put("hphms", strhphms);
            }                    
            map.put("distance_id", jsonObj.getString("distance_id"));
            
        } catch (Exception e) {

        }
        if (map != null) {
            maps.add(map);
        }
        return maps;
    }
}
