/*
 * Main screen holding the bottom tabs, the navigation drawer, the options menu and a sliding audio
 * panel. Drawer and options menu both go through handleMenuItem, which starts other screens, opens
 * a help book by locale, shares the installed package, runs a sync or shows dialogs. onCreate
 * wires up the tab helper, the sync status views, the clipboard watch and the
 * MusicPanelController. onDestroy releases the controller's player listener and the broadcast
 * receiver. Back presses unwind in stages: clear search, return to the first tab, collapse the
 * panel, then require a second press before exiting.
 */
package com.valrovo.books;

import android.content.Context;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.audio.AudioListFragment;
import com.valrovo.market.MarketActivity;
import com.valrovo.net.download.DownloadManagerV2Activity;
import com.valrovo.note.BackHandler;
import com.valrovo.note.NotesActivity;
import com.valrovo.reader.MyApplication;
import com.valrovo.reader.engine.DigitConverter;
import com.valrovo.reader.engine.engine.search.SearchActivityAllBook;
import com.valrovo.reader.gui.logic.InstallHelper;
import com.valrovo.reader.gui.logic.MessageCounter;
import com.valrovo.reader.gui.logic.ThemeHelper;
import com.valrovo.reader.gui.storage.AppConfig;
import com.valrovo.reader.gui.view.AboutActivity;
import com.valrovo.reader.gui.view.MessagesActivity;
import com.valrovo.reader.gui.view.PrefActivity;
import com.valrovo.reader.gui.view.SupportActivity;
import com.valrovo.reader.gui.view.TocSliderAllBookActivity;
import com.valrovo.search.AppSearchActivity;
import com.valrovo.sync.SyncManager;
import com.valrovo.util.AppHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.io.IOException;

@SuppressWarnings("deprecation")
public class BooksActivity extends AppCompatActivity implements android.support.design.widget.NavigationView.OnNavigationItemSelectedListener {
	/**
	 * Sliding panel holding the audio list. onBackPressed collapses it when it is expanded.
	 */
	private SlidingUpPanelLayout slidingPanel;
	/**
	 * Saved in onPause and checked in onResume to decide whether the activity must restart.
	 */
	private ThemeHelper themeHelper;
	/**
	 * Kept from onCreateOptionsMenu so the inbox item can be hidden.
	 */
	private Menu optionsMenu;
	MusicPanelController audioController;
	private TextView mailCountView;
	private ViewPager viewPager;
	/**
	 * Unread count read when the menu is built. Zero hides the inbox item.
	 */
	private int unreadMailCount;
	/**
	 * Tab index 0 is where back presses return to. Index 3 and index 2 change how the search and
	 * sort items behave.
	 */
	private BottomNavigationHelper tabsAdapter;
    private int selectedTab;

    /**
     * Always refreshes the application's cached locale. Only when needRestart is true does it
     * finish the given activity and start a new BooksActivity, whatever activity was passed.
     */
    public static void restart(boolean needRestart, AppCompatActivity activity) {
		((MyApplication) activity.getApplication()).locale = ThemeHelper.getLocale(activity.getApplicationContext());
		if (needRestart) {
			activity.finish();
			activity.startActivity(new Intent(activity, BooksActivity.class));
		}
    }

    /**
     * Shared by the drawer and the options menu. After acting on a known id it still returns the
     * base class result, so the boolean does not say whether the item was handled here.
     */
    private boolean handleMenuItem(MenuItem item) {
        Intent i;
        switch (item.getItemId()) {
            case R.id.menu_inbox:
                i = new Intent(getApplicationContext(), MessagesActivity.class);
                startActivity(i);
                break;
            case R.id.install:

                InstallHelper installHelper = new InstallHelper(this);
                installHelper.start();

                break;

            case R.id.menu_help:
                // The language code is compared, ignoring case, with four codes, and the first
                // match picks a help book number.
                boolean isFarsi = ThemeHelper.getLocale(this).getLanguage()
                        .equalsIgnoreCase("fa");
                boolean isEnglish = ThemeHelper.getLocale(this).getLanguage()
                        .equalsIgnoreCase("en");
                boolean isArabic = ThemeHelper.getLocale(this).getLanguage()
                        .equalsIgnoreCase("ar");
                boolean isAzeri = ThemeHelper.getLocale(this).getLanguage()
                        .equalsIgnoreCase("az");
                // Example: a locale of "en" gives 12438. Any other language leaves 0, so the About
                // screen opens with isHelp set instead.
                int bookId = 0;
                if (isFarsi) {
                    bookId = 12371;
                } else if (isEnglish) {
                    bookId = 12438;
                } else if (isArabic) {
                    bookId = 12879;
                } else if (isAzeri) {
                    bookId = 12901;

                }
                if (bookId != 0) {
                    BookUtils.openBook(this, bookId);
                } else {
                    i = new Intent(getApplicationContext(), AboutActivity.class);
                    i.putExtra("isHelp", true);
                    startActivity(i);
                }
                break;
            case R.id.menu_about:
                i = new Intent(getApplicationContext(), AboutActivity.class);
                startActivity(i);
                break;
            case R.id.menu_search:
                // On tab 3, search opens the notes screen in search mode. On every other tab, app
                // search opens, flagged local unless tab 2 is selected.
                if (tabsAdapter.selectedIndex == 3) {
                    i = new Intent(this, NotesActivity.class);
                    i.putExtra("is_search", true);
                } else {
                    i = new Intent(this, AppSearchActivity.class);
                    i.putExtra("is_from_local",
                            tabsAdapter.selectedIndex != 2);
                }
                startActivity(i);
                break;
            case R.id.menu_search_all_book:
                i = new Intent(getApplicationContext(),
                        SearchActivityAllBook.class);
                startActivity(i);
                break;
            case R.id.menu_download:
                i = new Intent(getApplicationContext(),
                        MarketActivity.class);
                startActivity(i);
                break;
            case R.id.menu_download_manager:
                i = new Intent(getApplicationContext(),
                        DownloadManagerV2Activity.class);
                startActivity(i);
                break;
            case R.id.menu_favorites:
                i = new Intent(getApplicationContext(), BookListFragmentContainer.class);
                startActivity(i);
                break;
            case R.id.menu_notes:
                i = new Intent(getApplicationContext(), NotesActivity.class);
                startActivity(i);
                break;
            case R.id.menu_books_hihlights:
                i = new Intent(getApplicationContext(), TocSliderAllBookActivity.class);
                startActivity(i);
                break;
            case R.id.menu_settings:
                i = new Intent(getApplicationContext(), PrefActivity.class);
                startActivity(i);
                break;
            case R.id.menu_support:
                i = new Intent(getApplicationContext(), SupportActivity.class);
                startActivity(i);
                break;

            case R.id.menu_send_itself:
                // send all app
                ApplicationInfo app = getApplicationContext()
                        .getApplicationInfo();
                // The installed package file at sourceDir is shared through the FileProvider
                // authority made of the package name plus ".provider".
                String filePath = app.sourceDir;
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(filePath)));
                // The read grant lets the chosen receiving app open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Cria o seletor para poder escolher com qual aplicativo
                // quer executar o comando
                Intent share = Intent.createChooser(intent,
                        getString(R.string.share_app));
                startActivity(share);
                break;

            case R.id.menu_update:
                // A one-item list dialog. UpdateLibraryClickListener receives the tapped index.
                String[] items = {getString(R.string.update_library_network)};

                new android.support.v7.app.AlertDialog.Builder(this).setAdapter(new ArrayAdapter<>(this, android.R.layout.select_dialog_item, items), new UpdateLibraryClickListener(this)).create().show();
                break;
            case R.id.menu_sync:
                SyncManager manager = SyncManager.getInstance();
                manager.startFullSync();
                manager.setStatusListener(new SetTitleTextListener(this, manager));
                break;

            case R.id.last_changes:
                // Using the asset folder as base URL lets relative references in the changelog
                // HTML resolve to bundled assets.
                WebView view = new WebView(this);

                view.loadDataWithBaseURL("file:///android_asset/", AppHelper.readChangelog(this), "text/html",
                        "UTF-8", null);

                new AlertDialog.Builder(this)
                        .setView(view)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
                break;
            case R.id.menu_sort:
                BookListOptionsDialog dlg = new BookListOptionsDialog(this);
                // The sort dialog gets mode 1 on tab 3 and mode 0 on every other tab.
                dlg.show(tabsAdapter.selectedIndex == 3 ? 1 : 0);


        }

        return super.onOptionsItemSelected(item);
    }

	/**
	 * The drawer is closed before the item is handled, so it is already shut when the item starts
	 * another screen.
	 */
	@Override
	public final boolean onNavigationItemSelected(final MenuItem item) {

		((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START);
		return handleMenuItem(item);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {

		// Only request code 13452 with a data URI is handled. The file at that URI's path is
		// copied to "rec" in the downloads folder, and a copy failure is only printed.
		if (requestCode == 13452 && intent != null && intent.getData() != null) {
			String filePath = intent.getData().getPath();
			File photoFile = new File(filePath);

			try {
				org.apache.commons.io.FileUtils.copyFile(photoFile, new File(AppConfig.getDownloadsPath(), "rec"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {

		// A tab fragment that clears its search text takes the press.
		BackHandler fragment = tabsAdapter.getCurrentFragment();
		if (fragment != null && fragment.clearSearchText()) {
			return;
		}

		// Any tab other than 0 switches back to tab 0 first.
		if (tabsAdapter.selectedIndex != 0) {
			tabsAdapter.selectTab(0);
			return;
		}

		// An expanded audio panel is collapsed before exit is considered.
		if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
			slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
			return;
		}

		// A second press while the flag is still set falls through to the default back behaviour.
		if (backPressedOnce) {
			super.onBackPressed();
			return;
		}

		this.backPressedOnce = true;

		Toast.makeText(this, R.string.sure_want_exit, Toast.LENGTH_SHORT).show();

		// ResetBackPressRunnable is posted to run 1500 ms later on the handler.
		handler.postDelayed(new ResetBackPressRunnable(this), 1500);
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {

		// The pager is redrawn only when it exists, and before the base class handles the change.
		if (viewPager != null) {
			viewPager.invalidate();
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        // The locale is applied before setContentView, so any locale change it makes is in place
        // when layout resources are resolved.
        ThemeHelper.applyLocale(this);
        System.nanoTime();
        setContentView(R.layout.activity_books);
        this.themeHelper = new ThemeHelper();
		tabsAdapter = new BottomNavigationHelper(this, getSupportFragmentManager());
        // The SyncManager singleton is given this screen's status views here and again in
        // onResume, so it points at them whenever this screen comes back to the front.
        SyncManager.getInstance().setStatusViews(findViewById(R.id.sync_layout), (TextView) findViewById(R.id.sync_status));
		AppHelper.watchClipboard(this);
		slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.panel);
		audioController = new MusicPanelController(this, slidingPanel);
		// Registered as not exported, so broadcasts from outside the app, other than system ones,
		// cannot reach it. The CHECK_MUSIC_PLAYING broadcast that onResume sends can.
		registerReceiver(musicReceiver, new IntentFilter("CHECK_MUSIC_PLAYING"), Context.RECEIVER_NOT_EXPORTED);
		audioController.player.addListener(audioController.stateListener);
		slidingPanel.addPanelSlideListener(new PanelSlideListener(this));
		// Marks the audio list frame as the panel's scrollable child, so scrolling inside it is
		// not taken as dragging the panel.
		slidingPanel.setScrollableView(findViewById(R.id.audio_list_frame));

	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		this.optionsMenu = menu;
		getMenuInflater().inflate(R.menu.activity_main_white, menu);
        MenuItem inboxItem = menu.findItem(R.id.menu_inbox);
        View inboxActionView = inboxItem.getActionView();
        // The count badge sits inside the inbox item's action view. If the badge is missing, the
        // inbox item is left untouched.
        mailCountView = (TextView) inboxActionView.findViewById(R.id.mail_count);
        if (mailCountView != null) {
            unreadMailCount = new MessageCounter(this).getUnreadCount();
            // Example: with 3 unread, "3" is passed through DigitConverter using the "lang"
            // preference, which defaults to "en". With 0 unread, the inbox item is hidden.
            if (unreadMailCount > 0) {
				String numlang = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("lang", "en");
                mailCountView.setVisibility(View.VISIBLE);
                mailCountView.setText(DigitConverter.convert(unreadMailCount + "", numlang));
            } else {
                optionsMenu.findItem(R.id.menu_inbox).setVisible(false);
            }
        }
        // A custom action view does not trigger onOptionsItemSelected, so it gets its own click
        // listener to open the messages.
        inboxActionView.setOnClickListener(new OpenMessagesClickListener(this));

		return true;
	}

	@Override
	protected void onDestroy() {

		// Undoes the two registrations made in onCreate before the base teardown.
		unregisterReceiver(musicReceiver);
		audioController.player.removeListener(audioController.stateListener);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

        return handleMenuItem(item);
    }

	@Override
	protected void onPause() {

		super.onPause();
		// Theme state is saved every time the screen leaves the front, giving onResume something
		// to compare with.
		this.themeHelper.saveState(this);
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		// If the reapplied locale or theme no longer matches the saved state, the activity
		// finishes and a new one starts. The rest of this method still runs for the old instance.
		ThemeHelper.applyLocale(this);
        if (themeHelper != null && themeHelper.needsRestart(this)) {
			BooksActivity.restart(true, this);
		}
        SyncManager.getInstance().setStatusViews(findViewById(R.id.sync_layout), (TextView) findViewById(R.id.sync_status));

		// Sends CHECK_MUSIC_PLAYING, which musicReceiver, registered in onCreate, listens for.
		sendBroadcast(new Intent("CHECK_MUSIC_PLAYING"));
		// When the player has a current item, the panel's list is replaced with a new
		// AudioListFragment for that item's bookId.
		if (audioController != null && audioController.player.currentItem != null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.audio_list_frame, AudioListFragment.newInstance(audioController.player.currentItem.bookId)).commit();
		}
		super.onResume();
	}

	/**
	 * Created on the main thread together with the activity, so runnables posted to it run on the
	 * main thread.
	 */
	private Handler handler = new Handler();

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver musicReceiver = new MusicStateReceiver(this);
	/**
	 * Set by the first back press that reaches the exit stage.
	 */
	boolean backPressedOnce;

	/**
	 * Clears the exit confirmation, so the next back press shows the toast again instead of
	 * exiting.
	 */
	final void resetBackPressed() {
		backPressedOnce = false;
	}
}
