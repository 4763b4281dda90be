/*
 * Reads the reply to a VIP plate addition. The code and message from root/head are copied into a
 * ReponseData, and the list is always set to a new empty list.
 */
package com.jaldalia.cw.modle;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * VIP车牌添加
 */
public class XMLReaderAddCarNo {

    public static void jsonToMaps(String result, Context context,
            ReponseData reData) {
        List<Map<String, String>> lists = new ArrayList<Map<String, String>>();
        try {
            JSONObject jsonObj = XML.toJSONObject(result);
            Log.v("jsonObj", jsonObj + "");

            String root = jsonObj.getString("root");
            JSONObject rootObj = new JSONObject(root);
            String head = rootObj.getString("head");
            // The body is fetched only so that a reply without one fails and ends up reported as
            // code -1.
            rootObj.getString("body");
            jsonObj = new JSONObject(head);
            int code = jsonObj.getInt("code");
            String msg = jsonObj.getString("message");
            
            reData.setCode(code + "");
            reData.setMsg(msg);
        } catch (JSONException e) {
            // Any missing key or unreadable XML yields code -1 with a fixed failure message.
            // Because code and message are stored together, neither is set before this point.
            reData.setCode("-1");
            reData.setMsg("失败");
        }
        reData.setList(lists);
    }
}
