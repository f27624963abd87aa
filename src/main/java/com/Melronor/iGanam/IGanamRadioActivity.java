/*
 * Runs the main screen of a streaming radio player: tabs, a play/pause button, a volume bar, a
 * status-bar notification and an app-wide shutdown. Playback runs in the iGanam service through
 * its static MediaPlayer, which this activity starts, pauses and resumes directly. The string
 * stored under the "playstatus" preference is the play/pause state: non-empty means playing. The
 * first play press starts a background thread that runs about once a second until the static
 * status flag leaves 0. That thread reports progress, sleep-timer and lost-connection events to
 * the UI through three handlers. Each shutdown path clears preferences, stops the service, cancels
 * notification 1 and calls System.exit.
 */
package com.Melronor.iGanam;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.Toast;

public class IGanamRadioActivity extends TabActivity  {
	/**
	 * Only released in onDestroy; playback goes through iGanam.mpRadio instead.
	 */
	MediaPlayer mpRadio = new MediaPlayer();
	public static IGanamRadioActivity instance;//for destroy the activity from outer class
	/**
	 * Set to 1 when updatePrg hides the loading bar and to 0 when startPrg shows it.
	 */
	public static int progressEnded=0;
	protected static final int UPDATE_TEXT = 0;
	ProgressBar prgbar;
    /**
     * Sleep-timer minutes, re-read from the "time" preference on every loop pass; 0 means no
     * timer. play() also stores its string form as a non-empty marker in two preferences.
     */
    int time=0;
    /**
     * Counts loop passes since the timer value last changed; the app exits when it reaches
     * time*60.
     */
    int count=0;
    /**
     * Volatile because the UI thread writes it and the background loop reads it. 0 keeps the loop
     * running; 1 ends it after the current pass.
     */
    static volatile int status=0;
    /**
     * Becomes 1 once a lost connection has been handled in the current loop, so the pause and the
     * connectionLost message happen once.
     */
    int statusplay=0;
    Context context;
    Notification notification;
    /**
     * Becomes 1 when the "threadstatus" preference shows that a loop was already started, so
     * play() does not start a second one.
     */
    static int runstatus=0;
    int oldtime;
    Handler mHandler = new Handler(Looper.getMainLooper());
    static TelephonyManager mgr;
    public static NotificationManager notificationManager;
    static SeekBar volumeControl;
    public static String MyLock = "Lock";
	static AudioManager audioManager;
	TabHost tabHost;
	TabHost.TabSpec spec;
	/**
	 * True when the current press in play() is a pause/stop press, false when it is a start press.
	 */
	boolean flgPlay=false;
	static Button butPlay;
	PhoneStateListener phoneStateListener= new PhoneStateListener
	 (){
     public void onCallStateChanged(int state,String incomingNumber){
    	 // The stream pauses while the phone rings and while it is off-hook, so for the whole call.
    	 if (state == TelephonyManager.CALL_STATE_RINGING) {
              iGanam.mpRadio.pause();
         }
    	 else if (state == TelephonyManager.CALL_STATE_IDLE) {
    		 // The service sets looping in onPrepared and clears it in onDestroy, so looping here
    		 // means a prepared stream that can resume after the call.
    		 if(iGanam.mpRadio.isLooping())
    		 {
               iGanam.mpRadio.start();
    		 }
         }
         else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
             iGanam.mpRadio.pause();
         }
       super.onCallStateChanged(state, incomingNumber);
   }
};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		instance=this;
		context=this;
		butPlay = (Button)findViewById(R.id.play_pause);
		mgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		prgbar=(ProgressBar)findViewById(R.id.prgbar);
		// Order matters: the notification and views must exist before PlayEvent, which may call
		// play() at once. The final connection check shows a dialog whose Ok exits the app.
		showNotification();
		set_Tab();
		PlayEvent();
		set_VolumeControl();
		if(!isInternetConnectionActive())
        {
        	alertMessage("Sorry, This app need Internet connection","No internet Access");//alert to exit
        }
	}
	
	public void start_Progress()
	{
		prgbar.setVisibility(View.VISIBLE);
		butPlay.setEnabled(false);
	}
	
	public void end_Progress()
	{
		prgbar.setVisibility(View.INVISIBLE);
		butPlay.setEnabled(true);
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menulist, menu);
	    return super.onCreateOptionsMenu(menu);
	}
	
	@Override 
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case R.id.menu_quit:
	        	// Clearing preferences empties the play, thread and timer state for the next
	        	// launch. Setting status to 1 lets the background loop end before the process
	        	// exits.
	        	Preferences.clearall(context);
	        	status=1;
	        	stopService(new Intent(IGanamRadioActivity.this, iGanam.class));
	        	// Id 1 is the same id used by notify in showNotification.
	        	notificationManager.cancel(1);
	        	instance=null;
	           System.exit(0);
	        
		    default:
	        }
	    return super.onOptionsItemSelected(item);
	}
	
	@Override
    protected void onDestroy() {
    	super.onDestroy();
    	mpRadio.release();
    }
	
	public void set_Tab()
    {    	
    	//setting application tab views
        tabHost=getTabHost();
        tabHost.setup(); 
        // Posted to the main looper, so the tabs are added on the UI thread after onCreate has
        // returned.
        mHandler.post(new Runnable() {
       		    	
        	@SuppressWarnings({ "static-access", "deprecation" })
			@Override
			public void run() {
            	spec=tabHost.newTabSpec("tag1");
            	spec.setIndicator("",getResources().getDrawable(R.drawable.tab1selector));
            	Intent in1=new Intent(IGanamRadioActivity.this,program.class);
            	spec.setContent(in1);
            	tabHost.addTab(spec);
    	       
    	        spec=tabHost.newTabSpec("tag2");
    	        spec.setIndicator("",getResources().getDrawable(R.drawable.tab2selector));
    	        // This tab shows the tab2 view from the main layout instead of a separate
    	        // activity. setCurrentTab(1) below opens this second tab first.
    	        spec.setContent(R.id.tab2);
    	        tabHost.addTab(spec);     	       
    	        
    	        spec=tabHost.newTabSpec("tag3");
    	        spec.setIndicator("",getResources().getDrawable(R.drawable.tab3selector));
    	        Intent in2=new Intent(IGanamRadioActivity.this,settings.class);
    	        spec.setContent(in2);
    	        tabHost.addTab(spec);    	                        
    	        
    	        spec=tabHost.newTabSpec("tag4");
    	        spec.setIndicator("",getResources().getDrawable(R.drawable.tab4selector));
    	        Intent in3=new Intent(IGanamRadioActivity.this,info.class);
    	        spec.setContent(in3);
    	        tabHost.addTab(spec);    	       
    	       
    	      //setting open tab
    	       tabHost.setCurrentTab(1);
             }
             });
    }
	
	public void set_VolumeControl() {
		audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		volumeControl=(SeekBar)findViewById(R.id.volumeControl);
		// The bar runs from 0 to the music stream's maximum and starts at the current volume. Each
		// change, from touch or from onKeyDown, goes straight to setStreamVolume with no flags.
		int maxVolume= audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int curVolume=audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		volumeControl.setMax(maxVolume);
		volumeControl.setProgress(curVolume);
		volumeControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
	
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,progress,
					    0);//if want to increase volume by 2, instead pass 2,  pass 'progress*2'								
			}
		});
	}

	/**
	 * A non-empty saved playstatus means the stream is already marked as playing, so only the
	 * pause icon is shown. When it is empty the play icon is shown and play() is called, so
	 * playback starts on launch.
	 */
	public void PlayEvent()
	{
		//First time - check for previous radio status
		if(!Preferences.Getstatus(context).equals(""))
    	{
        	butPlay.setBackgroundResource(R.drawable.pause_button);
    	}
        else
        {
        	butPlay.setBackgroundResource(R.drawable.play_button);
        	play();
        }
		
		butPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				play();
			}
		});
	}
	
	/**
	 * Toggles playback. Example: with playstatus empty, flgPlay becomes false, the call listener
	 * is registered and "0" (time's string) is stored. The prepared player is then resumed, or the
	 * service is started. On the next press the non-empty status is cleared and the stream pauses.
	 */
	public void play()
	{
		if(isInternetConnectionActive())//checking for internet connecting
		{
			//check for play/pause status  for display image
        	if(!Preferences.Getstatus(context).equals(""))
        	{
        		flgPlay=true;
            	Preferences.setstatus("", context);
            	butPlay.setBackgroundResource(R.drawable.play_button);
        	}
            else
            {
            	flgPlay=false;
            	butPlay.setBackgroundResource(R.drawable.pause_button);
            	 
            	if(mgr!=null)
            	{
            		mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE); 
            	}
            	Preferences.setstatus(Integer.toString(time), context);            	 
            }
        	
        	//Start iGanam Service
			Toast.makeText(IGanamRadioActivity.this,"Calling service", Toast.LENGTH_SHORT).show();
				if(!flgPlay)
				{
					// A looping player is already prepared, so it is resumed instead of starting
					// the service to prepare it again.
					if(iGanam.mpRadio.isLooping())
					iGanam.mpRadio.start();
					else
					startService(new Intent(IGanamRadioActivity.this, iGanam.class));
				}
				else
				{
					// A playing stream is only paused and stays prepared for a quick resume.
					// Otherwise the service is stopped and its onDestroy stops the player.
					if(iGanam.mpRadio.isPlaying())
					iGanam.mpRadio.pause();
					else
					stopService(new Intent(IGanamRadioActivity.this, iGanam.class));
				}
			
			//Start mp_Events thread for Radio event(Progress,Internet_asc,timerevent)
			if(!Preferences.getthreadstatus(context).equals(""))
			{
				runstatus=1;
			}
			else
			{
				runstatus=0;
			}
			// The loop is started only when "threadstatus" was empty. Storing a non-empty value
			// first keeps later presses from starting more threads.
			if(runstatus==0)
			{
				Preferences.setthreadstatus(Integer.toString(time), context);
				mpEvents();
			}
			
		}
        else
        {
        	alertMessage("Sorry, This app need Internet connection","No internet Access");//alert to exit
        }
	}
	
	public void mpEvents()
	{
		//Background thread for Progress, sleep timer and checking Active Internet Connection
		// A loop ended by a lost connection leaves both flags set, so a new loop clears them.
		status=0;
		statusplay=0;
			Thread mythread = new Thread(new Runnable() {
			@Override
			public void run() {  
				int j=0;
				while(status==0)   //runs once a second until the app is shut down
				{ 
					
					// While playing, each pass hides the loading bar. When not playing, it is
					// shown only on the second pass (j is 1 only once), not on every pass.
					if(iGanam.mpRadio.isPlaying())
					{
						System.out.println("ui worked");
						updatePrg.obtainMessage(UPDATE_TEXT).sendToTarget();
					}
					else
					{
						if(j==1)
						{
							startPrg.obtainMessage(UPDATE_TEXT).sendToTarget();
						}
					}
					
						// Example: the timer changes from 0 to 15, so count resets to 0 and then
						// becomes 1. Each later one-second pass adds 1 while time stays 15.
						if(!(Preferences.gettimestatus(context).equals("")))
						{
							oldtime=time;
							time=Integer.parseInt(Preferences.gettimestatus(context));
							if(oldtime!=time)
							{
								count=0;
							}
							System.out.println("time"+time+"count"+count);
							count++;
						}
						else
						{
							System.out.println("else portion");
							time=0;
						}
						int times=time*60;//checking timer
						// With time 15, times is 900, so the timer fires after about 900
						// one-second passes, roughly 15 minutes. The check that time is not 0
						// keeps a zero timer from firing.
						if(count==times && time!=0)
						{	
							status=1;
							
								// The app exits only if the stream is marked as playing. Otherwise
								// status 1 just ends the loop.
								if(!(Preferences.Getstatus(context).equals("")))
								{	
									Preferences.clearall(context);
									stopService(new Intent(IGanamRadioActivity.this, iGanam.class));
									notificationManager.cancel(1);
									System.exit(0);
								}
						}
						if(!isInternetConnectionActive())
						{
							if(statusplay==0)
							{
							iGanam.mpRadio.pause();
                            // The UI is touched only through the handlers, since this code runs on
                            // the background thread.
                            connectionLost.obtainMessage(UPDATE_TEXT).sendToTarget();
							statusplay=1;
							}
						}
						System.out.println("running state");
					
					try
					{                
	                    Thread.sleep(1000);             
					}
	                catch(InterruptedException e)
	                {                  
	                	alertMessage("Sorry, server is not responding at this moment","server busy");

	                }
					j++;
				}
			}
		});
	
			mythread.start();
	}
	
	 // Hide the loading progress once playing
	public final Handler updatePrg = new Handler() {
		        public void handleMessage(Message msg) {
		            if(msg.what==UPDATE_TEXT){
		            	end_Progress();
		            	progressEnded=1;
		            }
		        }
		    };
	
	
	 // Show the loading progress
	public final Handler startPrg = new Handler() {
		        public void handleMessage(Message msg) {
		            if(msg.what==UPDATE_TEXT){
		            	start_Progress();
		            	progressEnded=0;
		            }
		        }
		    };

	// Notice for lost internet connection
	public final Handler connectionLost = new Handler() {
	        public void handleMessage(Message msg) {
	            if(msg.what==UPDATE_TEXT){
	            	Toast.makeText(IGanamRadioActivity.this, "No internet access,shut down app", Toast.LENGTH_SHORT).show();
	            	Preferences.clearall(context);
	            	status=1;
	            	butPlay.setBackgroundResource(R.drawable.play_button);
	            	
	            	
	            }
	        }
	    };
	
	 
	public void noconnection()
	{
        Toast.makeText(IGanamRadioActivity.this, "No internet access", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Returns false when there is no active network or it is not connected or not available.
	 */
	public boolean isInternetConnectionActive()
    {
          ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    
          NetworkInfo i=cm.getActiveNetworkInfo();
    
          if(i==null || !i.isConnected() || !i.isAvailable())
          { 
        	  return false;
          }
    
          else              
        	  return true;
        	
    }   
	
	/**
	 * Any message shown here ends with the app shut down: pressing Ok runs the same teardown as
	 * the quit menu.
	 */
	public void alertMessage(String msg,String title)//custom alertbox for msg box.
	{
		
		AlertDialog alrtDlg= new AlertDialog.Builder(this).create();
		alrtDlg.setTitle(title);
		alrtDlg.setMessage(msg);
		
		alrtDlg.setButton("Ok", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
            	Preferences.clearall(context);
				stopService(new Intent(IGanamRadioActivity.this, iGanam.class));
				notificationManager.cancel(1);
				instance=null;
				status=1;
				System.exit(0);
				
			}
		});
		
		alrtDlg.show();
	}
	
	 public boolean isFinishing() {
	        Log.d("CDA", "Activity finishing");
	        return(super.isFinishing());
	    }
	 
	   /**
	    * Volume keys move the bar by one step; SeekBar keeps the value inside its range, and its
	    * listener applies it to the stream. Returning true skips the system's own volume handling.
	    * Back while nothing plays shuts the app down; any other key gets default handling.
	    */
	   public boolean onKeyDown(int keyCode, KeyEvent event) {
	        boolean eventConsumed = false;

	        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
	            int index = volumeControl.getProgress();
	        	volumeControl.setProgress(index +1);
	            return true;
	        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
	            int index = volumeControl.getProgress();
	            volumeControl.setProgress(index -1);
	            return true;
	        } 
	        else 
	         {
	        if(keyCode==KeyEvent.KEYCODE_BACK && !iGanam.mpRadio.isPlaying())
	        {
            	Preferences.clearall(context);
            	stopService(new Intent(IGanamRadioActivity.this, iGanam.class));
				notificationManager.cancel(1);
				instance=null;
				status=1;
				System.exit(0);
	        }
           eventConsumed = super.onKeyDown(keyCode, event);
	         }
	
	        return eventConsumed;
	    }

	 
	 /**
	  * Posts notification id 1, which every shutdown path cancels. Tapping it reopens this
	  * activity through the PendingIntent.
	  */
	 public void showNotification()
	 {
		// get a reference to the NotificationManager
		notificationManager  = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// instantiate the Notification:
		int icon = R.drawable.ic_launcher;
		CharSequence tickerText = "GanamRadio";
		CharSequence contentTitle = "Ganam Radio";
		CharSequence contentText = "Online Malayalam radio";

		long when = System.currentTimeMillis();

		Intent notificationIntent = new Intent(this, IGanamRadioActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		notification = new Notification(icon, tickerText, when);
		notification.setLatestEventInfo(this, contentTitle, contentText, contentIntent);
		
		notificationManager.notify(1, notification);
	 }
}
