/*
 * Collects the request strings the app uses: full page addresses, most ending in a shared query
 * suffix that carries the app version and device id, and bare action names with no host or scheme.
 * The suffix is built from MyApp fields when this class is initialized, so every URL that includes
 * it keeps the values read at that moment, with the text "null" in place of any field still null
 * then. Entries containing %s are String.format templates whose arguments must be supplied before
 * use.
 */
package com.jaldalia.cw.util;

import com.jaldalia.cw.app.MyApp;

public class UrlConst {

    /**
     * HOST and LOGIN hold the same action name.
     */
    public static final String HOST = "appLogin";
    public static final String LOGIN = "appLogin";
    /**
     * A local test base address ending in a slash, so paths can be appended directly.
     */
    public static final String HOST_test = "http://192.168.2.82:50000/";
    // 公共请求参数

    public static final String VersionName = "&version=" + MyApp.VersionName
            + "&clientid=" + MyApp.IMEI;

    /**
     * Appending VersionName, which begins with "&", adds version and clientid after whatever query
     * text precedes it.
     */
    public static final String DOORSERVICE = "http://m.51baoyang.com.cn?"
            + VersionName;

    /**
     * This and the next five share one host and differ only in path.
     */
    public static final String YEARCHECK = "http://cb.carservice.example/App/mjdb?"
            + VersionName;
    public static final String ROADRESCUE = "http://cb.carservice.example/App/dljy?"
            + VersionName;
    public static final String CARBAD = "http://cb.carservice.example/App/cslp?"
            + VersionName;
    public static final String LOOKBAODAN = "http://cb.carservice.example/Accounts/insurance_details.html?"
            + VersionName;
    public static final String SHOUYI = "http://cb.carservice.example/App/sytq.html?"
            + VersionName;
    public static final String JOINCHEBAO = "http://cb.carservice.example/Index/index.html?"
            + VersionName;
    public static final String OrderManger = "http://app.carservice.example/v9.0/wap/Order?"
            + VersionName; // 订单管理url
    /**
     * Host only, with the suffix straight after the question mark.
     */
    public static final String CheBaoUlrHost = "http://cb.carservice.example?" + VersionName;
    public static final String CheBaoUlr = "http://cb.carservice.example"
            + "/Public/loginAction.html?" + VersionName; // 车宝网
    /**
     * Fill with String.format(IndexCheBaoUrl, account, pwd); the flag and suffix follow, so
     * account "a" and pwd "b" yield "...account=a&pwd=b&flag=jssy&version=...&clientid=...".
     */
    public static final String IndexCheBaoUrl = "http://cb.carservice.example/Public/loginAction.html?account=%s&pwd=%s&flag=jssy" + VersionName;
    public static final String chebao2 = "http://safedrive.carservice.example/Home/path?" + VersionName;

    public static final String chebao3 = "http://safedrive.carservice.example/Chang30/path??" + VersionName;
    /**
     * The same two-argument template, but with flag=flow.
     */
    public static final String IndexChebaoLoginUrl = "http://cb.carservice.example/Public/LoginAction.html?account=%s&pwd=%s&flag=flow" + VersionName;
    /**
     * Also takes account and pwd, with flag=mybaodan.
     */
    public static final String CheBaoGL = "http://cb.carservice.example/Public/loginAction.html?account=%s&pwd=%s&flag=mybaodan" + VersionName; // 保险管理
    /**
     * Takes the account and the flag value as its two arguments, in that order.
     */
    public static final String ZiXun = "http://www.carservice.example/Help/appLogin.html?account=%s&flag=%s" + VersionName;
    public static final String SHOP = "http://mall.carservice.example/Chang30?" + VersionName; // 商城
    public static final String BuyCheBao = "http://safedrive.carservice.example/Chang30?" + VersionName; // 购买车保
    /**
     * An extra parameter follows the suffix, so it stays last in the query.
     */
    public static final String MyCar = "http://app.carservice.example/v9.0/wap/Cars?" + VersionName + "&noselectformycar=1"; // 查看我的车辆


    /**
     * These four share the versioned app host and differ only in path.
     */
    public static final String CCT_notObd = "http://app.carservice.example/v9.0/wap/Chect?" + VersionName;// bluetooth 未连接OBD
    public static final String HomePageUrl = "http://app.carservice.example/v9.0/wap/Chang30?" + VersionName;// 首页
    public static final String FindPageUrl = "http://app.carservice.example/v9.0/wap/index.php/Nearby?" + VersionName;// 发现
    public static final String ZhangHu = "http://app.carservice.example/v9.0/wap/User/chang30zhgl?" + VersionName;// 车金融
    /**
     * Refers to a page bundled in the app's assets and carries no suffix.
     */
    public final static String loadFailUrl = "file:///android_asset/failload.html";// 加载失败页面
    // 车信ApiUrl
    public final static String Chexin_Host = "http://cxapi.carservice.example/";
    // 汽车圈评论、点赞地址
    public final static String CarFrindQuan = "http://cxmoments.carservice.example/";
    // 获取TOKEN
    public final static String Chexin_GetToken = Chexin_Host + "token";
    /**
     * From here most values are bare action names rather than addresses; the exceptions are the
     * paths built on CarFrindQuan, UpLoadUrl, the two keywords and BuyOBD.
     */
    public static final String GetXianXingInfo = "getXianxingInfo";
    // 我的轨迹 行车记录
    public static final String GetXCJL_DateList = "getObdHistoryDate";
    // 我的轨迹 行车记录*按天获取数据
    public static final String GetXCJL_OneDay = "car_route";

    public final static String GetAllCarTypeList = "getCarBrandList"; // 获得车辆所有车型列表
    /**
     * These three append paths to CarFrindQuan, which already ends in a slash.
     */
    public final static String SendCarFrindQuan = CarFrindQuan + "Home/Publish/index";// 发布说说地址
    public final static String SendCarFrindQuan_img = CarFrindQuan + "Home/Publish/uplodeImg";// 发布说说上传图片地址
    public final static String Chexin_SendBg = CarFrindQuan + "Home/Data/background";// 修改背景图地址
    public final static String BindWithPlateNumber = "bindWithPlateNumber";// 车信
    public final static String SetFoucsedCarByUid = "setFocusedCarByUid";
    public final static String RemoveBind = "removeBind";// 解绑
    // 设置obd警报开关 true开启 false关闭
    public final static String SetObdWarningSwitch = "setObdWarningSwitch";
    // 设置obd警告类型 int数组[2，3，4] 多选
    public final static String SetBaseOBD_Warning = "setObdKindOfWarnings";
    // 获取检测结果 car_state区分1 初次检测 2 上一次状态
    public final static String GetOBDCheckInfo = "getObdCheckInfo";
    // 用户绑定的OBD设备列表
    public final static String OBDbangDevice = "getUserBindList";
    // 获取OBD检测历史
    public final static String GetCheckHistory = "getObdCheckHistory";
    public final static String GetBoolJoinAqkc = "getBoolJoinAqkc";
    // 设置保养信息
    public final static String SetBaoYangKm = "setObdRepairInfo";

    /**
     * Two alarm queries, one by type and one by date.
     */
    public final static String GetObdWarningByType = "getAlarmByType";
    public final static String GetObdWarningByDate = "getAlarmByDate";
    // 获取OBD车辆报警列表
    public final static String GETOBDWARNNINGLIST = "getObdWarningList";
    // 获取OBD历史数据
    public final static String GETOBDHISTORY = "getObdHistory";
    public final static String GETRECOMMENDEDPAGE = "getRecommendedPage";
    // 获取用户车金融总收入
    public final static String GetIncomeTotal = "getTotalIncome";
    // 获取用户车金融每日收入
    public final static String GetIncomeList = "getEverdayIncome";
    // 车检页面首页
    public final static String GetCCTMainPage = "cct_index";
    // 获取基本资料
    public final static String GetPersonInfo = "getchangappuserinfo";
    public final static String ModifyPersonInfo = "modifyappuserinfo";
    public final static String ChangePWD = "changapppwd";
    // 获取紧急通讯人
    public final static String GetSelfTNnumber = "getSelfTNnumber";
    // 获取家校通信息
    public final static String GetJXTinfoList = "getjxtinfolist";
    /**
     * Pairs with GetJXTinfoList above as its edit action.
     */
    public final static String EditJXTuserInfo = "editjxtuserinfo";
    // 设置地理位置权限
    public final static String setLocationOn = "setLocationOn";
    /**
     * A setter and getter pair for the same data.
     */
    public final static String setWeilanInfo = "setWeilanInfo";
    public final static String getWeilanInfo = "getWeilanInfo";

    /**
     * Both are substrings to look for in an address, not addresses to load, and carry no suffix.
     */
    public final static String loadNeedLoginKeyWord = "cachelost.html"; // 需要登陆的网址出现的关键词
    public final static String loadNeedReflushKeyWord = "www.needreflush.com"; // 需要刷新的网址出现的关键词

    // 上传文件
    public final static String UpLoadUrl = "http://source.carservice.example/resource/Index/uploadAction";


    // 获取附近商家
    public final static String GETNEARBYSUPPLIER = "getNearBySupplier";
    // 获取商家商品列表
    public final static String GATGOODSLIST = "getGoodsList";
    // 获取商品详情
    public final static String GATGOODSDETAIL = "getGoodDetail";
    // 收藏商品
    public final static String USERMARKGOODS = "userMarkGoods";
    // 获取用户收藏的商品列表
    public final static String GetUserMarkGoodsList = "getUserMarkGoodsList";
    // 获取订单列表
    public final static String GetOrderList = "getSelfOrderList";
    // 获取订单详情
    public final static String GetSelfOrderDetail = "getSelfOrderDetail";
    // 签收订单
    public final static String SignOrder = "opSelfOrder";

    // 获取品牌列表
    public final static String GetCarBandList = "getCarBandList";
    // 获取车吧历史轨迹 天为单位
    public final static String GETGPSROUTE = "getGPSRoute";
    // 获取最近位置
    public final static String GETRECENTLYLOCATION = "getRecentlyLocation";
    // 获取汽车医生
    public final static String GETCARDOCTOR = "carDoctor";
    // 获取个人未读消息中信中心总数
    public final static String GetNewMessageCenterCount = "getNewMessageCount";
    // 获取首页广告
    public final static String GETINDEXADS = "getIndexAds";

    // 获取用户地址列表
    public final static String GRTUSERDELIVERRYADDRESS = "getUserDeliveryAddress";
    // 管理用户地址
    public final static String OPDUSERDELIVERRYADDRESS = "opUserDeliveryAddress";
    // 提交自提商品订单
    public final static String SUBMITSELFORDER = "submitSelfOrder";
    // 添加用户地址列表
    public final static String ADDUSERDELIVERRYADDRESS = "addUserDeliveryAddress";
    // 获取商家自提商品详情
    public final static String GETSELFGOODSDETAIL = "getSelfGoodDetail";
    /**
     * A fixed product page with its id in the query and, unlike most page URLs here, no version
     * suffix.
     */
    public final static String BuyOBD = "http://mall.carservice.example/index/details2?id=166";
}
