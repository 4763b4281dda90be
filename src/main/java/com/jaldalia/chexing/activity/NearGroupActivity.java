/*
 * Shows a paged, pull-to-refresh list of nearby groups loaded from a JSON endpoint, and opens a
 * group's detail screen when a row is tapped. onCreate wires the views, loading labels, adapter
 * and listeners in that order, then starts the first load. Pulling down resets pageNumber to 0 and
 * replaces the rows; pulling up increments pageNumber and appends. getNearGroup posts the function
 * name, the stored token and login info, and the page and limit. Its Volley callback parses the
 * reply with Gson into the shared data list that PersionListAdapter reads directly, so
 * notifyDataSetChanged is enough to redraw.
 */
package com.jaldalia.chexing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jaldalia.chexing.bean.NearGroupInfo;
import com.jaldalia.chexing.bean.NearGroupInfoList;
import com.jaldalia.chexing.util.MyJSONObject;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.widget.CircleImageView;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.jxtmobile.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NearGroupActivity extends BaseActivity{

    private Context context;
    private HeaderView header;
    private PullToRefreshListView listView;
    private PersionListAdapter adapter;
    /**
     * The adapter holds this same list object, and the response handler clears or appends to it in
     * place. Reassigning the field would leave the adapter showing a stale list.
     */
    private ArrayList<NearGroupInfo> data = new ArrayList<>();
    private String carType = "";
    private String sex = "";
    /**
     * Zero-based page index sent as "page". It is reset to 0 on pull-down and incremented on
     * pull-up before the request is built.
     */
    private int pageNumber = 0;
    /**
     * Rows per page, sent as "limit". With 15, the first pull-up asks for page 1, which is the
     * next 15 rows.
     */
    private int pageSize = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_neargroup);
        context = this;

        // initData, setViewData and setListenner all dereference listView or header, which
        // initViews assigns, so this order must hold.
        initViews();
        initData();
        setViewData();
        setListenner();
        // Shows the refreshing indicator for the first load; either request callback ends it
        // through onRefreshComplete.
        listView.setRefreshing();
        getNearGroup(false);
    }

    @Override
    protected void initViews() {
        header = (HeaderView) findViewById(R.id.header);
        listView = (PullToRefreshListView) findViewById(R.id.list);
    }

    @Override
    protected void initData() {
        initIndicator1();
        // BOTH enables pull-down (reload from page 0) and pull-up (next page); setListenner
        // handles the two gestures.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    protected void setViewData() {
        header.setCenterText("附近的群");
        // The adapter keeps a reference to data, so later changes to the list only need
        // notifyDataSetChanged.
        adapter = new PersionListAdapter(data);
        listView.setAdapter(adapter);
    }

    @Override
    protected void setListenner() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // A fresh load starts again at page 0; isMore=false makes the reply replace the
                // current rows.
                pageNumber = 0;
                getNearGroup(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // The page index advances before the request, so the request asks for the
                // following page and its reply is appended.
                pageNumber ++;
                getNearGroup(true);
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
                // The list reports positions shifted by one for the pull-to-refresh header row, so
                // position - 1 is the data index: the first group arrives as position 1 and reads
                // data.get(0).
                if(data == null || data.size() < position)return;
                Intent intent  = new Intent();
                intent.setClass(context,GroupInfoActivity.class);
                // The group's id and distance are passed to GroupInfoActivity under these extra
                // keys.
                intent.putExtra("IntentKey_GroupID",data.get(position -1).id);
                intent.putExtra("IntentKey_GroupDistance",data.get(position - 1).kilometre);
                startActivity(intent);
            }
        });
    }

    private void initIndicator1() {
        // getLoadingLayoutProxy(true, false) selects only the top (pull-down) indicator, so these
        // labels do not touch the bottom one.
        final ILoadingLayout startLabels = listView
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("放开加载...");// 下来达到一定距离时，显示的提示

        // (false, true) selects only the bottom (pull-up) indicator.
        final ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false,
                true);
        endLabels.setPullLabel("上拉加载更多");
        endLabels.setRefreshingLabel("正在加载...");// 刷新时
        endLabels.setReleaseLabel("放开加载...");// 上拉达到一定距离时，显示的提示
    }

    /**
     * Builds and queues one asynchronous POST for the current pageNumber. isMore chooses whether
     * the reply is appended (true) or replaces the rows (false). Volley runs the callbacks later
     * on the main thread, which is where data is changed.
     */
    public void getNearGroup(final boolean isMore) {
        try {
            String url = "http://api.carapp.example/";
            MyJSONObject jsonObject1 = new MyJSONObject();
            MyJSONObject jsonObject = new MyJSONObject();
            try {
                jsonObject.put("function", "Chexin_nearbygroup");
                jsonObject.put("token", PreferencesUtil.getString("Chexin_Token"));
                jsonObject.put("login", PreferencesUtil.getString("Chexin_LoginInfo"));
                // name is always sent empty. page and limit go as strings, for example "0" and
                // "15" on the first load.
                jsonObject1.put("name", "");
                jsonObject1.put("page", pageNumber + "");
                jsonObject1.put("limit", pageSize + "");

                // The body has the shape {function, token, login, parameter:{name, page, limit}}.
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
                                // The indicator and dialog are stopped first, so they end even
                                // when the parsing below throws.
                                listView.onRefreshComplete();
                                hideDialog();
                                Gson gson = new Gson();
                                // If the reply has no usable data list, npl or npl.data is null
                                // and addAll throws; the catch below then shows the server's "txt"
                                // message instead.
                                NearGroupInfoList npl = gson.fromJson(response.toString(), NearGroupInfoList.class);
                                // Replace mode clears the old rows only once a reply has arrived,
                                // so they stay visible while the request is pending.
                                if (!isMore)
                                    data.clear();

                                data.addAll(npl.data);
                                adapter.notifyDataSetChanged();
                            } catch (final Exception e) {
                                e.printStackTrace();
                                try {
                                    // When the reply also lacks "txt", getString throws and the
                                    // error is only logged.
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
                        // On a network or server error only the indicator and dialog are reset;
                        // data is left as it was.
                        listView.onRefreshComplete();
                        Log.i("aaa", "Chexin_GetToken:" + error.toString());
                        hideDialog();
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Caching is disabled so every pull fetches fresh results.
            jsObjRequest.setShouldCache(false);
            // The tag lets the request queue cancel all requests that share it together.
            jsObjRequest.setTag("Chexin_GetToken");
            MyApp.getInstance().addRequestQueue(jsObjRequest);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders each NearGroupInfo as a row with an avatar, name, sign, distance and member count.
     */
    class PersionListAdapter extends BaseAdapter{

        private ArrayList<NearGroupInfo> data;

        public PersionListAdapter(ArrayList<NearGroupInfo> data){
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
            // Every row reports id 0; row ids are not used anywhere in this activity.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Each row view is inflated once and its child lookups are cached in a ViewHolder
            // stored as the view's tag. Recycled views reuse the holder.
            if(view == null){
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_neargroup,null);
                holder.headimg = (CircleImageView) view.findViewById(R.id.headimg);
                holder.nichen = (TextView) view.findViewById(R.id.nichen);
                holder.sign = (TextView)view.findViewById(R.id.sign);
                holder.distance =(TextView)view.findViewById(R.id.diatance);
                holder.persion_numbers = (TextView) view.findViewById(R.id.persion_numbers);
                view.setTag(holder);
            }else{
                holder = (ViewHolder) view.getTag();
            }
            NearGroupInfo np = data.get(i);
            // The distance is shown with a "km" suffix, for example 1.2 becomes "1.2km".
            holder.distance.setText(np.kilometre+"km");
            holder.sign.setText(np.sign);
            holder.nichen.setText(np.name);
            holder.persion_numbers.setText(np.nums);

            // Picasso rejects an empty path, so an empty head is replaced with a fixed address.
            // Any load failure shows default_headerimg.
            if(TextUtils.isEmpty(np.head))np.head = "http://www.baidu.com";
            try {
                // The image is scaled to 80 by 80 pixels before it is placed into the circular
                // view.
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

        /**
         * Caches the row's child views so getView skips findViewById on recycled rows.
         */
        class ViewHolder{
            private TextView nichen,sign,distance,persion_numbers;
            private CircleImageView headimg;
        }
    }
}
