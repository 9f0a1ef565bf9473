/*
 * Activity that shows the book list in its type 1 mode, which the drawer's favorites item opens.
 * It applies the theme, inflates the container layout and adds a fragment created with type 1 into
 * the frame.
 */
package com.valrovo.books;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.reader.gui.logic.ThemeHelper;

public class BookListFragmentContainer extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the layout is inflated with it.
        ThemeHelper.applyTheme(this);
        setContentView(R.layout.books_list_fragment_container);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Type 1 shows the favorite title, hides the home and inbox buttons and listens for the
        // "fav" change broadcast.
        BookListDragableFragment fragment = BookListDragableFragment.newInstance(1);
        fragmentTransaction.add(R.id.frameLayout, fragment);
        fragmentTransaction.commit();
    }
}
