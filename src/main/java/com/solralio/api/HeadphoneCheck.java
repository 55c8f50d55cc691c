/*
 * Turns headset plug broadcasts into plugged and unplugged callbacks, swallows media-button
 * broadcasts, and offers an optional timestamped text log. onReceive keeps the last reported state
 * per instance and calls the single static delegate set through SetHeadphoneMessageDel only when
 * that state changes. The log is opened by enableLogging or supplied through setLogFile, written
 * line by line by write, and closed by stopLogging. write does nothing while no writer is set.
 */
package com.solralio.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.solralio.pwc.GatewayImpl;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;

public class HeadphoneCheck extends BroadcastReceiver {
	
	public interface HeadphoneMessageDel {
		void headphoneMessageDel(boolean isHeadphoneIn);
	}

	IntentFilter commandFilter = null;
	
	private boolean _isHeadsetPlugIn = false;
	
	/**
	 * Static, so one delegate is shared by every instance and the last setter wins.
	 */
	public static HeadphoneMessageDel _headphoneMessageDel = null;
	
	public HeadphoneCheck(Context context)
	{
		if (commandFilter == null) {
			commandFilter = new IntentFilter();
		}
		commandFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		commandFilter.addAction(Intent.ACTION_MEDIA_BUTTON);
	}
	
	private PrintWriter outFile = null;
	
	public void enableLogging() {
		try {
			File root = android.os.Environment.getExternalStorageDirectory();
			if (root.canWrite()){
				  Calendar rightNow = Calendar.getInstance();
				  long day = rightNow.get(Calendar.DAY_OF_YEAR);
				  long hour = rightNow.get(Calendar.HOUR_OF_DAY);
				  long minutes = rightNow.get(Calendar.MINUTE);
				  long seconds = rightNow.get(Calendar.SECOND);
				  String date = day + "-" + hour +"-" + minutes + "-" + seconds;
				  // The fields are not zero-padded: day 45 at 14:05:09 gives log_45-14-5-9.log.
				  File logFile = new File(root, "log_" + date + ".log");
				  FileWriter logWriter = new FileWriter(logFile);
				  outFile = new PrintWriter(logWriter);
				  outFile.write("\n\n----- Initiating LogToSD Session -----\n");
				  outFile.write("----- Start Time: " + date + " -----\n\n");
			}
		} catch(IOException e){
			// Failures go to logcat only when useDDMS is set; otherwise logging just stays off.
			if (GatewayImpl.useDDMS) {
				Log.e("LogToSD", "Could not write to file: " + e.getMessage());  
			}
		}
	}
	
	public void setLogFile(PrintWriter logFile) {
	  outFile = logFile;  
	}
	
	public void write(String text1, String text2) {
		if (outFile != null) {
		 	// if a log file is active, then write to it
		   Calendar rightNow = Calendar.getInstance();
		   long minutes = rightNow.get(Calendar.MINUTE);
		   long seconds = rightNow.get(Calendar.SECOND);
		   long ms = rightNow.get(Calendar.MILLISECOND);
		   String time = minutes +":"+ seconds+"."+ms;
		   outFile.write(time + "\t" + text1 + " " + text2 + "\n");
		   // Flushed per line so the file holds each entry even if the writer is never closed.
		   outFile.flush();
		   if (GatewayImpl.useDDMS) {
			   // Make sure that all told data also goes out to DDMS
			   Log.v("LogToSD", text1 + " " + text2);
		   }
		}
	  }
	
	  
	public void stopLogging() {
		if (outFile != null) {
			outFile.close();
		}
		// Nulling the writer makes later write calls no-ops until a writer is set again.
		outFile = null;
	}

	public void SetHeadphoneMessageDel(HeadphoneMessageDel headphoneMessageDel) {
		_headphoneMessageDel = headphoneMessageDel;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
	    if(intent.getAction().equalsIgnoreCase(Intent.ACTION_MEDIA_BUTTON))
	    {
	        //If any other app has registered for Media Button Intent 
			//even then our app will get a chance to inspect the intent
			//and if it is Headset button press, our app consumes that 
			//intent, no other app will be able to get it. 
	        abortBroadcast();
	    }
	    if(intent.getAction().equalsIgnoreCase(Intent.ACTION_HEADSET_PLUG))
	    {
	        // A missing state extra defaults to 99, which the check below treats as plugged in.
	        int iPlugState = intent.getIntExtra("state",99);
	        // Repeated broadcasts with the same state send no callback; only a change flips the
	        // flag and notifies.
	        if (iPlugState>=1 && !_isHeadsetPlugIn)
	        	{
	        		_isHeadsetPlugIn = true;
	        		sendHeadphoneMessage(true);
	        	}
	        if (iPlugState==0 && _isHeadsetPlugIn)
	        	{
	        		_isHeadsetPlugIn = false;
	        		sendHeadphoneMessage(false);
	        	}
	    }
	}

	/**
	 * Does nothing when no delegate has been set.
	 */
	private static void sendHeadphoneMessage(boolean isPlugged) {
		if (HeadphoneCheck._headphoneMessageDel != null) {
			HeadphoneCheck._headphoneMessageDel.headphoneMessageDel(isPlugged);
		}
	}
}
