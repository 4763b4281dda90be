/*
 * Records microphone audio into AMR-NB files in the directory given by MyApp.getDiskCacheDir, and
 * plays recordings back with MediaPlayer. Each VoiceUtil instance holds at most one recorder and
 * one player. getFileName sets vname to the path of the latest recording when startRecord begins,
 * and stopRecord, discardRecoding, the no-argument palyVoice and getLength all act on that path.
 * stopRecord reads the length in whole seconds through getLength and returns it with the path in a
 * RecordVoiceBean, or null if stopping throws.
 */
package com.jaldalia.chexing.util;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import com.jaldalia.chexing.bean.RecordVoiceBean;
import com.jaldalia.cw.app.MyApp;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class VoiceUtil {

	private  MediaRecorder mRecorder = null;
    private  MediaPlayer mPlayer = null;
    private String vname="";
    
  	public void startRecord(){
  		stopRecord();
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        // Must come after setOutputFormat and before prepare, as MediaRecorder requires;
        // getFileName also sets vname to the new path here.
        mRecorder.setOutputFile(getFileName());
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        try{
        	mRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mRecorder.start();
        Log.i("lmj","开始:"+vname);
  	}
  	
  	public void discardRecoding(){
  		try{
  		Log.i("lmj","丢弃:"+vname);
  		File file=new File(vname);
  		if(file.exists())
  	   	file.delete();
  		}catch (Exception e) {
			e.printStackTrace();
		}
  	}
  
  	public RecordVoiceBean stopRecord(){
  		RecordVoiceBean rvb=null;
  		try{
  			Log.i("lmj","停止:"+vname);
  		mRecorder.stop();
  		mRecorder.release();
  		mRecorder = null;
  		rvb= new RecordVoiceBean(getLength(), vname);
  		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(mRecorder!=null){
				mRecorder.release();
				mRecorder = null;
			}
		}
  		return rvb;
  	}
  
  	public void palyVoice(String filename){
  		stopPlay();
  		mPlayer = new MediaPlayer();
	    try {
	        mPlayer.setDataSource(filename);
	        mPlayer.prepare();
	        mPlayer.start();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
  	}
  	
	public void stopPlay(){
		try{
	    mPlayer.stop();
		}catch (Exception e) {
			e.printStackTrace();
		}
		if(mPlayer!=null){
			mPlayer.release();
			mPlayer = null;
		}
	}
  	
  	public void palyVoice(){
  		stopPlay();
  		mPlayer = new MediaPlayer();
	    try {
	    	Log.i("lmj","播放:"+vname);
	        mPlayer.setDataSource(vname);
	        mPlayer.prepare();
	        int sec=mPlayer.getDuration() / 1000;
	        if(sec<1)
	        	sec=1;
	        Log.i("lmj","播放时间:"+sec);
	        
	        mPlayer.start();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
  	}
  	
  	public int getLength(){
  		int length=-1;
  		MediaPlayer pg=null;
  		try{
	    	pg=new MediaPlayer();
	    	pg.setDataSource(vname);
	    	pg.prepare();
	    	// getDuration is in milliseconds and integer division truncates, so 2500 ms gives 2;
	    	// -1 is returned if the file can't be opened or prepared.
	    	length=pg.getDuration() / 1000;
  		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(pg!=null)
				pg.release();
		}
	    return length;
  	}
  	
  	private  String randomUUID()
    {
        Date d= new  Date();
        
        // The name is the current time in milliseconds between a fixed prefix and the .amr suffix.
        return "android"+d.getTime()+".amr";
    }
  	
  	public String getFileName(){
  	    
  		vname=MyApp.getDiskCacheDir(randomUUID()).getPath();
  		Log.i("lmj","filepath:"+vname);
        return vname;
    }
}
