/*
 * Renders each Dictionary as a list row whose visible controls follow its state field. It also
 * wires per-row listeners for activating, tagging, downloading and the overflow menu. Downloads
 * started here report back through one shared DictionaryDownloadListener, which updates the same
 * Dictionary objects and calls this adapter to redraw. The owning fragment is kept so those
 * listeners can reach its dialogs and reload.
 */
package com.valrovo.dics;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.net.download.DownloadHelper;
import com.valrovo.net.download.DownloadListener;
import com.liulishuo.filedownloader.BaseDownloadTask;

final class DictionaryAdapter extends ArrayAdapter<Dictionary> {
    final DictionaryListFragment fragment;
    /**
     * One listener serves every download started from this adapter. It finds the row by the task's
     * key, which is the dictId passed in startDownload.
     */
    DownloadListener<Dictionary> downloadListener = new DictionaryDownloadListener(this);

    public DictionaryAdapter(DictionaryListFragment fragment, Context context) {
        super(context, 0);
        this.fragment = fragment;
    }

    /**
     * Starts the file download for a catalogue entry, passing dictId and version as strings. The
     * row keeps its current layout until the first progress callback sets state 0.
     */
    void startDownload(Dictionary dictionary) {
        DownloadHelper.getInstance();
        BaseDownloadTask task = DownloadHelper.startDownload(dictionary.name, dictionary.description, dictionary.url,
                "" + dictionary.dictId, "" + dictionary.version, downloadListener);
        System.out.println("### Start Download Dic. task id = " + task.getId());
        notifyDataSetChanged();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Dictionary dic = getItem(position);
        // The popup menu and the more button's click handler are built once per inflated view and
        // stored on it under R.id.more, so recycled views reuse them.
        if (convertView == null) {
            convertView = LinearLayout.inflate(getContext(), R.layout.dictionary_list_item, null);
            View moreButton = convertView.findViewById(R.id.more);
            final PopupMenu popupMenu = new PopupMenu(moreButton.getContext(), moreButton);
            popupMenu.getMenuInflater()
                    .inflate(R.menu.dictionary_list, popupMenu.getMenu());
            convertView.setTag(R.id.more, popupMenu);
            moreButton.setOnClickListener(new MenuOpenClickListener(this, popupMenu));
        }
        TextView title = (TextView) convertView.findViewById(R.id.title);
        TextView tags = (TextView) convertView.findViewById(R.id.tags);
        ImageView download = (ImageView) convertView.findViewById(R.id.download);
        View progress = convertView.findViewById(R.id.progress);
        SwitchCompat switchView = (SwitchCompat) convertView.findViewById(R.id.switchView);
        View more = convertView.findViewById(R.id.more);
        // The popup is read back from the R.id.more key. The plain setTag below stores the dictId
        // in a separate slot.
        PopupMenu popupMenu = (PopupMenu) convertView.getTag(R.id.more);

        // Replaced on every bind because a recycled row may now show a different dictionary.
        popupMenu.setOnMenuItemClickListener(new DictionaryMenuItemListener(this, dic));
        // Every control is reset first, since a recycled view may still show the previous row's
        // layout. These defaults, with only the download button visible, are what state 3 shows.
        progress.setVisibility(View.GONE);
        switchView.setVisibility(View.GONE);
        download.setVisibility(View.VISIBLE);
        more.setVisibility(View.GONE);
        // States 0 and 1 show the progress area; state 1 replaces the byte counter with the
        // installing label.
        if (dic.state == 0 || dic.state == 1) {

            progress.setVisibility(View.VISIBLE);

            switchView.setVisibility(View.GONE);
            download.setVisibility(View.GONE);
            more.setVisibility(View.GONE);
            ProgressBar pbHorizental = (ProgressBar) convertView.findViewById(R.id.progressHorizental);
            pbHorizental.setProgress(dic.downloadProgress);
            TextView downloadedBytes = (TextView) convertView.findViewById(R.id.downloaded_bytes);
            downloadedBytes.setText(dic.downloadProgressText);
            if (dic.state == 1) {
                downloadedBytes.setText(fragment.getString(R.string.install_1) + "...");
            }
        }
        // State 2 shows the activation switch and the overflow menu.
        if (dic.state == 2) {
            progress.setVisibility(View.GONE);
            switchView.setVisibility(View.VISIBLE);
            download.setVisibility(View.GONE);
            more.setVisibility(View.VISIBLE);
        }
        switchView.setChecked(dic.active);
        // Tapping anywhere on the row toggles activation, and the listener ignores dictionaries
        // with no installed record.
        convertView.setOnClickListener(new ActiveToggleClickListener(this, dic));
        convertView.setTag(dic.dictId);

        // Tag names are joined as "#x   #y", and trim drops the leading spaces. With no tags the
        // string stays empty and the tag line is hidden.
        String tagsStr = "";
        if (dic.tags != null && dic.tags.size() > 0) {
            for (final Tag tag : dic.tags) {
                tagsStr += "   #" + tag.name;
            }
            tagsStr = tagsStr.trim();
        }
        tags.setText(tagsStr);
        tags.setVisibility(TextUtils.isEmpty(tagsStr) ? View.GONE : View.VISIBLE);
        tags.setOnClickListener(new AddTagClickListener(this, dic));


        // The name and a smaller gray description are rendered on two lines through HTML.
        title.setText(Html.fromHtml(dic.name + "<br/> <small><font color='gray'>" + dic.description + "</font></small>"));
        download.setOnClickListener(new DownloadClickListener(this, dic));
        return convertView;
    }
}
