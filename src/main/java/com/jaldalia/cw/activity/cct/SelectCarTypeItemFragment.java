/*
 * Renders one page of the brand picker: SelectCarTypeActivity appends cars through addData before
 * the page is shown, and onCreateView displays them in a grid. Taps are forwarded to the host
 * activity, which owns the selection list and the limit of three; the fragment only reads isClick
 * to choose between removeSelect and addSelect. onCreate casts the host to SelectCarTypeActivity,
 * so the fragment must be hosted by that activity.
 */
package com.jaldalia.cw.activity.cct;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldalia.cw.activity.base.BaseFragment;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.CarTypeBean;
import com.jaldalia.jxtmobile.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * A fragment representing a list of Items.
 */
public class SelectCarTypeItemFragment extends BaseFragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    private SelectCarTypeActivity selectActivity;
    private Context context;
    /**
     * Filled only through addData and not stored in arguments, so the cars live only with this
     * instance.
     */
    private ArrayList<CarTypeBean> carlist = new ArrayList<CarTypeBean>();

    /**
     * Called by the host while building pages, twelve cars per fragment at most.
     */
    public void addData(CarTypeBean car) {
        carlist.add(car);
    }

    public SelectCarTypeItemFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host is captured here for the click handler to call.
        context = getActivity();
        selectActivity = (SelectCarTypeActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.selectcartype_fragment_item_list, container, false);
        // The adapter and listener are set only when the layout's root is a GridView; otherwise
        // the view is returned unchanged.
        if (view instanceof GridView) {
            Context context = view.getContext();
            HomeAdapter homeAdapter = new HomeAdapter();

            ((GridView) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Same toggle rules as the activity's search grid: a selected car is removed,
                    // and an unselected one is added if fewer than three are chosen.
                    if (carlist.get(position).getIsClick()) {//已选中就是取消选中
                        selectActivity.removeSelect(carlist.get(position));
                    } else {
                        if (selectActivity.getSelectCarSize() < 3) {
                            selectActivity.addSelect(carlist.get(position));
                        } else {
                            // Warns when three cars are already selected.
                            ToastUtil(context, "最多选择三个");
                        }
                    }
                }
            });

            ((GridView) view).setAdapter(homeAdapter);
        }
        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();

    }

    abstract class MyOnItemClickLitener {
        public abstract void onItemClick(int position);
    }

    @Override
    protected void initViews() {

    }

    /**
     * getItem returns null, so the click handler indexes carlist directly.
     */
    class HomeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return carlist.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on each call so the check mark always matches the current
            // isClick flag.
            View view = LayoutInflater.from(context).inflate(R.layout.cartype_item, parent, false);
            TextView tv = (TextView) view.findViewById(R.id.car_name);
            ImageView img = (ImageView) view.findViewById(R.id.car_img);
            ImageView select_img = (ImageView) view.findViewById(R.id.select_img);
            CarTypeBean car = carlist.get(position);
            tv.setText(car.focus_name);
            Picasso.with(MyApp.instance).load(car.logo).placeholder(R.drawable.default_carlogo)
                    .error(R.drawable.default_carlogo).into(img);
            if (car.getIsClick()) {
                select_img.setVisibility(View.VISIBLE);
            } else {
                select_img.setVisibility(View.GONE);
            }
            return view;
        }

    }

    /**
     * This and the remaining BaseFragment hooks have no work on this page.
     */
    @Override
    protected void setViewData() {

    }

    @Override
    protected void setListenner() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setRequestTag() {

    }

    @Override
    protected void setAllTag() {

    }


}
