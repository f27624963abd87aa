/*
 * Shows the info layout as a screen of its own, with no other logic.
 */
package com.Melronor.iGanam;

import android.app.Activity;
import android.os.Bundle;

public class info extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
	}
}
