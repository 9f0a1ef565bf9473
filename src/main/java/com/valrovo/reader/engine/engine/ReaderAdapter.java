/*
 * Turns a book's encrypted out.xml into rows of a scrolling list, one row per text block.
 * loadBlocks reads books_toc to build the block ranges and block numbers that the constructor
 * receives. getView asks getBlock for a block, and render decrypts it, splits it at TOC and page
 * starts and parses each piece as HTML; the result is cached by list position. Each row then gets
 * the block's highlights from the database, the search matches and the selection mark.
 * getFileOffset and findFileOffset convert between out.xml offsets and text offsets through the
 * piece start arrays, and every setter redraws through notifyDataSetChanged.
 */
package com.valrovo.reader.engine.engine;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrovo.reader.engine.book.TextNormalizer;
import com.valrovo.reader.engine.crypto.ChunkedFileCipher;
import com.valrovo.reader.gui.logic.BookInstaller;
import com.valrovo.reader.engine.database.BookEntry;
import com.valrovo.reader.engine.database.DatabaseHelper;
import com.valrovo.reader.engine.database.HighlightEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The text blocks of a book (books_toc.block_number) for the reader's list: each row decrypts its range of out.xml,
 * shows it as HTML and draws the block's highlights, the search matches and the selection.
 * Offsets inside a block (highlight start_index/end_index) are offsets in the shown text.
 */
public final class ReaderAdapter extends BaseAdapter {
    final ReaderActivity activity;
    final BookEntry book;
    final ArrayList<BlockRange> blocks;
    /**
     * Block numbers in list order, matched to blocks by position.
     */
    final int[] blockNumbers;
    /**
     * Rendered blocks keyed by list position; getBlock empties the whole cache once it holds more
     * than 30.
     */
    private final SparseArray<Block> texts = new SparseArray<Block>();
    /**
     * Highlights per list position, loaded from the database on first use; add, remove and update
     * change these lists in place.
     */
    private final SparseArray<ArrayList<HighlightEntry>> highlights = new SparseArray<ArrayList<HighlightEntry>>();
    private String query;
    /**
     * Holds a block number, not a list position, so getView compares it through blockNumbers.
     */
    private int markBlock = -1;
    private int markStart;
    private int markEnd;

    /** the shown text of a block and where its pieces (between TOC and page starts) begin in the file and in the text */
    static final class Block {
        Spanned text;
        /**
         * fileStarts[i] and textStarts[i] are where piece i begins in out.xml and in text; both
         * ascending, the first being range.start and 0.
         */
        int[] fileStarts;
        int[] textStarts;
    }

    public ReaderAdapter(ReaderActivity activity, BookEntry book, ArrayList<BlockRange> blocks, int[] blockNumbers) {
        this.activity = activity;
        this.book = book;
        this.blocks = blocks;
        this.blockNumbers = blockNumbers;
    }

    /**
     * The blocks of an installed book: the block numbers of books_toc, each from its first TOC start to the next
     * block's first start (the first from 0); a book without TOC rows is one block over the whole text.
     * Fills numbers (block numbers, in order) and returns the ranges.
     */
    public static ArrayList<BlockRange> loadBlocks(BookEntry book, ArrayList<Integer> numbers) {
        ArrayList<BlockRange> ranges = new ArrayList<BlockRange>();
        Cursor cursor = DatabaseHelper.getDefaultInstance().getDatabase().rawQuery(
                "select block_number, min(start), max(end) from books_toc where book_id = ? group by block_number order by block_number",
                new String[]{String.valueOf(book.id)});
        if (cursor.moveToFirst()) {
            do {
                BlockRange range = new BlockRange();
                // The first block starts at 0 whatever its smallest TOC start is, so text before
                // the first TOC entry belongs to it.
                range.start = ranges.isEmpty() ? 0 : cursor.getInt(1);
                range.end = cursor.getInt(2);
                if (!ranges.isEmpty())
                    ranges.get(ranges.size() - 1).end = range.start;
                ranges.add(range);
                numbers.add(cursor.getInt(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        if (ranges.isEmpty()) {
            BlockRange range = new BlockRange();
            try {
                // Decrypts the whole file only to learn its length; if that fails, end stays 0 and
                // render shows an empty block.
                range.end = new ChunkedFileCipher(BookInstaller.KEY.getBytes()).decryptFile(book.getDirPath() + "/out.xml").length;
            } catch (Exception e) {
                e.printStackTrace();
            }
            ranges.add(range);
            // A book without TOC rows uses block number 1.
            numbers.add(1);
        }
        return ranges;
    }

    /** decrypts and shows one block; the pieces start at the TOC and page starts inside it */
    static Block render(BookEntry book, BlockRange range, int blockNumber, Html.ImageGetter imageGetter) {
        Block block = new Block();
        ArrayList<Integer> starts = new ArrayList<Integer>();
        starts.add(range.start);
        Cursor cursor = DatabaseHelper.getDefaultInstance().getDatabase().rawQuery(
                "select start from books_toc where book_id = ? and start > ? and start < ? union select start from pages where book_number = ? and start > ? and start < ?",
                new String[]{String.valueOf(book.id), String.valueOf(range.start), String.valueOf(range.end),
                        String.valueOf(book.bookNumber), String.valueOf(range.start), String.valueOf(range.end)});
        if (cursor.moveToFirst()) {
            do {
                // Skips any start already collected.
                if (!starts.contains(cursor.getInt(0)))
                    starts.add(cursor.getInt(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        // The union of two tables gives no order, and the pieces must be in file order.
        Collections.sort(starts);
        block.fileStarts = new int[starts.size()];
        block.textStarts = new int[starts.size()];
        SpannableStringBuilder text = new SpannableStringBuilder();
        try {
            // An empty or reversed range skips decryption.
            byte[] data = range.end <= range.start ? new byte[0]
                    : new ChunkedFileCipher(BookInstaller.KEY.getBytes()).decryptRange(book.getDirPath() + "/out.xml", range.start, range.end);
            // a range past the end of the text comes back filled with zeros
            int length = data.length;
            while (length > 0 && data[length - 1] == 0)
                length--;
            for (int i = 0; i < starts.size(); i++) {
                // Both ends are clamped to the real data, so a start past it still gets its array
                // entries but an empty piece. Range 1000..2000 with starts 1000 and 1500 and 800
                // real bytes gives pieces 0..500 and 500..800.
                int from = Math.min(starts.get(i) - range.start, length);
                int to = Math.min(i + 1 < starts.size() ? starts.get(i + 1) - range.start : length, length);
                block.fileStarts[i] = starts.get(i);
                // Taken before the append, so it is where this piece begins in the joined text.
                block.textStarts[i] = text.length();
                if (to > from)
                    text.append(Html.fromHtml(new String(data, from, to - from, "UTF-8"), imageGetter, null));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The error text becomes the shown text; starts not yet reached stay 0.
            text.append(e.toString());
        }
        // Trims only at the end, so the recorded text starts of earlier pieces keep their meaning.
        while (text.length() > 0 && Character.isWhitespace(text.charAt(text.length() - 1)))
            text.delete(text.length() - 1, text.length());
        block.text = text;
        return block;
    }

    /** the shown text of a block, as plain text (for the search index) */
    public static String plainText(BookEntry book, BlockRange range, int blockNumber) {
        return render(book, range, blockNumber, null).text.toString();
    }

    @Override
    public final int getCount() {
        return blocks.size();
    }

    @Override
    public final Object getItem(int position) {
        return blocks.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is the position, so ids are not stable after the block list changes.
        return position;
    }

    public final int getBlockNumber(int position) {
        return blockNumbers[position];
    }

    public final int getPosition(int blockNumber) {
        for (int i = 0; i < blockNumbers.length; i++)
            if (blockNumbers[i] == blockNumber)
                return i;
        // -1 lets addAnnotation and removeAnnotation ignore entries for blocks not in this list.
        return -1;
    }

    final Block getBlock(int position) {
        Block block = texts.get(position);
        if (block == null) {
            // The cache is dropped as a whole rather than by age, so it holds at most 31 blocks.
            if (texts.size() > 30)
                texts.clear();
            // Each render gets its own image getter for the book's pictures.
            block = render(book, blocks.get(position), blockNumbers[position], new BookImageGetter(activity, book));
            texts.put(position, block);
        }
        return block;
    }

    /** the shown text of a block, without marks */
    public final Spanned getText(int position) {
        return getBlock(position).text;
    }

    /** the out.xml offset of the piece that holds a text offset of a block */
    public final int getFileOffset(int position, int textOffset) {
        Block block = getBlock(position);
        int file = block.fileStarts[0];
        // Keeps the last piece whose text start is not past the offset. With textStarts
        // {0,120,300}, fileStarts {0,4000,9000} and offset 150 the result is 4000.
        for (int i = 0; i < block.textStarts.length && block.textStarts[i] <= textOffset; i++)
            file = block.fileStarts[i];
        return file;
    }

    /** position and text offset of an out.xml offset */
    public final int[] findFileOffset(int fileOffset) {
        int position = 0;
        // Keeps the last block starting at or before the offset; an offset before every block
        // falls to position 0.
        for (int i = 0; i < blocks.size(); i++)
            if (blocks.get(i).start <= fileOffset)
                position = i;
        Block block = getBlock(position);
        int textOffset = 0;
        // Resolves only to the start of the containing piece, not to the exact character.
        for (int i = 0; i < block.fileStarts.length && block.fileStarts[i] <= fileOffset; i++)
            textOffset = block.textStarts[i];
        return new int[]{position, textOffset};
    }

    private ArrayList<HighlightEntry> getHighlights(int position) {
        ArrayList<HighlightEntry> list = highlights.get(position);
        if (list == null) {
            list = new ArrayList<HighlightEntry>();
            HighlightEntry[] entries = DatabaseHelper.getInstance(activity).getHighlightsForBlock(book.id, blockNumbers[position]);
            // A null result caches an empty list, so the database is read again only after
            // refresh.
            if (entries != null)
                Collections.addAll(list, entries);
            highlights.put(position, list);
        }
        return list;
    }

    /** the highlights of a block that hold a text offset */
    public final ArrayList<HighlightEntry> getHighlightsAt(int position, int textOffset) {
        ArrayList<HighlightEntry> found = new ArrayList<HighlightEntry>();
        for (HighlightEntry entry : getHighlights(position))
            if (entry.getStartIndex() <= textOffset && textOffset < entry.getEndIndex())
                found.add(entry);
        return found;
    }

    public final void addAnnotation(HighlightEntry entry) {
        int position = getPosition(entry.getBlockNumber());
        if (position >= 0)
            getHighlights(position).add(entry);
    }

    public final void removeAnnotation(HighlightEntry entry) {
        int position = getPosition(entry.getBlockNumber());
        if (position < 0)
            return;
        ArrayList<HighlightEntry> list = getHighlights(position);
        // Walks backwards so removing an element does not skip the next; every entry with the same
        // id goes.
        for (int i = list.size() - 1; i >= 0; i--)
            if (list.get(i).getId() == entry.getId())
                list.remove(i);
    }

    public final void updateAnnotation(HighlightEntry entry) {
        // The updated entry ends up at the end of its block's list, so it is drawn after the
        // others.
        removeAnnotation(entry);
        addAnnotation(entry);
    }

    /** reads the highlights again and redraws */
    public final void refresh() {
        // Clearing the lists makes the next getView read each block's highlights from the database
        // again.
        highlights.clear();
        notifyDataSetChanged();
    }

    /** drops the shown texts (after a change of the text settings) */
    public final void reload() {
        // Later getView calls re-render each block with the current settings and images.
        texts.clear();
        notifyDataSetChanged();
    }

    public final void setQuery(String query) {
        this.query = query;
        notifyDataSetChanged();
    }

    /** marks a range of a block as selected (-1: none) */
    public final void setSelectionMark(int blockNumber, int start, int end) {
        // start and end are text offsets in that block's shown text.
        markBlock = blockNumber;
        markStart = start;
        markEnd = end;
        notifyDataSetChanged();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        // Listeners and the selection callback are set only when a row is created; reused rows
        // keep theirs.
        if (view == null) {
            view = new TextView(activity);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setTextIsSelectable(true);
            view.setCustomSelectionActionModeCallback(new BlockSelectionCallback(activity, view));
            view.setOnTouchListener(new BlockTouchListener(activity, view));
        }
        ReaderSettings settings = ReaderSettings.getInstance(activity);
        ThemeColors colors = settings.getThemeColors();
        // The padding setting is in dp and is converted to pixels for this display.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, settings.getPadding(), activity.getResources().getDisplayMetrics());
        view.setPadding(padding, 0, padding, 0);
        view.setTextColor(colors.textColor);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.getFontSize());
        view.setLineSpacing(0, settings.getLineHeight());
        view.setTypeface(activity.typeface);
        boolean rtl = book.isRtlLang();
        view.setTextDirection(rtl ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR);
        view.setGravity(rtl ? Gravity.RIGHT : Gravity.LEFT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            view.setJustificationMode(settings.isJustified() ? Layout.JUSTIFICATION_MODE_INTER_WORD : Layout.JUSTIFICATION_MODE_NONE);
        // The block number in the tag tells the touch and selection handlers which block the row
        // shows.
        view.setTag(blockNumbers[position]);

        // Copies the cached text so spans added below never reach the cache.
        SpannableString text = new SpannableString(getText(position));
        for (HighlightEntry entry : getHighlights(position)) {
            // Stored offsets are clamped into the text. Start 50 and end 900 in 600 characters
            // give 50..600; a start of 700 clamps to 600..600 and is skipped.
            int start = Math.max(0, Math.min(entry.getStartIndex(), text.length()));
            int end = Math.max(start, Math.min(entry.getEndIndex(), text.length()));
            if (end > start) {
                text.setSpan(new BackgroundColorSpan(entry.getColor()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (!TextUtils.isEmpty(entry.getNote()))
                    text.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (!TextUtils.isEmpty(query)) {
            // Matching runs on a normalised lower-case copy, and the offsets found are set on the
            // shown text.
            String haystack = TextNormalizer.toPersian(text.toString()).toLowerCase();
            for (String term : TextNormalizer.toPersian(query).toLowerCase().trim().split("\\s+")) {
                if (term.length() == 0)
                    continue;
                // Each search resumes after the previous match, so matches never overlap: "aa" in
                // "aaaa" is found at 0 and 2.
                for (int i = haystack.indexOf(term); i >= 0; i = haystack.indexOf(term, i + term.length()))
                    text.setSpan(new BackgroundColorSpan(0x99FFEB3B), i, i + term.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // The mark is drawn only for the marked block and only when it is non-empty and ends
        // inside the text.
        if (markBlock == blockNumbers[position] && markEnd > markStart && markEnd <= text.length())
            text.setSpan(new BackgroundColorSpan(0x663399FF), markStart, markEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(text);
        return view;
    }

    /** loads the pictures of the text from the book folder (resources/) */
    static final class BookImageGetter implements Html.ImageGetter {
        final ReaderActivity activity;
        final BookEntry book;

        BookImageGetter(ReaderActivity activity, BookEntry book) {
            this.activity = activity;
            this.book = book;
        }

        @Override
        public final Drawable getDrawable(String source) {
            File file = ReaderActivity.resolveImage(book, source);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode only reads the picture's size, without pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            int width = activity.getResources().getDisplayMetrics().widthPixels;
            options.inSampleSize = 1;
            // Halves the decoded size until it is at most twice the screen width. With a 1080
            // screen a 5000-pixel image gives sample sizes 2, then 4, width 1250.
            while (options.outWidth / options.inSampleSize > width * 2)
                options.inSampleSize *= 2;
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
            if (bitmap == null)
                return null;
            Drawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
            // The shown width is at most three quarters of the screen and the height keeps the
            // aspect ratio: 1250x1000 on a 1080 screen gives 810x648.
            int w = Math.min(bitmap.getWidth(), width * 3 / 4);
            int h = bitmap.getWidth() > 0 ? bitmap.getHeight() * w / bitmap.getWidth() : bitmap.getHeight();
            drawable.setBounds(0, 0, w, h);
            return drawable;
        }
    }
}
