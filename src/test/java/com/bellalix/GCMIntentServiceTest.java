/*
 * Tests the push path under Robolectric: each test starts the content-site server and ElasticMQ
 * and empties the device queue, then plays GCM broadcasts through gcm() and push(). It checks what
 * reaches the SQS queue, the registrar's on-server flag and the notifications that get posted.
 */
package com.bellalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.amazonaws.services.sqs.model.Message;
import com.amazonaws.services.sqs.model.PurgeQueueRequest;
import com.calteno.Stands;
import com.calteno.activity.MainActivity;
import com.google.android.gcm.GCMRegistrar;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

	/**
	 * Read once from PropertyLoader; setUp purges it before every test, so each test sees only its
	 * own messages.
	 */
	static final String QUEUE = PropertyLoader.getInstance().getQueueURL();

	Application app;
	NotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		Stands.start();
		Stands.SQS.purgeQueue(new PurgeQueueRequest(QUEUE));
		app = RuntimeEnvironment.getApplication();
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Plays the GCM service: its broadcast reaches GCMReceiver, which starts GCMIntentService.
	 */
	void gcm(Intent intent) {
		app.sendBroadcast(intent.setPackage(app.getPackageName()));
		// Robolectric delivers the broadcast only when the main looper runs, so it is idled before
		// the started services are read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		// Robolectric only records started services, so the recorded intent is handed to a created
		// GCMIntentService directly; taking it off the list also leaves that list empty for later
		// checks.
		Robolectric.setupService(GCMIntentService.class).onHandleIntent(started);
	}

	Notification push(String title, String message, String url) {
		// Earlier pushes are cancelled so that posted.get(0) is this push's notification, and null
		// means this push posted none.
		notifications.cancelAll();
		gcm(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", title)
				.putExtra("message", message).putExtra("url", url));
		List<Notification> posted = shadowOf(notifications).getAllNotifications();
		return posted.isEmpty() ? null : posted.get(0);
	}

	@Test
	public void registrationReachesTheQueueOnce() {
		// setup runs onCreate, which registers when credentials exist and the on-server flag is
		// unset, so REGISTER is the first started service.
		Robolectric.buildActivity(MainActivity.class).setup();
		Intent register = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		// The stub registrar joins the sender ids with commas; a single id goes through as it is.
		assertEquals("YOUR_SENDER_ID", register.getStringExtra("sender"));

		gcm(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-1"));
		List<Message> messages = Stands.SQS.receiveMessage(QUEUE).getMessages();
		assertEquals(1, messages.size());
		// The whole body is compared, so a field's order, name or value from the app's package and
		// version info must match exactly.
		assertEquals("{\"lang\":\"en\",\"appname\":\"Shubh Diwali Wishes\","
				+ "\"package\":\"com.calteno.shubhdiwaliwishes\",\"vername\":\"1.0\",\"vercode\":\"1\","
				+ "\"senderid\":\"YOUR_SENDER_ID\",\"reg\":\"reg-1\"}", messages.get(0).getBody());
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));

		// The flag was set by the registration above and gcm() took its service start off the
		// list, so a null here means this launch sent no second REGISTER.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void registrationErrorSendsNothing() {
		// With no registration_id and an error other than SERVICE_NOT_AVAILABLE, the stub dispatch
		// calls onError.
		gcm(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "ACCOUNT_MISSING"));
		assertTrue(Stands.SQS.receiveMessage(QUEUE).getMessages().isEmpty());
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
	}

	@Test
	public void messageBecomesANotificationViewingItsUrl() {
		Notification notification = push("Diwali", "Happy Diwali!", "http://example.com/diwali");
		assertEquals("Diwali", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Happy Diwali!", notification.extras.getString(Notification.EXTRA_TEXT));
		Intent view = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.com/diwali", view.getDataString());
	}

	@Test
	public void notificationRules() {
		// A blank title gives the app's name, and with no url the notification opens MainActivity
		// instead of a view intent.
		Notification untitled = push(" ", "Happy Diwali!", null);
		assertEquals("Shubh Diwali Wishes", untitled.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(MainActivity.class.getName(),
				shadowOf(untitled.contentIntent).getSavedIntent().getComponent().getClassName());

		// A push without a message posts nothing.
		assertNull(push("Diwali", null, "http://example.com/diwali"));

		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.lamps";
		other.versionName = "1.0";
		shadowOf(app.getPackageManager()).installPackage(other);
		// Once another package is installed, a market link to it posts nothing, while a market
		// link to this app's own package still posts.
		assertNull(push("Lamps", "Get our lamps app", "market://details?id=com.example.lamps"));
		assertEquals("Ours", push("Ours", "Rate us", "market://details?id=" + app.getPackageName())
				.extras.getString(Notification.EXTRA_TITLE));
	}
}
