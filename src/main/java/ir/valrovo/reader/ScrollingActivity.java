/*
 * Shows one book's details page. onCreate copies the extras into fields and calls refresh, which
 * looks the book number up in DatabaseHelper and sets book, the button label and the audio
 * button's visibility. onClick acts on that state: it opens the audio list, opens the book through
 * BookNavigator, or starts a download whose BookDownloadListener calls back into showProgress and
 * refresh.
 */
package ir.valrovo.reader;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.dics.DictionaryActivity;
import com.valrovo.net.ImageLoaderFactory;
import com.valrovo.net.download.DownloadHelper;
import com.valrovo.reader.engine.DigitConverter;
import com.valrovo.reader.engine.database.BookEntry;
import com.valrovo.reader.engine.database.DatabaseHelper;
import com.valrovo.reader.engine.engine.reader.BookNavigator;
import com.valrovo.reader.gui.logic.ThemeHelper;

/**
 * The book details page. Extras (all strings): pic (cover URI), title, author, book_number, link (download URL,
 * empty for a book on the device) and version. Shows the cover, title and author; opens the book when it is
 * installed, otherwise downloads and installs it; lists an installed book's audio files (DictionaryActivity).
 */
public class ScrollingActivity extends AppCompatActivity implements View.OnClickListener {

    String title;
    String author;
    String bookNumber;
    String link;
    String version;
    /**
     * Package-private because BookDownloadListener sets its text while installing. refresh
     * re-enables it and restores its label.
     */
    Button actionButton;
    private Button audioButton;
    /**
     * Non-null only when refresh found the book with its files present; onClick opens the book
     * then and downloads it otherwise.
     */
    private BookEntry book;
    /**
     * Keeps a second click from starting another download. refresh clears it when the listener
     * calls back.
     */
    boolean downloading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.applyTheme(this);
        setContentView(R.layout.activity_scrolling);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        author = intent.getStringExtra("author");
        bookNumber = intent.getStringExtra("book_number");
        link = intent.getStringExtra("link");
        version = intent.getStringExtra("version");

        setTitle(title);
        ((TextView) findViewById(R.id.title)).setText(title);
        ((TextView) findViewById(R.id.author)).setText(author);
        ImageView cover = (ImageView) findViewById(R.id.cover);
        String pic = intent.getStringExtra("pic");
        if (!TextUtils.isEmpty(pic)) {
            ImageLoaderFactory.getImageLoader(this).displayImage(pic, cover);
        }
        actionButton = (Button) findViewById(R.id.download);
        audioButton = (Button) findViewById(R.id.audio);
        actionButton.setOnClickListener(this);
        audioButton.setOnClickListener(this);
        refresh();
    }

    // open or download, by whether the book's files are on the device
    final void refresh() {
        downloading = false;
        book = DatabaseHelper.getDefaultInstance().getBookByNumber(bookNumber);
        // A database row alone is not enough: when isPicMissing is true, the book counts as
        // absent, book is cleared and a click downloads it again.
        boolean installed = book != null && !book.isPicMissing();
        if (!installed) {
            book = null;
        }
        actionButton.setEnabled(true);
        actionButton.setText(installed ? R.string.download_open : R.string.download);
        audioButton.setVisibility(installed ? View.VISIBLE : View.GONE);
    }

    final void showProgress(int soFar, int total) {
        // Multiplying as a long keeps large files from overflowing. For 30,000,000 of 60,000,000
        // bytes, the product is 3,000,000,000, which is beyond int, and the result is 50. A total
        // of zero or less, as in onClick's first call, shows 0.
        int percent = total > 0 ? (int) (soFar * 100L / total) : 0;
        actionButton.setText(DigitConverter.convert(getString(R.string.scrolling_downloading, percent)));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.audio) {
            Intent intent = new Intent(this, DictionaryActivity.class);
            intent.putExtra("fragment", "AudioListFragment");
            // Integer.parseInt throws if the book_number extra is null or not a decimal number.
            intent.putExtra("bookNumber", Integer.parseInt(bookNumber));
            startActivity(intent);
            return;
        }
        if (book != null) {
            BookNavigator.getInstance(this).openBookInNewTask(book.id, true);
            return;
        }
        if (downloading) {
            return;
        }
        if (TextUtils.isEmpty(link)) {
            Toast.makeText(this, R.string.book_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        // The button is disabled and shows 0 before the start, so the label changes at once
        // instead of waiting for the first progress callback.
        downloading = true;
        actionButton.setEnabled(false);
        showProgress(0, 0);
        DownloadHelper.getInstance();
        DownloadHelper.startLowPriorityDownload(title, author, link, bookNumber, version, new BookDownloadListener(this));
    }
}
