// Stand-in for the app's own HTTP server: its API, web pages, images and Places answers on 127.0.0.1:8765.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

/**
 * API under /Service/ (the value of url_domain), web pages under /Service/ from
 * stubs/server/data/web, placeholder images under /img/NAME.png, trailers under /video/.
 */
public class ServerReplacement {
	public static final int PORT = 8765;
	public static final String HOST = "http://127.0.0.1:" + PORT + "/";

	private static final String JSON = "application/json; charset=UTF-8";
	private static final String HTML = "text/html; charset=UTF-8";

	private static HttpServer server;
	private static ServerStore store;
	private static File web;
	private static final Map<String, byte[]> images = new HashMap<String, byte[]>();

	/**
	 * Safe to call many times. A copy of this class in another class loader (each Robolectric
	 * sandbox has its own) finds the port already served and leaves that server alone.
	 */
	public static synchronized void start() {
		if (server != null)
			return;
		try {
			File data = dataDir();
			store = new ServerStore(data, HOST);
			web = new File(data, "web");
			final HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			s.createContext("/", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					answer(exchange);
				}
			});
			s.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable runnable) {
					Thread thread = new Thread(runnable, "server-replacement");
					thread.setDaemon(true);
					return thread;
				}
			}));
			// The dispatcher thread inherits daemon status from the thread that starts it, so the
			// server never keeps the JVM alive.
			Thread starter = new Thread() {
				@Override
				public void run() {
					s.start();
				}
			};
			starter.setDaemon(true);
			starter.start();
			starter.join();
			server = s;
		} catch (BindException e) {
			// already served
		} catch (Exception e) {
			throw new IllegalStateException("server replacement did not start", e);
		}
	}

	/**
	 * Drops every change made since the seed files were read, whichever class loader runs the
	 * server. Tokens of seeded users stay valid.
	 */
	public static void reset() {
		start();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(HOST + "reset").openConnection();
			connection.setRequestMethod("POST");
			int code = connection.getResponseCode();
			connection.disconnect();
			if (code != 200)
				throw new IllegalStateException("reset answered " + code);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static File dataDir() {
		File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
		while (dir != null) {
			File data = new File(dir, "stubs/server/data");
			if (data.isDirectory())
				return data;
			dir = dir.getParentFile();
		}
		throw new IllegalStateException("stubs/server/data not found above " + System.getProperty("user.dir"));
	}

	private static void answer(HttpExchange exchange) throws IOException {
		int code = 200;
		String type = JSON;
		byte[] body = new byte[0];
		try {
			String path = exchange.getRequestURI().getPath();
			String method = exchange.getRequestMethod();
			Map<String, String> query = params(exchange.getRequestURI().getRawQuery());
			Map<String, String> form = params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String token = exchange.getRequestHeaders().getFirst("MovieGo-Authentication");
			if (path.startsWith("/img/") && path.endsWith(".png")) {
				type = "image/png";
				body = png(path.substring(5, path.length() - 4));
			} else if (path.startsWith("/video/")) {
				type = "video/mp4";
			} else if (path.equals("/reset") && method.equals("POST")) {
				store.load();
				body = Json.write(ServerStore.obj("result", "OK")).getBytes(StandardCharsets.UTF_8);
			} else if (path.startsWith("/Service/")) {
				String rest = path.substring(9);
				Object reply = api(rest, method, query, form, token);
				if (reply != null) {
					body = Json.write(reply).getBytes(StandardCharsets.UTF_8);
				} else {
					String html = page(rest, query, token);
					if (html == null)
						throw new ServerStore.Fail(404);
					type = HTML;
					body = html.getBytes(StandardCharsets.UTF_8);
				}
			} else {
				throw new ServerStore.Fail(404);
			}
		} catch (ServerStore.Fail e) {
			code = e.code;
			body = new byte[0];
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			body = new byte[0];
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}

	/** The JSON reply of an API path, or null when rest names no API. */
	private static Object api(String rest, String method, Map<String, String> query, Map<String, String> form,
			String token) {
		String[] parts = rest.split("/", 2);
		String arg = parts.length > 1 ? parts[1] : null;
		boolean post = method.equals("POST");
		boolean delete = method.equals("DELETE");
		if (token == null)
			token = query.get("token");
		// Only these two Google Places paths are imitated, and they are served under /Service/ on
		// this host; the key parameter that Google's Places service requires is never read, so a
		// request without one is answered as usual.
		if (rest.equals("maps/api/place/nearbysearch/json"))
			return store.nearby(query.get("location"), query.get("radius"), query.get("types"));
		if (rest.equals("maps/api/place/details/json"))
			return store.placeDetails(query.get("reference"));
		switch (parts[0]) {
		case "NewLogin":
			return store.newLogin(form);
		case "OldLogin":
			return store.oldLogin(form);
		case "AccountIntegrateFacebook":
			return store.accountToFacebook(form);
		case "FacebookIntegrateAccount":
			return store.facebookToAccount(form);
		case "UserData":
			return store.userData(token);
		case "UpdateUserData":
			return store.updateUserData(token, form);
		case "TermsAgreed":
			return store.termsAgreed(token);
		case "AllTheater":
			return store.theaters("1");
		case "AllSecondTheater":
			return store.theaters("2");
		case "FavoriteTheater":
			return store.favoriteTheater(token, arg, !delete);
		case "TheaterDetail":
			return store.theaterDetail(arg);
		case "FirstCityAndTheater":
			return store.citiesAndTheaters(arg);
		case "AllFirstSecondTime":
			return store.showTimes(query.get("theaterId"), query.get("movieId"));
		case "AllFirstMovie":
			return store.firstRunMovies();
		case "ReadyOrAlreadyMovie":
			return store.movies(token, query.get("type"));
		case "MovieRank":
			return store.movieRank();
		case "MovieRating":
			return store.rate(token, form);
		case "MicroFilm":
			return arg == null ? store.microFilms() : null;
		case "FavoriteList":
			if (delete)
				return store.deleteFavorite(token, arg);
			return post ? store.addFavorite(token, form) : store.favorites(token);
		case "MovieComment":
			return post ? store.reply(token, arg, form) : store.comments(token, arg);
		case "FriendList":
			return store.friends(token, query.get("type"));
		case "FriendFavoritesList":
			return store.friendFavorites(token, query.get("userId"));
		case "PurchaseHistory":
			return delete ? store.deletePurchase(token, arg) : store.purchases(token);
		case "PttFbFeed":
			return store.pttFeed(arg);
		case "MovieConfig":
			return store.config(token, query);
		case "MovieAck":
			return post ? store.adAck(token, form) : null;
		default:
			return null;
		}
	}

	/** The HTML of a page path under /Service/, or null. */
	private static String page(String rest, Map<String, String> query, String token) throws IOException {
		String[] parts = rest.split("/");
		if (rest.equals("Ptt")) {
			StringBuilder list = new StringBuilder();
			for (Map<String, Object> a : store.articles())
				list.append("<li><a href=\"").append(HOST).append("Service/Ptt/").append(ServerStore.s(a, "id")).append("\">")
						.append(html(ServerStore.s(a, "title"))).append("</a><br><span class=\"meta\">")
						.append(html(ServerStore.s(a, "author") + " " + ServerStore.s(a, "date")))
						.append("</span> <a class=\"share\" href=\"mgfbfeed://").append(ServerStore.s(a, "id"))
						.append("\">分享到 Facebook</a></li>\n");
			return template("Ptt.htm", "articles", list.toString());
		}
		if (rest.equals("Purchase")) {
			String name = store.memberName(token);
			return template("Purchase.htm", "member", name == null ? "尚未登入" : html(name) + " 您好");
		}
		if (rest.equals("Ezding/Booking")) {
			String[] session = store.session(query.get("sessionId"));
			String text = template("Ezding/Booking.htm", "query", html(join(query)), "session", session == null ? "找不到這個場次"
					: html(session[0] + "　" + session[1] + "　" + session[2] + " " + session[3]));
			String[] fields = { "cinemaId", "movieId", "sessionId", "ticketQuantity" };
			for (String field : fields)
				text = text.replace("{{" + field + "}}", html(query.containsKey(field) ? query.get(field) : ""));
			return text;
		}
		if (parts.length == 2 && parts[0].equals("Ptt")) {
			Map<String, Object> a = store.article(parts[1]);
			return a == null ? null : item(ServerStore.s(a, "title"), "<p class=\"meta\">作者：" + html(ServerStore.s(a, "author"))
					+ "　看板：" + html(ServerStore.s(a, "board")) + "　" + html(ServerStore.s(a, "date")) + "</p><p>"
					+ html(ServerStore.s(a, "description")) + "</p><p><a href=\"mgfbfeed://" + ServerStore.s(a, "id")
					+ "\">分享到 Facebook</a></p><p><a href=\"" + HOST + "Service/Ptt\">回文章列表</a></p>");
		}
		if (parts.length == 3 && parts[0].equals("Theater") && (parts[1].equals("Event") || parts[1].equals("Seat"))) {
			Map<String, Object> t = store.theaterInfo(parts[2]);
			if (t == null)
				return null;
			if (parts[1].equals("Event"))
				return item(ServerStore.s(t, "name") + " 影城活動", "<p>本週平日早場（中午 12 點前）全票 250 元。</p>"
						+ "<p>持本院票根至一樓餐飲部，爆米花加購享九折。</p><p><a href=\"" + HOST + "Service/Theater/Seat/"
						+ ServerStore.s(t, "id") + "\">查看座位表</a></p>");
			return item(ServerStore.s(t, "name") + " 座位表", "<p>" + html(ServerStore.s(t, "city") + ServerStore.s(t, "street"))
					+ "</p><table border=\"1\"><tr><th>廳別</th><th>座位數</th></tr><tr><td>1 廳</td><td>320</td></tr>"
					+ "<tr><td>2 廳</td><td>180</td></tr><tr><td>3 廳</td><td>96</td></tr></table>");
		}
		if (parts.length == 3 && parts[0].equals("Purchase") && parts[1].equals("CheckOut")) {
			Map<String, Object> order = store.order(parts[2]);
			return order == null ? null : item("訂單付款", "<p>訂單編號：" + html(parts[2]) + "</p><p>"
					+ html(ServerStore.s(order, "title")) + "　金額：" + html(ServerStore.s(order, "totalAmount"))
					+ " 元</p><p>線上付款目前未開放，訂單維持未付款狀態。</p>");
		}
		if (parts.length == 2 && parts[0].equals("MicroFilm")) {
			Map<String, Object> film = store.microFilm(parts[1]);
			return film == null ? null : item(ServerStore.s(film, "title"), "<p>導演：" + html(ServerStore.s(film, "author"))
					+ "　片長：" + html(ServerStore.s(film, "duration")) + "</p><p>" + html(ServerStore.s(film, "description")) + "</p>");
		}
		if (parts.length == 2 && parts[0].equals("Place")) {
			Map<String, Object> place = store.place(parts[1]);
			return place == null ? null : item(ServerStore.s(place, "name"), "<p>" + html(ServerStore.s(place, "address"))
					+ "</p><p>電話：" + html(ServerStore.s(place, "phone")) + "</p>");
		}
		if (rest.contains(".."))
			return null;
		File file = new File(web, rest);
		if (!file.isFile())
			file = new File(web, rest + ".htm");
		return file.isFile() ? read(file) : null;
	}

	private static String item(String title, String body) throws IOException {
		return template("Item.htm", "title", html(title), "body", body);
	}

	private static String template(String name, String... pairs) throws IOException {
		String text = read(new File(web, name));
		for (int i = 0; i < pairs.length; i += 2)
			text = text.replace("{{" + pairs[i] + "}}", pairs[i + 1]);
		return text;
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("{host}", HOST);
	}

	private static String html(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String join(Map<String, String> query) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : query.entrySet())
			sb.append(sb.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
		return sb.toString();
	}

	private static Map<String, String> params(String raw) throws IOException {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (raw == null || raw.length() == 0)
			return map;
		for (String pair : raw.split("&")) {
			if (pair.length() == 0)
				continue;
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return map;
	}

	/** A small solid-colour PNG, its colour taken from the name. */
	private static synchronized byte[] png(String name) throws IOException {
		byte[] bytes = images.get(name);
		if (bytes != null)
			return bytes;
		int width = 48;
		int height = 48;
		if (name.startsWith("poster") || name.startsWith("cover") || name.startsWith("micro")) {
			width = 40;
			height = 60;
		} else if (name.startsWith("still") || name.startsWith("banner") || name.startsWith("ptt")) {
			width = 64;
			height = 36;
		}
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.85f);
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				image.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		bytes = out.toByteArray();
		images.put(name, bytes);
		return bytes;
	}
}
