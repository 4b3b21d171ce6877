package com.peldaro.android.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import java.io.IOException;

public class AudioUtility {
	
	private static AudioUtility utility = null;
	
	private Context mContext;	
	/**
	 * The first caller's context is kept for every later call; any context passed afterwards is
	 * ignored.
	 */
	public static AudioUtility getInstance(Context context){
		if(utility == null)
			utility = new AudioUtility(context);
		
		return utility;
	}
	
	private AudioUtility(Context context){
		mContext = context;
	}

	public void playSound()
		throws IllegalArgumentException,
	           SecurityException,
	           IllegalStateException,
	           IOException	{
		
		Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        final MediaPlayer mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setDataSource(mContext, soundUri);
        final AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        // Nothing is prepared or started while the alarm stream is muted, and the player is
        // released at once. When it is not, the notification tone plays once on the alarm stream
        // and the player is released when it completes.
        if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            mMediaPlayer.setLooping(false);
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        }
        else
            mMediaPlayer.release();
	}
	
}
