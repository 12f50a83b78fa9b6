// Stand-in for the Popcorn API server (the app's requests/Config endpoints), used by the Popcorn
// app's requests (PopcornDataRequest, MovieShowtimeRequest, CinemaShowtimeRequest,
// FacebookTokenRequest, FacebookExtraAPIReuqest, UpcomingMovieNotificationAPI, TrackingAPI) when
// the system property popcorn.base_url points Config.BASE_URL at it.
//
// A small HTTP server (com.sun.net.httpserver + Gson). Every answer is computed from a data file
// (default stubs/data/popcorn.json; system property popcorn.stub.data or the second main argument
// names another; it is read again when it changes) and the request:
//   POST launch                        PopcornData: NowShowing / Upcoming split by each movie's
//                                      NowShowing flag, CinemaIDs and MovieIDs worked out from the
//                                      showtimes, Notify from the caller's subscriptions, Featured
//                                      entries whose movie or cinema exists.
//   GET  showtimes/?RefDay&MovieID[&CinemaID]   MovieResults ("Cinemas" -> "Showtimes")
//   GET  showtimes/?RefDay&CinemaID             CinemaResults ("Movies" -> "Showtimes")
//                                      Showtimes of that day (1 today, 2 tomorrow, 3 the day
//                                      after), sorted by time; an empty answer carries AlertTitle
//                                      and AlertMessage. A day named in the data's UnavailableDays
//                                      answers 503.
//   POST facebook                      records the posted profile (name, email, dob, profile_pic,
//                                      facebook_id) and answers that user: user_id, the posted
//                                      fields and a new "token".
//   POST facebook_extra                records userdata for user_id.
//   POST plus/movie/{id}               subscribes the caller to the movie, or unsubscribes a
//                                      subscribed caller.
//   POST update_showtime               records CinemaID, MovieID and the tracked URL.
// The last three answer an empty object, as the app reads nothing from them.
// The caller is the user whose token comes in an "Authorization: Bearer <token>" header (as
// BaseRequest sends it once logged in). Errors answer {"error": "..."} with a
// 4xx/5xx status. What was recorded can be read back (getProfiles, getExtras, getTrackedUrls,
// getSubscribers).
//
// Start: PopcornApiServer.start(port, dataFile) (port 0 picks a free one) and getBaseUrl(); or run
// alone: java -cp <classes>:<gson.jar> stubs.popcorn.PopcornApiServer [port] [dataFile]
// (port also from popcorn.stub.port, default 0).
package stubs.popcorn;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PopcornApiServer {

    /** System property naming the data file. */
    public static final String DATA_PROPERTY = "popcorn.stub.data";
    /** Used when DATA_PROPERTY is not set; relative to the working directory. */
    public static final String DEFAULT_DATA = "stubs/data/popcorn.json";
    /** System property naming the port that main() listens on (0 = a free port). */
    public static final String PORT_PROPERTY = "popcorn.stub.port";

    private static final Pattern PLUS_MOVIE = Pattern.compile("plus/movie/(\\d+)/?");
    private static final String[] MOVIE_TEXT_FIELDS = {"MovieName", "ListingImage", "Genre",
            "Synopsis", "Cast", "Director", "RunningTime", "Trailer", "ReleaseDate", "Language",
            "LocalCertification", "RottenRating"};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final File dataFile;

    // Data, read again when the file changes.
    private JsonObject data;
    private long dataModified = -1;
    private long dataLength = -1;

    // What the requests recorded.
    private final Map<String, Integer> userIdsByFacebookId = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> usersById = new LinkedHashMap<>();
    private final Map<String, Integer> userIdsByToken = new HashMap<>();
    private final Map<Integer, Set<Integer>> subscribersByMovie = new HashMap<>();
    private final List<Map<String, String>> profiles = new ArrayList<>();
    private final List<Map<String, String>> extras = new ArrayList<>();
    private final List<Map<String, String>> trackedUrls = new ArrayList<>();

    private PopcornApiServer(HttpServer server, File dataFile) {
        this.server = server;
        this.dataFile = dataFile;
    }

    /**
     * Starts a server on 127.0.0.1.
     *
     * @param port     the port, or 0 for a free one
     * @param dataFile the data file; null means the popcorn.stub.data setting or its default
     */
    public static PopcornApiServer start(int port, File dataFile) throws IOException {
        File file = dataFile != null ? dataFile
                : new File(System.getProperty(DATA_PROPERTY, DEFAULT_DATA));
        HttpServer http = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "popcorn-api-stub");
            t.setDaemon(true);
            return t;
        });
        final PopcornApiServer stub = new PopcornApiServer(http, file);
        synchronized (stub) {
            stub.currentData(); // fails now, not at the first request, when the file is bad
        }
        http.createContext("/", stub::handle);
        http.setExecutor(executor);
        http.start();
        log("listening at " + stub.getBaseUrl() + " on " + file.getAbsolutePath());
        return stub;
    }

    /** The base URL for Config.BASE_URL (popcorn.base_url), ending in "/". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0])
                : Integer.getInteger(PORT_PROPERTY, 0);
        File file = args.length > 1 ? new File(args[1]) : null;
        PopcornApiServer stub = start(port, file);
        System.out.println(stub.getBaseUrl());
        System.out.flush();
    }

    // ---- what was recorded -------------------------------------------------------------------

    /** Every profile POSTed to facebook, oldest first, with the user_id it was given. */
    public synchronized List<Map<String, String>> getProfiles() {
        return copy(profiles);
    }

    /** Every facebook_extra POST (user_id, userdata), oldest first. */
    public synchronized List<Map<String, String>> getExtras() {
        return copy(extras);
    }

    /** Every update_showtime POST (CinemaID, MovieID, URL, user_id when known), oldest first. */
    public synchronized List<Map<String, String>> getTrackedUrls() {
        return copy(trackedUrls);
    }

    /** The user ids subscribed to a movie now. */
    public synchronized Set<Integer> getSubscribers(int movieId) {
        Set<Integer> set = subscribersByMovie.get(movieId);
        return set == null ? Collections.<Integer>emptySet() : new TreeSet<>(set);
    }

    private static List<Map<String, String>> copy(List<Map<String, String>> list) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : list) {
            out.add(Collections.unmodifiableMap(new LinkedHashMap<>(m)));
        }
        return out;
    }

    // ---- HTTP ---------------------------------------------------------------------------------

    /** An answer with an HTTP status. */
    private static final class HttpError extends Exception {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One request, read off the exchange. */
    private static final class Call {
        String method;
        String path;                               // relative to the base URL, no leading "/"
        Map<String, String> params = new LinkedHashMap<>(); // query, then form body
        String token;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status;
        JsonElement answer;
        try {
            Call call = read(exchange);
            synchronized (this) {
                answer = route(call);
            }
            status = 200;
        } catch (HttpError e) {
            status = e.status;
            JsonObject error = new JsonObject();
            error.addProperty("error", e.getMessage());
            answer = error;
        } catch (IOException | RuntimeException e) {
            status = 500;
            JsonObject error = new JsonObject();
            error.addProperty("error", String.valueOf(e));
            answer = error;
            if (e instanceof RuntimeException) {
                e.printStackTrace();
            }
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        log(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status
                + (status == 200 ? "" : " " + new String(body, StandardCharsets.UTF_8)));
    }

    private Call read(HttpExchange exchange) throws IOException, HttpError {
        Call call = new Call();
        call.method = exchange.getRequestMethod().toUpperCase(Locale.US);
        String path = exchange.getRequestURI().getPath();
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        call.path = path;
        parseForm(exchange.getRequestURI().getRawQuery(), call.params);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (body.length > 0 && (contentType == null
                || contentType.toLowerCase(Locale.US).startsWith("application/x-www-form-urlencoded"))) {
            parseForm(new String(body, StandardCharsets.ISO_8859_1), call.params);
        }

        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization != null && authorization.startsWith("Bearer ")) {
            String token = authorization.substring("Bearer ".length()).trim();
            call.token = token.isEmpty() ? null : token;
        }
        return call;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String raw, Map<String, String> into) throws HttpError {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            try {
                into.put(URLDecoder.decode(kv[0], "UTF-8"),
                        kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                throw new HttpError(400, "bad parameter: " + pair);
            }
        }
    }

    private JsonElement route(Call call) throws HttpError, IOException {
        String path = call.path;
        if (path.equals("launch")) {
            requireMethod(call, "POST");
            return launch(call);
        }
        if (path.equals("showtimes") || path.equals("showtimes/")) {
            requireMethod(call, "GET");
            return showtimes(call);
        }
        if (path.equals("facebook")) {
            requireMethod(call, "POST");
            return facebook(call);
        }
        if (path.equals("facebook_extra")) {
            requireMethod(call, "POST");
            return facebookExtra(call);
        }
        if (path.equals("update_showtime")) {
            requireMethod(call, "POST");
            return updateShowtime(call);
        }
        Matcher plus = PLUS_MOVIE.matcher(path);
        if (plus.matches()) {
            requireMethod(call, "POST");
            return plusMovie(call, Integer.parseInt(plus.group(1)));
        }
        throw new HttpError(404, "no such endpoint: " + path);
    }

    private static void requireMethod(Call call, String method) throws HttpError {
        if (!call.method.equals(method)) {
            throw new HttpError(405, call.path + " takes " + method + ", not " + call.method);
        }
    }

    // ---- data ---------------------------------------------------------------------------------

    private JsonObject currentData() throws IOException {
        long modified = dataFile.lastModified();
        long length = dataFile.length();
        if (data == null || modified != dataModified || length != dataLength) {
            if (!dataFile.isFile()) {
                throw new IOException("data file not found: " + dataFile.getAbsolutePath());
            }
            JsonObject read;
            try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
                read = new JsonParser().parse(reader).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new IOException("cannot read data file " + dataFile + ": " + e, e);
            }
            check(read);
            data = read;
            dataModified = modified;
            dataLength = length;
        }
        return data;
    }

    /** Fails on showtimes that name a movie or cinema that the data doesn't hold. */
    private void check(JsonObject d) throws IOException {
        Set<Integer> movies = new TreeSet<>();
        for (JsonObject movie : objects(d, "Movies")) {
            movies.add(intOf(movie, "MovieID", -1));
        }
        Set<Integer> cinemas = new TreeSet<>();
        for (JsonObject cinema : objects(d, "Cinemas")) {
            cinemas.add(intOf(cinema, "CinemaID", -1));
        }
        for (JsonObject show : objects(d, "Showtimes")) {
            if (!movies.contains(intOf(show, "MovieID", -1))
                    || !cinemas.contains(intOf(show, "CinemaID", -1))) {
                throw new IOException("showtime " + show + " names an unknown movie or cinema");
            }
        }
    }

    private static List<JsonObject> objects(JsonObject parent, String key) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement e = parent.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                if (item.isJsonObject()) {
                    out.add(item.getAsJsonObject());
                }
            }
        }
        return out;
    }

    private static int intOf(JsonObject o, String key, int fallback) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return fallback;
        }
        try {
            return e.getAsInt();
        } catch (RuntimeException ex) {
            return fallback;
        }
    }

    private static String stringOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject findById(List<JsonObject> list, String key, int id) {
        for (JsonObject o : list) {
            if (intOf(o, key, -1) == id) {
                return o;
            }
        }
        return null;
    }

    private static JsonArray intArray(Set<Integer> ids) {
        JsonArray array = new JsonArray();
        for (Integer id : ids) {
            array.add(new JsonPrimitive(id));
        }
        return array;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    // ---- launch -------------------------------------------------------------------------------

    private JsonElement launch(Call call) throws IOException, HttpError {
        JsonObject d = currentData();
        Integer caller = call.token == null ? null : userIdsByToken.get(call.token);
        List<JsonObject> showtimes = objects(d, "Showtimes");

        JsonObject out = new JsonObject();
        for (String key : new String[]{"MoreURL", "PromotionURL", "OnDVDURL", "VideoAd"}) {
            out.addProperty(key, stringOf(d, key));
        }
        for (String key : new String[]{"AdLayer", "PromotionBG"}) {
            if (d.has(key) && !d.get(key).isJsonNull()) {
                out.add(key, d.get(key).deepCopy());
            }
        }

        JsonArray nowShowing = new JsonArray();
        JsonArray upcoming = new JsonArray();
        Set<Integer> nowShowingIds = new TreeSet<>();
        Set<Integer> upcomingIds = new TreeSet<>();
        for (JsonObject source : objects(d, "Movies")) {
            int movieId = intOf(source, "MovieID", -1);
            JsonObject movie = source.deepCopy();
            for (String field : MOVIE_TEXT_FIELDS) {
                if (!movie.has(field) || movie.get(field).isJsonNull()) {
                    movie.addProperty(field, "");
                }
            }
            Set<Integer> cinemaIds = new TreeSet<>();
            for (JsonObject show : showtimes) {
                if (intOf(show, "MovieID", -1) == movieId) {
                    cinemaIds.add(intOf(show, "CinemaID", -1));
                }
            }
            movie.add("CinemaIDs", intArray(cinemaIds));
            Set<Integer> subscribers = subscribersByMovie.get(movieId);
            movie.addProperty("Notify", caller != null && subscribers != null
                    && subscribers.contains(caller) ? 1 : 0);
            boolean showing = intOf(movie, "NowShowing", 0) == 1;
            movie.addProperty("NowShowing", showing ? 1 : 0);
            (showing ? nowShowing : upcoming).add(movie);
            (showing ? nowShowingIds : upcomingIds).add(movieId);
        }
        out.add("NowShowing", nowShowing);
        out.add("Upcoming", upcoming);

        JsonArray cinemas = new JsonArray();
        Set<Integer> cinemaIds = new TreeSet<>();
        for (JsonObject source : objects(d, "Cinemas")) {
            int cinemaId = intOf(source, "CinemaID", -1);
            cinemaIds.add(cinemaId);
            JsonObject cinema = new JsonObject();
            cinema.addProperty("CinemaID", cinemaId);
            cinema.addProperty("CinemaName", stringOf(source, "CinemaName"));
            Set<Integer> movieIds = new TreeSet<>();
            for (JsonObject show : showtimes) {
                if (intOf(show, "CinemaID", -1) == cinemaId) {
                    movieIds.add(intOf(show, "MovieID", -1));
                }
            }
            cinema.add("MovieIDs", intArray(movieIds));
            cinemas.add(cinema);
        }
        out.add("Cinemas", cinemas);

        // A featured banner is sent only when what it opens exists: a movie of its list, or a cinema.
        JsonArray featured = new JsonArray();
        for (JsonObject item : objects(d, "Featured")) {
            int id = intOf(item, "ID", -1);
            boolean exists;
            if ("cinema".equals(stringOf(item, "Selector"))) {
                exists = cinemaIds.contains(id);
            } else if ("upcoming".equals(stringOf(item, "Location"))) {
                exists = upcomingIds.contains(id);
            } else {
                exists = nowShowingIds.contains(id);
            }
            if (exists) {
                featured.add(item.deepCopy());
            }
        }
        out.add("Featured", featured);
        return out;
    }

    // ---- showtimes ----------------------------------------------------------------------------

    private JsonElement showtimes(Call call) throws IOException, HttpError {
        JsonObject d = currentData();
        int day = intParam(call, "RefDay", true);
        int movieId = intParam(call, "MovieID", false);
        int cinemaId = intParam(call, "CinemaID", false);
        if (day < 1) {
            throw new HttpError(400, "RefDay starts at 1 (today): " + day);
        }
        JsonElement unavailable = d.get("UnavailableDays");
        if (unavailable != null && unavailable.isJsonArray()) {
            for (JsonElement e : unavailable.getAsJsonArray()) {
                if (e.getAsInt() == day) {
                    throw new HttpError(503, "showtimes of day " + day + " are not available");
                }
            }
        }
        List<JsonObject> movies = objects(d, "Movies");
        List<JsonObject> cinemas = objects(d, "Cinemas");
        JsonObject movie = movieId < 0 ? null : findById(movies, "MovieID", movieId);
        JsonObject cinema = cinemaId < 0 ? null : findById(cinemas, "CinemaID", cinemaId);
        if (movieId >= 0 && movie == null) {
            throw new HttpError(404, "no movie " + movieId);
        }
        if (cinemaId >= 0 && cinema == null) {
            throw new HttpError(404, "no cinema " + cinemaId);
        }
        if (movie == null && cinema == null) {
            throw new HttpError(400, "showtimes needs MovieID or CinemaID");
        }

        // That day's showtimes of the movie and/or cinema, grouped in the data's order.
        List<JsonObject> groups = movie != null ? cinemas : movies;
        String groupKey = movie != null ? "CinemaID" : "MovieID";
        JsonArray results = new JsonArray();
        int count = 0;
        for (JsonObject group : groups) {
            int groupId = intOf(group, groupKey, -1);
            if (movie != null && cinema != null && groupId != cinemaId) {
                continue;
            }
            List<JsonObject> shows = new ArrayList<>();
            for (JsonObject show : objects(d, "Showtimes")) {
                if (intOf(show, "Day", 1) == day
                        && (movie == null || intOf(show, "MovieID", -1) == movieId)
                        && (cinema == null || intOf(show, "CinemaID", -1) == cinemaId)
                        && intOf(show, groupKey, -1) == groupId) {
                    shows.add(show);
                }
            }
            if (shows.isEmpty()) {
                continue;
            }
            shows.sort(Comparator.comparingInt(s -> minutesOf(stringOf(s, "ShowTime"))));
            JsonArray showArray = new JsonArray();
            for (JsonObject show : shows) {
                showArray.add(showtime(show, findById(cinemas, "CinemaID", intOf(show, "CinemaID", -1))));
            }
            JsonObject result = new JsonObject();
            result.addProperty(groupKey, groupId);
            result.add("Showtimes", showArray);
            results.add(result);
            count += shows.size();
        }

        JsonObject out = new JsonObject();
        if (movie != null) {
            out.addProperty("MovieID", movieId);
            out.add("Cinemas", results);
        } else {
            out.addProperty("CinemaID", cinemaId);
            out.add("Movies", results);
        }
        out.addProperty("ShowCount", count);
        if (count == 0) {
            String what = movie != null ? stringOf(movie, "MovieName") : stringOf(cinema, "CinemaName");
            String where = movie != null && cinema != null ? " at " + stringOf(cinema, "CinemaName") : "";
            out.addProperty("AlertTitle", "No showtimes");
            out.addProperty("AlertMessage", what + " has no showtimes" + where + " " + dayPhrase(day) + ".");
        }
        return out;
    }

    private static int intParam(Call call, String name, boolean required) throws HttpError {
        String value = call.params.get(name);
        if (isEmpty(value)) {
            if (required) {
                throw new HttpError(400, "missing " + name);
            }
            return -1;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new HttpError(400, name + " is not a number: " + value);
        }
    }

    /** A showtime in the ShowTimes shape; its URL from the data, else the cinema's BookingURL. */
    private static JsonObject showtime(JsonObject show, JsonObject cinema) {
        JsonObject out = new JsonObject();
        out.addProperty("ShowTimeID", intOf(show, "ShowTimeID", 0));
        out.addProperty("ShowTime", stringOf(show, "ShowTime"));
        String url = stringOf(show, "URL");
        if (url.isEmpty() && cinema != null) {
            url = stringOf(cinema, "BookingURL")
                    .replace("{ShowTimeID}", String.valueOf(intOf(show, "ShowTimeID", 0)))
                    .replace("{MovieID}", String.valueOf(intOf(show, "MovieID", 0)))
                    .replace("{CinemaID}", String.valueOf(intOf(show, "CinemaID", 0)))
                    .replace("{Day}", String.valueOf(intOf(show, "Day", 1)));
        }
        out.addProperty("URL", url);
        out.addProperty("ShowTimeStatus", intOf(show, "ShowTimeStatus", 3));
        return out;
    }

    private static final Pattern TIME = Pattern.compile("(\\d{1,2}):(\\d{2})");

    /** Minutes after midnight of a 24-hour "21:15"; unreadable times sort last. */
    static int minutesOf(String time) {
        Matcher m = TIME.matcher(time == null ? "" : time);
        if (!m.find()) {
            return Integer.MAX_VALUE;
        }
        return Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2));
    }

    private static String dayPhrase(int day) {
        switch (day) {
            case 1:
                return "today";
            case 2:
                return "tomorrow";
            case 3:
                return "the day after tomorrow";
            default:
                return "in " + (day - 1) + " days";
        }
    }

    // ---- users ----------------------------------------------------------------------------------

    private JsonElement facebook(Call call) throws HttpError {
        String facebookId = call.params.get("facebook_id");
        if (isEmpty(facebookId)) {
            throw new HttpError(400, "missing facebook_id");
        }
        Integer userId = userIdsByFacebookId.get(facebookId);
        if (userId == null) {
            userId = usersById.size() + 1;
            userIdsByFacebookId.put(facebookId, userId);
        }
        JsonObject user = new JsonObject();
        user.addProperty("user_id", String.valueOf(userId));
        user.addProperty("facebook_id", facebookId);
        Map<String, String> profile = new LinkedHashMap<>();
        profile.put("user_id", String.valueOf(userId));
        for (String key : new String[]{"name", "email", "dob", "profile_pic"}) {
            String value = call.params.get(key);
            user.addProperty(key, value == null ? "" : value);
            profile.put(key, value);
        }
        profile.put("facebook_id", facebookId);
        profiles.add(profile);
        usersById.put(userId, user);

        String token = newToken();
        userIdsByToken.put(token, userId);
        JsonObject out = user.deepCopy();
        out.addProperty("token", token);
        return out;
    }

    private JsonElement facebookExtra(Call call) throws HttpError {
        String userId = call.params.get("user_id");
        if (isEmpty(userId)) {
            throw new HttpError(400, "missing user_id");
        }
        // The user id that facebook answered.
        Integer id;
        try {
            id = Integer.valueOf(userId.trim());
        } catch (NumberFormatException e) {
            throw new HttpError(404, "no user " + userId);
        }
        if (!usersById.containsKey(id)) {
            throw new HttpError(404, "no user " + userId);
        }
        Map<String, String> extra = new LinkedHashMap<>();
        extra.put("user_id", String.valueOf(id));
        extra.put("userdata", call.params.get("userdata"));
        extras.add(extra);
        return new JsonObject();
    }

    private JsonElement plusMovie(Call call, int movieId) throws HttpError, IOException {
        Integer caller = call.token == null ? null : userIdsByToken.get(call.token);
        if (caller == null) {
            throw new HttpError(401, "log in first: no known token in the request");
        }
        if (findById(objects(currentData(), "Movies"), "MovieID", movieId) == null) {
            throw new HttpError(404, "no movie " + movieId);
        }
        Set<Integer> subscribers = subscribersByMovie.get(movieId);
        if (subscribers == null) {
            subscribers = new LinkedHashSet<>();
            subscribersByMovie.put(movieId, subscribers);
        }
        if (!subscribers.add(caller)) {
            subscribers.remove(caller);
        }
        return new JsonObject();
    }

    private JsonElement updateShowtime(Call call) throws HttpError {
        String url = call.params.get("URL");
        if (isEmpty(url)) {
            throw new HttpError(400, "missing URL");
        }
        Map<String, String> tracked = new LinkedHashMap<>();
        tracked.put("CinemaID", call.params.get("CinemaID"));
        tracked.put("MovieID", call.params.get("MovieID"));
        tracked.put("URL", url);
        Integer caller = call.token == null ? null : userIdsByToken.get(call.token);
        if (caller != null) {
            tracked.put("user_id", String.valueOf(caller));
        }
        trackedUrls.add(tracked);
        return new JsonObject();
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static void log(String message) {
        System.out.println("[popcorn-api-stub] " + message);
    }
}
