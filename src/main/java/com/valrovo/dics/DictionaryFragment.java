/*
 * Hosts the dictionary search screen as a fragment, with an empty starting query. It takes the
 * refresh Runnable that DictionaryView.createView stores under the R.id.refresh view tag and
 * reruns it on every resume, so the results are rebuilt each time the screen returns.
 */
package com.valrovo.dics;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.note.BackHandler;

public final class DictionaryFragment extends Fragment implements BackHandler {
    private View dictionaryView;
    private Runnable refreshAction;

    public static Fragment newInstance() {
        return new DictionaryFragment();
    }

    @Override
    public final boolean clearSearchText() {
        return false;
    }

    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.dictionaryView = DictionaryView.createView(getActivity(), "");
        this.refreshAction = (Runnable) this.dictionaryView.getTag(R.id.refresh);
        return this.dictionaryView;
    }

    /**
     * refreshAction is null until onCreateView has run, so the check guards against a resume that
     * comes before the view exists.
     */
    public final void onResume() {
        super.onResume();
        if (this.refreshAction != null) {
            this.refreshAction.run();
        }
    }
}
