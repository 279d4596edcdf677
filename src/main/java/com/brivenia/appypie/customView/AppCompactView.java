package com.brivenia.appypie.customView;

import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/** Base screen with the app's header: the action bar with a back icon. */
public class AppCompactView extends AppCompatActivity {

    public void setLayoutView(int layout) {
        setContentView(layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /** Runs when the header's back icon is tapped. */
    public void setIcon1OnClick() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setIcon1OnClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The colour of a "#RRGGBB" string; black when it isn't one. */
    public static int getObjColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return Color.BLACK;
        }
    }
}
