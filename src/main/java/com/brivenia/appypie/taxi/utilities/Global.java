/*
 * Shared static state: one View reference and an int flag.
 */
package com.brivenia.appypie.taxi.utilities;

import android.view.View;

public class Global {
	public static View v;
public static int flag =0;
}
