/*
 * Server stand-in: stands in for every server the app calls (login, api, learning, pay, class, file, video,
 * heartbeat and resource hosts). One HTTP server (JDK com.sun.net.httpserver) on 127.0.0.1:<stub.port>, default
 * 18089; the JVM proxy setting sends the app's http:// URLs here unchanged, and requests are dispatched by path
 * (host only for video.example). Requests: form field "Data" holding JSON, plain form fields or query strings,
 * multipart part "file". Replies: {Success,data,Message}; uploads {Success,Data:{ID},ErrorMsg}; the heartbeat one
 * hex word. State lives in memory, seeded from stubs/server/seed (property stub.seed names another folder).
 * Billing confirms no payment by itself: only a test may add a purchase or coupon or mark an order paid.
 *
 * For tests (static): start(), reset(), smsCode(phone), user(phoneOrId), addPurchase(userId, courseId),
 * addCoupon(userId, status), lastOrderId(), payOrder(orderId), publishUpdate(bookId, moduleId), setAppVersion(number),
 * feedback(), holdDownloads(on): while on, a package download (/zip/) sends half its bytes and waits (a slow network).
 */
package stub;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.*;

/**
 * Every request goes through handle, which merges the query string, a URL-encoded body and the
 * fields of a "Data" JSON value into one object, then, unless the endpoint is refused, calls route
 * under the class lock; route picks a handler by host, path prefix or the path's last segment,
 * lowercased. Handlers answer with a {status, content type, bytes} triple built by ok, no, json or
 * raw, to which handle then applies a "bytes=n-" Range and the download hold. The public test
 * methods go through call, which finds the copy of this class loaded by the "stub-owner" thread's
 * class loader and runs the matching zero-suffixed method there under that copy's lock, passing
 * JSON as text because the copies' classes differ. reset0 reloads the seed files and clears all
 * the in-memory maps.
 */
public final class StubServer {
	static final java.nio.charset.Charset UTF8 = StandardCharsets.UTF_8;
	static final Gson G = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
	static final String RES = "http://res.example", ZERO = "00000000-0000-0000-0000-000000000000", T = "yyyy-MM-dd'T'HH:mm:ss";
	static final String[] NAMES = { "点读", "趣配音", "说说看", "随身听" };
	static final byte[] MP4 = Packs.mp4();
	static final Random RND = new Random();
	static String aliKey;

	static JsonObject app, courses;
	static final Map<String, JsonObject> books = new HashMap<>(), users = new LinkedHashMap<>(), orders = new LinkedHashMap<>(), coupons = new HashMap<>(),
			tasks = new LinkedHashMap<>();
	static final Map<String, String> sms = new HashMap<>(), inbox = new HashMap<>(), versions = new HashMap<>();
	static final Map<String, JsonArray> purchases = new HashMap<>();
	static final Map<String, byte[]> files = new HashMap<>(), zips = new HashMap<>();
	static final Map<String, Set<String>> praise = new HashMap<>();
	static final Map<String, double[]> scores = new HashMap<>();
	static final Map<String, Integer> opens = new HashMap<>();
	static final List<JsonObject> works = new ArrayList<>();
	static final JsonArray feedback = new JsonArray();
	static String lastOrder;
	static int seq;

	private StubServer() {
	}

	/** Starts the server once per JVM (later calls, from any Robolectric sandbox, do nothing); returns the port. */
	public static int start() throws IOException {
		int port = Integer.getInteger("stub.port", 18089);
		synchronized ("stub-owner") {
			if (owner() != null) return port;
			reset0();
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
			server.createContext("/", StubServer::handle);
			server.setExecutor(Executors.newCachedThreadPool(r -> daemon(r, "stub-server")));
			server.start();
			daemon(() -> {
				try {
					Thread.sleep(Long.MAX_VALUE);
				} catch (InterruptedException e) {
					// ends with the JVM
				}
			}, "stub-owner").start();
		}
		return port;
	}

	static Thread daemon(Runnable r, String name) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.setContextClassLoader(StubServer.class.getClassLoader());
		return t;
	}

	/** The copy of this class that serves: Robolectric loads the class once per sandbox; its "stub-owner" thread tells which. */
	static Class<?> owner() {
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().equals("stub-owner")) try {
				return t.getContextClassLoader().loadClass(StubServer.class.getName());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		return null;
	}

	/** Runs the named method in the serving copy, under its lock (JSON crosses as text). */
	static Object call(String m, Object... a) {
		try {
			if (owner() == null) start();
			Class<?> c = owner();
			for (java.lang.reflect.Method x : c.getDeclaredMethods())
				if (x.getName().equals(m)) {
					x.setAccessible(true);
					synchronized (c) {
						return x.invoke(null, a);
					}
				}
			throw new NoSuchMethodException(m);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static JsonElement json(Object text) { return text == null ? null : JsonParser.parseString((String) text); }

	/** Puts the state back to the seed: seed users, classes and works; no codes, purchases, coupons, orders or uploads. */
	public static void reset() { call("reset0"); }

	/** The last SMS code "sent" to the phone, or null: what the person reads on the phone (a code works once). */
	public static String smsCode(String phone) { return (String) call("smsCode0", phone); }

	/** A copy of the user with this phone number or UserID (UserID, TelePhone, PassWord, NickName, UserImage, UserNum, ClassNum), or null. */
	public static JsonObject user(String phoneOrId) { return (JsonObject) json(call("user0", phoneOrId)); }

	/** Gives the user the course (BookID) for a year, as a completed purchase would. */
	public static void addPurchase(String userId, String courseId) { call("grant", userId, courseId, 12); }

	/** Gives the user a coupon with CouponStatus "1" (unused) or "2" (used); "0" takes it away. */
	public static void addCoupon(String userId, String status) { call("addCoupon0", userId, status); }

	/** The id of the last order made through GetOrderID, or null. */
	public static String lastOrderId() { return (String) call("lastOrderId0"); }

	/** Marks the order paid (as the payment provider's notice would) and gives its user the course. */
	public static void payOrder(String orderId) { call("payOrder0", orderId); }

	/** Publishes a new version of a module (ModuleID "1" is the course's e-book); update checks then report it. */
	public static void publishUpdate(String bookId, String moduleId) { call("publishUpdate0", bookId, moduleId); }

	/** Publishes a new app version (x.y.z); the update check then offers it. */
	public static void setAppVersion(String number) { call("setAppVersion0", number); }

	/** Every feedback received (each the request's fields plus CreateTime). */
	public static JsonArray feedback() { return (JsonArray) json(call("feedback0")); }

	/** While on, each package download sends the first half of its bytes, then waits until it is turned off (reset turns it off). */
	public static void holdDownloads(boolean on) { call("hold0", on); }

	/** While set, requests to this endpoint (the last part of the path, any case) get 503, as from a server that is down; null ends it (so does reset). */
	public static void refuse(String endpoint) { call("refuse0", endpoint); }

	static volatile boolean hold;
	static volatile String refused;

	static void refuse0(String endpoint) { refused = endpoint == null ? null : "/" + endpoint.toLowerCase(); }

	static void hold0(boolean on) { hold = on; }

	static void reset0() throws IOException {
		File dir = new File(System.getProperty("stub.seed", "stubs/server/seed"));
		app = read(new File(dir, "app.json"));
		courses = read(new File(dir, "courses.json"));
		for (Map<?, ?> m : Arrays.asList(books, users, orders, coupons, tasks, sms, inbox, versions, purchases, files, zips, praise, scores, opens)) m.clear();
		works.clear();
		hold = false;
		refused = null;
		while (feedback.size() > 0) feedback.remove(0);
		lastOrder = null;
		for (JsonObject c : courseRows()) {
			File f = new File(dir, s(c, "Book") + ".json");
			if (f.exists()) books.put(s(c, "CourseID"), read(f));
		}
		for (JsonElement u : app.getAsJsonArray("users")) users.put(s(u, "UserID"), u.getAsJsonObject().deepCopy());
		files.put(ZERO, Packs.image("avatar", "jpg", 96, 96));
		for (JsonElement w : app.getAsJsonArray("works")) {
			works.add(0, w.getAsJsonObject().deepCopy());
			files.put(s(w, "VideoFileId"), MP4);
			files.put(s(w, "VideoImageAddress"), Packs.media(s(w, "VideoImageAddress") + ".jpg"));
		}
		for (JsonElement a : app.getAsJsonArray("activities")) files.put(s(a, "Image"), Packs.media(s(a, "Image") + ".jpg"));
	}

	static String smsCode0(String phone) { return inbox.get(phone); }

	static String user0(String phoneOrId) {
		JsonObject u = users.containsKey(phoneOrId) ? users.get(phoneOrId) : byPhone(phoneOrId);
		return u == null ? null : u.toString();
	}

	static void addCoupon0(String userId, String status) {
		if ("0".equals(status)) coupons.remove(userId);
		else coupons.put(userId, o("CouponKey", "CK" + userId + (++seq), "CouponStatus", status, "CouponImage", s(app, "couponImage")));
	}

	static String lastOrderId0() { return lastOrder; }

	static void payOrder0(String orderId) {
		JsonObject o = orders.get(orderId);
		if (o == null || o.get("Paid").getAsBoolean()) return;
		o.addProperty("Paid", true);
		grant(s(o, "UserID"), s(o, "CourseID"), o.get("Month").getAsInt());
	}

	static void publishUpdate0(String bookId, String moduleId) {
		double v = Double.parseDouble(version(bookId, moduleId)) + 0.1;
		versions.put(bookId + "|" + moduleId, String.format(Locale.ROOT, "%.1f", v));
	}

	static void setAppVersion0(String number) {
		app.getAsJsonObject("version").addProperty("VersionNumber", number);
	}

	static String feedback0() { return feedback.toString(); }

	static void handle(HttpExchange x) throws IOException {
		Object[] out;
		try {
			URI u = x.getRequestURI();
			String host = u.getHost() != null ? u.getHost() : String.valueOf(x.getRequestHeaders().getFirst("Host")).split(":")[0];
			byte[] body = readAll(x.getRequestBody());
			String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
			JsonObject p = new JsonObject();
			form(u.getRawQuery(), p);
			if (ct.startsWith("application/x-www-form-urlencoded")) form(new String(body, UTF8), p);
			if (p.has("Data")) {
				JsonElement d = p.remove("Data");
				try {
					for (Map.Entry<String, JsonElement> e : JsonParser.parseString(d.getAsString()).getAsJsonObject().entrySet()) p.add(e.getKey(), e.getValue());
				} catch (RuntimeException e) {
					p.add("Data", d);
				}
			}
			Object[] file = ct.startsWith("multipart/") ? Packs.part(body, ct, "file") : null;
			if (refused != null && u.getRawPath().toLowerCase().endsWith(refused)) out = new Object[] { 503, "text/plain", new byte[0] };
			else synchronized (StubServer.class) {
				out = route(host.toLowerCase(), u.getRawPath(), u.getRawQuery(), p, file);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			out = new Object[] { 500, "text/plain", String.valueOf(e).getBytes(UTF8) };
		}
		byte[] b = (byte[]) out[2];
		int code = (Integer) out[0];
		String range = x.getRequestHeaders().getFirst("Range");
		if (code == 200 && range != null && range.matches("bytes=\\d+-")) {
			int from = Integer.parseInt(range.substring(6, range.length() - 1));
			if (from > 0 && from < b.length) {
				x.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (b.length - 1) + "/" + b.length);
				b = Arrays.copyOfRange(b, from, b.length);
				code = 206;
			}
		}
		x.getResponseHeaders().add("Content-Type", (String) out[1]);
		x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		if (hold && x.getRequestURI().getPath().startsWith("/zip/") && b.length > 1) {
			x.getResponseBody().write(b, 0, b.length / 2);
			x.getResponseBody().flush();
			for (int i = 0; hold && i < 3000; i++) try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
			b = Arrays.copyOfRange(b, b.length / 2, b.length);
		}
		if (b.length > 0) x.getResponseBody().write(b);
		x.close();
	}

	static Object[] route(String host, String path, String query, JsonObject p, Object[] file) throws Exception {
		String[] seg = path.split("/");
		String name = seg.length == 0 ? "" : seg[seg.length - 1].toLowerCase();
		String user = s(p, "UserID");
		boolean known = users.containsKey(user);
		if (host.startsWith("video.")) // PLAYMP4 + CreateTime's yyyy/MM/dd + "/" + VideoFileId + ".mp4"
			for (JsonObject w : works) if (path.length() > 11 && name.equals(s(w, "VideoFileId").toLowerCase() + ".mp4") && s(w, "CreateTime").startsWith(path.substring(1, 11)))
				return raw(files.get(s(w, "VideoFileId")), "video/mp4");
		if (path.startsWith("/zip/")) return raw(zips.get(name.replace(".zip", "")), "application/zip");
		if (path.startsWith("/listen/") && seg.length > 3) return listenFile(seg[2], path.substring(9 + seg[2].length()));
		if (path.equals(s(app.get("version"), "FileAddress").substring(RES.length()))) return raw(Packs.zip("META-INF", new HashMap<>()), "application/vnd.android.package-archive");
		if (path.startsWith("/images/")) return raw(Packs.media(name), name.endsWith(".png") ? "image/png" : "image/jpeg");
		switch (name) {
		// account
		case "sendshortmessages": return sendCode(s(p, "TelePhone"));
		case "mobilephone": return codeLogin(s(p, "Phone"), s(p, "MessageCode"));
		case "applogin": return login(s(p, "UserName"), s(p, "PassWord"));
		case "appregister": return register(p, false);
		case "appresetpassword": return register(p, true);
		case "appmodifypassword": return modifyPassword(p);
		case "apploginout": return mark(user, "Online", false, "");
		case "updateusers": return updateUser(p);
		case "modifyphonecode": return taken(p) ? no("该手机号已被使用") : sendCode(s(p, "TelePhone"));
		case "decidephonecode": return code(s(p, "TelePhone"), s(p, "MessageCode")) ? ok("") : no("验证码错误或已过期");
		case "appcheckuserstate": return heartbeat(query);
		case "getnewversions": return newVersion(p);
		case "adduserfeedback": return addFeedback(p);
		// class
		case "getuserschoolandclass": return classInfo(user);
		case "bundleuserandclass": case "studentaddclass": return joinClass(user, s(p, "ClassNum").isEmpty() ? s(p, "ClassID") : s(p, "ClassNum"));
		case "getuserinfo": return teacherByCode(user);
		// course, catalogue, modules
		case "geteditionlist": return editions();
		case "getcourselist": return courseList(s(p, "EditionID"));
		case "getcataloguelists": return book(s(p, "BookID")) == null ? no("课程不存在") : ok(book(s(p, "BookID")).get("catalogue"));
		case "getmoduleconfigurationbyfirstidsecondid": return moduleList(p);
		case "getmodularlatestversion": return "activevideoinfo".equalsIgnoreCase(seg[seg.length - 2]) ? halloweenPack() : modulePack(p, null);
		case "getmodularupdate": return modulePack(p, s(p, "ModuleVersion"));
		case "querycourse": return bookPack(s(p, "CourseID"), null);
		case "checkcourseupdate": return bookPack(s(p, "CourseID"), s(p, "Version"));
		case "getbookresources": return book(s(p, "BookID")) == null ? no("课程不存在") : ok(o("ResourceUrl", RES + "/listen/" + s(p, "BookID")));
		// messages
		case "getnewmessage": return s(p, "ID").isEmpty() ? no("应用ID不能为空") : ok(app.get("messages"));
		case "addopenmessagenumber": return openMessage(s(p, "ID"));
		// pay
		case "getcombo": return s(p, "AppID").isEmpty() ? no("应用ID不能为空") : ok(app.get("combos"));
		case "getpaylist": return ok(app.get("payways"));
		case "getorderlist": return known ? ok(orderList(user)) : noUser();
		case "getorderid": return newOrder(p);
		case "paysuccess": return paid(s(p, "OrderID"));
		case "queryusercombo": return known ? ok(running(user)) : noUser();
		case "getcoupon": case "getcouponstatus":
			if (!known) return noUser();
			return ok(coupons.containsKey(user) ? coupons.get(user) : o("CouponKey", "", "CouponStatus", "0", "CouponImage", s(app, "couponImage")));
		case "usecoupon": return useCoupon(p);
		// speak
		case "getlistenspeakachievement": return achievement(p);
		case "getlistenspeaklist": return speakList(p);
		case "summitoralmarks": return submitMarks(p);
		case "confirmfileid": return files.containsKey(s(p, "AudioFileID")) ? ok("") : no("文件不存在");
		// test papers (module/assignment)
		case "getendassignmentlist": return Assignments.list(p);
		case "getendassignmentreport": return Assignments.report(p);
		// dub
		case "getvideoinforlist": return book(s(p, "BookID")) == null ? no("课程不存在") : ok(videos(s(p, "BookID"), s(p, "SecondTitleID"), false));
		case "getactivevideoinforlist": return ok(videos(null, null, true));
		case "getsquarerecord": return page(squareList(), p);
		case "getactiverecord": return page(app.getAsJsonArray("activities"), p);
		case "videoachievementinfo": return workInfo(s(p, "ID"), user);
		case "addnumberoforaise": return praise(s(p, "ID"), user, true);
		case "deletenumberoforaise": return praise(s(p, "ID"), user, false);
		case "insertvideoinfo": return insertWork(p);
		case "getvideolist": return known ? ok(works(user, null)) : noUser();
		case "videorankinginfo": return videoTitle(s(p, "ID")).isEmpty() ? no("视频不存在") : ok(works(null, s(p, "ID")));
		// reading contest (HopeChina)
		case "getarticlelistbyuserid": return known ? ok(articles(false)) : noUser();
		case "getarticlebyid": return !known ? noUser() : article(s(p, "Articleid")) == null ? no("文章不存在") : ok(article(s(p, "Articleid")));
		case "setscorebyuserid": return setScore(p, user);
		case "setfinishbyuserid": return mark(user, "Finished", true, "交卷成功");
		case "getscoreuserid": return known ? ok(contestScores(user)) : noUser();
		// files
		case "uploadhandler.ashx": case "douploadaudiofile": return upload(file);
		case "getfiles.ashx": return raw(files.get(s(p, "FileID")), "image/jpeg");
		default: return raw(null, "");
		}
	}

	/** AppLoginOut (Online false) and SetFinishByUserId (Finished true): a flag on the user. */
	static Object[] mark(String userId, String flag, boolean v, String answer) {
		if (!users.containsKey(userId)) return noUser();
		users.get(userId).addProperty(flag, v);
		return ok(answer);
	}

	static Object[] sendCode(String phone) {
		if (!phone.matches("1\\d{10}")) return no("手机号码格式不正确");
		sms.put(phone, String.format("%06d", RND.nextInt(1000000)));
		inbox.put(phone, sms.get(phone));
		return ok("");
	}

	/** True if the code is the one last sent to the phone; it is used up then. */
	static boolean code(String phone, String code) { return !code.isEmpty() && code.equals(sms.get(phone)) && sms.remove(phone) != null; }

	static Object[] codeLogin(String phone, String code) {
		if (!code(phone, code)) return no("验证码错误或已过期");
		JsonObject u = byPhone(phone);
		return ok(signIn(u != null ? u : newUser(phone, "")));
	}

	static Object[] login(String name, String password) {
		JsonObject u = users.containsKey(name) ? users.get(name) : byPhone(name);
		if (u == null) return no("该账号不存在");
		if (password.isEmpty() || !s(u, "PassWord").equals(password)) return no("用户名或密码错误");
		return ok(signIn(u));
	}

	/** AppRegister {TelePhone, PassWord, MessageCode} signs the new user in; AppResetPassWord (reset) sets a new password. */
	static Object[] register(JsonObject p, boolean reset) {
		String phone = s(p, "TelePhone").isEmpty() ? s(p, "UserName") : s(p, "TelePhone");
		JsonObject u = byPhone(phone);
		if (!phone.matches("1\\d{10}")) return no("手机号码格式不正确");
		if (reset == (u == null)) return no(reset ? "该手机号未注册" : "该手机号已注册");
		if (s(p, "PassWord").length() < 6) return no("密码不能少于6位");
		if (!code(phone, s(p, "MessageCode"))) return no("验证码错误或已过期");
		if (!reset) return ok(signIn(newUser(phone, s(p, "PassWord"))));
		u.addProperty("PassWord", s(p, "PassWord"));
		return ok("");
	}

	static Object[] modifyPassword(JsonObject p) {
		JsonObject u = users.get(s(p, "UserID"));
		if (u == null) return noUser();
		if (!s(u, "PassWord").equals(s(p, "OldPasswrod"))) return no("原密码错误");
		if (s(p, "PassWord").length() < 6) return no("密码不能少于6位");
		u.addProperty("PassWord", s(p, "PassWord"));
		return ok("");
	}

	static Object[] updateUser(JsonObject p) {
		JsonObject u = users.get(s(p, "UserID"));
		if (u == null) return noUser();
		if (!s(p, "UserImage").isEmpty() && !files.containsKey(s(p, "UserImage"))) return no("头像文件不存在");
		if (taken(p)) return no("该手机号已被使用");
		for (String k : new String[] { "UserImage", "NickName", "TelePhone" }) if (!s(p, k).isEmpty()) u.addProperty(k, s(p, k));
		return ok(pick(u, "UserID", "UserImage", "NickName", "TelePhone"));
	}

	/** True if another account than the request's UserID has its TelePhone. */
	static boolean taken(JsonObject p) {
		JsonObject u = byPhone(s(p, "TelePhone"));
		return u != null && !s(u, "UserID").equals(s(p, "UserID"));
	}

	/** Heartbeat: the token is Base64(AES("usernum|userid|time")), escaped twice. 1000 online, 2000 logged in elsewhere, 4000 not logged in. */
	static Object[] heartbeat(String query) throws Exception {
		String t = query == null ? "" : query.substring(query.indexOf('=') + 1), word = "4000";
		try {
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(), "AES"), new IvParameterSpec("1234567890abcdef".getBytes()));
			t = URLDecoder.decode(URLDecoder.decode(t, "UTF-8"), "UTF-8");
			String[] f = new String(c.doFinal(Base64.getMimeDecoder().decode(t)), UTF8).split("\\|");
			JsonObject u = users.get(f[1]);
			if (u != null && "true".equals(s(u, "Online"))) word = s(u, "UserNum").equals(f[0]) ? "1000" : "2000";
		} catch (Exception e) {
			word = "4000";
		}
		return raw((word + "\r\n").getBytes(), "text/plain");
	}

	/** GetNewVersions: the latest version, or "up to date" when the request's VersionNumber (x.y.z) is at least as new. */
	static Object[] newVersion(JsonObject p) {
		JsonObject v = app.getAsJsonObject("version");
		return compare(s(p, "VersionNumber"), s(v, "VersionNumber")) >= 0 ? no("当前已是最新版本") : ok(v);
	}

	static Object[] addFeedback(JsonObject p) {
		String text = "";
		for (String k : p.keySet()) if (k.toLowerCase().matches(".*(content|feedback).*")) text += s(p, k).trim();
		if (text.isEmpty()) return no("反馈内容不能为空");
		JsonObject f = p.deepCopy();
		f.addProperty("CreateTime", now(T));
		feedback.add(f);
		return ok("");
	}

	static JsonObject classByNum(String num) {
		for (JsonElement c : app.getAsJsonArray("classes")) if (s(c, "ClassNum").equals(num) || s(c, "ClassID").equals(num)) return c.getAsJsonObject();
		return null;
	}

	static Object[] classInfo(String userId) {
		JsonObject u = users.get(userId), c = classByNum(s(u, "ClassNum"));
		if (u == null) return noUser();
		if (c == null) return no("您还没有加入班级");
		JsonObject o = pick(c, "ClassID", "ClassNum", "ClassName", "SchoolName");
		o.addProperty("TeacherName", s(c.get("Teacher"), "TrueName"));
		return ok(o);
	}

	static Object[] joinClass(String userId, String num) {
		JsonObject u = users.get(userId), c = classByNum(num);
		if (u == null) return noUser();
		if (c == null) return no("班级不存在，请确认班级码");
		u.addProperty("ClassNum", s(c, "ClassNum"));
		return classInfo(userId);
	}

	/** GetUserInfo with an 8-character code: the teacher's number (all the teacher's classes) or a class number (that class). */
	static Object[] teacherByCode(String code) {
		JsonObject t = null;
		JsonArray list = new JsonArray();
		for (JsonElement c : app.getAsJsonArray("classes")) {
			if (!code.equals(s(c.getAsJsonObject().get("Teacher"), "UserNum")) && !code.equals(s(c, "ClassNum"))) continue;
			t = c.getAsJsonObject().getAsJsonObject("Teacher").deepCopy();
			list.add(pick(c, "ClassID", "ClassName", "ClassNum", "SchoolName"));
		}
		if (t == null) return no("邀请码不存在");
		t.add("ClassInfo", list);
		return ok(t);
	}

	static List<JsonObject> courseRows() {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : courses.getAsJsonArray("editions"))
			for (JsonElement c : e.getAsJsonObject().getAsJsonArray("courses")) {
				JsonObject o = c.getAsJsonObject().deepCopy();
				o.addProperty("EditionID", s(e, "EditionID"));
				o.addProperty("EditionName", s(e, "EditionName"));
				l.add(o);
			}
		return l;
	}

	static JsonObject book(String id) { return books.get(id); }

	static Object[] editions() {
		JsonArray a = new JsonArray();
		for (JsonElement e : courses.getAsJsonArray("editions")) a.add(pick(e, "EditionID", "EditionName"));
		return ok(a);
	}

	static Object[] courseList(String editionId) {
		JsonArray a = new JsonArray();
		for (JsonObject c : courseRows()) if (editionId.isEmpty() || editionId.equals(s(c, "EditionID"))) a.add(pick(c, "CourseID", "CourseName", "EditionID", "EditionName"));
		return a.size() > 0 ? ok(a) : no("教材版本不存在");
	}

	static String courseName(String id) {
		for (JsonObject c : courseRows()) if (s(c, "CourseID").equals(id)) return s(c, "EditionName") + s(c, "CourseName");
		return "";
	}

	/** The section {chapter, section or null} of the book named by the two ids, or null. */
	static JsonObject[] section(JsonObject b, String first, String second) {
		if (b == null) return null;
		for (JsonElement f : b.getAsJsonArray("catalogue")) {
			if (!s(f, "FirstTitileID").equals(first)) continue;
			JsonArray cl = f.getAsJsonObject().getAsJsonArray("configlist");
			if (cl == null || cl.size() == 0) return second.isEmpty() ? new JsonObject[] { f.getAsJsonObject(), null } : null;
			for (JsonElement sc : cl) if (s(sc, "SecondTitleID").equals(second)) return new JsonObject[] { f.getAsJsonObject(), sc.getAsJsonObject() };
		}
		return null;
	}

	static JsonObject[] section(JsonObject p) { return section(book(s(p, "BookID")), s(p, "FirstTitleID"), s(p, "SecondTitleID")); }

	static String version(String bookId, String moduleId) {
		String v = versions.get(bookId + "|" + moduleId);
		return v != null ? v : s(book(bookId), "Version");
	}

	static Object[] moduleList(JsonObject p) {
		String bookId = s(p, "BookID");
		JsonObject[] sec = section(p);
		if (sec == null) return no("目录不存在");
		JsonArray a = new JsonArray();
		for (JsonElement m : book(bookId).getAsJsonArray("modules"))
			a.add(o("ModuleName", NAMES[m.getAsJsonObject().get("Kind").getAsInt()], "ModuleID", s(m, "ModuleID"), "BookID", bookId,
					"FirstTitleID", s(sec[0], "FirstTitileID"), "SecondTitleID", sec[1] == null ? null : s(sec[1], "SecondTitleID"),
					"FirstTitle", s(sec[0], "FirstTitle"), "SecondTitle", s(sec[1], "SecondTitle"), "ModuleAddress", RES + "/zip/m" + bookId + "_" + s(p, "FirstTitleID") + "_"
							+ s(p, "SecondTitleID") + "_" + s(m, "ModuleID") + "_" + version(bookId, s(m, "ModuleID")) + ".zip",
					"ModuleVersion", version(bookId, s(m, "ModuleID")), "MD5", "", "IsActive", s(m, "IsActive").isEmpty() ? "0" : s(m, "IsActive")));
		return ok(a);
	}

	static JsonObject packInfo(String key, String version, Map<String, byte[]> content, String top) {
		byte[] z = zips.computeIfAbsent(key, k -> Packs.zip(top, content));
		return o("ModuleAddress", RES + "/zip/" + key + ".zip", "ModuleVersion", version, "MD5", Packs.md5(z));
	}

	/** GetModularLatestVersion / GetModularUpdate (with the known version: "no update" unless it differs from the current one). */
	static Object[] modulePack(JsonObject p, String known) {
		String bookId = s(p, "BookID"), mid = s(p, "ModuleID");
		JsonObject b = book(bookId), m = null;
		if (b != null) for (JsonElement e : b.getAsJsonArray("modules")) if (s(e, "ModuleID").equals(mid)) m = e.getAsJsonObject();
		if (m == null) return no("模块不存在");
		int kind = m.get("Kind").getAsInt();
		if (kind == 0) return bookPack(bookId, known);
		JsonObject[] sec = section(p);
		if (sec == null) return no("目录不存在");
		String v = version(bookId, mid);
		if (v.equals(known)) return no("已是最新版本");
		Map<String, byte[]> c = new LinkedHashMap<>();
		int[] r = pages(sec);
		if (kind == 1) for (JsonElement e : videos(bookId, s(sec[1], "SecondTitleID"), false)) addVideo(c, e);
		if (kind == 2) for (JsonObject it : speakItems(b, sec)) c.put("sound/" + s(it, "SerialNumber") + ".mp3", Packs.mp3());
		if (kind == 3) {
			c.put("pageConfigs.json", G.toJson(pageConfigs(b, r[0], r[1])).getBytes(UTF8));
			for (int i = r[0]; i <= r[1]; i++) for (int j = 1; j <= sentences(b, i).size(); j++) c.put(sound(i, j), Packs.mp3());
		}
		String key = "m" + bookId + "_" + s(p, "FirstTitleID") + "_" + s(p, "SecondTitleID") + "_" + mid + "_" + v;
		return ok(packInfo(key, v, c, new String[] { "", "dub", "speak", "listen" }[kind]));
	}

	/** QueryCourse / CheckCourseUpdate: the e-book, page001/ .. each with the page .jpg and its hotspot .xml (pixels of the 320x480 page), sounds in sound/. */
	static Object[] bookPack(String bookId, String known) {
		JsonObject b = book(bookId);
		if (b == null) return no("课程不存在");
		String v = version(bookId, "1");
		if (v.equals(known)) return no("已是最新版本");
		Map<String, byte[]> c = new LinkedHashMap<>();
		for (int i = 1; i <= b.getAsJsonArray("pages").size(); i++) {
			List<String> ss = sentences(b, i);
			StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<page no=\"" + i + "\">\n");
			int[][] boxes = new int[ss.size()][];
			for (int j = 0; j < ss.size(); j++) {
				boxes[j] = new int[] { 20, 40 + j * 120, 300, 140 + j * 120 };
				x.append(String.format("<button soundFilePath=\"%s\" left=\"20\" top=\"%d\" right=\"300\" bottom=\"%d\" text=\"%s\"/>\n", sound(i, j + 1),
						boxes[j][1], boxes[j][3], ss.get(j).replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")));
				c.put(sound(i, j + 1), Packs.mp3());
			}
			String pg = String.format("page%03d", i);
			c.put(pg + "/" + pg + ".jpg", Packs.image(bookId + pg, "jpg", 320, 480, boxes));
			c.put(pg + "/" + pg + ".xml", x.append("</page>\n").toString().getBytes(UTF8));
		}
		JsonObject o = packInfo("b" + bookId + "_" + v, v, c, "book" + bookId);
		o.addProperty("ModuleID", "1");
		return ok(o);
	}

	/** A dub video's files in <VideoNumber>/: the cover, video.mp4, bg.mp3 (background) and script.json (its lines). */
	static void addVideo(Map<String, byte[]> c, JsonElement v) {
		String n = s(v, "VideoNumber") + "/";
		c.put(n + s(v, "VideoCover"), Packs.image(s(v, "ID"), "jpg", 320, 180));
		c.put(n + "video.mp4", MP4);
		c.put(n + "bg.mp3", Packs.mp3());
		c.put(n + "script.json", G.toJson(v.getAsJsonObject().get("children")).getBytes(UTF8));
	}

	static Object[] halloweenPack() {
		Map<String, byte[]> c = new LinkedHashMap<>();
		for (JsonElement v : videos(null, null, true)) addVideo(c, v);
		return ok(packInfo("halloween", "1.0", c, "halloween"));
	}

	static String sound(int page, int n) { return String.format("sound/%03d_%d.mp3", page, n); }

	static List<String> sentences(JsonObject b, int page) {
		List<String> l = new ArrayList<>();
		JsonArray ps = b.getAsJsonArray("pages");
		if (page >= 1 && page <= ps.size()) for (JsonElement e : ps.get(page - 1).getAsJsonArray()) l.add(e.getAsString());
		return l;
	}

	static int[] pages(JsonObject[] sec) {
		JsonObject o = sec[1] != null ? sec[1] : sec[0];
		return new int[] { o.get("StartingPage").getAsInt(), o.get("EndingPage").getAsInt() };
	}

	static JsonArray pageConfigs(JsonObject b, int from, int to) {
		JsonArray a = new JsonArray();
		for (int i = from; i <= to; i++) {
			JsonArray bc = new JsonArray();
			for (int j = 1; j <= sentences(b, i).size(); j++) bc.add(o("soundFilePath", sound(i, j)));
			a.add(o("page", i, "buttonConfigs", bc));
		}
		return a;
	}

	/** Files under a ResourceUrl: pageConfigs.json (a bare array) and the sounds it names. */
	static Object[] listenFile(String bookId, String rest) {
		JsonObject b = book(bookId);
		int n = b == null ? 0 : b.getAsJsonArray("pages").size();
		if (b != null && rest.equals("pageConfigs.json")) return raw(G.toJson(pageConfigs(b, 1, n)).getBytes(UTF8), "application/json");
		for (int i = 1; i <= n; i++) for (int j = 1; j <= sentences(b, i).size(); j++) if (sound(i, j).equals(rest)) return raw(Packs.mp3(), "audio/mpeg");
		return raw(null, "");
	}

	static Object[] openMessage(String id) {
		for (JsonElement m : app.getAsJsonArray("messages"))
			if (s(m, "ID").equals(id)) return ok(o("ID", id, "OpenNumber", opens.merge(id, 1, Integer::sum)));
		return no("消息不存在");
	}

	static JsonArray bought(String userId) { return purchases.computeIfAbsent(userId, k -> new JsonArray()); }

	/** The purchases that still run: a purchase counts until its EndDate. */
	static JsonArray running(String userId) {
		JsonArray a = new JsonArray();
		for (JsonElement e : bought(userId)) if (s(e, "EndDate").compareTo(now(T)) > 0) a.add(e.deepCopy());
		return a;
	}

	static void grant(String userId, String courseId, int months) {
		JsonObject have = null;
		for (JsonElement e : bought(userId)) if (s(e, "CourseID").equals(courseId)) have = e.getAsJsonObject();
		if (have == null) bought(userId).add(have = o("CourseID", courseId, "EndDate", now(T)));
		have.addProperty("EndDate", plusMonths(s(have, "EndDate").compareTo(now(T)) > 0 ? s(have, "EndDate") : now(T), months));
	}

	static Object[] newOrder(JsonObject p) throws Exception {
		String userId = s(p, "UserID"), courseId = s(p, "CourseID"), way = s(p, "PayWay");
		JsonObject c = null;
		for (JsonElement e : app.getAsJsonArray("combos")) if (s(e, "ID").equals(s(p, "FeeComboID"))) c = e.getAsJsonObject();
		if (!users.containsKey(userId)) return noUser();
		if (book(courseId) == null) return no("课程不存在");
		if (c == null) return no("套餐不存在");
		double fee = c.get("Discount").getAsDouble() == 0 ? c.get("FeePrice").getAsDouble() : c.get("Discount").getAsDouble();
		if (!s(p, "TotalMoney").matches("\\d+(\\.\\d+)?") || Math.abs(Double.parseDouble(s(p, "TotalMoney")) - fee) > 0.005) return no("金额与套餐不符");
		String id = "SO" + now("yyyyMMddHHmmss") + (++seq), money = String.format(Locale.ROOT, "%.2f", fee);
		int month = c.get("Month").getAsInt();
		JsonObject r;
		if (way.contains("支付宝")) {
			if (aliKey == null) {
				KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
				g.initialize(1024);
				aliKey = Base64.getEncoder().encodeToString(g.generateKeyPair().getPrivate().getEncoded());
			}
			r = o("orderid", id, "AppPrivateSecert", aliKey, "PartnerID", "2088000000000001", "AccountID", "pay@learn.example",
					"ProductName", courseName(courseId) + month + "个月", "TotalMoney", money, "NotifyUrl", "http://learn.example/api/Pay/AliNotify");
		} else if (way.contains("微信")) {
			r = o("appid", "YOUR_WX_APP_ID", "noncestr", Long.toHexString(RND.nextLong()), "package", "Sign=WXPay", "partnerid", "1900000001",
					"prepayid", "wx" + id, "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "orderid", id);
			r.addProperty("sign", Packs.md5((r + "stubkey").getBytes(UTF8)).toUpperCase());
		} else return no("不支持的支付方式");
		orders.put(id, o("OrderID", id, "UserID", userId, "CourseID", courseId, "Month", month, "TotalMoney", money, "PayWay", way, "StartDate", now(T), "Paid", false));
		lastOrder = id;
		return ok(r);
	}

	static Object[] paid(String orderId) {
		JsonObject o = orders.get(orderId);
		if (o == null) return no("订单不存在");
		return o.get("Paid").getAsBoolean() ? ok(running(s(o, "UserID"))) : no("订单未支付");
	}

	static JsonArray orderList(String userId) {
		JsonArray a = new JsonArray();
		for (JsonObject o : orders.values())
			if (s(o, "UserID").equals(userId) && o.get("Paid").getAsBoolean())
				a.add(o("StartDate", s(o, "StartDate"), "EndDate", plusMonths(s(o, "StartDate"), o.get("Month").getAsInt()), "TotalMoney", s(o, "TotalMoney"),
						"CourseName", courseName(s(o, "CourseID")), "Months", s(o, "Month")));
		return a;
	}

	static Object[] useCoupon(JsonObject p) {
		String userId = s(p, "UserID");
		JsonObject c = coupons.get(userId);
		if (c == null || !"1".equals(s(c, "CouponStatus")) || !s(c, "CouponKey").equals(s(p, "CouponKey"))) return no("优惠券不可用");
		if (book(s(p, "CourseID")) == null) return no("课程不存在");
		c.addProperty("CouponStatus", "2");
		int months = 1;
		for (JsonElement e : app.getAsJsonArray("combos")) if ("1".equals(s(e, "ComboType"))) months = e.getAsJsonObject().get("Month").getAsInt();
		grant(userId, s(p, "CourseID"), months);
		return ok(o("UserCombo", running(userId)));
	}

	/** A section's speaking items: sub-module 1 the sentences of its pages, sub-module 2 their words; SerialNumber unique in the section. */
	static List<JsonObject> speakItems(JsonObject b, JsonObject[] sec) {
		int[] r = pages(sec);
		List<String> sent = new ArrayList<>();
		for (int i = r[0]; i <= r[1]; i++) sent.addAll(sentences(b, i));
		Set<String> words = new LinkedHashSet<>();
		for (String x : sent) for (String w : x.split("[^A-Za-z]+")) if (w.length() > 1) words.add(w.toLowerCase());
		List<JsonObject> out = new ArrayList<>();
		JsonArray mods = b.getAsJsonArray("speak");
		for (int k = 0; k < mods.size(); k++) {
			List<String> l = k == 0 ? sent : new ArrayList<>(words);
			for (int t = 0; t < l.size(); t++)
				out.add(o("SecondModuleID", s(mods.get(k), "SecondModuleID"), "SerialNumber", out.size() + 1, "TextSerialNumber", t + 1, "Content", l.get(t)));
		}
		return out;
	}

	static double[] score(JsonObject p, String sub) {
		String k = s(p, "UserID") + "|" + s(p, "BookID") + "|" + s(p, "FirstTitleID") + "|" + s(p, "SecondTitleID") + "|" + sub;
		return scores.computeIfAbsent(k, x -> new double[2]);
	}

	static Object[] achievement(JsonObject p) {
		if (!users.containsKey(s(p, "UserID"))) return noUser();
		if (section(p) == null) return no("目录不存在");
		JsonArray a = new JsonArray();
		for (JsonElement m : book(s(p, "BookID")).getAsJsonArray("speak")) {
			double[] sc = score(p, s(m, "SecondModuleID"));
			a.add(o("SecondModuleID", s(m, "SecondModuleID"), "SecondModuleName", s(m, "SecondModuleName"), "FinishedTimes", (int) sc[0],
					"AverageScore", sc[0] == 0 ? 0 : Math.round(sc[1] / sc[0] * 10) / 10.0));
		}
		return ok(o("SubModules", a));
	}

	static Object[] speakList(JsonObject p) {
		JsonObject[] sec = section(p);
		if (sec == null) return no("目录不存在");
		JsonArray a = new JsonArray();
		for (JsonObject it : speakItems(book(s(p, "BookID")), sec)) if (s(it, "SecondModuleID").equals(s(p, "SecondModuleID"))) a.add(it);
		return a.size() == 0 ? no("该模块暂无内容") : ok(o("List", a));
	}

	/** A submission counts once for each sub-module its items belong to, with the mean of their scores. */
	static Object[] submitMarks(JsonObject p) {
		if (!users.containsKey(s(p, "UserID"))) return noUser();
		JsonObject[] sec = section(p);
		if (sec == null) return no("目录不存在");
		Map<String, double[]> sum = new LinkedHashMap<>();
		List<JsonObject> items = speakItems(book(s(p, "BookID")), sec);
		JsonElement ach = p.get("Achievement");
		if (ach != null && ach.isJsonArray()) for (JsonElement e : ach.getAsJsonArray())
			for (JsonObject it : items)
				if (s(it, "SerialNumber").equals(s(e, "SerialNumber"))) {
					double[] d = sum.computeIfAbsent(s(it, "SecondModuleID"), k -> new double[2]);
					d[0]++;
					d[1] += s(e, "Score").isEmpty() ? 0 : Double.parseDouble(s(e, "Score"));
				}
		if (sum.isEmpty()) return no("没有可提交的成绩");
		for (Map.Entry<String, double[]> e : sum.entrySet()) {
			double[] t = score(p, e.getKey());
			t[0]++;
			t[1] += e.getValue()[1] / e.getValue()[0];
		}
		return ok("提交成功");
	}

	/** The book's videos (of one section unless second is null), or the Halloween ones (VideoType 1) of every book when active. */
	static JsonArray videos(String bookId, String second, boolean active) {
		JsonArray a = new JsonArray();
		for (Map.Entry<String, JsonObject> b : books.entrySet()) {
			if (!active && !b.getKey().equals(bookId)) continue;
			for (JsonElement e : b.getValue().getAsJsonArray("videos")) {
				JsonObject v = e.getAsJsonObject().deepCopy();
				if (v.has("VideoType") != active || (second != null && !second.equals(s(v, "SecondTitleID")))) continue;
				v.remove("SecondTitleID");
				v.addProperty("BookID", b.getKey());
				v.addProperty("VideoType", active ? 1 : 0);
				a.add(v);
			}
		}
		return a;
	}

	static JsonObject findWork(String id) {
		for (JsonObject w : works) if (s(w, "ID").equals(id)) return w;
		return null;
	}

	static String videoTitle(String videoId) {
		for (JsonObject b : books.values()) for (JsonElement v : b.getAsJsonArray("videos")) if (s(v, "ID").equals(videoId)) return s(v, "VideoTitle");
		return "";
	}

	static JsonObject workBean(JsonObject w, String viewer) {
		JsonObject o = w.deepCopy(), u = users.get(s(w, "UserID"));
		Set<String> pr = praise.getOrDefault(s(w, "ID"), new HashSet<>());
		o.addProperty("NickName", s(u, "NickName"));
		o.addProperty("UserImage", u == null ? ZERO : s(u, "UserImage"));
		o.addProperty("VideoTitle", videoTitle(s(w, "VideoID")));
		o.addProperty("NumberOfOraise", pr.size());
		o.addProperty("IsBool", pr.contains(viewer) ? 1 : 0);
		o.addProperty("VideoReleaseAddress", s(w, "VideoFileId"));
		o.addProperty("State", 1);
		o.addProperty("Month", Integer.parseInt(s(w, "CreateTime").substring(5, 7)) + "");
		o.addProperty("Day", Integer.parseInt(s(w, "CreateTime").substring(8, 10)) + "");
		return o;
	}

	/** The user's published works (GetVideoList), or a video's works best score first (VideoRankingInfo). */
	static JsonArray works(String userId, String videoId) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject w : works) if (s(w, "UserID").equals(userId) || s(w, "VideoID").equals(videoId)) l.add(workBean(w, userId));
		if (videoId != null) l.sort((a, b) -> b.get("TotalScore").getAsInt() - a.get("TotalScore").getAsInt());
		return G.toJsonTree(l).getAsJsonArray();
	}

	static JsonArray squareList() {
		JsonArray a = new JsonArray();
		for (JsonObject w : works) {
			JsonObject o = pick(workBean(w, ""), "UserImage", "NickName", "VideoTitle", "CreateTime", "PlayTimes", "NumberOfOraise");
			o.addProperty("VideoID", s(w, "ID"));
			o.addProperty("NumberOfOraise", s(o, "NumberOfOraise"));
			a.add(o);
		}
		return a;
	}

	/** PageIndex is the 1-based position of the first item, PageCount the number of items; "[]" past the end. */
	static Object[] page(JsonArray all, JsonObject p) {
		if (!s(p, "PageIndex").matches("\\d+") || !s(p, "PageCount").matches("\\d+")) return no("分页参数错误");
		JsonArray a = new JsonArray();
		int count = Integer.parseInt(s(p, "PageCount"));
		for (int i = Math.max(0, Integer.parseInt(s(p, "PageIndex")) - 1); i < all.size() && a.size() < count; i++) a.add(all.get(i));
		return json(true, a, a.size() == 0 ? "没有更多了" : "");
	}

	static Object[] workInfo(String id, String viewer) {
		JsonObject w = findWork(id);
		if (w == null) return no("作品不存在");
		w.addProperty("PlayTimes", w.get("PlayTimes").getAsInt() + 1);
		JsonArray a = new JsonArray();
		a.add(workBean(w, viewer));
		return ok(a);
	}

	static Object[] praise(String id, String userId, boolean add) {
		if (findWork(id) == null) return no("作品不存在");
		if (!users.containsKey(userId)) return no("请先登录");
		Set<String> s = praise.computeIfAbsent(id, k -> new HashSet<>());
		if (add ? !s.add(userId) : !s.remove(userId)) return no(add ? "您已经赞过了" : "您还没有赞过");
		return ok(o("num", s.size()));
	}

	static Object[] insertWork(JsonObject p) {
		String userId = s(p, "UserId").isEmpty() ? s(p, "UserID") : s(p, "UserId");
		if (!users.containsKey(userId)) return noUser();
		if (!files.containsKey(s(p, "VideoFileId"))) return no("视频文件不存在");
		if (videoTitle(s(p, "VideoID")).isEmpty()) return no("视频不存在");
		JsonObject w = pick(p, "BookID", "VideoID", "VideoFileId", "VideoImageAddress", "VideoNumber", "TotalScore", "children", "VideoType");
		w.addProperty("ID", String.valueOf(8000 + (++seq)));
		w.addProperty("UserID", userId);
		w.addProperty("CreateTime", now("yyyy/MM/dd HH:mm:ss"));
		w.addProperty("PlayTimes", 0);
		works.add(0, w);
		return json(true, o("ID", s(w, "ID")), "发布成功");
	}

	static JsonArray articles(boolean content) {
		JsonArray a = new JsonArray();
		for (JsonElement e : app.getAsJsonArray("articles")) a.add(content ? e : pick(e, "ID", "Title"));
		return a;
	}

	static JsonElement article(String id) {
		for (JsonElement e : articles(true)) if (s(e, "ID").equals(id)) return e;
		return null;
	}

	/** SetScoreByUserId: without ID starts a task on the article and returns its ID; with ID records Score and Filepath. */
	static Object[] setScore(JsonObject p, String userId) {
		String id = s(p, "ID");
		if (!users.containsKey(userId)) return noUser();
		if (article(s(p, "Articleid")) == null) return no("文章不存在");
		JsonObject t = id.isEmpty() ? o("ID", "T" + (++seq), "UserID", userId, "Articleid", s(p, "Articleid")) : tasks.get(id);
		if (t == null || !s(t, "UserID").equals(userId)) return no("任务不存在");
		tasks.put(s(t, "ID"), t);
		if (!id.isEmpty()) for (String k : new String[] { "Score", "Filepath" }) t.addProperty(k, s(p, k));
		return ok(o("ID", s(t, "ID")));
	}

	static JsonArray contestScores(String userId) {
		JsonArray a = new JsonArray();
		for (JsonObject t : tasks.values())
			if (s(t, "UserID").equals(userId) && !s(t, "Score").isEmpty())
				a.add(o("Articleid", s(t, "Articleid"), "Title", s(article(s(t, "Articleid")), "Title"), "Score", s(t, "Score")));
		return a;
	}

	static Object[] upload(Object[] file) {
		JsonObject r = o("Success", false, "Data", null, "ErrorMsg", "没有上传文件");
		if (file != null && ((byte[]) file[0]).length > 0) {
			String id = UUID.randomUUID().toString();
			files.put(id, (byte[]) file[0]);
			r = o("Success", true, "Data", o("ID", id, "FileName", file[1]), "ErrorMsg", "");
		}
		return new Object[] { 200, "application/json; charset=utf-8", G.toJson(r).getBytes(UTF8) };
	}

	static JsonObject byPhone(String phone) {
		for (JsonObject u : users.values()) if (s(u, "TelePhone").equals(phone)) return u;
		return null;
	}

	static JsonObject newUser(String phone, String password) {
		int n = 10001 + users.size();
		while (users.containsKey(String.valueOf(n))) n++;
		JsonObject u = o("UserID", String.valueOf(n), "TelePhone", phone, "PassWord", password, "NickName", "用户" + phone.substring(7),
				"UserImage", ZERO, "ClassNum", "");
		users.put(s(u, "UserID"), u);
		return u;
	}

	/** A login: a new session number in UserNum ("phone-n"); the older sessions' heartbeat then answers "elsewhere". */
	static JsonObject signIn(JsonObject u) {
		int n = s(u, "Logins").isEmpty() ? 1 : u.get("Logins").getAsInt() + 1;
		u.addProperty("Logins", n);
		u.addProperty("Online", true);
		u.addProperty("UserNum", s(u, "TelePhone") + "-" + n);
		JsonObject o = pick(u, "UserID", "TelePhone", "NickName", "UserImage", "UserNum", "ClassNum");
		o.add("ComboInfo", running(s(u, "UserID")));
		return o;
	}

	/** A JSON object from key/value pairs (strings, numbers, booleans, JSON elements or null). */
	static JsonObject o(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], kv[i + 1] == null ? JsonNull.INSTANCE : G.toJsonTree(kv[i + 1]));
		return o;
	}

	/** A new object with the given keys of the source (those present). */
	static JsonObject pick(JsonElement src, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) if (src.getAsJsonObject().has(k)) o.add(k, src.getAsJsonObject().get(k).deepCopy());
		return o;
	}

	/** The value as text ("" when absent or null); the key is matched ignoring case. */
	static String s(JsonElement o, String k) {
		if (o == null || !o.isJsonObject()) return "";
		JsonElement v = o.getAsJsonObject().get(k);
		if (v == null) for (Map.Entry<String, JsonElement> e : o.getAsJsonObject().entrySet()) if (e.getKey().equalsIgnoreCase(k)) v = e.getValue();
		return v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
	}

	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long p = i < x.length ? Long.parseLong("0" + x[i].replaceAll("\\D", "")) : 0, q = i < y.length ? Long.parseLong("0" + y[i].replaceAll("\\D", "")) : 0;
			if (p != q) return Long.compare(p, q);
		}
		return 0;
	}

	static String now(String fmt) { return new SimpleDateFormat(fmt).format(new Date()); }

	static String plusMonths(String date, int months) {
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(new SimpleDateFormat(T).parse(date));
		} catch (java.text.ParseException e) {
			throw new IllegalStateException(e);
		}
		c.add(Calendar.MONTH, months);
		return new SimpleDateFormat(T).format(c.getTime());
	}

	static Object[] json(boolean ok, Object data, String msg) {
		String t = G.toJson(o("Success", ok, "data", data, "Message", msg));
		return new Object[] { 200, "application/json; charset=utf-8", t.getBytes(UTF8) };
	}

	static Object[] ok(Object data) { return json(true, data, "操作成功"); }

	static Object[] noUser() { return no("用户不存在"); }

	static Object[] no(String msg) { return json(false, null, msg); }

	static Object[] raw(byte[] b, String type) { return b == null ? new Object[] { 404, "text/plain", "Not Found".getBytes() } : new Object[] { 200, type, b }; }

	static void form(String q, JsonObject p) throws IOException {
		if (q != null) for (String kv : q.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) p.addProperty(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) out.write(b, 0, n);
		return out.toByteArray();
	}

	static JsonObject read(File f) throws IOException {
		return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), UTF8)).getAsJsonObject();
	}
}
