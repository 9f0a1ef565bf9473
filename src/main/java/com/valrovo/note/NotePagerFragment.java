/*
 * Hosts the note pager screen: a ViewPager of note editors plus a font settings panel that slides
 * up from below. onCreateView reads the arguments set by newInstance (note, label, edit mode,
 * search text) or newInstanceForIds (a JSON id list). It then builds the pager through setupPager
 * and wires up the panel. A receiver registered in onCreate and unregistered in onDestroy lets
 * other screens rebuild the pager, switch paging, toggle the panel or reapply editor style. Back
 * presses reach clearSearchText, which closes an open panel first and otherwise defers to the
 * visible page.
 */
package com.valrovo.note;

import android.content.Context;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.reader.engine.database.DatabaseHelper;
import com.valrovo.reader.engine.engine.FontSettingsPanel;

/**
 * فرگمنت یادداشت ها که شامل ویوپگر و پنل تنظیمات فونت می شود
 */
public final class NotePagerFragment extends Fragment implements BackHandler {
    /**
     * current note page
     */
    public NoteEditorFragment currentFragment;

    /**
     * The note to show first; the receiver resets it to a neighbouring note before rebuilding the
     * pager.
     */
    long noteId;
    /**
     * Read as 0 when absent, in which case onCreateView looks it up from the note's first label.
     */
    long labelId;

    /**
     * Page adapter for the notes
     */
    NotePagerAdapter pagerAdapter;

    /**
     * view pager for the notes
     */
    NoteViewPager viewPager;

    /**
     * Created with the fragment so its handlers can reach the pager fields directly.
     */
    private BroadcastReceiver receiver = new NotePagerReceiver(this);

    /**
     * font settings panel
     */
    private View fontLayout;

    /**
     * panel is shown
     */
    private boolean panelShown;

    /**
     * Decides whether the adapter receives noteId as its current note or -1.
     */
    private boolean inEditMode;
    private String query;
    /**
     * A non-empty JSON array string selects the id-list adapter; the receiver rewrites it when a
     * note is removed.
     */
    String ids;

    /**
     * No ids argument is set, so setupPager takes the label query path.
     */
    public static Fragment newInstance(long noteId, boolean inEditMode, long labelId, String searchText) {
        Fragment fragment = new NotePagerFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("noteId", noteId);

        bundle.putLong("labelId", labelId);
        bundle.putBoolean("inEditMode", inEditMode);
        bundle.putString("query", searchText);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only ids is set, so noteId and labelId read back as 0 and query as null in onCreateView.
     */
    public static Fragment newInstanceForIds(String ids) {
        Fragment fragment = new NotePagerFragment();
        Bundle args = new Bundle();

        args.putString("ids", ids);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Hidden means translated down by the panel's own height, just below its laid-out position;
     * shown means translation 0. Both animate over 600 ms.
     */
    private void setPanelShown(boolean shown) {
        float targetY;
        if (!shown) {
            System.out.println("### set Y to height show = " + shown);
            targetY = fontLayout.getHeight();
            fontLayout.animate().setDuration(600).translationY(targetY);

        } else {
            System.out.println("### set Y to 0 show = " + shown);
            targetY = 0;
            fontLayout.animate().setDuration(600).translationY(targetY);
        }
        // The flag changes at once rather than when the animation ends, so a toggle during the
        // animation still reverses direction.
        this.panelShown = shown;
    }

    final void togglePanel() {
        setPanelShown(!panelShown);
    }

    /**
     * Writes the current time in milliseconds into last_modified_date of the notes row with this
     * id.
     */
    static void updateLastModified(long noteId) {
        SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getDatabase();
        db.execSQL("update notes set last_modified_date = " + System.currentTimeMillis() + " where _id = " + noteId);
    }

    /**
     * Set the adapter and current item for the pager
     */
    final void setupPager() {
        // Each call builds a fresh adapter, so it also serves the receiver's rebuild after a note
        // is removed.
        if (!TextUtils.isEmpty(ids))
            pagerAdapter = new NotePagerAdapter(this, (AppCompatActivity) getActivity(), ids);
        else
            pagerAdapter = new NotePagerAdapter(this, (AppCompatActivity) getActivity(), inEditMode ? noteId : -1, query);
        viewPager.setAdapter(pagerAdapter);
        // Page 0 is the default current page; getItem returns null for it when there are no notes.
        currentFragment = (NoteEditorFragment) pagerAdapter.getItem(0);
        // For ids [5,9] and noteId 9 this gives 1, which becomes the shown page and
        // currentFragment.
        long fnd = pagerAdapter.indexOfNote(noteId);
        if (fnd != -1) {
            viewPager.setCurrentItem((int) fnd);
            currentFragment = (NoteEditorFragment) pagerAdapter.getItem((int) fnd);
        }
        final NotePageChangeListener pageChangeListener = new NotePageChangeListener(this);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    public final boolean clearSearchText() {

        // Returning true consumes the back press; an open panel is closed before the page is
        // consulted.
        if (panelShown) {
            togglePanel();
            return true;
        }
        final int currentItem = viewPager.getCurrentItem();
        final BackHandler page = (BackHandler) pagerAdapter.getItem(currentItem);
        if (page != null) {
            return page.clearSearchText();
        }
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // The dark status bar set here is switched back to the primary colour in onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.gray_dark));

        // These are the actions NotePagerReceiver handles; RECEIVER_NOT_EXPORTED keeps other apps
        // from sending them to it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ir.valrovo.reader.REFRESH_NOTE_PAGER");
        filter.addAction("ir.valrovo.reader.NOTE_PAGER_ENABLE");
        filter.addAction("ir.valrovo.reader.NOTE_PAGER_DISABLE");
        filter.addAction("ir.valrovo.reader.NOTE_SHOW_SETTINGS");
        filter.addAction("ir.valrovo.reader.NOTE_SETTINGS_CHANGED");
        getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);

    }

    @SuppressWarnings("deprecation")
    @SuppressLint("InflateParams")
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final Bundle bundle = getArguments();
        noteId = bundle.getLong("noteId", 0);
        labelId = bundle.getLong("labelId", 0);
        inEditMode = bundle.getBoolean("inEditMode", false);
        query = bundle.getString("query");
        ids = bundle.getString("ids");

        // A zero label means none was passed, so the note's own first label is used for the query.
        if (labelId == 0) labelId = Note.getFirstLabelId(noteId);


        // The opened note counts as modified as soon as its pager view is created.
        updateLastModified(noteId);
        View view = inflater.inflate(R.layout.fragment_books_pager, null);
        viewPager = (NoteViewPager) view.findViewById(R.id.viewPager);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        // Needs viewPager assigned and the arguments read above.
        setupPager();
        fontLayout = view.findViewById(R.id.reader_font_layout);

        FontSettingsPanel reader_font = new FontSettingsPanel(fontLayout, (AppCompatActivity) getActivity());
        reader_font.setListener(new FontPanelCallback(this));
        reader_font.init();

        // keep the panel off screen until it is toggled
        fontLayout.setTranslationY(2000);
        view.postDelayed(new EmptyRunnable(this), 1000);

        return view;
    }



    @Override
    public final void onDestroy() {
        super.onDestroy();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.primary));

        // Pairs with the registration in onCreate.
        getActivity().unregisterReceiver(receiver);
    }
}
