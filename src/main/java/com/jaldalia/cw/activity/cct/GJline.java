/*
 * Holds a recorded track as a list of PointBean points and splits it into alarm segments by point
 * type. Type "07" points feed overSpeedGpsLine, "12" points feed addSpeedGpsLine and "13" points
 * feed jianSpeedGpsLine. Each do...Line method scans tatolGpsLine once and joins alarm points
 * whose distance along the track is within canshu. It hands each finished run to an addTo...Line
 * method, which appends a trimmed copy to its list. These methods append without clearing, so
 * calling one twice adds its segments again. getMinLine separately thins the track by direction
 * change, using vector helpers that treat a LatLng as a plain latitude/longitude pair.
 */
package com.jaldalia.cw.activity.cct;

import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;

/**
 * 轨迹线
 */
public class GJline {
	/**
	 * Input track in travel order; every scan reads it by index and measures each point against
	 * the one just before it.
	 */
	private ArrayList<PointBean> tatolGpsLine=new ArrayList<PointBean>();
	private ArrayList<PointBean> mintatolGpsLine=new ArrayList<PointBean>();
	private PointBean startGps=new PointBean(); 
	private PointBean endGps=new PointBean();
	private ArrayList<ArrayList<PointBean>> overSpeedGpsLine=new ArrayList<ArrayList<PointBean>>();
	private ArrayList<ArrayList<PointBean>> addSpeedGpsLine=new ArrayList<ArrayList<PointBean>>();
	private ArrayList<ArrayList<PointBean>> jianSpeedGpsLine=new ArrayList<ArrayList<PointBean>>();
	private int overspeedSize=0;
	private int addspeedSize=0;
	private int jianspeedSize=0;
	/**
	 * Largest gap allowed between two alarm points of one segment, as summed DistanceUtil
	 * distances truncated to int; a larger gap ends the segment.
	 */
	private int canshu=500;
	private double param=0.1;
	
	public ArrayList<PointBean> getTatolGpsLine() {
		return tatolGpsLine;
	}
	public void setTatolGpsLine(ArrayList<PointBean> tatolGpsLine) {
		this.tatolGpsLine = tatolGpsLine;
	}
	public PointBean getStartGps() {
		return startGps;
	}
	public void setStartGps(PointBean startGps) {
		this.startGps = startGps;
	}
	public PointBean getEndGps() {
		return endGps;
	}
	public void setEndGps(PointBean endGps) {
		this.endGps = endGps;
	}
	public ArrayList<ArrayList<PointBean>> getOverSpeedGpsLine() {
		return overSpeedGpsLine;
	}
	public void setOverSpeedGpsLine(
			ArrayList<ArrayList<PointBean>> overSpeedGpsLine) {
		this.overSpeedGpsLine = overSpeedGpsLine;
	}
	public ArrayList<ArrayList<PointBean>> getAddSpeedGpsLine() {
		return addSpeedGpsLine;
	}
	public void setAddSpeedGpsLine(ArrayList<ArrayList<PointBean>> addSpeedGpsLine) {
		this.addSpeedGpsLine = addSpeedGpsLine;
	}
	public ArrayList<ArrayList<PointBean>> getJianSpeedGpsLine() {
		return jianSpeedGpsLine;
	}
	public void setJianSpeedGpsLine(
			ArrayList<ArrayList<PointBean>> jianSpeedGpsLine) {
		this.jianSpeedGpsLine = jianSpeedGpsLine;
	}
	public int getOverspeedSize() {
		return overspeedSize;
	}
	public void setOverspeedSize(int overspeedSize) {
		this.overspeedSize = overspeedSize;
	}
	public int getAddspeedSize() {
		return addspeedSize;
	}
	public void setAddspeedSize(int addspeedSize) {
		this.addspeedSize = addspeedSize;
	}
	public int getJianspeedSize() {
		return jianspeedSize;
	}
	public void setJianspeedSize(int jianspeedSize) {
		this.jianspeedSize = jianspeedSize;
	}
	public int getCanshu() {
		return canshu;
	}
	public void setCanshu(int canshu) {
		this.canshu = canshu;
	}
	
	public void doOverSpeedLine(){
		
		// A null or empty track leaves overSpeedGpsLine unchanged.
		if(tatolGpsLine == null || tatolGpsLine.size()<=0){return;}
		ArrayList<PointBean> ptl=new ArrayList<PointBean>();
		// index is the current point's position in ptl and mindex the position of the latest "07"
		// point. totalLength is the distance since that point, and tempBaoJingPB stays null while
		// no segment is open.
		int index=0;
		int mindex=0;
		int totalLength=0;
		PointBean tempBaoJingPB=null;
		for(int i=0;i<tatolGpsLine.size();i++)
		{   PointBean pb1=tatolGpsLine.get(i);
			// With no open segment, points are skipped until an "07" point opens one at position
			// 0.
			if(tempBaoJingPB==null)
			{
				if("07".equals(pb1.getType())){
					tempBaoJingPB=pb1;
					 index=0; mindex=0;totalLength=0; 
					ptl.clear(); ptl.add(pb1);
				}
				
			}else{
				     // i is at least 1 here, because a segment always opens on an earlier point.
				     // The step is measured from the previous track point, so points added to ptl
				     // still count toward the gap.
				     index++; totalLength=totalLength+jiSuanJvLi(pb1.getPt(), tatolGpsLine.get(i-1).getPt());
				      Log.i("lmj", totalLength+"");
				      if("07".equals(pb1.getType()))
				      { 
				    	  // Two alarm points more than canshu apart go into separate segments;
				    	  // otherwise the new point joins and the gap count restarts from it.
				    	  if(totalLength>canshu)
				    	  {
				    		 Log.i("lmj", "--------添加--------");
						     addToOverLine(ptl,mindex);   
						     ptl.clear();tempBaoJingPB=pb1;ptl.add(pb1); 
						     totalLength=0; index=0;mindex=0;
						     }else{
					    	 tempBaoJingPB=pb1;ptl.add(pb1);
						     totalLength=0; mindex=index;
					    	  		     }
						         }else{
					                   // Example with canshu 500: A("07"), then B 200 away, then
					                   // C("07") 200 after B gives totalLength 400, so C joins
					                   // with mindex 2. A later normal point 600 away pushes the
					                   // total past 500, so [A, B, C] is stored and scanning waits
					                   // for the next "07" point.
					                   if(totalLength>canshu)
					                   {  Log.i("lmj", "--------添加--------");
							              addToOverLine(ptl,mindex);
							              ptl.clear();    tempBaoJingPB=null; 
							              totalLength=0;	index=0;  mindex=0; 
						                    }else{ 
						                    	ptl.add(pb1); 
						                         }
						                    }
          }
			
		}
		 // A segment still open at the end of the track is stored, trimmed to its last alarm
		 // point.
		 if(ptl!=null && ptl.size()>0)
    	  {
			 addToOverLine(ptl,mindex);
    	  }
		return;
		
	}
	
	/**
	 * Same scan as doOverSpeedLine, driven by "12" points and storing into addSpeedGpsLine.
	 */
	public void doOverAddLine(){
		
		if(tatolGpsLine == null || tatolGpsLine.size()<=0){return;}
		ArrayList<PointBean> ptl=new ArrayList<PointBean>();
		int index=0;
		int mindex=0;
		int totalLength=0;
		PointBean tempBaoJingPB=null;
		for(int i=0;i<tatolGpsLine.size();i++)
		{   PointBean pb1=tatolGpsLine.get(i);
			if(tempBaoJingPB==null)
			{
				if("12".equals(pb1.getType())){
					tempBaoJingPB=pb1;
					 index=0; mindex=0;totalLength=0; 
					ptl.clear(); ptl.add(pb1);
				}
				
			}else{
				     index++; totalLength=totalLength+jiSuanJvLi(pb1.getPt(), tatolGpsLine.get(i-1).getPt());
				     Log.i("lmj", totalLength+"");
				      if("12".equals(pb1.getType()))
				      { 
				    	  if(totalLength>canshu)
				    	  { Log.i("lmj", "----------------");
				    		 addToAddLine(ptl,mindex);   
						     ptl.clear();tempBaoJingPB=pb1;ptl.add(pb1); 
						     totalLength=0; index=0;mindex=0;
						     }else{ Log.i("lmj", "--------报警点-------");
					    	 tempBaoJingPB=pb1;ptl.add(pb1);
						     totalLength=0; mindex=index;
					    	  		     }
						         }else{ 
					                   if(totalLength>canshu)
					                   {  Log.i("lmj", "--------2--------");
							              addToAddLine(ptl,mindex);
							              ptl.clear();    tempBaoJingPB=null; 
							              totalLength=0;	index=0;  mindex=0; 
						                    }else{ 
						                    	ptl.add(pb1); 
						                         }
						                    }
          }
			
		}
		if(ptl!=null && ptl.size()>0)
  	    {
  			 addToAddLine(ptl,mindex);
  	    }
		return;
		
	}
	
	/**
	 * Same scan as doOverSpeedLine, driven by "13" points and storing into jianSpeedGpsLine.
	 */
	public void doJianSpeedLine(){
	
		if(tatolGpsLine == null || tatolGpsLine.size()<=0){return;}
	
		ArrayList<PointBean> ptl=new ArrayList<PointBean>();
		int index=0;
		int mindex=0;
		int totalLength=0;
		PointBean tempBaoJingPB=null;
		for(int i=0;i<tatolGpsLine.size();i++)
		{   PointBean pb1=tatolGpsLine.get(i);
			if(tempBaoJingPB==null)
			{
				if("13".equals(pb1.getType())){
					tempBaoJingPB=pb1;
					 index=0; mindex=0;totalLength=0; 
					ptl.clear(); ptl.add(pb1);
				}
				
			}else{
				     index++; totalLength=totalLength+jiSuanJvLi(pb1.getPt(), tatolGpsLine.get(i-1).getPt());
				    
				      if("13".equals(pb1.getType()))
				      { 
				    	  if(totalLength>canshu)
				    	  {
				    		 
						     addToJianLine(ptl,mindex);   
						     ptl.clear();tempBaoJingPB=pb1;ptl.add(pb1); 
						     totalLength=0; index=0;mindex=0;
						     }else{
					    	 tempBaoJingPB=pb1;ptl.add(pb1);
						     totalLength=0; mindex=index;
					    	  		     }
						         }else{ 
					                   if(totalLength>canshu)
					                   {  
							              addToJianLine(ptl,mindex);
							              ptl.clear();    tempBaoJingPB=null; 
							              totalLength=0;	index=0;  mindex=0; 
						                    }else{ 
						                    	ptl.add(pb1); 
						                         }
						                    }
          }
			
		}
		if(ptl!=null && ptl.size()>0)
  	    {
			addToJianLine(ptl,mindex);
  	    }
		return;
		
	}
	
	
	/**
	 * Copies ptl[0..index] into a new list, so the stored segment survives the caller's
	 * ptl.clear(), and drops normal points after the last alarm point. An index not below
	 * ptl.size() stores nothing.
	 */
	public void addToOverLine(ArrayList<PointBean> ptl,int index){
		if(index<ptl.size()){
			ArrayList<PointBean> newptline=new ArrayList<PointBean>();
				for(int i=0;i<=index;i++){   newptline.add(ptl.get(i)); }
			   overSpeedGpsLine.add(newptline);
		}
	}
	public void addToAddLine(ArrayList<PointBean> ptl,int index){
		if(index<ptl.size()){
			ArrayList<PointBean> newptline=new ArrayList<PointBean>();
				for(int i=0;i<=index;i++){   newptline.add(ptl.get(i)); }
			   addSpeedGpsLine.add(newptline);
		}
	}
	
	public void addToJianLine(ArrayList<PointBean> ptl,int index){
		if(index<ptl.size()){
			ArrayList<PointBean> newptline=new ArrayList<PointBean>();
				for(int i=0;i<=index;i++){   newptline.add(ptl.get(i)); }
			   jianSpeedGpsLine.add(newptline);
		}
	}
	
	
	
	
	/**
	 * The fraction is cut off on every step before the callers sum the steps.
	 */
	public int jiSuanJvLi(LatLng pt1,LatLng pt2){
		return (int)DistanceUtil.getDistance(pt1,pt2);
	}
	public LatLng add(LatLng e,LatLng s){
		double sx=e.latitude+s.latitude;
		double sy=e.longitude+s.longitude;
		LatLng ll=new LatLng(sx,sy);
		return ll;
	}
	/**
	 * Returns e minus s, so the second argument is the head of the vector.
	 */
	public LatLng dec(LatLng s,LatLng e){
		double sx=e.latitude-s.latitude;
		double sy=e.longitude-s.longitude;
		LatLng ll=new LatLng(sx,sy);
		return ll;
	}
	public LatLng mul(LatLng a,double d){
		double sx=a.latitude*d;
		double sy=a.longitude*d;
		LatLng ll=new LatLng(sx,sy);
		return ll;
	}
	/**
	 * Euclidean length in raw degrees, not a ground distance.
	 */
	public double dis(LatLng s,LatLng e){
		double d=(e.longitude-s.longitude)*(e.longitude-s.longitude)+(e.latitude-s.latitude)*(e.latitude-s.latitude);
		double n=Math.sqrt(d);
		return n;
	}
	public LatLng unitvector(LatLng v,double d){
		// For coincident points, both the vector and d are 0, so the components become NaN.
		double temp=1/d;
		double sx=temp*v.latitude;
		double sy=temp*v.longitude;
		LatLng ll=new LatLng(sx,sy); 
		return ll;
	}
	public LatLng unitvector(LatLng s,LatLng e){
		LatLng ll=vector(s,e);
		double d=dis(s,e);
		return unitvector(ll,d);
	}
	public LatLng vector(LatLng s,LatLng e){
		return dec(s,e);
	}
	/**
	 * Sum of absolute component differences between two vectors; for unit vectors it is 0 when
	 * they point the same way. Example: (0,1) against (1,0) gives |1|+|-1| = 2.
	 */
	public double jiajiao(LatLng v1,LatLng v2){
		LatLng tl=dec(v1,v2);
		double td=Math.abs(tl.latitude)+Math.abs(tl.longitude);
		return td;
	}
	public ArrayList<PointBean> getMinLine(double inputd){
		
		PointBean a=null;
		PointBean b=null;
		ArrayList<PointBean> tlist=new ArrayList<PointBean>();
		// Keeps the first and last points plus each middle point b where the unit direction a→b
		// and the unit direction b→c differ by more than inputd under jiajiao. With inputd 0.5, a
		// straight run scores 0 and is dropped, while a right-angle turn scores 2 and is kept. A
		// NaN score from repeated points fails the comparison, so that point is dropped.
		for(int i=0;i<tatolGpsLine.size();i++){
			PointBean c=tatolGpsLine.get(i);
			// The last index is tested first, so a one-point track yields that point once.
			if(i==tatolGpsLine.size()-1){
				tlist.add(c);
			}else if(i==0){
				tlist.add(c);
			}else if(i>=2){
				LatLng lab=unitvector(a.getPt(), b.getPt());
				LatLng lbc=unitvector(b.getPt(), c.getPt());
				double td=jiajiao(lab,lbc);
				// a moves to b after b is kept, so the next test measures from the kept turn point.
				if(td>inputd){tlist.add(b);a=b;b=c;continue;}
			}
			a=b;b=c;
		}
		return tlist;
	}
}
