/*
 * A broadcast receiver that sends push intents to GCMIntentService by returning its fully
 * qualified class name.
 */
package com.bellalix;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GCMReceiver extends GCMBroadcastReceiver
{
	  @Override
      protected String getGCMIntentServiceClassName(Context context) 
	  {
	      return "com.bellalix.GCMIntentService";
	  }
}
