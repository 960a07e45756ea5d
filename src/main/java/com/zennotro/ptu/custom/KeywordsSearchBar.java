/*
 * Inflates its own layout, reads the barTitle and menuText attributes, and shows a four-column
 * grid of keywords whose adapter the listener fills. setKeywordsListener fills the grid at once.
 * The menu, present only when menuText is given, calls onMenuLick and then asks the listener to
 * fill the adapter again, so the grid shows the cleared state.
 */
package com.zennotro.ptu.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.thl.recycleviewutils.adapter.RecyclerAdapter;
import com.zennotro.ptu.R;

/**
 * A titled bar of keywords; its listener fills it, and its menu (where shown) clears it.
 */
public class KeywordsSearchBar extends LinearLayout {
    private final RecyclerAdapter adapter;
    private KeywordsSearchListener listener;

    public KeywordsSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_keywords_bar, this);
        adapter = new RecyclerAdapter(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KeywordsSearchBar);
        ((TextView) findViewById(R.id.tv_bar_title)).setText(a.getString(R.styleable.KeywordsSearchBar_barTitle));
        String menuText = a.getString(R.styleable.KeywordsSearchBar_menuText);
        // The TypedArray has to be recycled once both strings are read; the menu text is kept in a
        // local for use after that.
        a.recycle();
        TextView menu = findViewById(R.id.tv_bar_menu);
        menu.setText(menuText);
        // Without a menuText attribute the menu is hidden, so the bar offers no clearing action.
        menu.setVisibility(menuText == null ? GONE : VISIBLE);
        // The click goes straight to the listener, so setKeywordsListener has to have run before
        // the menu can be tapped.
        menu.setOnClickListener(v -> {
            listener.onMenuLick();
            listener.showData(adapter);
        });
        RecyclerView list = findViewById(R.id.rv_keywords);
        list.setLayoutManager(new GridLayoutManager(context, 4));
        list.setAdapter(adapter);
    }

    public void setKeywordsListener(KeywordsSearchListener listener) {
        this.listener = listener;
        // Filling on assignment means the keywords appear as soon as the listener is set, without
        // a separate call.
        listener.showData(adapter);
    }
}
