// Stand-in for the review site's servers (r.tabelog.com, tabelog.com, api.tabelog.com) and the
// error report host (log.example), none of which can be reached here. JDK only. Clients reach it
// through the JVM proxy setting (http.proxyHost/http.proxyPort), so each request line carries the
// absolute URL and the server routes on its host and path. Every answer is computed from the
// request and the data folder (restaurants.tsv, reviews.tsv, keys.tsv, photos/).
//
//   java stubs/host/org/renverio/stub/ReviewSiteServer.java PORT [DATA-DIR]
//
// In-process: start(0, dataDir) returns the port, stop() ends it.
package org.renverio.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each instance holds the data loaded from one folder, while the static server field holds the
 * single running HttpServer. Requests are handled on a cached thread pool, which is why the
 * per-request maps for key uses and sessions are concurrent ones.
 */
public class ReviewSiteServer {
	/** Budget ladder of the map search; LstCos and LstCosT are positions in it, 0 = no bound. */
	static final String[] LADDER = { "", "￥1,000", "￥2,000", "￥3,000", "￥4,000", "￥5,000",
			"￥6,000", "￥8,000", "￥10,000", "￥15,000", "￥20,000", "￥30,000" };
	/**
	 * The order matters. Position i names the i-th character of the situation column (13), and the
	 * map search's LstSitu value n tests character n-1, so LstSitu=2 checks the date flag.
	 */
	static final String[] SITUATION_FLAGS = { "friends", "date", "settai", "party", "family", "alone" };
	/**
	 * The whole path must match. Group 1 is the restaurant id, and group 2 is present only for the
	 * review list: /rst/123/dtlrvwlst/ gives id 123 and its reviews, while /rst/123/ gives the
	 * restaurant page.
	 */
	static final Pattern RESTAURANT_PATH = Pattern.compile("/rst/(\\d+)/(dtlrvwlst/)?");
	static final Pattern PHOTO_PATH = Pattern.compile("/images/(\\d+)\\.png");

	/** Error reports received by log.example, for an in-process caller. */
	public static final List<String> reports = new CopyOnWriteArrayList<String>();
	/**
	 * Set by start and cleared by stop. Both methods are synchronized on the class, so they do not
	 * interleave.
	 */
	private static HttpServer server;

	private final Path data;
	/**
	 * Sorted by descending score in the constructor. Both searches walk this list in order, so
	 * truncating their results keeps the highest scores.
	 */
	private final List<Restaurant> restaurants = new ArrayList<Restaurant>();
	/**
	 * Review rows keyed by restaurant id (column 0), kept in file order within each list.
	 */
	private final Map<String, List<String[]>> reviews = new HashMap<String, List<String[]>>();
	/**
	 * Maps each key to its use limit, or -1 when the keys.tsv row has no second column, which
	 * means no limit. A LinkedHashMap is used so the /keys answer lists keys in file order.
	 */
	private final Map<String, Integer> keyLimits = new LinkedHashMap<String, Integer>();
	/**
	 * Counts calls per key since start and is never reset.
	 */
	private final Map<String, Integer> keyUses = new ConcurrentHashMap<String, Integer>();
	/**
	 * Maps each session id to the token that mapPage issued with it. Entries are never removed.
	 */
	private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	private final SecureRandom random = new SecureRandom();

	/** One line of restaurants.tsv; the columns are named in its header. */
	static class Restaurant {
		final String[] f;
		final List<String> genres;

		Restaurant(String[] f) {
			this.f = f;
			// Column 12 holds space-separated genre ids, which the map search's cat0..cat3
			// parameters are compared against.
			this.genres = Arrays.asList(f[12].split(" "));
		}

		String id() { return f[0]; }
		double lat() { return Double.parseDouble(f[2]); }
		double lng() { return Double.parseDouble(f[3]); }
		double score() { return Double.parseDouble(f[4]); }

		/** The budget's ladder positions {low, high} for lunch (column 14) or dinner (15). */
		int[] budget(boolean lunch) {
			// The column holds ladder positions as "low-high", e.g. "2-4". A value with no dash
			// makes b[1] throw, which turns into 400 in the map search and 500 elsewhere.
			String[] b = f[lunch ? 14 : 15].split("-");
			return new int[] { Integer.parseInt(b[0]), Integer.parseInt(b[1]) };
		}

		String price(boolean lunch) {
			int[] b = budget(lunch);
			// A low position of 0 means no known budget and gives an empty string. For example,
			// "2-4" gives LADDER[2] + "～" + LADDER[4].
			return b[0] == 0 ? "" : LADDER[b[0]] + "～" + LADDER[b[1]];
		}

		String path() { return "/rst/" + id() + "/"; }
	}

	/**
	 * A missing or unreadable data file throws here, so start fails before any socket is bound.
	 */
	ReviewSiteServer(String dataDir) throws IOException {
		data = Paths.get(dataDir);
		for (String[] f : rows("restaurants.tsv")) {
			restaurants.add(new Restaurant(f));
		}
		// both searches answer highest score first
		restaurants.sort(Comparator.comparingDouble(Restaurant::score).reversed());
		for (String[] f : rows("reviews.tsv")) {
			reviews.computeIfAbsent(f[0], k -> new ArrayList<String[]>()).add(f);
		}
		for (String[] f : rows("keys.tsv")) {
			// Reading this column also tells a one-column row apart, which gets the no-limit
			// value.
			keyLimits.put(f[0], f.length > 1 ? Integer.parseInt(f[1]) : -1);
		}
	}

	private List<String[]> rows(String file) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(data.resolve(file), StandardCharsets.UTF_8)) {
			// Blank lines and lines starting with # are skipped, so a header must begin with #.
			// Because String.split drops trailing empty fields, a row that ends in empty columns
			// comes out shorter.
			if (!line.isEmpty() && !line.startsWith("#")) {
				rows.add(line.split("\t"));
			}
		}
		return rows;
	}

	public static synchronized int start(int port, String dataDir) throws IOException {
		ReviewSiteServer site = new ReviewSiteServer(dataDir);
		// Port 0 lets the system pick a free port, which the return value reports. The server
		// listens on loopback only.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		// A single context on "/" sends every path to handle, which does its own routing on host
		// and path.
		server.createContext("/", site::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server != null) {
			// A delay of 0 closes the server without waiting for exchanges in progress.
			server.stop(0);
			server = null;
		}
	}

	public static void main(String[] args) throws IOException {
		int port = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/data");
		System.out.println("review site stand-in on 127.0.0.1:" + port);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			// Through the proxy, the request line carries an absolute URL, so the host comes from
			// the URI. A direct request carries only the path, so the Host header is used instead.
			// If that header includes a port, it matches no route and the answer is 404.
			String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
			Map<String, String> q = params(uri.getRawQuery());
			String path = uri.getPath();
			// The rstmap check must come before the general tabelog.com branch, which would
			// otherwise take /xml/rstmap as a page path.
			if ("r.tabelog.com".equals(host) && path.startsWith("/map")) {
				mapPage(ex);
			} else if ("tabelog.com".equals(host) && path.equals("/xml/rstmap")) {
				rstmap(ex, q);
			} else if ("tabelog.com".equals(host)) {
				page(ex, path);
			} else if ("api.tabelog.com".equals(host) && path.equals("/Ver2.1/RestaurantSearch/")) {
				apiSearch(ex, q);
			} else if ("api.tabelog.com".equals(host) && path.equals("/keys")) {
				send(ex, 200, "text/plain", String.join("\n", keyLimits.keySet()) + "\n");
			} else if ("log.example".equals(host) && path.equals("/android/log")) {
				log(ex, q);
			} else {
				send(ex, 404, "text/plain", "not found\n");
			}
		} catch (RuntimeException e) {
			// A RuntimeException from any handler or from params becomes a 500 whose body is the
			// exception text. An IOException goes up to HttpServer.
			send(ex, 500, "text/plain", e + "\n");
		}
	}

	/** The map page: a fresh session cookie and a fresh token, remembered together. */
	private void mapPage(HttpExchange ex) throws IOException {
		// Base64url without padding turns 16 bytes into 22 characters and 32 bytes into 43.
		String session = token(16);
		String token = token(32);
		sessions.put(session, token);
		ex.getResponseHeaders().add("Set-Cookie", "_session_id=" + session + "; path=/; HttpOnly");
		send(ex, 200, "text/html; charset=utf-8", "<html><body><form action=\"/map/\">\n"
				+ "<input id=\"authenticity_token\" name=\"authenticity_token\" type=\"hidden\" value=\""
				+ token + "\" />\n</form></body></html>\n");
	}

	private String token(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
	}

	/** The map search: only for a session that this server issued, with its token. */
	private void rstmap(HttpExchange ex, Map<String, String> q) throws IOException {
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		// Everything after the prefix is taken as the id. The cookie must therefore be the only
		// one in the header, or the lookup fails and the answer is 403.
		String session = cookie != null && cookie.startsWith("_session_id=") ? cookie.substring(12) : "";
		String token = sessions.get(session);
		if (token == null || !token.equals(q.get("authenticity_token"))) {
			send(ex, 403, "text/plain", "forbidden\n");
			return;
		}
		List<Restaurant> found = new ArrayList<Restaurant>();
		try {
			// A missing bound makes parseDouble throw on null; the catch below turns that into
			// 400.
			double maxLat = Double.parseDouble(q.get("maxLat")), minLat = Double.parseDouble(q.get("minLat"));
			double maxLon = Double.parseDouble(q.get("maxLon")), minLon = Double.parseDouble(q.get("minLon"));
			int situation = Integer.parseInt(q.getOrDefault("LstSitu", "0"));
			boolean lunch = "1".equals(q.get("RdoCosTp"));
			int low = Integer.parseInt(q.getOrDefault("LstCos", "0"));
			int high = Integer.parseInt(q.getOrDefault("LstCosT", "0"));
			String hours = q.getOrDefault("LstRev", "0");
			for (Restaurant r : restaurants) {
				boolean match = r.lat() <= maxLat && r.lat() >= minLat && r.lng() <= maxLon && r.lng() >= minLon;
				// cat0 to cat3 are each optional, and an empty value or "0" means no filter. Every
				// other value given must appear among the genres, so several genres narrow the
				// result together.
				for (int i = 0; i < 4; i++) {
					String cat = q.getOrDefault("cat" + i, "");
					match &= cat.isEmpty() || cat.equals("0") || r.genres.contains(cat);
				}
				// LstSitu 1 to 6 selects one flag character. Any other nonzero value indexes
				// outside the column, throws, and gives 400.
				match &= situation == 0 || r.f[13].charAt(situation - 1) == '1';
				int[] budget = r.budget(lunch);
				if (low != 0 || high != 0) {
					// When either bound is set, rows with no budget drop out, and the rest must
					// overlap the requested range. For example, with low 3 and high 5, a budget of
					// 2-4 passes (4>=3, 2<=5), but 6-8 fails (6>5).
					match &= budget[0] != 0 && (low == 0 || budget[1] >= low) && (high == 0 || budget[0] <= high);
				}
				// Only sunday=3 filters, keeping rows whose column 16 is "1".
				match &= !"3".equals(q.get("sunday")) || r.f[16].equals("1");
				// LstRev is compared as text against the space-separated values of column 17.
				match &= hours.equals("0") || Arrays.asList(r.f[17].split(" ")).contains(hours);
				if (match) {
					found.add(r);
				}
			}
			int lst = Integer.parseInt(q.getOrDefault("lst", "20"));
			// The count defaults to 20. A negative lst makes subList throw, which gives 400.
			found = found.subList(0, Math.min(lst, found.size()));
		} catch (RuntimeException e) {
			send(ex, 400, "text/plain", "bad request\n");
			return;
		}
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<markers>\n");
		for (Restaurant r : found) {
			sb.append("<marker id=\"").append(r.id()).append('"');
			attr(sb, "rstname", r.f[1]);
			attr(sb, "rsturl", r.path());
			attr(sb, "rvwlst_url", r.path() + "dtlrvwlst/");
			attr(sb, "score", r.f[4]);
			attr(sb, "lunch_score", r.f[5]);
			attr(sb, "dinner_score", r.f[6]);
			attr(sb, "price_range1", r.price(true));
			attr(sb, "price_range2", r.price(false));
			attr(sb, "rstcat", r.f[10]);
			attr(sb, "station_name", r.f[11]);
			attr(sb, "lat", r.f[2]);
			attr(sb, "lng", r.f[3]);
			// The photo URL is emitted even when no photo file exists; requesting it then yields
			// 404 from page.
			attr(sb, "image_url", "http://tabelog.com/images/" + r.id() + ".png");
			// Counts the restaurant's rows in reviews.tsv, or 0 when it has none.
			attr(sb, "rvwcnt", String.valueOf(reviews.getOrDefault(r.id(), List.of()).size()));
			for (int i = 0; i < SITUATION_FLAGS.length; i++) {
				attr(sb, SITUATION_FLAGS[i] + "_flag", String.valueOf(r.f[13].charAt(i)));
			}
			sb.append(" />\n");
		}
		send(ex, 200, "text/xml; charset=utf-8", sb.append("</markers>\n").toString());
	}

	/** A restaurant's page, its review list, or its photo. */
	private void page(HttpExchange ex, String path) throws IOException {
		Matcher m = PHOTO_PATH.matcher(path);
		// Only an existing file is served. Otherwise the path goes on to the restaurant match,
		// which it cannot satisfy, so the answer is 404.
		if (m.matches() && Files.exists(data.resolve("photos/" + m.group(1) + ".png"))) {
			send(ex, 200, "image/png", Files.readAllBytes(data.resolve("photos/" + m.group(1) + ".png")));
			return;
		}
		m = RESTAURANT_PATH.matcher(path);
		Restaurant r = null;
		// A path that does not match iterates an empty list, so r stays null and m.group is never
		// called. With duplicate ids, the last row wins.
		for (Restaurant c : m.matches() ? restaurants : List.<Restaurant>of()) {
			if (c.id().equals(m.group(1))) {
				r = c;
			}
		}
		if (r == null) {
			send(ex, 404, "text/html; charset=utf-8", "<html><body>not found</body></html>\n");
		} else if (m.group(2) == null) {
			// Business hours (column 22) are inserted as they are, so markup such as <br> in the
			// data is kept. The other columns are escaped.
			send(ex, 200, "text/html; charset=utf-8", "<html><body><h2>" + esc(r.f[1]) + "</h2>\n"
					+ "<p class=\"visit-action__tel\">" + esc(r.f[19]) + "</p>\n"
					+ "<div class=\"address\"><p>" + esc(r.f[20]) + "</p></div>\n<table>\n"
					+ "<tr><th>交通手段</th><td>" + esc(r.f[21]) + "</td></tr>\n"
					+ "<tr><th>営業時間</th><td>" + r.f[22] + "</td></tr>\n"
					+ "<tr><th>定休日</th><td>" + esc(r.f[23]) + "</td></tr>\n"
					+ "<tr><th>カード</th><td>" + esc(r.f[24]) + "</td></tr>\n</table></body></html>\n");
		} else {
			StringBuilder sb = new StringBuilder("<html><body>\n");
			for (String[] v : reviews.getOrDefault(r.id(), List.of())) {
				sb.append("<div class=\"rvw-item\">\n")
						.append("<p class=\"rvw-item__rvw-title\">").append(esc(v[1])).append("</p>\n")
						.append("<p class=\"rvw-item__rvwr-name\">").append(esc(v[2])).append("</p>\n")
						.append("<div class=\"rvw-item__rvw-comment\">").append(esc(v[3])).append("</div>\n")
						.append("<p class=\"rvw-item__visit-month\">").append(esc(v[4])).append("</p>\n")
						.append("<p class=\"rvw-item__post-date\">").append(esc(v[5])).append("</p>\n")
						.append("<b class=\"rvw-item__ratings-total-score\">").append(v[6]).append("</b>\n<ul>\n");
				// Columns 7 to 10 of a review row are its four detailed scores.
				for (int i = 7; i <= 10; i++) {
					sb.append("<li><b class=\"rvw-item__ratings-dtlscore-score\">").append(v[i]).append("</b></li>\n");
				}
				sb.append("</ul>\n</div>\n");
			}
			send(ex, 200, "text/html; charset=utf-8", sb.append("</body></html>\n").toString());
		}
	}

	/** The keyed search API. */
	private void apiSearch(HttpExchange ex, Map<String, String> q) throws IOException {
		String key = q.get("Key");
		Integer limit = key == null ? null : keyLimits.get(key);
		if (limit == null) {
			apiError(ex, 401, "AccessDenied");
			return;
		}
		// The count is raised atomically before the limit test, so a rejected call still counts.
		// With limit 2, the third call sees uses=3 and gets 403. A limit of 0 rejects every call,
		// and -1 never does.
		int uses = keyUses.merge(key, 1, Integer::sum);
		if (limit >= 0 && uses > limit) {
			apiError(ex, 403, "AccessLimitExceeded");
			return;
		}
		List<Restaurant> found = new ArrayList<Restaurant>();
		int page;
		String range = q.getOrDefault("SearchRange", "medium");
		try {
			// An unknown SearchRange makes get return null, and unboxing that throws, which gives
			// 400.
			double meters = Map.of("small", 300.0, "medium", 500.0, "large", 1000.0).get(range);
			page = Integer.parseInt(q.getOrDefault("PageNum", "1"));
			// The distance filter applies only when both coordinates are given.
			Double lat = q.containsKey("Latitude") ? Double.valueOf(q.get("Latitude")) : null;
			Double lng = q.containsKey("Longitude") ? Double.valueOf(q.get("Longitude")) : null;
			// Datum and ResultSet are only validated here; Datum does not change the distances.
			if (page < 1 || !List.of("world", "tokyo").contains(q.getOrDefault("Datum", "world"))
					|| !List.of("small", "large").contains(q.getOrDefault("ResultSet", "small"))) {
				throw new IllegalArgumentException();
			}
			for (Restaurant r : restaurants) {
				boolean match = lat == null || lng == null || distance(lat, lng, r.lat(), r.lng()) <= meters;
				match &= !q.containsKey("Prefecture") || r.f[18].equals(q.get("Prefecture"));
				match &= !q.containsKey("Station") || r.f[11].equals(q.get("Station"));
				if (match) {
					found.add(r);
				}
			}
		} catch (RuntimeException e) {
			apiError(ex, 400, "InvalidParameterValue");
			return;
		}
		if (found.isEmpty()) {
			apiError(ex, 404, "ItemNotFound");
			return;
		}
		boolean large = "large".equals(q.get("ResultSet"));
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<RestaurantInfo>\n");
		sb.append("<NumOfResult>").append(found.size()).append("</NumOfResult>\n");
		// Pages hold 20 items each. With 45 results, page 2 gives items 20 to 39, and page 4 gives
		// an empty list. NumOfResult always reports the full count.
		for (Restaurant r : found.subList(Math.min((page - 1) * 20, found.size()), Math.min(page * 20, found.size()))) {
			sb.append("<Item>\n");
			element(sb, "Rcd", r.id());
			element(sb, "RestaurantName", r.f[1]);
			element(sb, "TabelogUrl", "http://tabelog.com" + r.path());
			element(sb, "TabelogMobileUrl", "http://s.tabelog.com" + r.path());
			element(sb, "TotalScore", r.f[4]);
			element(sb, "TasteScore", r.f[7]);
			element(sb, "ServiceScore", r.f[8]);
			element(sb, "MoodScore", r.f[9]);
			element(sb, "DinnerPrice", r.price(false));
			element(sb, "LunchPrice", r.price(true));
			element(sb, "Category", r.f[10]);
			element(sb, "Station", r.f[11]);
			if (large) {
				element(sb, "Address", r.f[20]);
				element(sb, "Tel", r.f[19]);
				// The <br> breaks that the restaurant page keeps become spaces in the XML text.
				element(sb, "BusinessHours", r.f[22].replace("<br>", " "));
				element(sb, "Holiday", r.f[23]);
			}
			element(sb, "Latitude", r.f[2]);
			element(sb, "Longitude", r.f[3]);
			sb.append("</Item>\n");
		}
		send(ex, 200, "text/xml; charset=utf-8", sb.append("</RestaurantInfo>\n").toString());
	}

	private void apiError(HttpExchange ex, int status, String message) throws IOException {
		send(ex, status, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Message>"
				+ message + "</Message></Error>\n");
	}

	/** Metres between two points on a sphere of the earth's mean radius. */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		// Haversine distance on a sphere of radius 6371000 m. For example, 0.001 degree of
		// latitude comes to about 111 m.
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	/** An error report: the body is the URL-encoded message. */
	private void log(HttpExchange ex, Map<String, String> q) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		// A missing tag or version appears as the text "null".
		String report = "tag=" + q.get("tag") + " version=" + q.get("version") + " message="
				+ URLDecoder.decode(body, StandardCharsets.UTF_8);
		reports.add(report);
		System.out.println("log.example: " + report);
		send(ex, 200, "text/plain", "ok\n");
	}

	static Map<String, String> params(String rawQuery) {
		Map<String, String> q = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				// Pairs with no '=' or with an empty name are skipped, and a repeated name keeps
				// its last value. Only values are decoded: + becomes a space, and a bad % escape
				// throws, which handle turns into 500.
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	static String esc(String s) {
		// The & is replaced first so the entities added afterwards are not escaped again. Single
		// quotes pass through, which suits attr's double-quoted values.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void attr(StringBuilder sb, String name, String value) {
		sb.append(' ').append(name).append("=\"").append(esc(value)).append('"');
	}

	private static void element(StringBuilder sb, String name, String value) {
		sb.append('<').append(name).append('>').append(esc(value)).append("</").append(name).append(">\n");
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().add("Content-Type", type);
		// A zero-length body, such as an empty photo file, makes HttpServer switch to chunked
		// encoding, which still sends an empty body.
		ex.sendResponseHeaders(status, bytes.length);
		// Closing the response stream completes the exchange.
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}
}
