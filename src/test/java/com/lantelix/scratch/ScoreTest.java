/*
 * Robolectric tests of the leaderboard and score upload, run against BackendlessServer, a local
 * HTTP server the Backendless SDK is pointed at. Each test seeds or clears the server's Score
 * table through rows, then opens ScoreListActivity or submits from ScoreActivity. It waits on the
 * main looper for the answer and checks the table shown, the message dialog or the saved row.
 * Holding the server's lock delays its answer, so a test can destroy or cancel while a request is
 * pending.
 */
package com.lantelix.scratch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.os.Build;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.backendless.Backendless;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import standin.BackendlessServer;

@RunWith(RobolectricTestRunner.class)
public class ScoreTest {

    /**
     * Static, so one server and one SDK URL serve every test in the class; setUrl runs only when
     * the server is created.
     */
    private static BackendlessServer server;
    private List<HashMap<String, Object>> rows = new ArrayList<>();
    private Application app = RuntimeEnvironment.getApplication();
    private MemoryStorage storage = new MemoryStorage(app);
    private Activity score;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = new BackendlessServer();
            Backendless.setUrl(server.getUrl());
        }
        server.tables.clear();
        // rows is the live table: rows added here are what a find returns, and saves made by the
        // app land in it.
        server.tables.put("Score", rows);
    }

    private void addRow(String nick, long score) {
        // objectId equals the nick, and the immutable map is copied into a HashMap because the
        // server's update writes into the row.
        rows.add(new HashMap<>(Map.of("objectId", nick, "nick", nick, "score", score)));
    }

    private void goOffline() {
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /** Runs the main looper, where the SDK answers, until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 tries of 20 ms, about 5 seconds in all. The sleep gives the server and the
        // SDK's thread time, and idling runs the callbacks they post. On timeout it returns
        // silently and leaves the next assertion to fail.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Waits for a message dialog and returns its text. */
    private static String awaitDialog() throws InterruptedException {
        // The progress dialog has no info view, so this waits for the message dialog that follows
        // it.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.info) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.info)).getText().toString();
    }

    private String submit(String nick, String password) throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_add).performClick();
        score = Robolectric.buildActivity(ScoreActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // A null nick leaves both fields as ScoreActivity fills them.
        if (nick != null) {
            ((EditText) score.findViewById(R.id.nickInput)).setText(nick);
            ((EditText) score.findViewById(R.id.passwordInput)).setText(password);
        }
        score.findViewById(R.id.submitScoreButton).performClick();
        return awaitDialog();
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void leaderboardRanksScoresBestFirstAndMarksOwnNick() throws Exception {
        addRow("ann", 5);
        addRow("bob", 70);
        addRow("cid", 30);
        storage.updateNickname("cid");
        TableLayout table = Robolectric.buildActivity(ScoreListActivity.class).setup().get().findViewById(R.id.scoreTableLayout);
        await(() -> table.getChildCount() > 0);
        String shown = "";
        for (int i = 0; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            for (int j = 0; j < 3; j++) {
                TextView label = (TextView) row.getChildAt(j);
                assertEquals(app.getResources().getDimension(R.dimen.scoreListTextSize), label.getTextSize(), 0);
                shown += label.getText() + (label.getCurrentTextColor() == app.getColor(R.color.userNickOnScoreList) ? "*" : "");
            }
        }
        // Each row holds rank, nick and score labels, each followed by * when drawn in the
        // own-nick color. The expected text ranks bob first on 70 and marks all three of cid's
        // labels and no others.
        assertEquals("1. bob 702. *cid* 30*3. ann 5", shown);
    }

    @Test
    public void leaderboardShowsDownloadAndOfflineErrors() throws Exception {
        server.tables.clear();
        Dialog progress;
        // The server's call method is synchronized on this object, so its answer waits until the
        // block ends, and the activity is destroyed while its find is pending.
        synchronized (server) { // holds the stand-in's answer back
            ActivityController<ScoreListActivity> list = Robolectric.buildActivity(ScoreListActivity.class).setup();
            progress = ShadowDialog.getLatestDialog();
            list.destroy();
        }
        assertFalse(progress.isShowing());
        await(() -> !ShadowLog.getLogsForTag("score").isEmpty());
        // The late error answer reaches a destroyed activity, which only logs under "score" and
        // opens no new dialog.
        assertSame(progress, ShadowDialog.getLatestDialog());
        Robolectric.buildActivity(ScoreListActivity.class).setup();
        // With the table gone, the find returns a fault, which is shown as a download error.
        assertEquals(app.getString(R.string.scoreDownloadError), awaitDialog());
        goOffline();
        Robolectric.buildActivity(ScoreListActivity.class).setup();
        assertEquals(app.getString(R.string.noInternetConnection), awaitDialog());
    }

    @Test
    public void submitSavesNewNickThenUpdatesHigherScore() throws Exception {
        storage.updateLevelScore(0, 30);
        assertEquals(app.getString(R.string.scoreSaved), submit("eve", "secret"));
        HashMap<String, Object> row = rows.get(0);
        assertEquals(30, ((Number) row.get("score")).intValue());
        assertEquals(Build.MODEL + Build.BOARD + Build.PRODUCT, row.get("model") + "" + row.get("board") + row.get("product"));
        // The test expects the password to be stored in another form than the one typed.
        assertNotEquals("secret", row.get("pass"));

        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertEquals(ScoreListActivity.class.getName(), shadowOf(score).getNextStartedActivity().getComponent().getClassName());

        storage.updateLevelScore(1, 12);
        assertEquals(app.getString(R.string.scoreSaved), submit(null, null));
        assertEquals(1, rows.size());
        // row is the same map the server updated in place, and 30 + 12 gives the new total of 42
        // in the one existing row.
        assertEquals(42, ((Number) row.get("score")).intValue());
    }

    @Test
    public void submitShowsErrors() throws Exception {
        addRow("eve", 10);
        // The nick already exists on the server, so the submit is refused.
        assertEquals(app.getString(R.string.nickAlreadyExists), submit("eve", "secret"));
        server.tables.clear();
        synchronized (server) {
            score.findViewById(R.id.submitScoreButton).performClick();
            // The progress dialog is cancelled while the request is held, so the later fault is
            // only logged.
            ShadowDialog.getLatestDialog().cancel();
        }
        await(() -> !ShadowLog.getLogsForTag("score").isEmpty());
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.info));
        assertEquals(app.getString(R.string.dataIsMissing), submit("eve", " "));
        goOffline();
        assertEquals(app.getString(R.string.noInternetConnection), submit("eve", "secret"));
    }

    @Test
    public void parseJsonKeepsOrderAndBadJsonGivesEmptyMap() {
        String json = "{\"topScore\":[{\"nick\":\"zed\",\"score\":\"90\"},{\"nick\":\"amy\",\"score\":\"70\"}]}";
        // The map keeps the JSON array's order, and malformed JSON yields an empty map instead of
        // an exception.
        assertEquals("{zed=90, amy=70}", ScoreActivity.parseJson(json).toString());
        assertTrue(ScoreActivity.parseJson("{topScore:").isEmpty());
    }
}
