package com.jaldalia.cw.newbean;

import java.util.List;

/**
 * A page of daily income records.
 */
public class IncomeItemListBean {
	public List<IncomeItem> data;
}
