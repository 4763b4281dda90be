/*
 * Parses the car-supplies page reply into a map supplied by the caller, rather than into a
 * ReponseData. When the code is 1 and rownum is nonzero, the body provides the GOOD_DRIVER value,
 * an ads list and a goods list. Each list is built by turning every entry of its items into a
 * string map. Server errors show the server's message and unreadable replies show the generic
 * error toast; in either case any keys already put into the map remain.
 */
package com.jaldalia.cw.modle;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.jaldalia.cw.bean.CYSCInfo;
import com.jaldalia.jxtmobile.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * 汽车用品解析器
 */
public class XMLReaderCYSC {
    
    /**
     * The caller's map is filled in place, and nothing is added when rownum is 0 or the code is
     * not 1. The ads and goodList values must themselves be JSON object text, or the whole call
     * ends at the error toast.
     */
    public static void jsonToMaps(String result, Context context, Map<String, Object> map) {
        try {
            JSONObject jsonObj = XML.toJSONObject(result);
            Log.v("jsonObj", jsonObj+"");

            String root = jsonObj.getString("root");
            JSONObject rootObj = new JSONObject(root);
            String head = rootObj.getString("head");
            String body = rootObj.getString("body");
            jsonObj = new JSONObject(head);
            int code = jsonObj.getInt("code");
            // message is read only so that a head lacking it fails into the error toast.
            jsonObj.getString("message");

            if (code == 1) {
                int rownum = jsonObj.getInt("rownum");
                if (rownum != 0) {
                    jsonObj = new JSONObject(body);
                    // GOOD_DRIVER is put first, so it stays in the map even if parsing ads or
                    // goods fails afterwards.
                    map.put(CYSCInfo.GOOD_DRIVER, jsonObj.getString(CYSCInfo.GOOD_DRIVER));
                    String ad = jsonObj.getString("ads");
                    JSONObject ads = new JSONObject(ad);
                    String good = jsonObj.getString("goodList");
                    JSONObject goods = new JSONObject(good);
                    List<Map<String, String>> adsLists = new ArrayList<Map<String, String>>();
                    List<Map<String, String>> goodsLists = new ArrayList<Map<String, String>>();
                    // "items" is an array for several entries and a single object otherwise
                    try {
                        JSONArray adsArray = ads.getJSONArray("items");
                        
                        for (int i = 0; i < adsArray.length(); i++) {
                            jsonObj = adsArray.getJSONObject(i);
                            adsLists = addAdsToMaps(jsonObj, adsLists, context);
                        }
                    } catch (Exception e) {
                        // Reached when items is not an array, or when an array element is not an
                        // object. A single object is read here. If items is missing, this throws
                        // to the outer catch and ADS is never stored.
                        jsonObj = ads.getJSONObject("items");
                        adsLists = addAdsToMaps(jsonObj, adsLists, context);
                    }
                    map.put(CYSCInfo.ADS, adsLists);
                    try {
                        JSONArray goodsArray = goods.getJSONArray("items");
                        for (int i = 0; i < goodsArray.length(); i++) {
                            jsonObj = goodsArray.getJSONObject(i);
                            goodsLists = addGoodsToMaps(jsonObj, goodsLists, context);
                        }
                    } catch (Exception e) {
                        // Uses the same fallback as for ads. By this point ADS is already in the
                        // map, so a failure here leaves ADS present and GOODSLIST absent.
                        jsonObj = goods.getJSONObject("items");
                        goodsLists = addGoodsToMaps(jsonObj, goodsLists, context);
                    }
                    map.put(CYSCInfo.GOODSLIST, goodsLists);
                }
            } else {
                Toast.makeText(context, jsonObj.getString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            Toast.makeText(context, context.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
    
    /**
     * Copies content and then the link URL. The map is added even if a field is missing: an entry
     * with content but no link gives a map holding only content.
     */
    private static List<Map<String, String>> addAdsToMaps(JSONObject json, List<Map<String, String>> lists, Context context) throws JSONException{
        MyMap<String, String> map = new MyMap<String, String>();
        try {
            map.put(CYSCInfo.CONTENT, json.getString(CYSCInfo.CONTENT));
            map.put(CYSCInfo.LINKURL, json.getString(CYSCInfo.LINKURL));
        } catch (Exception e) {
        }
        
        lists.add(map);
        return lists;
    }
    
    /**
     * Fields are copied in order, and the first missing one stops the rest. For example, an entry
     * lacking the brief still adds a map, holding only GID and NAME.
     */
    private static List<Map<String, String>> addGoodsToMaps(JSONObject json, List<Map<String, String>> lists, Context context) throws JSONException{
        MyMap<String, String> map = new MyMap<String, String>();
        try {
            map.put(CYSCInfo.GID, json.getString(CYSCInfo.GID));
            map.put(CYSCInfo.NAME, json.getString(CYSCInfo.NAME));
            map.put(CYSCInfo.BRIEF, json.getString(CYSCInfo.BRIEF));
            map.put(CYSCInfo.DETAIL, json.getString(CYSCInfo.DETAIL));
            map.put(CYSCInfo.PARAMETER, json.getString(CYSCInfo.PARAMETER));
            map.put(CYSCInfo.COLOR, json.getString(CYSCInfo.COLOR));
            map.put(CYSCInfo.TAG, json.getString(CYSCInfo.TAG));
            map.put(CYSCInfo.ORIGIN_PRICE, json.getString(CYSCInfo.ORIGIN_PRICE));
            map.put(CYSCInfo.PROMOTE_PRICE, json.getString(CYSCInfo.PROMOTE_PRICE));
            map.put(CYSCInfo.IMG_URL, json.getString(CYSCInfo.IMG_URL));
            map.put(CYSCInfo.MARK, json.getString(CYSCInfo.MARK));
        } catch (Exception e) {
        }
        lists.add(map);
        return lists;
    }
}
