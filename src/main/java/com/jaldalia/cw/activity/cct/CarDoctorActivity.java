/*
 * Runs a vehicle check screen for the value stored under Logininfo.HPHMS, from one GET request to
 * the "carDoctor" service. While the request is pending, a frame animation and a 30-step countdown
 * run, driven by handler message 5. The response fills the shared maps mapCheckItem, mapBad and
 * listRecommend and the panduanHaveError count, and then chooses one of three screens. One screen
 * starts handler messages 1 to 4, which step through the four check groups one item per second
 * before calling showSecondPage. That method shows either a service offer with recommended
 * contacts, or the fault lists with advice. onCreate must call initData, initViews, setListenner
 * and the request in that order, because each step uses what the step before it set up.
 */
package com.jaldalia.cw.activity.cct;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.CarDoctor;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.bean.MyPositionInfo;
import com.jaldalia.cw.newbean.BaseBean;
import com.jaldalia.cw.newbean.CCTSheZhiBaoYangList;
import com.jaldalia.cw.newbean.CCT_TJ_AllCheckResult;
import com.jaldalia.cw.newbean.CCT_TJ_AllCheckResultItem;
import com.jaldalia.cw.newbean.CCT_TJ_CheckOkForServiceCompanyInfo;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.WebActivity2;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.cw.widget.WheelView;
import com.jaldalia.jxtmobile.R;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车况检测
 */
public class CarDoctorActivity extends BaseActivity implements OnClickListener {

    /**
     * Title bar. Its back, left-text and right-text clicks all go to onClick.
     */
    private HeaderView header;

    /**
     * Built in initData on the app's request queue with imageCache. It loads the offer picture and
     * each recommended contact's avatar.
     */
    private ImageLoader imageLoader;

    private ImageView check_anim_img;
    /**
     * Shows the seconds left in the wait countdown. Handler message 5 updates it.
     */
    private TextView wait_time;
    /**
     * Opens the check history from the wait-failure layout, through the same onClick case as
     * checkHistoryLl.
     */
    private TextView conn_fail_lookhistory_tv;
    /**
     * True while the countdown is active. Message 5 reschedules itself only while this holds. A
     * response with code "1" or the countdown reaching zero clears it.
     */
    private boolean wait_jishi = true;
    /**
     * Seconds left. The handler decrements before it compares, so starting from 30 the first tick
     * shows 29, and the 30th tick, about 30 seconds after initViews, reaches 0 and shows the
     * failure layout.
     */
    private int wait_sum = 30;

    /**
     * Made visible only when the response type is "obd_out".
     */
    private LinearLayout un_connectLl;

    private LinearLayout check_waiting_ll;
    private LinearLayout check_waitfail_ll;

    /**
     * Page shown while the staged check animation runs. secondPage replaces it when the animation
     * ends or when a "history" response arrives.
     */
    private LinearLayout firstPage;
    private ImageView check_rotate_img;
    private ImageView check_rotate_img_out;
    private TextView carNo;
    /**
     * checkItem names the group being stepped through. finishItem shows the running total of items
     * shown across all groups.
     */
    private TextView checkItem;
    private TextView finishItem;
    /**
     * Per-group status labels. Each one shows the current item name, then "已完成" or a fault count
     * in the bad colour once its group finishes.
     */
    private TextView powerTv;
    private TextView bottomTv;
    private TextView car_bodyTv;

    private TextView communicationTv;

    private LinearLayout secondPage;
    private TextView checkedCarNo;
    private TextView checkResult;

    /**
     * Result section that is hidden for "obd_out" and shown in the fault branch of showSecondPage.
     */
    private LinearLayout checkResultLl;
    private LinearLayout checkHistoryLl;

    private LinearLayout consultationLl;

    /**
     * Each result group has an icon that addBadInfo sets to good or bad, and a container.
     * Refreshes keep the container's first child and remove every child after it.
     */
    private ImageView powerResultImg;
    private LinearLayout powerResultLl;

    private ImageView bottomResultImg;
    private LinearLayout bottomResultLl;

    private ImageView carbodyResultImg;
    private LinearLayout carbodyResultLl;

    private ImageView communicateResultImg;
    private LinearLayout communicateResultLl;

    /**
     * recommendItemLl receives one inflated row per recommended contact. recommendLl is the outer
     * section that showRecommendInfo makes visible.
     */
    private LinearLayout recommendItemLl;
    private LinearLayout recommendLl;

    /**
     * Inner and outer rotations on the first page. Handler case 4 cancels them when the animation
     * finishes.
     */
    private Animation animation_check_ratote;
    private Animation animation_check_ratote_out;

    /**
     * One animation instance per group row, each loaded from the same resource, so that each row's
     * spinner can be started and cleared on its own.
     */
    private Animation animation_check_ratote01;
    private Animation animation_check_ratote02;
    private Animation animation_check_ratote03;
    private Animation animation_check_ratote04;

    /**
     * Spinner images for the four group rows, in the order power, chassis, body, equipment, as
     * startAniamForCheckitem walks them.
     */
    private ImageView powerImg_r;
    private ImageView bottomImg_r;
    private ImageView car_bodyImg_fl_r;
    private ImageView communicationImg_r;

    /**
     * Both maps are keyed by "dongli", "dipan", "cheshen" and "shebei". mapCheckItem holds the
     * item names to animate and mapBad holds the raw fault strings. The handler and addBadInfo
     * read them with CarDoctor constants, so those constants have to equal these literal keys for
     * any lookup to find data.
     */
    private Map<String, List<String>> mapCheckItem;
    private Map<String, List<String>> mapBad;
    /**
     * One map per recommended contact, with the keys supplier_name, easemob_id, user_img,
     * supplier_id, user_name and supplier_phone. It is rebuilt on each response.
     */
    private List<Map<String, String>> listRecommend;

    private LinearLayout check_haveError_suggest;

    private Context context;

    /**
     * Item-name lists for the four groups, taken from mapCheckItem in setViewData. The handler
     * indexes them with the counters below.
     */
    private List<String> powerList;
    private List<String> bottomList;
    private List<String> carbodyList;
    private List<String> communicateList;

    /**
     * Index of the next item to show in each group. When an index equals its list's size, that
     * group is done. finishItemChecked adds up the items shown in every group.
     */
    private int power = 0;
    private int bottom = 0;
    private int carbody = 0;
    private int communicate = 0;
    private int finishItemChecked = 0;

    /**
     * Not read anywhere in this class. hphm is loaded in initData, sent with each request, shown
     * on both pages and replaced by the picker dialog or popup.
     */
    private String[] arrhphms;
    private String hphm;

    /**
     * Number of non-blank fault strings across all four result lists. Zero selects the no-fault
     * branch in showSecondPage, the congratulation text in handler case 4, and the "汽车保养" search
     * key in onClick.
     */
    private int panduanHaveError = 0;
    /**
     * Delay in milliseconds between two item steps in handler messages 1 to 4. With 1000, a group
     * of three items takes about three seconds before the next group starts.
     */
    private int checkitem_time = 1000;

    /**
     * Views of the no-fault branch: the service offer from checkOK_company_info and the
     * maintenance-distance row.
     */
    private TextView checkOk_company_name, checkOk_company_serviceinfo,
            checkOk_company_current_price, checkOk_company_old_price,
            checkOk_company_buy_tv, checkOk_baoyang_km, haveBaoYang_tv;

    /**
     * Views of the fault branch. The first two get the collected fault text and the advice. The
     * third opens a repair search through onClick.
     */
    private TextView checkHaveError_guzhang_tv, checkHaveError_suggest_tv,
            checkHaveError_chuli_tv;

    private ImageView checkOk_company_img, checkOk_baoyang_img;

    /**
     * Fault text built up by addBadInfo. Each fault string is appended with a newline after this
     * fixed header.
     */
    private String guzhang = "故障:\n";
    /**
     * Advice text taken from the response field jianyi. It is shown after the "建议:" header in the
     * fault branch.
     */
    private String sujjest = "";
    /**
     * Remaining maintenance distance as the server sent it. showSecondPage parses it as a float to
     * pick the warning level.
     */
    private String checkOk_repairMile = "";

    /**
     * Offer taken from the response field randGood. It may be null, and showSecondPage skips the
     * offer fields when it is.
     */
    private CCT_TJ_CheckOkForServiceCompanyInfo checkOK_company_info;

    /**
     * Sets the layout and then runs the setup steps in a fixed order. initData must supply hphm
     * and imageLoader before any view uses them, initViews must find the views before setListenner
     * attaches to them, and the request comes last because its response writes into those views.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_doctor);
        context = this;
        initData();
        initViews();
        setListenner();
        requestCarDoctorInfo();
    }

    @Override
    protected void initViews() {
        // Reports a view of this screen through the app's counting call with fixed arguments.
        MyApp.getInstance().getCWTongjiNum("308348", "show", "车况检测",
                "车况检测", "2", "0");
        header = (HeaderView) findViewById(R.id.header);
        header.setCenterText("车况检测");

        // 等待结果
        check_waiting_ll = (LinearLayout) findViewById(R.id.check_waiting_ll);
        check_waitfail_ll = (LinearLayout) findViewById(R.id.check_waitfail_ll);
        check_anim_img = (ImageView) findViewById(R.id.check_anim_img);
        wait_time = (TextView) findViewById(R.id.wait_time);
        conn_fail_lookhistory_tv = (TextView) findViewById(R.id.conn_fail_lookhistory_tv);

        // The resource is set first so that getDrawable returns it. The cast to AnimationDrawable
        // holds only if that resource defines a frame animation.
        check_anim_img.setImageResource(R.drawable.cct_checkwaiting);
        AnimationDrawable animationDrawable = (AnimationDrawable) check_anim_img
                .getDrawable();
        animationDrawable.start();
        // Starts the wait countdown. The first tick comes one second later and shows 29.
        handler.sendEmptyMessageDelayed(5, 1000);

        // 第一步动画界面
        firstPage = (LinearLayout) findViewById(R.id.firstPage);
        check_rotate_img = (ImageView) findViewById(R.id.check_rotate_img);
        check_rotate_img_out = (ImageView) findViewById(R.id.check_rotate_img_out);
        carNo = (TextView) findViewById(R.id.carNo);
        checkItem = (TextView) findViewById(R.id.checkItem);
        finishItem = (TextView) findViewById(R.id.finishItem);
        powerTv = (TextView) findViewById(R.id.powerTv);
        bottomTv = (TextView) findViewById(R.id.bottomTv);
        car_bodyTv = (TextView) findViewById(R.id.car_bodyTv);
        communicationTv = (TextView) findViewById(R.id.communicationTv);

        // 第二步检测结果
        secondPage = (LinearLayout) findViewById(R.id.secondPage);
        checkedCarNo = (TextView) findViewById(R.id.checkedCarNo);
        checkResult = (TextView) findViewById(R.id.checkResult);

        // 未开始体检
        un_connectLl = (LinearLayout) findViewById(R.id.un_connectLl);

        // Result section and history entry. Clicks on checkHistoryLl open CheckHistoryActivity.
        checkResultLl = (LinearLayout) findViewById(R.id.checkResultLl);
        checkHistoryLl = (LinearLayout) findViewById(R.id.checkHistoryLl);

        consultationLl = (LinearLayout) findViewById(R.id.consultationLl);

        powerResultImg = (ImageView) findViewById(R.id.powerResultImg);
        powerResultLl = (LinearLayout) findViewById(R.id.powerResultLl);

        bottomResultImg = (ImageView) findViewById(R.id.bottomResultImg);
        bottomResultLl = (LinearLayout) findViewById(R.id.bottomResultLl);

        carbodyResultImg = (ImageView) findViewById(R.id.carbodyResultImg);
        carbodyResultLl = (LinearLayout) findViewById(R.id.carbodyResultLl);

        communicateResultImg = (ImageView) findViewById(R.id.communicateResultImg);
        communicateResultLl = (LinearLayout) findViewById(R.id.communicateResultLl);

        recommendItemLl = (LinearLayout) findViewById(R.id.recommendItemLl);
        recommendLl = (LinearLayout) findViewById(R.id.recommendLl);

        check_haveError_suggest = (LinearLayout) findViewById(R.id.check_haveError_suggest);

        powerImg_r = (ImageView) findViewById(R.id.powerImg_r);
        bottomImg_r = (ImageView) findViewById(R.id.bottomImg_r);
        car_bodyImg_fl_r = (ImageView) findViewById(R.id.car_bodyImg_fl_r);
        communicationImg_r = (ImageView) findViewById(R.id.communicationImg_r);

        checkOk_baoyang_km = (TextView) findViewById(R.id.checkOk_baoyang_km);
        checkOk_baoyang_img = (ImageView) findViewById(R.id.checkOk_baoyang_img);

        checkOk_company_img = (ImageView) findViewById(R.id.checkOk_company_img);
        checkOk_company_serviceinfo = (TextView) findViewById(R.id.checkOk_company_serviceinfo);
        checkOk_company_name = (TextView) findViewById(R.id.checkOk_company_name);
        checkOk_company_current_price = (TextView) findViewById(R.id.checkOk_company_current_price);
        checkOk_company_old_price = (TextView) findViewById(R.id.checkOk_company_old_price);
        checkOk_company_buy_tv = (TextView) findViewById(R.id.checkOk_company_buy_tv);
        haveBaoYang_tv = (TextView) findViewById(R.id.haveBaoYang_tv);

        checkHaveError_guzhang_tv = (TextView) findViewById(R.id.checkHaveError_guzhang_tv);
        checkHaveError_suggest_tv = (TextView) findViewById(R.id.checkHaveError_suggest_tv);
        checkHaveError_chuli_tv = (TextView) findViewById(R.id.checkHaveError_chuli_tv);

    }

    @Override
    protected void initData() {
        // Read once here. Later requests use whatever the picker dialog or popup writes into this
        // field.
        hphm = PreferencesUtil.getString(Logininfo.HPHMS);
        imageLoader = new ImageLoader(MyApp.getInstance().getRequestQueue(),
                imageCache);
    }

    /**
     * Called only from the response handler when the type is neither "obd_out" nor "history". It
     * shows the first page, starts the rotations and the first row spinner, and then hands control
     * to handler message 1.
     */
    @Override
    protected void setViewData() {
        // The right header text is cleared when the animation page opens.
        header.setRightText("");

        firstPage.setVisibility(View.VISIBLE);
        secondPage.setVisibility(View.GONE);
        carNo.setText(hphm);
        animation_check_ratote = AnimationUtils.loadAnimation(context,
                R.anim.obd_check_rotate);
        // RESTART repeat mode with a linear interpolator gives a constant-speed spin that does not
        // ease at the loop point.
        animation_check_ratote.setRepeatMode(Animation.RESTART);
        animation_check_ratote.setInterpolator(new LinearInterpolator());

        animation_check_ratote_out = AnimationUtils.loadAnimation(context,
                R.anim.obd_check_rotate_out);
        animation_check_ratote_out.setRepeatMode(Animation.RESTART);
        animation_check_ratote_out.setInterpolator(new LinearInterpolator());

        check_rotate_img_out.startAnimation(animation_check_ratote_out);
        check_rotate_img.startAnimation(animation_check_ratote);

        // The four row animations are loaded separately, so clearing one row's animation does not
        // affect the others.
        animation_check_ratote01 = AnimationUtils.loadAnimation(context,
                R.anim.obd_check_rotate_item);
        animation_check_ratote01.setRepeatMode(Animation.RESTART);
        animation_check_ratote01.setInterpolator(new LinearInterpolator());
        animation_check_ratote02 = AnimationUtils.loadAnimation(context,
                R.anim.obd_check_rotate_item);
        animation_check_ratote02.setRepeatMode(Animation.RESTART);
        animation_check_ratote02.setInterpolator(new LinearInterpolator());
        animation_check_ratote03 = AnimationUtils.loadAnimation(context,
                R.anim.obd_check_rotate_item);
        animation_check_ratote03.setRepeatMode(Animation.RESTART);
        animation_check_ratote03.setInterpolator(new LinearInterpolator());
        animation_check_ratote04 = AnimationUtils.loadAnimation(context,
                R.anim.obd_check_rotate_item);
        animation_check_ratote04.setRepeatMode(Animation.RESTART);
        animation_check_ratote04.setInterpolator(new LinearInterpolator());

        // Literal keys match the ones the response handler used when it filled mapCheckItem.
        powerList = mapCheckItem.get("dongli");
        bottomList = mapCheckItem.get("dipan");
        carbodyList = mapCheckItem.get("cheshen");
        communicateList = mapCheckItem.get("shebei");

        // Starts the power row spinner before message 1, so that row spins while its items are
        // listed.
        startAniamForCheckitem(1);

        // Sent with no delay. The first power item appears at once, and each later one appears
        // after checkitem_time.
        handler.sendEmptyMessage(1);

    }

    /**
     * Moves the row spinner along. An argument of 1 starts the power row, 2 to 4 stop the previous
     * row and start the next one, and 0 stops the equipment row when everything is done. Other
     * values do nothing, and exceptions while changing animations are ignored.
     */
    public void startAniamForCheckitem(int i) {
        switch (i) {
            case 0: {
                try {
                    communicationImg_r.clearAnimation();
                } catch (Exception e) {
                }
            }
            break;

            case 1: {
                try {
                    powerImg_r.startAnimation(animation_check_ratote01);
                } catch (Exception e) {
                }

            }
            break;

            case 2: {
                try {
                    powerImg_r.clearAnimation();
                    bottomImg_r.startAnimation(animation_check_ratote02);
                } catch (Exception e) {
                }

            }
            break;

            case 3: {
                try {
                    bottomImg_r.clearAnimation();
                    car_bodyImg_fl_r.startAnimation(animation_check_ratote03);
                } catch (Exception e) {
                }

            }
            break;
            case 4: {
                try {
                    car_bodyImg_fl_r.clearAnimation();
                    communicationImg_r.startAnimation(animation_check_ratote04);
                } catch (Exception e) {
                }

            }
            break;

        }
    }

    @Override
    protected void setListenner() {
        // Every listener is this activity, so onClick sorts clicks by view id. The right-text
        // listener is set again in showSecondPage.
        header.setBackLnOnClickListener(this);
        header.setLeftTextOnClickListener(this);
        header.setRightTextOnClickListener(this);
        checkHistoryLl.setOnClickListener(this);
        consultationLl.setOnClickListener(this);
        checkHaveError_chuli_tv.setOnClickListener(this);
        checkOk_company_buy_tv.setOnClickListener(this);
        haveBaoYang_tv.setOnClickListener(this);
        conn_fail_lookhistory_tv.setOnClickListener(this);
    }

    /**
     * Sends the check request for the current hphm, with uid and position from preferences and an
     * empty time value. EncryptionParams builds the full URL from the service name and these
     * parameters.
     */
    private void requestCarDoctorInfo() {
        // Every outcome below closes this dialog: the three type branches, a code other than "1",
        // a parse exception, a network error, and the countdown timeout.
        showDialog(true);
        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("uid", PreferencesUtil.getString(Logininfo.UID));
        parms.put("hphm", hphm);
        parms.put("time", "");
        parms.put("lat", PreferencesUtil.getString(MyPositionInfo.LAT));
        parms.put("lng", PreferencesUtil.getString(MyPositionInfo.LNG));
        String url = EncryptionParams.getEncryptionParameters("carDoctor",
                parms);
        StringRequest sRequest = new StringRequest(Request.Method.GET, url,
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Fresh collections on each response, so a repeated request replaces the
                        // earlier data instead of adding to it.
                        mapCheckItem = new HashMap<String, List<String>>();
                        mapBad = new HashMap<String, List<String>>();
                        listRecommend = new ArrayList<Map<String, String>>();
                        try {

                            Gson gson = new Gson();
                            CCT_TJ_AllCheckResult result = gson.fromJson(
                                    response, CCT_TJ_AllCheckResult.class);
                            // Read before the code is checked, but used only inside the code "1"
                            // branch. If getCode returns null, the equals call throws and the
                            // catch below closes the dialog.
                            CCT_TJ_AllCheckResultItem info = result.getData();

                            if (result.getCode().equals("1")) {
                                checkOK_company_info = info.randGood;
                                sujjest = info.jianyi;
                                checkOk_repairMile = info.repairMile;
                                String type = info.type;

                                // 动力检测
                                mapCheckItem.put("dongli",
                                        info.dongli.malfunction);
                                mapBad.put("dongli", info.dongli.result);

                                // 底盘检测
                                mapCheckItem.put("dipan",
                                        info.dipan.malfunction);
                                mapBad.put("dipan", info.dipan.result);

                                // 车身检测
                                mapCheckItem.put("cheshen",
                                        info.cheshen.malfunction);
                                mapBad.put("cheshen", info.cheshen.result);

                                // 设备检测
                                mapCheckItem.put("shebei",
                                        info.shebei.malfunction);
                                mapBad.put("shebei", info.shebei.result);

                                // Counts only strings that are not blank. For example, dongli ["",
                                // "oil"], dipan [" "] and two empty lists give 1. mapBad keeps the
                                // raw lists, so blank entries still count in the handler's sizes
                                // and in addBadInfo. A null list throws here and goes to the
                                // catch.
                                panduanHaveError = 0;
                                for (String ss : info.dongli.result) {
                                    if (ss != null && !"".equals(ss.trim())) {
                                        panduanHaveError++;
                                    }
                                }

                                for (String ss : info.dipan.result) {
                                    if (ss != null && !"".equals(ss.trim())) {
                                        panduanHaveError++;
                                    }
                                }

                                for (String ss : info.cheshen.result) {
                                    if (ss != null && !"".equals(ss.trim())) {
                                        panduanHaveError++;
                                    }
                                }
                                for (String ss : info.shebei.result) {
                                    if (ss != null && !"".equals(ss.trim())) {
                                        panduanHaveError++;
                                    }
                                }

                                ArrayList<CCT_TJ_AllCheckResultItem.TuiJianItem> tuiJianList = info.tuijian;
                                // Copies each recommendation into a map under the keys that
                                // showRecommendInfo reads.
                                for (int i = 0; i < tuiJianList.size(); i++) {

                                    HashMap<String, String> tuiJianMap = new HashMap<String, String>();
                                    tuiJianMap.put("supplier_name", tuiJianList.get(i).supplier_name);
                                    tuiJianMap.put("easemob_id", tuiJianList.get(i).easemob_id);
                                    tuiJianMap.put("user_img", tuiJianList.get(i).user_img);
                                    tuiJianMap.put("supplier_id", tuiJianList.get(i).supplier_id);
                                    tuiJianMap.put("user_name", tuiJianList.get(i).user_name);
                                    tuiJianMap.put("supplier_phone", tuiJianList.get(i).supplier_phone);
                                    listRecommend.add(tuiJianMap);
                                }

                                // type picks the screen. "obd_out" shows the not-started layout,
                                // "history" goes straight to the stored result, and any other
                                // value runs the staged check animation first. Any result ends the wait.
                                wait_jishi = false;
                                // The wait layout is hidden for every type before the branch runs.
                                check_waiting_ll.setVisibility(View.GONE);
                                // Not-started case. The result section stays hidden, and no
                                // animation or second page is built.
                                if ("obd_out".equals(type)) {
                                    hideDialog();
                                    un_connectLl.setVisibility(View.VISIBLE);
                                    checkResultLl.setVisibility(View.GONE);
                                    checkResult.setText("未开始体检...");
                                    checkedCarNo.setText(hphm);
                                } else if ("history".equals(type)) {
                                    // History case. The stored result goes straight to the second
                                    // page with no staged animation.
                                    hideDialog();
                                    firstPage.setVisibility(View.GONE);
                                    secondPage.setVisibility(View.VISIBLE);
                                    // Only the power container's child count decides whether all
                                    // four containers are trimmed. removeViews(1, count - 1) keeps
                                    // child 0, so a container with 4 children loses the 3 after
                                    // the first.
                                    if (powerResultLl.getChildCount() > 1) {
                                        powerResultLl.removeViews(1,
                                                powerResultLl.getChildCount() - 1);
                                        bottomResultLl
                                                .removeViews(
                                                        1,
                                                        bottomResultLl
                                                                .getChildCount() - 1);
                                        carbodyResultLl
                                                .removeViews(
                                                        1,
                                                        carbodyResultLl
                                                                .getChildCount() - 1);
                                        communicateResultLl.removeViews(
                                                1,
                                                communicateResultLl
                                                        .getChildCount() - 1);
                                    }
                                    // Rows from an earlier response are removed, because
                                    // showRecommendInfo only adds rows.
                                    recommendItemLl.removeAllViews();
                                    showSecondPage();
                                } else {
                                    // Besides ending the countdown, this branch also hides the
                                    // failure layout, in case the timeout had already shown it.
                                    wait_jishi = false;
                                    check_waiting_ll.setVisibility(View.GONE);
                                    check_waitfail_ll.setVisibility(View.GONE);
                                    if (mapCheckItem.size() < 1) {
                                        ToastUtil("没有体检项");
                                        finish();
                                    } else {
                                        // Same trim as in the history branch, so that addBadInfo
                                        // adds to clean containers when the animation ends.
                                        if (powerResultLl.getChildCount() > 1) {
                                            powerResultLl.removeViews(1,
                                                    powerResultLl.getChildCount() - 1);
                                            bottomResultLl
                                                    .removeViews(1,
                                                            bottomResultLl.getChildCount() - 1);
                                            carbodyResultLl
                                                    .removeViews(1,
                                                            carbodyResultLl.getChildCount() - 1);
                                            communicateResultLl
                                                    .removeViews(1,
                                                            communicateResultLl.getChildCount() - 1);
                                        }
                                        recommendItemLl.removeAllViews();
                                        // Starts the staged animation. The handler finishes it and
                                        // calls showSecondPage.
                                        setViewData();
                                    }
                                    hideDialog();
                                }
                            } else {
                                // The server's message is shown. wait_jishi is not cleared on this
                                // path, so the countdown continues and shows the failure layout
                                // when it reaches zero.
                                ToastUtil(result.getMessage());
                                hideDialog();
                            }

                        } catch (Exception e) {
                            // Any exception while parsing or binding only closes the dialog. The
                            // countdown keeps running, as in the non-"1" case.
                            hideDialog();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only timeouts get a toast. Any other Volley error just closes the dialog.
                if (error instanceof TimeoutError) {
                    ToastUtil("网络连接超时");
                }
                hideDialog();
            }
        });
        // Caching is off, so every call goes to the network. The tag lets the countdown cancel
        // this request through cancelAllTag.
        sRequest.setShouldCache(false);
        sRequest.setTag(TAG);
        MyApp.getInstance().addRequestQueue(sRequest);
    }

    /**
     * Formats the current date with a four-digit year and two-digit month and day, joined by
     * hyphens, in the device's default time zone.
     */
    public String getDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date());
    }

    /**
     * Clears the group lists, both maps and the per-group indices before a new request for another
     * value, so the next animation starts again from the first item of each group.
     */
    private void resetData() {
        powerList = null;
        bottomList = null;
        carbodyList = null;
        communicateList = null;
        mapCheckItem = null;
        mapBad = null;

        power = 0;
        bottom = 0;
        carbody = 0;
        communicate = 0;
    }

    /**
     * Fills one result group. A missing or empty fault list adds a single "完美" row and sets the
     * good icon. Otherwise the bad icon is set and each entry adds a row, a line in guzhang and
     * one to badTotal. For example, ["A", "B"] adds two rows, appends "A\nB\n" and raises badTotal
     * by 2.
     */
    private void addBadInfo(String type, ImageView img, LinearLayout ll) {
        if (mapBad.get(type) == null || mapBad.get(type).size() < 1) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_car_doctor_check_result, null);
            TextView textView = (TextView) view.findViewById(R.id.textView);
            textView.setText("完美");
            img.setImageResource(R.drawable.result_good);
            ll.addView(view);
        } else {

            img.setImageResource(R.drawable.result_bad);
            // Blank strings in the list still produce rows here, unlike the panduanHaveError
            // count.
            List<String> list = mapBad.get(type);
            for (String text : list) {
                View view = LayoutInflater.from(context).inflate(
                        R.layout.item_car_doctor_check_result, null);
                TextView textView = (TextView) view.findViewById(R.id.textView);
                textView.setText(text);
                guzhang += text;
                guzhang += "\n";
                ll.addView(view);
                badTotal++;
            }
        }
    }

    /**
     * Fault rows added by addBadInfo. showSecondPage reads it for the summary text.
     */
    int badTotal = 0;

    /**
     * Builds the result page. When panduanHaveError is zero, it shows the optional service offer,
     * the maintenance-distance level and the recommended contacts. Otherwise it lists each group's
     * faults through addBadInfo and shows the collected fault text and advice.
     */
    private void showSecondPage() {
        un_connectLl.setVisibility(View.GONE);
        header.setRightTextOnClickListener(this);
        checkedCarNo.setText(hphm);
        if (panduanHaveError < 1) {
            if (checkOK_company_info != null) {
                // ic_launcher is both the placeholder while the image loads and the image shown if
                // the load fails.
                ImageListener listener = ImageLoader.getImageListener(
                        checkOk_company_img, R.drawable.ic_launcher,
                        R.drawable.ic_launcher);
                imageLoader.get(checkOK_company_info.img_url, listener);
                checkOk_company_name.setText(checkOK_company_info.supplier);
                checkOk_company_serviceinfo.setText(checkOK_company_info.name);
                checkOk_company_current_price
                        .setText("\u00a5" + checkOK_company_info.current_price);
                checkOk_company_old_price
                        .setText("\u00a5" + checkOK_company_info.origin_price);
                // ORs in the strike-through flag so that the flags already set on the paint are
                // kept, which marks the original price as crossed out.
                checkOk_company_old_price.getPaint()
                        .setFlags(checkOk_company_old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                checkOk_baoyang_km.setText("距离下次保养还有:" + checkOk_repairMile + "km");
                try {
                    // Sets the level from the parsed distance. For example, "80" gives the warning
                    // icon, "150" gives the bad icon, and both make the button visible. Above 200,
                    // neither is changed. Text that is not numeric, or null, throws and is caught,
                    // so the row keeps its layout state.
                    if (Float.parseFloat(checkOk_repairMile) <= 100) {
                        haveBaoYang_tv.setVisibility(View.VISIBLE);
                        checkOk_baoyang_img.setImageDrawable(getResources()
                                .getDrawable(R.drawable.icon_warning));
                    } else if (Float.parseFloat(checkOk_repairMile) <= 200) {
                        haveBaoYang_tv.setVisibility(View.VISIBLE);
                        checkOk_baoyang_img.setImageDrawable(getResources()
                                .getDrawable(R.drawable.icon_bad));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs even when there is no offer, so the recommended contacts always appear in the
            // no-fault branch.
            showRecommendInfo();
        } else {

            // Fault branch. The four calls add to the containers that the response handler trimmed
            // beforehand.
            checkResultLl.setVisibility(View.VISIBLE);
            addBadInfo(CarDoctor.DONGLI, powerResultImg, powerResultLl);
            addBadInfo(CarDoctor.DIPAN, bottomResultImg, bottomResultLl);
            addBadInfo(CarDoctor.CHESHEN, carbodyResultImg, carbodyResultLl);
            addBadInfo(CarDoctor.SHEBEI, communicateResultImg,
                    communicateResultLl);

            // Sets the summary text, which replaces any checkResult text that handler case 4 wrote
            // just before.
            if (badTotal < 1) {
                checkResult.setText("完美");
            } else {
                checkResult.setText("发现" + badTotal + "个故障，请及时查看处理");
            }

            // Shows the collected fault lines, followed by the advice from the response.
            check_haveError_suggest.setVisibility(View.VISIBLE);
            checkHaveError_guzhang_tv.setText(guzhang);

            checkHaveError_suggest_tv.setText("建议:\n" + sujjest + "\n");
        }
    }


    /**
     * Adds one row to recommendItemLl for each entry in listRecommend, with avatar, name, supplier
     * and a consult button.
     */
    private void showRecommendInfo() {
        recommendLl.setVisibility(View.VISIBLE);
        for (final Map<String, String> map : listRecommend) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_check_result_recommend, null);
            ImageView headImg = (ImageView) view
                    .findViewById(R.id.recommendImg);
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView company = (TextView) view.findViewById(R.id.company);
            LinearLayout consultLl = (LinearLayout) view
                    .findViewById(R.id.consultLl);
            // Avatar is loaded by URL, with ic_launcher as both placeholder and error image.
            ImageListener listener = ImageLoader.getImageListener(headImg,
                    R.drawable.ic_launcher, R.drawable.ic_launcher);
            imageLoader.get(map.get("user_img"), listener);
            name.setText(map.get("user_name"));
            company.setText(map.get("supplier_name"));

            // Each row's listener captures its own final map, so a tap uses that row's
            // supplier_phone.
            consultLl.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    String tel = map.get("supplier_phone");
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + tel);
                    intent.setData(data);
                    startActivity(intent);
                }
            });

            recommendItemLl.addView(view);
        }

    }

    /**
     * Shows a list dialog of the given maps, each displayed under the key "item". Choosing one
     * clears the old data, stores its value in hphm, sends a new request and closes the dialog.
     */
    @SuppressWarnings("deprecation")
    private void showCarChioceDialog(final List<Map<String, String>> data) {
        View view = LayoutInflater.from(getBaseContext()).inflate(
                R.layout.dialog_xcjl_list_select, null);
        final Dialog dialog = new Dialog(context, R.style.dialog_half_tansparent);
        dialog.setContentView(view);
        dialog.show();

        // The adapter binds the "item" value of each map to R.id.text in the row layout.
        SimpleAdapter adapter = new SimpleAdapter(context, data,
                R.layout.dialog_xcjl_list_select_item, new String[]{"item"},
                new int[]{R.id.text});

        ListView listview = (ListView) view.findViewById(R.id.listview);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {
                resetData();
                hphm = data.get(position).get("item");
                requestCarDoctorInfo();
                dialog.dismiss();
                checkedCarNo.setText(hphm);

            }
        });
    }


    /**
     * Picker popup built by initPopuptWindow. A touch on its content sets this field back to null.
     */
    private PopupWindow popupWindow;

    /**
     * Builds a wheel-picker popup over the given list. The wheel writes its position to pos, and
     * the finish button reads list.get(pos), clears the old data, sends a new request and closes
     * the popup.
     */
    protected void initPopuptWindow(final List<String> list, int type) {
        View popupWindow_view = getLayoutInflater().inflate(
                R.layout.me_obd_cartypelist_popupwindow, null, false);
        popupWindow = new PopupWindow(popupWindow_view,
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

        popupWindow.setAnimationStyle(R.style.selectimg_popwin_anim_style);

        WheelView wheelView = (WheelView) popupWindow_view
                .findViewById(R.id.wv);

        TextView finish = (TextView) popupWindow_view
                .findViewById(R.id.finish);

        finish.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                resetData();
                hphm = list.get(pos);
                requestCarDoctorInfo();
                popupWindow.dismiss();
                checkedCarNo.setText(hphm);
            }
        });
        // Offset 1 and an initial selection of 3 are passed to the WheelView. pos changes only
        // when wheelSelect reports a position.
        wheelView.setOffset(1);
        wheelView.setItems(list);
        wheelView.setSelection(3);
        wheelView.setOnWheelPickerListener(new WheelView.OnWheelPickerListener() {
            @Override
            public void wheelSelect(int position, String content) {
                pos = position;
            }
        });

        // A touch on the popup content closes the popup and clears the field. Returning false lets
        // the touch continue to other handlers.
        popupWindow_view.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });

    }

    /**
     * Wheel position shared between the wheel listener and the finish button in initPopuptWindow.
     */
    int pos;

    /**
     * Builds a new popup on every call and returns the field that initPopuptWindow just set.
     */
    private PopupWindow getPopupWindow(List<String> data, int type) {
        initPopuptWindow(data, type);
        return popupWindow;
    }

    /**
     * One Intent is created here, and each case sets its target. Ids with no case, such as the
     * right header text, do nothing.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.checkHistoryLl:
            case R.id.conn_fail_lookhistory_tv: {
                intent.setClass(context, CheckHistoryActivity.class);
                startActivity(intent);
            }
            break;

            // Sends "汽车保养" when there are no faults and "汽车维修" otherwise, so the search matches
            // the result shown.
            case R.id.consultationLl: {
                intent.setClass(context, FindNearActivity.class);
                if (panduanHaveError < 1) {
                    intent.putExtra(FindNearActivity.Key, "汽车保养");
                } else {
                    intent.putExtra(FindNearActivity.Key, "汽车维修");
                }
                startActivity(intent);
            }
            break;

            case R.id.checkHaveError_chuli_tv: {
                intent.setClass(context, FindNearActivity.class);
                intent.putExtra(FindNearActivity.Key, "汽车维修");
                startActivity(intent);
            }
            break;

            case R.id.leftImg:
            case R.id.leftText:
                finish();
                break;

            case R.id.haveBaoYang_tv: {
                requestSetBaoYangData();
            }
            break;

            // If no offer was received, checkOK_company_info is null. The exception is caught and
            // nothing opens.
            case R.id.checkOk_company_buy_tv: {
                try {
                    intent.setClass(context, WebActivity2.class);
                    intent.putExtra("url", checkOK_company_info.url);
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
            break;

        }

    }

    /**
     * Sends the uid to the "setObdRepairInfo" service. On code "1" it shows the returned distance,
     * hides the button and sets the good icon. Otherwise it shows the server's message.
     */
    public void requestSetBaoYangData() {
        showDialog(true);
        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("uid", PreferencesUtil.getString(Logininfo.UID));
        String url = EncryptionParams.getEncryptionParameters(
                "setObdRepairInfo", parms);
        StringRequest sRequest = new StringRequest(Request.Method.GET, url,
                new Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        try {
                            // The dialog closes before parsing, so it closes even when the
                            // response cannot be parsed.
                            hideDialog();
                            // First parse reads only the code and message. The same text is parsed
                            // again into the full type once the code is "1".
                            BaseBean baseBean = gson.fromJson(response,
                                    BaseBean.class);
                            if ("1".equals(baseBean.getCode())) {
                                CCTSheZhiBaoYangList baoYangList = gson
                                        .fromJson(response,
                                                CCTSheZhiBaoYangList.class);

                                checkOk_baoyang_km.setText("距离下次保养还有:"
                                        + baoYangList.getRepairmile() + "km");
                                haveBaoYang_tv.setVisibility(View.GONE);
                                checkOk_baoyang_img.setImageDrawable(getResources().getDrawable(R.drawable.icon_good));
                            } else {
                                ToastUtil(baseBean.getMessage());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    hideDialog();
                } catch (Exception e) {
                }
            }
        });
        sRequest.setShouldCache(false);
        sRequest.setTag(TAG);
        MyApp.getInstance().addRequestQueue(sRequest);
    }

    /**
     * Runs on the thread that created the activity. Messages 1 to 4 are the four check stages, run
     * in order, and message 5 is the wait countdown.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    // Stage finished. A non-empty fault list for the group turns the label into a
                    // fault count in the bad colour. The spinner then moves to the next row, and
                    // message 2 is sent with no delay.
                    if (power == powerList.size()) {
                        if (mapBad.get(CarDoctor.DONGLI) == null || mapBad.get(CarDoctor.DONGLI).size() <= 0) {
                            powerTv.setText("已完成");
                        } else {
                            powerTv.setText("有"+mapBad.get(CarDoctor.DONGLI).size()+"项故障");
                            powerTv.setTextColor(getResources().getColor(R.color.car_doctor_total_bad_color));
                        }
                        startAniamForCheckitem(2);
                        handler.sendEmptyMessage(2);
                    } else {
                        // Shows the next power item, advances the index and the total, and
                        // schedules this same message again. For a list of 3, items show at 0, 1
                        // and 2 seconds, and at 3 seconds the index equals the size and the stage
                        // ends.
                        checkItem.setText("动力系统");
                        powerTv.setText(powerList.get(power));
                        power++;
                        finishItemChecked++;
                        finishItem.setText("已完成" + finishItemChecked + "项");
                        handler.sendEmptyMessageDelayed(1, checkitem_time);
                    }

                    break;
                // Chassis stage. It works like message 1, then stops the chassis spinner, starts
                // the body spinner and sends message 3.
                case 2:
                    if (bottom == bottomList.size()) {
                        if (mapBad.get(CarDoctor.DIPAN) == null || mapBad.get(CarDoctor.DIPAN).size() <= 0) {
                            bottomTv.setText("已完成");
                        } else {
                            bottomTv.setText("有"+mapBad.get(CarDoctor.DIPAN).size()+"项故障");
                            bottomTv.setTextColor(getResources().getColor(R.color.car_doctor_total_bad_color));
                        }
                        startAniamForCheckitem(3);
                        handler.sendEmptyMessage(3);
                    } else {
                        checkItem.setText("底盘系统");
                        bottomTv.setText(bottomList.get(bottom));
                        bottom++;
                        finishItemChecked++;
                        finishItem.setText("已完成" + finishItemChecked + "项");
                        handler.sendEmptyMessageDelayed(2, checkitem_time);
                    }
                    break;
                // Body stage. When it ends, it moves the spinner to the equipment row and sends
                // message 4.
                case 3:
                    if (carbody == carbodyList.size()) {
                        if (mapBad.get(CarDoctor.CHESHEN) == null || mapBad.get(CarDoctor.CHESHEN).size() <= 0) {
                            car_bodyTv.setText("已完成");
                        } else {
                            car_bodyTv.setText("有"+mapBad.get(CarDoctor.CHESHEN).size()+"项故障");
                            car_bodyTv.setTextColor(getResources().getColor(R.color.car_doctor_total_bad_color));
                        }
                        startAniamForCheckitem(4);
                        handler.sendEmptyMessage(4);
                    } else {
                        checkItem.setText("车身系统");
                        car_bodyTv.setText(carbodyList.get(carbody));
                        carbody++;
                        finishItemChecked++;
                        finishItem.setText("已完成" + finishItemChecked + "项");
                        handler.sendEmptyMessageDelayed(3, checkitem_time);
                    }
                    break;
                case 4:
                    // Last stage. When it ends, it sets the summary, swaps the pages, stops all
                    // animations and builds the result page.
                    if (communicate == communicateList.size()) {
                        if (mapBad.get(CarDoctor.SHEBEI) == null
                                || mapBad.get(CarDoctor.SHEBEI).size() <= 0) {
                            communicationTv.setText("已完成");
                            checkResult.setText("恭喜您!您的车辆没有任何故障。\n请放心驾驶");
                        } else {
                            communicationTv.setText("有"+mapBad.get(CarDoctor.SHEBEI).size()+"项故障");
                            communicationTv.setTextColor(getResources().getColor(R.color.car_doctor_total_bad_color));
                            // The count in this text covers only the equipment group. In the fault
                            // branch, showSecondPage replaces this text with the badTotal summary.
                            if (panduanHaveError < 1) {
                                checkResult.setText("恭喜您!您的车辆没有任何故障。\n请放心驾驶");
                            } else {
                                checkResult.setText("发现"
                                        + mapBad.get(CarDoctor.SHEBEI).size()
                                        + "项故障,请及时处理。");
                            }

                        }

                        firstPage.setVisibility(View.GONE);
                        secondPage.setVisibility(View.VISIBLE);

                        // Cancels both rotations of the first page, which is now hidden.
                        animation_check_ratote.cancel();
                        animation_check_ratote_out.cancel();
                        // Stops the equipment row spinner, the only row still running.
                        startAniamForCheckitem(0);
                        showSecondPage();
                    } else {
                        checkItem.setText("电器设备");
                        communicationTv.setText(communicateList
                                .get(communicate));
                        communicate++;
                        finishItemChecked++;
                        finishItem.setText("已完成" + finishItemChecked + "项");
                        handler.sendEmptyMessageDelayed(4, checkitem_time);
                    }
                    break;

                case 5:
                    // 等待倒计时，超时后取消请求并显示连接失败
                    if (wait_jishi) {
                        // wait_sum is decremented before the test, so the 30th tick, about 30
                        // seconds in, takes the timeout branch.
                        if (--wait_sum <= 0) {
                            // Cancels the pending check request by tag, so a late response cannot
                            // replace the failure layout.
                            MyApp.getInstance().cancelAllTag(TAG);
                            hideDialog();
                            wait_jishi = false;
                            check_waiting_ll.setVisibility(View.GONE);
                            check_waitfail_ll.setVisibility(View.VISIBLE);
                        } else {
                            wait_time.setText("" + wait_sum);
                            handler.sendEmptyMessageDelayed(5, 1000);
                        }
                    }
                    break;
            }

            // The base Handler does nothing for these messages. The call is kept after the switch
            // for every message.
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message, so stage steps and countdown ticks cannot
        // run against views after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

}
