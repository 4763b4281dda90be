/*
 * Shows a paged, pull-to-refresh list of nearby people, filterable by sex or car type, and opens a
 * person's profile when a row is tapped. onCreate builds the header popup menu first, then the
 * views, loading labels, adapter and listeners, and sends the first request. The sex and carType
 * fields are shared state. Popup choices and the car-type screen's result change them, reset
 * pageNumber to 0, clear data and reload, so every later page request carries the same filters.
 * getNearPersion posts the filters with page and limit, and its Volley callback parses the reply
 * with Gson into the list that PersionListAdapter renders. BodyAdapter renders the popup's
 * icon-and-label rows.
 */
package com.jaldalia.chexing.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jaldalia.chexing.bean.NearPersionInfo;
import com.jaldalia.chexing.bean.NearPersionList;
import com.jaldalia.chexing.util.MyJSONObject;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.activity.me.MyCarTypeChoose;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.util.DensityUtil;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.TimeSwitchUtil;
import com.jaldalia.cw.widget.CircleImageView;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.jxtmobile.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NearPersonActivity extends BaseActivity{

    private Context context;
    private HeaderView header;
    private PullToRefreshListView listView;
    /**
     * Opened from the header's "..." text and anchored to it. initPopup creates it before any
     * click can reach it.
     */
    private ListPopupWindow myPopupMenu;
    private PersionListAdapter adapter;
    /**
     * The adapter holds this same list object, so it is only cleared or appended to in place,
     * never reassigned.
     */
    private ArrayList<NearPersionInfo> data = new ArrayList<>();
    /**
     * The car filter sent as "car". It stays empty until a car type is chosen, and any of the
     * first three menu items clears it again.
     */
    private String carType = "";
    /**
     * The sex filter sent as "sex": "1" after the first menu item, "2" after the second, and ""
     * after "view all".
     */
    private String sex = "";
    private int pageNumber = 0;
    private int pageSize = 15;


    /**
     * Parallel to item_names: image i and name i make up popup row i.
     */
    private ArrayList<Integer> item_images;
    private ArrayList<String> item_names;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearpersion);
        // context must be set before initPopup, because the ListPopupWindow and the density
        // conversion are built from it.
        context = this;

        initPopup();
        initViews();
        initData();
        setViewData();
        setListenner();
        // The first request goes out before the indicator is shown; either callback stops the
        // indicator.
        getNearPersion(false);
        listView.setRefreshing();
    }

    @Override
    protected void initViews() {
        header = (HeaderView) findViewById(R.id.header);
        listView = (PullToRefreshListView) findViewById(R.id.list);
    }

    @Override
    protected void initData() {
        initIndicator1();
        listView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    protected void setViewData() {
        header.setCenterText("附近的人");
        header.setRightTextStyle("...");
        // Tapping "..." shows the popup under the tapped view and dims the window to half opacity.
        header.setRightTextOnClickListener2(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myPopupMenu.setAnchorView(view);
                myPopupMenu.show();
                backgroundAlpha(0.5f);
            }
        });

        adapter = new PersionListAdapter(data);
        listView.setAdapter(adapter);
    }

    @Override
    protected void setListenner() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pull-down restarts at page 0 with the current filters and replaces the rows.
                pageNumber = 0;
                getNearPersion(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Pull-up requests the next page with the same filters and appends its rows.
                pageNumber ++;
                getNearPersion(true);
            }
        });

        header.setBackLnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position - 1 skips the list's pull-to-refresh header row. The profile screen
                // gets the person's uid with a fixed "Type_NONE" type extra.
                Intent intent  = new Intent();
                intent.setClass(context,FriendInfoActivity.class);
                intent.putExtra("IntentType_Key","Type_NONE");
                intent.putExtra("IntentType_FriendIDKey",data.get(position -1).uid);
                startActivity(intent);
            }
        });
    }


    private void initIndicator1() {
        final ILoadingLayout startLabels = listView
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("放开加载...");// 下来达到一定距离时，显示的提示

        final ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false,
                true);
        endLabels.setPullLabel("上拉加载更多");
        endLabels.setRefreshingLabel("正在加载...");// 刷新时
        endLabels.setReleaseLabel("放开加载...");// 上拉达到一定距离时，显示的提示
    }


    public void initPopup() {
        //右上角弹出菜单
        Resources res = getResources();
        myPopupMenu = new ListPopupWindow(context);
        myPopupMenu.setBackgroundDrawable(res.getDrawable(R.drawable.menu_bg));
        // The 150 dp width is converted to pixels by DensityUtil, so the menu has the same
        // physical size on every screen density.
        myPopupMenu.setWidth(DensityUtil.dip2px(context, 150));          //设置popwindow宽度  像素的
        myPopupMenu.setHeight(ListPopupWindow.WRAP_CONTENT);

        // BodyAdapter takes its row count from this list, so both lists must keep the same length,
        // four here.
        item_images = new ArrayList<>();
        item_images.add(R.drawable.people_nearby);
        item_images.add(R.drawable.only_look_women);
        item_images.add(R.drawable.eearby_group);
        item_images.add(R.drawable.concern_models);

        item_names = new ArrayList<>();
        item_names.add("只看男士");
        item_names.add("只看女士");
        item_names.add("查看全部");
        item_names.add("车辆品牌");

        BodyAdapter bodyAdapter = new BodyAdapter(context, item_names, item_images);
        myPopupMenu.setAdapter(bodyAdapter);
        myPopupMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows 0 and 1 set the sex filter, row 2 clears it, and row 3 opens the car-type
                // chooser with request code 67, which onActivityResult handles.
                switch (position) {
                    case 0:
                        sex = "1";
                        break;
                    case 1:
                        sex = "2";
                        break;
                    case 2:
                        sex = "";
                        break;
                    case 3:
                        Intent intent = new Intent();
                        intent.setClass(context, MyCarTypeChoose.class);
                        intent.putExtra("resultCode", 67);
                        startActivityForResult(intent, 67);
                        break;
                }
                // Only the three sex rows reload at once. They also clear carType, so choosing a
                // sex drops any car filter, while picking a car type later keeps the current sex.
                if(position < 3){
                    pageNumber = 0;
                    carType = "";
                    // Clearing and notifying before the request removes the stale rows immediately
                    // instead of when the reply arrives.
                    data.clear();
                    listView.setRefreshing();
                    adapter.notifyDataSetChanged();
                    getNearPersion(false);
                }

                // Alpha is restored here and again by the dismiss listener; setting 1 twice has no
                // further effect.
                myPopupMenu.dismiss();
                backgroundAlpha(1f);
            }
        });
        // Covers dismissals that happen without a selection, such as a tap outside the popup, so
        // the window never stays dimmed.
        myPopupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    public void backgroundAlpha(float bgAlpha) {
        // lp.alpha ranges from 0 (transparent) to 1 (opaque). context is this activity, so the
        // cast holds.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity) context).getWindow().setAttributes(lp);
    }

    /**
     * Same flow as the first load: one asynchronous POST for the current pageNumber. isMore
     * decides whether the reply appends (true) or replaces (false) the rows.
     */
    public void getNearPersion(final boolean isMore) {
        try {
            String url = "http://api.carapp.example/";
            MyJSONObject jsonObject1 = new MyJSONObject();
            MyJSONObject jsonObject = new MyJSONObject();
            try {
                jsonObject.put("function", "Chexin_Nearbyperson");
                jsonObject.put("token", PreferencesUtil.getString("Chexin_Token"));
                jsonObject.put("login", PreferencesUtil.getString("Chexin_LoginInfo"));
                // The filters are sent as they stand. With no choice made, the parameter is
                // {"sex":"","car":"","page":"0","limit":"15"}.
                jsonObject1.put("sex", sex);
                jsonObject1.put("car", carType);
                jsonObject1.put("page", pageNumber + "");
                jsonObject1.put("limit", pageSize + "");

                // If a put throws, the request is still sent with whatever keys were added before
                // the failure.
                jsonObject.put("parameter", jsonObject1);
            } catch (final JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest jsObjRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Stopping the indicator and dialog first ensures they end even
                                // when the parsing below throws.
                                listView.onRefreshComplete();
                                hideDialog();
                                Gson gson = new Gson();
                                // A reply without a usable data list makes npl or npl.data null,
                                // so addAll throws and the catch shows the server's "txt" message.
                                NearPersionList npl = gson.fromJson(response.toString(), NearPersionList.class);
                                if (!isMore)
                                    data.clear();

                                data.addAll(npl.data);
                                adapter.notifyDataSetChanged();

                            } catch (final Exception e) {
                                e.printStackTrace();
                                try {
                                    // When "txt" is also missing, getString throws and the error
                                    // is only logged.
                                    ToastUtil(response.getString("txt"));
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        // On a request error only the indicator and dialog are reset; the rows
                        // stay as they were.
                        listView.onRefreshComplete();
                        Log.i("aaa", "Chexin_GetToken:" + error.toString());
                        hideDialog();
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Caching is disabled so every filter change or pull fetches fresh results.
            jsObjRequest.setShouldCache(false);
            jsObjRequest.setTag("Chexin_GetToken");
            MyApp.getInstance().addRequestQueue(jsObjRequest);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        //选择车型
        switch (requestCode) {
            case 67:
                try {
                    // Keeps only the text before the first '#' in "newContent", for example "A#B"
                    // becomes "A". If the chooser returns no intent, the call throws, the empty
                    // catch swallows it, and nothing reloads.
                    carType = intent.getStringExtra("newContent").split("#")[0];
                    // Like a popup filter change, picking a car type restarts at page 0 and clears
                    // the rows, but it keeps the current sex filter.
                    pageNumber = 0;
                    data.clear();
                    listView.setRefreshing();
                    adapter.notifyDataSetChanged();
                    getNearPersion(false);
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * Renders each NearPersionInfo as a row with an avatar, nickname, sex, age, sign, distance and
     * time.
     */
    class PersionListAdapter extends BaseAdapter{

        private ArrayList<NearPersionInfo> data;

        public PersionListAdapter(ArrayList<NearPersionInfo> data){
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Each row is inflated once and its child lookups are cached in the ViewHolder kept in
            // the view's tag.
            if(view == null){
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_nearpersion,null);
                holder.headimg = (CircleImageView) view.findViewById(R.id.headimg);
                holder.nichen = (TextView) view.findViewById(R.id.nichen);
                holder.sex = (TextView)view.findViewById(R.id.sex);
                holder.age =(TextView)view.findViewById(R.id.age);
                holder.sign = (TextView) view.findViewById(R.id.sign);
                holder.distance = (TextView) view.findViewById(R.id.distance);
                holder.time = (TextView) view.findViewById(R.id.time);
                view.setTag(holder);
            }else{
                holder = (ViewHolder) view.getTag();
            }
            NearPersionInfo np = data.get(i);
            // Only "1" is shown as male. Any other value, including null, is shown as female.
            if("1".equals(np.sex)){
                holder.sex.setText("男");
            }else{
                holder.sex.setText("女");
            }
            holder.nichen.setText(np.nickname);
            holder.distance.setText(np.kilometre+"km");
            holder.time.setText(TimeSwitchUtil.minTo(np.timediff));
            holder.sign.setText(np.autograph);
            // The age gets the years character as a suffix, and the distance gets "km".
            holder.age.setText(np.old+"岁");

            // Picasso rejects an empty path, so an empty head is replaced with a fixed address. A
            // failed load falls back to default_headerimg.
            if(TextUtils.isEmpty(np.head))np.head = "http://www.baidu.com";
            try {
                Picasso.with(MyApp.instance)
                        .load(np.head)
                        .resize(80,80)
                        .placeholder(R.drawable.default_headerimg)
                        .error(R.drawable.default_headerimg)
                        .into(holder.headimg);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }
        class ViewHolder{
            private TextView nichen,sex,age,sign,distance,time;
            private CircleImageView headimg;
        }
    }

    /**
     * Builds the popup's rows from the parallel name and image lists. getItem and getItemId both
     * return the position itself.
     */
    class BodyAdapter extends BaseAdapter {
        private List<Integer> item_images;
        private List<String> item_names;
        private Context mContext;

        public BodyAdapter(Context context, List<String> item_names, List<Integer> item_images) {
            mContext = context;
            this.item_names = item_names;
            this.item_images = item_images;
        }

        public int getCount() {
            // The count comes from the image list. A name list shorter than it would throw in
            // getView.
            return item_images.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            if (convertView == null) {
                // Inflating with parent and false applies the row's layout params without
                // attaching the row. Recycled rows skip inflation but still look up their children
                // on every call.
                convertView = inflater.inflate(R.layout.popupwindow_listview_viewgroup_item, parent, false);
            }
            TextView title = (TextView) convertView.findViewById(R.id.tv);
            ImageView img = (ImageView) convertView.findViewById(R.id.img);

            title.setText(item_names.get(position));
            img.setImageResource(item_images.get(position));
            return convertView;
        }
    }
}
