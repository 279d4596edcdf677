package com.brivenia.appypie.taxi.residemenu;

import android.view.View;

/** Holds the view that the payment screens share inside the menu's container. */
public class ResideMenuItem {
    public static View view;
}
