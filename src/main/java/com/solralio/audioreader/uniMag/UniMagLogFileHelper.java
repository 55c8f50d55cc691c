package com.solralio.audioreader.uniMag;

import android.util.Log;

import com.solralio.pwc.GatewayImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Calendar;

/**
 *  @hide
 */ 
public class UniMagLogFileHelper {
    // Log tag
    private static final String TAG = "IDT";

    private String mLogFilename = null;
    private String mSaveLogFilePath = null;

    UniMagLogFileHelper(String logFilePath)
    {
    	mSaveLogFilePath = logFilePath;
    	initialize();
    }
    
    /**
     * Builds an unpadded name from day of month and time, e.g. day 5 at 14:03:09 gives
     * Log_5_14_3_9.txt. Calling this again switches to a new file.
     */
    public void initialize(){

		Calendar c = Calendar.getInstance();
		int day     	  = c.get(Calendar.DATE);
		int hour		  = c.get(Calendar.HOUR_OF_DAY);
		int minute		  = c.get(Calendar.MINUTE);
		int second 		  = c.get(Calendar.SECOND);      	
		mLogFilename = mSaveLogFilePath + File.separator
				+ String.format("Log_%d_%d_%d_%d.txt",day,hour,minute,second)  ;        		
    }
    
    public void WriteLog(String data) {
    	RandomAccessFile fisWriter = null;

		Calendar c = Calendar.getInstance();
		int day     	  = c.get(Calendar.DATE);
		int hour		  = c.get(Calendar.HOUR_OF_DAY);
		int minute		  = c.get(Calendar.MINUTE);
		int second 		  = c.get(Calendar.SECOND);
		
		// Uses the same unpadded stamp, e.g. T_5_14_3_9:
		String prefix = String.format("T_%d_%d_%d_%d:",day,hour,minute,second);
    	
        // Opens, appends and closes on every call, so no handle is kept. writeBytes keeps only
        // each char's low byte.
        try {
            // Open the file.  It will create the file if it doesn't exist
            fisWriter = new RandomAccessFile(mLogFilename, "rw");
            // Go to the end of the file.  We don't want to write over data!
            fisWriter.seek(fisWriter.length());

            // Add the data to the file, tagging it with the date and time
            fisWriter.writeBytes(prefix + data+ "\r\n");
            
        } catch (FileNotFoundException e) {
            // Failures are never rethrown. They reach logcat only when useDDMS is set.
            if (GatewayImpl.useDDMS)
                Log.e(TAG, "Problem opening log file.", e);
        } catch (IOException e) {
            if (GatewayImpl.useDDMS)
                Log.e(TAG, "Problem writing to log file.", e);
        } finally {
            // Close the file
            if (fisWriter != null) {
                try {
                    fisWriter.close();
                } catch (IOException e) {
                    if (GatewayImpl.useDDMS)
                        Log.e(TAG, "Problem closing log file.", e);
                }
            }
        }
    }
}
