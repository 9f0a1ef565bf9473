/*
 * Stand-in for jp.wasabeef.richeditor.RichEditor. The app used its own fork of wasabeef's richeditor-android
 * (font sizes FONT_1..FONT_7 among the states, editor CSS given as text, insert-text and highlight calls),
 * which no registry serves; this has only the members the app calls. It is a WebView (an ObservableWebView,
 * so that the scroll callbacks work) showing the HTML it is given in a contenteditable page, and it keeps that
 * HTML: setHtml/getHtml round-trip even where no script runs. Where the page's script runs, it reports each
 * edit and the formatting at the caret back through re-callback:// and re-state:// links, as the library did,
 * and the formatting calls run document.execCommand in the page.
 */
package jp.wasabeef.richeditor;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.github.ksoichiro.android.observablescrollview.ObservableWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RichEditor extends ObservableWebView {

	public enum Type {
		BOLD,
		ITALIC,
		STRIKETHROUGH,
		UNDERLINE,
		ORDEREDLIST,
		UNORDEREDLIST,
		JUSTIFYCENTER,
		JUSTIFYLEFT,
		JUSTIFYRIGHT,
		FONT_1,
		FONT_2,
		FONT_3,
		FONT_4,
		FONT_5,
		FONT_6,
		FONT_7
	}

	public interface OnTextChangeListener {
		void onTextChange(String text);
	}

	public interface OnDecorationStateListener {
		void onStateChangeListener(String text, List<Type> types);
	}

	private static final String CALLBACK_SCHEME = "re-callback://";
	private static final String STATE_SCHEME = "re-state://";

	// Sends the HTML after each edit, and the formatting at the caret after each key or touch.
	private static final String PAGE_SCRIPT = "var editor = document.getElementById('editor');"
			+ "var commands = [['bold','BOLD'],['italic','ITALIC'],['strikeThrough','STRIKETHROUGH'],['underline','UNDERLINE'],"
			+ "['insertOrderedList','ORDEREDLIST'],['insertUnorderedList','UNORDEREDLIST'],['justifyCenter','JUSTIFYCENTER'],"
			+ "['justifyLeft','JUSTIFYLEFT'],['justifyRight','JUSTIFYRIGHT']];"
			+ "function sendHtml() { window.location.href = '" + CALLBACK_SCHEME + "' + encodeURIComponent(editor.innerHTML); }"
			+ "function sendState() { var items = [];"
			+ " for (var i = 0; i < commands.length; i++) { if (document.queryCommandState(commands[i][0])) items.push(commands[i][1]); }"
			+ " var size = document.queryCommandValue('fontSize'); if (size) items.push('FONT_' + size);"
			+ " window.location.href = '" + STATE_SCHEME + "' + encodeURIComponent(items.join(',')); }"
			+ "editor.addEventListener('input', sendHtml);"
			+ "editor.addEventListener('keyup', sendState);"
			+ "editor.addEventListener('click', sendState);";

	private String mContents = "";
	private String placeholder = "";
	private String editorCss = "";
	private boolean inputEnabled = true;
	private OnTextChangeListener mTextChangeListener;
	private OnDecorationStateListener mDecorationStateListener;

	public RichEditor(Context context) {
		this(context, null);
	}

	public RichEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new EditorWebViewClient());
		loadPage();
	}

	public void setOnTextChangeListener(OnTextChangeListener listener) {
		mTextChangeListener = listener;
	}

	public void setOnDecorationChangeListener(OnDecorationStateListener listener) {
		mDecorationStateListener = listener;
	}

	public void setHtml(String contents) {
		mContents = contents == null ? "" : contents;
		loadPage();
		if (mTextChangeListener != null) {
			mTextChangeListener.onTextChange(mContents);
		}
	}

	public String getHtml() {
		return mContents;
	}

	public void setPlaceholder(String placeholder) {
		this.placeholder = placeholder == null ? "" : placeholder;
		loadPage();
	}

	public void setInputEnabled(Boolean inputEnabled) {
		this.inputEnabled = inputEnabled;
		loadPage();
	}

	/** The fork's call: the CSS text the page is styled with. */
	public void setEditorCss(String css) {
		editorCss = css == null ? "" : css;
		loadPage();
	}

	/** The fork's call: adds the text, as text, to the end of the note. */
	public void insertText(String text) {
		setHtml(mContents + TextUtils.htmlEncode(text));
	}

	/** The fork's call: marks every place the query occurs. */
	public void highlightText(String query) {
		findAllAsync(query);
	}

	public void undo() {
		exec("undo", null);
	}

	public void redo() {
		exec("redo", null);
	}

	public void setBold() {
		exec("bold", null);
	}

	public void setItalic() {
		exec("italic", null);
	}

	public void setStrikeThrough() {
		exec("strikeThrough", null);
	}

	public void setUnderline() {
		exec("underline", null);
	}

	public void removeFormat() {
		exec("removeFormat", null);
	}

	public void setTextColor(int color) {
		exec("foreColor", toHex(color));
	}

	public void setTextBackgroundColor(int color) {
		exec("hiliteColor", toHex(color));
	}

	public void setFontSize(int fontSize) {
		exec("fontSize", String.valueOf(fontSize));
	}

	public void setHeading(int heading) {
		exec("formatBlock", heading == 0 ? "<p>" : "<h" + heading + ">");
	}

	public void setIndent() {
		exec("indent", null);
	}

	public void setOutdent() {
		exec("outdent", null);
	}

	public void setAlignLeft() {
		exec("justifyLeft", null);
	}

	public void setAlignCenter() {
		exec("justifyCenter", null);
	}

	public void setAlignRight() {
		exec("justifyRight", null);
	}

	public void setBullets() {
		exec("insertUnorderedList", null);
	}

	public void setNumbers() {
		exec("insertOrderedList", null);
	}

	private void exec(String command, String value) {
		String argument = value == null ? "null" : "'" + value + "'";
		loadUrl("javascript:document.execCommand('" + command + "', false, " + argument + "); sendState();");
	}

	private static String toHex(int color) {
		return String.format("#%06X", 0xFFFFFF & color);
	}

	private void loadPage() {
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width, user-scalable=no\">"
				+ "<style>" + editorCss + " #editor { min-height: 100%; outline: none; }"
				+ " #editor:empty:before { content: attr(placeholder); color: #9E9E9E; }</style></head><body>"
				+ "<div id=\"editor\" contenteditable=\"" + inputEnabled + "\" placeholder=\""
				+ TextUtils.htmlEncode(placeholder) + "\">" + mContents + "</div>"
				+ "<script>" + PAGE_SCRIPT + "</script></body></html>";
		loadDataWithBaseURL("file:///android_asset/", page, "text/html", "utf-8", null);
	}

	private void callback(String text) {
		mContents = text.replaceFirst(CALLBACK_SCHEME, "");
		if (mTextChangeListener != null) {
			mTextChangeListener.onTextChange(mContents);
		}
	}

	private void stateCheck(String text) {
		String state = text.replaceFirst(STATE_SCHEME, "").toUpperCase(Locale.ENGLISH);
		List<Type> types = new ArrayList<>();
		for (Type type : Type.values()) {
			if (TextUtils.indexOf(state, type.name()) != -1) {
				types.add(type);
			}
		}
		if (mDecorationStateListener != null) {
			mDecorationStateListener.onStateChangeListener(state, types);
		}
	}

	private final class EditorWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			String decoded;
			try {
				decoded = URLDecoder.decode(url, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				return false;
			}
			if (TextUtils.indexOf(url, CALLBACK_SCHEME) == 0) {
				callback(decoded);
				return true;
			}
			if (TextUtils.indexOf(url, STATE_SCHEME) == 0) {
				stateCheck(decoded);
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}
	}
}
