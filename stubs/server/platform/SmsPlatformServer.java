package platform;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the SMS platform's server, which cannot be had here. It answers every page the
 * app's http/HttpRequest.java posts to, on this machine at PORT (the app's server_url), with the
 * platform's JSON replies: {"Result": "1"|"0", "Msg": "...", "List": [...]}. Its state lives in
 * memory, seeded from seed.json beside it; every SMS it would send (PINs, batches) goes into an
 * outbox instead. It also serves the pages and the update file that its replies link to. Tests
 * start it in-process; `main` starts it alone.
 */
public class SmsPlatformServer {
	public static final int PORT = 18080;
	private static final String BASE_URL = "http://localhost:" + PORT;
	private static SmsPlatformServer shared;

	private final HttpServer http;
	private Seed state;
	private final List<Sms> outbox = new ArrayList<Sms>();
	private int nextModelId = 1000;

	/** One SMS the platform would have sent. */
	public static class Sms {
		public final String mobile;
		public final String content;
		public final String sendTime;

		Sms(String mobile, String content, String sendTime) {
			this.mobile = mobile;
			this.content = content;
			this.sendTime = sendTime;
		}
	}

	static class Seed {
		List<Account> accounts;
		List<Node> groups;
		List<Node> contacts;
		List<Map<String, String>> dictionary;
		Map<String, List<Map<String, String>>> models;
		Map<String, String> version;
		List<Map<String, String>> informs;
		Map<String, String> pages;
	}

	static class Account {
		String CorpID;
		String PassWord;
		String Flag;
		String BindMobile;
		int Balance;
		List<Map<String, String>> OwnModels;
		Map<String, Integer> SentDaysAgo;
		List<Map<String, String>> Replies;
		transient Map<String, Integer> sent = new TreeMap<String, Integer>();
	}

	static class Node {
		String ID;
		String ParentID;
		String Name;
		String Mobile;
		String IsGroup;
		List<String> Members;
	}

	private SmsPlatformServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress(PORT), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool());
		reset();
		http.start();
	}

	/** The server of this JVM, started on first use. */
	public static synchronized SmsPlatformServer shared() throws IOException {
		if (shared == null) {
			shared = new SmsPlatformServer();
		}
		return shared;
	}

	/** Back to the seeded state, with an empty outbox. */
	public synchronized void reset() throws IOException {
		try (InputStream in = SmsPlatformServer.class.getResourceAsStream("seed.json")) {
			state = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
		}
		for (Account account : state.accounts) {
			for (Map.Entry<String, Integer> day : account.SentDaysAgo.entrySet()) {
				account.sent.put(day(-Integer.parseInt(day.getKey())), day.getValue());
			}
			for (Map<String, String> reply : account.Replies) {
				long at = System.currentTimeMillis() - (long) (Double.parseDouble(reply.remove("HoursAgo")) * 3600000);
				reply.put("CreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(at)));
			}
		}
		outbox.clear();
	}

	public synchronized List<Sms> outbox() {
		return new ArrayList<Sms>(outbox);
	}

	public static void main(String[] args) throws IOException {
		shared();
		System.out.println("SMS platform stand-in listening on " + BASE_URL + "/");
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		String type = "application/json; charset=utf-8";
		int status = 200;
		if (path.endsWith(".aspx")) {
			Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
			synchronized (this) {
				body = new Gson().toJson(answer(path.substring(1, path.length() - 5), form)).getBytes(StandardCharsets.UTF_8);
			}
		} else if (path.startsWith("/files/")) {
			body = updateFile();
			type = "application/vnd.android.package-archive";
		} else if (state.pages.containsKey(path)) {
			body = state.pages.get(path).getBytes(StandardCharsets.UTF_8);
			type = "text/html; charset=utf-8";
		} else {
			body = "Not found".getBytes(StandardCharsets.UTF_8);
			status = 404;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			// 4 KB every 50 ms, as over a slow line, so that a download shows its progress
			for (int from = 0; from < body.length; from += 4096) {
				out.write(body, from, Math.min(4096, body.length - from));
				out.flush();
				if (type.startsWith("application/vnd")) {
					sleep(50);
				}
			}
		}
	}

	private Map<String, Object> answer(String page, Map<String, String> f) {
		Account account = account(f.get("CorpID"));
		if (account == null) {
			return fail("企业账号不存在");
		}
		switch (page) {
		case "AppUserLogin":
			return account.PassWord.equals(f.get("PassWord")) ? ok() : fail("企业账号或密码错误");
		case "AppGetUserInfo": {
			Map<String, String> user = new LinkedHashMap<String, String>();
			user.put("CorpID", account.CorpID);
			user.put("SmsCount", String.valueOf(sentTotal(account)));
			user.put("Flag", account.Flag);
			user.put("Balance", String.valueOf(account.Balance));
			return ok(Collections.singletonList(user));
		}
		case "AppRegister":
			account.BindMobile = f.get("MobileReg");
			account.Flag = "1";
			return ok();
		case "AppCheckedBindMobile":
			if ("0".equals(f.get("ISModify")) && !f.get("BindMobile").equals(account.BindMobile)) {
				return fail("手机号码不是该账号绑定的手机");
			}
			outbox.add(new Sms(f.get("BindMobile"), "您的验证码为" + f.get("PIN") + "，请勿告诉他人。", ""));
			return ok();
		case "AppModifyBindMobile":
			if (!f.get("OldMobile").equals(account.BindMobile)) {
				return fail("原手机号码不是该账号绑定的手机");
			}
			account.BindMobile = f.get("BindMobile");
			return ok();
		case "AppChangePwd":
			if ("1".equals(f.get("Flag")) && !account.PassWord.equals(f.get("Old"))) {
				return fail("原密码不正确");
			}
			account.PassWord = f.get("PIN");
			return ok();
		case "AppGetVersion": {
			Map<String, String> version = new LinkedHashMap<String, String>(state.version);
			version.put("URL", BASE_URL + version.get("URL"));
			return ok(Collections.singletonList(version));
		}
		case "AppGetInformMsgByID":
			for (Map<String, String> inform : state.informs) {
				if (inform.get("InformMsgID").equals(f.get("InformMsgID"))) {
					Map<String, String> item = new LinkedHashMap<String, String>(inform);
					if (!item.get("PageUrl").isEmpty()) {
						item.put("PageUrl", BASE_URL + item.get("PageUrl"));
					}
					return ok(Collections.singletonList(item));
				}
			}
			return fail("通知不存在");
		case "AppGetContactionByID":
			return ok(page(level(state.contacts, f), f));
		case "AppGetGroupByID": {
			List<Object> groups = new ArrayList<Object>();
			for (Node node : level(state.groups, f)) {
				Map<String, String> group = new LinkedHashMap<String, String>();
				group.put("ID", node.ID);
				group.put("GroupName", node.Name);
				groups.add(group);
			}
			return ok(groups);
		}
		case "AppGetMsgDictionary":
			return ok(new ArrayList<Object>(state.dictionary));
		case "AppGetMsgModelByID": {
			List<Map<String, String>> models = "-1".equals(f.get("DicID")) ? account.OwnModels : state.models.get(f.get("DicID"));
			return models == null ? fail("分类不存在") : ok(new ArrayList<Object>(models));
		}
		case "AppAddPersonalModel": {
			Map<String, String> model = new LinkedHashMap<String, String>();
			model.put("ID", String.valueOf(nextModelId++));
			model.put("Content", f.get("Content"));
			account.OwnModels.add(model);
			return ok();
		}
		case "AppDelPersonModel":
			for (Map<String, String> model : account.OwnModels) {
				if (model.get("ID").equals(f.get("ModelID"))) {
					account.OwnModels.remove(model);
					return ok();
				}
			}
			return fail("模版不存在");
		case "AppBatchSend":
			return send(account, f, new LinkedHashSet<String>(Arrays.asList(f.get("Mobile").split(","))));
		case "AppBatchSendByGroup": {
			Set<String> mobiles = new LinkedHashSet<String>();
			for (String id : f.get("GroupID").split(",")) {
				for (Node node : state.groups) {
					if (node.ID.equals(id)) {
						mobiles.addAll(node.Members);
					}
				}
			}
			return send(account, f, mobiles);
		}
		case "AppSearchSentSMSByDate": {
			List<Map<String, String>> days = new ArrayList<Map<String, String>>();
			for (Map.Entry<String, Integer> day : account.sent.entrySet()) {
				if (day.getKey().compareTo(f.get("StartDate")) >= 0 && day.getKey().compareTo(f.get("EndDate")) <= 0) {
					Map<String, String> item = new LinkedHashMap<String, String>();
					item.put("Date", day.getKey());
					item.put("SentCount", String.valueOf(day.getValue()));
					days.add(item);
				}
			}
			return ok(page(days, f));
		}
		case "AppSearchAnswer": {
			String since = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
					new Date(System.currentTimeMillis() - Long.parseLong(f.get("Day")) * 24 * 3600000));
			List<Map<String, String>> replies = new ArrayList<Map<String, String>>();
			for (Map<String, String> reply : account.Replies) {
				if (reply.get("CreateTime").compareTo(since) >= 0) {
					replies.add(reply);
				}
			}
			replies.sort((a, b) -> b.get("CreateTime").compareTo(a.get("CreateTime")));
			return ok(page(replies, f));
		}
		default:
			return fail("未知页面 " + page);
		}
	}

	/** Checks the password and the balance, then sends the content to each mobile. */
	private Map<String, Object> send(Account account, Map<String, String> f, Set<String> mobiles) {
		if (!account.PassWord.equals(f.get("Pwd"))) {
			return fail("密码错误");
		}
		if (mobiles.size() > account.Balance) {
			return fail("短信余额不足");
		}
		// A SendTime delays nothing here: the messages enter the outbox at once. Only the day
		// count is booked under its date, read as yyyyMMdd from its first eight characters, so
		// 20240309… counts for 2024-03-09.
		String sendTime = f.get("SendTime");
		for (String mobile : mobiles) {
			outbox.add(new Sms(mobile, f.get("Content"), sendTime));
		}
		account.Balance -= mobiles.size();
		String day = sendTime.isEmpty() ? day(0)
				: sendTime.substring(0, 4) + "-" + sendTime.substring(4, 6) + "-" + sendTime.substring(6, 8);
		Integer count = account.sent.get(day);
		account.sent.put(day, (count == null ? 0 : count) + mobiles.size());
		return ok();
	}

	private Account account(String corpID) {
		for (Account account : state.accounts) {
			if (account.CorpID.equals(corpID)) {
				return account;
			}
		}
		return null;
	}

	private static int sentTotal(Account account) {
		int total = 0;
		for (int count : account.sent.values()) {
			total += count;
		}
		return total;
	}

	/** The top level when IsFirst is "1", else the children of NodeID. */
	private static List<Node> level(List<Node> tree, Map<String, String> f) {
		String parent = "1".equals(f.get("IsFirst")) ? "" : f.get("NodeID");
		List<Node> nodes = new ArrayList<Node>();
		for (Node node : tree) {
			if (node.ParentID.equals(parent)) {
				nodes.add(node);
			}
		}
		return nodes;
	}

	/** Page PageIndex (1-based) of PageSize items. */
	private static List<Object> page(List<?> items, Map<String, String> f) {
		int size = Integer.parseInt(f.get("PageSize"));
		int from = Math.min(items.size(), (Integer.parseInt(f.get("PageIndex")) - 1) * size);
		return new ArrayList<Object>(items.subList(from, Math.min(items.size(), from + size)));
	}

	private static Map<String, Object> ok() {
		return ok(new ArrayList<Object>());
	}

	private static Map<String, Object> ok(List<?> list) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("Result", "1");
		reply.put("Msg", "");
		reply.put("List", list);
		return reply;
	}

	private static Map<String, Object> fail(String msg) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("Result", "0");
		reply.put("Msg", msg);
		reply.put("List", new ArrayList<Object>());
		return reply;
	}

	private static String day(int offset) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
	}

	/** The newer version's package: 64 KB of filler, enough to show download progress. */
	private static byte[] updateFile() {
		byte[] file = new byte[64 * 1024];
		for (int i = 0; i < file.length; i++) {
			file[i] = (byte) i;
		}
		return file;
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static Map<String, String> parseForm(String body) throws IOException {
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = in.read(buffer)) > 0) {
			out.write(buffer, 0, read);
		}
		return out.toString("UTF-8");
	}
}
