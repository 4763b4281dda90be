/*
 * Turns the XML reply for a check item into a list of string maps stored on a ReponseData. The XML
 * is converted to JSON, root.head and root.body are parsed again as objects, and head.code is
 * copied to the data as text. Code 1 with a non-empty body fills the list in a fixed order: one
 * fault entry, one maintian entry, one map per merchant, then one mal_contents entry. Any other
 * code shows head.message in a toast, a JSONException shows the error string resource, and setList
 * then receives whatever was built.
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

public class XMLReaderJXT_CKTX_CheckItem {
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
          // The code is stored as text before it is checked, so the data carries it even when the
          // list stays empty.
          int code = headObj.getInt("code");
          data.setCode(code+"");
          if(code==1){
        	  if("".equals(body)){
        		  
        	  }else{
        		  JSONObject bodyObj = new JSONObject(body);
        		  // A missing merchants list counts as none and a single merchant as a list of one. The
        		  // mal list is read with no guard: if it is missing or a single object, the outer catch
        		  // runs while the list is still empty.
        		  JSONObject merchantsObj = bodyObj.optJSONObject("merchants");
        		  Object merchantItems = merchantsObj == null ? null : merchantsObj.opt("items");
        		  JSONArray jsonArray = merchantItems instanceof JSONArray ? (JSONArray) merchantItems : new JSONArray();
        		  if (merchantItems instanceof JSONObject) {
        			  jsonArray.put(merchantItems);
        		  }
        		  JSONArray malArray = bodyObj.getJSONObject("list").getJSONObject("list").getJSONArray("items");
        		  try {
        			   JSONArray faultArray = bodyObj.getJSONObject("fault_list").getJSONArray("items");
        			   if(faultArray!=null){
            			   String faultArrays = "";
            			  for (int i = 0; i < faultArray.length(); i++) {
            				  // Each info is numbered from 1 with the 、 mark and ends in a
            				  // newline; the i==0 branch gives the same prefix as the i+1 form.
            				  if(i==0){
            					  faultArrays +="1、"+ faultArray.getJSONObject(i).getString("info")+"\n";
            				  }else{
            					  faultArrays +=(i+1)+"、"+faultArray.getJSONObject(i).getString("info")+"\n";
            				  }
            			  }
            			  Map<String, String> faultmap = new MyMap<String, String>();
            			  // The ";" and the count are appended only when the string is non-empty,
            			  // because "".endsWith(s) holds only for an empty s; infos A and B give
            			  // "1、A\n2、B\n;2".
            			  if(!"".endsWith(faultArrays)){
            				  faultArrays += ";"+faultArray.length();
            			  }
            			  faultmap.put("fault", faultArrays);
            			  list.add(faultmap);
        			   }
				} catch (Exception e) {
					 // Reached when fault_list.items is a single object or an item lacks info: the
					 // single object's info is stored unnumbered and without a count.
					 try {
						 JSONObject faultArray = bodyObj.getJSONObject("fault_list").getJSONObject("items");
	        			 Map<String, String> faultmap = new MyMap<String, String>();
	        			 faultmap.put("fault", faultArray.getString("info"));
	        			 list.add(faultmap);
					 } catch (Exception e2) {
						 e.printStackTrace();
						 // When neither form can be read, an empty fault entry is still added, so
						 // the fault entry keeps first place.
						 Map<String, String> faultmap = new MyMap<String, String>();
	        			 faultmap.put("fault", "");
	        			 list.add(faultmap);
	        			 e.printStackTrace();
					}
				}
        		try {//for maintian
        			// As with fault_list, the numbered array is read from maintian.items, where the
        			// single-object form also sits.
        			JSONArray maintian = bodyObj.getJSONObject("maintian").getJSONArray("items");
        			String maintianArrays = "";
        			// Contents are numbered like the faults but with no trailing count: X and Y
        			// give "1、X\n2、Y\n".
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
					e.printStackTrace();
					// A single-object items gives its raw content; failing both forms, an empty
					// maintian entry is added so it keeps second place.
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
        		// Merchant maps come after the fault and maintian entries; addToMaps appends to
        		// this same list and returns it.
        		for (int i = 0; i < jsonArray.length(); i++) {
            		jsonObj = jsonArray.getJSONObject(i);
            		list = addToMaps(jsonObj, list, context);
            	}
        		//for mal_content
        		String mal_contents="";
        		// mal_content values are joined with commas and no numbers: a and b give "a,b",
        		// and an empty array gives an empty string.
        		for(int i =0;i<malArray.length();i++){
        			if(i==0){
        				mal_contents += malArray.getJSONObject(i).getString("mal_content");
        			}else{
        				mal_contents += ","+malArray.getJSONObject(i).getString("mal_content");
        			}
        		}
        		Map<String, String> map2 = new MyMap<String, String>();
        		map2.put("mal_contents", mal_contents);
        		list.add(map2);
        		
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
		// Runs after either toast too, so the data gets an empty or partly built list.
		data.setList(list);
	}
	/**
	 * Copies five merchant fields; the first missing one stops the copy, and the map with the
	 * fields read so far is still appended.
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

        }
        if (map != null) {
            maps.add(map);
        }
        return maps;
    }
}
