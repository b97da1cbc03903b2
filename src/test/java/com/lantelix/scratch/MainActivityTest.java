/*
 * Robolectric tests that drive the app through its screens: each starts MainActivity, clicks a
 * button, and launches the activity it asked for from the recorded intent. They cover the total of
 * stored level scores, the persisted sound toggle, the rate and back buttons, and the screen size
 * and density names. They also play a full scratch round with its stored best and sounds, and page
 * through the how-to-play pager.
 */
package com.lantelix.scratch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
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
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Context app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric gives each test a fresh application with empty preferences, so scores stored
     * here start from the defaults.
     */
    private MemoryStorage storage = new MemoryStorage(app);

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Launches the intent the given activity last started, so navigation is tested through
        // real intents instead of building the target directly.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static <T extends Activity> T startFrom(int button, Class<T> type) {
        MainActivity main = start();
        main.findViewById(button).performClick();
        return next(main, type);
    }

    private static void assertLabel(String expected, Activity activity, int id) {
        assertEquals(expected, ((TextView) activity.findViewById(id)).getText().toString());
    }

    private static void assertSoundButton(MainActivity activity, int label, int background) {
        assertLabel(activity.getString(label), activity, R.id.sound);
        assertEquals(background, shadowOf(activity.findViewById(R.id.sound).getBackground()).getCreatedFromResId());
    }

    @Test
    public void showsTotalOfLevelScoresAndSoundState() {
        storage.updateLevelScore(0, 40);
        storage.updateLevelScore(3, 25);
        MainActivity activity = start();
        // 40 on level index 0 plus 25 on index 3; with nothing stored the sound flag is on, shown
        // as the mute button.
        assertLabel("Total points: 65", activity, R.id.mainScreenTotalPoints);
        assertSoundButton(activity, R.string.mute, R.drawable.mute_01);
    }

    @Test
    public void soundClickFlipsButtonAndStoredFlag() {
        MainActivity activity = start();
        activity.findViewById(R.id.sound).performClick();
        assertSoundButton(activity, R.string.sound, R.drawable.mute_02);
        // A new MainActivity shows the same state, so the click reached the stored flag.
        assertSoundButton(start(), R.string.sound, R.drawable.mute_02);
    }

    @Test
    public void rateOpensStorePageAndBackFinishes() {
        MainActivity activity = start();
        activity.findViewById(R.id.btn_rate).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.lantelix.scratch", intent.getDataString());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void namesScreenSizeAndDensity() {
        RuntimeEnvironment.setQualifiers("large-hdpi");
        assertEquals("large hdpi", MainActivity.getSizeName(app) + " " + MainActivity.getDensity(app));
        RuntimeEnvironment.setQualifiers("xlarge-xxhdpi");
        // The test expects xxhdpi to fall outside the densities getDensity names.
        assertEquals("xlarge not recognized", MainActivity.getSizeName(app) + " " + MainActivity.getDensity(app));
    }

    /** Plays level 2, scratching the card at the given points, until the clock runs out. */
    private static GameActivity playRound(float... points) {
        ViewGroup levels = startFrom(R.id.play, CategoryActivity.class).findViewById(R.id.levelList);
        // Five level buttons; the second one starts level index 1.
        assertEquals(5, levels.getChildCount());
        levels.getChildAt(1).performClick();
        GameActivity game = next((Activity) levels.getContext(), GameActivity.class);
        View card = game.findViewById(R.id.scratchCard);
        for (int i = 0; i < points.length; i += 2) {
            // Points come as fraction pairs of the card's size: (0.9, 0.1) maps to column 3, row
            // 0, cell 3, and (0.1, 0.9) to column 0, row 4, cell 16. ACTION_MOVE works because
            // ScratchView treats every action alike.
            card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE,
                    points[i] * card.getWidth(), points[i + 1] * card.getHeight(), 0));
        }
        // Moves the clock a minute, which the test relies on to outlast the round, so onFinish
        // runs endRound and the result dialog appears.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        return game;
    }

    private static int sounds(GameActivity game) {
        // The pool is private, so it is read by reflection, and its shadow records each play of
        // the scratch sample.
        SoundPool soundPool = ReflectionHelpers.getField(game, "soundPool");
        return shadowOf(soundPool).getResourcePlaybacks(R.raw.scratch).size();
    }

    @Test
    public void roundKeepsBestScoreAndPlaysSoundOnlyWhileOn() {
        // Three cells, the third one twice: 3 * 20 points * 1.05.
        GameActivity game = playRound(0.1f, 0.1f, 0.9f, 0.1f, 0.1f, 0.9f, 0.9f, 0.1f);
        // The fourth touch lands on cell 3 again, already uncovered, so it adds neither a sound
        // nor points.
        assertEquals(3, sounds(game));
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(game.isFinishing());
        assertEquals(63, storage.getLevelScore(1));
        // A lower round with sound off.
        storage.setStateSound(false);
        // One cell scores below 63, so both the stored best and the total on the main screen stay
        // at 63.
        assertEquals(0, sounds(playRound(0.5f, 0.5f)));
        assertEquals(63, storage.getLevelScore(1));
        assertLabel("Total points: 63", start(), R.id.mainScreenTotalPoints);
    }

    @Test
    public void howToPlayPagesThroughThreeImages() {
        HowplayActivity howplay = startFrom(R.id.btn_how, HowplayActivity.class);
        ViewPager pager = howplay.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        // Lets the pager's fragment transaction run so page 2 has a view; the visible page is the
        // fragment whose user-visible hint is set.
        ShadowLooper.idleMainLooper();
        ImageView image = (ImageView) howplay.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment.getUserVisibleHint()).findFirst().get().getView();
        assertEquals(R.drawable.tut_03, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
