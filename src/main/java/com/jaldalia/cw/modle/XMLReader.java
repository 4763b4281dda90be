/*
 * Converts a server XML reply to JSON with the org.json XML helper and writes the outcome into a
 * ReponseData. XmlToResult keeps only a status string taken from root/head. jsonToMaps reads code,
 * message, rownum and data from the top level and flattens each item into a string map. Items
 * arrive either as one object or as an array, chosen by rownum, and addToMaps with
 * analyzeJsonToArray turns one item's keys into map entries.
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

/**
 * XML解析器
 */
public class XMLReader {

    /**
     * The code stays an empty string when root, head or code cannot be read, or when the text is
     * not valid XML.
     */
    public void XmlToResult(String result, Context context,
            ReponseData reData) {
        String code = "";
        try {
            JSONObject jsonObj = XML.toJSONObject(result);

            // Each level is read as text and rebuilt as a JSONObject before the next key is looked
            // up.
            String root = jsonObj.getString("root");
            JSONObject rootObj = new JSONObject(root);
            String head = rootObj.getString("head");
            jsonObj = new JSONObject(head);
            int state = jsonObj.getInt("code");
            // on failure the server message is reported instead of the code
            if (state == 1) {
                code = state + "";
            } else {
                code = jsonObj.getString("message");
            }
        } catch (JSONException e) {
        }
        reData.setCode(code);
    }

    /**
     * Code and message are stored before the data is examined, so they remain set even if item
     * parsing fails later. The list is set on every path and may be empty, for example with code 1
     * and rownum 0.
     */
    public void jsonToMaps(String result, Context context,
            ReponseData reData) {
        JSONObject jsonObj = null;
        List<Map<String, String>> lists = new ArrayList<Map<String, String>>();
        try {
            jsonObj = XML.toJSONObject(result);
            Log.v("jsonObj", jsonObj + "");
            int code = jsonObj.getInt("code");
            String msg = jsonObj.getString("message");
            String data = jsonObj.getString("data");

            reData.setCode(code + "");
            reData.setMsg(msg);
            if (code == 1) {
                int rownum = jsonObj.getInt("rownum");
                if (rownum == 0) {
                    reData.setList(lists);
                }
                // An empty data value leaves the list empty.
                if (!"".equals(data)) {
                    jsonObj = new JSONObject(data);
                    
                    // rownum 1 means items is a single object. Any other count reads items as an
                    // array; for example, rownum 3 walks every element of that array.
                    if (rownum == 1) {
                        jsonObj = jsonObj.getJSONObject("items");
                        lists = addToMaps(jsonObj, lists, context);
                    } else {
                        JSONArray jsonList = jsonObj.getJSONArray("items");
                        for (int i = 0; i < jsonList.length(); i++) {
                            jsonObj = jsonList.getJSONObject(i);
                            lists = addToMaps(jsonObj, lists, context);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // retry with the last parsed object as an "items" array
            try {
                // jsonObj holds whatever was last assigned. That is the top-level reply if the
                // failure came before data was parsed, otherwise the data object. If the XML
                // conversion itself failed, jsonObj is null and control drops to the toast.
                JSONArray jsonList = jsonObj.getJSONArray("items");
                for (int i = 0; i < jsonList.length(); i++) {
                    jsonObj = jsonList.getJSONObject(i);
                    lists = addToMaps(jsonObj, lists, context);
                }
            } catch (Exception ex) {
                // Shows the app's generic error text. Maps added before the failure stay in lists
                // and are still stored below.
                Toast.makeText(context,
                        context.getResources().getString(R.string.error),
                        Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
            }
        }
        reData.setList(lists);
    }

    /**
     * Builds one map from the item's top-level keys as found by analyzeJsonToArray, and a key
     * whose lookup throws is left out. For id, the value is element 1 of an id array: an item
     * {"id":["a","b"]} gives id=b.
     */
    private List<Map<String, String>> addToMaps(JSONObject json,
            List<Map<String, String>> lists, Context context)
            throws JSONException {
        MyMap<String, String> map = new MyMap<String, String>();
        String[] Keys = analyzeJsonToArray(json, "key");
        for (String key : Keys) {
            try {
                if (key.equals("id")) {
                    map.put(key, json.getJSONArray("id").get(1).toString());
                } else {
                    map.put(key, json.getString(key));
                }
            } catch (Exception e) {
            }
        }
        if (map != null)
            lists.add(map);
        return lists;
    }

    /**
     * Finds keys from the text of the JSON. It strips braces and quotes, splits on commas, then
     * takes the part before the first colon for key, or the second colon-separated part for value.
     * For example, {"a":"1","b":"2"} becomes a:1,b:2, which gives keys a and b or values 1 and 2.
     * Any other type returns null.
     */
    private String[] analyzeJsonToArray(JSONObject json, String type) {
        String[] tempArr = json.toString().replace("}", "").replace("{", "")
                .replace("\"", "").split(",");
        String[] tempArr2 = null;
        if (type.equals("key")) {
            tempArr2 = new String[tempArr.length];
            for (int i = 0; i < tempArr.length; i++) {
                tempArr2[i] = tempArr[i].split(":")[0];
            }
        } else if (type.equals("value")) {
            tempArr2 = new String[tempArr.length];
            for (int i = 0; i < tempArr.length; i++) {
                tempArr2[i] = tempArr[i].split(":")[1];
            }
        } else {
            return tempArr2;
        }
        return tempArr2;

    }
}
