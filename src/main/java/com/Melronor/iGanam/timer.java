/*
 * Lets the user pick a timer of 15, 30, 45 or 60 minutes, or none, and stores the choice as a
 * string through Preferences.settimestatus. onCreate checks the radio button that matches the
 * stored value. The save button maps the checked button back to minutes, writes it and closes, and
 * cancel closes without writing.
 */
package com.Melronor.iGanam;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class timer extends Activity {
	int time,savedTime;
	Context context;
	Button save, cancel;
	RadioGroup radiogroup1;
	RadioButton r1,r2,r3,r4,r5;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timer);
		context = this;

		radiogroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
		save = (Button) findViewById(R.id.button1);
		cancel = (Button) findViewById(R.id.button2);
		r1=(RadioButton) findViewById(R.id.rdb15);
		r2=(RadioButton) findViewById(R.id.rdb30);
		r3=(RadioButton) findViewById(R.id.rdb45);
		r4=(RadioButton) findViewById(R.id.rdb1h);
		r5=(RadioButton) findViewById(R.id.none);
		r5.setChecked(true);
		
		
		// An empty stored value means nothing was saved yet, so savedTime stays 0. A non-numeric
		// value makes parseInt throw.
		if(!Preferences.gettimestatus(context).equals(""))
		{
			savedTime=Integer.parseInt(Preferences.gettimestatus(context));
		}
		// Any value other than 15, 30, 45 or 60, including 0, selects the none button.
		if(savedTime==15)
		{
			r1.setChecked(true);
		}
		else if(savedTime==30)
		{
			r2.setChecked(true);
		}
		else if(savedTime==45)
		{
			r3.setChecked(true);
		}
		else if(savedTime==60)
		{
			r4.setChecked(true);
		}
		else
		{
			r5.setChecked(true);
		}
		
		
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				int idx = radiogroup1.getCheckedRadioButtonId();
				switch (idx) {
				case R.id.rdb15:
					time=15;
					
					break;
				case R.id.rdb30:
					time=30;
					System.out.println("minutes 30");
					break;
				case R.id.rdb45:
					time=45;
					break;
				case R.id.rdb1h:
					time=60;
					break;
				case R.id.none:
					time=0;
					break;
				}
				
				// Once a value has been stored, every save overwrites it, 0 for none included;
				// while nothing is stored, choosing none writes nothing, so the stored value stays
				// empty.
				if(!Preferences.gettimestatus(context).equals(""))
				{
				Preferences.settimestatus(Integer.toString(time),context);
				
				}
				else
				{
					if(time!=0)
					{
						Preferences.settimestatus(Integer.toString(time),context);
					}
				}
				
				finish();
			}
		});
	}
}
