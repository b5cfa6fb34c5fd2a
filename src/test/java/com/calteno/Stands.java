package com.calteno;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.sqs.AmazonSQSClient;
import com.calteno.activity.MainActivity;
import com.calteno.adapter.PostListAdapter;
import com.calteno.fragment.PostListFragment;

import contentsite.ContentSite;

import java.util.concurrent.Callable;

import org.elasticmq.rest.sqs.SQSRestServerBuilder;
import org.robolectric.Robolectric;

/**
 * Runs the stand-ins once per JVM: the content site as the HTTP proxy and ElasticMQ on loopback
 * with the queue of BELLALIX.properties.
 */
public class Stands {

	public static final AmazonSQSClient SQS = new AmazonSQSClient(new BasicAWSCredentials("x", "x"));

	public static void start() throws Exception {
		if (System.getProperty("http.proxyPort") != null) {
			return;
		}
		ContentSite.start();
		SQSRestServerBuilder.withInterface("localhost").withPort(9324).start();
		SQS.setEndpoint("http://localhost:9324");
		SQS.createQueue("diwali-devices");
	}

	/**
	 * Runs the main looper until the condition holds, as the loaders finish on other threads.
	 */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Starts the app as its launcher does and waits for the first category's page 1.
	 */
	public static MainActivity launch() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		await(() -> fragment(activity) != null && !adapter(activity).posts.isEmpty());
		return activity;
	}

	public static PostListFragment fragment(MainActivity activity) {
		return (PostListFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	public static PostListAdapter adapter(MainActivity activity) {
		return (PostListAdapter) fragment(activity).getListAdapter();
	}
}
