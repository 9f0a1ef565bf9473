/*
 * Shows all tracked downloads in a RecyclerView with a delete-all menu action. On create it builds
 * the adapter, then registers itself through a weak reference and the adapter's listener with the
 * DownloadHolder manager. On destroy it unregisters and drops the adapter, and later code that
 * touches the adapter checks it for null.
 */
package com.valrovo.net.download;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.util.TypefaceUtils;

import java.lang.ref.WeakReference;

public class DownloadManagerV2Activity extends AppCompatActivity {
    DownloadListAdapter adapter;

    /**
     * Can be called from any thread, since the refresh is posted to the UI thread. RefreshRunnable
     * checks adapter again because onDestroy may clear it before the post runs.
     */
    public final void refreshList() {
        if (adapter != null) {
            runOnUiThread(new RefreshRunnable(this));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_manager_deo);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The action bar title is blanked because the title appears in the custom TextView with
        // its own typeface.
        getSupportActionBar().setTitle("");

        final TextView toolbarTitle = (TextView) findViewById(R.id.title);
        TypefaceUtils.applyTypeface(toolbarTitle, 0);
        toolbarTitle.setText(R.string.download_management);


        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new DownloadListAdapter(this);
        recyclerView.setAdapter(adapter);

        //set task manager activity
        DownloadHolder.manager.registerActivity(new WeakReference<DownloadManagerV2Activity>(this));
        // The activity was handed over only through a WeakReference, so the manager does not keep
        // it from being garbage collected. The adapter's listener is registered separately here.
        DownloadHolder.manager.registerListener(adapter.downloadListener);
        adapter.notifyDataSetChanged();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 100 is the delete-all action handled in onOptionsItemSelected.
        menu.add(Menu.NONE, 100, Menu.NONE, R.string.delete)
            .setIcon(R.drawable.ic_delete_white_24dp)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    protected void onDestroy() {

        DownloadHolder.manager.unregister();
        adapter = null;
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case 100:
                new AlertDialog.Builder(this)
                    .setTitle(R.string.download_manager_clear_all)
                    .setMessage(R.string.download_manager_delete_all_desc)
                    .setPositiveButton(R.string.delete, new ClearAllClickListener(this))
                    .setNegativeButton(android.R.string.cancel,
                        new DismissDialogListener(this))
                    .show();
                break;

        }
        return false;
    }

    
}
