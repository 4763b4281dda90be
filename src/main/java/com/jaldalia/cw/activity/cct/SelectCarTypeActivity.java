/*
 * Shows a car brand picker that loads the full brand list from a server, splits it into ViewPager
 * pages of twelve held by SelectCarTypeItemFragment instances, and lets the user follow up to
 * three brands. Every tap, from a page or from the search grid, goes through addSelect or
 * removeSelect to guanzhu. guanzhu sends a follow or unfollow request, and only on a success code
 * does it update the car's isClick flag, the CarType_select list and the three header thumbnails.
 * Typing in the search box swaps the pager for a GridView filtered by substring match on
 * focus_name, and clearing the box brings the pager back. Names passed in the launching intent
 * mark cars as already selected when the list arrives.
 */
package com.jaldalia.cw.activity.cct;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.activity.me.MyOBD_Manger;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.CarTypeBean;
import com.jaldalia.cw.bean.CarTypeBeanList;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.BaseBean;
import com.jaldalia.cw.util.DensityUtil;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.WebActivity2;
import com.jaldalia.jxtmobile.R;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectCarTypeActivity extends FragmentActivity implements View.OnClickListener{
    /**
     * Replaced wholesale by the getCarBrandList response, so the same bean objects are shared by
     * the pages, the search results and CarType_select, and a flag set on one shows in all.
     */
    private ArrayList<CarTypeBean> allCarType = new ArrayList<>();
    /**
     * Search results, cleared and refilled on each non-empty query and handed to the grid adapter
     * without copying.
     */
    private ArrayList<CarTypeBean> allCarType_temp = new ArrayList<>();
    private LinearLayout layout_1;
    private LinearLayout layout_2;
    private TextView right_tv;
    private TextView left_tv;
    /**
     * Pager pages, one fragment per twelve cars, built in getAllCarType.
     */
    ArrayList<Fragment> list = new ArrayList<Fragment>();
    ArrayList<Fragment> list_temp = new ArrayList<Fragment>();
    private GridView listview_select;
    private ProgressDialog baseProgressDialog;
    private ViewPager viewpager;
    private LinearLayout loading;
    private MyFragmentPagerAdapter adapter;
    /**
     * The order of entries decides which header thumbnail shows which logo; entries change only
     * inside guanzhu's success branch or during preselection.
     */
    private ArrayList<CarTypeBean> CarType_select = new ArrayList<>();//已选的汽车
    /**
     * Starts true so searchCar does nothing until the brand list has loaded and the pages exist.
     */
    private boolean isSearching = true;
    private EditText edittext;
    private ImageView selectImg_1,selectImg_2,selectImg_3;
    private String[] selectedCarsFromIntent;
    /**
     * Extra key under which callers pass a String array of focus_name values to show as already
     * selected.
     */
    public static final String IntentKey_SelectedCars = "IntentKey_SelectedCars";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_cartype_select);
        // Null when the extra is absent; getAllCarType checks for that before matching.
        selectedCarsFromIntent = getIntent().getStringArrayExtra(IntentKey_SelectedCars);

        layout_1 = (LinearLayout) findViewById(R.id.layout_1);
        layout_2 = (LinearLayout) findViewById(R.id.layout_2);
        right_tv = (TextView) findViewById(R.id.right_tv);
        left_tv = (TextView) findViewById(R.id.left_tv);
        points_ll = (LinearLayout) findViewById(R.id.points_ll);
        listview_select = (GridView) findViewById(R.id.listview_select);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // Pager positions start at 0 while setPoint counts from 1, so page 0 lights dot 1.
                setPoint(arg0 + 1);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        loading = (LinearLayout) findViewById(R.id.loading);
        selectImg_1 = (ImageView) findViewById(R.id.selectImg_1);
        selectImg_2 = (ImageView) findViewById(R.id.selectImg_2);
        selectImg_3 = (ImageView) findViewById(R.id.selectImg_3);

        edittext = (EditText) findViewById(R.id.edittext);
        edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit reruns the filter on trimmed text, so input made only of spaces counts
                // as empty and restores the pager.
                searchCar(s.toString().trim());
            }
        });
        setOnListener();
        // Called after the listeners are set; the loading view stays visible until a non-empty
        // response arrives.
        getAllCarType();
    }

    public void setOnListener() {
        right_tv.setOnClickListener(this);
        left_tv.setOnClickListener(this);

        listview_select
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The grid is visible only after searchCar has built homeAdapter, so the
                        // lookup reads the filtered list; a selected car toggles off, an
                        // unselected one toggles on.
                        if (homeAdapter.getItem(position).getIsClick()) {//已选中就是取消选中
                            removeSelect(homeAdapter.getItem(position));
                        } else {
                            // The count grows only once the server confirms, so the limit of three
                            // is checked against confirmed selections.
                            if (getSelectCarSize() < 3) {
                                addSelect(homeAdapter.getItem(position));
                            } else {
                                ToastUtil("最多选择三个");
                            }
                        }
                    }
                });
    }

    /**
     * Confirm finishes when the preference under Logininfo.ISOBD equals "1" and otherwise swaps
     * layout_1 for layout_2; close always finishes.
     */
    public void myclick(View v) {
        switch (v.getId()) {
            case R.id.confirm:

                if ("1".equals(PreferencesUtil.getString(Logininfo.ISOBD))) {
                    finish();
                } else {
                    layout_1.setVisibility(View.GONE);
                    layout_2.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.close:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 关注爱车
     */
    public void guanzhu(final String type, final CarTypeBean car) {
        // Type "1" follows and any other value unfollows, as used by addSelect ("1") and
        // removeSelect ("2"); canBack false replaces any existing progress dialog with a fresh
        // one.
        showDialog(false);
        HashMap<String, String> newParms = new HashMap<String, String>();
        newParms.put("uid", PreferencesUtil.getString(Logininfo.UID));
        newParms.put("focus_name", car.focus_name);
        newParms.put("action", type);

        // EncryptionParams builds the full GET URL from the method name and parameters.
        String url = EncryptionParams.getEncryptionParameters(
                "setFocusedCarByUid", newParms);

        StringRequest sRequest = new StringRequest(com.android.volley.Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            hideDialog();
                            Gson gson = new Gson();
                            BaseBean bb = gson.fromJson(response, BaseBean.class);
                            // Only code "1" changes local state; on any other code the selection
                            // is left as is and only the message is shown.
                            if ("1".equals(bb.getCode())) {
                                // The redraws run on a later layout pass, after the flag below is
                                // set in this same callback, so the check mark appears; the pager
                                // adapter's POSITION_NONE makes the pages rebuild their grids.
                                adapter.notifyDataSetChanged();
                                if(homeAdapter!=null){
                                    homeAdapter.notifyDataSetChanged();
                                }
                                if ("1".equals(type)) {
                                    // The car is appended, so it takes the next free thumbnail
                                    // slot; after a removal the remaining logos shift left when
                                    // redrawn.
                                    car.setIsClick(true);
                                    CarType_select.add(car);
                                    reflushSelectedCarType();
                                } else {
                                    CarType_select.remove(car);
                                    reflushSelectedCarType();
                                    car.setIsClick(false);
                                }
                            }
                            // Shown after success and failure alike.
                            ToastUtil(bb.getMessage());
                        } catch (Exception e) {
                            // A parse or UI error is only printed, and the dialog is closed so the
                            // screen does not stay blocked.
                            e.printStackTrace();
                            hideDialog();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                Log.i("lmj", "VolleyError");
                hideDialog();
            }
        });

        // Caching is off so each toggle reaches the server; the tag groups requests under this
        // screen's name.
        sRequest.setShouldCache(false);
        sRequest.setTag("SelectCarTypeActivity");
        MyApp.getInstance().addRequestQueue(sRequest);

    }

    /**
     * Page-indicator dots, added once by inflaterPoints and recoloured by setPoint.
     */
    private LinearLayout points_ll;
    private ArrayList<ImageView> points = new ArrayList<ImageView>();

    /**
     * 设置页码标志
     *
     * @param idx
     */
    private void setPoint(int idx) {
        // Every dot is reset to gray, then the one at idx - 1 turns blue; an idx of 0 or past the
        // last dot leaves all gray. Example: pager page 2 gives setPoint(3), which colours
        // points.get(2).
        for (ImageView view : points) {
            view.setBackgroundResource(R.drawable.circle_gray_shape);
        }
        if (points.size() >= idx && idx > 0) {
            points.get(idx - 1).setBackgroundResource(R.drawable.circle_blue_shape);
        }
    }

    /**
     * 初始化分页标签数
     */
    public void inflaterPoints(int sum) {
        // Zero pages add nothing; otherwise each dot is 8dp square with a 5dp left margin
        // (converted by DensityUtil), and all dots share one LayoutParams.
        if (sum > 0) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 8), DensityUtil.dip2px(this, 8));
            lp.setMargins(DensityUtil.dip2px(this, 5), 0, 0, 0);
            for (int i = 0; i < sum; i++) {
                ImageView img = new ImageView(this);
                img.setBackgroundResource(R.drawable.circle_gray_shape);
                img.setLayoutParams(lp);
                points.add(img);
                points_ll.addView(img);
            }
            // The first dot starts blue because the pager opens on page 0.
            points.get(0).setBackgroundResource(R.drawable.circle_blue_shape);
        }
    }

    /**
     * Adapter for the search grid, null until the first non-empty search.
     */
    private HomeAdapter homeAdapter;

    //过滤 车型搜索
    public void searchCar(String Str) {
        // Filters only once the list has loaded and the query is non-empty; the flag is raised for
        // the pass and lowered after.
        if (!isSearching && !"".equals(Str)) {
            isSearching = true;
            allCarType_temp.clear();
            for (int i = 0; i < allCarType.size(); i++) {
                CarTypeBean car = allCarType.get(i);
                // String.contains is case-sensitive, so the query must match the case of
                // focus_name.
                if (car.focus_name.contains(Str)) {
                    allCarType_temp.add(car);
                }
            }
            listview_select.setVisibility(View.VISIBLE);
            viewpager.setVisibility(View.GONE);

            // A new adapter is built on each query, over the shared temp list.
            homeAdapter = new HomeAdapter(allCarType_temp);
            listview_select.setAdapter(homeAdapter);
            isSearching = false;
        }

        // An empty query hides the grid and refreshes the pager so that changes made while
        // searching show on the pages; the adapter check skips this before the list loads.
        if ("".equals(Str) && adapter != null) {
            listview_select.setVisibility(View.GONE);
            viewpager.postInvalidate();
            adapter.notifyDataSetChanged();
            viewpager.setVisibility(View.VISIBLE);
        }

    }

    /**
     * getItem returns the bean itself so the search grid's click handler reads and passes the
     * shared object.
     */
    class HomeAdapter extends BaseAdapter {
        private ArrayList<CarTypeBean> carlist;

        private HomeAdapter(ArrayList<CarTypeBean> carlist) {
            this.carlist = carlist;
        }

        @Override
        public int getCount() {
            return carlist.size();
        }

        @Override
        public CarTypeBean getItem(int position) {
            return carlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // All ids are 0; nothing here uses them.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on each call, ignoring convertView, so every row reflects
            // the current isClick flag.
            View view = LayoutInflater.from(SelectCarTypeActivity.this).inflate(R.layout.cartype_item, parent, false);
            TextView tv = (TextView) view.findViewById(R.id.car_name);
            ImageView img = (ImageView) view.findViewById(R.id.car_img);
            ImageView select_img = (ImageView) view.findViewById(R.id.select_img);
            CarTypeBean car = carlist.get(position);
            tv.setText(car.focus_name);

            Picasso.with(MyApp.instance).load(car.logo).placeholder(R.drawable.default_carlogo).error(R.drawable.default_carlogo).into(img);
            if (car.getIsClick()) {
                select_img.setVisibility(View.VISIBLE);
            } else {
                select_img.setVisibility(View.GONE);
            }
            return view;
        }
    }


    /**
     * All three thumbnails are hidden first, then one is shown per selected car in list order;
     * entries past the third are not drawn.
     */
    public void reflushSelectedCarType() {
        selectImg_1.setVisibility(View.GONE);
        selectImg_2.setVisibility(View.GONE);
        selectImg_3.setVisibility(View.GONE);
        for (int i = 0; i < CarType_select.size(); i++) {
            String logo = CarType_select.get(i).logo;
            switch (i) {
                case 0:
                    selectImg_1.setVisibility(View.VISIBLE);
                    Picasso.with(MyApp.instance).load(logo).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).into(selectImg_1);
                    break;
                case 1:
                    selectImg_2.setVisibility(View.VISIBLE);
                    Picasso.with(MyApp.instance).load(logo).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).into(selectImg_2);
                    break;
                case 2:
                    selectImg_3.setVisibility(View.VISIBLE);
                    Picasso.with(MyApp.instance).load(logo).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).into(selectImg_3);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The list itself grows later, in guanzhu's success branch.
     */
    public void addSelect(CarTypeBean car) {
        if (CarType_select.size() < 3) {
            guanzhu("1", car);
        }
    }

    /**
     * Sends "2", which guanzhu treats as unfollow; an empty selection sends nothing.
     */
    public void removeSelect(CarTypeBean car) {
        if (CarType_select.size() > 0) {
            guanzhu("2", car);
        }
    }

    public int getSelectCarSize() {
        return CarType_select.size();
    }


    /**
     * getItemPosition returns POSITION_NONE, so every notifyDataSetChanged drops and re-adds each
     * page and the fragment grids redraw with current flags.
     */
    class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> list;

        public MyFragmentPagerAdapter(FragmentManager fm,
                                      ArrayList<Fragment> list) {
            super(fm);
            this.list = list;
        }

        /**
         * Swaps the whole page list and refreshes the pager.
         */
        public void setData(ArrayList<Fragment> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int arg0) {
            return list.get(arg0);
        }

        @Override
        public int getCount() {
            // A null list gives zero pages instead of throwing.
            return list == null ? 0 : list.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Loads the brand list for the stored uid; on success it builds the pages, marks preselected
     * names, draws dots and thumbnails, then enables search.
     */
    public void getAllCarType() {
        HashMap<String, String> newParms = new HashMap<String, String>();
        newParms.put("uid", PreferencesUtil.getString(Logininfo.UID));

        String url = EncryptionParams.getEncryptionParameters(
                "getCarBrandList", newParms);

        StringRequest sRequest = new StringRequest(com.android.volley.Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.i("lmj", response);
                            Gson gson = new Gson();
                            // Replaces the field; any exception here is caught below and leaves
                            // the loading view shown.
                            allCarType = gson.fromJson(response, CarTypeBeanList.class).data;
                            // An empty list keeps the loading view and leaves isSearching true, so
                            // search stays off.
                            if (allCarType.size() > 0) {
                                loading.setVisibility(View.GONE);

                                SelectCarTypeItemFragment s1 = new SelectCarTypeItemFragment();
                                for (int i = 0; i < allCarType.size(); i++) {
                                    // Each car is compared with each preselected name, and the
                                    // first match marks it and adds it to CarType_select.
                                    if (selectedCarsFromIntent!=null && selectedCarsFromIntent.length > 0) {
                                        for (String id : selectedCarsFromIntent) {
                                            if (allCarType.get(i).focus_name.equals(id)) {
                                                allCarType.get(i).setIsClick(true);
                                                CarType_select.add(allCarType.get(i));
                                                break;
                                            }
                                        }
                                    }
                                    // 每页 12 个车型
                                    if (i % 12 == 0) {
                                        s1 = new SelectCarTypeItemFragment();
                                        list.add(s1);
                                    }
                                    s1.addData(allCarType.get(i));
                                }

                                adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), list);
                                viewpager.setAdapter(adapter);
                                // Search is enabled only once the pages exist.
                                isSearching = false;
                                inflaterPoints(list.size());
                                reflushSelectedCarType();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // A network failure is only logged; the loading view stays.
                Log.i("lmj", "VolleyError");

            }
        });

        sRequest.setShouldCache(false);
        sRequest.setTag("SelectCarTypeActivity");
        MyApp.getInstance().addRequestQueue(sRequest);

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.right_tv:
                intent.setClass(this, MyOBD_Manger.class);
                startActivity(intent);
                finish();
                break;
            case R.id.left_tv:
                intent.setClass(this, WebActivity2.class);
                intent.putExtra("url", "http://mall.shop.example/index/details2?id=166");
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    public void showDialog(boolean canBack) {
        // The first call creates and shows a dialog. Later calls with canBack false dismiss it and
        // make a new one, while canBack true reshows the existing one. Exceptions, such as a
        // missing window, are printed.
        try {
            if (baseProgressDialog == null) {
                baseProgressDialog = new ProgressDialog(this);
                baseProgressDialog.setMessage("正在进行中...");
                if (!baseProgressDialog.isShowing()) {
                    baseProgressDialog.show();
                }
            } else {
                if (!canBack) {//不允许返回
                    hideDialog();
                    baseProgressDialog = new ProgressDialog(this);
                    baseProgressDialog.setMessage("正在进行中...");
                }

                if (!baseProgressDialog.isShowing()) {
                    baseProgressDialog.show();
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses without clearing the field, so showDialog can reuse the dialog.
     */
    public void hideDialog() {
        try {
            if (baseProgressDialog != null) {
                baseProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions from showing the toast are printed rather than thrown.
     */
    public void ToastUtil(String content) {
        try {
            Toast.makeText(SelectCarTypeActivity.this, content, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
