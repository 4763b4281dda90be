package com.jaldalia.cw.newbean;

import java.util.List;

/**
 * Service companies near a position.
 */
public class CCT_NearCompanyService {
	public List<CCT_NearCompanyServiceItem> data;
}
