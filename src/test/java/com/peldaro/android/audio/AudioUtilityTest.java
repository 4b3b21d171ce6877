/*
 * Checks AudioUtility.playSound against Robolectric's media player shadow. A one second
 * notification tone is registered as media info, and every player created is collected in order.
 * Each test sets the alarm stream volume before playing. With some volume, the tone is expected to
 * start on the alarm stream and be released once its time has passed; at volume zero, the player
 * is expected to be released without playing.
 */
package com.peldaro.android.audio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.Settings;

import com.peldaro.android.funny.Fingerprint.AppTestBase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

public class AudioUtilityTest extends AppTestBase {
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	
	@Before
	public void setUpMediaPlayer() {
		// The host's media player holds a one second notification tone.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_NOTIFICATION_URI),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		// The create listener hands the test the player that AudioUtility builds itself;
		// players.get(0) is the first one made.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}
	
	@Test
	public void playSoundPlaysTheToneOnceOnTheAlarmStream() throws Exception {
		alarmVolume(5);
		AudioUtility.getInstance(app).playSound();
		
		ShadowMediaPlayer player = shadowOf(players.get(0));
		assertEquals(State.STARTED, player.getState());
		assertEquals(AudioManager.STREAM_ALARM, player.getTheAudioStreamType());
		// 1100 ms covers the 1000 ms tone plus a margin, so by then the player has reached END,
		// the state after release.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals(State.END, player.getState());
	}
	
	@Test
	public void playSoundIsSilentWhenTheAlarmStreamIsMuted() throws Exception {
		// Volume 0 mutes the alarm stream; a player is still created, as players.get(0) below
		// needs one.
		alarmVolume(0);
		
		AudioUtility.getInstance(app).playSound();
		
		assertEquals(State.END, shadowOf(players.get(0)).getState());
	}
	
	private void alarmVolume(int volume) {
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, volume, 0);
	}
}
