/*
 * Single and group chat screen that reuses all of CarTeamChatUIActivity and only keeps its own
 * statics: the history cap, the upload address and its own current chat ID.
 */
package com.jaldalia.chexing.activity;

import com.jaldalia.cw.util.UrlConst;

/**
 * 单聊(chattype 1)和群聊(chattype 2)。界面、收发与车队聊天相同，消息列表用CarTeamMessageAdapter，
 * 它要求context是CarTeamChatUIActivity，故继承之。
 */
public class ChatUIActivity extends CarTeamChatUIActivity {

	/** 历史消息最多加载到的条数，CarTeamMessageAdapter也以此为上限 */
	public static int maxLength_Msg = 3000;
	/** SendMsgService上传图片、语音的地址 */
	public static String UpLoadUrl = UrlConst.UpLoadUrl;
	/** 正在聊天的好友或群ID，MyApp据此不响提示音 */
	public static String CurrentChatIngID = "";

	@Override
	protected void setChatingID(String id) {
		CurrentChatIngID = id;
	}
}
