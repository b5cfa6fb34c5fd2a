/*
 * Handles push-messaging callbacks for the app. On registration it builds a GCMPayLoad of device
 * and app details and passes it to GCMServerUtilities.register. On an incoming message it reads
 * the message, title and url extras and posts a system notification. The notification is skipped
 * when the url is a store link to some other package already installed on the device. Tapping the
 * notification opens the url, or launches the app when there is no url.
 */
package com.bellalix;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class GCMIntentService extends GCMBaseIntentService 
{

    public GCMIntentService() 
    {
            // The sender id comes from the PropertyLoader singleton, whose first use reads the
            // properties file.
            super(PropertyLoader.getInstance().getSenderId());
    }

    public GCMIntentService(boolean withLocation) {
        super(PropertyLoader.getInstance().getSenderId());
    }

    @Override
    protected void onRegistered(Context context, String registrationId) 
    {
        // register blocks while it retries. With every attempt failing it sleeps five times,
        // starting at 2000–2999 ms and doubling, so this callback can take well over a minute.
        GCMPayLoad payload = GCMServerUtilities.getPayLoad(context,registrationId);
        GCMServerUtilities.register(getApplicationContext(),payload);
  
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) 
    {
       GCMServerUtilities.unregister(context, registrationId);
    }

    @Override
    protected void onMessage(Context context, Intent intent) 
    {        
    	String message = null;
    	String title = null;
    	String url = null;
    	
    	 if(intent!=null)
         {
    		 Bundle extras = intent.getExtras();
        	 if(extras!=null)
        	 {

                 message = extras.getString("message");
                 title = extras.getString("title");
                 url = extras.getString("url");
        	 }
         }

        // This check runs before the message check, so a store link to an installed package
        // suppresses the notification even when a message is present.
        if (isAppInstalled(context, url))
        {
            //don't show notification
            return;
        }

        // Without a message nothing is shown, even when a title or url arrived.
        if(message!=null)
        {
            generateNotification(context, title, message, url);
        }
        
    }

    /**
     * Returns true only for a market details url that names another package found in the installed
     * list. The own package, a null url, any other url and any exception all give false.
     */
    private boolean isAppInstalled(Context context, String url) {
        try {
            if (url == null) {
                return false;
            }

            String marketPrefix = "market://details?id=";
            final String url_lower = url.toLowerCase(Locale.US);

            if (!url_lower.startsWith(marketPrefix)) {
                return false;
            }

            // The package name is cut from the original url, so it keeps its case, and everything
            // after "id=" is taken. For example "com.foo&hl=en" would not equal any package name.
            String pkg = url.substring(marketPrefix.length());

            // A link to this app itself still produces a notification.
            if (pkg.equalsIgnoreCase(context.getPackageName())) {
                return false;
            }

            //means market url
            List<PackageInfo> list = context.getPackageManager().getInstalledPackages(0);
            Iterator<PackageInfo> it = list.iterator();
            while (it.hasNext()) {
                PackageInfo info = it.next();
                // Installed entries with no versionName are skipped when matching.
                if (info.versionName != null && info.packageName != null) {
                    if (pkg.equalsIgnoreCase(info.packageName)) {
                        return true;
                    }
                }
            }
        }catch (Exception e){

        }

        //no match -> package is not installed
        return false;
    }

    @Override
    protected void onDeletedMessages(Context context, int total) 
    {
        
    }


    @Override
    public void onError(Context context, String errorId) {
        
    }
    
    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        return super.onRecoverableError(context, errorId);
    }

	/**
	 * Picks the tap target, builds the notification and posts it under a fixed id.
	 */
	private static void generateNotification(Context context, String title, String message, String url) 
    {
		int icon = getLauncherIconId(context);
        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);        
        Intent notificationIntent=null;

        // A non-empty url becomes a browsable VIEW intent. If building it throws, the tap falls
        // back to launching this app.
        if(url!=null && !url.equals(""))
        {
        	try
        	{
		        notificationIntent = new Intent(Intent.ACTION_VIEW);
		        notificationIntent.setData(Uri.parse(url));
                notificationIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        	}
        	catch(Exception ex)
        	{
        		notificationIntent=context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        	}
        }
        else
        {
        	notificationIntent=context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }

        // Brings an existing instance of the target activity to the front instead of stacking a
        // new copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 with no flags means the system may reuse an existing matching
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setAutoCancel(true);
        // The icon id is 0 when the lookup failed, so no small icon is set in that case.
        if (icon != 0) {
            builder.setSmallIcon(icon);
        }
        builder.setContentTitle(getNotificationTitle(context, title));
        builder.setContentText(message);
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        builder.setWhen(when);
        builder.setContentIntent(pendingIntent);
        // After building, auto-cancel, sound and vibrate are also ORed directly into the
        // notification's fields.
        Notification notification = builder.getNotification();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE; // requires VIBRATE permission
        // The id is always 0, so each new message replaces the previous notification instead of
        // adding another.
        notificationManager.notify(0, notification);
    }
	
	/**
	 * A null or whitespace-only title falls back to the app label. If that is also blank or its
	 * lookup throws, the title is "Notification".
	 */
	private static String getNotificationTitle(Context context, String title)
	{
		if(title==null || title.trim().length()<=0)
		{
			try
			{
				ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
				title = context.getPackageManager().getApplicationLabel(info).toString();
			}
			catch (Exception e) 
			{
			}
			
			//default value
			if(title==null || title.trim().length()<=0)
				title = "Notification";
		}
		
		return title;
	}

    /**
     * Returns the application's icon resource id, or 0 if the package lookup throws.
     */
    private static int getLauncherIconId(Context context) {
        int icon = 0;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            icon = info.icon;
        }
        catch (Exception e) {

        }

        return icon;
    }

}
