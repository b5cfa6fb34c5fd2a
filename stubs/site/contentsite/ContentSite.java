/*
 * Stand-in for the content site behind the app's two fixed hosts: its JSON API, served from
 * content.json beside this file. The app reaches it as its HTTP proxy (http.proxyHost and
 * http.proxyPort), so every host is answered here.
 */
package contentsite;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class ContentSite implements HttpHandler {

	static class Category {
		int id;
		String title;
		List<String> posts;
	}

	private final Category[] categories;

	public ContentSite(String dataFile) throws IOException {
		FileReader reader = new FileReader(dataFile);
		categories = new Gson().fromJson(reader, Category[].class);
		reader.close();
	}

	/**
	 * Serves the data file on a free loopback port and makes it this JVM's HTTP proxy.
	 */
	public static HttpServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", new ContentSite("stubs/site/contentsite/content.json"));
		server.start();
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}

	public void handle(HttpExchange exchange) throws IOException {
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		if (auth == null || !auth.startsWith("Basic ")) {
			exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"content\"");
			send(exchange, 401, "{\"status\":\"error\"}");
			return;
		}
		Map<String, String> query = new HashMap<String, String>();
		String rawQuery = exchange.getRequestURI().getRawQuery();
		for (String pair : (rawQuery == null ? "" : rawQuery).split("&")) {
			String[] keyValue = pair.split("=", 2);
			query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
		}

		Map<String, Object> answer = new HashMap<String, Object>();
		if ("get_category_index_hos_android".equals(query.get("json"))) {
			List<Map<String, Object>> index = new ArrayList<Map<String, Object>>();
			for (Category category : categories) {
				Map<String, Object> entry = new HashMap<String, Object>();
				entry.put("id", category.id);
				entry.put("title", category.title);
				entry.put("post_count", category.posts.size());
				index.add(entry);
			}
			answer.put("categories", index);
		} else if ("get_category_posts_android_hos".equals(query.get("json"))) {
			Category category = find(query.get("id"));
			if (category == null) {
				send(exchange, 404, "{\"status\":\"error\",\"error\":\"Not found.\"}");
				return;
			}
			int count = Integer.parseInt(query.getOrDefault("count", "10"));
			int page = Integer.parseInt(query.getOrDefault("page", "1"));
			List<Map<String, Object>> posts = new ArrayList<Map<String, Object>>();
			for (int i = (page - 1) * count; i < Math.min(page * count, category.posts.size()); i++) {
				Map<String, Object> post = new HashMap<String, Object>();
				post.put("id", category.id * 1000 + i + 1);
				post.put("content", category.posts.get(i));
				posts.add(post);
			}
			answer.put("posts", posts);
			answer.put("count", posts.size());
			answer.put("pages", (category.posts.size() + count - 1) / count);
		} else {
			send(exchange, 404, "{\"status\":\"error\",\"error\":\"Unknown method.\"}");
			return;
		}
		answer.put("status", "ok");
		send(exchange, 200, new Gson().toJson(answer));
	}

	private Category find(String id) {
		for (Category category : categories) {
			if (String.valueOf(category.id).equals(id)) {
				return category;
			}
		}
		return null;
	}

	private static void send(HttpExchange exchange, int status, String json) throws IOException {
		byte[] body = json.getBytes("UTF-8");
		String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
		if (accept != null && accept.contains("gzip")) {
			ByteArrayOutputStream packed = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(packed);
			gzip.write(body);
			gzip.close();
			body = packed.toByteArray();
			exchange.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
