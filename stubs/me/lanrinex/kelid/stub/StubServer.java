/*
 * StubServer.start loads the seed file into in-memory maps and lists, listens on a free loopback
 * port and sets the JVM's http.proxyHost and http.proxyPort so plain HTTP requests from the same
 * process reach it. Each request's query and form fields are merged into one map, where a later
 * value wins. The request is then routed by host and path: to action for the server's form
 * actions, to stored images, to a fixed-length package body, or to a QR code PNG; any other route
 * gets a 404 and any exception gets a 500. In action, add, upload and delete reach an advert only
 * through own, so they touch only adverts whose user_index matches the caller's password_code. An
 * adver request lists at most 30 adverts with status 1, newest kindex first.
 */
package me.lanrinex.kelid.stub;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.ULocale;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Replaces the app's servers for tests and local runs: the classifieds server
 * (www.classifieds.example/admin/server.php) with its news images, the advert image host
 * (www.adverts.example), the update host (www.updates.example) and the QR code service
 * (www.qrservice.example); set_mobile stands in for the SMS gateway by printing the code.
 * The app reaches it as its HTTP proxy. Its data starts from stubs/seed.txt.
 */
public final class StubServer {
	/** An advert's image: uploaded by the app, or made for a seed advert. */
	public static final class Image {
		public final int id, adver;
		public final byte[] bytes;

		Image(int id, int adver, byte[] bytes) { this.id = id; this.adver = adver; this.bytes = bytes; }
	}

	// The fields of an "adver" line after the tag; "image" is the advert's first image id
	static final List<String> LINE = new ArrayList<>(Arrays.asList("location_index", "title", "sublist", "phone", "price",
		"image", "visit", "okazion", "cdate", "user_index", "latitude"));
	static final List<String> NUMBERS = Arrays.asList("location_index", "sublist", "price", "visit", "okazion", "user_index",
		"latitude", "kindex", "status");
	static {
		for (int i = 1; i <= 30; i++)
			LINE.add("data" + i);
		LINE.addAll(Arrays.asList("kindex", "status", "email", "name", "address", "description", "mobile"));
	}

	/** user_index by password_code */
	public final Map<String, Integer> users = new LinkedHashMap<>();
	/** the mobile each user (by password_code) asked a code for; the code sent to each mobile */
	public final Map<String, String> mobiles = new HashMap<>(), smsCodes = new HashMap<>();
	/** rows (the fields after the tag) of location, sublist, sublist_data, news, page, help, version */
	public final Map<String, List<String[]>> lists = new HashMap<>();
	/** adverts, by the names the "add" form sends, with kindex, status, user_index and cdate */
	public final List<Map<String, String>> advers = new ArrayList<>();
	public final List<Image> images = new ArrayList<>();
	public final Map<String, byte[]> newsImages = new HashMap<>();
	/** the comment sent with each deleted advert, by kindex */
	public final Map<Integer, String> deleted = new LinkedHashMap<>();

	private final Random random = new Random();
	private int lastUser, lastAdver, lastImage;
	private HttpServer server;

	public static StubServer start() throws IOException {
		StubServer stub = new StubServer();
		stub.load("stubs/seed.txt");
		stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		stub.server.createContext("/", stub::handle);
		stub.server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(stub.server.getAddress().getPort()));
		System.clearProperty("http.nonProxyHosts");
		return stub;
	}

	public void stop() {
		server.stop(0);
	}

	private void load(String path) throws IOException {
		int dataIndex = 0;
		for (String line : Files.readAllLines(Paths.get(path))) {
			String[] f = line.split("~", -1);
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			else if (f[0].equals("user")) {
				users.put(f[1], Integer.valueOf(f[2]));
				lastUser = Math.max(lastUser, users.get(f[1]));
			} else if (f[0].equals("adver")) {
				Map<String, String> a = new HashMap<>();
				for (int i = 1; i < f.length; i++)
					a.put(f[i].substring(0, f[i].indexOf('=')), f[i].substring(f[i].indexOf('=') + 1));
				for (String colour : a.getOrDefault("images", "").split(","))
					if (!colour.isEmpty())
						images.add(new Image(++lastImage, Integer.parseInt(a.get("kindex")), jpeg(Integer.parseInt(colour, 16), 480, 360)));
				a.remove("images");
				a.putIfAbsent("cdate", now());
				store(a);
			} else if (f[0].equals("sublist_data")) {
				// One row for each sublist listed, or for every child sublist
				for (String sublist : f[5].isEmpty() ? rows("sublist").stream().filter(r -> !r[0].equals("0")).map(r -> r[2])
						.toArray(String[]::new) : f[5].split(",")) {
					String[] row = Arrays.copyOfRange(f, 1, f.length);
					row[0] = String.valueOf(++dataIndex);
					row[4] = sublist;
					rows(f[0]).add(row);
				}
			} else
				rows(f[0]).add(Arrays.copyOfRange(f, 1, f.length));
		}
		for (String tag : new String[] {"news", "page"})
			for (String[] row : rows(tag))
				for (String name : new String[] {row[2], row[3]})
					if (!name.isEmpty())
						newsImages.put(name, jpeg(name.hashCode(), 640, 360));
	}

	private List<String[]> rows(String tag) {
		return lists.computeIfAbsent(tag, k -> new ArrayList<>());
	}

	// Adds an advert, filling the columns it lacks
	private void store(Map<String, String> a) {
		for (String column : LINE)
			if (!column.equals("image"))
				a.putIfAbsent(column, NUMBERS.contains(column) ? "0" : "");
		lastAdver = Math.max(lastAdver, Integer.parseInt(a.get("kindex")));
		advers.add(a);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			URI uri = exchange.getRequestURI();
			String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host").split(":")[0];
			String path = uri.getPath(), type = exchange.getRequestHeaders().getFirst("Content-Type");
			byte[] body = exchange.getRequestBody().readAllBytes();
			boolean multipart = type != null && type.startsWith("multipart/form-data");
			// The query, then a form body: a key sent twice keeps its last value
			Map<String, String> p = new HashMap<>();
			parse(uri.getRawQuery(), p);
			if (!multipart)
				parse(new String(body, UTF_8), p);

			if (host.equals("www.classifieds.example") && path.equals("/admin/server.php"))
				reply(exchange, "text/plain; charset=utf-8", action(p, multipart ? part(body, type) : null).getBytes(UTF_8));
			else if (host.equals("www.classifieds.example") && path.startsWith("/images/news/"))
				reply(exchange, "image/jpeg", newsImages.get(path.substring(13)));
			else if (host.equals("www.adverts.example") && path.matches("/admin/adver/\\d+(_resize)?\\.jpg"))
				reply(exchange, "image/jpeg", image(path));
			else if (host.equals("www.updates.example") && path.equals("/kelid.apk"))
				reply(exchange, "application/vnd.android.package-archive", Arrays.copyOf(("kelid " + newest()).getBytes(), 100000));
			else if (host.equals("www.qrservice.example") && path.equals("/phpqrcode-master/index.php")) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				MatrixToImageWriter.writeToStream(new QRCodeWriter().encode(p.get("data"), BarcodeFormat.QR_CODE, 200, 200), "PNG", out);
				reply(exchange, "image/png", out.toByteArray());
			} else
				reply(exchange, "text/plain", null);
		} catch (Exception e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	// Null bytes: 404
	private static void reply(HttpExchange exchange, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null || bytes.length == 0 ? -1 : bytes.length);
		if (bytes != null)
			exchange.getResponseBody().write(bytes);
	}

	private static void parse(String form, Map<String, String> p) {
		for (String pair : form == null ? new String[0] : form.split("&")) {
			int eq = pair.indexOf('=');
			if (!pair.isEmpty())
				p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
		}
	}

	// The bytes of the first file part of a multipart body
	private static byte[] part(byte[] body, String type) {
		String text = new String(body, ISO_8859_1), boundary = "\r\n--" + type.substring(type.indexOf("boundary=") + 9);
		int start = text.indexOf("\r\n\r\n", text.indexOf("filename=")) + 4;
		return text.substring(start, text.indexOf(boundary, start)).getBytes(ISO_8859_1);
	}

	private String action(Map<String, String> p, byte[] upload) {
		String action = p.getOrDefault("action", ""), code = p.get("password_code");
		Integer user = users.get(code);
		Map<String, String> own = user == null ? null : own(p.get("kindex"), user);
		switch (action) {
		case "signup":
			String password = Long.toHexString(random.nextLong());
			users.put(password, ++lastUser);
			return "signup~" + password + "~" + lastUser;
		case "location": case "sublist": case "sublist_data": case "news": case "help":
			StringBuilder out = new StringBuilder();
			for (String[] row : rows(action))
				out.append(action).append('~').append(String.join("~", row)).append('\n');
			return out.toString();
		case "view":
			for (String tag : new String[] {"page", "news"})
				for (String[] row : rows(tag))
					if (row[4].equals(p.get("kindex")))
						return "news~" + String.join("~", row);
			return "invalid.kindex";
		case "new_version":
			return newest();
		case "adver":
			return advers(p);
		case "add":
			if (user == null)
				return "invalid.password_code";
			if (own == null && !p.getOrDefault("kindex", "0").equals("0"))
				return "invalid.kindex";
			int kindex = own == null ? lastAdver + 1 : Integer.parseInt(own.get("kindex"));
			List<String> gone = Arrays.asList(p.getOrDefault("deleted_images", "").split("~"));
			images.removeIf(i -> i.adver == kindex && gone.contains(String.valueOf(i.id)));
			advers.remove(own);
			Map<String, String> a = new HashMap<>(p);
			a.keySet().removeAll(Arrays.asList("action", "password_code", "deleted_images"));
			a.put("kindex", String.valueOf(kindex));
			a.put("status", "0");
			a.put("user_index", String.valueOf(user));
			a.put("cdate", now());
			store(a);
			return "ok~" + kindex + "~" + a.get("cdate");
		case "upload":
			if (own == null)
				return "invalid.kindex";
			images.add(new Image(++lastImage, Integer.parseInt(own.get("kindex")), upload));
			return "ok~" + lastImage;
		case "delete":
			if (own == null)
				return "invalid.kindex";
			advers.remove(own);
			images.removeIf(i -> i.adver == Integer.parseInt(own.get("kindex")));
			deleted.put(Integer.valueOf(own.get("kindex")), p.getOrDefault("comment", ""));
			return "ok";
		case "set_mobile":
			if (user == null)
				return "invalid.password_code";
			String sms = String.format("%04d", random.nextInt(10000));
			mobiles.put(code, p.get("mobile"));
			smsCodes.put(p.get("mobile"), sms);
			System.out.println("sms to " + p.get("mobile") + ": " + sms);
			return "ok";
		case "check_received_sms":
			String mobile = mobiles.get(code);
			return mobile != null && smsCodes.get(mobile).equals(p.get("sms_code")) ? "ok" : "invalid.sms_code";
		default:
			return "invalid.action";
		}
	}

	// The user's own advert of that kindex, or null
	private Map<String, String> own(String kindex, int user) {
		for (Map<String, String> a : advers)
			if (a.get("kindex").equals(kindex) && a.get("user_index").equals(String.valueOf(user)))
				return a;
		return null;
	}

	// A page of adverts with status 1 that pass the filters, newest first, each with its image line
	private String advers(Map<String, String> p) {
		List<Map<String, String>> sorted = new ArrayList<>(advers);
		sorted.sort(Comparator.comparingInt(a -> -Integer.parseInt(a.get("kindex"))));
		int after = Integer.parseInt(p.getOrDefault("kindex", "0")), count = 0;
		StringBuilder out = new StringBuilder();
		for (Map<String, String> a : sorted) {
			int kindex = Integer.parseInt(a.get("kindex"));
			List<String> ids = new ArrayList<>();
			for (Image image : images)
				if (image.adver == kindex)
					ids.add(String.valueOf(image.id));
			if (!a.get("status").equals("1") || (after > 0 && kindex >= after) || !matches(p, a, ids))
				continue;
			out.append("adver");
			for (String column : LINE)
				out.append('~').append(column.equals("image") ? (ids.isEmpty() ? "0" : ids.get(0)) : a.get(column).replace("\n", " "));
			out.append("\nimage").append(ids.isEmpty() ? "" : "~" + String.join("~", ids)).append('\n');
			if (++count == 30)
				break;
		}
		return out.toString();
	}

	private static boolean matches(Map<String, String> p, Map<String, String> a, List<String> imageIds) {
		// location_index, sublist and selected_kindex: 0 or empty means any
		for (String[] key : new String[][] {{"location_index", "location_index"}, {"sublist", "sublist"}, {"selected_kindex", "kindex"}})
			if (!p.getOrDefault(key[0], "").matches("0?") && !p.get(key[0]).equals(a.get(key[1])))
				return false;
		String search = p.getOrDefault("search", "");
		if (!a.get("title").contains(search) && !a.get("description").contains(search)
				|| "1".equals(p.get("okazion")) && !a.get("okazion").equals("1") || "1".equals(p.get("image")) && imageIds.isEmpty())
			return false;
		// dataN: "min~max" a numeric range, else an exact value
		for (int i = 1; i <= 30; i++) {
			String filter = p.getOrDefault("data" + i, ""), value = a.get("data" + i);
			String[] range = filter.split("~", -1);
			if (range.length == 2 ? !(number(value) >= number(range[0]) && number(value) <= number(range[1]))
					: !filter.isEmpty() && !filter.equals(value))
				return false;
		}
		return true;
	}

	private static double number(String text) {
		try { return Double.parseDouble(text); } catch (NumberFormatException e) { return Double.NaN; }
	}

	// The stored image of an adverts host path, or its smaller copy; null if none
	private byte[] image(String path) throws IOException {
		for (Image image : images)
			if (image.id == Integer.parseInt(path.replaceAll("\\D", "")))
				return path.endsWith("_resize.jpg") ? resize(image.bytes) : image.bytes;
		return null;
	}

	// The version lines go from oldest to newest
	private String newest() {
		return rows("version").get(rows("version").size() - 1)[0];
	}

	// Now in the app's (Persian) calendar, as y/m/d-h:m:s
	static String now() {
		Calendar c = Calendar.getInstance(new ULocale("@calendar=persian"));
		return c.get(Calendar.YEAR) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DATE) + "-"
			+ c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND);
	}

	// A JPEG of one colour (0xRRGGBB)
	static byte[] jpeg(int rgb, int width, int height) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, width, height);
		return encode(image);
	}

	// A copy at most 160 pixels wide
	static byte[] resize(byte[] bytes) throws IOException {
		BufferedImage source = ImageIO.read(new ByteArrayInputStream(bytes));
		double scale = Math.min(1, 160.0 / source.getWidth());
		BufferedImage image = new BufferedImage((int)Math.ceil(source.getWidth() * scale), (int)Math.ceil(source.getHeight() * scale), BufferedImage.TYPE_INT_RGB);
		image.createGraphics().drawImage(source, 0, 0, image.getWidth(), image.getHeight(), null);
		return encode(image);
	}

	private static byte[] encode(BufferedImage image) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}
}
