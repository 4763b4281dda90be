/*
 * Renders a list of orders as rows, and routes taps on those rows and on their action buttons to a
 * web screen or a server call. Each row shows the order's text fields, a thumbnail loaded through
 * Volley's ImageLoader, a status label and up to three action buttons described by the order's
 * button beans. Tapping the row opens WebActivity2 on the order's front URL. A button either opens
 * WebActivity2 on its own URL or, after an AlertDialog confirmation, calls qingQiuUrl. qingQiuUrl
 * sends a GET through the app-wide request queue and reports the parsed BaseBean in a toast. The
 * progressDialog field and the static image cache are the state shared across calls.
 */
package com.jaldalia.cw.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.newbean.BaseBean;
import com.jaldalia.cw.newbean.OrderListButtonsBean;
import com.jaldalia.cw.newbean.OrderListInfoBean;
import com.jaldalia.cw.util.WebActivity2;
import com.jaldalia.jxtmobile.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.HashMap;
import java.util.List;

public class MyOrderAdapterTwo extends BaseAdapter {

    /**
     * Replaced by each qingQiuUrl call; the response and error callbacks dismiss whichever dialog
     * the field holds when they run.
     */
    private ProgressDialog progressDialog;

    private Context context;
    /**
     * Kept by reference from the constructor, so changes the caller makes to this list appear
     * after notifyDataSetChanged.
     */
    private List<OrderListInfoBean> list;
    /**
     * Sizes every thumbnail to a fifth of the screen width by a ninth of its height, e.g.
     * 1080x1920 pixels gives 216x213.
     */
    public DisplayMetrics metrics;

    /**
     * Overwritten on every getView and only read in that same call.
     */
    private ImageLoader.ImageListener listener;

    /**
     * The constructor's loader is replaced by a new ImageLoader on the first getView, so the
     * argument only matters until then.
     */
    private ImageLoader imageLoader;
    /**
     * Static, so every adapter instance shares it, and each new instance overwrites the cache for
     * all earlier ones.
     */
    static ImageLoader.ImageCache cache;

    public MyOrderAdapterTwo(Context context, List<OrderListInfoBean> list,
                             ImageLoader imageLoader, ImageLoader.ImageCache cache, DisplayMetrics metrics) {
        super();
        this.context = context;
        this.list = list;
        this.imageLoader = imageLoader;
        MyOrderAdapterTwo.cache = cache;
        this.metrics = metrics;
    }

    @Override
    public int getCount() {
        // A list of size 0 gives 0 and any larger size is returned as is, so this equals
        // list.size(); a null list throws here.
        return list.size() < 1 ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the ID, so IDs are not stable when the list changes order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHold viewHold = null;
        // View-holder pattern: a row is inflated and its views looked up once, then the holder
        // rides in the tag so recycled rows skip findViewById.
        if (convertView == null) {
            viewHold = new ViewHold();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.my_orderlist_itemtwo, null);
            viewHold.titile_name = (TextView) convertView.findViewById(R.id.titile_name2);
            viewHold.shangpin_name = (TextView) convertView.findViewById(R.id.shangpin_name2);
            viewHold.shangpin_bianhao = (TextView) convertView.findViewById(R.id.shangpin_bianhao2);
            viewHold.dingdan_data = (TextView) convertView.findViewById(R.id.dingdan_data2);
            viewHold.shangpin_num = (TextView) convertView.findViewById(R.id.shangpin_num2);
            viewHold.zhifu_style2 = (TextView) convertView.findViewById(R.id.zhifu_style2);
            viewHold.choose_btn1 = (Button) convertView.findViewById(R.id.choose_btn1);
            viewHold.choose_btn2 = (Button) convertView.findViewById(R.id.choose_btn2);
            viewHold.choose_btn3 = (Button) convertView.findViewById(R.id.choose_btn3);
            viewHold.order_image = (ImageView) convertView.findViewById(R.id.order_image2);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        // The buttons list must be non-null. Every branch below sets all three buttons'
        // visibility, because a recycled row would otherwise keep the button state of the row it
        // last showed.
        final List<OrderListButtonsBean> buttonsBeans=list.get(position).getButtons();
        if (buttonsBeans.size()==0){
            viewHold.choose_btn1.setVisibility(View.GONE);
            viewHold.choose_btn2.setVisibility(View.GONE);
            viewHold.choose_btn3.setVisibility(View.GONE);
        } else if (buttonsBeans.size() == 1) {
            viewHold.choose_btn1.setVisibility(View.VISIBLE);
            viewHold.choose_btn1.setText(buttonsBeans.get(0).getBtnname());
            viewHold.choose_btn2.setVisibility(View.GONE);
            viewHold.choose_btn3.setVisibility(View.GONE);
        } else if (buttonsBeans.size() == 2) {
            viewHold.choose_btn1.setVisibility(View.VISIBLE);
            viewHold.choose_btn1.setText(buttonsBeans.get(0).getBtnname());
            viewHold.choose_btn2.setVisibility(View.VISIBLE);
            viewHold.choose_btn2.setText(buttonsBeans.get(1).getBtnname());
            viewHold.choose_btn3.setVisibility(View.GONE);
        } else {
            viewHold.choose_btn1.setVisibility(View.VISIBLE);
            viewHold.choose_btn1.setText(buttonsBeans.get(0).getBtnname());
            viewHold.choose_btn2.setVisibility(View.VISIBLE);
            viewHold.choose_btn2.setText(buttonsBeans.get(1).getBtnname());
            viewHold.choose_btn3.setVisibility(View.VISIBLE);
            viewHold.choose_btn3.setText(buttonsBeans.get(2).getBtnname());
        }
        viewHold.titile_name.setText(list.get(position).getRemark());
        viewHold.shangpin_name.setText(list.get(position).getOrdername());
        viewHold.shangpin_bianhao.setText(list.get(position).getOrderno());
        viewHold.dingdan_data.setText(list.get(position).getCreate_time());

        // Builds the count and price summary, e.g. totalcount 3 and price 45.5 give
        // "共3件商品，共45.5元".
        viewHold.shangpin_num.setText("共" + list.get(position).getTotalcount()
                + "件商品，共" + list.get(position).getPrice() + "元");
        // 设置图片的大小
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(metrics.widthPixels / 5, metrics.heightPixels / 9);
        // FIT_XY stretches the image to the fixed box above, so the picture's aspect ratio is not
        // kept.
        viewHold.order_image.setScaleType(ImageView.ScaleType.FIT_XY);
        viewHold.order_image.setLayoutParams(params);

        // The launcher icon is used both while loading and when loading fails.
        listener = ImageLoader.getImageListener(viewHold.order_image, R.drawable.ic_launcher, R.drawable.ic_launcher);
        // Each new loader still uses the app-wide request queue and the shared static cache, so
        // cached bitmaps survive across these loaders.
        imageLoader = new ImageLoader(MyApp.getInstance().getRequestQueue(), cache);
        // Cancels the load this recycled row started for its previous order, so a late response
        // cannot put the wrong picture in this row.
        if (viewHold.imageContainer != null) {
            viewHold.imageContainer.cancelRequest();
        }
        // Keeps the container so the next bind of this view can cancel it.
        viewHold.imageContainer = imageLoader.get(list.get(position).getPic(), listener);

        // Status is matched as text. Only "2" through "10" set the label; any other value clears
        // zhifu_style2.
        if (list.get(position).getStatus().toString().equals("3")){
            viewHold.zhifu_style2.setText("配送中");
        }else if (list.get(position).getStatus().toString().equals("4")){
            viewHold.zhifu_style2.setText("已签收");
        }else if (list.get(position).getStatus().toString().equals("5")){
            viewHold.zhifu_style2.setText("退款中");
        }else if (list.get(position).getStatus().toString().equals("6")){
            viewHold.zhifu_style2.setText("已关闭");
        }else if (list.get(position).getStatus().toString().equals("7")){
            viewHold.zhifu_style2.setText("已退款");
        }else if (list.get(position).getStatus().toString().equals("8")){
            viewHold.zhifu_style2.setText("未使用");
        }else if (list.get(position).getStatus().toString().equals("9")){
            viewHold.zhifu_style2.setText("已使用");
        }else if (list.get(position).getStatus().toString().equals("10")){
            viewHold.zhifu_style2.setText("已完成");
        }else if (list.get(position).getStatus().toString().equals("2")){
            viewHold.zhifu_style2.setText("已支付");
        }else {
            viewHold.zhifu_style2.setText("");
        }

        // 选择状态

        viewHold.choose_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (buttonsBeans.get(0).getIsclick().equals("1")){
                    if (buttonsBeans.get(0).getIscut().equals("0")) {
                        if (buttonsBeans.get(0).getIsapi().equals("0")) {
                            Intent intent = new Intent();
                            intent.setClass(context, WebActivity2.class);
                            intent.putExtra("url", buttonsBeans.get(0).getUrl());
                            context.startActivity(intent);
                        } else {
                            // 需要先请求URL
                            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage(buttonsBeans.get(0).getCutalert());
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Runs only after the user confirms; the request goes through
                                    // the shared progress dialog and request queue in qingQiuUrl.
                                    qingQiuUrl(buttonsBeans.get(0).getUrl());
                                }
                            });
                            // The empty listener still closes the dialog, since AlertDialog
                            // buttons dismiss it by default, so cancelling sends no request.
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                }
                            });
                            builder.create().show();
                        }
                    } else {
                        if (buttonsBeans.get(0).getIsapi().equals("0")) {
                            Intent intent = new Intent();
                            intent.setClass(context, WebActivity2.class);
                            intent.putExtra("url", buttonsBeans.get(0).getUrl());
                            context.startActivity(intent);
                        } else {
                            // 需要先请求URL
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage(buttonsBeans.get(0).getCutalert());
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    qingQiuUrl(buttonsBeans.get(0).getUrl());
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                }
                            });
                            builder.create().show();
                        }
                    }
                }

            }


        });
        // Uses index 1; this button is visible only when there are at least two beans, so a click
        // always finds that index.
        viewHold.choose_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonsBeans.get(1).getIsclick().equals("1")){
                    if (buttonsBeans.get(1).getIscut().equals("0")) {
                        if (buttonsBeans.get(1).getIsapi().equals("0")) {
                            Intent intent = new Intent();
                            intent.setClass(context, WebActivity2.class);
                            intent.putExtra("url", buttonsBeans.get(1).getUrl());
                            context.startActivity(intent);
                        } else {
                            // 需要先请求URL
                            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage(buttonsBeans.get(1).getCutalert());
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    qingQiuUrl(buttonsBeans.get(1).getUrl());
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                }
                            });
                            builder.create().show();
                        }
                    } else {
                        if (buttonsBeans.get(1).getIsapi().equals("0")) {
                            Intent intent = new Intent();
                            intent.setClass(context, WebActivity2.class);
                            intent.putExtra("url", buttonsBeans.get(1).getUrl());
                            context.startActivity(intent);
                        } else {
                            // 需要先请求URL
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage(buttonsBeans.get(1).getCutalert());
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    qingQiuUrl(buttonsBeans.get(1).getUrl());
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                }
                            });
                            builder.create().show();
                        }
                    }
                }

            }


        });
        // Uses index 2; this button is visible only with three or more beans.
        viewHold.choose_btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (buttonsBeans.get(2).getIsclick().equals("1")){

                    if (buttonsBeans.get(2).getIscut().equals("0")) {
                        if (buttonsBeans.get(2).getIsapi().equals("0")) {
                            Intent intent = new Intent();
                            intent.setClass(context, WebActivity2.class);
                            intent.putExtra("url", buttonsBeans.get(2).getUrl());
                            context.startActivity(intent);
                        } else {
                            // 需要先请求URL
                            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage(buttonsBeans.get(2).getCutalert());
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    qingQiuUrl(buttonsBeans.get(2).getUrl());
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                }
                            });
                            builder.create().show();
                        }
                    } else {
                        if (buttonsBeans.get(2).getIsapi().equals("0")) {
                            Intent intent = new Intent();
                            intent.setClass(context, WebActivity2.class);
                            intent.putExtra("url", buttonsBeans.get(2).getUrl());
                            context.startActivity(intent);
                        } else {
                            // 需要先请求URL
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage(buttonsBeans.get(2).getCutalert());
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    qingQiuUrl(buttonsBeans.get(2).getUrl());
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                }
                            });
                            builder.create().show();
                        }
                    }
                }
            }

        });

        // Row tap opens the order detail page. The URL is front_url + "?orderno=" + orderno, e.g.
        // "detail" and "A100" give "detail?orderno=A100". The order number is appended as is,
        // without encoding.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String url = list.get(position).getFront_url() + "?orderno=";
                url = url + list.get(position).getOrderno();
                Intent intent = new Intent();
                intent.setClass(context, WebActivity2.class);
                intent.putExtra("url", url);
                intent.putExtra("title", "商品详情");
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Shows a cancelable progress dialog and sends a non-cached GET to requestUrl through the
     * app's queue. If the response parses and its code is "1", it shows the message and redraws
     * the list. If it parses with any other code, it only shows the message. A parse failure just
     * closes the dialog.
     */
    public void qingQiuUrl(String requestUrl) {

        // The cancel listener is empty, so cancelling only closes the dialog and the request keeps
        // running.
        progressDialog = ProgressDialog.show(context, "提示", "正在进行中...",
                true, true, new DialogInterface.OnCancelListener() {
                    // 添加取消事件
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
        progressDialog.show();// 显示进度条

        new HashMap<String, String>();

        String url = requestUrl;

        final StringRequest sRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing so the dialog closes even when parsing fails and the
                // method returns early.
                progressDialog.dismiss();
                Log.v("this", "&&&&&&" + response);
                Gson gson = new Gson();
                BaseBean bean = null;
                try {
                    // Gson can return null as well as throw, so both cases leave bean null and are
                    // handled by the check below.
                    bean = gson.fromJson(response, BaseBean.class);
                } catch (JsonParseException e) {
                    Log.v("this", "parse failed", e);
                }
                if (bean == null) {
                    return;
                }
                // Constant first, so a null code takes the else branch instead of throwing.
                if ("1".equals(bean.getCode())) {
                    Toast.makeText(context, bean.getMessage(), Toast.LENGTH_SHORT).show();
                    // Only redraws rows from the same list; no new data is fetched here.
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(context, bean.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Only timeouts show a toast; other network and server errors close the dialog
                // silently.
                if (error instanceof TimeoutError) {
                    Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Caching is off so a repeated action always reaches the server and never reuses an
        // earlier answer.
        sRequest.setShouldCache(false);
        MyApp.getInstance().addRequestQueue(sRequest);

    }

    /**
     * One holder per inflated row; imageContainer tracks that row's in-flight thumbnail load so it
     * can be cancelled when the view is reused.
     */
    class ViewHold {
        TextView titile_name;
        TextView shangpin_name;
        TextView shangpin_bianhao;
        TextView dingdan_data;
        TextView shangpin_num;
        TextView zhifu_style2;
        ImageView order_image;
        ImageLoader.ImageContainer imageContainer;
        Button choose_btn1;
        Button choose_btn2;
        Button choose_btn3;
    }

}
