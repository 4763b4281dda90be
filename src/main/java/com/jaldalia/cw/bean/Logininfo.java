/*
 * Gathers string constants that other code uses as key names; there are no instances, state or
 * methods, so each use is a plain static read. Several constants share a value, so they name the
 * same key wherever they are used.
 */
package com.jaldalia.cw.bean;

public class Logininfo {
	
	public static final String jiami = "2015";
	public static final String Chexin_LoginInfo = "Chexin_LoginInfo";

	public static String ISJXT = "isjxt";
	public static final String Cookie = "Cookie";
	public static final String Cookie_only = "Cookie_only";
	public static final String GONGSI = "app_gongsi";
	public static final String ZHIYE = "app_zhiye";
	public static final String XUEXIAO = "app_xuexiao";
	public static final String XINGQU = "app_xingqu";
	public static final String CHUMODI = "app_chumodi";

	public static final String VersionCode = "VersionCode";
	/**
	 * Same value as SIGN below, so both constants address one key.
	 */
	public static final String Sign = "sign";
	public static final String Is_Open_Jxt = "is_open_jxt";
	public static final String OBD_ID = "obd_id";
	
	public static final String TongJi_First_isSuccess = "TongJi_First_isSuccess";
	public static final String Chexin_Token = "Chexin_Token";
	
	public static final String Tips_fellowMe = "Tips_fellowMe";
	public static final String Tips_pengyouquan = "Tips_pengyouquan";
	public static final String Tips_yanzheng = "Tips_yanzheng";
	
	
	/**
	 * The value is birth_date rather than a year-specific name; only the constant's value matters
	 * to lookups.
	 */
	public static final String BIRTHDAY_YEAR = "birth_date";
	public static final String BIRTHDAY_MONTH = "month";
	public static final String BIRTHDAY_DAY = "day";
	
	/**
	 * From here to the end the fields are not final, like ISJXT above, so an assignment anywhere
	 * would change the key for every later reader.
	 */
	public static String HEADURL = "headurl";
	public static String PHONE = "phone";
	public static String EMAIL = "email";
	public static String PASSWD = "passwd";
	public static String USERNAME = "name";
	public static String UID = "uid";
	public static String SIGN = "sign";
	public static String ADDR = "addr";
	public static String CWAPPID = "cwappid";//车微APPID
	public static String LOTTERY_STATUS = "lottery_status";//车微彩票开奖状态
	public static String CB = "cb";//提现账号（支付宝账号）

	public static String HPHMS ="hphms";
	public static String DISTANCE_ID ="distance_id";
	public static String SEX ="sex";
    public static String City = "city";
    public static String IsBindImei = "IsBindImei"; //是否绑定了车机
    
    public static String LoginFlag ="loginflag";
    public static String ISOBD = "isobd";
    
    /**
     * Shares its comment with NEED, but the two hold different key strings.
     */
    public static String ISFIRST = "isfirst"; //登录或注册后，是否需要完善信息
    public static String NEED = "need"; //登录或注册后，是否需要完善信息
    public static String PWD = "pwd";
}
