/*
 * Parses alarm replies, which nest under root a head (code, message, rownum) and a body holding
 * the record. jsonToMaps fills a ReponseData with the status and a list of string maps, and shows
 * a toast on a server error or an unreadable reply. XmlToResult extracts only a status string.
 * addToMaps with analyzeJsonToArray flattens one record's top-level keys into a map.
 */
package com.jaldalia.cw.modle;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.jaldalia.jxtmobile.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * 告警数据解析
 */
public class XMLReaderAlarm {

    /**
     * The stored list is empty unless rownum is exactly 1. In that case the whole body object
     * becomes the single map; counts of 0 or above 1 add nothing.
     */
    public static void jsonToMaps(String result, Context context,
            ReponseData reData) {
        List<Map<String, String>> lists = new ArrayList<Map<String, String>>();
        try {
            JSONObject jsonObj = XML.toJSONObject(result);
            Log.v("jsonObj", jsonObj + "");

            String root = jsonObj.getString("root");
            JSONObject rootObj = new JSONObject(root);
            String head = rootObj.getString("head");
            String body = rootObj.getString("body");
            jsonObj = new JSONObject(head);
            int code = jsonObj.getInt("code");
            String msg = jsonObj.getString("message");
            
            // Code and message are stored before rownum and body are used, so they survive a later
            // failure.
            reData.setCode(code + "");
            reData.setMsg(msg);
            if (code == 1) {
                int rownum = jsonObj.getInt("rownum");
                if (rownum == 0) {
                    reData.setList(lists);
                }
                // The body is parsed whatever rownum is, so body text that is not a JSON object
                // sends control to the error toast below.
                jsonObj = new JSONObject(body);
                if (rownum == 1) {
                    // The body object itself is flattened, not an items child. For example, a body
                    // {"level":"2"} gives a map holding level=2.
                    lists = addToMaps(jsonObj, lists, context);
                }
            } else {
                // A code other than 1 shows the server's message to the user, and the list stays
                // empty.
                Toast.makeText(context, jsonObj.getString("message"),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // Any JSON failure shows the app's generic error text. The list is still stored,
            // holding whatever was added before the failure.
            Toast.makeText(context,
                    context.getResources().getString(R.string.error),
                    Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        reData.setList(lists);
    }

    /**
     * Reads the same root/head status as jsonToMaps. The result stays an empty string if the reply
     * cannot be read.
     */
    public static void XmlToResult(String result, Context context,
            ReponseData reData) {
        String code = "";
        try {
            JSONObject jsonObj = XML.toJSONObject(result);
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
     * Builds one map per call from the keys analyzeJsonToArray finds. The id key takes the second
     * element of an id array, and any key that cannot be read that way is left out.
     */
    private static List<Map<String, String>> addToMaps(JSONObject json,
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
     * Works on the text of the JSON. The cleaned text of {"a":"x"} is a:x, which yields key a or
     * value x. A type other than key or value returns null.
     */
    private static String[] analyzeJsonToArray(JSONObject json, String type) {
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
