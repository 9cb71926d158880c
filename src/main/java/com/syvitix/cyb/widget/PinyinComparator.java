package com.syvitix.cyb.widget;

import android.text.TextUtils;

import com.syvitix.cyb.model.FriendInfo;

import java.util.Comparator;

/** 
 * Compares two friends by their pinyin index for sorting. 
 *  
 */  
public class PinyinComparator implements Comparator<FriendInfo> {  
  
	/**
	 * Empty indexes sort first, then "@", then other indexes in String order, and "#" sorts last.
	 * Equal indexes (two empty ones included) compare as 0.
	 */
	@Override
	public int compare(FriendInfo o1, FriendInfo o2) {  
    	String index1 = o1.getPy_index();
    	String index2 = o2.getPy_index();
    	int flag = 0;
    	if(TextUtils.isEmpty(index1) && TextUtils.isEmpty(index2)){
    	    flag = 0;
    	}else if(TextUtils.isEmpty(index2)){
    	    flag = 1;
    	}else if(TextUtils.isEmpty(index1)){
    	    flag = -1;
    	}else if(index1.equals(index2)){
    		flag = 0;
    	}else if(index1.equals("@")||index2.equals("#")){
    		flag = -1;
    	}else if(index1.equals("#")||index2.equals("@")){
    		flag = 1;
    	}else{
    		flag = index1.compareTo(index2);
    	}
    	return flag;
    }  
  
}
