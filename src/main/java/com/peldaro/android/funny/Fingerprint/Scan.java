/*
 * Runs a timed, animated scan sequence and then opens the Result screen. Pressing the finger view
 * moves a small state machine from ready to running; lifting early returns it to ready, and
 * otherwise elapsed time carries it through analyzing and matched to finished. Each timed phase is
 * driven by a TimeEventListener that reschedules itself every TICKER_MTIME ms through the shared
 * TimeEventManager and measures elapsed time from mStartMTime. moveStatus handles each transition:
 * it clears queued ticks, resets the clock and animation index, starts the next ticker and
 * refreshes the views for the new state.
 */
package com.peldaro.android.funny.Fingerprint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.peldaro.android.util.TimeEventListener;
import com.peldaro.android.util.TimeEventManager;
import com.peldaro.android.util.Utils;

import junit.framework.Assert;

public class Scan extends Activity {
	/**
	 * Phases in the order the scan passes through them; touch moves READY to RUNNING and back,
	 * while elapsed time drives every later step.
	 */
	public enum ScanStatus {
		SCAN_READY,
		SCAN_RUNNING,
		SCAN_ANALYZING,
		SCAN_MATCHED,
		SCAN_FINISHED,
	}
	
	/**
	 * Frame numbers for the anim_N drawables; the ticker formula keeps mAnimIndex within MIN to
	 * COUNT + MIN - 1, so MAX must equal that for the assertion in getAnimationResourceID to hold.
	 */
	private static final int THM1_MIN_ANIM_INDEX = 1;
	private static final int THM1_MAX_ANIM_INDEX = 11;
	private static final int THM1_ANIM_COUNT = 11;
	private static final int THM2_MIN_ANIM_INDEX = 1;
	private static final int THM2_MAX_ANIM_INDEX = 9;
	private static final int THM2_ANIM_COUNT = 9;
	
	/**
	 * Status strings shown during analysis, chosen in order by the fraction of analysis time that
	 * has passed.
	 */
	private static final int[] mSearchDatabases = {
		R.string.scan_step_national,
		R.string.scan_step_policy,
		R.string.scan_step_government,
		R.string.scan_step_online,
	};
	
	/**
	 * Phase lengths in milliseconds from mStartMTime; running and analyzing actually end 100 ms
	 * later because their tickers compare against value + 100.
	 */
	private static final int SCAN_TOUCH_RUNNING_MTIME = 5300;
	private static final int SCAN_TOUCH_ANALYZING_MTIME = 10000;
	private static final int SCAN_TOUCH_MATCHED_MTIME = 2000;
	private static final int TICKER_MTIME = 100;
	
	private ScanStatus mScanStatus = ScanStatus.SCAN_READY;
	private TextView mTVStatus, mTVProgressDescription;
	private LinearLayout mLLProgress;
	private ProgressBar mPBAnalyzing;
	private ImageView mIVMatchFound, mIVFingerPlace;
	/**
	 * Clock reading taken at the last moveStatus, the base for every phase's elapsed time.
	 */
	private long mStartMTime = 0;
	/**
	 * Frame bounds and count are set per theme in onCreate; mAnimIndex goes back to 0 on every
	 * transition.
	 */
	private int mMinAnimIndex, mMaxAnimIndex, mAnimIndex = 0, mAnimCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(FingerPrintApp.APP.getResID(R.layout.class, "scan"));
		
		if (FingerPrintApp.APP.isFirstTheme()) {
			mAnimCount = THM1_ANIM_COUNT;
			mMinAnimIndex = THM1_MIN_ANIM_INDEX;
			mMaxAnimIndex = THM1_MAX_ANIM_INDEX;
		}
		else {
			mAnimCount = THM2_ANIM_COUNT;
			mMinAnimIndex = THM2_MIN_ANIM_INDEX;
			mMaxAnimIndex = THM2_MAX_ANIM_INDEX;
		}
		
		initUIComponents();
		onUpdateUI();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Queued ticks would go on driving the scan, and open Result, after the screen is gone.
		TimeEventManager.safeGetEventManager().removeAllMessages();
	}
	
	private void initUIComponents() {
		//Scan status text views
		mTVStatus = (TextView) this.findViewById(R.id.tvSearchStatus);
		mLLProgress = (LinearLayout) this.findViewById(R.id.llProgress);
		mPBAnalyzing = (ProgressBar) this.findViewById(R.id.pbAnalize);
		mTVProgressDescription = (TextView) this.findViewById(R.id.tvWhere);
		mIVMatchFound = (ImageView) this.findViewById(R.id.ivMatchFound);
		mIVFingerPlace = (ImageView) this.findViewById(R.id.ivFingerPlace);
		mIVFingerPlace.setOnTouchListener(mFingerTouchListener);
	}
	
	private View.OnTouchListener mFingerTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			//Determine action type
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (mScanStatus == ScanStatus.SCAN_READY)
					moveStatus(ScanStatus.SCAN_RUNNING);
			}
			else if (event.getAction() == MotionEvent.ACTION_UP) {
				// A lift during analysis or later is ignored; only a lift while running aborts the
				// scan.
				if (mScanStatus == ScanStatus.SCAN_RUNNING) {
					//Toast info and return to ready status
					Toast.makeText(Scan.this, "Scan failed, Please keep thumb on scanner until scan is complete", Toast.LENGTH_LONG).show();
					moveStatus(ScanStatus.SCAN_READY);
				}
			}
			// Returning true consumes ACTION_DOWN, which is what lets this listener receive the
			// later ACTION_UP.
			return true;
		}
	};
	
	private TimeEventListener mRunningTicker = new TimeEventListener() {
		@Override
		public void onTimeEvent(int what, long userData) {
			long mtime = Utils.getTimeMilis();
			mAnimIndex ++;
			// The increment plus the added MIN moves two frames per tick: for the first theme the
			// stored values run 2, 4, 6, 8, 10, then 11 % 11 + 1 = 1, then 3, 5, 7, 9, 11, then 12
			// % 11 + 1 = 2, so every frame from 1 to 11 is shown.
			mAnimIndex = mAnimIndex % mAnimCount + mMinAnimIndex;
			
			//Check status
			if ((mtime - mStartMTime) > (SCAN_TOUCH_RUNNING_MTIME + 100)) { //Check touch over
				// No finger check is needed here: an early lift has already called
				// moveStatus(SCAN_READY), which removed this ticker.
				moveStatus(ScanStatus.SCAN_ANALYZING);
			}
			else {
				//Change animation finger map
				int resID = getAnimationResourceID(mAnimIndex);
				mIVFingerPlace.setImageResource(resID);
				//Loop event
				TimeEventManager.safeGetEventManager().removeAllMessages();
				TimeEventManager.safeGetEventManager().addRefreshTimeEventMessage(this, mRunningTicker, TICKER_MTIME);
			}
		}
	};
	
	private TimeEventListener mAnalyzingTicker = new TimeEventListener() {
		@Override
		public void onTimeEvent(int what, long userData) {
			long mtime = Utils.getTimeMilis();
			
			//Check status
			long mtimeTick = mtime - mStartMTime;
			// Elapsed time as a percentage of the analysis period: at 2500 ms progress is 25, and
			// index = 4 * 0.25 = 1 picks scan_step_policy; at 10000 ms index reaches 4 and is
			// clamped to 3 below.
			int progress = (int) (((float)mtimeTick / SCAN_TOUCH_ANALYZING_MTIME) * 100.0f);
			int index = (int) (mSearchDatabases.length * (progress/100.0f)); 
			
			//Change animation index
			mAnimIndex ++;
			mAnimIndex = mAnimIndex % mAnimCount + mMinAnimIndex;
			
			if (mtimeTick > (SCAN_TOUCH_ANALYZING_MTIME + 100)) { //Check touch over
				moveStatus(ScanStatus.SCAN_MATCHED);
			}
			else {
				//Update analyzing progress
				if (progress > 100)
					progress = 100;
				mPBAnalyzing.setProgress(progress);
				
				//Update Analyzing query where text
				if (index >= mSearchDatabases.length)
					index = mSearchDatabases.length - 1;
				mTVProgressDescription.setText(getString(mSearchDatabases[index]));
				
				//Loop event
				TimeEventManager.safeGetEventManager().removeAllMessages();
				TimeEventManager.safeGetEventManager().addRefreshTimeEventMessage(this, mAnalyzingTicker, TICKER_MTIME);
				
				onUpdateUI();
			}
		}
	};
	
	private TimeEventListener mMatchedTicker = new TimeEventListener() {
		@Override
		public void onTimeEvent(int what, long userData) {
			long mtime = Utils.getTimeMilis();
			
			//Check status
			long mtimeTick = mtime - mStartMTime;
			// Once 2000 ms have passed the badge is left showing and the Result screen opens.
			if (mtimeTick > SCAN_TOUCH_MATCHED_MTIME) { //Check touch over
				mIVMatchFound.setImageResource(FingerPrintApp.APP.getResID(R.drawable.class, "match_found"));
				moveStatus(ScanStatus.SCAN_FINISHED);
			}
			else {
				//Change animation index
				mAnimIndex ++;
				// Blinks the match badge: an even count hides it and an odd count shows it, so it
				// flashes every 100 ms.
				boolean showResultMatched = (mAnimIndex % 2 == 0);
				if (showResultMatched)
					mIVMatchFound.setImageDrawable(null);
				else
					mIVMatchFound.setImageResource(FingerPrintApp.APP.getResID(R.drawable.class, "match_found"));
				
				//Loop event
				TimeEventManager.safeGetEventManager().removeAllMessages();
				TimeEventManager.safeGetEventManager().addRefreshTimeEventMessage(this, mMatchedTicker, TICKER_MTIME);
			}
		}
	};
	
	/**
	 * Clearing queued ticks stops the old phase's ticker before a new one starts, and resetting
	 * mStartMTime and mAnimIndex makes each phase time and animate from zero. SCAN_READY starts no
	 * ticker, so the screen waits for the next touch. SCAN_FINISHED opens Result and finishes this
	 * activity.
	 */
	private void moveStatus(ScanStatus reqStatus) {
		//Remove all ticker events
		TimeEventManager.safeGetEventManager().removeAllMessages();
		//Reset start mtime 
		mStartMTime = Utils.getTimeMilis();
		mAnimIndex = 0;
		
		//Check request status
		if (reqStatus != ScanStatus.SCAN_READY) {
			if (reqStatus == ScanStatus.SCAN_RUNNING) {
				//Start running ticker
				TimeEventManager.safeGetEventManager().addRefreshTimeEventMessage(this, mRunningTicker, TICKER_MTIME);
			}
			else if (reqStatus == ScanStatus.SCAN_ANALYZING) {
				//Start analyzing ticker
				TimeEventManager.safeGetEventManager().addRefreshTimeEventMessage(this, mAnalyzingTicker, TICKER_MTIME);
			}
			else if (reqStatus == ScanStatus.SCAN_MATCHED) {
				//Vibrate
				if (FingerPrintApp.APP.vibrate)
					((Vibrator)getSystemService(Context.VIBRATOR_SERVICE)).vibrate(1000);
				//Start match found ticker
				TimeEventManager.safeGetEventManager().addRefreshTimeEventMessage(this, mMatchedTicker, TICKER_MTIME);
			}
			else if (reqStatus == ScanStatus.SCAN_FINISHED) {
				//Show result screen
				Intent intent = new Intent(this, Result.class);
				startActivity(intent);
				finish();
			}
		}
		
		//Set current status
		mScanStatus = reqStatus;
		//Update UI
		onUpdateUI();
	}
	
	private int getAnimationResourceID(int index) {
		// Fails when the index lies outside the current theme's frame range; the frame is looked
		// up by the name anim_ plus the index.
		Assert.assertTrue(index >= mMinAnimIndex && index <= mMaxAnimIndex);
		String res = "anim_" + index;
		return FingerPrintApp.APP.getResID(R.drawable.class, res);
	}
	
	/**
	 * SCAN_FINISHED has no case because that transition leaves the activity.
	 */
	private void onUpdateUI() {
		//Check scan status
		if (mScanStatus == ScanStatus.SCAN_READY) {
			onUpdateUI_ScanReady();
		}
		else if (mScanStatus == ScanStatus.SCAN_RUNNING) {
			onUpdateUI_ScanRunning();
		}
		else if (mScanStatus == ScanStatus.SCAN_ANALYZING) {
			onUpdateUI_ScanAnalyzing();
		}
		else if (mScanStatus == ScanStatus.SCAN_MATCHED) {
			onUpdateUI_ScanResult();
		}
	}
	
	/**
	 * Also restores the still finger image, replacing the last animation frame after an aborted
	 * scan.
	 */
	private void onUpdateUI_ScanReady() {
		//Invisible progress
		mLLProgress.setVisibility(LinearLayout.INVISIBLE);
		//Update status text
		mTVStatus.setText(R.string.scan_ready);
		//Update finger image
		mIVFingerPlace.setImageResource(FingerPrintApp.APP.getResID(R.drawable.class, "finger_place"));
	}
	
	private void onUpdateUI_ScanRunning() {
		//Invisible progress
		mLLProgress.setVisibility(LinearLayout.INVISIBLE);
		//Update status text
		mTVStatus.setText(R.string.scan_running);
		//Update image
		TimeEventManager.safeGetEventManager().addRefreshTimeEventMessage(this, mRunningTicker, TICKER_MTIME);
	}
	
	private void onUpdateUI_ScanAnalyzing() {
		//Visible progress
		mLLProgress.setVisibility(LinearLayout.VISIBLE);
		mTVStatus.setVisibility(LinearLayout.VISIBLE);
		//Invisible match result
		mIVMatchFound.setVisibility(LinearLayout.GONE);
		
		//Update status text
		mTVStatus.setText(R.string.scan_analizing);
		//Update image
		TimeEventManager.safeGetEventManager().addRefreshTimeEventMessage(this, mAnalyzingTicker, TICKER_MTIME);
	}
	
	/**
	 * Hides the where-text and leaves the progress bar up, then shows the badge that
	 * mMatchedTicker blinks.
	 */
	private void onUpdateUI_ScanResult() {
		//Visible progress
		mLLProgress.setVisibility(LinearLayout.VISIBLE);
		//Invisible analyzing text
		mTVProgressDescription.setVisibility(LinearLayout.GONE);
		//Visible match result
		mIVMatchFound.setVisibility(LinearLayout.VISIBLE);
		//Update image
		TimeEventManager.safeGetEventManager().addRefreshTimeEventMessage(this, mAnalyzingTicker, TICKER_MTIME);		
	}
}
