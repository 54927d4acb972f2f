/*
 * Plays one bundled audio clip with a play/pause button, a progress bar and elapsed/total time
 * labels. onCreateView finds the views and then calls updateAudioContents, which releases any
 * earlier player, builds a new one from the raw resource "audio_0" and attaches completion and
 * prepared listeners. The prepared listener starts a Timer that every 100 ms posts a UI-thread
 * refresh of the bar and labels, unless seeknow is set. Lifecycle callbacks pause playback through
 * stopAudio, and onDestroy also cancels the timer and releases the player.
 */
package com.pelnelix.northalabama.fragments;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelnelix.common.PIResourceUtils;
import com.pelnelix.common.PIThemeUtils;
import com.pelnelix.northalabama.R;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class ALIntroFragment extends Fragment implements View.OnClickListener
{
	ImageButton btnPlayPause;
	TextView txtProgress;
	TextView txtLength;
	ProgressBar seekbar;

	ImageView top;
	ImageView bottom;
	ImageView imgMain;

	private MediaPlayer mediaPlayer;
    Timer timer;
	/**
	 * While true, timer ticks leave the bar and labels untouched.
	 */
	boolean seeknow = false;
	
	boolean wasPlaying;


	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
        View rootView = inflater.inflate(R.layout.intro, null,false);
		top = (ImageView)rootView.findViewById(R.id.top);
		bottom = (ImageView)rootView.findViewById(R.id.bottom);
		imgMain = (ImageView)rootView.findViewById(R.id.imgMain);
		btnPlayPause = (ImageButton) rootView.findViewById(R.id.btnPlayPause);
		btnPlayPause.setOnClickListener(this);
		

		txtProgress = (TextView) rootView.findViewById(R.id.txtProgress);
		txtLength = (TextView) rootView.findViewById(R.id.txtLength);
		
		seekbar = (ProgressBar) rootView.findViewById(R.id.seekBar);
		PIThemeUtils.DisplaySize(getActivity());
		
		// Runs only after the views are found, because updateAudioContents and its listeners write
		// to seekbar and btnPlayPause.
		updateAudioContents();
		return rootView;
	}

	public void updateAudioContents()
	{
            		
		// Tears down the previous player and its timer before a new one is made, so two clips
		// never play at once, and puts the controls back in their stopped state.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			if (timer != null) timer.cancel();
			seekbar.setProgress(0);
			btnPlayPause.setImageResource(R.drawable.play_button);
			wasPlaying = false;
		}
		
		mediaPlayer = MediaPlayer.create(getActivity(), PIResourceUtils.getRawResId("audio_0",getActivity()));

		try {
			mediaPlayer.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// On completion the player rewinds and the play icon returns, so the next press replays
		// from the start.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                seekbar.setProgress(0);
				mediaPlayer.seekTo(0);
            	btnPlayPause.setImageResource(R.drawable.play_button);
                wasPlaying = false;
            }
		});

		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
  				  public void onPrepared(MediaPlayer mp) {
	  				btnPlayPause.setEnabled(true);
	  				seekbar.setEnabled(true);
			  		timer =  new Timer();
			  		TimerTask task = new TimerTask() {
			  			@Override
			  			public void run() {
			  				// Ticks run on the Timer's thread; once the fragment is detached
			  				// getActivity is null and the tick does nothing.
			  				if(getActivity()==null){
			  				//leave
			  				}else{
			  				// Views may only be changed on the UI thread, so the refresh is posted
			  				// there.
			  				getActivity().runOnUiThread(new Runnable() {
			  					@Override
			  					public void run() {
			  						if(seeknow==false){
						  				if(mediaPlayer != null){
							  				int mCurrentPosition = mediaPlayer.getCurrentPosition();
							  				int mMaxDuration = mediaPlayer.getDuration();
							  				// Example: at 90500 ms of 200000 ms, progress is
							  				// 0.4525, fract 45, pmini 1 and psecs 30, giving
							  				// "01:30"; the length reads "03:20".
							  				float progress = (float)mCurrentPosition/mMaxDuration;
							  				int pmini = mCurrentPosition/60000;
							  				float psecs = (mCurrentPosition / 1000) % 60;
							  				int lmini = mMaxDuration/60000;
							  				float lsecs = (mMaxDuration / 1000) % 60;
							  				
							  				int fract = (int) (progress*100);
							  				seekbar.setProgress(fract);
											txtProgress.setText(String.format("%02d:%02.0f",pmini,psecs));
											txtLength.setText(String.format("%02d:%02.0f",lmini,lsecs));
						  				}
			  						}
			  					}
			  				});
						}
						}
			  		};
			  		// First run after 100 ms, then every 100 ms until cancelled.
			  		timer.scheduleAtFixedRate(task, 100, 100);
	  				
 				  }
		});
	}

	@Override
	public void onDetach()
	{
		stopAudio();
		super.onDetach();
	}

	@Override
	public void onPause()
	{
		// Only pauses, so playback can resume from the same position.
		stopAudio();
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		stopAudio();
		// The timer is cancelled before the player is released and cleared, and the null player
		// makes any late tick skip its update.
		if (timer != null) timer.cancel();
		if (mediaPlayer != null) mediaPlayer.release();
		mediaPlayer = null;
		super.onDestroy();
	}

	/**
	 * Pauses rather than stops, keeping the position; does nothing if no player exists or it is
	 * already paused.
	 */
	public void stopAudio()
	{
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				btnPlayPause.setImageResource(R.drawable.play_button);
			}
		}
	}

	public void playAudio()
	{
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()==false) {
				mediaPlayer.start();
				btnPlayPause.setImageResource(R.drawable.pause_button);
			}
		}		
	}
	
	@Override
	public void onClick(View v)
	{
		// Each click toggles between playing and paused and swaps the button icon to match.
		if (mediaPlayer.isPlaying())
		{
			mediaPlayer.pause();
			btnPlayPause.setImageResource(R.drawable.play_button);
		} else
		{
			mediaPlayer.start();
			btnPlayPause.setImageResource(R.drawable.pause_button);
		}
	}
}
