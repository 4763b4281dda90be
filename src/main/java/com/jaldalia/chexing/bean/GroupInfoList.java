package com.jaldalia.chexing.bean;

import java.util.ArrayList;

/**
 * Chexin_GroupMember reply: data holds one GroupInfo.
 */
public class GroupInfoList {
	public ArrayList<GroupInfo> data;
}
