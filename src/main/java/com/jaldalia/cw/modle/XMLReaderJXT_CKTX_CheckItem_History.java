/*
 * Turns the XML reply for a check item's history into a list of string maps on a ReponseData, with
 * the same root, head and body steps as the check item reader. For code 1 and a non-empty body the
 * list is built in a fixed order: a carnumber entry, a time entry, a fault entry, a maintian
 * entry, then the merchant maps, padded so there are at least two. Each of the first four is added
 * with an empty value when its source cannot be read, so each keeps its place. Other codes show
 * head.message in a toast, and a JSONException shows the error string resource before setList
 * runs.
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

public class XMLReaderJXT_CKTX_CheckItem_History {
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
        		  JSONObject bodyObj = new JSONObject(body);
        		  JSONObject merchantsObj = bodyObj.optJSONObject("merchants");
        		  Object merchantItems = merchantsObj == null ? null : merchantsObj.opt("items");
        		  JSONArray jsonArray = merchantItems instanceof JSONArray ? (JSONArray) merchantItems : new JSONArray();
        		  if (merchantItems instanceof JSONObject) {
        			  jsonArray.put(merchantItems);
        		  }
        		  try {//postion hphm
        			  // hphm is read straight off the body; when it is missing, the entry is kept
        			  // with an empty carnumber.
        			  String carnumber = bodyObj.getString("hphm");
        			  Map<String, String> cartmap = new MyMap<String, String>();
           			  cartmap.put("carnumber", carnumber);
           			  list.add(cartmap);
				} catch (Exception e) {
					e.printStackTrace();
					Map<String, String> cartmap = new MyMap<String, String>();
	    			cartmap.put("carnumber", "");
	    			list.add(cartmap);
				}
        		  try {//for fault
				   // fault.items is one object holding the time and a code block whose items carry
				   // the fault infos.
				   JSONObject bodyObj1 = bodyObj.getJSONObject("fault").getJSONObject("items");
        		  if(bodyObj1!=null){
        			
        			  try {
        				// time is added before the codes are read, so it stays in the list even if
        				// the code block fails below.
        				String time = bodyObj1.getString("time");
        				Map<String, String> timemap = new MyMap<String, String>();
               			timemap.put("time", time);
               			list.add(timemap);	
					} catch (Exception e) {
						e.printStackTrace();
						Map<String, String> timemap = new MyMap<String, String>();
	       				timemap.put("time",  "");
	       				list.add(timemap);
					}
        			  // Infos are numbered from 1 and, when any exist, followed by ";" and the
        			  // count: A and B give "1、A\n2、B\n;2".
        			  JSONArray faultArray = bodyObj1.getJSONObject("code").getJSONArray("items");
        			  String faultArrays = "";
        			  for (int i = 0; i < faultArray.length(); i++) {
        				  if(i==0){
        					  faultArrays +="1、"+ faultArray.getJSONObject(i).getString("info")+"\n";
        				  }else{
        					  faultArrays +=(i+1)+"、"+faultArray.getJSONObject(i).getString("info")+"\n";
        				  }
        			  }
        			  if(!"".endsWith(faultArrays)){
        				  faultArrays += ";"+faultArray.length();
        			  }
        			  Map<String, String> faultmap = new MyMap<String, String>();
        			  faultmap.put("fault", faultArrays);
        			  list.add(faultmap);
        		  }
				} catch (Exception e) {
					// Reached when the first attempt fails anywhere; a single-object code.items
					// gives its one info unnumbered and with no count, and a time entry added by
					// the first attempt stays in the list.
					try {
					 JSONObject bodyObj1 = bodyObj.getJSONObject("fault").getJSONObject("items");
	        		  if(bodyObj1!=null){
	        			 JSONObject faultArray = bodyObj1.getJSONObject("code").getJSONObject("items");
            			 Map<String, String> faultmap = new MyMap<String, String>();
        			     faultmap.put("fault", faultArray.getString("info"));
        			     list.add(faultmap);
	        		  }
					} catch (Exception e2) {
						e.printStackTrace();
						// A time entry is added with an empty value unless one was already added,
						// and a fault entry is added with an empty value. This way the
						// fault slots exist even when the fault block cannot be read.
						if (!list.get(list.size() - 1).containsKey("time")) {
							Map<String, String> timemap = new MyMap<String, String>();
		       				timemap.put("time",  "");
		       				list.add(timemap);
						}
	       				Map<String, String> faultmap = new MyMap<String, String>();
        			    faultmap.put("fault", "");
        			    list.add(faultmap);
        			    e.printStackTrace();
					}
        			 
				}
        		 
        		  try {// for maintian
        			    // The numbered array is read from maintian.items, where the single-object
        			    // form also sits. Either way one maintian entry is added.
        			    JSONArray maintian = bodyObj.getJSONObject("maintian").getJSONArray("items");
	           			String maintianArrays = "";
	           			for (int i = 0; i < maintian.length(); i++) {
	           				if(i==0){
	           					maintianArrays +="1、"+ maintian.getJSONObject(i).getString("content")+"\n";
	           				}else{
	           					maintianArrays +=(i+1)+"、"+maintian.getJSONObject(i).getString("content")+"\n";
	           				}
	           			}
	           			Map<String, String> maintianmap = new MyMap<String, String>();
	           			maintianmap.put("maintian", maintianArrays);
	           			list.add(maintianmap);
        		 } catch (Exception e) {
        			 // A single-object items gives its raw content; failing both forms, an empty
        			 // maintian entry is added.
        			 e.printStackTrace();
        			 try {
        				 JSONObject maintian = bodyObj.getJSONObject("maintian").getJSONObject("items");
    	        		 Map<String, String> maintianmap = new MyMap<String, String>();
    	        		 maintianmap.put("maintian", maintian.getString("content"));
    	        		 list.add(maintianmap);
        			 } catch (Exception e2) {
        				 e.printStackTrace();
        				 Map<String, String> maintianmap = new MyMap<String, String>();
           			     maintianmap.put("maintian", "");
           			     list.add(maintianmap);
        			 }
        		 }
        		
        		// Merchant maps go after the four fixed entries; addToMaps appends exactly one map
        		// per merchant.
        		for (int i = 0; i < jsonArray.length(); i++) {
            		jsonObj = jsonArray.getJSONObject(i);
            		list = addToMaps(jsonObj, list, context);
            	}
        		// With exactly one merchant, one blank merchant map is appended, so the list ends
        		// with two merchant slots.
        		if(jsonArray.length()==1){
        			Map<String, String> map1 = new MyMap<String, String>();
        			map1.put("supplier_name", "");
		            map1.put("easemob_id", "");
		            map1.put("user_img", "");
		            map1.put("supplier_id", "");
		            map1.put("user_name", "");
        			list.add(map1);
        		}
        		
        		// With no merchants, two blank merchant maps are appended; two or more merchants
        		// are left as they are.
        		if(jsonArray==null||jsonArray.length()==0){
        			Map<String, String> map1 = new MyMap<String, String>();
        			map1.put("supplier_name", "");
		            map1.put("easemob_id", "");
		            map1.put("user_img", "");
		            map1.put("supplier_id", "");
		            map1.put("user_name", "");
		            Map<String, String> map2 = new MyMap<String, String>();
		            map2.put("supplier_name", "");
		            map2.put("easemob_id", "");
		            map2.put("user_img", "");
		            map2.put("supplier_id", "");
		            map2.put("user_name", "");
		            list.add(map2);
		            list.add(map1);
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
		// Runs after any error too; the list may then be empty or hold only the entries added
		// before the failure.
		data.setList(list);
	}
	/**
	 * A merchant missing any of the five fields is added with all five blank.
	 */
	private static List<Map<String, String>> addToMaps(JSONObject jsonObj, List<Map<String, String>> maps, Context context) throws JSONException {
		Map<String, String> map = new MyMap<String, String>();
        try {
        	map.put("supplier_name", jsonObj.getString("supplier_name"));
            map.put("easemob_id", jsonObj.getString("easemob_id"));
            map.put("user_img", jsonObj.getString("user_img"));
            map.put("supplier_id", jsonObj.getString("supplier_id"));
            map.put("user_name", jsonObj.getString("user_name"));
            
        } catch (Exception e) {
        	// Overwrites any fields read before the failure, so no merchant map mixes real and
        	// blank values.
        	map.put("supplier_name", "");
            map.put("easemob_id", "");
            map.put("user_img", "");
            map.put("supplier_id", "");
            map.put("user_name", "");

        }
        if (map != null) {
            maps.add(map);
        }
        return maps;
    }
}
