/*
 * Sends a device's registration details to a message queue. getPayLoad gathers locale, package,
 * version and label data into a GCMPayLoad. register serializes it and posts it through
 * sendMessage with backoff retries. sendMessage uses one lazily created SQS client configured from
 * PropertyLoader. A successful send marks the device as registered on the server through
 * GCMRegistrar.
 */
package com.bellalix;

import android.content.Context;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.RegionUtils;
import com.amazonaws.services.sqs.AmazonSQSClient;
import com.amazonaws.services.sqs.model.SendMessageRequest;
import com.amazonaws.services.sqs.model.SendMessageResult;
import com.google.android.gcm.GCMRegistrar;

import java.util.Locale;
import java.util.Random;

public class GCMServerUtilities {

	/**
	 * Default backoff time between retries (in Millis)
	 */
	 private static final int BACKOFF_MILLI_SECONDS = 2000;
	 
	/**
	 * Default maximum retry attempts 
	 */
	 private static final int MAX_ATTEMPTS = 5;
	 
	 /**
	  * Supplies the random jitter added to the first backoff delay.
	  */
	 private static final Random random = new Random();

     /**
      * Created on the first getSQSClient call and reused for all later sends.
      */
     private static AmazonSQSClient sqsClient = null;

	 
	 /**
	  * Region, access key and secret key are read from PropertyLoader only when the client is
	  * first built.
	  */
	 public static AmazonSQSClient getSQSClient()
	 {
		 if(sqsClient==null)		
		 {
			 Region region = RegionUtils.getRegion(PropertyLoader.getInstance().getRegion());
			 AWSCredentials credentials = new BasicAWSCredentials(PropertyLoader.getInstance().getAccessKey(), 
					 PropertyLoader.getInstance().getSecretKey());
			 sqsClient = new AmazonSQSClient(credentials);		 
			 sqsClient.setRegion(region);
		 }
		 
		 return sqsClient;
	 }
	 
	 /**
	  * Counts as success only when the result carries a non-empty message id. Any exception gives
	  * false.
	  */
	 public static boolean sendMessage(String payload)
	 {
		 try
		 {
			 // Send a message 			 
			 SendMessageRequest req = new SendMessageRequest(PropertyLoader.getInstance().getQueueURL(), payload);
			 SendMessageResult res = getSQSClient().sendMessage(req);
			 
			 if(res!=null && res.getMessageId()!=null && res.getMessageId().length()>0)
				 return true;
		 }
		 catch (Exception e) 
		 {
		 }
		 
		 return false;
	 }
	
	 /**
	  * Each field is gathered in its own try block, so one failed lookup leaves only that field
	  * null.
	  */
	 public static GCMPayLoad getPayLoad(Context context, String regId)
	 {
		 //collect required data
		 GCMPayLoad payLoad = new GCMPayLoad(PropertyLoader.getInstance().getSenderId(), regId);
		 try
		 {
		    Locale default_locale = Locale.getDefault();
			if(default_locale!=null)
				payLoad.mLanguage = default_locale.getLanguage();
		 }
		 catch (Exception e) 
		 {
			//language detection failed
		 }

         try
         {
        	 payLoad.mPackageName = context.getPackageName();
         }
         catch (Exception e)
         {
        	 //getting package info failed
         }

         try
         {
        	 payLoad.mVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
         }
         catch (Exception e)
         {
        	 //getting version name information failed
         }

         try
         {
        	 // The integer version code is stored as a string, for example 12 becomes "12".
        	 payLoad.mVersionCode = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
         }
         catch (Exception e)
         {
        	 //getting version code information failed
         }

         try
         {
        	 // If the label is not a String, the cast throws, the field stays null and the
        	 // package-name fallback below applies.
        	 payLoad.mAppName = (String)context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo(context.getPackageName(), 0));
         }
         catch (Exception e)
         {
        	 
         }
         
         //try with package name as last resort
         if(payLoad.mAppName==null && payLoad.mPackageName!=null)
        	 payLoad.mAppName = payLoad.mPackageName;
         
         return payLoad;
	 }
	 /**
	 * Register this account/device pair within the server.
	 */
	 public static boolean register(Context context, GCMPayLoad payload) 
	 {
		 boolean registered = false;
		 
		 // A null context returns false before any send is attempted.
		 if (context == null) 
		 {
			 return false;
		 }

		 // The starting delay is 2000–2999 ms. For example, 2400 gives sleeps of 2400, 4800, 9600,
		 // 19200 and 38400 ms across the five attempts.
		 long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
		 for (int i = 1; i <= MAX_ATTEMPTS; i++) 
		 {	        	        
			 // The body is rebuilt with the registration fields on every attempt.
			 if (sendMessage(payload.getBodyAsJSON(true))) 
			 {
				 GCMRegistrar.setRegisteredOnServer(context, true);		 
				 
				 registered = true;
				 break;
			 }
			 
			 // As the request could not be sent, sleep.
			 try 
			 {
				 // The sleep also follows the fifth failed attempt before the loop ends.
				 Thread.sleep(backoff);
			 } 
			 catch (InterruptedException e) 
			 {
			         // Interrupted before we complete - exit.
				 Thread.currentThread().interrupt();
				 // Restores the interrupt flag and gives up, leaving registered false.
				 break;
			 }
			 // increase backoff exponentially
			 backoff *= 2;
		 }
		  
		 return registered;
	 }

	/**
	 * Unregister this account/device pair within the server.
	 */
	 public static boolean unregister(Context context, String registrationId) 
	 {
		 	return true;
	 }
}
