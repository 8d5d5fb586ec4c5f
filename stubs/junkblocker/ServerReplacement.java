package junkblocker;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's server (user.php, phonenumber.php, countries.php, comment.php under the
 * address that sbc.server.url names). It takes a JSON POST keyed by "mode" and answers in JSON
 * from what it keeps in memory: users, reported numbers, countries and comments.
 */
public class ServerReplacement {

	/** Registered users by phone number: country, updateoption. */
	public final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	/** Reported numbers: userphonenumber, phonenumber, numbertype, time. */
	public final List<JSONObject> reports = new ArrayList<JSONObject>();
	/** Countries: name, isdcode, state. */
	public final List<JSONObject> countries = new ArrayList<JSONObject>();
	/** Numbers the admin took off the community list: phonenumber, time. */
	private final List<JSONObject> adminWhitelisted = new ArrayList<JSONObject>();
	/** Comments as sent. */
	public final List<JSONObject> comments = new ArrayList<JSONObject>();
	private final HttpServer server;
	private long clock = 0;

	public ServerReplacement(int port) throws IOException {
		addCountry("Australia", "+61");
		addCountry("India", "+91");
		addCountry("United Kingdom", "+44");
		addCountry("United States", "+1");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		String base = URI.create(baseUrl()).getPath();
		server.createContext(base + "/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
	}

	/** The base address that the setting sbc.server.url names. */
	public static String baseUrl() {
		return System.getProperty("sbc.server.url", "http://127.0.0.1:18080/junkblocker");
	}

	/** Starts a replacement on the port of sbc.server.url. */
	public static ServerReplacement start() throws IOException {
		ServerReplacement replacement = new ServerReplacement(URI.create(baseUrl()).getPort());
		replacement.server.start();
		return replacement;
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized void addCountry(String name, String isdcode) {
		countries.add(new JSONObject(Map.of("name", name, "isdcode", isdcode, "state", 1)));
	}

	/** What the server's admin does to take a number off the community list. */
	public synchronized void adminWhitelist(String number) throws Exception {
		adminWhitelisted.add(new JSONObject().put("phonenumber", number).put("time", ++clock));
	}

	private void answer(HttpExchange exchange) throws IOException {
		String reply;
		try {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			String path = exchange.getRequestURI().getPath();
			reply = handle(path.substring(path.lastIndexOf('/') + 1), new JSONObject(body.toString("UTF-8"))).toString();
		} catch (Exception e) {
			reply = "{\"success\":0,\"error\":" + JSONObject.quote(String.valueOf(e)) + "}";
		}
		byte[] bytes = reply.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** Answers one request to script ("user.php", …), as over HTTP. */
	public synchronized JSONObject handle(String script, JSONObject req) throws Exception {
		String mode = req.optString("mode");
		JSONObject res = new JSONObject().put("success", 0);
		if (script.equals("user.php")) {
			if (mode.equals("userexist")) {
				String phone = req.getString("phonenumber");
				if (users.containsKey(phone))
					return res.put("success", "0").put("oldphonenumber", phone);
				return res.put("success", "1");
			}
			if (mode.equals("registeruser") || mode.equals("updateprofile")) {
				String old = req.optString("oldphonenumber");
				if (mode.equals("updateprofile") && !users.containsKey(old))
					return res.put("error", "unknown user");
				users.remove(old);
				String phone = req.getString("newphonenumber");
				users.put(phone, new JSONObject().put("country", req.optString("country"))
						.put("updateoption", req.optString("updateoption")));
				return res.put("success", 1).put("registeredphonenumber", phone);
			}
			if (mode.equals("fetchprofile")) {
				JSONObject user = users.get(req.optString("phonenumber"));
				if (user == null)
					return res.put("error", "unknown user");
				JSONObject profile = new JSONObject().put("countryname", user.getString("country"))
						.put("countrycode", isdCode(user.getString("country")))
						.put("updateoption", user.getString("updateoption"));
				return res.put("success", 1).put("result", new JSONArray().put(profile));
			}
		} else if (script.equals("phonenumber.php")) {
			if (mode.equals("synchronizeinsertnumbers")) {
				JSONArray numbers = req.getJSONArray("phonenumbers");
				for (int i = 0; i < numbers.length(); i++)
					reports.add(new JSONObject().put("userphonenumber", req.optString("userphonenumber"))
							.put("phonenumber", numbers.getJSONObject(i).getString("contact"))
							.put("numbertype", req.optString("numbertype")).put("time", ++clock));
				return res.put("success", 1);
			}
			if (mode.equals("selectblockednumberbyargument")) {
				JSONObject caller = users.get(req.optString("userphonenumber"));
				String country = caller == null ? null : caller.getString("country");
				String since = req.optString("lastsynchdate");
				long after = since.isEmpty() ? 0 : Long.parseLong(since);
				Set<String> added = new LinkedHashSet<String>();
				for (JSONObject report : reports) {
					JSONObject reporter = users.get(report.getString("userphonenumber"));
					if (report.getLong("time") > after && reporter != null
							&& reporter.getString("country").equals(country)
							&& report.getString("numbertype").equals(req.optString("numbertype")))
						added.add(report.getString("phonenumber"));
				}
				JSONArray result = new JSONArray();
				for (String number : added)
					result.put(new JSONObject().put("phonenumber", number));
				JSONArray whitelisted = new JSONArray();
				for (JSONObject entry : adminWhitelisted)
					if (entry.getLong("time") > after)
						whitelisted.put(new JSONObject().put("phonenumber", entry.getString("phonenumber")));
				return res.put("success", 1).put("addedsuccess", added.isEmpty() ? 0 : 1).put("addedresult", result)
						.put("editedsuccess", 0).put("adminwhitelistedsuccess", whitelisted.length() == 0 ? 0 : 1)
						.put("adminwhitelistedresult", whitelisted).put("lastsynchdate", String.valueOf(clock));
			}
		} else if (script.equals("countries.php") && mode.equals("selectallcountries")) {
			JSONArray result = new JSONArray();
			for (JSONObject country : countries)
				if (!req.has("state") || req.getString("state").equals(country.getString("state")))
					result.put(country);
			return res.put("success", 1).put("result", result);
		} else if (script.equals("comment.php") && mode.equals("insertcomment")) {
			comments.add(req);
			return res.put("success", 1);
		}
		return res.put("error", "unknown mode " + mode);
	}

	private String isdCode(String countryName) throws Exception {
		for (JSONObject country : countries)
			if (country.getString("name").equals(countryName))
				return country.getString("isdcode");
		return "";
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Server replacement answering at " + baseUrl());
	}
}
