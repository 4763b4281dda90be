/*
 * Reads an expiry-date reply into a ReponseData. The head code is stored, and when that code is 1
 * each item in the body becomes a map holding one date entry. The head's rownum decides whether
 * items is read as a single object or as an array.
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
 * 有效期解析
 */
public class XMLReaderCKTX_CheckDate {

    /**
     * The message is not stored; reData gets only the code and the list. The list is empty for a
     * code other than 1, an empty body, rownum 0, or any parse error.
     */
    public static void jsonToMaps(String result,
            Context context, ReponseData reData) {
        JSONObject jsonObjOrigin = null;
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
            // rownum is read before the code is stored. A head without rownum counts as zero rows.
            int itemsize = jsonObj.optInt("rownum");
            reData.setCode(code + "");
            if (code != 1) {
                // A code other than 1 shows a fixed notice rather than the error text.
                Toast.makeText(context, "没有更多", Toast.LENGTH_SHORT).show();
            } else {
                if (!"".equals(body)) {
                    jsonObjOrigin = new JSONObject(body);

                    // rownum 1 reads items as one object. A larger rownum reads it as an array and
                    // walks the array's actual length, whatever the count says.
                    if (itemsize == 1) {
                        JSONObject faultArray = jsonObjOrigin
                                .getJSONObject("items");
                        lists = addToMaps(faultArray, lists, context);
                    } else if (itemsize > 1) {
                        JSONArray faultArray = jsonObjOrigin
                                .getJSONArray("items");
                        for (int i = 0; i < faultArray.length(); i++) {
                            JSONObject everyFaultObj = faultArray
                                    .getJSONObject(i);
                            lists = addToMaps(everyFaultObj, lists, context);
                        }
                    }
                }
            }
        } catch (JSONException e) {
                // The list is still stored after this, holding any maps added before the failure.
                Toast.makeText(context, context.getResources().getString(R.string.error), Toast.LENGTH_SHORT)
                .show();
                e.printStackTrace();
        }
        reData.setList(lists);
    }

    /**
     * Each item adds a map whose only key, date, is copied from the item's content field. If
     * content is missing, the map is still added, empty.
     */
    private static List<Map<String, String>> addToMaps(JSONObject json,
            List<Map<String, String>> lists, Context context) throws JSONException {
        MyMap<String, String> map = new MyMap<String, String>();
            try {
                    map.put("date", json.getString("content"));
            } catch (Exception e) {
            }
        
        if (map != null) lists.add(map);
        return lists;
    }
}
