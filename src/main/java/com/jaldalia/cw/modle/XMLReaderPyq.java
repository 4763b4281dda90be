/*
 * Fills the caller's map with two lists parsed from a group reply: ADS, a list of ad maps, and
 * GROUPINFO, a list of group maps, both keyed by CircleOfFriendInfo constants. The head must carry
 * code and message, and with code 1 also rownum; a zero rownum leaves the map untouched. Ads are
 * looked for under ads.items.detail.items, falling back to ads.items as a single ad, while group
 * entries come from groupinfo.items as an array or one object. JSON failures outside the fallbacks
 * show the error toast.
 */
package com.jaldalia.cw.modle;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.jaldalia.cw.bean.CircleOfFriendInfo;
import com.jaldalia.jxtmobile.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * 圈子广告
 * @Package com.jaldalia.cw.modle
 * 
 */
public class XMLReaderPyq {

	public static void jsonToMaps(String xmlString, Context mContext,
			Map<String, Object> map) {
		try {
			JSONObject jsonObj = XML.toJSONObject(xmlString);
			Log.v("jsonObj", jsonObj + "");
			String dataString = jsonObj.getString("root");
			JSONObject jsonDatastr = new JSONObject(dataString);
			String head = jsonDatastr.getString("head");
			String body = jsonDatastr.getString("body");
			JSONObject jsonHead = new JSONObject(head);
			int code = jsonHead.getInt("code");
			// A head without message throws here, so the parse fails with the error toast before
			// the code is checked.
			jsonHead.getString("message");
			if (code == 1) {
				int row = jsonHead.getInt("rownum");
				if (0 != row) {
					JSONObject jsonbody =new JSONObject(body);
					// Both groupinfo and ads are required; if either is missing neither list is
					// put into the map.
					String groupinfo = jsonbody.getString("groupinfo");
					JSONObject jsonGroupinfo =new JSONObject(groupinfo);
					String ads = jsonbody.getString("ads");
					JSONObject jsonAds =new JSONObject(ads);
					
					List<Map<String, Object>> listAds = new ArrayList<Map<String, Object>>();
					List<Map<String, String>> listGroupinfo = new ArrayList<Map<String, String>>();
					// Any failure along items, detail or the detail array jumps to the catch,
					// which treats ads.items itself as one ad; ads already added from the array
					// stay, and the single item is appended after them.
					try {
						String items = jsonAds.getString("items");
						JSONObject jsonAd =new JSONObject(items);
						String detail = jsonAd.getString("detail");
						JSONObject jsonDetail =new JSONObject(detail);
						JSONArray jsonDetailArray = jsonDetail.getJSONArray("items");
						for (int i = 0; i < jsonDetailArray.length(); i++) {
							JSONObject jsonAdItem = jsonDetailArray.getJSONObject(i);
							listAds = addAdsToMaps(jsonAdItem,listAds, mContext);
							
						}
					} catch (Exception e) {
						// If ads.items is an array here this throws to the outer catch, so neither
						// ADS nor GROUPINFO is put.
						JSONObject jsonAdItem = jsonAds.getJSONObject("items");
						listAds = addAdsToMaps(jsonAdItem,listAds, mContext);
					}
					// ADS is put before group info is parsed, so a failure in the group info
					// fallback leaves the map with ADS but no GROUPINFO.
					map.put(CircleOfFriendInfo.ADS, listAds);
					try {
						JSONArray jsonGroupinfoArray = jsonGroupinfo.getJSONArray("items");
						for (int i = 0; i < jsonGroupinfoArray.length(); i++) {
							JSONObject jsonAdItem = jsonGroupinfoArray.getJSONObject(i);
							listGroupinfo = addGroupInfoToMaps(jsonAdItem,listGroupinfo, mContext);
						}
					} catch (Exception e) {
						JSONObject jsonAdItem = jsonGroupinfo.getJSONObject("items");
						listGroupinfo = addGroupInfoToMaps(jsonAdItem,listGroupinfo, mContext);
					}
					map.put(CircleOfFriendInfo.GROUPINFO, listGroupinfo);
				}
			} else {
				Toast.makeText(mContext, jsonHead.getString("message"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			Toast.makeText(
					mContext,
					mContext.getResources().getString(
							R.string.error), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

	}

	/**
	 * Appends one map only when every field is read. An item with a missing key, imagarr
	 * included, is logged and skipped.
	 */
	private static List<Map<String, Object>> addAdsToMaps(
			JSONObject jsonAdItem,List<Map<String, Object>> listAds, Context mContext) throws JSONException {
		Map<String, Object> mapAd = new MyMap<String, Object>();
		try {
			mapAd.put(CircleOfFriendInfo.A_CONTENTID,
					jsonAdItem.getString(CircleOfFriendInfo.A_CONTENTID));
			mapAd.put(CircleOfFriendInfo.A_USRID,
					jsonAdItem.getString(CircleOfFriendInfo.A_USRID));
			mapAd.put(CircleOfFriendInfo.A_NAME,
					jsonAdItem.getString(CircleOfFriendInfo.A_NAME));
			mapAd.put(CircleOfFriendInfo.A_IMG,
					jsonAdItem.getString(CircleOfFriendInfo.A_IMG));

			// imagarr.items may be an array or a single object; each entry is kept as its JSON
			// text rather than split into fields.
			String imagarr = jsonAdItem.getString("imagarr");
			JSONObject imagarrObj =new JSONObject(imagarr);
			List<String> listImagarr = new ArrayList<String>();
			try {
				JSONArray jsonImagarrArray = imagarrObj.getJSONArray("items");
				for (int j = 0; j < jsonImagarrArray.length(); j++) {
					JSONObject imagarrItem = jsonImagarrArray.getJSONObject(j);
					listImagarr.add(imagarrItem.toString());
				
				}
			} catch (Exception e) {
				JSONObject imagarrItem = imagarrObj.getJSONObject("items");
				listImagarr.add(imagarrItem.toString());
			}
			mapAd.put(CircleOfFriendInfo.A_IMAGARR, listImagarr);

			mapAd.put(CircleOfFriendInfo.A_DESC,
					jsonAdItem.getString(CircleOfFriendInfo.A_DESC));
			mapAd.put(CircleOfFriendInfo.A_SIG,
					jsonAdItem.getString(CircleOfFriendInfo.A_SIG));
			mapAd.put(CircleOfFriendInfo.A_STATUS,
					jsonAdItem.getString(CircleOfFriendInfo.A_STATUS));

		} catch (Exception e) {
			Log.w("XMLReaderPyq", "ad item skipped", e);
			return listAds;
		}
		listAds.add(mapAd);
		
		return listAds;
	}
	
	/**
	 * Unlike the ad reader, the map is appended even when a field is missing, keeping only the
	 * fields read before it: an item without G_NAME yields a map with just G_GID and G_UID.
	 */
	private static List<Map<String, String>> addGroupInfoToMaps(
			JSONObject jsonAdItem,List<Map<String, String>> listGroupinfo, Context mContext) throws JSONException {
		Map<String, String> mapGroupinfo = new MyMap<String, String>();
		try {
			mapGroupinfo.put(CircleOfFriendInfo.G_GID,
					jsonAdItem.getString(CircleOfFriendInfo.G_GID));
			mapGroupinfo.put(CircleOfFriendInfo.G_UID,
					jsonAdItem.getString(CircleOfFriendInfo.G_UID));
			mapGroupinfo.put(CircleOfFriendInfo.G_NAME,
					jsonAdItem.getString(CircleOfFriendInfo.G_NAME));
			mapGroupinfo.put(CircleOfFriendInfo.G_ADD_TIME,
					jsonAdItem.getString(CircleOfFriendInfo.G_ADD_TIME));
			mapGroupinfo.put(CircleOfFriendInfo.G_INTRO,
					jsonAdItem.getString(CircleOfFriendInfo.G_INTRO));
			mapGroupinfo.put(CircleOfFriendInfo.G_IMG,
					jsonAdItem.getString(CircleOfFriendInfo.G_IMG));
			mapGroupinfo.put(CircleOfFriendInfo.G_MEMBERNUM,
					jsonAdItem.getString(CircleOfFriendInfo.G_MEMBERNUM));
			mapGroupinfo.put(CircleOfFriendInfo.G_CWAPPID,
					jsonAdItem.getString(CircleOfFriendInfo.G_CWAPPID));
			mapGroupinfo.put(CircleOfFriendInfo.G_UNAME,
					jsonAdItem.getString(CircleOfFriendInfo.G_UNAME));
			

		} catch (Exception e) {
		}
		listGroupinfo.add(mapGroupinfo);
		
		return listGroupinfo;
	}
}
