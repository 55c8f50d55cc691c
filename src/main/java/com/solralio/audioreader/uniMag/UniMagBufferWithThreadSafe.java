/*
 * Gathers chunks of samples passed to put and returns them from get as one array in arrival order,
 * emptying the store. Both methods hold the instance lock and a private lock object, so calls from
 * different threads don't interleave.
 */
package com.solralio.audioreader.uniMag;

import java.util.ArrayList;
import java.util.List;

final class UniMagBufferWithThreadSafe {

	private List<short[]> _listData = new ArrayList<short[]>();
	private Object _lock = new Object();

    public synchronized short[] get(){
    	short[] theData = null;
    	synchronized (_lock) {  	
    		int totalLen=0;
        	for (int i = 0; i < _listData.size(); i++) {
    			totalLen+=_listData.get(i).length;
    		}
	        // With no chunks or only empty ones, get returns null and leaves the list untouched.
	        if(totalLen > 0){
	        	theData =new short[totalLen];
	       	        	    		
	        	int offset=0;
	        	for (int i = 0; i < _listData.size(); i++) {
	        		// Chunks of 3 and 2 samples fill indices 0–2, then 3–4.
	        		System.arraycopy(_listData.get(i), 0, theData, offset, _listData.get(i).length);
	        		offset+=_listData.get(i).length;
				}
	        	
	        	_listData.clear();
	        }  		
		}    	
    	
        return theData;
    }

    public synchronized void put(short[] value){
    	synchronized (_lock) {
    		// The array reference itself is queued, so it must not be changed until get has copied
    		// it.
    		_listData.add(value);
		}        
    }	
}
