/*
 * Shows the signed-in user's blacklist and lets them unblock several people at once. onCreate
 * wires the views and listeners, then POSTs a Volley request whose reply fills data_list and
 * installs a PersionListAdapter over it. The header's right text switches a selection mode on and
 * off, the left text selects or clears every row, and item taps toggle single rows. data_list,
 * selectedID, each bean's isSelected flag and isDelete are the shared state that keeps the list,
 * header and delete button in step. Confirming the dialog sends the selected ids to the server,
 * and on success drops those rows locally.
 */
package com.jaldalia.chexing.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jaldalia.chexing.bean.MyBlackList;
import com.jaldalia.chexing.util.MyJSONObject;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.widget.CircleImageView;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.cw.widget.RedTipView;
import com.jaldalia.jxtmobile.R;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBlackListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * IntentTypeMyFellow is the only value that turns on the unblock header actions and row
     * toggling in setListenner and onItemClick.
     */
    public static final String IntentTypeKey = "IntentTypeKey";
    public static final String IntentTypeFellowMe = "IntentTypeFellowMe";
    public static final String IntentTypeMyFellow = "IntentTypeMyFellow";

    private HeaderView header;
    private ListView listView;
    private Context context;
    private LinearLayout loading_pb;
    /**
     * Nothing in this class reassigns it, so both checks against IntentTypeMyFellow pass.
     */
    private String IntentType = IntentTypeMyFellow;
    private PersionListAdapter adapter;
    /**
     * True while selection mode is on. getView reads it to show or hide the check image, and item
     * taps only toggle rows while it is true.
     */
    private boolean isDelete = false;
    private Button delete_btn;
    /**
     * Rows from the last successful load. It is replaced on each successful fetch and is the same
     * list object the adapter reads.
     */
    private ArrayList<MyBlackList.MyBlackListBean> data_list = new ArrayList<>();
    /**
     * The beans currently marked, kept in step with each bean's isSelected flag. Its size drives
     * the delete button label and the dialog text.
     */
    private ArrayList<MyBlackList.MyBlackListBean> selectedID = new ArrayList<>();
    private android.app.AlertDialog ad_qingkong;
    private TextView dialog_selectView;
    private String Tag = "MyBlackListActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fellow);

        context = this;
        // initViews must run first, because the later steps dereference header, listView and
        // delete_btn. The request is sent last so the listeners exist before any reply arrives.
        initViews();
        initData();
        setViewData();
        setListenner();
        getAllFellowMePerson();
    }

    @Override
    protected void initViews() {
        header = (HeaderView) findViewById(R.id.header);
        listView = (ListView) findViewById(R.id.xListView);
        loading_pb = (LinearLayout) findViewById(R.id.loading_pb);
        delete_btn = (Button) findViewById(R.id.delete_btn);
    }

    @Override
    protected void initData() {
        header.setCenterText("黑名单");
    }

    @Override
    protected void setViewData() {

    }

    @Override
    protected void setListenner() {
        delete_btn.setOnClickListener(this);
        header.setBackLnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyBlackListActivity.this.finish();
            }
        });
        if (IntentType.equals(IntentTypeMyFellow)) {
            header.setRightText("取消拉黑");
            header.setRightTextOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The right header text doubles as the mode flag. Entering the mode shows the
                    // button with the current count, e.g. two selected rows give "取消拉黑(2)".
                    // Leaving it hides the button but keeps selectedID and the flags, so
                    // re-entering shows the same count.
                    if ("取消拉黑".equals(header.getRightText())) {
                        header.setRightText("关闭");
                        header.setLeftText("全选");
                        delete_btn.setVisibility(View.VISIBLE);
                        isDelete = true;
                        int size = selectedID.size();
                        if (size == 0) {
                            delete_btn.setText("取消拉黑");
                        } else {
                            delete_btn.setText("取消拉黑(" + size + ")");
                        }
                    } else {
                        header.setRightText("取消拉黑");
                        header.setLeftText("");
                        isDelete = false;
                        delete_btn.setVisibility(View.GONE);
                    }
                }
            });
            header.setLeftTextOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Select all clears selectedID before adding every row so no bean is held
                    // twice. The left text then reads "取消", and the next tap unmarks every row and
                    // empties the selection.
                    if ("全选".equals(header.getLeftText())) {
                        for (MyBlackList.MyBlackListBean mi : data_list) {
                            mi.isSelected = true;
                        }
                        selectedID.clear();
                        selectedID.addAll(data_list);
                        header.setLeftText("取消");
                    } else {
                        for (MyBlackList.MyBlackListBean mi : data_list) {
                            mi.isSelected = false;
                        }
                        selectedID.clear();
                        header.setLeftText("全选");
                    }
                    // The same label rule is used in three places: no count when nothing is
                    // selected, otherwise the count in brackets.
                    int size = selectedID.size();
                    if (size == 0) {
                        delete_btn.setText("取消拉黑");
                    } else {
                        delete_btn.setText("取消拉黑(" + size + ")");
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (IntentType.equals(IntentTypeMyFellow)) {
                    // Rows toggle only in selection mode and after a list has loaded. position
                    // indexes data_list directly. Tapping an unmarked row while one is already
                    // marked adds it and sets the label to "取消拉黑(2)".
                    if (isDelete && data_list.size() > 0 && adapter != null) {
                        MyBlackList.MyBlackListBean mi = data_list.get(position);
                        if (mi.isSelected) {
                            selectedID.remove(mi);
                            mi.isSelected = false;
                        } else {
                            selectedID.add(mi);
                            mi.isSelected = true;
                        }
                        int size = selectedID.size();
                        if (size == 0) {
                            delete_btn.setText("取消拉黑");
                        } else {
                            delete_btn.setText("取消拉黑(" + size + ")");
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    /**
     * Posts function Chexin_myblack with the stored token and login and an empty parameter object.
     * A "200" code replaces data_list and the adapter. Any other code shows the server's txt
     * message.
     */
    public void getAllFellowMePerson() {
        try {
            String url = "http://api.service.example/";
            MyJSONObject params = new MyJSONObject();

            MyJSONObject paramter = new MyJSONObject();
            try {
                params.put("function", "Chexin_myblack");
                params.put("token", PreferencesUtil.getString("Chexin_Token"));
                params.put("login", PreferencesUtil.getString("Chexin_LoginInfo"));
                params.put("parameter", paramter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest json_obj_req = new JsonObjectRequest(Request.Method.POST,
                    url, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Any parse failure, including a missing data or result field, lands
                            // in the catch below. The loading view is then hidden.
                            try {
                                Log.i(Tag, "拉黑" + response.toString());
                                String code = response.getString("code");
                                if ("200".equals(code)) {
                                    Gson gson = new Gson();
                                    // The whole response is mapped onto MyBlackList, and
                                    // data.result becomes the new row list.
                                    MyBlackList npl = gson.fromJson(response.toString(), MyBlackList.class);
                                    data_list = npl.data.result;
                                    listView.setVisibility(View.VISIBLE);
                                    loading_pb.setVisibility(View.GONE);
                                    // The new adapter wraps the same list object, so a later
                                    // removeAll on data_list is seen by the adapter without
                                    // rebuilding it.
                                    adapter = new PersionListAdapter(data_list);
                                    listView.setAdapter(adapter);
                                } else {
                                    String txt = response.getString("txt");
                                    ToastUtil(txt);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                loading_pb.setVisibility(View.GONE);
                                ToastUtil("加载失败");
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    loading_pb.setVisibility(View.GONE);
                    ToastUtil("网络连接异常");
                }
            });
            // With caching off, each load goes to the server instead of reusing an earlier Volley
            // response.
            json_obj_req.setShouldCache(false);
            json_obj_req.setTag("Chexin_GetToken");
            MyApp.getInstance().addRequestQueue(json_obj_req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_btn:
                // The dialog is built on first use and then reused. Its message is refreshed with
                // the current count on every tap, e.g. three selected rows show "(3)". Only a
                // non-empty selection reaches the dialog, and so cancelGuanZhu.
                if (selectedID.size() > 0) {
                    if (ad_qingkong == null) {
                        initDialog();
                    }
                    dialog_selectView.setText("确定要取消拉黑选中的(" + selectedID.size() + ")个好友吗?");
                    showQingKongDialog();
                } else {
                    ToastUtil("没有选中项");
                }
                break;
        }

    }

    /**
     * Inflates the custom dialog and sets ad_qingkong and dialog_selectView, which onClick relies
     * on. The right button only closes the dialog. The left button closes it and then starts the
     * unblock request.
     */
    public void initDialog() {
        View dialogview = LayoutInflater.from(this).inflate(
                R.layout.dialog_cancel, null);

        TextView dialog_title = (TextView) dialogview
                .findViewById(R.id.dialog_title);
        dialog_title.setText("取消拉黑");
        dialog_selectView = (TextView) dialogview
                .findViewById(R.id.dialog_content);

        TextView right_tv = (TextView) dialogview.findViewById(R.id.right_tv);
        right_tv.setTextColor(getResources().getColor(R.color.base_blue));
        right_tv.setText("取消");
        right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ad_qingkong.isShowing()) {
                    ad_qingkong.dismiss();
                }
            }
        });

        TextView left_tv = (TextView) dialogview.findViewById(R.id.left_tv);
        left_tv.setTextColor(getResources().getColor(R.color.base_blue));
        left_tv.setText("确定");
        left_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ad_qingkong.isShowing()) {
                    ad_qingkong.dismiss();
                }
                cancelGuanZhu();
            }
        });

        android.app.AlertDialog.Builder d2 = new android.app.AlertDialog.Builder(this);
        d2.setView(dialogview);
        ad_qingkong = d2.create();
    }

    /**
     * Builds the dialog if needed, so it can be called before initDialog. Any exception from show
     * is printed and ignored.
     */
    public void showQingKongDialog() {
        try {
            if (ad_qingkong == null) {
                initDialog();
            }
            ad_qingkong.show();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
    }

    /**
     * Any exception is caught and printed, including the one raised when the dialog was never
     * built.
     */
    public void dismissQingKongDialog() {
        try {
            ad_qingkong.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
    }

    /**
     * Sends the selected ids to Chexin_canelblack. showDialog(false) here is paired with
     * hideDialog in both the success and error listeners.
     */
    public void cancelGuanZhu() {
        showDialog(false);
        String url = "http://api.service.example/";
        MyJSONObject dataparams = new MyJSONObject();
        try {
            StringBuffer sb = new StringBuffer();
            // Every id is followed by a comma, and the last one is cut off below: ids 5 and 9 give
            // "5,9". This needs at least one selected bean, because with none sb.length() - 1 is
            // -1 and subSequence throws an unchecked exception rather than JSONException.
            for (MyBlackList.MyBlackListBean mi : selectedID) {
                sb.append(mi.id).append(",");
            }
            String ids = (String) sb.subSequence(0, sb.length() - 1);
            Log.i("lmj", "cancelGuanZhu--ids:" + ids);
            dataparams.put("id", ids);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        MyJSONObject params = new MyJSONObject();
        try {
            params.put("function", "Chexin_canelblack");
            params.put("token", PreferencesUtil.getString("Chexin_Token"));
            params.put("login", PreferencesUtil.getString("Chexin_LoginInfo"));
            // 将data放入参数列表
            params.put("parameter", dataparams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        com.android.volley.toolbox.JsonObjectRequest json_obj_req = new JsonObjectRequest(Request.Method.POST,
                url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject obj) {
                        try {
                            Log.i("aaa", "cgdddd" + obj.toString());
                            hideDialog();
                            if ("200".equals(obj.getString("code"))) {

                                // On success, the selected beans are removed from the list the
                                // adapter shares, and the selection is emptied. The label is reset
                                // and selection mode stays on.
                                data_list.removeAll(selectedID);
                                selectedID.clear();
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                delete_btn.setText("取消拉黑");
                            } else {
                                // Only a non-"200" code shows this. A reply without a code field
                                // lands in the catch and shows nothing.
                                ToastUtil("取消拉黑失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("aaa", "sb");
                ToastUtil("网络连接异常");
                hideDialog();
            }
        });
        json_obj_req.setShouldCache(false);
        json_obj_req.setTag(TAG);
        MyApp.getInstance().addRequestQueue(json_obj_req);
    }

    /**
     * One row per bean in the list it was given. getView reads isDelete and each bean's isSelected
     * to draw the check image.
     */
    class PersionListAdapter extends BaseAdapter {

        private ArrayList<MyBlackList.MyBlackListBean> data;

        public PersionListAdapter(ArrayList<MyBlackList.MyBlackListBean> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are inflated and looked up only for a new row. Recycled rows get their
            // ViewHolder back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(MyApp.instance);
                convertView = inflater.inflate(R.layout.contact_item, null);

                holder.tvCatalog = (TextView) convertView
                        .findViewById(R.id.contactitem_catalog);
                holder.ivAvatar = (CircleImageView) convertView
                        .findViewById(R.id.friend_head_cricleimg);
                holder.tvNick = (TextView) convertView
                        .findViewById(R.id.contactitem_nick);
                holder.tips = (RedTipView) convertView.findViewById(R.id.tips_number);
                holder.select_img = (ImageView) convertView.findViewById(R.id.select_img);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Visibility and the icon are set on every bind, because a recycled row would
            // otherwise keep the state of the row it last showed.
            if (isDelete) {
                holder.select_img.setVisibility(View.VISIBLE);
            } else {
                holder.select_img.setVisibility(View.GONE);
            }
            MyBlackList.MyBlackListBean np = data.get(position);
            if (!np.isSelected) {
                holder.select_img.setBackgroundResource(R.drawable.icon_circle);
            } else {
                holder.select_img.setBackgroundResource(R.drawable.icon_check);
            }
            holder.tvNick.setText(np.username);
            try {
                // Picasso scales the head image to 80 by 80 and shows default_headerimg while
                // loading and if loading fails.
                Picasso.with(MyApp.instance).load(np.head).resize(80, 80).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).into(holder.ivAvatar);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        /**
         * Holds the child views found once per inflated row, so scrolling does not repeat
         * findViewById.
         */
        class ViewHolder {
            TextView tvCatalog;// 目录
            CircleImageView ivAvatar;// 头像
            TextView tvNick;// 昵称
            RedTipView tips;
            ImageView select_img;
        }
    }
}
