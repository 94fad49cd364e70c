/*
 * Stand-in for the student web service the app calls (http://api.example/restaurant/public/student/<function>,
 * a POST with the form field "json"); the real server is gone. It listens on 127.0.0.1 port 80 and serves
 * restaurants, delivery points and settings from student-service.json, keeping students, orders, bites,
 * rewards and the requests received in memory. Every answer carries "result": 200, 300 for an order at a
 * closed or unknown restaurant, 404 for an unknown function, order or reward, 400 for a request lacking a
 * key it needs. What the restaurant side does (confirm, cancel, complete an order, mark an item
 * unavailable, close the restaurant) is done by calling the static methods below. Its public methods
 * take and give plain Java types, because tests call it from Robolectric's sandbox, which leaves this
 * package to the system class loader so that every test class sees one running service.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentService {

	private static final String PATH = "/restaurant/public/student/";

	private static HttpServer server;
	private static JSONObject data;
	private static Map<String, JSONObject> students;
	private static Map<String, JSONObject> orders;
	private static List<JSONObject> rewards;
	private static Map<String, List<JSONObject>> requests;

	/** Starts the service once; later calls do nothing. */
	public static synchronized void start() throws IOException, JSONException {
		if (server != null) {
			return;
		}
		reset();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext(PATH, StudentService::handle);
		server.start();
	}

	/** Takes the service down: connections are refused until the next start. */
	public static synchronized void stop() {
		server.stop(0);
		server = null;
	}

	/** Back to the data file's state, with no students, orders, rewards or requests. */
	public static synchronized void reset() throws IOException, JSONException {
		try (InputStream in = StudentService.class.getResourceAsStream("student-service.json")) {
			data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		students = new HashMap<>();
		orders = new HashMap<>();
		rewards = new ArrayList<>();
		requests = new HashMap<>();
	}

	/** Restaurant side: confirm (3), cancel (4), complete (6) an order. */
	public static synchronized void setOrderStatus(String orderId, int status) throws JSONException {
		orders.get(orderId).put("status", status);
	}

	/** Restaurant side: opens (1) or closes (0) a restaurant. */
	public static synchronized void setRestaurantStatus(String restaurantId, int status) throws JSONException {
		restaurant(restaurantId).put("status", status);
	}

	/** Restaurant side: marks a menu item available (1), not available (0) or not available now (2). */
	public static synchronized void setItemStatus(String restaurantId, String itemId, int status) throws JSONException {
		JSONArray menu = restaurant(restaurantId).getJSONArray("menu");
		for (int i = 0; i < menu.length(); i++) {
			if (menu.getJSONObject(i).getString("itemId").equals(itemId)) {
				menu.getJSONObject(i).put("status", status);
			}
		}
	}

	/** The student's record (bitepoint, and name, phone, nationality, gender once registered); a new student has the data file's bites. */
	private static JSONObject student(String studentId) throws JSONException {
		JSONObject student = students.get(studentId);
		if (student == null) {
			student = new JSONObject().put("bitepoint", data.getJSONObject("settings").getInt("newStudentBites"));
			students.put(studentId, student);
		}
		return student;
	}

	public static synchronized int bites(String studentId) throws JSONException {
		return student(studentId).getInt("bitepoint");
	}

	/** The order as the app sent it, with its orderId and status, as JSON text; null if unknown. */
	public static synchronized String order(String orderId) {
		JSONObject order = orders.get(orderId);
		return order == null ? null : order.toString();
	}

	/** The student's rewards: studentRewardId, studentId, orderId ("" for a game), rewardName, status (text). */
	private static JSONArray rewards(String studentId) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject reward : rewards) {
			if (reward.getString("studentId").equals(studentId)) {
				list.put(reward);
			}
		}
		return list;
	}

	/** Every request received for the function as JSON text, oldest first (feedback is stored here). */
	public static synchronized List<String> requests(String function) {
		List<String> list = new ArrayList<>();
		for (JSONObject request : requests.getOrDefault(function, new ArrayList<>())) {
			list.add(request.toString());
		}
		return list;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String function = exchange.getRequestURI().getPath().substring(PATH.length());
		String json = "{}";
		for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			if (field.startsWith("json=")) {
				json = URLDecoder.decode(field.substring(5), StandardCharsets.UTF_8);
			}
		}
		String answer;
		try {
			answer = answer(function, new JSONObject(json)).toString();
		} catch (JSONException e) {
			answer = "{\"result\":400}";
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static synchronized JSONObject answer(String function, JSONObject request) throws JSONException {
		requests.computeIfAbsent(function, f -> new ArrayList<>()).add(request);
		JSONObject answer = new JSONObject().put("result", 200);
		switch (function) {
		case "login" -> {
			JSONObject settings = data.getJSONObject("settings");
			answer.put("restaurantInfo", data.getJSONArray("restaurantInfo"));
			answer.put("deliveryPoints", data.getJSONArray("deliveryPoints"));
			answer.put("bitepoint", bites(request.getString("studentId")));
			answer.put("bitePointsPerGame", settings.getInt("bitePointsPerGame"));
			answer.put("ringerTime", settings.getInt("ringerTime"));
			answer.put("gameAmount", settings.getDouble("gameAmount"));
		}
		case "register" -> {
			JSONObject student = student(request.getString("studentId"));
			for (String key : new String[] {"name", "phone", "nationality", "gender"}) {
				student.put(key, request.opt(key));
			}
		}
		case "order" -> {
			JSONObject restaurant = restaurant(request.getString("restaurantId"));
			if (restaurant == null || restaurant.getInt("status") == 0) {
				return new JSONObject().put("result", 300);
			}
			JSONObject student = student(request.getString("studentId"));
			student.put("bitepoint", student.getInt("bitepoint") - request.getInt("redeemedBitePoints")
					+ request.getInt("earnedBitePoints"));
			String orderId = String.valueOf(1001 + orders.size());
			orders.put(orderId, new JSONObject(request.toString()).put("orderId", orderId).put("status", 1));
			answer.put("orderId", orderId);
		}
		case "ringer" -> {
			JSONObject order = orders.get(request.getString("orderId"));
			if (order == null) {
				return new JSONObject().put("result", 404);
			}
			order.put("status", 5);
		}
		case "orders" -> {
			JSONArray orderIds = request.getJSONArray("orderIds");
			JSONArray list = new JSONArray();
			for (int i = 0; i < orderIds.length(); i++) {
				JSONObject order = orders.get(orderIds.getString(i));
				if (order != null) {
					list.put(new JSONObject().put("orderId", order.getString("orderId")).put("orderStatus", order.getInt("status")));
				}
			}
			answer.put("orders", list);
		}
		case "feedback" -> {
		}
		case "restaurant-feedback" -> {
			if (restaurant(request.getString("restaurantId")) == null) {
				return new JSONObject().put("result", 404);
			}
		}
		case "rewards" -> answer.put("rewards", rewards(request.getString("studentId")));
		case "claim-reward" -> {
			JSONObject reward = null;
			for (JSONObject r : rewards) {
				if (r.getString("studentRewardId").equals(request.getString("studentRewardId"))) {
					reward = r;
				}
			}
			if (reward == null) {
				return new JSONObject().put("result", 404);
			}
			reward.put("status", "3").put("locationId", request.opt("locationId"));
			JSONObject student = student(reward.getString("studentId"));
			student.put("bitepoint", student.getInt("bitepoint") + request.getInt("bitePoints"));
		}
		case "game" -> {
			JSONObject student = student(request.getString("studentId"));
			student.put("bitepoint", student.getInt("bitepoint") - request.getInt("bitePoint"));
			addReward(request, "");
		}
		case "order-rewards" -> {
			JSONObject order = orders.get(request.getString("orderId"));
			if (order == null) {
				return new JSONObject().put("result", 404);
			}
			order.put("gameAmount", order.optDouble("gameAmount", 0) + request.getDouble("gameAmount"));
			addReward(request, order.getString("orderId"));
		}
		default -> {
			return new JSONObject().put("result", 404);
		}
		}
		return answer;
	}

	/** Keeps a won reward (not "" for "Try Again") as claimable, status 2. */
	private static void addReward(JSONObject request, String orderId) throws JSONException {
		if (!request.getString("reward").isEmpty()) {
			rewards.add(new JSONObject().put("studentRewardId", String.valueOf(rewards.size() + 1))
					.put("studentId", request.getString("studentId")).put("orderId", orderId)
					.put("rewardName", request.getString("reward")).put("status", "2"));
		}
	}

	private static JSONObject restaurant(String restaurantId) throws JSONException {
		JSONArray restaurants = data.getJSONArray("restaurantInfo");
		for (int i = 0; i < restaurants.length(); i++) {
			if (restaurants.getJSONObject(i).getString("restaurantId").equals(restaurantId)) {
				return restaurants.getJSONObject(i);
			}
		}
		return null;
	}
}
