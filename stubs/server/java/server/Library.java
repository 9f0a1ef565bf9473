/*
 * The library side of the local test server (see LocalServer): everything it answers is computed at start from its
 * data folder, and per request from what was asked.
 *
 * data/books/<n>/            a book's source files (bookinfo.xml, out.xml, toc.xml, pages.xml, pic, ...);
 *                            <n>.ghm is a zip of them (deflate, no folder entries, as data/make_ghm.py builds it),
 *                            with audio/<n>/audio.json added when the book folder has none
 * data/booklist/books.json   the catalogue rows (offline_list_books) of the books; a folder that has no row gets one
 *                            from its bookinfo.xml, a row that has no folder is left out; file_size is the .ghm's size
 * data/booklist/subjects.json the subject tree; inner_book_count is counted from the books held
 * data/audio/<n>/            a book's audio files and their list audio.json (BookResource)
 * data/dictionaries/<id>.7z  the dictionary packages (made by data/dictionaries/make_dictionaries.py); the list is
 *                            read from the info.json inside each
 *
 * Hosts and paths:
 *   library.example/api/mobile/config.php?id=&t=   the config (NetworkManager.fetchConfig): its URLs point here
 *   library.example/lib/booklist.zip               books.json + subjects.json (BookListRefresher), Last-Modified and
 *                                                  If-Modified-Since (304)
 *   library.example/lib/slides.json                the banner (CategoryLoader): one slide per book
 *   library.example/lib/png/<n>.png                a book's cover (BookOpenCallback: Topics_Url/png/<file>.png)
 *   library.example/covers/{large,small}/<bucket>/<n>.jpg  covers (ImageUrls: FlatImage_1, FlatImage_2)
 *   library.example/files/<n>.ghm                  the book packages (Download_Url/<file_name>), with byte ranges
 *   library.example/files/audio/<n>/<file>         a book's audio files (BookResource.getDownloadUrl)
 *   library.example/api/mobile/search.php          online search over the books' pages (SearchResultFragment)
 *   library.example/api/mobile/advert.php?id=<n>   a book's advert (AdActivity.loadAdvertisement, the config's
 *                                                  bookAdvertise): books/<n>/advert.html, or an empty body
 *   www.books.example/api/mobile/bookPageContent.php  a page as HTML (PageContentFragment), checksum checked
 *   www.books.example/Book/<n>                     a book's web page (ReaderLinkOpener); also library.example/book/<n>,
 *                                                  the link that shared quotes carry (R.string.share_url_prefix)
 *   www.dictionary-library.example/api/Dictionary/libs/lib1.txt   the dictionary list (DictionariesRequestAction)
 *   www.dictionary-library.example/api/Dictionary/files/<id>.7z   a dictionary package (DictionaryInstaller)
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

final class Library {
	// PageContentFragment: checksum = HashUtils.hash(bookNumber + page + salt), HashUtils.hash = MD5 as lower-case hex
	static final String CHECKSUM_SALT = "CHECKSUM_SALT_PLACEHOLDER";
	private static final String[] SEARCH_FIELDS = { "book_content", "book_name", "book_nevisandeh" };

	final Map<Integer, Book> books = new LinkedHashMap<>();
	final Map<Integer, Dictionary> dictionaries = new TreeMap<>();
	private JsonArray subjects = new JsonArray();
	private byte[] bookListZip;
	private long lastModified;

	static final class Book {
		int number;
		JsonObject row;
		String title;
		String author;
		String year;
		String description;
		String lang;
		byte[] ghm;
		byte[] cover;
		byte[] advert;
		final List<Page> pages = new ArrayList<>();
		final Map<String, byte[]> audio = new TreeMap<>();

		int firstPage() {
			int first = Integer.MAX_VALUE;
			for (Page page : pages) {
				first = page.number != null ? Math.min(first, page.number) : first;
			}
			return first == Integer.MAX_VALUE ? 1 : first;
		}

		int lastPage() {
			int last = 0;
			for (Page page : pages) {
				last = page.number != null ? Math.max(last, page.number) : last;
			}
			return last;
		}

		Page page(String label) {
			for (Page page : pages) {
				if (page.label.equals(label)) {
					return page;
				}
			}
			return null;
		}

		boolean rtl() {
			return "fa".equalsIgnoreCase(lang) || "ar".equalsIgnoreCase(lang) || "ur".equalsIgnoreCase(lang);
		}
	}

	static final class Page {
		String label;
		Integer number;
		String volume;
		String html;
		String text;
	}

	static final class Dictionary {
		JsonObject info;
		byte[] archive;
	}

	Library(File dataDir) throws IOException {
		loadBooks(dataDir);
		loadDictionaries(new File(dataDir, "dictionaries"));
	}

	// ---- loading ----

	private void loadBooks(File dataDir) throws IOException {
		File booksDir = new File(dataDir, "books");
		File listDir = new File(dataDir, "booklist");
		File audioDir = new File(dataDir, "audio");
		Map<Integer, JsonObject> catalogue = new LinkedHashMap<>();
		File booksJson = new File(listDir, "books.json");
		if (booksJson.isFile()) {
			for (JsonElement element : JsonParser.parseString(text(booksJson)).getAsJsonArray()) {
				JsonObject row = element.getAsJsonObject();
				catalogue.put(row.get("_id").getAsInt(), row);
			}
		}
		File subjectsJson = new File(listDir, "subjects.json");
		if (subjectsJson.isFile()) {
			subjects = JsonParser.parseString(text(subjectsJson)).getAsJsonArray();
		}
		lastModified = Math.max(newest(booksDir), Math.max(newest(listDir), newest(audioDir)));

		List<Book> held = new ArrayList<>();
		for (File folder : LocalServer.sortedFiles(booksDir)) {
			if (!folder.isDirectory() || !folder.getName().matches("\\d+") || !new File(folder, "bookinfo.xml").isFile()) {
				continue;
			}
			held.add(loadBook(folder, catalogue.get(Integer.parseInt(folder.getName())), new File(audioDir, folder.getName())));
		}
		held.sort((a, b) -> {
			int order = Integer.compare(a.row.has("order_") ? a.row.get("order_").getAsInt() : Integer.MAX_VALUE,
					b.row.has("order_") ? b.row.get("order_").getAsInt() : Integer.MAX_VALUE);
			return order != 0 ? order : Integer.compare(a.number, b.number);
		});
		JsonArray rows = new JsonArray();
		for (Book book : held) {
			books.put(book.number, book);
			rows.add(book.row);
		}
		countSubjectBooks();

		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry("books.json"));
			out.write(rows.toString().getBytes(StandardCharsets.UTF_8));
			out.closeEntry();
			out.putNextEntry(new ZipEntry("subjects.json"));
			out.write(subjects.toString().getBytes(StandardCharsets.UTF_8));
			out.closeEntry();
		}
		bookListZip = zip.toByteArray();
	}

	private Book loadBook(File folder, JsonObject row, File audioFolder) throws IOException {
		Book book = new Book();
		book.number = Integer.parseInt(folder.getName());
		Element info = parseXml(new File(folder, "bookinfo.xml"));
		book.title = child(info, "title");
		book.author = child(info, "author");
		book.year = child(info, "year");
		book.description = child(info, "description");
		book.lang = child(info, "language");
		if (row == null) {
			// a book that the catalogue does not list yet: its row from bookinfo.xml, at the top of the subject tree
			row = new JsonObject();
			row.addProperty("_id", book.number);
			row.addProperty("title", book.title);
			row.addProperty("author", book.author);
			row.addProperty("publisher", book.author);
			row.addProperty("year", book.year);
			row.addProperty("version", child(info, "version"));
			row.addProperty("lang", book.lang == null ? "FA" : book.lang.toUpperCase());
			row.addProperty("subject", -1);
			row.addProperty("subject_1", -1);
			row.addProperty("subject_2", -1);
			row.addProperty("download_count", 0);
			row.addProperty("price", 0);
			row.addProperty("publish", 1);
		} else {
			row = row.deepCopy();
		}
		if (!row.has("file_name")) {
			row.addProperty("file_name", book.number + ".ghm");
		}
		book.row = row;

		File audioList = new File(audioFolder, "audio.json");
		ByteArrayOutputStream ghm = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(ghm)) {
			addFolder(zip, folder, "");
			if (audioList.isFile() && !new File(folder, "audio.json").exists()) {
				zip.putNextEntry(new ZipEntry("audio.json"));
				zip.write(LocalServer.readFile(audioList));
				zip.closeEntry();
			}
		}
		book.ghm = ghm.toByteArray();
		row.addProperty("file_size", book.ghm.length);
		File pic = new File(folder, "pic");
		book.cover = pic.isFile() ? LocalServer.readFile(pic) : null;
		File advert = new File(folder, "advert.html");
		book.advert = advert.isFile() ? LocalServer.readFile(advert) : null;
		for (File file : LocalServer.sortedFiles(audioFolder)) {
			if (file.isFile() && !file.getName().equals("audio.json")) {
				book.audio.put(file.getName(), LocalServer.readFile(file));
			}
		}
		loadPages(book, folder);
		return book;
	}

	private static void addFolder(ZipOutputStream zip, File folder, String prefix) throws IOException {
		for (File file : LocalServer.sortedFiles(folder)) {
			if (file.isDirectory()) {
				addFolder(zip, file, prefix + file.getName() + "/");
			} else if (!file.getName().equals("advert.html")) {
				zip.putNextEntry(new ZipEntry(prefix + file.getName()));
				zip.write(LocalServer.readFile(file));
				zip.closeEntry();
			}
		}
	}

	// pages.xml: <page> elements with number, volume, start, end (byte offsets into out.xml) as children or attributes
	private static void loadPages(Book book, File folder) throws IOException {
		File pagesXml = new File(folder, "pages.xml");
		File outXml = new File(folder, "out.xml");
		if (!pagesXml.isFile() || !outXml.isFile()) {
			return;
		}
		byte[] out = LocalServer.readFile(outXml);
		NodeList list = parseXml(pagesXml).getElementsByTagName("page");
		for (int i = 0; i < list.getLength(); i++) {
			Element element = (Element) list.item(i);
			Page page = new Page();
			page.label = value(element, "number");
			page.volume = value(element, "volume");
			try {
				page.number = Integer.valueOf(page.label.trim());
			} catch (NumberFormatException e) {
				page.number = null;
			}
			int start = Math.max(0, Math.min(out.length, Integer.parseInt(value(element, "start").trim())));
			int end = Math.max(start, Math.min(out.length, Integer.parseInt(value(element, "end").trim())));
			page.html = new String(out, start, end - start, StandardCharsets.UTF_8).replaceAll("<pagebreak\\s*/?>", "").trim();
			page.text = plainText(page.html);
			book.pages.add(page);
		}
	}

	private void countSubjectBooks() {
		Map<Integer, Integer> parents = new LinkedHashMap<>();
		for (JsonElement element : subjects) {
			JsonObject subject = element.getAsJsonObject();
			parents.put(subject.get("_id").getAsInt(), subject.has("parent_id") ? subject.get("parent_id").getAsInt() : -1);
		}
		for (JsonElement element : subjects) {
			JsonObject subject = element.getAsJsonObject();
			int id = subject.get("_id").getAsInt();
			int count = 0;
			for (Book book : books.values()) {
				for (String column : new String[] { "subject", "subject_1", "subject_2" }) {
					if (book.row.has(column) && within(book.row.get(column).getAsInt(), id, parents)) {
						count++;
						break;
					}
				}
			}
			subject.addProperty("inner_book_count", count);
		}
	}

	private static boolean within(int subject, int ancestor, Map<Integer, Integer> parents) {
		Set<Integer> seen = new HashSet<>();
		while (subject != -1 && seen.add(subject)) {
			if (subject == ancestor) {
				return true;
			}
			Integer parent = parents.get(subject);
			subject = parent == null ? -1 : parent;
		}
		return false;
	}

	private void loadDictionaries(File folder) throws IOException {
		for (File file : LocalServer.sortedFiles(folder)) {
			if (!file.getName().endsWith(".7z")) {
				continue;
			}
			Dictionary dictionary = new Dictionary();
			dictionary.archive = LocalServer.readFile(file);
			try (SevenZFile archive = SevenZFile.builder().setFile(file).get()) {
				SevenZArchiveEntry entry;
				while ((entry = archive.getNextEntry()) != null) {
					if (entry.getName().equalsIgnoreCase("info.json")) {
						dictionary.info = JsonParser.parseString(new String(archive.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8))
								.getAsJsonObject();
					}
				}
			}
			if (dictionary.info != null) {
				dictionaries.put(dictionary.info.get("id").getAsInt(), dictionary);
			}
		}
	}

	// ---- requests ----

	boolean handle(LocalServer.Call call) throws IOException {
		if (call.host.equals("library.example")) {
			return handleLibrary(call);
		}
		if (call.host.equals("www.books.example")) {
			if (call.path.equals("/api/mobile/bookPageContent.php")) {
				pageContent(call);
				return true;
			}
			Matcher m = Pattern.compile("/Book/(\\d+)").matcher(call.path);
			if (m.matches() && books.containsKey(Integer.parseInt(m.group(1)))) {
				bookPage(call, books.get(Integer.parseInt(m.group(1))));
				return true;
			}
			return false;
		}
		if (call.host.equals("www.dictionary-library.example")) {
			if (call.path.equals("/api/Dictionary/libs/lib1.txt")) {
				dictionaryList(call);
				return true;
			}
			Matcher m = Pattern.compile("/api/Dictionary/files/(\\d+)\\.7z").matcher(call.path);
			if (m.matches() && dictionaries.containsKey(Integer.parseInt(m.group(1)))) {
				call.file(dictionaries.get(Integer.parseInt(m.group(1))).archive, "application/x-7z-compressed", lastModified);
				return true;
			}
		}
		return false;
	}

	private boolean handleLibrary(LocalServer.Call call) throws IOException {
		String path = call.path;
		if (path.equals("/api/mobile/config.php")) {
			config(call);
			return true;
		}
		if (path.equals("/api/mobile/advert.php")) {
			Book book = books.get(call.intParam("id", 0));
			call.text(200, "text/html", book == null || book.advert == null ? "" : new String(book.advert, StandardCharsets.UTF_8));
			return true;
		}
		if (path.equals("/api/mobile/search.php")) {
			search(call);
			return true;
		}
		if (path.equals("/lib/booklist.zip")) {
			call.file(bookListZip, "application/zip", lastModified);
			return true;
		}
		if (path.equals("/lib/slides.json")) {
			slides(call);
			return true;
		}
		Matcher m = Pattern.compile("/lib/png/(.+)\\.png").matcher(path);
		if (m.matches()) {
			Book book = bookByFile(m.group(1) + ".ghm");
			return book != null && cover(call, book);
		}
		m = Pattern.compile("/book/(\\d+)").matcher(path);
		if (m.matches() && books.containsKey(Integer.parseInt(m.group(1)))) {
			bookPage(call, books.get(Integer.parseInt(m.group(1))));
			return true;
		}
		m = Pattern.compile("/covers/(large|small)/(\\d+)/(\\d+)\\.jpg").matcher(path);
		if (m.matches()) {
			Book book = books.get(Integer.parseInt(m.group(3)));
			return book != null && Integer.parseInt(m.group(2)) == bucket(book.number) && cover(call, book);
		}
		m = Pattern.compile("/files/audio/(\\d+)/([^/]+)").matcher(path);
		if (m.matches()) {
			Book book = books.get(Integer.parseInt(m.group(1)));
			byte[] audio = book == null ? null : book.audio.get(m.group(2));
			if (audio == null) {
				return false;
			}
			call.file(audio, m.group(2).endsWith(".mp3") ? "audio/mpeg" : m.group(2).endsWith(".wav") ? "audio/wav" : "application/octet-stream", lastModified);
			return true;
		}
		if (path.startsWith("/files/")) {
			Book book = bookByFile(path.substring("/files/".length()));
			if (book == null) {
				return false;
			}
			call.file(book.ghm, "application/zip", lastModified);
			return true;
		}
		return false;
	}

	private Book bookByFile(String fileName) {
		for (Book book : books.values()) {
			if (book.row.get("file_name").getAsString().equals(fileName)) {
				return book;
			}
		}
		return null;
	}

	// net/ImageUrls.getBucket
	static int bucket(int id) {
		int cleanId = id > 1000000 ? id / 1000 % 1000000 : id;
		return ((cleanId / 200) + 1) * 200;
	}

	private boolean cover(LocalServer.Call call, Book book) throws IOException {
		if (book.cover == null) {
			return false;
		}
		byte[] c = book.cover;
		boolean png = c.length > 4 && (c[0] & 0xff) == 0x89 && c[1] == 'P' && c[2] == 'N' && c[3] == 'G';
		call.file(c, png ? "image/png" : "image/jpeg", lastModified);
		return true;
	}

	private void config(LocalServer.Call call) throws IOException {
		String base = call.base();
		JsonObject config = new JsonObject();
		config.addProperty("BookList_Zip", base + "/lib/booklist.zip");
		config.addProperty("Topics_Url", base + "/lib");
		config.addProperty("Download_Url", base + "/files");
		config.addProperty("version", (int) (lastModified / 1000));
		config.addProperty("FlatImage_1", base + "/covers/large");
		config.addProperty("FlatImage_2", base + "/covers/small");
		config.addProperty("bookAdvertise", base + "/api/mobile/advert.php");
		call.json(200, config);
	}

	private void slides(LocalServer.Call call) throws IOException {
		JsonArray slides = new JsonArray();
		for (Book book : books.values()) {
			JsonObject slide = new JsonObject();
			slide.addProperty("image", call.base() + "/covers/large/" + bucket(book.number) + "/" + book.number + ".jpg");
			slide.addProperty("title", book.title);
			slide.addProperty("type", "book");
			slide.addProperty("param", String.valueOf(book.number));
			slides.add(slide);
		}
		call.json(200, slides);
	}

	private void dictionaryList(LocalServer.Call call) throws IOException {
		JsonArray dics = new JsonArray();
		for (Map.Entry<Integer, Dictionary> entry : dictionaries.entrySet()) {
			JsonObject dic = entry.getValue().info.deepCopy();
			dic.remove("tags");
			if (!dic.has("publish_type")) {
				dic.addProperty("publish_type", "public");
			}
			dic.addProperty("url", "http://" + call.host + "/api/Dictionary/files/" + entry.getKey() + ".7z");
			dic.addProperty("size", String.format("%.1f KB", entry.getValue().archive.length / 1024.0));
			dics.add(dic);
		}
		JsonObject list = new JsonObject();
		list.add("dics", dics);
		call.json(200, list);
	}

	private void pageContent(LocalServer.Call call) throws IOException {
		String number = call.param("book_number");
		String label = call.param("page");
		String checksum = call.param("checksum");
		if (number == null || label == null || checksum == null
				|| !LocalServer.md5((number + label + CHECKSUM_SALT).getBytes(StandardCharsets.UTF_8)).equalsIgnoreCase(checksum)) {
			call.error(403, 0, "Invalid checksum");
			return;
		}
		Book book;
		try {
			book = books.get(Integer.parseInt(number.trim()));
		} catch (NumberFormatException e) {
			book = null;
		}
		Page page = book == null ? null : book.page(label);
		if (page == null) {
			call.error(404, 0, "No page " + label + " in book " + number);
			return;
		}
		if (!"html".equals(call.param("type"))) {
			call.text(200, "text/plain", page.text);
			return;
		}
		call.text(200, "text/html", "<!DOCTYPE html>\n<html dir=\"" + (book.rtl() ? "rtl" : "ltr") + "\" lang=\"" + book.lang + "\"><head><meta charset=\"utf-8\"><title>"
				+ escape(book.title) + " - " + escape(label) + "</title></head><body>\n" + page.html + "\n</body></html>");
	}

	private void bookPage(LocalServer.Call call, Book book) throws IOException {
		call.text(200, "text/html", "<!DOCTYPE html>\n<html dir=\"" + (book.rtl() ? "rtl" : "ltr") + "\"><head><meta charset=\"utf-8\"><title>" + escape(book.title)
				+ "</title></head><body><h1>" + escape(book.title) + "</h1><p>" + escape(book.author) + " (" + escape(book.year) + ")</p><p>"
				+ escape(book.description) + "</p><p><a href=\"http://library.example/files/" + escape(book.row.get("file_name").getAsString()) + "\">"
				+ book.row.get("file_name").getAsString() + "</a></p></body></html>");
	}

	// ---- online search ----

	/*
	 * search.php?flname=full&meghdar1=<text>&filter1=<field>&operator1=<0 and, 1 or, 2 not>[&meghdar2=...]&libid=&rows=&page=&hl=
	 * Fields: book_content (the text of a page), book_name (title), book_nevisandeh (author). The criteria are combined
	 * left to right; a criterion matches when each of its words occurs in the field, compared as normalized text.
	 * Without a book_content criterion the hits are books (docs with book_type), else pages of the books (docs with
	 * book_link_id and book_page_num, and a highlighting entry "<book_link_id>_<book_page_num>" whose book_content is
	 * a snippet of about hl characters with the words in <strong>). Pages whose label is not a number (a preface)
	 * are not hits: the app reads book_page_num as a number. libid is not checked (all books are in every library).
	 */
	private void search(LocalServer.Call call) throws IOException {
		List<String[]> criteria = new ArrayList<>();
		for (int i = 1; call.param("meghdar" + i) != null; i++) {
			String field = call.param("filter" + i);
			if (!Arrays.asList(SEARCH_FIELDS).contains(field)) {
				call.error(400, 0, "Unknown filter" + i + ": " + field);
				return;
			}
			criteria.add(new String[] { normalize(call.param("meghdar" + i)).text, field, String.valueOf(call.intParam("operator" + i, 0)) });
		}
		int rows = Math.max(1, call.intParam("rows", 60));
		int pageIndex = Math.max(0, call.intParam("page", 0));
		int hl = Math.max(20, call.intParam("hl", 300));
		boolean content = false;
		List<String> marked = new ArrayList<>();
		for (String[] criterion : criteria) {
			if (criterion[1].equals("book_content")) {
				content = true;
				if (!criterion[2].equals("2")) {
					marked.addAll(Arrays.asList(criterion[0].split(" ")));
				}
			}
		}

		List<JsonObject> docs = new ArrayList<>();
		List<String> snippets = new ArrayList<>();
		for (Book book : books.values()) {
			if (!content) {
				if (!criteria.isEmpty() && matches(criteria, book, null)) {
					JsonObject doc = new JsonObject();
					doc.addProperty("book_name", book.title);
					doc.addProperty("book_number", String.valueOf(book.number));
					doc.addProperty("book_nevisandeh", book.author);
					doc.addProperty("book_year", book.year);
					doc.addProperty("book_type", "book");
					doc.addProperty("book_jeld_num", "1");
					docs.add(doc);
					snippets.add(null);
				}
				continue;
			}
			for (Page page : book.pages) {
				if (page.number == null || !matches(criteria, book, page)) {
					continue;
				}
				JsonObject doc = new JsonObject();
				doc.addProperty("book_name", book.title);
				doc.addProperty("book_number", String.valueOf(book.number));
				doc.addProperty("book_link_id", String.valueOf(book.number));
				doc.addProperty("book_page_num", page.label);
				doc.addProperty("book_first_page", book.firstPage());
				doc.addProperty("book_last_page", book.lastPage());
				doc.addProperty("is_jeld_koli", 0);
				doc.addProperty("book_jeld_num", page.volume == null ? "1" : page.volume);
				doc.addProperty("book_nevisandeh", book.author);
				docs.add(doc);
				snippets.add(snippet(page.text, marked, hl));
			}
		}

		JsonArray pageDocs = new JsonArray();
		JsonObject highlighting = new JsonObject();
		for (int i = pageIndex * rows; i < docs.size() && i < (pageIndex + 1) * rows; i++) {
			JsonObject doc = docs.get(i);
			pageDocs.add(doc);
			if (snippets.get(i) != null) {
				JsonObject highlight = new JsonObject();
				JsonArray text = new JsonArray();
				text.add(snippets.get(i));
				highlight.add("book_content", text);
				highlighting.add(doc.get("book_link_id").getAsString() + "_" + doc.get("book_page_num").getAsString(), highlight);
			}
		}
		JsonObject response = new JsonObject();
		response.addProperty("numFound", docs.size());
		response.addProperty("start", pageIndex * rows);
		response.add("docs", pageDocs);
		JsonObject result = new JsonObject();
		result.add("response", response);
		result.add("highlighting", highlighting);
		call.json(200, result);
	}

	private static boolean matches(List<String[]> criteria, Book book, Page page) {
		boolean result = false;
		for (int i = 0; i < criteria.size(); i++) {
			String[] criterion = criteria.get(i);
			String field = criterion[1].equals("book_content") ? page.text : criterion[1].equals("book_name") ? book.title : book.author;
			String text = normalize(field == null ? "" : field).text;
			boolean hit = !criterion[0].isEmpty();
			for (String word : criterion[0].split(" ")) {
				hit &= text.contains(word);
			}
			String operator = criterion[2];
			if (i == 0) {
				result = operator.equals("2") ? !hit : hit;
			} else if (operator.equals("1")) {
				result = result || hit;
			} else if (operator.equals("2")) {
				result = result && !hit;
			} else {
				result = result && hit;
			}
		}
		return result;
	}

	/** About length characters of text around the first of the words, each occurrence in <strong>. */
	static String snippet(String text, List<String> words, int length) {
		Normalized normal = normalize(text);
		boolean[] strong = new boolean[text.length()];
		int first = -1;
		for (String word : words) {
			if (word.isEmpty()) {
				continue;
			}
			for (int at = normal.text.indexOf(word); at >= 0; at = normal.text.indexOf(word, at + 1)) {
				int from = normal.map[at];
				int to = normal.map[at + word.length() - 1];
				first = first < 0 ? from : Math.min(first, from);
				for (int k = from; k <= to; k++) {
					strong[k] = true;
				}
			}
		}
		int start = Math.max(0, Math.min(first - length / 3, text.length() - length));
		for (int k = 0; k < 20 && start > 0 && !Character.isWhitespace(text.charAt(start - 1)); k++) {
			start--;
		}
		int end = Math.min(text.length(), start + length);
		StringBuilder out = new StringBuilder();
		for (int k = start; k < end; k++) {
			if (strong[k] && (k == start || !strong[k - 1])) {
				out.append("<strong>");
			}
			out.append(text.charAt(k));
			if (strong[k] && (k == end - 1 || !strong[k + 1])) {
				out.append("</strong>");
			}
		}
		return (start > 0 ? "..." : "") + out + (end < text.length() ? "..." : "");
	}

	// ---- text ----

	static final class Normalized {
		String text;
		int[] map;
	}

	// TextNormalizer.toPersian's letter and digit map
	private static final String ARABIC = "\u0629\u0649\u064a\u0622\u0623\u0625\u06aa\u0643\u0626\u0624\u06f0\u06f1\u06f2\u06f3\u06f4\u06f5\u06f6\u06f7\u06f8\u06f9\u0660\u0661\u0662\u0663\u0664\u0665\u0666\u0667\u0668\u0669";
	private static final String PERSIAN = "\u0647\u06cc\u06cc\u0627\u0627\u0627\u06a9\u06a9\u06cc\u0648" + "01234567890123456789";

	/**
	 * Text for comparing: lower case, Arabic letter forms and Persian digits as TextNormalizer.toPersian maps them,
	 * marks (harakat) and zero-width joiners dropped, everything else that is not a letter or digit a single space;
	 * map[i] is the index in the original of normalized character i.
	 */
	static Normalized normalize(String original) {
		StringBuilder text = new StringBuilder();
		int[] map = new int[original.length() + 1];
		for (int i = 0; i < original.length(); i++) {
			char c = Character.toLowerCase(original.charAt(i));
			int arabic = ARABIC.indexOf(c);
			if (arabic >= 0) {
				c = PERSIAN.charAt(arabic);
			}
			int type = Character.getType(c);
			if (type == Character.NON_SPACING_MARK || type == Character.FORMAT || c == '\u0640') {
				continue;
			}
			if (!Character.isLetterOrDigit(c)) {
				if (text.length() == 0 || text.charAt(text.length() - 1) == ' ') {
					continue;
				}
				c = ' ';
			}
			map[text.length()] = i;
			text.append(c);
		}
		while (text.length() > 0 && text.charAt(text.length() - 1) == ' ') {
			text.setLength(text.length() - 1);
		}
		Normalized normalized = new Normalized();
		normalized.text = text.toString();
		normalized.map = map;
		return normalized;
	}

	/** The text of an HTML piece: tags dropped (block ends as line breaks), entities decoded, blanks joined. */
	static String plainText(String html) {
		String text = html.replaceAll("(?i)</(p|h[1-6]|div|li)>|<br\\s*/?>", "\n").replaceAll("<[^>]*>", " ");
		text = text.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
		return text.replaceAll("[ \\t\\x0B\\f\\r]+", " ").replaceAll(" *\n[\\s]*", "\n").trim();
	}

	static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String text(File file) throws IOException {
		return new String(LocalServer.readFile(file), StandardCharsets.UTF_8);
	}

	private static long newest(File file) {
		long newest = file.exists() ? file.lastModified() : 0;
		if (file.isDirectory()) {
			for (File child : LocalServer.sortedFiles(file)) {
				newest = Math.max(newest, newest(child));
			}
		}
		return newest;
	}

	private static Element parseXml(File file) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
			factory.setExpandEntityReferences(false);
			Document document = factory.newDocumentBuilder().parse(file);
			return document.getDocumentElement();
		} catch (Exception e) {
			throw new IOException("Cannot read " + file, e);
		}
	}

	private static String child(Element parent, String name) {
		NodeList list = parent.getElementsByTagName(name);
		return list.getLength() == 0 ? null : list.item(0).getTextContent().trim();
	}

	// a child element's text, else the attribute of that name
	private static String value(Element element, String name) {
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && ((Element) node).getTagName().equals(name)) {
				return node.getTextContent().trim();
			}
		}
		return element.getAttribute(name);
	}
}
