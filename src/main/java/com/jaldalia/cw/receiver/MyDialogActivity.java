/*
 * Shows a pushed alarm as a dialog-styled activity. It unwraps the alarm map from the "alarminfo"
 * extra, converts its GPS coordinates to Baidu coordinates, and reverse-geocodes them into the
 * address view. It then picks an icon and layout from the alarm's type id. Type 05 opens with two
 * choice buttons that reshape the view. Other types show the time, the address and a button that
 * forwards the map, with the resolved address added, to QuickLocationActivity. onDestroy destroys
 * the GeoCoder created in onCreate and clears the map.
 */
package com.jaldalia.cw.receiver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.jaldalia.chexing.util.ToastUtil;
import com.jaldalia.cw.activity.jxt.QuickLocationActivity;
import com.jaldalia.cw.bean.BJJLInfo;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.jxtmobile.R;

import java.util.HashMap;

/**
 * 自定义弹框
 */
public class MyDialogActivity extends Activity {
    private ImageView type_img;
    private GeoCoder mSearch;
    private TextView title,content,time,select_bc_type;
    private Button lookCarLocation,close,mebc_btn,otherbc_btn;
    private LinearLayout address_ll,time_ll;
    /**
     * Declared as HashMap so it can later be put into an intent as a Serializable extra.
     */
    private HashMap<String, String> map;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry extras whose "alarminfo" entry is a SerializableMap holding a
        // HashMap. Otherwise a cast or null dereference here throws and the activity fails to
        // start.
        SerializableMap serializableMap= (SerializableMap) this.getIntent().getExtras().get("alarminfo");
        map=(HashMap<String, String>) serializableMap.getMap();

        setContentView(R.layout.dialog_alarm);
        title = (TextView) findViewById(R.id.title);
        content = (TextView) findViewById(R.id.content);
        time = (TextView) findViewById(R.id.time);
        select_bc_type = (TextView) findViewById(R.id.select_bc_type);
        type_img = (ImageView) findViewById(R.id.type_img);
        final TextView address = (TextView) findViewById(R.id.address);
        lookCarLocation = (Button) findViewById(R.id.lookCarLocation);
        close = (Button) findViewById(R.id.close);
        mebc_btn = (Button) findViewById(R.id.mebc_btn);
        otherbc_btn = (Button) findViewById(R.id.otherbc_btn);
        time_ll = (LinearLayout) findViewById(R.id.time_ll);
        address_ll = (LinearLayout) findViewById(R.id.address_ll);

        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(new GeoCoderParser(address));
        // An empty coordinate skips the lookup. A missing one is null, passes this test and fails
        // in Float.valueOf, which the empty catch ignores and leaves the address blank.
        if(!"".equals(map.get(BJJLInfo.LAT))&&!"".equals(map.get(BJJLInfo.LNG))){
            try {
                // GPS坐标转换为百度坐标后再反查地址
                LatLng ptCenter = new LatLng(Float.valueOf(map.get(BJJLInfo.LAT)), Float.valueOf(map.get(BJJLInfo.LNG)));
                LatLng desLatLng = Utils.gpsToBaidu(ptCenter);
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(desLatLng));
            } catch (Exception e1) {
            }
        }
        title.setText("报警:" + map.get(BJJLInfo.TYPE));
        String bjcode = map.get(BJJLInfo.TYPE_ID);
        // Type 05 swaps the time, address and location button for two choice buttons. The other
        // listed ids only change the icon, and unlisted ids use the same icon as 04 and 08.
        if("05".equals(bjcode)){
            type_img.setBackgroundResource(R.drawable.equipment_pull_out_big);
            mebc_btn.setVisibility(View.VISIBLE);
            otherbc_btn.setVisibility(View.VISIBLE);
            select_bc_type.setVisibility(View.VISIBLE);
            lookCarLocation.setVisibility(View.GONE);
            time_ll.setVisibility(View.GONE);
            address_ll.setVisibility(View.GONE);
        }else if("09".equals(bjcode)){
            type_img.setBackgroundResource(R.drawable.rub_alarm_big);
        }else if("11".equals(bjcode)){
            type_img.setBackgroundResource(R.drawable.burglar_alarm_big);
        }else if("14".equals(bjcode)){
            type_img.setBackgroundResource(R.drawable.traile_alarm_big);
        }else if("08".equals(bjcode)||"04".equals(bjcode)){
            type_img.setBackgroundResource(R.drawable.vehicle_failure_big);
        }else if("07".equals(bjcode)){
            type_img.setBackgroundResource(R.drawable.speeding_alarm_small_1);
        }else{
            type_img.setBackgroundResource(R.drawable.vehicle_failure_big);
        }
        content.setText("亲爱的车主!您的爱车" + map.get(BJJLInfo.HPHM) + "发出"
                + map.get(BJJLInfo.TYPE) + ",请尽快查看车辆位置。");
        time.setText(map.get(BJJLInfo.CREATE_TIME));
        lookCarLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address stays empty until reverse geocoding succeeds. Without it, the
                // activity closes with a toast instead of opening the map.
                if("".equals(address.getText().toString())){
                    ToastUtil.show(MyDialogActivity.this, "没有位置信息");
                    finish();
                }else{
                    Intent intent = new Intent(MyDialogActivity.this,QuickLocationActivity.class);
                    map.put("address", address.getText().toString());
                    // The HashMap, now including the address, goes as a Serializable extra under
                    // "data".
                    intent.putExtra("data", map);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mebc_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first choice hides both buttons and shows the tip text with the alarm's
                // tishi value appended. Time, address and the location button stay hidden.
                mebc_btn.setVisibility(View.GONE);
                otherbc_btn.setVisibility(View.GONE);
                select_bc_type.setVisibility(View.VISIBLE);
                select_bc_type.setGravity(Gravity.LEFT);
                select_bc_type.setText("温馨提示:您的设备拔出48小时之后未使用，地下车场无卫星信号失联1个月。\n"+map.get(BJJLInfo.TiShi));
                lookCarLocation.setVisibility(View.GONE);
            }
        });

        otherbc_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The other choice switches to the normal alarm view: time, address and the
                // location button.
                mebc_btn.setVisibility(View.GONE);
                otherbc_btn.setVisibility(View.GONE);
                select_bc_type.setVisibility(View.GONE);
                lookCarLocation.setVisibility(View.VISIBLE);
                time_ll.setVisibility(View.VISIBLE);
                address_ll.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the GeoCoder created in onCreate, then empties and drops the alarm map.
        mSearch.destroy();
        map.clear();
        map=null;
    }

    /**
     * Same behaviour as the receiver's parser, except that an exception thrown by setText is also
     * caught and printed.
     */
    public class GeoCoderParser implements OnGetGeoCoderResultListener {
        TextView address;
        public GeoCoderParser(TextView address) {
            this.address = address;
        }
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            if (result == null
                    || result.error != SearchResult.ERRORNO.NO_ERROR) {
                return;
            } else {
                try {
                    address.setText(result.getAddress());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
