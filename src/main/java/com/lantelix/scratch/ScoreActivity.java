/*
 * Collects a nickname and password, then uploads the locally stored total score to the Backendless
 * Score table. processScore validates the input, shows a cancellable progress dialog and looks up
 * a row with the same nick. Its async callback then does one of three things: it creates a new
 * row, it raises the stored score when the salted MD5 of the typed password matches and the local
 * total is higher, or it reports that the nick is taken. Saves go through ScoreSaveCallback, which
 * dismisses the shared progressDialog and, on success, offers to open ScoreListActivity.
 */
package com.lantelix.scratch;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lantelix.scratch.model.Score;
import com.lantelix.scratch.net.Network;
import com.backendless.Backendless;
import com.backendless.BackendlessCollection;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.persistence.BackendlessDataQuery;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScoreActivity extends Activity {

    private final static String TAG = "ScoreActivity";

    private MemoryStorage memoryStorage;
    /**
     * Created on each submit and dismissed by whichever callback ends that request. It is null
     * until the first submit, which is why onDestroy checks it.
     */
    private ProgressDialog progressDialog;
    private Network network;

    private EditText nickInput;
    private EditText passwordInput;
    /**
     * Captured at the start of processScore and read later by the async callbacks, so they hold
     * the values of the most recent submit.
     */
    private String nick;
    private String password;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_score);
        network = new Network(getApplicationContext());

        // Initialises the Backendless client before any Score query or save in processScore can
        // run.
        Backendless.initApp(this, "YOUR_BACKENDLESS_APP_ID", "YOUR_BACKENDLESS_SECRET_KEY", "v1");

        // setupViews assigns nickInput and passwordInput, so it has to run before the prefill
        // below.
        setupViews();

        memoryStorage = new MemoryStorage(getApplicationContext());

        // Prefills the fields with credentials stored after an earlier save was issued.
        if (memoryStorage.isNicknameSet()) {
            nickInput.setText(memoryStorage.getNickname());
        }

        if (memoryStorage.isPasswordSet()) {
            passwordInput.setText(memoryStorage.getPassword());
        }

        AdView adView = this.findViewById(R.id.adView);
        // The ad request carries AdHelper's content-rating extras through the AdMob adapter.
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, AdHelper.getGAdContentRatingBudle())
                .build();
        adView.loadAd(adRequest);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a progress dialog from outliving its window if the activity is
        // destroyed mid-request.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void setupViews() {
        Typeface font = Typeface.createFromAsset(getAssets(), GameConfig.FONT_PATH);

        Button submit = findViewById(R.id.submitScoreButton);
        submit.setTypeface(font);

        TextView nickLabel = findViewById(R.id.nickLabel);
        nickLabel.setTypeface(font);

        TextView info = findViewById(R.id.infoScore);
        info.setTypeface(font);

        TextView passwordLabel = findViewById(R.id.passwordLabel);
        passwordLabel.setTypeface(font);

        nickInput = findViewById(R.id.nickInput);
        passwordInput = findViewById(R.id.passwordInput);
    }

    public void processScore(View view) {

        // Text is copied into fields so the callbacks compare and save exactly what was submitted.
        nick = nickInput.getText().toString();
        password = passwordInput.getText().toString();

        // Checks run before any network call, and each failure ends with an error dialog. For
        // example, nick "  " with password "a" trims to empty and shows dataIsMissing.
        if (network.isOffline()) {
            showErrorMessageDialog(getResources().getString(R.string.noInternetConnection));
            return;
        }

        if ("".equals(nick.trim()) || "".equals(password.trim())) {
            showErrorMessageDialog(getResources().getString(R.string.dataIsMissing));
            return;
        }

        // Indeterminate and cancellable. Cancelling finishes the activity but does not abort the
        // query, so a callback can still arrive afterwards; showMessageDialog guards against that
        // case.
        progressDialog = ProgressDialog.show(ScoreActivity.this,
                getResources().getString(R.string.loading),
                getResources().getString(R.string.pleaseWait),
                true,
                true,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });

        BackendlessDataQuery query = new BackendlessDataQuery();
        // Single quotes are doubled so the nick cannot break out of the literal
        query.setWhereClause("nick = '" + nick.replace("'", "''") + "'");
        Backendless.Data.of(Score.class).find(query, new AsyncCallback<BackendlessCollection<Score>>() {

            @Override
            public void handleResponse(BackendlessCollection<Score> response) {
                // The uploaded value is the local total read when the reply arrives, not when the
                // button was pressed.
                long currentScore = memoryStorage.getTotalScore();
                Iterator<Score> iterator = response.getCurrentPage().iterator();
                Log.d(TAG, "Retrieved " + response.getTotalObjects() + " scores");

                // Only the first row of the page is examined, so the nick acts as the account key.
                if (iterator.hasNext()) {

                    Score oldScore = iterator.next();
                    String encodedPassword = encode(password);

                    // Ownership check: the stored pass must equal encode of the typed password,
                    // the same form written when the row was created.
                    if (encodedPassword.equals(oldScore.getPass())) {

                        // Only a strictly higher local total is saved. An equal or lower total
                        // just closes the dialog with no message; for example, local 120 against
                        // stored 120 does nothing.
                        if (currentScore > oldScore.getScore()) {
                            oldScore.setScore(currentScore);
                            Backendless.Data.of(Score.class).save(oldScore, new ScoreSaveCallback());

                            // Credentials are remembered as soon as the save is issued, before its
                            // outcome is known.
                            memoryStorage.updateNickname(nick);
                            memoryStorage.updatePassword(password);
                        } else {
                            progressDialog.dismiss();
                        }
                    } else {
                        progressDialog.dismiss();
                        showErrorMessageDialog(getResources().getString(R.string.nickAlreadyExists));
                    }

                } else {
                    // No row exists for this nick, so a new one is created with the hashed
                    // password, the current total and device details from Build.
                    Score newScore = new Score(nick, encode(password), currentScore,
                            Build.MODEL, Build.BOARD, Build.PRODUCT);
                    Backendless.Data.of(Score.class).save(newScore, new ScoreSaveCallback());

                    memoryStorage.updateNickname(nick);
                    memoryStorage.updatePassword(password);
                }
            }

            @Override
            public void handleFault(BackendlessFault fault) {
                Log.d("score", "Error: " + fault.getMessage());
                progressDialog.dismiss();
                // Query failures show the raw fault message to the user.
                showErrorMessageDialog(fault.getMessage());
            }
        });
    }

    /**
     * Appends a fixed suffix before hashing. Rows are both written and matched through this
     * method, so changing the suffix would stop existing rows from matching.
     */
    private String encode(String pass) {
        return md5(pass + "xoxo");
    }

    /**
     * Returns the hex digits of the MD5 digest of the string's default-charset bytes. If MD5 is
     * unavailable it logs the exception and returns an empty string.
     */
    private String md5(String s) {

        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {

                // Masking with 0xFF maps a signed byte into the range 0–255 before conversion; for
                // example, byte -1 becomes 255 and is written as "ff".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Shared by both save paths. Success leads to the info dialog whose button opens the score
     * list.
     */
    private class ScoreSaveCallback implements AsyncCallback<Score> {

        @Override
        public void handleResponse(Score score) {
            progressDialog.dismiss();
            showInfoMessageDialog(getResources().getString(R.string.scoreSaved), true);
        }

        @Override
        public void handleFault(BackendlessFault fault) {
            Log.d("score", "Error: " + fault.getMessage());
            progressDialog.dismiss();
            showErrorMessageDialog(fault.getMessage());
        }
    }

    /**
     * Reads {"topScore":[{"nick":…,"score":…}]} into a map that keeps array order. A repeated nick
     * keeps its first position but takes the later score. Any parse error is logged, and the
     * entries read so far are returned.
     */
    public static Map<String, String> parseJson(String json) {

        Map<String, String> scoreMap = new LinkedHashMap<String, String>();

        try {
            JSONObject jObject = new JSONObject(json);
            JSONArray scores = jObject.getJSONArray("topScore");
            for (int i = 0; i < scores.length(); i++) {
                JSONObject entry = scores.getJSONObject(i);
                scoreMap.put(entry.getString("nick"), entry.getString("score"));
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return scoreMap;
    }

    private void showErrorMessageDialog(String text) {
        String category = getResources().getString(R.string.errorHeader);
        showMessageDialog(text, category, false);
    }

    private void showInfoMessageDialog(String text, Boolean isScoreSaved) {
        String category = getResources().getString(R.string.infoHeader);
        showMessageDialog(text, category, isScoreSaved);
    }

    /**
     * Returns early while the activity is finishing or destroyed, because callbacks can fire after
     * a cancel has finished it.
     */
    private void showMessageDialog(String text, String category, final Boolean showScoreList) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        final Dialog myResultDialog = new Dialog(this, R.style.CutomDialog);
        myResultDialog.setContentView(R.layout.popup_info_1btn);
        myResultDialog.setCancelable(true);

        TextView info = myResultDialog.findViewById(R.id.info);
        info.setText(text);

        Button yesButton = myResultDialog.findViewById(R.id.yes);
        yesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                myResultDialog.dismiss();
                // showScoreList is true only on the successful-save path, so only that dialog
                // leads to the leaderboard.
                if (showScoreList) {
                    Intent intent = new Intent(ScoreActivity.this, ScoreListActivity.class);
                    ScoreActivity.this.startActivity(intent);
                }
            }
        });

        myResultDialog.show();
    }
}
