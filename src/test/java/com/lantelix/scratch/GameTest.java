package com.lantelix.scratch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    private static <T extends android.app.Activity> T startFrom(int button, Class<T> type) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(button).performClick();
        return Robolectric.buildActivity(type, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Plays a round of the second level, scratching the card at the given points, until the clock runs out. */
    private static GameActivity playRound(float... points) {
        CategoryActivity category = startFrom(R.id.play, CategoryActivity.class);
        ViewGroup levels = category.findViewById(R.id.levelList);
        assertEquals(5, levels.getChildCount());
        levels.getChildAt(1).performClick();
        Intent intent = shadowOf(category).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra(GameActivity.LEVEL, -1));
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        View card = game.findViewById(R.id.scratchCard);
        for (int i = 0; i < points.length; i += 2) {
            long now = SystemClock.uptimeMillis();
            float x = points[i] * card.getWidth();
            float y = points[i + 1] * card.getHeight();
            card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        return game;
    }

    private static ShadowSoundPool sounds(GameActivity game) {
        return shadowOf((SoundPool) ReflectionHelpers.getField(game, "soundPool"));
    }

    @Test
    public void noSoundWhileSoundIsOff() {
        new MemoryStorage(RuntimeEnvironment.getApplication()).setStateSound(false);
        assertEquals(0, sounds(playRound(0.5f, 0.5f)).getResourcePlaybacks(R.raw.scratch).size());
    }

    @Test
    public void roundKeepsBestScoreOfLevelAndTotalGrows() {
        // Three cells, the third one twice: 3 * 20 points * 1.05.
        GameActivity game = playRound(0.1f, 0.1f, 0.9f, 0.1f, 0.1f, 0.9f, 0.9f, 0.1f);
        assertEquals(3, sounds(game).getResourcePlaybacks(R.raw.scratch).size());
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(game.isFinishing());
        MemoryStorage storage = new MemoryStorage(RuntimeEnvironment.getApplication());
        assertEquals(63, storage.getLevelScore(1));
        playRound(0.5f, 0.5f);
        assertEquals(63, storage.getLevelScore(1));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Total points: 63", ((TextView) main.findViewById(R.id.mainScreenTotalPoints)).getText());
    }

    @Test
    public void howToPlayPagesThroughThreeImages() {
        HowplayActivity howplay = startFrom(R.id.btn_how, HowplayActivity.class);
        ViewPager pager = howplay.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        ImageView image = (ImageView) howplay.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment.isVisible() && fragment.getUserVisibleHint()).findFirst().get().getView();
        assertEquals(R.drawable.tut_03, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
