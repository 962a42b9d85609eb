// A stand-in for the app's coupon server, used by the tests and by the README's start command.
// It answers the app's API over its own data file, the class path resource
// /couponserver/data.json, and keeps what requests change (downloads, sign-ups, SMS passwords
// sent) in memory: in the counts of its data and in the data's "records" list.
package couponserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponServer {
    private static final String RES = "/couponserver/";
    private static final String MOBILE = "1\\d{10}";

    /** The loaded data file; requests read it and change it in place. */
    public final JSONObject data;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, Route> routes = new HashMap<>();
    private final Random random = new Random();

    private interface Route {
        Object answer(Req r) throws Exception;
    }

    /** Loads a fresh copy of the data file and starts listening on 127.0.0.1:port. */
    public static CouponServer start(int port) throws IOException {
        return new CouponServer(port);
    }

    private CouponServer(int port) throws IOException {
        try (InputStream in = CouponServer.class.getResourceAsStream(RES + "data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        routes();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    private void routes() {
        routes.put("/CityList", r -> ok("CityList", select("cities", c -> true, asc("id"), c -> copy(c, "Id id CityName name"))));
        routes.put("/CouponList", r -> page("CouponList", coupons(r, c -> couponFound(c, r), couponOrder(r.i("sequence"))), r));
        routes.put("/HotCouponList", r -> top("CouponList", coupons(r, c -> inArea(company(c), r), desc("downs")), r));
        routes.put("/RecommendCouponList", r -> top("CouponList",
                coupons(r, c -> inArea(company(c), r) && c.optBoolean("recommend"), asc("order")), r));
        routes.put("/CouponInfo", r -> info("CouponInfo", find("coupons", r.i("id")), c -> coupon(c, r)));
        routes.put("/CouponListByIds", r -> all("CouponList", coupons(r, "all".equals(r.s("ids"))
                ? c -> located(company(c)) : c -> ids(r).contains(c.optInt("id")), asc("id"))));
        routes.put("/CouponInBounds", r -> all("CouponList",
                coupons(r, c -> couponFound(c, r) && inBounds(company(c), r), asc("order"))));
        routes.put("/CommentList", r -> top("CommentsList", select("comments",
                m -> m.optInt("company") == r.i("companyId"), desc("created"), CouponServer::comment), r));

        routes.put("/CompanyList", r -> page("CompanyList",
                companies(r, c -> companyFound(c, r) && near(c, r), companyOrder(r)), r));
        routes.put("/HotCompanyList", r -> top("CompanyList", companies(r, c -> inArea(c, r), desc("downs")), r));
        routes.put("/CompanyInfo", r -> info("CompanyInfo", find("companies", r.i("id")), c -> company(c, r)));
        routes.put("/CompanyListByIds", r -> all("CompanyList", companies(r, c -> ids(r).contains(c.optInt("id")), asc("id"))));
        routes.put("/CompanyInBounds", r -> all("CompanyList",
                companies(r, c -> companyFound(c, r) && inBounds(c, r), asc("order"))));

        routes.put("/ActivityList", r -> page("ActivityList", activities(r, a -> inArea(a, r) && !a.optBoolean("topic")
                && found(r, a.optString("title")), asc("order")), r));
        routes.put("/HotActivityList", r -> top("ActivityList",
                activities(r, a -> inArea(a, r) && !a.optBoolean("topic"), desc("signups")), r));
        routes.put("/ActivityInfo", r -> info("ActivityInfo", find("activities", r.i("id")), a -> activity(a, r)));
        routes.put("/TopicsList", r -> page("ActivityList", activities(r, a -> inArea(a, r) && a.optBoolean("topic")
                && found(r, a.optString("title")), asc("order")), r));
        routes.put("/TopicsInfo", r -> {
            JSONObject a = find("activities", r.i("id"));
            return info("ActivityInfo", a != null && a.optBoolean("topic") ? a : null, t -> activity(t, r));
        });

        routes.put("/SmsPassword", r -> {
            String phone = r.s("phone");
            if (!phone.matches(MOBILE)) {
                return fail("手机号码不正确", "Phone", phone, "Password", "", "IsSendOk", false);
            }
            String password = String.format("%06d", random.nextInt(1_000_000));
            record("sms", phone, "password", password);
            // the password goes to the phone by SMS only; AppLogin checks it against the phone
            return ok("Phone", phone, "Password", "", "IsSendOk", true);
        });
        routes.put("/AppLogin", r -> {
            String phone = r.s("phone");
            JSONObject sent = lastRecord("sms", phone);
            if (sent == null || !sent.optString("password").equals(r.s("password"))) {
                return fail("手机号码或密码错误", "Phone", phone, "Is12580User", false, "RegTime", "");
            }
            JSONObject member = member(phone);
            return ok("Phone", phone, "Is12580User", member != null,
                    "RegTime", member != null ? member.optString("regTime") : now());
        });
        routes.put("/UserRegSms", r -> {
            String phone = r.s("phone");
            if (!phone.matches(MOBILE)) {
                return "2";
            }
            if (member(phone) != null) {
                return "3";
            }
            record("register", phone);
            return "1";
        });
        routes.put("/DownCoupon", r -> {
            int type = r.i("type");
            JSONObject target = type == 1 ? find("companies", r.i("id")) : type == 2 ? find("coupons", r.i("id")) : null;
            if (target == null || r.s("phone").isEmpty()) {
                return "0";
            }
            target.put("downs", target.optInt("downs") + 1);
            record("download", r.s("phone"), "type", type, "id", r.i("id"));
            return "1";
        });
        routes.put("/JoinActivity", r -> {
            JSONObject a = find("activities", r.i("activityId"));
            if (a == null || !a.optBoolean("signup") || r.s("phone").isEmpty()) {
                return "0";
            }
            a.put("signups", a.optInt("signups") + 1);
            record("signUp", r.s("phone"), "id", r.i("activityId"));
            return "1";
        });
        routes.put("/Version", r -> {
            JSONObject v = data.optJSONObject("version");
            return ok("VersionCode", v.optInt("VersionCode"), "VersionName", v.optString("VersionName"),
                    "UpdateLog", v.optString("UpdateLog"), "DownloadUrl", url(r, "download/app.apk"));
        });
    }

    // ---- reply shapes: data records under the keys the app reads ----

    private JSONObject coupon(JSONObject c, Req r) {
        JSONObject co = company(c);
        return copy(c, "iRecordId id sTitle title sAlias alias dStartTime start dEndTime end iReadCount reads "
                + "iDownCount downs iOrder order sFaceValue faceValue sFaceValueDescription faceText tContent content "
                + "sCaption caption iIsGood good bIsFree free bIsRelativeRecommen recommend",
                "bIsFaceValueDescription", !c.optString("faceText").isEmpty(),
                "iCompanyId", co.optInt("id"), "sCompanyName", co.optString("name"), "sAddress", co.optString("address"),
                "sAreaName", cityName(co), "sDistance", km(co, r), "lat", co.optString("lat"), "lon", co.optString("lon"),
                "sTitleImage", image(c, 0, r), "sFileLocation", image(c, 1, r), "sFileLocation2", image(c, 2, r));
    }

    private JSONObject company(JSONObject c, Req r) {
        List<JSONObject> remarks = select("comments", m -> m.optInt("company") == c.optInt("id"), asc("id"), m -> m);
        JSONArray images = c.optJSONArray("images");
        List<String> imageUrls = new ArrayList<>();
        for (int i = 0; i < images.length(); i++) {
            imageUrls.add(image(c, i, r));
        }
        return copy(c, "iRecordID id iAreaId city iIndustyrId industry sName name sAddres address sMapAddres address "
                + "sPhone phone tContent content dCreateTime created dWriteTime updated iOrder order iReadCount reads "
                + "sBusLine bus iDownCount downs iSale sale sSaleRemark saleNote sHomePage homepage sShiHe suits "
                + "sTeSe features sKeys keys sContactPhone contact iIsGood good bIsFree free bIsRelativeRecommen recommend",
                "sAreaName", cityName(c), "iParentIndustyrId", 0, "sTitleImage", image(c, 0, r),
                "tImageList", String.join(",", imageUrls), "bIsSale", c.optDouble("sale") > 0, "bIsShowMap", located(c),
                "iKouWei", average(remarks, "taste"), "iHuanJing", average(remarks, "environment"),
                "iFuWu", average(remarks, "service"), "iRenJun", average(remarks, "price"),
                "iRemarkCount", remarks.size(), "iTotalRemrk", average(remarks, "score"),
                "sDistance", km(c, r), "jingdu", c.optString("lon"), "weidu", c.optString("lat"),
                "yhq_msg", select("coupons", p -> p.optInt("company") == c.optInt("id"), asc("order"), p -> p)
                        .stream().map(p -> p.optString("title")).collect(Collectors.joining("，")));
    }

    private JSONObject activity(JSONObject a, Req r) {
        return copy(a, "Id id iAreaId city sTitle title tContent content iYhqId coupon iOrder order bIsBaoMing signup "
                + "iBaoMingCount signups sActivitySms sms dCreateTime created dStartTime start dEndTime end",
                "bIsEnd", a.optString("end").compareTo(now()) < 0,
                "sHomeImgUrl", image(a, 0, r), "sListImgUrl", image(a, 1, r), "sContentImgUrl", image(a, 2, r));
    }

    private static JSONObject comment(JSONObject m) {
        return copy(m, "iRecordID id iCompanyId company tContent text iScore score iTotalRemrk score sUserName user "
                + "sNiName nick iKouWei taste iHuanJing environment iFuWu service iRenJun price sShiHe suits sTeSe features "
                + "sXiHuanDeCai dishes sJiaoTongTingChe parking dCreateTime created dReadTime created",
                "bIsRead", true, "sIPAddred", "", "bTiYanDianPing", false, "bIsActivity", false, "iNewId", 0);
    }

    // ---- selecting, ordering and paging ----

    private List<JSONObject> coupons(Req r, Predicate<JSONObject> test, Comparator<JSONObject> order) {
        return select("coupons", test, order, c -> coupon(c, r));
    }

    private List<JSONObject> companies(Req r, Predicate<JSONObject> test, Comparator<JSONObject> order) {
        return select("companies", test, order, c -> company(c, r));
    }

    private List<JSONObject> activities(Req r, Predicate<JSONObject> test, Comparator<JSONObject> order) {
        return select("activities", test, order, a -> activity(a, r));
    }

    /** The records of one data list that pass the test, in the given order (ties by id), as replies. */
    private List<JSONObject> select(String list, Predicate<JSONObject> test, Comparator<JSONObject> order,
            Function<JSONObject, JSONObject> view) {
        JSONArray a = data.optJSONArray(list);
        List<JSONObject> records = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            records.add(a.optJSONObject(i));
        }
        return records.stream().filter(test).sorted(order.thenComparingInt(o -> o.optInt("id")))
                .map(view).collect(Collectors.toList());
    }

    private JSONObject find(String list, int id) {
        List<JSONObject> found = select(list, o -> o.optInt("id") == id, asc("id"), o -> o);
        return found.isEmpty() ? null : found.get(0);
    }

    private static Comparator<JSONObject> asc(String field) {
        return (a, b) -> {
            Object x = a.opt(field);
            Object y = b.opt(field);
            return x instanceof Number && y instanceof Number
                    ? Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue())
                    : String.valueOf(x).compareTo(String.valueOf(y));
        };
    }

    private static Comparator<JSONObject> desc(String field) {
        return asc(field).reversed();
    }

    private static Comparator<JSONObject> couponOrder(int sequence) {
        return switch (sequence) {
            case 1 -> desc("start");
            case 2 -> desc("downs");
            case 3 -> desc("reads");
            default -> asc("order");
        };
    }

    private static Comparator<JSONObject> companyOrder(Req r) {
        return switch (r.i("sequence")) {
            case 1 -> desc("reads");
            case 2 -> desc("downs");
            case 3 -> desc("created");
            default -> r.located() ? Comparator.comparingDouble(c -> distance(c, r)) : asc("order");
        };
    }

    private static JSONObject page(String key, List<JSONObject> items, Req r) {
        return page(key, items, r.i("pageNo"), r.i("pageSize"));
    }

    private static JSONObject top(String key, List<JSONObject> items, Req r) {
        return page(key, items, 1, r.i("count"));
    }

    private static JSONObject all(String key, List<JSONObject> items) {
        return page(key, items, 1, items.size());
    }

    private static JSONObject page(String key, List<JSONObject> items, int pageNo, int pageSize) {
        pageNo = Math.max(pageNo, 1);
        pageSize = pageSize < 1 ? 10 : pageSize;
        int from = (int) Math.min((long) (pageNo - 1) * pageSize, items.size());
        return ok("PageNo", pageNo, "PageSize", pageSize, "RecPage", Math.max(1, (items.size() + pageSize - 1) / pageSize),
                "RecCount", items.size(), key, items.subList(from, Math.min(from + pageSize, items.size())));
    }

    private static JSONObject info(String key, JSONObject record, Function<JSONObject, JSONObject> view) {
        return record == null ? fail("没有找到该记录") : ok(key, view.apply(record));
    }

    // ---- filters and derived values ----

    private JSONObject company(JSONObject coupon) {
        return find("companies", coupon.optInt("company"));
    }

    private String cityName(JSONObject withCity) {
        JSONObject city = find("cities", withCity.optInt("city"));
        return city == null ? "" : city.optString("name");
    }

    private static boolean inArea(JSONObject withCity, Req r) {
        return r.i("areaId") <= 0 || withCity.optInt("city") == r.i("areaId");
    }

    /** The coupon is in the request's area and matches its search key. */
    private boolean couponFound(JSONObject coupon, Req r) {
        JSONObject company = company(coupon);
        return inArea(company, r) && found(r, coupon.optString("title"), company.optString("name"));
    }

    /** The company is in the request's area and industry and matches its search key. */
    private static boolean companyFound(JSONObject company, Req r) {
        return inArea(company, r) && (r.i("industryId") <= 0 || company.optInt("industry") == r.i("industryId"))
                && found(r, company.optString("name"), company.optString("address"));
    }

    private static boolean found(Req r, String... texts) {
        return r.s("searchKey").isEmpty() || Arrays.stream(texts).anyMatch(t -> t.contains(r.s("searchKey")));
    }

    private static boolean near(JSONObject company, Req r) {
        return r.d("distance") <= 0 || !r.located() || distance(company, r) <= r.d("distance");
    }

    private static boolean inBounds(JSONObject company, Req r) {
        double lat = company.optDouble("lat") * 1e6;
        double lon = company.optDouble("lon") * 1e6;
        return lat >= Math.min(r.d("lat1"), r.d("lat2")) && lat <= Math.max(r.d("lat1"), r.d("lat2"))
                && lon >= Math.min(r.d("lon1"), r.d("lon2")) && lon <= Math.max(r.d("lon1"), r.d("lon2"));
    }

    private static boolean located(JSONObject company) {
        return company.optDouble("lat") != 0 && company.optDouble("lon") != 0;
    }

    private static Set<Integer> ids(Req r) {
        return Arrays.stream(r.s("ids").split(",")).map(String::trim).filter(s -> s.matches("\\d{1,9}"))
                .map(Integer::valueOf).collect(Collectors.toSet());
    }

    /** Great-circle distance in km from the request's lat/lon to the company (haversine). */
    private static double distance(JSONObject company, Req r) {
        double lat1 = Math.toRadians(r.d("lat"));
        double lat2 = Math.toRadians(company.optDouble("lat"));
        double dLon = Math.toRadians(company.optDouble("lon") - r.d("lon"));
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }

    private static String km(JSONObject company, Req r) {
        return r.located() ? String.format(Locale.ROOT, "%.2f", distance(company, r)) : "0";
    }

    private static int average(List<JSONObject> records, String field) {
        return (int) Math.round(records.stream().mapToInt(o -> o.optInt(field)).average().orElse(0));
    }

    private static String image(JSONObject o, int i, Req r) {
        JSONArray images = o.optJSONArray("images");
        return images == null || images.optString(i).isEmpty() ? "" : url(r, "images/" + images.optString(i));
    }

    private static String url(Req r, String path) {
        return "http://" + r.host + "/" + path;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- state held in memory ----

    private JSONObject member(String phone) {
        List<JSONObject> found = select("members", m -> m.optString("phone").equals(phone), asc("phone"), m -> m);
        return found.isEmpty() ? null : found.get(0);
    }

    private void record(String kind, String phone, Object... more) throws JSONException {
        data.getJSONArray("records").put(copy(new JSONObject(), "",
                Stream.concat(Stream.of("kind", kind, "phone", phone, "time", now()), Arrays.stream(more)).toArray()));
    }

    private JSONObject lastRecord(String kind, String phone) {
        JSONArray records = data.optJSONArray("records");
        for (int i = records == null ? -1 : records.length() - 1; i >= 0; i--) {
            JSONObject o = records.optJSONObject(i);
            if (o.optString("kind").equals(kind) && o.optString("phone").equals(phone)) {
                return o;
            }
        }
        return null;
    }

    // ---- JSON building ----

    /** Copies fields of a record under reply keys ("ReplyKey field" pairs), then adds key/value pairs. */
    private static JSONObject copy(JSONObject from, String keys, Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        String[] k = keys.isEmpty() ? new String[0] : keys.split("\\s+");
        for (int i = 0; i + 1 < k.length; i += 2) {
            m.put(k[i], from.opt(k[i + 1]));
        }
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return new JSONObject(m);
    }

    private static JSONObject ok(Object... pairs) {
        return reply("SUCCESS", "", pairs);
    }

    private static JSONObject fail(String message, Object... pairs) {
        return reply("FAIL", message, pairs);
    }

    private static JSONObject reply(String status, String message, Object... pairs) {
        return copy(new JSONObject(), "",
                Stream.concat(Stream.of("Status", status, "ErrorMsg", message), Arrays.stream(pairs)).toArray());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String file = path.equals("/download/app.apk") ? "app.apk"
                : path.matches("/images/[\\w-]+\\.png") ? path.substring(1) : null;
        int code = 200;
        String type = "text/plain; charset=utf-8";
        byte[] body;
        try (InputStream in = file == null ? null : CouponServer.class.getResourceAsStream(RES + file)) {
            Route route = routes.get(path);
            if (in != null) {
                body = in.readAllBytes();
                type = file.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive";
            } else if (route != null) {
                Req r = new Req(ex);
                Object reply;
                synchronized (this) {
                    reply = route.answer(r);
                }
                type = reply instanceof JSONObject ? "application/json; charset=utf-8" : type;
                body = reply.toString().getBytes(UTF_8);
            } else {
                code = 404;
                body = ("not found: " + path).getBytes(UTF_8);
            }
        } catch (Exception e) {
            code = 500;
            body = e.toString().getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A request's parameters (query and form body) and the host it was sent to. */
    private static class Req {
        final Map<String, String> params = new HashMap<>();
        final String host;

        Req(HttpExchange ex) throws IOException {
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h != null ? h : "127.0.0.1:" + ex.getLocalAddress().getPort();
            parse(ex.getRequestURI().getRawQuery());
            parse(new String(ex.getRequestBody().readAllBytes(), UTF_8));
        }

        private void parse(String form) {
            for (String pair : form == null ? new String[0] : form.split("&")) {
                int eq = pair.indexOf('=');
                if (!pair.isEmpty()) {
                    params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
                }
            }
        }

        String s(String key) {
            return params.getOrDefault(key, "").trim();
        }

        int i(String key) {
            return (int) d(key);
        }

        double d(String key) {
            try {
                return Double.parseDouble(s(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        boolean located() {
            return d("lat") != 0 && d("lon") != 0;
        }
    }
}
