/*
 * Shows the settings layout and opens the timer screen whenever its timerradio button is clicked;
 * it keeps no other state.
 */
package com.Melronor.iGanam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class settings extends Activity {
	Button timerradio;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);

		timerradio = (Button) findViewById(R.id.timerradio);
		timerradio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// settings.this is needed because a bare this here would be the click listener,
				// not a Context.
				startActivity(new Intent(settings.this, timer.class));
			}
		});
	}
}
