/*
 * Stand-in for the Friend Trip trip server, which can't be had here. It does the app's commands
 * (cmd 0 to 6 of ../shared/design.md) for real, keeps everything in memory, answers JSON and ignores
 * the "sig" parameter and the host name. Start it on its own with: java stubs/TripServer.java [port]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TripServer {
	static final DateTimeFormatter IN = DateTimeFormatter.ofPattern("yyyy-M-d H:m:s");
	static final DateTimeFormatter OUT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	static class User { String uid, cel, usr, eml, img = ""; }

	static class Trip {
		String tid, inf, msg, car, reg, src, dst;
		int max;
		LocalDateTime stp;
		User driver;
		Map<User, String> rol = new LinkedHashMap<>();
	}

	final Map<String, User> sessions = new HashMap<>();
	final List<User> users = new ArrayList<>();
	final Map<String, Trip> trips = new LinkedHashMap<>();
	int next = 1;

	public static HttpServer start(int port) throws IOException {
		TripServer server = new TripServer();
		HttpServer http = HttpServer.create(new InetSocketAddress(port), 0);
		http.createContext("/", server::handle);
		http.start();
		return http;
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
	}

	void handle(HttpExchange exchange) throws IOException {
		Map<String, String> p = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		String cmd = p.getOrDefault("cmd", "");
		String answer;
		synchronized (this) {
			answer = answer(cmd, p, sessions.get(p.get("sid")), trips.get(p.get("tid")));
		}
		if (answer == null)
			answer = cmd.equals("0") || cmd.equals("3") ? "[]" : "{\"error\":\"refused\"}";
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The answer to one command, or null when it is refused. */
	String answer(String cmd, Map<String, String> p, User me, Trip trip) {
		if (cmd.equals("6")) {
			User user = users.stream().filter(u -> u.cel.equals(p.get("cel"))).findFirst().orElse(null);
			if (user == null) {
				users.add(user = new User());
				user.uid = String.valueOf(next++);
				user.cel = p.getOrDefault("cel", "");
			}
			user.usr = p.getOrDefault("usr", "");
			user.eml = p.getOrDefault("eml", "");
			String sid = "s" + next++;
			sessions.put(sid, user);
			return json("sid", sid, "uid", user.uid, "img", user.img);
		}
		if (me == null)
			return null;
		if (cmd.equals("1")) {
			Trip t = new Trip();
			try {
				t.stp = LocalDateTime.parse(p.get("stp"), IN);
				t.max = Integer.parseInt(p.get("max"));
			} catch (RuntimeException e) {
				return null;
			}
			t.tid = String.valueOf(next++);
			t.src = p.getOrDefault("src", "");
			t.dst = p.getOrDefault("dst", "");
			t.inf = p.getOrDefault("inf", "");
			t.msg = p.getOrDefault("msg", "");
			t.car = p.getOrDefault("car", "");
			t.reg = p.getOrDefault("reg", "");
			t.driver = me;
			t.rol.put(me, "3");
			trips.put(t.tid, t);
			return json("tid", t.tid);
		}
		if (cmd.equals("3")) {
			String mod = p.getOrDefault("mod", ""), qry = p.getOrDefault("qry", "").toLowerCase();
			LocalDateTime now = LocalDateTime.now();
			List<String> rows = new ArrayList<>();
			for (Trip t : trips.values()) {
				String role = t.rol.getOrDefault(me, "0");
				boolean past = t.stp.isBefore(now);
				boolean listed = mod.equals("2") ? !past && !role.equals("0")
						: mod.equals("3") ? past && (role.equals("2") || role.equals("3"))
						: !past && (address(t.src) + "\n" + address(t.dst) + "\n" + t.inf + "\n" + t.driver.usr).toLowerCase().contains(qry);
				if (listed)
					rows.add(json("tid", t.tid, "usr", t.driver.usr, "img", t.driver.img, "inf", t.inf, "msg", t.msg,
							"src", address(t.src), "dst", address(t.dst), "stp", t.stp.format(OUT), "car", t.car,
							"reg", t.reg, "max", String.valueOf(t.max), "mod", role));
			}
			return "[" + String.join(",", rows) + "]";
		}
		if (trip == null)
			return null;
		String role = trip.rol.get(me);
		if (cmd.equals("0")) {
			List<String> rows = new ArrayList<>();
			trip.rol.forEach((u, r) -> rows.add(json("uid", u.uid, "rol", r, "usr", u.usr, "img", u.img, "cel", u.cel)));
			return "[" + String.join(",", rows) + "]";
		}
		if (cmd.equals("2") && role == null) {
			trip.rol.put(me, "1");
		} else if (cmd.equals("4") && "3".equals(role) && trip.max > 0) {
			User user = users.stream().filter(u -> u.uid.equals(p.get("uid"))).findFirst().orElse(null);
			if (!"1".equals(trip.rol.get(user)))
				return null;
			trip.rol.put(user, "2");
			trip.max--;
		} else if (cmd.equals("5") && "3".equals(role)) {
			trips.remove(trip.tid);
		} else if (cmd.equals("5") && role != null) {
			trip.rol.remove(me);
			if (role.equals("2"))
				trip.max++;
		} else {
			return null;
		}
		return json("ok", "1");
	}

	/** The address part of "lat,long,address". */
	static String address(String place) {
		String[] parts = place.split(",", 3);
		return parts[parts.length - 1];
	}

	static String json(String... pairs) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < pairs.length; i += 2) {
			sb.append(i == 0 ? "\"" : ",\"").append(pairs[i]).append("\":\"");
			for (char c : pairs[i + 1].toCharArray())
				sb.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' || c > '~' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
			sb.append('"');
		}
		return sb.append('}').toString();
	}
}
