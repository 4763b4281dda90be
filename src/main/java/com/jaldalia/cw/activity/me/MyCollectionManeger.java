/*
 * Shows the signed-in user's saved items in a list, lets the user tick several, and deletes them
 * on the server and then in the list. onCreate wires the header, and getCollectionItem then
 * requests the list for the stored uid. A successful, non-empty reply fills infolist and a
 * parallel array, selectedItem, which holds one tick flag per row at the same index. The header's
 * right text switches an edit mode that shows each row's checkbox and the delete button, and its
 * left text switches select-all over selectedItem. The delete button joins the ticked ids, asks
 * for confirmation, sends them, and on success removes the same rows locally.
 */
package com.jaldalia.cw.activity.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.BaseBean;
import com.jaldalia.cw.newbean.CollectionIndexInfoBean;
import com.jaldalia.cw.newbean.CollectionInfoBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.cw.util.WebActivity2;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.jxtmobile.R;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

/**
 * 我的 -> 我的收藏
 */
public class MyCollectionManeger extends BaseActivity implements View.OnClickListener{
    private HeaderView header;
    private ListView mListView;
    private getAllItem adapter;
    private List<CollectionIndexInfoBean> infolist;
    private ImageLoader imageLoader;
    /**
     * Static so that every ImageLoader the adapter builds shares one cache; onCreate fills it from
     * the inherited imageCache.
     */
    static ImageLoader.ImageCache cache;
    private ImageLoader.ImageListener listener;
    private Button delete_btn;

    private Handler handler = new Handler();

    private int screenHeight,screenWidth;//屏幕分辨率

    /**
     * Index-aligned with infolist. It stays null until the first non-empty reply, and the
     * select-all and delete handlers check for that null.
     */
    private boolean[] selectedItem;

    public DisplayMetrics metrics = new DisplayMetrics();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        MyApp.getInstance().getCWTongjiNum("308363","show","收藏夹","收藏夹","2","0");
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        initViews();
        initData();
        setViewData();
        setListenner();
        getCollectionItem();

        // The list request is asynchronous and Volley delivers its reply on the main thread after
        // onCreate returns, so the adapter is already assigned when the reply handler uses it.
        adapter = new getAllItem();
        cache = imageCache;
    }

    @Override
    protected void initViews() {
        header = (HeaderView)findViewById(R.id.header);
        mListView = (ListView)findViewById(R.id.xListView);
        delete_btn = (Button)findViewById(R.id.delete_btn);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Kept for getView, which sizes each row's detail area from this width.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setViewData() {
        header.setCenterText("收藏夹");
        header.setRightText("删除");
    }

    @Override
    protected void setListenner() {
        header.setBackLnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        header.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The right text itself is the mode flag: "删除" means normal mode, so a tap enters
                // edit mode; any other text leaves it and hides the select-all label.
                if("删除".equals(header.getRightText())) {
                    adapter.setDeleteBtn(true);
                    adapter.notifyDataSetChanged();
                    header.setRightText("完成");
                    header.setLeftText("全选");
                    delete_btn.setVisibility(View.VISIBLE);
                }else{
                    adapter.setDeleteBtn(false);
                    header.setRightText("删除");
                    adapter.notifyDataSetChanged();
                    delete_btn.setVisibility(View.GONE);
                    header.setLeftText("");
                }
            }
        });

        header.setLeftTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The left text stores the select-all state. The flags are changed in place and
                // the adapter redraws, so every checkbox follows the array.
                if("全选".equals(header.getLeftText())){
                    header.setLeftText("取消");
                    if(selectedItem != null){
                        for(int i=0;i<selectedItem.length;i++){
                            selectedItem[i] = true;
                        }
                    }
                    adapter.notifyDataSetChanged();
                }else{
                    header.setLeftText("全选");
                    if(selectedItem != null){
                        for(int i=0;i<selectedItem.length;i++){
                            selectedItem[i] = false;
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });

        delete_btn.setOnClickListener(this);

    }

    /**
     * 获取收藏列表
     */
    public void getCollectionItem(){
        showDialog(true);

        HashMap<String, String> newParms = new HashMap<String, String>();

        newParms.put("uid", PreferencesUtil.getString(Logininfo.UID));
        String url = EncryptionParams.getEncryptionParameters("getCollectByUser", newParms);

        StringRequest sRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                Gson gson = new Gson();
                CollectionInfoBean bean = gson.fromJson(response, CollectionInfoBean.class);
                // The server marks success with code "1". Any other code shows the server's
                // message and leaves the list as it was.
                if ("1".equals(bean.getCode())) {
                    infolist = bean.getData();
                    // Only a non-empty list allocates selectedItem and installs the adapter. An
                    // empty reply just shows a toast, so selectedItem stays null.
                    if(infolist != null && infolist.size() >=1) {

                        selectedItem = new boolean[infolist.size()];

                        mListView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();


                    }else{
                        ToastUtil("没有数据");
                    }

                } else {
                    ToastUtil(bean.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a timeout shows a message. Other errors just close the progress dialog.
                if(error instanceof TimeoutError){
                    ToastUtil("网络连接超时");
                }
                hideDialog();
            }
        });
        // Caching is off so each visit fetches the current list. The TAG lets queued requests be
        // cancelled as a group through Volley.
        sRequest.setShouldCache(false);
        sRequest.setTag(TAG);
        MyApp.getInstance().addRequestQueue(sRequest);
    }

    public class getAllItem extends BaseAdapter{

        private boolean isShowDeleteBtn = false;

        /**
         * The flag only takes effect on the next redraw, so callers follow it with
         * notifyDataSetChanged.
         */
        public void setDeleteBtn(Boolean show){
            isShowDeleteBtn = show;
        }
        @Override
        public int getCount() {
            return infolist.size();
        }

        @Override
        public Object getItem(int position) {
            return infolist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are inflated once per recycled row. Their children are stored in a ViewHolder
            // on the view's tag, so later calls skip findViewById.
            if(convertView==null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(MyCollectionManeger.this).inflate(R.layout.activity_my_collection_item, null);
                holder.box = (CheckBox) convertView.findViewById(R.id.checked_button);
                holder.layout = (LinearLayout) convertView.findViewById(R.id.checked_ll);

                holder.detial_rl = (RelativeLayout)convertView.findViewById(R.id.detial_rl);

                holder.collection_name = (TextView) convertView.findViewById(R.id.collection_name);
                holder.collection_price = (TextView) convertView.findViewById(R.id.collection_price);
                holder.old_price = (TextView) convertView.findViewById(R.id.old_price);
                holder.collection_buynow = (Button) convertView.findViewById(R.id.collection_buynow);
                holder.image_pic = (ImageView)convertView.findViewById(R.id.image_pic);

                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }


            LinearLayout.LayoutParams rlp = (LinearLayout.LayoutParams)holder.detial_rl.getLayoutParams();
            // The detail area gets the screen width minus 110dp, converted by Utils.dip2px. For
            // example, on a 1080-pixel-wide screen where 110dp comes to 330 pixels, the area is
            // 750 pixels wide.
            rlp.width = screenWidth - Utils.dip2px(MyCollectionManeger.this,110);
            rlp.height = Utils.dip2px(MyCollectionManeger.this,100);
            holder.detial_rl.setLayoutParams(rlp);

            if (isShowDeleteBtn) {
                holder.layout.setVisibility(View.VISIBLE);
            } else {
                holder.layout.setVisibility(View.GONE);
            }

            // A new listener is set on every bind, so a recycled button opens the detail URL of
            // its current position, not the position it had before.
            holder.collection_buynow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(MyCollectionManeger.this,WebActivity2.class);
                    intent.putExtra("url",infolist.get(position).getDetail_url());
                    intent.putExtra("title",infolist.get(position).getName());
                    startActivity(intent);
                }
            });

            holder.collection_name.setText(infolist.get(position).getName());
            holder.collection_price.setText("¥"+infolist.get(position).getPrice());
            holder.old_price.setText("¥"+infolist.get(position).getOld_price());
            // Adds the strike-through flag to the paint's existing flags with a bitwise OR, so
            // flags already set on the paint are kept.
            holder.old_price.getPaint().setFlags(holder.old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//中划线

            listener = ImageLoader.getImageListener(holder.image_pic,R.drawable.ic_launcher,R.drawable.ic_launcher);
            imageLoader = new ImageLoader(MyApp.getInstance().getRequestQueue(),cache);
            // A recycled row may still have a pending load for its old item. Cancelling it stops
            // that image from landing on the row's new item.
            if (holder.imageRequest != null) {
                holder.imageRequest.cancelRequest();
            }
            holder.imageRequest = imageLoader.get(infolist.get(position).getPic(),listener);

            // The new listener must be attached before setChecked below. setChecked fires the
            // attached listener, so a recycled box's old listener would otherwise write this row's
            // state into the previous position's flag. With this order, the call only writes back
            // the value it just read.
            holder.box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (isChecked) {
                        selectedItem[position] = true;
                    } else {
                        selectedItem[position] = false;
                    }
                }
            });
            if(selectedItem[position]){
                holder.box.setChecked(true);
            }else{
                holder.box.setChecked(false);
            }


            return convertView;
        }
        class ViewHolder {
            CheckBox box;
            LinearLayout layout;
            RelativeLayout detial_rl;
            TextView collection_name;
            TextView collection_price;
            TextView old_price;
            Button collection_buynow;
            ImageView image_pic;
            ImageLoader.ImageContainer imageRequest;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.delete_btn:
                 //删除
                if(selectedItem == null){
                    ToastUtil("没有数据");
                    break;
                }

                // Counting first means no confirmation dialog opens when nothing is ticked.
                int p=0;
                for (int j=0 ; j<selectedItem.length; j++){
                    if ( selectedItem[j] ) p++;
                }

                if ( p == 0 ){
                    ToastUtil("没有选中项");
                    break;
                }

                int num=0;
                String id = "";
                for(int i=0 ;i<selectedItem.length; i++){
                    if ( selectedItem[i] )
                    {
                        num ++;
                        CollectionIndexInfoBean bean = infolist.get(i);
                        // Ticked ids are joined with "|", so ticked ids 5 and 9 give "5|9".
                        id += (id.isEmpty() ? "" : "|") + bean.getId();
                    }
                }

                // The anonymous dialog listener can only capture an effectively final variable,
                // and id is reassigned in the loop above, so its final value is copied here.
                final String last = id;
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_delete_message, null);
                TextView textView = (TextView)view.findViewById(R.id.delete_num);
                // The dialog shows how many items will be removed.
                textView.setText(num+"");
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(view)
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {}
                        })
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                showDialog(false);
                                HashMap<String, String> newParms = new HashMap<String, String>();
                                newParms.put("id",last);
                                String url = EncryptionParams.getEncryptionParameters("delCollectById", newParms);

                                StringRequest sRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        hideDialog();
                                        Gson gson = new Gson();
                                        BaseBean bean = gson.fromJson(response, BaseBean.class);
                                        if ("1".equals(bean.getCode())) {
                                            ToastUtil("删除成功");
                                            Log.i("aaa","infolist"+infolist.size());
                                            Log.i("aaa","selectedItem"+selectedItem.length);
                                            int t = 0;
                                            // Each removal shifts the later elements left by one,
                                            // so t counts the removals so far and index - t is the
                                            // row's current position. With flags [F,T,F,T], index
                                            // 1 removes position 1, then index 3 removes position
                                            // 3-1=2.
                                            for(int index=0 ; index < selectedItem.length; index++){
                                                if(selectedItem[index]){
                                                    infolist.remove(index - t);
                                                    t++;
                                                }
                                            }
                                            // The list is now shorter, so a fresh, all-false array
                                            // restores the one-flag-per-row alignment before the
                                            // redraw.
                                            selectedItem = new boolean[infolist.size()];
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            ToastUtil(bean.getMessage());
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        if(error instanceof TimeoutError){
                                            ToastUtil("网络连接超时");
                                        }
                                        hideDialog();
                                    }
                                });
                                sRequest.setShouldCache(false);
                                sRequest.setTag(TAG);
                                MyApp.getInstance().addRequestQueue(sRequest);
                            }
                        })
                        .create()
                        .show();
                break;
        }
    }
}
