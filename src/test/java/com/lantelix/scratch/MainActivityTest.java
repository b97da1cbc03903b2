package com.lantelix.scratch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void assertSoundButton(MainActivity activity, int label, int background) {
        TextView sound = activity.findViewById(R.id.sound);
        assertEquals(activity.getString(label), sound.getText().toString());
        assertEquals(background, shadowOf(sound.getBackground()).getCreatedFromResId());
    }

    @Test
    public void showsTotalOfLevelScoresAndStoredSoundState() {
        MemoryStorage storage = new MemoryStorage(RuntimeEnvironment.getApplication());
        storage.updateLevelScore(0, 40);
        storage.updateLevelScore(3, 25);
        storage.updateLevelScore(3, 10);
        MainActivity activity = start();
        assertEquals("Total points: 65", ((TextView) activity.findViewById(R.id.mainScreenTotalPoints)).getText());
        assertSoundButton(activity, R.string.mute, R.drawable.mute_01);
    }

    @Test
    public void soundClickFlipsButtonAndStoredFlag() {
        MainActivity activity = start();
        activity.findViewById(R.id.sound).performClick();
        assertSoundButton(activity, R.string.sound, R.drawable.mute_02);
        assertEquals(false, new MemoryStorage(activity).isSoundEnabled());
        assertSoundButton(start(), R.string.sound, R.drawable.mute_02);
    }

    @Test
    public void rateOpensStorePageOfOwnPackage() {
        MainActivity activity = start();
        activity.findViewById(R.id.btn_rate).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.lantelix.scratch", intent.getDataString());
    }

    @Test
    public void backFinishes() {
        MainActivity activity = start();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void namesScreenSizeAndDensity() {
        RuntimeEnvironment.setQualifiers("large-hdpi");
        assertEquals("large", MainActivity.getSizeName(RuntimeEnvironment.getApplication()));
        assertEquals("hdpi", MainActivity.getDensity(RuntimeEnvironment.getApplication()));
        RuntimeEnvironment.setQualifiers("xlarge-xxhdpi");
        assertEquals("xlarge", MainActivity.getSizeName(RuntimeEnvironment.getApplication()));
        assertEquals("not recognized", MainActivity.getDensity(RuntimeEnvironment.getApplication()));
    }
}
