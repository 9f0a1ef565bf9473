/*
 * The account side of the local test server (see LocalServer): the accounts of data/accounts.json and those that
 * sign up, their sessions, sync tables, uploads and the legacy bookstore calls. All of it is kept in memory for the
 * life of the server; a test reads it back through LocalServer's methods.
 *
 * users.library.example/api/register/SignIn, SignUp, GoogleSignIn   POST {mail, password, device}
 *     (user_v2.AuthRequestFactory) -> {session, info{name, picLink, phone, education}}; a wrong password or an unknown
 *     address is 401, signing up a known address 409 (error body {message, type, stack, exceptionMessage}).
 *     GoogleSignIn checks that the password is the one derived from the address (MD5 of address + salt, as
 *     EmailLoginFragment makes it) and signs the address up on first use.
 * users.library.example/api/register/ForgotPassword?mail=&device=   records the request; 404 for an unknown address
 * users.library.example/api/register/setInfo   POST {name, picLink, phone, education, device, session} -> stores the
 *     profile; an unknown session is 401 with type 1 ("session expired")
 * users.sync-service.example/api/sync/UpdateV2 and Commit (https)    per account and table type, the rows sent by
 *     Commit with a version that grows by one each Commit; UpdateV2 returns the rows newer than clientVersion
 * accounts.reader.example/api/logs/put/<uuid>   POST [{id, ...}] -> keeps them, answers the ids
 * www.reader-service.example/api/savediff.php   a text correction (fields as headers, form or JSON) -> {result}
 * www.bookstore.example/index.php?r=soap/<action>   login, register, checkcredit, buybook, resetPass, activeuser,
 *     isActiveUser, changePass, addreview, setuserinfo; and /api/users.php?option=Msg&view=AddMsgCommentUser.
 *     An account has no credit and buys nothing until a test calls setCredit.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Accounts {
	private static final int PAGE_ROWS = 100;
	// EmailLoginFragment: a Google account signs in with HashUtils.hash(email + salt), MD5 as lower-case hex
	static final String SESSION_SALT = "SESSION_SALT_PLACEHOLDER";
	private static final String[] DIFF_FIELDS = { "bookid", "position_start", "position_end", "pagenum", "fasl", "newmatn", "oldmatn" };

	private final Library library;
	private final Map<String, Account> accounts = new LinkedHashMap<>();
	private final Map<String, Session> sessions = new HashMap<>();
	private final List<Map<String, String>> savedDiffs = new ArrayList<>();
	private final List<String> logs = new ArrayList<>();
	private final List<String> passwordResets = new ArrayList<>();
	private final List<Map<String, String>> reviews = new ArrayList<>();
	private final Random random = new Random();
	private int nextAccountId = 1;
	private int nextServerId = 1;

	static final class Account {
		int id;
		String mail;
		String password;
		String name;
		String picLink;
		String phone;
		String education;
		boolean active = true;
		String puzzle;
		int credit;
		final List<String> purchases = new ArrayList<>();
		final Map<Integer, Table> tables = new HashMap<>();
	}

	static final class Session {
		Account account;
		String device;
	}

	static final class Table {
		int version;
		final TreeMap<Integer, Row> rows = new TreeMap<>();
	}

	static final class Row {
		int serverId;
		int version;
		String device;
		int originLocalId;
		String globalId;
		JsonArray data;
		boolean deleted;
	}

	Accounts(File dataDir, Library library) throws IOException {
		this.library = library;
		File file = new File(dataDir, "accounts.json");
		if (file.isFile()) {
			for (JsonElement element : JsonParser.parseString(new String(LocalServer.readFile(file), StandardCharsets.UTF_8)).getAsJsonArray()) {
				JsonObject o = element.getAsJsonObject();
				Account account = addAccount(o.get("mail").getAsString(), o.get("password").getAsString(), string(o, "name"));
				account.picLink = string(o, "picLink");
				account.phone = string(o, "phone");
				account.education = string(o, "education");
			}
		}
	}

	// ---- what a test may call (through LocalServer) ----

	synchronized Account addAccount(String mail, String password, String name) {
		Account account = new Account();
		account.id = nextAccountId++;
		account.mail = mail.trim().toLowerCase();
		account.password = password;
		account.name = name;
		accounts.put(account.mail, account);
		return account;
	}

	synchronized void setCredit(String mail, int credit) {
		accounts.get(mail.trim().toLowerCase()).credit = credit;
	}

	synchronized int getCredit(String mail) {
		return accounts.get(mail.trim().toLowerCase()).credit;
	}

	synchronized List<String> getPurchases(String mail) {
		return new ArrayList<>(accounts.get(mail.trim().toLowerCase()).purchases);
	}

	synchronized List<Map<String, String>> getSavedDiffs() {
		return new ArrayList<>(savedDiffs);
	}

	synchronized List<String> getLogs() {
		return new ArrayList<>(logs);
	}

	synchronized List<String> getPasswordResets() {
		return new ArrayList<>(passwordResets);
	}

	synchronized List<String> getSyncRows(String mail, int tableType) {
		List<String> rows = new ArrayList<>();
		Table table = accounts.get(mail.trim().toLowerCase()).tables.get(tableType);
		if (table != null) {
			for (Row row : table.rows.values()) {
				if (!row.deleted) {
					rows.add(content(row));
				}
			}
		}
		return rows;
	}

	// ---- requests ----

	synchronized boolean handle(LocalServer.Call call) throws IOException {
		String host = call.host;
		String path = call.path;
		if (host.equals("users.library.example") && path.startsWith("/api/register/")) {
			String action = path.substring("/api/register/".length());
			if (action.equals("SignIn") || action.equals("SignUp") || action.equals("GoogleSignIn")) {
				signIn(call, action);
			} else if (action.equals("ForgotPassword")) {
				forgotPassword(call);
			} else if (action.equals("setInfo")) {
				setInfo(call);
			} else {
				return false;
			}
			return true;
		}
		if (host.equals("users.sync-service.example") && path.equals("/api/sync/UpdateV2")) {
			update(call);
			return true;
		}
		if (host.equals("users.sync-service.example") && path.equals("/api/sync/Commit")) {
			commit(call);
			return true;
		}
		Matcher m = Pattern.compile("/api/logs/put/([^/]*)").matcher(path);
		if (host.equals("accounts.reader.example") && m.matches()) {
			putLogs(call, m.group(1));
			return true;
		}
		if (host.equals("www.reader-service.example") && path.equals("/api/savediff.php")) {
			saveDiff(call);
			return true;
		}
		if (host.equals("www.bookstore.example") && path.equals("/index.php") && call.param("r") != null && call.param("r").startsWith("soap/")) {
			return soap(call, call.param("r").substring(5));
		}
		if (host.equals("www.bookstore.example") && path.equals("/api/users.php") && "AddMsgCommentUser".equals(call.param("view"))) {
			Map<String, String> comment = new LinkedHashMap<>(call.query);
			reviews.add(comment);
			call.json(200, result(!isEmpty(comment.get("review"))));
			return true;
		}
		return false;
	}

	// ---- user_v2 ----

	private void signIn(LocalServer.Call call, String action) throws IOException {
		JsonObject body = object(call.bodyJson());
		String mail = body.has("mail") ? string(body, "mail") : string(body, "email");
		String password = string(body, "password");
		if (isEmpty(mail) || isEmpty(password)) {
			call.error(400, 2, "mail and password are needed");
			return;
		}
		if (action.equals("GoogleSignIn") && !LocalServer.md5((mail + SESSION_SALT).getBytes(StandardCharsets.UTF_8)).equalsIgnoreCase(password)) {
			call.error(401, 2, "Not a Google sign-in of this address");
			return;
		}
		Account account = accounts.get(mail.trim().toLowerCase());
		if (action.equals("SignUp") || action.equals("GoogleSignIn") && account == null) {
			if (account != null) {
				call.error(409, 2, "This e-mail address is registered already");
				return;
			}
			account = addAccount(mail, password, null);
		} else if (account == null || !account.password.equals(password)) {
			call.error(401, 2, "Wrong e-mail address or password");
			return;
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("session", newSession(account, string(body, "device")));
		answer.add("info", info(account));
		call.json(200, answer);
	}

	private void forgotPassword(LocalServer.Call call) throws IOException {
		String mail = call.param("mail");
		if (mail == null || !accounts.containsKey(mail.trim().toLowerCase())) {
			call.error(404, 2, "No account has this e-mail address");
			return;
		}
		passwordResets.add(mail.trim().toLowerCase());
		call.text(200, "text/plain", "A link to change the password was sent to " + mail.trim());
	}

	private void setInfo(LocalServer.Call call) throws IOException {
		JsonObject body = object(call.bodyJson());
		Session session = sessions.get(string(body, "session"));
		if (session == null) {
			call.error(401, 1, "The session has expired");
			return;
		}
		Account account = session.account;
		account.name = string(body, "name");
		account.picLink = string(body, "picLink");
		account.phone = string(body, "phone");
		account.education = string(body, "education");
		JsonObject answer = result(true);
		answer.add("info", info(account));
		call.json(200, answer);
	}

	private String newSession(Account account, String device) {
		Session session = new Session();
		session.account = account;
		session.device = device;
		String id = UUID.randomUUID().toString();
		sessions.put(id, session);
		return id;
	}

	private static JsonObject info(Account account) {
		JsonObject info = new JsonObject();
		info.addProperty("name", account.name);
		info.addProperty("picLink", account.picLink);
		info.addProperty("phone", account.phone);
		info.addProperty("education", account.education);
		return info;
	}

	// ---- sync ----

	private Table table(Session session, JsonObject body) {
		int type = body.get("tableType").getAsInt();
		Table table = session.account.tables.get(type);
		if (table == null) {
			table = new Table();
			session.account.tables.put(type, table);
		}
		return table;
	}

	/*
	 * {clientVersion, tableType, rows: [], session, lastScopeId} -> {deletedIds, updateRows: [{ScopeId, Device, Content}],
	 * version, lastScopeId, remained, total}: the rows with a version above clientVersion, by server id after
	 * lastScopeId, PAGE_ROWS at a time. A client at version 0 gets no deletions.
	 */
	private void update(LocalServer.Call call) throws IOException {
		JsonObject body = object(call.bodyJson());
		Session session = sessions.get(string(body, "session"));
		if (session == null) {
			call.error(401, 1, "The session has expired");
			return;
		}
		Table table = table(session, body);
		int clientVersion = body.has("clientVersion") ? body.get("clientVersion").getAsInt() : 0;
		int lastScopeId = body.has("lastScopeId") ? body.get("lastScopeId").getAsInt() : 0;
		List<Row> newer = new ArrayList<>();
		for (Row row : table.rows.values()) {
			if (row.version > clientVersion && !(row.deleted && clientVersion == 0)) {
				newer.add(row);
			}
		}
		JsonArray deletedIds = new JsonArray();
		JsonArray updateRows = new JsonArray();
		int sent = 0;
		int last = lastScopeId;
		boolean remained = false;
		for (Row row : newer) {
			if (row.serverId <= lastScopeId) {
				continue;
			}
			if (sent == PAGE_ROWS) {
				remained = true;
				break;
			}
			if (row.deleted) {
				deletedIds.add(row.serverId);
			} else {
				JsonObject update = new JsonObject();
				update.addProperty("ScopeId", row.serverId);
				update.addProperty("Device", row.device);
				update.addProperty("Content", content(row));
				updateRows.add(update);
			}
			last = row.serverId;
			sent++;
		}
		JsonObject answer = new JsonObject();
		answer.add("deletedIds", deletedIds);
		answer.add("updateRows", updateRows);
		answer.addProperty("version", table.version);
		answer.addProperty("lastScopeId", last);
		answer.addProperty("remained", remained);
		answer.addProperty("total", newer.size());
		call.json(200, answer);
	}

	// [modified, 1 (a row of the current format: SyncManager.processRows restores only these), version, originLocalId, data...]
	private static String content(Row row) {
		JsonArray content = new JsonArray();
		content.add(JsonNull.INSTANCE);
		content.add(1);
		content.add(row.version);
		content.add(row.originLocalId);
		content.addAll(row.data);
		return content.toString();
	}

	/*
	 * {clientVersion, tableType, session, rows: [[modified, "1", version, id, data...]], globalIds} ->
	 * {newIds: [[id as sent, serverId]], updatedIds: [serverId], version}. A row with id <= 0 is new (for table 3, books,
	 * a new row whose globalId (book_number) the account has already joins that row); a row with modified "2" is a
	 * deletion; a known server id is updated; an unknown positive id (rows of a server that has restarted) is kept
	 * under that id.
	 */
	private void commit(LocalServer.Call call) throws IOException {
		JsonObject body = object(call.bodyJson());
		Session session = sessions.get(string(body, "session"));
		if (session == null) {
			call.error(401, 1, "The session has expired");
			return;
		}
		Table table = table(session, body);
		int tableType = body.get("tableType").getAsInt();
		JsonArray rows = body.has("rows") ? body.getAsJsonArray("rows") : new JsonArray();
		JsonArray globalIds = body.has("globalIds") ? body.getAsJsonArray("globalIds") : new JsonArray();
		int version = table.version + (rows.size() > 0 ? 1 : 0);
		JsonArray newIds = new JsonArray();
		JsonArray updatedIds = new JsonArray();
		for (int i = 0; i < rows.size(); i++) {
			JsonArray sent = rows.get(i).getAsJsonArray();
			boolean deleted = "2".equals(string(sent, 0));
			int id = Integer.parseInt(string(sent, 3).trim());
			JsonArray data = new JsonArray();
			for (int k = 4; k < sent.size(); k++) {
				data.add(sent.get(k));
			}
			String globalId = tableType == 3 && i < globalIds.size() ? string(globalIds, i) : null;
			Row row = id > 0 ? table.rows.get(id) : null;
			if (row == null && id <= 0 && globalId != null) {
				for (Row known : table.rows.values()) {
					if (!known.deleted && globalId.equals(known.globalId)) {
						row = known;
					}
				}
			}
			if (row == null) {
				row = new Row();
				row.serverId = id > 0 ? id : nextServerId++;
				nextServerId = Math.max(nextServerId, row.serverId + 1);
				row.device = session.device;
				row.originLocalId = id > 0 ? 0 : id;
				table.rows.put(row.serverId, row);
			}
			row.version = version;
			row.deleted = deleted;
			row.data = deleted ? new JsonArray() : data;
			if (globalId != null) {
				row.globalId = globalId;
			}
			if (id > 0) {
				updatedIds.add(row.serverId);
			} else {
				JsonArray pair = new JsonArray();
				pair.add(id);
				pair.add(row.serverId);
				newIds.add(pair);
			}
		}
		table.version = version;
		JsonObject answer = new JsonObject();
		answer.add("newIds", newIds);
		answer.add("updatedIds", updatedIds);
		answer.addProperty("version", version);
		call.json(200, answer);
	}

	// ---- uploads ----

	private void putLogs(LocalServer.Call call, String uuid) throws IOException {
		JsonElement json = call.bodyJson();
		if (json == null || !json.isJsonArray()) {
			call.error(400, 0, "A JSON array of log entries is needed");
			return;
		}
		JsonArray accepted = new JsonArray();
		for (JsonElement element : json.getAsJsonArray()) {
			JsonObject entry = object(element);
			if (entry.has("id")) {
				JsonObject kept = entry.deepCopy();
				kept.addProperty("uuid", uuid);
				logs.add(kept.toString());
				accepted.add(entry.get("id"));
			}
		}
		call.json(200, accepted);
	}

	// FloatOptionsPanel sends the fields as request headers (its JsonObjectRequest's map); a form or JSON body works too
	private void saveDiff(LocalServer.Call call) throws IOException {
		Map<String, String> fields = new LinkedHashMap<>();
		for (String name : DIFF_FIELDS) {
			String value = call.header(name);
			if (value != null) {
				fields.put(name, utf8(value));
			}
		}
		JsonElement json = call.bodyJson();
		if (json != null && json.isJsonObject()) {
			for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
				fields.put(entry.getKey(), entry.getValue().isJsonNull() ? null : entry.getValue().getAsString());
			}
		} else if (call.body.length > 0) {
			LocalServer.Call.parseForm(call.bodyText(), fields);
		}
		fields.putAll(call.query);
		savedDiffs.add(fields);
		call.json(200, result(!isEmpty(fields.get("bookid")) && !isEmpty(fields.get("newmatn"))));
	}

	// header values arrive as ISO-8859-1 characters: read them as the UTF-8 bytes they were
	private static String utf8(String value) {
		byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
		String decoded = new String(bytes, StandardCharsets.UTF_8);
		return decoded.indexOf('\ufffd') >= 0 ? value : decoded;
	}

	// ---- the bookstore's soap calls (user/UserManager, user/RegisterClickListener) ----

	private boolean soap(LocalServer.Call call, String action) throws IOException {
		Session session = call.param("session") == null ? null : sessions.get(call.param("session"));
		Account account;
		JsonObject answer;
		switch (action) {
		case "login":
			account = accounts.get(lower(call.param("username")));
			if (account == null || !account.password.equals(call.param("password"))) {
				answer = failure("Wrong user name or password");
			} else {
				answer = user(account, newSession(account, call.param("deviceId")));
			}
			break;
		case "register":
			if (isEmpty(call.param("email")) || isEmpty(call.param("password"))) {
				answer = failure("email and password are needed");
			} else if (accounts.containsKey(lower(call.param("email")))) {
				answer = failure("This e-mail address is registered already");
			} else {
				account = addAccount(call.param("email"), call.param("password"), call.param("name"));
				account.active = false;
				account.puzzle = String.valueOf(100000 + random.nextInt(900000));
				answer = user(account, newSession(account, call.param("deviceId")));
				answer.addProperty("id", account.id);
			}
			break;
		case "checkcredit":
			if (session == null) {
				answer = failure("The session has expired");
				answer.addProperty("credit", 0);
			} else {
				answer = result(true);
				answer.addProperty("credit", session.account.credit);
			}
			break;
		case "buybook":
			answer = buyBook(session, call.param("bookId"));
			break;
		case "resetPass":
			account = accounts.get(lower(call.param("email")));
			if (account != null) {
				passwordResets.add(account.mail);
			}
			answer = account == null ? failure("No account has this e-mail address") : result(true);
			break;
		case "activeuser":
			account = byId(call.param("id"));
			if (account != null && account.puzzle != null && account.puzzle.equals(call.param("puzzle"))) {
				account.active = true;
				answer = result(true);
			} else {
				answer = failure("Wrong activation code");
			}
			break;
		case "isActiveUser":
			account = byId(call.param("id"));
			answer = account == null || !account.password.equals(call.param("pass")) ? failure("Wrong user or password") : result(account.active);
			break;
		case "changePass":
			if (session == null || !session.account.password.equals(call.param("oldPass")) || isEmpty(call.param("newPass"))) {
				answer = failure(session == null ? "The session has expired" : "Wrong password");
			} else {
				session.account.password = call.param("newPass");
				answer = result(true);
			}
			break;
		case "addreview":
			if (session == null) {
				answer = failure("The session has expired");
			} else {
				Map<String, String> review = new LinkedHashMap<>(call.query);
				review.put("mail", session.account.mail);
				reviews.add(review);
				answer = result(true);
			}
			break;
		case "setuserinfo":
			if (session == null) {
				answer = failure("The session has expired");
			} else {
				session.account.name = call.param("name");
				if (call.param("tell") != null) {
					session.account.phone = call.param("tell");
				}
				answer = user(session.account, call.param("session"));
			}
			break;
		default:
			return false;
		}
		call.json(200, answer);
		return true;
	}

	// billing answers unpaid: nothing is bought without credit, and only a test's setCredit gives credit
	private JsonObject buyBook(Session session, String bookId) {
		if (session == null) {
			return failure("The session has expired");
		}
		Account account = session.account;
		Library.Book book = null;
		try {
			book = library.books.get(Integer.parseInt(bookId.trim()));
		} catch (Exception e) {
			// not a book number
		}
		if (book == null) {
			return failure("No such book");
		}
		int price = book.row.has("price") ? book.row.get("price").getAsInt() : 0;
		JsonObject answer;
		if (account.purchases.contains(bookId.trim())) {
			answer = result(true);
		} else if (account.credit <= 0 || account.credit < price) {
			answer = failure("Not enough credit");
		} else {
			account.credit -= price;
			account.purchases.add(bookId.trim());
			answer = result(true);
		}
		answer.addProperty("credit", account.credit);
		answer.add("purchase", purchases(account));
		return answer;
	}

	// restoreFromJson's shape: session, name, credit, email, purchase
	private static JsonObject user(Account account, String session) {
		JsonObject user = result(true);
		user.addProperty("session", session);
		user.addProperty("name", account.name);
		user.addProperty("credit", account.credit);
		user.addProperty("email", account.mail);
		user.add("purchase", purchases(account));
		return user;
	}

	private static JsonArray purchases(Account account) {
		JsonArray purchase = new JsonArray();
		for (String id : account.purchases) {
			purchase.add(id);
		}
		return purchase;
	}

	private Account byId(String id) {
		for (Account account : accounts.values()) {
			if (String.valueOf(account.id).equals(id)) {
				return account;
			}
		}
		return null;
	}

	// ---- helpers ----

	private static JsonObject result(boolean ok) {
		JsonObject result = new JsonObject();
		result.addProperty("result", ok);
		return result;
	}

	private static JsonObject failure(String message) {
		JsonObject result = result(false);
		result.addProperty("message", message);
		return result;
	}

	private static JsonObject object(JsonElement json) {
		return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
	}

	private static String string(JsonObject o, String name) {
		return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
	}

	private static String string(JsonArray a, int index) {
		return index < a.size() && !a.get(index).isJsonNull() ? a.get(index).getAsString() : null;
	}

	private static String lower(String text) {
		return text == null ? null : text.trim().toLowerCase();
	}

	private static boolean isEmpty(String text) {
		return text == null || text.trim().isEmpty();
	}
}
