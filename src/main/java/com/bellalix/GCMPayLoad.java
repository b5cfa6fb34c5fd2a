/*
 * Carries registration data and turns it into a flat JSON object whose values are all strings. The
 * key constants are the field names written to the message body.
 */
package com.bellalix;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GCMPayLoad 
{
	public static final String LANGUAGE = "lang";
	public static final String REGISTRATION_ID = "reg";
    public static final String APP_NAME = "appname";
    public static final String PACKAGE_NAME = "package";
    public static final String VERSION_NAME = "vername";
    public static final String VERSION_CODE = "vercode";
    public static final String SENDER_ID = "senderid";
	
	/**
	 * These fields are public and start as null. GCMServerUtilities.getPayLoad fills them in after
	 * construction.
	 */
	public String mLanguage = null;
	public String mRegId = null;
    public String mAppName = null;
    public String mPackageName = null;
    public String mVersionName = null;
    public String mVersionCode = null;
    public String mSenderId = null;
	
	public GCMPayLoad(String senderId, String regId)
	{
		mRegId = regId;
        mSenderId = senderId;
	}
	
	/**
	 * Builds the text by plain concatenation, with every value quoted. For example, with
	 * is_register false and regId "abc" the result is {"reg":"abc"}.
	 */
	public String getBodyAsJSON(boolean is_register)
	{
		List<Pair<String, String>> list_params = new ArrayList<Pair<String,String>>();
		fillPairList(list_params, is_register);
		
		StringBuilder body = new StringBuilder();
		
		body.append("{");
		
		for (Iterator<Pair<String, String>> iterator = list_params.iterator(); iterator.hasNext();)
		{
			Pair<String, String> key_value = iterator.next();
						
			body.append('"').append(key_value.first).append("\":");
			
			body.append('"').append(key_value.second).append('"');
			
			// A comma goes only between pairs, so the list never ends with a trailing comma.
			if(iterator.hasNext())
			{
				body.append(',');
			}			
		}
		
		body.append("}");
		
		return body.toString();
	}
	
	/**
	 * The order is lang, appname, package, vername, vercode, senderid, then reg, and null fields
	 * are left out. When is_register is false only reg can appear, and with a null regId the body
	 * is "{}".
	 */
	private void fillPairList(List<Pair<String, String>> list_params, boolean is_register)
	{	
		if(is_register && mLanguage!=null)
			list_params.add(Pair.create(LANGUAGE,mLanguage));

        if(is_register && mAppName!=null)
            list_params.add(Pair.create(APP_NAME,mAppName));

        if(is_register && mPackageName!=null)
            list_params.add(Pair.create(PACKAGE_NAME,mPackageName));

        if(is_register && mVersionName!=null)
            list_params.add(Pair.create(VERSION_NAME,mVersionName));

        if(is_register && mVersionCode!=null)
            list_params.add(Pair.create(VERSION_CODE,mVersionCode));

        if(is_register && mSenderId!=null)
            list_params.add(Pair.create(SENDER_ID,mSenderId));

		if(mRegId!=null)
			list_params.add(Pair.create(REGISTRATION_ID,mRegId));
	}
}
