package com.jaldalia.chexing.bean;

import java.util.ArrayList;

/**
 * Chexin_Userinfoone reply: data holds one FriendPersionInfo.
 */
public class FriendPersionInfoList {
	public ArrayList<FriendPersionInfo> data;
}
