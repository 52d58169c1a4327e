// Stand-in for the app server's back end: its data kept in memory, seeded from stubs/server/data.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Every public answer is a JSON value (Map or List) in the shape the client parses. Errors are
 * thrown as Fail with the status code the client branches on: 403 missing or bad parameters, 404
 * unknown account or item, 999 missing or unknown token.
 */
final class ServerStore {

	static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		Fail(int code) {
			super("status " + code, null, false, false);
			this.code = code;
		}
	}

	private final File dir;
	private final String host;

	private final Map<String, Map<String, Object>> movies = new LinkedHashMap<String, Map<String, Object>>();
	private final Map<String, Map<String, Object>> theaters = new LinkedHashMap<String, Map<String, Object>>();
	private final List<Map<String, Object>> showtimes = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> places = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> microFilms = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> articles = new ArrayList<Map<String, Object>>();
	private Map<String, Object> config;

	private final Map<String, Map<String, Object>> users = new LinkedHashMap<String, Map<String, Object>>();
	private final Map<String, String> people = new HashMap<String, String>();
	private final Map<String, Set<String>> friends = new HashMap<String, Set<String>>();
	private final List<Map<String, Object>> accounts = new ArrayList<Map<String, Object>>();
	/** Newest first. */
	private final List<Map<String, Object>> favorites = new ArrayList<Map<String, Object>>();
	/** movieId to (fbId to rating). */
	private final Map<String, Map<String, Integer>> ratings = new HashMap<String, Map<String, Integer>>();
	private final List<Map<String, Object>> purchases = new ArrayList<Map<String, Object>>();
	/** "fbId/favoriteId" to the number of replies that user has seen. */
	private final Map<String, Integer> lastRead = new HashMap<String, Integer>();
	/** "adid/fbId" or "adid/registrationId" of the home-page ads already shown. */
	private final Set<String> adAcks = new HashSet<String>();
	/** Tokens survive a reload, so a client that logged in before keeps its session. */
	private final Map<String, String> tokens = new HashMap<String, String>();
	private int tokenCount = 0;
	private int nextFavoriteId;

	ServerStore(File dir, String host) throws IOException {
		this.dir = dir;
		this.host = host;
		load();
	}

	/** (Re)reads every seed file and drops all changes made since. */
	synchronized void load() throws IOException {
		movies.clear();
		theaters.clear();
		showtimes.clear();
		places.clear();
		microFilms.clear();
		articles.clear();
		users.clear();
		people.clear();
		friends.clear();
		accounts.clear();
		favorites.clear();
		ratings.clear();
		purchases.clear();
		lastRead.clear();
		adAcks.clear();

		Map<String, Object> seed = read("movies.json");
		for (Object o : l(seed.get("movies"))) {
			// release dates are given in days from today, e.g. "-21" or "+10"
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DAY_OF_MONTH, Integer.parseInt(s(m(o), "date").replace("+", "")));
			m(o).put("date", new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(cal.getTime()));
			movies.put(s(m(o), "id"), m(o));
		}
		for (Object o : l(seed.get("microFilms")))
			microFilms.add(m(o));

		seed = read("theaters.json");
		for (Object o : l(seed.get("theaters")))
			theaters.put(s(m(o), "id"), m(o));
		for (Object o : l(seed.get("showtimes")))
			showtimes.add(m(o));
		for (Object o : l(seed.get("places")))
			places.add(m(o));

		config = read("config.json");
		for (Object o : l(read("ptt.json").get("articles")))
			articles.add(m(o));

		seed = read("users.json");
		for (Object o : l(seed.get("users"))) {
			users.put(s(m(o), "fbId"), m(o));
			people.put(s(m(o), "fbId"), s(m(o), "name"));
		}
		for (Object o : l(seed.get("people")))
			people.put(s(m(o), "fbId"), s(m(o), "name"));
		for (Object o : l(seed.get("friendships"))) {
			List<Object> pair = l(o);
			friendsOf((String) pair.get(0)).add((String) pair.get(1));
			friendsOf((String) pair.get(1)).add((String) pair.get(0));
		}
		for (Object o : l(seed.get("accounts")))
			accounts.add(m(o));
		nextFavoriteId = 5001;
		for (Object o : l(seed.get("favorites"))) {
			favorites.add(m(o));
			nextFavoriteId = Math.max(nextFavoriteId, Integer.parseInt(s(m(o), "id")) + 1);
		}
		for (Object o : l(seed.get("ratings")))
			ratingsOf(s(m(o), "movieId")).put(s(m(o), "fbId"), Integer.valueOf(s(m(o), "rating")));
		for (Object o : l(seed.get("purchases")))
			purchases.add(m(o));

		for (String token : new ArrayList<String>(tokens.keySet()))
			if (!users.containsKey(tokens.get(token)))
				tokens.remove(token);
	}

	private Map<String, Object> read(String name) throws IOException {
		byte[] bytes = Files.readAllBytes(new File(dir, name).toPath());
		return m(Json.parse(new String(bytes, StandardCharsets.UTF_8).replace("{host}", host)));
	}

	// ---- login and members

	synchronized Object newLogin(Map<String, String> form) {
		String fbId = need(form, "fbUserId");
		need(form, "accessToken");
		Map<String, Object> user = users.get(fbId);
		boolean created = user == null;
		if (created)
			user = addUser(fbId, name(fbId));
		return obj("token", issue(fbId), "name", s(user, "name"), "integrated", integrated(fbId),
				"favoriteTheaterIds", new ArrayList<Object>(l(user.get("favoriteTheaterIds"))),
				"termsAgreed", s(user, "termsAgreed"), "register", created ? "1" : "0");
	}

	synchronized Object oldLogin(Map<String, String> form) {
		Map<String, Object> account = account(need(form, "accountLogin"), need(form, "password"));
		return obj("accountId", s(account, "accountId"), "integrated",
				s(account, "linkedFbId").length() > 0 ? "1" : "0", "name", s(account, "name"));
	}

	/** Links a legacy account, known by id from OldLogin, to a Facebook user (created if new). */
	synchronized Object accountToFacebook(Map<String, String> form) {
		String fbId = need(form, "fbUserId");
		String accountId = need(form, "accountId");
		need(form, "accessToken");
		Map<String, Object> account = null;
		for (Map<String, Object> a : accounts)
			if (s(a, "accountId").equals(accountId))
				account = a;
		if (account == null)
			throw new Fail(404);
		if (!link(account, fbId))
			return obj("result", "FAIL");
		if (!users.containsKey(fbId))
			addUser(fbId, people.containsKey(fbId) ? name(fbId) : s(account, "name"));
		return obj("result", "OK", "token", issue(fbId), "integrated", "1");
	}

	/** Links a Facebook member to a legacy account given by login and password. */
	synchronized Object facebookToAccount(Map<String, String> form) {
		String fbId = need(form, "fbUserId");
		Map<String, Object> account = account(need(form, "accountLogin"), need(form, "password"));
		if (!users.containsKey(fbId))
			throw new Fail(999);
		return obj("result", link(account, fbId) ? "OK" : "FAIL");
	}

	synchronized Object userData(String token) {
		Map<String, Object> user = viewer(token);
		return obj("name", s(user, "name"), "mobilePhone", s(user, "mobilePhone"), "email", s(user, "email"),
				"address", s(user, "address"), "gender", s(user, "gender"), "birthday", s(user, "birthday"));
	}

	synchronized Object updateUserData(String token, Map<String, String> form) {
		Map<String, Object> user = viewer(token);
		String[] keys = { "name", "mobilePhone", "email", "address", "gender", "birthday" };
		for (String key : keys)
			if (form.get(key) == null)
				throw new Fail(403);
		for (String key : keys)
			user.put(key, form.get(key).trim());
		people.put(s(user, "fbId"), s(user, "name"));
		return obj("result", "OK");
	}

	synchronized Object termsAgreed(String token) {
		viewer(token).put("termsAgreed", "1");
		return obj("result", "OK", "termsAgreed", "1");
	}

	synchronized String memberName(String token) {
		Map<String, Object> user = optViewer(token);
		return user == null ? null : s(user, "name");
	}

	private Map<String, Object> addUser(String fbId, String name) {
		Map<String, Object> user = obj("fbId", fbId, "name", name, "email", "", "mobilePhone", "", "address", "",
				"gender", "", "birthday", "", "termsAgreed", "0", "favoriteTheaterIds", new ArrayList<Object>(),
				"bonusExpiredDate", "");
		users.put(fbId, user);
		people.put(fbId, name);
		return user;
	}

	private Map<String, Object> account(String login, String password) {
		for (Map<String, Object> a : accounts)
			if (s(a, "accountLogin").equals(login) && s(a, "password").equals(password))
				return a;
		throw new Fail(404);
	}

	/** False when the account belongs to another Facebook user or the user has another account. */
	private boolean link(Map<String, Object> account, String fbId) {
		String linked = s(account, "linkedFbId");
		if (linked.equals(fbId))
			return true;
		if (linked.length() > 0 || integrated(fbId).equals("1"))
			return false;
		account.put("linkedFbId", fbId);
		return true;
	}

	private String integrated(String fbId) {
		for (Map<String, Object> a : accounts)
			if (s(a, "linkedFbId").equals(fbId))
				return "1";
		return "0";
	}

	private String issue(String fbId) {
		tokenCount++;
		String token = "mg" + fbId + "-" + tokenCount;
		tokens.put(token, fbId);
		return token;
	}

	private Map<String, Object> viewer(String token) {
		Map<String, Object> user = optViewer(token);
		if (user == null)
			throw new Fail(999);
		return user;
	}

	private Map<String, Object> optViewer(String token) {
		return token == null ? null : users.get(tokens.get(token));
	}

	// ---- theaters and show times

	synchronized Object theaters(String run) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> t : theaters.values())
			if (s(t, "run").equals(run))
				list.add(obj("id", s(t, "id"), "name", s(t, "name"), "city", s(t, "city"), "street", s(t, "street"),
						"tel", s(t, "tel"), "lon", s(t, "lon"), "lat", s(t, "lat"), "options", s(t, "options")));
		return list;
	}

	synchronized Object favoriteTheater(String token, String theaterId, boolean add) {
		List<Object> ids = l(viewer(token).get("favoriteTheaterIds"));
		if (theaterId == null || !theaters.containsKey(theaterId.trim()))
			throw new Fail(403);
		ids.remove(theaterId.trim());
		if (add)
			ids.add(theaterId.trim());
		return obj("favoriteTheaterIds", new ArrayList<Object>(ids));
	}

	synchronized Object theaterDetail(String theaterId) {
		Map<String, Object> t = theater(theaterId);
		theaterId = s(t, "id");
		Set<String> ids = new LinkedHashSet<String>();
		for (Map<String, Object> st : showtimes)
			if (s(st, "theaterId").equals(theaterId))
				ids.add(s(st, "movieId"));
		for (Object id : l(t.get("coming")))
			ids.add((String) id);
		List<Object> list = new ArrayList<Object>();
		for (String id : ids) {
			Map<String, Object> item = movieItem(movies.get(id));
			item.put("inTheaters", s(movies.get(id), "inTheaters"));
			list.add(item);
		}
		return obj("id", theaterId, "name", s(t, "name"), "city", s(t, "city"), "street", s(t, "street"), "tel", s(t, "tel"),
				"lat", s(t, "lat"), "lon", s(t, "lon"), "options", s(t, "options"), "eventUrl", s(t, "eventUrl"),
				"seatUrl", s(t, "seatUrl"), "movies", list);
	}

	/** First-run theaters that show the movie, grouped by city. */
	synchronized Object citiesAndTheaters(String movieId) {
		movieId = s(movie(movieId), "id");
		Map<String, List<Object>> byCity = new LinkedHashMap<String, List<Object>>();
		for (Map<String, Object> t : theaters.values()) {
			if (!s(t, "run").equals("1") || showtime(s(t, "id"), movieId) == null)
				continue;
			if (!byCity.containsKey(s(t, "city")))
				byCity.put(s(t, "city"), new ArrayList<Object>());
			byCity.get(s(t, "city")).add(obj("id", s(t, "id"), "name", s(t, "name"), "options", s(t, "options")));
		}
		List<Object> list = new ArrayList<Object>();
		for (String city : byCity.keySet())
			list.add(obj("city", city, "theaters", byCity.get(city)));
		return list;
	}

	/** Today and the next two days by this machine's clock; passed = "1" for times already gone. */
	synchronized Object showTimes(String theaterId, String movieId) {
		if (blank(theaterId) || blank(movieId))
			throw new Fail(403);
		Map<String, Object> t = theater(theaterId);
		Map<String, Object> movie = movie(movieId);
		theaterId = s(t, "id");
		movieId = s(movie, "id");
		Map<String, Object> st = showtime(theaterId, movieId);
		List<Object> days = new ArrayList<Object>();
		if (st == null)
			return days;
		Calendar now = Calendar.getInstance();
		String nowTime = new SimpleDateFormat("HH:mm", Locale.US).format(now.getTime());
		for (int day = 0; day < 3; day++) {
			Calendar cal = (Calendar) now.clone();
			cal.add(Calendar.DAY_OF_MONTH, day);
			String compact = new SimpleDateFormat("yyyyMMdd", Locale.US).format(cal.getTime());
			List<Object> memos = new ArrayList<Object>();
			for (Object o : l(st.get("memos"))) {
				List<Object> times = new ArrayList<Object>();
				for (Object time : l(m(o).get("times"))) {
					boolean passed = day == 0 && ((String) time).compareTo(nowTime) <= 0;
					Map<String, Object> item = obj("time", time, "passed", passed ? "1" : "0");
					if (!passed && s(t, "options").equals("1"))
						item.put("ezInfo", obj("sessionId", theaterId + "-" + movieId + "-" + compact + "-"
								+ ((String) time).replace(":", ""), "movieId", s(movie, "ezMovieId"), "cinemaId", s(t, "ezCinemaId")));
					times.add(item);
				}
				memos.add(obj("name", m(o).get("name"), "showTimes", times));
			}
			days.add(obj("date", new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(cal.getTime()), "tel", s(t, "tel"),
					"memos", memos));
		}
		return days;
	}

	/** Theater, movie, day and time of an ezInfo sessionId, or null. */
	synchronized String[] session(String sessionId) {
		String[] parts = sessionId == null ? new String[0] : sessionId.split("-");
		if (parts.length != 4 || !theaters.containsKey(parts[0]) || !movies.containsKey(parts[1]))
			return null;
		return new String[] { s(theaters.get(parts[0]), "name"), s(movies.get(parts[1]), "title"),
				parts[2].replaceFirst("(\\d{4})(\\d\\d)(\\d\\d)", "$1/$2/$3"), parts[3].replaceFirst("(\\d\\d)(\\d\\d)", "$1:$2") };
	}

	synchronized Map<String, Object> theaterInfo(String theaterId) {
		return theaters.get(theaterId);
	}

	private Map<String, Object> theater(String theaterId) {
		Map<String, Object> t = theaterId == null ? null : theaters.get(theaterId.trim());
		if (t == null)
			throw new Fail(blank(theaterId) ? 403 : 404);
		return t;
	}

	private Map<String, Object> showtime(String theaterId, String movieId) {
		for (Map<String, Object> st : showtimes)
			if (s(st, "theaterId").equals(theaterId) && s(st, "movieId").equals(movieId))
				return st;
		return null;
	}

	// ---- movies and ratings

	synchronized Object movies(String token, String type) {
		if (!"1".equals(type) && !"0".equals(type))
			throw new Fail(403);
		Map<String, Object> user = optViewer(token);
		String fbId = user == null ? null : s(user, "fbId");
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> movie : movies.values()) {
			if (!s(movie, "inTheaters").equals(type))
				continue;
			String id = s(movie, "id");
			Map<String, Object> fav = fbId == null ? null : favoriteOf(fbId, id);
			list.add(obj("id", id, "t", s(movie, "title"), "et", s(movie, "etitle"), "d", s(movie, "date"),
					"im", poster(id), "ss", stills(movie), "v", s(movie, "trailer"), "mr", myRating(fbId, id),
					"rt", s(movie, "runtime"), "di", s(movie, "director"), "c", s(movie, "company"),
					"s", s(movie, "synopsis"), "a", movie.get("actors"), "f", fav == null ? "" : s(fav, "id"),
					"r", rating(id)));
		}
		return list;
	}

	/** Now-showing movies that play in a first-run theater, by rank. */
	synchronized Object firstRunMovies() {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> movie : ranked())
			for (Map<String, Object> st : showtimes)
				if (s(st, "movieId").equals(s(movie, "id")) && s(theaters.get(s(st, "theaterId")), "run").equals("1")) {
					list.add(movieItem(movie));
					break;
				}
		// An ad row (no movie id) after the first movie: the list shows its advertiseUrl page there.
		if (list.size() > 1)
			list.add(1, obj("id", "", "advertiseUrl", host + "Service/Activity/Announcement"));
		return list;
	}

	synchronized Object movieRank() {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> movie : ranked())
			list.add(movieItem(movie));
		return list;
	}

	synchronized Object rate(String token, Map<String, String> form) {
		String fbId = s(viewer(token), "fbId");
		String movieId = s(movie(need(form, "movieId")), "id");
		int value;
		try {
			value = Integer.parseInt(need(form, "rating").trim());
		} catch (NumberFormatException e) {
			throw new Fail(403);
		}
		if (value < 0 || value > 10)
			throw new Fail(403);
		ratingsOf(movieId).put(fbId, Integer.valueOf(value));
		return obj("movieId", movieId, "myRating", Integer.toString(value), "rating", rating(movieId));
	}

	synchronized Object microFilms() {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> film : microFilms)
			list.add(obj("id", s(film, "id"), "title", s(film, "title"), "poster", host + "img/micro_" + s(film, "id") + ".png",
					"author", s(film, "author"), "url", host + "Service/MicroFilm/" + s(film, "id"),
					"duration", s(film, "duration"), "description", s(film, "description")));
		return list;
	}

	synchronized Map<String, Object> microFilm(String id) {
		for (Map<String, Object> film : microFilms)
			if (s(film, "id").equals(id))
				return film;
		return null;
	}

	private List<Map<String, Object>> ranked() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> movie : movies.values())
			if (s(movie, "inTheaters").equals("1"))
				list.add(movie);
		Collections.sort(list, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Integer.parseInt(s(a, "rank")) - Integer.parseInt(s(b, "rank"));
			}
		});
		return list;
	}

	private Map<String, Object> movieItem(Map<String, Object> movie) {
		String id = s(movie, "id");
		return obj("id", id, "title", s(movie, "title"), "etitle", s(movie, "etitle"), "poster", poster(id),
				"date", s(movie, "date"), "synopsis", s(movie, "synopsis"), "rating", rating(id));
	}

	private Map<String, Object> movie(String movieId) {
		Map<String, Object> movie = movieId == null ? null : movies.get(movieId.trim());
		if (movie == null)
			throw new Fail(blank(movieId) ? 403 : 404);
		return movie;
	}

	private String poster(String movieId) {
		return host + "img/poster_" + movieId + ".png";
	}

	private List<Object> stills(Map<String, Object> movie) {
		List<Object> list = new ArrayList<Object>();
		int count = Integer.parseInt(s(movie, "stills"));
		for (int i = 1; i <= count; i++)
			list.add(host + "img/still_" + s(movie, "id") + "_" + i + ".png");
		return list;
	}

	/** i = IMDb, m = the average of the members' ratings ("" when nobody rated). */
	private Map<String, Object> rating(String movieId) {
		Map<String, Integer> all = ratingsOf(movieId);
		String average = "";
		if (all.size() > 0) {
			int sum = 0;
			for (Integer value : all.values())
				sum += value.intValue();
			average = String.format(Locale.US, "%.1f", (double) sum / all.size());
		}
		return obj("i", s(movies.get(movieId), "imdb"), "m", average);
	}

	private String myRating(String fbId, String movieId) {
		Integer value = fbId == null ? null : ratingsOf(movieId).get(fbId);
		return value == null ? "" : value.toString();
	}

	private Map<String, Integer> ratingsOf(String movieId) {
		if (!ratings.containsKey(movieId))
			ratings.put(movieId, new LinkedHashMap<String, Integer>());
		return ratings.get(movieId);
	}

	// ---- favourites, comments and friends

	synchronized Object favorites(String token) {
		Map<String, Object> user = viewer(token);
		return favoriteList(s(user, "fbId"), s(user, "fbId"));
	}

	/** A movie already in the list moves to the front, so the reply's first favourite is always this one. */
	synchronized Object addFavorite(String token, Map<String, String> form) {
		String fbId = s(viewer(token), "fbId");
		String movieId = s(movie(need(form, "movieId")), "id");
		String isPublic = need(form, "isPublic").trim();
		if (!isPublic.equals("0") && !isPublic.equals("1"))
			throw new Fail(403);
		Map<String, Object> fav = favoriteOf(fbId, movieId);
		if (fav == null)
			fav = obj("id", Integer.toString(nextFavoriteId++), "owner", fbId, "movieId", movieId, "replies", new ArrayList<Object>());
		favorites.remove(fav);
		fav.put("isPublic", isPublic);
		favorites.add(0, fav);
		return favoriteList(fbId, fbId);
	}

	synchronized Object deleteFavorite(String token, String favoriteId) {
		String fbId = s(viewer(token), "fbId");
		Map<String, Object> fav = favorite(favoriteId);
		if (!s(fav, "owner").equals(fbId))
			throw new Fail(403);
		favorites.remove(fav);
		return favoriteList(fbId, fbId);
	}

	synchronized Object friendFavorites(String token, String userId) {
		String fbId = s(viewer(token), "fbId");
		if (userId == null || !users.containsKey(userId.trim()))
			throw new Fail(403);
		return favoriteList(fbId, userId.trim());
	}

	/** Reading marks the replies as seen by the reader. */
	synchronized Object comments(String token, String favoriteId) {
		String fbId = s(viewer(token), "fbId");
		Map<String, Object> fav = favorite(favoriteId);
		lastRead.put(fbId + "/" + s(fav, "id"), Integer.valueOf(l(fav.get("replies")).size()));
		return comment(fbId, fav);
	}

	synchronized Object reply(String token, String favoriteId, Map<String, String> form) {
		String fbId = s(viewer(token), "fbId");
		Map<String, Object> fav = favorite(favoriteId);
		String text = need(form, "reply").trim();
		String date = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US).format(new Date());
		l(fav.get("replies")).add(obj("u", fbId, "d", date, "m", text));
		return comments(token, favoriteId);
	}

	/** type 1: friends who are members; type 0: Facebook friends who are not. */
	synchronized Object friends(String token, String type) {
		String fbId = s(viewer(token), "fbId");
		if (!"1".equals(type) && !"0".equals(type))
			throw new Fail(403);
		List<Object> list = new ArrayList<Object>();
		for (String friend : friendsOf(fbId)) {
			boolean member = users.containsKey(friend);
			if (member != type.equals("1"))
				continue;
			int count = 0;
			int unread = 0;
			if (member)
				for (Map<String, Object> fav : favorites)
					if (s(fav, "owner").equals(friend) && !s(fav, "isPublic").equals("0")) {
						count++;
						unread += newCount(fbId, fav);
					}
			list.add(obj("userId", friend, "name", name(friend), "friendFavoritesCount", Integer.toString(count),
					"mgFriendCount", Integer.toString(member ? memberFriends(friend).size() : 0),
					"friendNewMessageCount", Integer.toString(unread)));
		}
		return list;
	}

	/** A friend's private favourites are left out. */
	private Map<String, Object> favoriteList(String viewer, String owner) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> fav : favorites)
			if (s(fav, "owner").equals(owner) && (viewer.equals(owner) || !s(fav, "isPublic").equals("0"))) {
				String movieId = s(fav, "movieId");
				Map<String, Object> movie = movies.get(movieId);
				list.add(obj("id", s(fav, "id"), "movieId", movieId, "title", s(movie, "title"), "etitle", s(movie, "etitle"),
						"poster", poster(movieId), "date", s(movie, "date"), "rating", rating(movieId),
						"friendCount", Integer.toString(fans(fav).size()),
						"messageCount", Integer.toString(l(fav.get("replies")).size()),
						"newMessageCount", Integer.toString(newCount(viewer, fav)), "isPublic", s(fav, "isPublic"),
						"myRating", myRating(viewer, movieId), "image", poster(movieId)));
			}
		return obj("owner", obj("userId", owner, "name", name(owner), "favoritesCount", Integer.toString(list.size()),
				"mgFriendCount", Integer.toString(memberFriends(owner).size())), "favorites", list);
	}

	private Map<String, Object> comment(String viewer, Map<String, Object> fav) {
		String owner = s(fav, "owner");
		String movieId = s(fav, "movieId");
		Map<String, Object> movie = movies.get(movieId);
		int count = 0;
		for (Map<String, Object> f : favorites)
			if (s(f, "owner").equals(owner))
				count++;
		List<Object> fbFriends = new ArrayList<Object>();
		for (String friend : fans(fav))
			fbFriends.add(obj("n", name(friend), "i", friend));
		List<Object> replies = new ArrayList<Object>();
		for (Object o : l(fav.get("replies"))) {
			String author = s(m(o), "u");
			replies.add(obj("u", author, "n", name(author), "d", s(m(o), "d"), "m", s(m(o), "m"),
					"me", Integer.valueOf(author.equals(viewer) ? 1 : 0)));
		}
		return obj("id", s(fav, "id"), "movieId", movieId, "title", s(movie, "title"), "etitle", s(movie, "etitle"),
				"poster", poster(movieId), "date", s(movie, "date"), "rating", rating(movieId),
				"friendCount", Integer.toString(fbFriends.size()), "newMessageCount", Integer.toString(newCount(viewer, fav)),
				"messageCount", Integer.toString(replies.size()), "isPublic", Integer.valueOf(s(fav, "isPublic")),
				"owner", obj("userId", owner, "name", name(owner), "favoritesCount", Integer.toString(count)),
				"fbFriends", fbFriends, "replies", replies);
	}

	/** The owner's member friends who also keep this movie among their favourites. */
	private List<String> fans(Map<String, Object> fav) {
		List<String> list = new ArrayList<String>();
		for (String friend : memberFriends(s(fav, "owner")))
			if (favoriteOf(friend, s(fav, "movieId")) != null)
				list.add(friend);
		return list;
	}

	/** Replies by others that the viewer has not read yet. */
	private int newCount(String viewer, Map<String, Object> fav) {
		Integer seen = lastRead.get(viewer + "/" + s(fav, "id"));
		List<Object> replies = l(fav.get("replies"));
		int count = 0;
		for (int i = seen == null ? 0 : seen.intValue(); i < replies.size(); i++)
			if (!s(m(replies.get(i)), "u").equals(viewer))
				count++;
		return count;
	}

	private Map<String, Object> favorite(String favoriteId) {
		if (favoriteId != null)
			for (Map<String, Object> fav : favorites)
				if (s(fav, "id").equals(favoriteId.trim()))
					return fav;
		throw new Fail(403);
	}

	private Map<String, Object> favoriteOf(String fbId, String movieId) {
		for (Map<String, Object> fav : favorites)
			if (s(fav, "owner").equals(fbId) && s(fav, "movieId").equals(movieId))
				return fav;
		return null;
	}

	private Set<String> friendsOf(String fbId) {
		if (!friends.containsKey(fbId))
			friends.put(fbId, new LinkedHashSet<String>());
		return friends.get(fbId);
	}

	private List<String> memberFriends(String fbId) {
		List<String> list = new ArrayList<String>();
		for (String friend : friendsOf(fbId))
			if (users.containsKey(friend))
				list.add(friend);
		return list;
	}

	private String name(String fbId) {
		String name = people.get(fbId);
		return name == null ? "" : name;
	}

	// ---- purchases, PTT and config

	synchronized Object purchases(String token) {
		String fbId = s(viewer(token), "fbId");
		List<Object> records = new ArrayList<Object>();
		int unpaid = 0;
		int earned = 0;
		int spent = 0;
		for (Map<String, Object> p : purchases) {
			if (!s(p, "owner").equals(fbId))
				continue;
			Map<String, Object> data = m(p.get("data"));
			if (s(p, "type").equals("1")) {
				earned += number(s(data, "bonus"));
			} else if (s(data, "orderStatus").equals("0")) {
				unpaid++;
			} else {
				earned += number(s(data, "feedBackBonus"));
				spent += number(s(data, "totalBonus"));
			}
			records.add(obj("type", p.get("type"), "data", data));
		}
		return obj("unpaidCount", Integer.toString(unpaid), "records", records,
				"bonus", obj("totalBonus", Integer.toString(earned), "remainBonus", Integer.toString(earned - spent),
						"expiredBonus", "0", "expiredDate", s(users.get(fbId), "bonusExpiredDate")));
	}

	/** Only the caller's unpaid orders can be deleted. */
	synchronized Object deletePurchase(String token, String recordId) {
		String fbId = s(viewer(token), "fbId");
		for (Map<String, Object> p : purchases) {
			Map<String, Object> data = m(p.get("data"));
			if (s(p, "owner").equals(fbId) && s(data, "id").equals(recordId) && s(p, "type").equals("0")
					&& s(data, "orderStatus").equals("0")) {
				purchases.remove(p);
				return purchases(token);
			}
		}
		throw new Fail(403);
	}

	synchronized Map<String, Object> order(String recordId) {
		for (Map<String, Object> p : purchases)
			if (s(m(p.get("data")), "id").equals(recordId))
				return m(p.get("data"));
		return null;
	}

	synchronized Object pttFeed(String articleId) {
		if (blank(articleId))
			throw new Fail(403);
		Map<String, Object> a = article(articleId.trim());
		if (a == null)
			throw new Fail(404);
		return obj("name", s(a, "title"), "description", s(a, "description"), "link", host + "Service/Ptt/" + s(a, "id"),
				"picture", s(a, "picture"));
	}

	synchronized List<Map<String, Object>> articles() {
		return new ArrayList<Map<String, Object>>(articles);
	}

	synchronized Map<String, Object> article(String articleId) {
		for (Map<String, Object> a : articles)
			if (s(a, "id").equals(articleId))
				return a;
		return null;
	}

	/**
	 * newMessageCount counts the unread replies on the caller's own favourites. The home page's
	 * call (getMainParameter) also sends version and registrationId: the user keeps them, an app
	 * older than currentVersion is told to upgrade, and an ad already acknowledged by this user or
	 * device is left out.
	 */
	synchronized Object config(String token, Map<String, String> query) {
		Map<String, Object> user = optViewer(token);
		int unread = 0;
		if (user != null)
			for (Map<String, Object> fav : favorites)
				if (s(fav, "owner").equals(s(user, "fbId")))
					unread += newCount(s(user, "fbId"), fav);
		Map<String, Object> reply = obj("newMessageCount", Integer.toString(unread));
		reply.putAll(config);
		reply.remove("currentVersion");
		reply.remove("upgradeNotice");
		String version = query.get("version");
		String registrationId = query.get("registrationId");
		if (user != null) {
			if (!blank(registrationId))
				user.put("gcmDeviceToken", registrationId);
			if (!blank(query.get("googleAccount")))
				user.put("googleAccount", query.get("googleAccount"));
			if (!blank(version))
				user.put("appVersion", version);
		}
		if (!blank(version) && older(version, s(config, "currentVersion"))) {
			reply.put("upgradeType", "1");
			reply.put("upgradeMessage", s(config, "upgradeNotice"));
		}
		String adid = s(m(config.get("advertise")), "adid");
		if (adAcks.contains(adid + "/" + (user != null ? s(user, "fbId") : "")) || (!blank(registrationId)
				&& adAcks.contains(adid + "/" + registrationId)))
			reply.remove("advertise");
		return reply;
	}

	/** The home page's ad was shown (getMainAck): kept per user, else per device. */
	synchronized Object adAck(String token, Map<String, String> form) {
		String adid = need(form, "advertiseID");
		Map<String, Object> user = optViewer(token);
		String who = user != null ? s(user, "fbId") : form.get("deviceToken");
		if (!blank(who))
			adAcks.add(adid + "/" + who);
		return obj("result", "OK");
	}

	private static boolean older(String version, String current) {
		String[] a = version.split("\\.");
		String[] b = current.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? number(a[i]) : 0;
			int y = i < b.length ? number(b[i]) : 0;
			if (x != y)
				return x < y;
		}
		return false;
	}

	// ---- Google Places

	synchronized Object nearby(String location, String radius, String type) {
		List<Object> results = new ArrayList<Object>();
		String[] latLon = location == null ? new String[0] : location.split(",");
		double lat;
		double lon;
		double limit;
		try {
			lat = Double.parseDouble(latLon[0]);
			lon = Double.parseDouble(latLon[1]);
			limit = blank(radius) ? 500 : Double.parseDouble(radius);
		} catch (RuntimeException e) {
			return obj("html_attributions", new ArrayList<Object>(), "results", results, "status", "INVALID_REQUEST");
		}
		for (Map<String, Object> p : places) {
			double pLat = ((Number) p.get("lat")).doubleValue();
			double pLon = ((Number) p.get("lng")).doubleValue();
			double dy = (pLat - lat) * 111320;
			double dx = (pLon - lon) * 111320 * Math.cos(Math.toRadians(lat));
			// The types value is matched whole against one of the place's types, while Google's
			// legacy types parameter takes several types joined by |, so a value such as
			// "cafe|food" matches no place here.
			if (Math.sqrt(dx * dx + dy * dy) <= limit && (blank(type) || l(p.get("types")).contains(type)))
				results.add(obj("geometry", obj("location", obj("lat", p.get("lat"), "lng", p.get("lng"))),
						"name", s(p, "name"), "reference", s(p, "ref"), "types", p.get("types"), "vicinity", s(p, "address")));
		}
		return obj("html_attributions", new ArrayList<Object>(), "results", results,
				"status", results.isEmpty() ? "ZERO_RESULTS" : "OK");
	}

	synchronized Object placeDetails(String reference) {
		Map<String, Object> p = place(reference);
		if (p == null)
			return obj("html_attributions", new ArrayList<Object>(), "status", blank(reference) ? "INVALID_REQUEST" : "NOT_FOUND");
		Map<String, Object> result = obj("name", s(p, "name"));
		String phone = s(p, "phone");
		if (phone.length() > 0) {
			result.put("formatted_phone_number", phone.replaceFirst("^0(\\d+) ", "(0$1) "));
			result.put("international_phone_number", phone.replaceFirst("^0", "+886 "));
		}
		result.put("rating", p.get("rating"));
		result.put("formatted_address", s(p, "address"));
		// Google's Details answer gives the place's Google Maps page here, while this stub points
		// at its own HTML page for the place.
		result.put("url", host + "Service/Place/" + s(p, "ref"));
		return obj("html_attributions", new ArrayList<Object>(), "result", result, "status", "OK");
	}

	synchronized Map<String, Object> place(String reference) {
		for (Map<String, Object> p : places)
			if (s(p, "ref").equals(reference))
				return p;
		return null;
	}

	// ---- helpers

	static Map<String, Object> obj(Object... pairs) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2)
			map.put((String) pairs[i], pairs[i + 1]);
		return map;
	}

	static String s(Map<String, Object> map, String key) {
		Object value = map == null ? null : map.get(key);
		return value == null ? "" : value.toString();
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> m(Object value) {
		return (Map<String, Object>) value;
	}

	@SuppressWarnings("unchecked")
	static List<Object> l(Object value) {
		return (List<Object>) value;
	}

	private static String need(Map<String, String> params, String key) {
		String value = params.get(key);
		if (blank(value))
			throw new Fail(403);
		return value;
	}

	private static boolean blank(String value) {
		return value == null || value.trim().length() == 0;
	}

	private static int number(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
