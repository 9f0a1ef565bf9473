/*
 * Shows one online book page in a WebView. onCreateView reads the book number, page, query and
 * book name from the arguments. loadPage then queues a Volley request for the page HTML, with a
 * checksum hashed from the book number and page. The response listener passes the HTML to
 * loadContent. It injects a style block, the mark.min.js script and a call that highlights the
 * query and scrolls to the first match. Errors and empty pages show a message with a refresh
 * button that runs loadPage again.
 */
package com.valrovo.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.android.volley.toolbox.StringRequest;
import com.valrovo.net.NetworkManager;
import com.valrovo.reader.MyApplication;
import com.valrovo.reader.engine.engine.ReaderSettings;
import com.valrovo.util.HashUtils;

public final class PageContentFragment extends Fragment {

    /**
     * Public so MenuItemCallback can read the book number, page and name when it makes a note from
     * a selection.
     */
    public String bookNumber;
    public String page;

    public String bookName;
    public WebView webView;
    /**
     * Exposed to page JavaScript under the name interface.
     */
    public SelectionJsInterface jsInterface;
    String query;
    private TextView messageView;
    private ProgressBar progressBar;
    private ImageView refreshButton;

    /**
     * The values travel in the arguments so they survive fragment recreation; onCreateView reads
     * them back.
     */
    public static Fragment newInstance(String bookNumber, String page, String query, String bookName) {

        PageContentFragment fragment = new PageContentFragment();
        Bundle arguments = new Bundle();
        arguments.putString("bookNumber", bookNumber);
        arguments.putString("page", page);
        arguments.putString("query", query);
        arguments.putString("bookName", bookName);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Resets the view to loading with no message before sending, so a retry from the refresh
     * button hides the previous error.
     */
    final void loadPage() {
        setLoading(true);
        showMessage(null);

        String hash = "";

        // If hashing throws, the stack trace is printed and the request still goes out without a
        // computed checksum.
        try {
            hash = HashUtils.hash(bookNumber + page + "CHECKSUM_SALT_PLACEHOLDER");
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String link = "https://www.books.example/api/mobile/bookPageContent.php?type=html&book_number=" + bookNumber + "&page=" + page + "&checksum=" + hash;
        System.out.println("### link= " + link);

        final StringRequest request = new StringRequest(link,
                new PageContentResponseListener(this),
                new PageContentErrorListener(this));

        // Results come back through PageContentResponseListener or PageContentErrorListener.
        NetworkManager.getInstance(getActivity()).getRequestQueue().add(request);
    }

    /**
     * Called by PageContentResponseListener with the fetched HTML. The CSS font size is the reader
     * font size times the reader density, divided by the screen scaledDensity. Example: size 18,
     * density 2 and scaledDensity 2 give 18px.
     */
    static void loadContent(PageContentFragment fragment, String html) {

        final String fontName = ReaderSettings.getFontPath();
        final ReaderSettings settings = ReaderSettings.getInstance(MyApplication.appContext);
        final float density = ReaderSettings.getDensity();
        final DisplayMetrics displayMetrics = MyApplication.appContext.getResources().getDisplayMetrics();
        final String head = "<style>@font-face {\n    font-family: 'Persian';\n    src: url('" + fontName + "');\n}\n\nbody{\n    padding:24px;\n    line-height: 1.6em;\n    font-family: Persian;\n    text-align:justify;\n    font-size:" + (int) (settings.getFontSize() * density / displayMetrics.scaledDensity) + "px;\n}p{ margin-bottom:12px; }" + "mark{\n    background: #FFF9C4;\n    color: black;\n}\n</style><script src=\"mark.min.js\"></script>\n";
        // The query is escaped before it goes into the single-quoted mark() call, so a quote,
        // backslash, line break or '<' in it stays inside the string literal.
        final String tail = "<script>   var instance = new Mark(\"body\");   instance.mark('" + escapeJs(fragment.query) + "');\n   document.getElementsByTagName('mark')[0].scrollIntoView();\n</script>";

        // insert the page style and the query highlighting script
        html = html.replace("</head>", head + "</head>");
        // Both inserts need the HTML to contain </head> and </html>; when a tag is missing,
        // replace changes nothing and that style or script is not added.
        html = html.replace("</html>", tail + "</html>");

        // Using the app assets as the base URL lets the relative mark.min.js reference load.
        fragment.webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
    }

    // escapes text for use inside a single-quoted JavaScript string in a script block
    private static String escapeJs(String text) {
        // A null query stays null, and string concatenation then writes it into the script as the
        // text null.
        if (text == null) {
            return null;
        }
        // Backslashes are escaped first; escaping them later would double the backslashes added
        // for the other characters. Turning '<' into \x3C keeps a </script> in the query from
        // closing the script block.
        return text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r").replace("<", "\\x3C");
    }

    /**
     * Null or empty text hides both the message and the refresh button; any other text shows both,
     * so every shown error offers a retry.
     */
    void showMessage(String text) {
        if (TextUtils.isEmpty(text)) {
            messageView.setVisibility(View.GONE);
            refreshButton.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            refreshButton.setVisibility(View.VISIBLE);
            messageView.setText(text);
        }
    }

    void setLoading(boolean state) {
        if (state)
            progressBar.setVisibility(View.VISIBLE);
        else
            progressBar.setVisibility(View.GONE);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The arguments are read here, so the fields are set again each time the view is created.
        this.bookNumber = getArguments().getString("bookNumber");
        this.page = getArguments().getString("page");
        this.query = getArguments().getString("query");
        this.bookName = getArguments().getString("bookName");

        final View view = inflater.inflate(R.layout.online_search_page_content, container, false);
        this.webView = (WebView) view.findViewById(R.id.content);
        this.messageView = (TextView) view.findViewById(R.id.message);
        this.progressBar = (ProgressBar) view.findViewById(R.id.progressBarLayout);
        this.refreshButton = (ImageView) view.findViewById(R.id.refresh);
        this.refreshButton.setOnClickListener(new RefreshClickListener(this));

        // Volley delivers the response after this method returns, so the settings and the JS
        // interface below are in place before loadContent runs.
        loadPage();

        final WebSettings settings = webView.getSettings();
        // JavaScript must be on for the injected mark script to highlight the query.
        settings.setJavaScriptEnabled(true);
        jsInterface = new SelectionJsInterface();
        webView.addJavascriptInterface(jsInterface, "interface");
        webView.setWebViewClient(new PageContentWebViewClient(this));

        return view;
    }
}
