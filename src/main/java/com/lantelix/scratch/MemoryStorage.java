/*
 * Keeps settings and progress in the default SharedPreferences: a sound flag that defaults to on,
 * every level's best score packed into one string, and a nick and a password. Every write uses
 * commit, so it is stored before the method returns. Any other MemoryStorage on the same context
 * then reads the new value at once, as the tests rely on.
 */
package com.lantelix.scratch;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class MemoryStorage {

    private static final String SOUND = "Sound";
    private static final String SCORES = "Scores";
    // ScoreListActivity reads the nick under this key.
    private static final String NICK = "Nick";
    private static final String PASSWORD = "Password";

    private Context context;
    private SharedPreferences preferences;

    public MemoryStorage(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean isSoundEnabled() {
        return preferences.getBoolean(SOUND, true);
    }

    public void setStateSound(boolean enabled) {
        preferences.edit().putBoolean(SOUND, enabled).commit();
    }

    private String[] getScores() {
        // Scores are one '|'-separated string indexed by level, such as "40|0|0|25|0". Until the
        // first write, the GameConfig default string is used.
        return preferences.getString(SCORES, GameConfig.defaultScoreString).split("\\|");
    }

    public long getLevelScore(int level) {
        return Long.parseLong(getScores()[level]);
    }

    public void updateLevelScore(int level, long score) {
        String[] scores = getScores();
        // Only a higher score is written, so a weaker round keeps the best; with 63 stored, a
        // score of 40 writes nothing.
        if (score > Long.parseLong(scores[level])) {
            scores[level] = String.valueOf(score);
            preferences.edit().putString(SCORES, TextUtils.join("|", scores)).commit();
        }
    }

    /**
     * Sums every level's best, so "40|0|0|25|0" gives 65.
     */
    public long getTotalScore() {
        long total = 0;
        for (String score : getScores()) {
            total += Long.parseLong(score);
        }
        return total;
    }

    public String getTotalScoreLabel() {
        return context.getString(R.string.totalPoints, getTotalScore());
    }

    public boolean isNicknameSet() {
        // True once any value is stored under the key, even an empty one.
        return preferences.contains(NICK);
    }

    public String getNickname() {
        return preferences.getString(NICK, "");
    }

    public void updateNickname(String nick) {
        preferences.edit().putString(NICK, nick).commit();
    }

    public boolean isPasswordSet() {
        return preferences.contains(PASSWORD);
    }

    public String getPassword() {
        return preferences.getString(PASSWORD, "");
    }

    public void updatePassword(String password) {
        preferences.edit().putString(PASSWORD, password).commit();
    }
}
