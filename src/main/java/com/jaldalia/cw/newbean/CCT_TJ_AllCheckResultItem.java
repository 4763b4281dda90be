package com.jaldalia.cw.newbean;

import java.util.ArrayList;
import java.util.List;

/**
 * A car check result: the four system groups, the advice, the recommended services and the km left
 * to the next service.
 */
public class CCT_TJ_AllCheckResultItem {
	public String type;
	public String jianyi;
	public String repairMile;
	public CCT_TJ_CheckOkForServiceCompanyInfo randGood;
	public CheckGroup dongli;
	public CheckGroup dipan;
	public CheckGroup cheshen;
	public CheckGroup shebei;
	public ArrayList<TuiJianItem> tuijian;
	public static class CheckGroup {
		public List<String> malfunction;
		public List<String> result;
	}
	public static class TuiJianItem {
		public String supplier_name;
		public String easemob_id;
		public String user_img;
		public String supplier_id;
		public String user_name;
		public String supplier_phone;
	}
}
