package com.calteno.common;

import com.calteno.Constants;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

public class Utils {

	private static ResponseMemoryCache responseMemoryCache = new ResponseMemoryCache();

	/**
	 * The one cache that every PostLoader shares.
	 */
	public static ResponseMemoryCache getResponseMemoryCache() {
		return responseMemoryCache;
	}

	/**
	 * A client with the Constants' timeouts and user agent that sends the site's Basic credentials
	 * with the first request (preemptive auth) and asks for gzip; a gzip answer comes back
	 * unpacked. Like Android's client, it goes through the proxy that the system's
	 * http.proxyHost and http.proxyPort name. It speaks plain http only, as the site does: the
	 * TLS socket factory clashes with Android's own older org.apache.http.conn.ssl classes.
	 */
	public static HttpClient getHttpClient() {
		RequestConfig config = RequestConfig.custom()
				.setConnectTimeout(Constants.TIMEOUT_CONNECTION)
				.setSocketTimeout(Constants.TIMEOUT_SOCKET).build();

		HttpRequestInterceptor siteHeaders = new HttpRequestInterceptor() {
			public void process(HttpRequest request, HttpContext context) {
				request.addHeader(BasicScheme.authenticate(new UsernamePasswordCredentials(
						Constants.USERNAME, Constants.PASSWORD), "UTF-8", false));
				request.setHeader(Constants.HEADER_ACCEPT_ENCODING, Constants.ENCODING_GZIP);
			}
		};

		return HttpClientBuilder.create().useSystemProperties()
				.setDefaultRequestConfig(config).setUserAgent(Constants.SECURE_UA)
				.addInterceptorFirst(siteHeaders)
				.setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder
						.<ConnectionSocketFactory> create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory())
						.build())).build();
	}
}
