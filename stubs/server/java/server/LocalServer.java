/*
 * The local replacement server for the app's hosts (*.example), test code of stubs/server (see Library and Accounts
 * for what each endpoint computes). It runs in the JVM of the tests and of the start launcher, beside the app:
 *
 *   LocalServer server = LocalServer.start();      // data folder: -Dserver.data=..., else stubs/server/data
 *   ...                                            // the app's URLs reach it unchanged
 *   server.stop();
 *
 * start() listens on the loopback address only, on free ports:
 *   - an HTTP server that is the JVM's HTTP proxy (http.proxyHost/http.proxyPort): the app's http:// requests come
 *     to it in absolute form (GET http://library.example/...) and are answered by host and path;
 *   - a CONNECT tunnel that is the JVM's HTTPS proxy (https.proxyHost/https.proxyPort): it answers CONNECT host:443,
 *     is the TLS end of the connection with the certificate of data/tls/server.p12 (its SANs name the app's hosts)
 *     and passes the requests to a second HTTP server that answers them as the first does. server.p12 was made with:
 *       keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -startdate 2000/01/01 -validity 45000
 *         -dname "CN=library.example, O=Local test server"
 *         -ext "SAN=dns:library.example,dns:users.library.example,dns:www.bookstore.example,dns:www.books.example,
 *               dns:www.dictionary-library.example,dns:www.reader-service.example,dns:accounts.reader.example,
 *               dns:users.sync-service.example"
 *         -storetype PKCS12 -keystore server.p12 -storepass changeit -keypass changeit
 * For the client side it sets HttpsURLConnection's default SSL socket factory (what HttpURLConnection, and so Volley's
 * HurlStack, FileDownloader and Universal Image Loader, use for https) to one that trusts that certificate and,
 * besides it, what the JVM trusts by default. No trust-store property is set. Both ends take their SSLContext from the
 * security provider that is first when a connection is made: Robolectric puts Conscrypt first, and the JDK's own TLS
 * stops working once that is done (its NamedGroup set-up fails on Conscrypt's EC parameters). stop() puts the previous
 * proxy properties and socket factory back. The JDK's HTTP server threads are not daemons: call stop() when done.
 */
package server;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class LocalServer {
	private static final char[] STORE_PASSWORD = "changeit".toCharArray();
	private static final String[] PROXY_PROPERTIES = { "http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort" };

	public final File dataDir;
	public final Library library;
	public final Accounts accounts;

	private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
		Thread thread = new Thread(runnable, "local-server");
		thread.setDaemon(true);
		return thread;
	});
	private HttpServer http;
	private HttpServer inner;
	private ServerSocket tunnel;
	private final Map<String, String> previousProperties = new HashMap<>();
	private SSLSocketFactory previousFactory;
	private KeyManagerFactory keyManagers;
	private X509TrustManager trust;
	private final Map<Provider, SSLContext[]> contexts = new HashMap<>();

	private LocalServer(File dataDir) throws IOException {
		this.dataDir = dataDir;
		this.library = new Library(dataDir);
		this.accounts = new Accounts(dataDir, library);
	}

	/** Starts the server on the data folder named by the system property server.data, else stubs/server/data. */
	public static LocalServer start() throws IOException {
		return start(new File(System.getProperty("server.data", "stubs/server/data")));
	}

	public static LocalServer start(File dataDir) throws IOException {
		LocalServer server = new LocalServer(dataDir);
		try {
			server.listen();
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
		return server;
	}

	private void listen() throws IOException, GeneralSecurityException {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(new File(dataDir, "tls/server.p12"))) {
			keys.load(in, STORE_PASSWORD);
		}
		keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, STORE_PASSWORD);
		trust = trustManager((X509Certificate) keys.getCertificate("server"));

		http = HttpServer.create(new InetSocketAddress(loopback, 0), 50);
		inner = HttpServer.create(new InetSocketAddress(loopback, 0), 50);
		http.createContext("/", exchange -> handle(exchange, false));
		inner.createContext("/", exchange -> handle(exchange, true));
		http.setExecutor(executor);
		inner.setExecutor(executor);
		http.start();
		inner.start();
		tunnel = new ServerSocket(0, 50, loopback);
		executor.execute(this::acceptTunnels);
		useAsProxy();
	}

	/** Points the JVM's proxy properties and HttpsURLConnection at this server: at its start, and again when a caller asks. */
	public void useAsProxy() {
		String host = InetAddress.getLoopbackAddress().getHostAddress();
		setProperty("http.proxyHost", host);
		setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
		setProperty("https.proxyHost", host);
		setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
		if (previousFactory == null) {
			previousFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
		}
		HttpsURLConnection.setDefaultSSLSocketFactory(new ClientSocketFactory());
	}

	private void setProperty(String name, String value) {
		if (!previousProperties.containsKey(name)) {
			previousProperties.put(name, System.getProperty(name));
		}
		System.setProperty(name, value);
	}

	// trusts the server's own certificate, and otherwise what the JVM's default trust managers trust
	private static X509TrustManager trustManager(final X509Certificate certificate) throws GeneralSecurityException {
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init((KeyStore) null);
		X509TrustManager platform = null;
		for (TrustManager manager : factory.getTrustManagers()) {
			if (manager instanceof X509TrustManager) {
				platform = (X509TrustManager) manager;
			}
		}
		final X509TrustManager fallback = platform;
		return new X509TrustManager() {
			@Override
			public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				fallback.checkClientTrusted(chain, authType);
			}

			@Override
			public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				if (chain.length > 0 && chain[0].equals(certificate)) {
					certificate.checkValidity();
					return;
				}
				fallback.checkServerTrusted(chain, authType);
			}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return fallback.getAcceptedIssuers();
			}
		};
	}

	/** The server's [0] and the client's [1] SSLContext of the provider that is first for TLS now. */
	private synchronized SSLContext[] contexts() {
		Provider provider = Security.getProviders("SSLContext.TLS")[0];
		SSLContext[] pair = contexts.get(provider);
		if (pair == null) {
			try {
				pair = new SSLContext[] { SSLContext.getInstance("TLS", provider), SSLContext.getInstance("TLS", provider) };
				pair[0].init(keyManagers.getKeyManagers(), null, null);
				pair[1].init(null, new TrustManager[] { trust }, null);
			} catch (GeneralSecurityException e) {
				throw new IllegalStateException(e);
			}
			contexts.put(provider, pair);
		}
		return pair;
	}

	/** HttpsURLConnection's sockets: those of the client context of the moment. */
	private final class ClientSocketFactory extends SSLSocketFactory {
		private SSLSocketFactory current() {
			return contexts()[1].getSocketFactory();
		}

		@Override
		public String[] getDefaultCipherSuites() {
			return current().getDefaultCipherSuites();
		}

		@Override
		public String[] getSupportedCipherSuites() {
			return current().getSupportedCipherSuites();
		}

		@Override
		public Socket createSocket() throws IOException {
			return current().createSocket();
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
			return current().createSocket(socket, host, port, autoClose);
		}

		@Override
		public Socket createSocket(String host, int port) throws IOException {
			return current().createSocket(host, port);
		}

		@Override
		public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
			return current().createSocket(host, port, localHost, localPort);
		}

		@Override
		public Socket createSocket(InetAddress host, int port) throws IOException {
			return current().createSocket(host, port);
		}

		@Override
		public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
			return current().createSocket(address, port, localAddress, localPort);
		}
	}

	public int getHttpPort() {
		return http.getAddress().getPort();
	}

	public int getTunnelPort() {
		return tunnel.getLocalPort();
	}

	/** Stops listening and puts the proxy properties and HttpsURLConnection's socket factory back. */
	public void stop() {
		http.stop(0);
		inner.stop(0);
		try {
			tunnel.close();
		} catch (IOException ignored) {
		}
		executor.shutdownNow();
		for (String name : PROXY_PROPERTIES) {
			String value = previousProperties.get(name);
			if (value == null) {
				System.clearProperty(name);
			} else {
				System.setProperty(name, value);
			}
		}
		HttpsURLConnection.setDefaultSSLSocketFactory(previousFactory);
	}

	// ---- what a test may set or read back (the rest is in library and accounts) ----

	/** Gives an account credit: the only way buybook can succeed and checkcredit answer more than 0. */
	public void setCredit(String mail, int credit) {
		accounts.setCredit(mail, credit);
	}

	public int getCredit(String mail) {
		return accounts.getCredit(mail);
	}

	public List<String> getPurchases(String mail) {
		return accounts.getPurchases(mail);
	}

	public void addAccount(String mail, String password, String name) {
		accounts.addAccount(mail, password, name);
	}

	/** The text corrections that savediff.php was sent, each as its fields. */
	public List<Map<String, String>> getSavedDiffs() {
		return accounts.getSavedDiffs();
	}

	/** The log entries that /api/logs/put/{uuid} was sent, each a JSON object text with the uuid added. */
	public List<String> getLogs() {
		return accounts.getLogs();
	}

	/** The e-mail addresses that asked for a new password (ForgotPassword and soap/resetPass). */
	public List<String> getPasswordResets() {
		return accounts.getPasswordResets();
	}

	/** The rows of an account's sync table (Content texts, deleted rows left out). */
	public List<String> getSyncRows(String mail, int tableType) {
		return accounts.getSyncRows(mail, tableType);
	}

	// ---- CONNECT tunnel ----

	private void acceptTunnels() {
		while (!tunnel.isClosed()) {
			try {
				final Socket client = tunnel.accept();
				executor.execute(() -> openTunnel(client));
			} catch (IOException e) {
				return;
			}
		}
	}

	private void openTunnel(Socket client) {
		try (Socket c = client) {
			InputStream in = c.getInputStream();
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) != -1) {
				head.write(b);
				byte[] h = head.toByteArray();
				int n = h.length;
				if (n >= 4 && h[n - 4] == '\r' && h[n - 3] == '\n' && h[n - 2] == '\r' && h[n - 1] == '\n') {
					break;
				}
			}
			String requestLine = head.toString("ISO-8859-1").split("\r\n", 2)[0];
			OutputStream out = c.getOutputStream();
			if (!requestLine.startsWith("CONNECT ")) {
				out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				return;
			}
			out.write("HTTP/1.1 200 Connection Established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
			// the TLS end of the tunnel, then the requests go on in the clear to the inner server
			try (SSLSocket tls = (SSLSocket) contexts()[0].getSocketFactory().createSocket(c, null, c.getPort(), true);
					Socket target = new Socket(InetAddress.getLoopbackAddress(), inner.getAddress().getPort())) {
				tls.setUseClientMode(false);
				tls.startHandshake();
				executor.execute(() -> pipe(target, tls));
				pipe(tls, target);
			}
		} catch (IOException ignored) {
		}
	}

	// copies until either side ends, then closes the other
	private static void pipe(Socket from, Socket to) {
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			byte[] buffer = new byte[16384];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
				out.flush();
			}
		} catch (IOException ignored) {
		} finally {
			try {
				to.close();
			} catch (IOException ignored) {
			}
		}
	}

	// ---- requests ----

	private void handle(HttpExchange exchange, boolean secure) {
		Call call = new Call(exchange, secure);
		try {
			if (!library.handle(call) && !accounts.handle(call)) {
				call.error(404, 0, "No such address: " + call.host + call.path);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				call.error(500, 0, e.toString());
			} catch (IOException ignored) {
			}
		} finally {
			exchange.close();
		}
	}

	/** One request: where it went, what it carried, and the ways to answer it. */
	static final class Call {
		final HttpExchange exchange;
		final String method;
		final String host;
		final String path;
		final Map<String, String> query = new LinkedHashMap<>();
		final byte[] body;
		final boolean secure;

		Call(HttpExchange exchange, boolean secure) {
			this.exchange = exchange;
			this.secure = secure;
			this.method = exchange.getRequestMethod().toUpperCase();
			URI uri = exchange.getRequestURI();
			String h = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
			h = h == null ? "" : h.toLowerCase();
			this.host = h.indexOf(':') >= 0 && !h.startsWith("[") ? h.substring(0, h.indexOf(':')) : h;
			this.path = uri.getRawPath() == null ? "/" : decode(uri.getRawPath());
			parseForm(uri.getRawQuery(), query);
			byte[] data;
			try {
				data = exchange.getRequestBody().readAllBytes();
			} catch (IOException e) {
				data = new byte[0];
			}
			this.body = data;
		}

		static void parseForm(String raw, Map<String, String> into) {
			if (raw == null || raw.isEmpty()) {
				return;
			}
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String name = decode(eq < 0 ? pair : pair.substring(0, eq));
				into.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}

		static String decode(String text) {
			try {
				return URLDecoder.decode(text, "UTF-8");
			} catch (Exception e) {
				return text;
			}
		}

		String param(String name) {
			return query.get(name);
		}

		int intParam(String name, int fallback) {
			try {
				return Integer.parseInt(query.get(name).trim());
			} catch (Exception e) {
				return fallback;
			}
		}

		String header(String name) {
			return exchange.getRequestHeaders().getFirst(name);
		}

		String bodyText() {
			return new String(body, StandardCharsets.UTF_8);
		}

		/** The body as JSON, or null when it is none. */
		JsonElement bodyJson() {
			try {
				return com.google.gson.JsonParser.parseString(bodyText());
			} catch (Exception e) {
				return null;
			}
		}

		/** The server's part of the address: http(s)://host as the request named it. */
		String base() {
			return (secure ? "https://" : "http://") + host;
		}

		void json(int status, JsonElement json) throws IOException {
			send(status, "application/json; charset=utf-8", new GsonBuilder().serializeNulls().disableHtmlEscaping().create().toJson(json).getBytes(StandardCharsets.UTF_8));
		}

		void text(int status, String type, String text) throws IOException {
			send(status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
		}

		/** The error body that NetworkManager.parseError reads (LohedanaException); type 1 = session expired. */
		void error(int status, int type, String message) throws IOException {
			JsonObject error = new JsonObject();
			error.addProperty("message", message);
			error.addProperty("type", type);
			error.addProperty("stack", "");
			error.addProperty("exceptionMessage", message);
			json(status, error);
		}

		void send(int status, String type, byte[] data) throws IOException {
			exchange.getResponseHeaders().set("Content-Type", type);
			if ("HEAD".equals(method)) {
				exchange.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
				exchange.sendResponseHeaders(status, -1);
				return;
			}
			exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
			if (data.length > 0) {
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(data);
				}
			}
		}

		/** A file: with Last-Modified, ETag and byte ranges (Range: bytes=a-b, a-, -n) for resumed downloads. */
		void file(byte[] data, String type, long lastModified) throws IOException {
			Headers headers = exchange.getResponseHeaders();
			headers.set("Accept-Ranges", "bytes");
			headers.set("ETag", "\"" + md5(data) + "\"");
			headers.set("Last-Modified", httpDate(lastModified));
			String since = header("If-Modified-Since");
			if (since != null && parseHttpDate(since) >= lastModified / 1000 * 1000) {
				exchange.sendResponseHeaders(304, -1);
				return;
			}
			String range = header("Range");
			if (range != null && range.startsWith("bytes=") && range.indexOf(',') < 0) {
				String spec = range.substring(6).trim();
				int dash = spec.indexOf('-');
				long start;
				long end;
				try {
					if (dash == 0) {
						start = Math.max(0, data.length - Long.parseLong(spec.substring(1)));
						end = data.length - 1;
					} else {
						start = Long.parseLong(spec.substring(0, dash));
						end = dash == spec.length() - 1 ? data.length - 1 : Math.min(data.length - 1, Long.parseLong(spec.substring(dash + 1)));
					}
				} catch (NumberFormatException e) {
					start = 0;
					end = data.length - 1;
				}
				if (start >= data.length || start > end) {
					headers.set("Content-Range", "bytes */" + data.length);
					send(416, type, new byte[0]);
					return;
				}
				headers.set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
				byte[] part = new byte[(int) (end - start + 1)];
				System.arraycopy(data, (int) start, part, 0, part.length);
				send(206, type, part);
				return;
			}
			send(200, type, data);
		}
	}

	static String md5(byte[] data) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	static String httpDate(long millis) {
		return DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneOffset.UTC));
	}

	static long parseHttpDate(String text) {
		try {
			return ZonedDateTime.parse(text.trim(), DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli();
		} catch (Exception e) {
			return Long.MIN_VALUE;
		}
	}

	static byte[] readFile(File file) throws IOException {
		try (InputStream in = new FileInputStream(file)) {
			return in.readAllBytes();
		}
	}

	static List<File> sortedFiles(File dir) {
		List<File> files = new ArrayList<>();
		File[] list = dir.listFiles();
		if (list != null) {
			java.util.Arrays.sort(list);
			for (File f : list) {
				files.add(f);
			}
		}
		return files;
	}
}
