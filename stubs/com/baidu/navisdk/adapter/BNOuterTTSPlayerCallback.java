// Stand-in for the Baidu navigation SDK's BNOuterTTSPlayerCallback: the app's own speech player.
package com.baidu.navisdk.adapter;

public interface BNOuterTTSPlayerCallback {
	void initTTSPlayer();

	void releaseTTSPlayer();

	int playTTSText(String speech, int bPreempt);

	void pauseTTS();

	void resumeTTS();

	void stopTTS();

	int getTTSState();

	void phoneCalling();

	void phoneHangUp();
}
