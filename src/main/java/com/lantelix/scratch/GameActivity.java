/*
 * Runs one timed round of a level. The LEVEL extra picks the LevelParams, and each cell
 * ScratchView reports uncovered adds the level's points and may play a sound. The round ends when
 * the last cell is uncovered or the countdown reaches zero, whichever comes first. endRound turns
 * the points into a score with the level's multiplier and stores it only if it beats the stored
 * best. It then shows a result dialog whose button closes the activity.
 */
package com.lantelix.scratch;

import android.app.Activity;
import android.app.Dialog;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.lantelix.scratch.model.LevelParams;

public class GameActivity extends Activity implements ScratchView.OnScratchListener {

    public static final String LEVEL = "level";

    private MemoryStorage memoryStorage;
    private LevelParams levelParams;
    private int level;
    private int points;
    /**
     * Set once the round has ended, so a late scratch neither adds points nor ends the round a
     * second time.
     */
    private boolean finished;

    private TextView timeLeft;
    private TextView pointsLabel;
    private CountDownTimer timer;
    private SoundPool soundPool;
    private int soundId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        memoryStorage = new MemoryStorage(getApplicationContext());
        level = getIntent().getIntExtra(LEVEL, 0);
        levelParams = GameConfig.levelParams[level];

        timeLeft = findViewById(R.id.timeLeft);
        pointsLabel = findViewById(R.id.points);
        pointsLabel.setText(getString(R.string.points, points));
        ((ScratchView) findViewById(R.id.scratchCard)).setOnScratchListener(this);

        // Holds at most one stream, so a new scratch sound may cut off one still playing. load is
        // asynchronous, and a scratch before it finishes plays nothing.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundId = soundPool.load(this, R.raw.scratch, 1);

        // Level time is in seconds, and the long factor keeps the millisecond product clear of int
        // overflow. Ticks each second show whole seconds left, truncated, so 29999 ms left shows
        // 29.
        timer = new CountDownTimer(levelParams.getTime() * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeLeft.setText(getString(R.string.timeLeft, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                timeLeft.setText(getString(R.string.timeLeft, 0));
                endRound();
            }
        }.start();
    }

    @Override
    public void onScratch(int coveredLeft) {
        if (finished) {
            return;
        }
        points += levelParams.getPoints();
        pointsLabel.setText(getString(R.string.points, points));
        if (memoryStorage.isSoundEnabled()) {
            soundPool.play(soundId, 1, 1, 0, 0, 1);
        }
        if (coveredLeft == 0) {
            endRound();
        }
    }

    private void endRound() {
        finished = true;
        // Stops the countdown when the last cell ends the round early, so onFinish cannot run
        // endRound again.
        timer.cancel();
        // Math.round of the float product; 7 scratches of 10 points at a multiplier of 1.5 give
        // 105.
        int score = Math.round(points * levelParams.getMultiplier());
        memoryStorage.updateLevelScore(level, score);

        final Dialog myResultDialog = new Dialog(this, R.style.CutomDialog);
        myResultDialog.setContentView(R.layout.popup_info_1btn);
        // With cancel off, the button is the only way out, and it also finishes the activity,
        // returning to the level list.
        myResultDialog.setCancelable(false);
        ((TextView) myResultDialog.findViewById(R.id.info)).setText(getString(R.string.roundScore, score));
        myResultDialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                myResultDialog.dismiss();
                finish();
            }
        });
        myResultDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps onFinish from opening the result dialog on a destroyed activity,
        // and release frees the pool.
        timer.cancel();
        soundPool.release();
    }
}
