/*
 * Runs the radio stream as a started service around one static MediaPlayer that the activity also
 * drives directly. onStart either stops a playing stream or resets the player, sets the source and
 * begins asynchronous preparation. onPrepared starts playback and sets looping. The activity reads
 * the looping flag as "prepared and resumable", and onDestroy clears it when stopping.
 */
package com.Melronor.iGanam;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.widget.Toast;

import java.io.IOException;

public class iGanam extends Service implements MediaPlayer.OnBufferingUpdateListener 
,MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener{
	
	/**
	 * Static, so the activity can pause, start and inspect the same player without binding to the
	 * service.
	 */
	static MediaPlayer mpRadio = new MediaPlayer();
	IGanamRadioActivity objIGanamActivity;
	Context context;
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	AudioManager audioManager;
	
	@Override
	public void onCreate() {
		context=this;
		audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		int curVolume=audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		mpRadio.setVolume(100,20);
		mpRadio.setOnBufferingUpdateListener(this);
		mpRadio.setOnCompletionListener(this);
		mpRadio.setOnInfoListener(this);
		mpRadio.setOnPreparedListener(this);
		Toast.makeText(this, "service create", Toast.LENGTH_SHORT).show();
		super.onCreate();
		// Sets the music stream back to the level read before the listeners were attached.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,curVolume,
			    0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mpRadio.stop();
		// A stopped stream must be prepared again, so it no longer carries the prepared sign.
		mpRadio.setLooping(false);
		
	}
		
	@Override
	public void onStart(Intent intent, int startId) {
		if(mpRadio.isPlaying()){
			// A start request while playing stops the player through onDestroy's steps, though the
			// service itself keeps running.
			onDestroy();
		}
		else{
			try{
				// A stopped or still preparing player goes back to idle before the source is set.
				mpRadio.reset();
				mpRadio.setAudioStreamType(AudioManager.STREAM_MUSIC);
				// The "stream.url" system property, if set, replaces the built-in address.
				mpRadio.setDataSource(System.getProperty("stream.url", "http://203.0.113.1:7104")); //Stream Url pass in mp.setDataSource
				mpRadio.prepareAsync();
			}catch(IllegalArgumentException e){
				Toast.makeText(context, "Media player not responding", Toast.LENGTH_LONG).show();
			} catch (IOException e1) {
				Toast.makeText(context, "server not responding", Toast.LENGTH_LONG).show();			}			
		}
		super.onStart(intent, startId);
	}
		
	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		// Looping is set only after preparation, so the activity can tell a prepared stream from
		// an idle one.
		mp.setLooping(true); 
		
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		
		
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		return false;
	}


	
}
