/*
 * Shows up to 100 top scores from the Backendless Score table as table rows, highest first.
 * onCreate checks connectivity, initialises the client, reads the player's nick from default
 * preferences and opens a cancellable progress dialog, then issues one sorted, single-page query.
 * The async callback adds a row per result with rank, nick and score, highlights the row whose
 * nick matches, and dismisses the dialog. Failures and offline starts show a one-button message
 * dialog.
 */
package com.lantelix.scratch;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lantelix.scratch.model.Score;
import com.backendless.Backendless;
import com.backendless.BackendlessCollection;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.persistence.BackendlessDataQuery;
import com.backendless.persistence.QueryOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ScoreListActivity extends Activity {

    /**
     * Used as the page size, and only one page is ever requested, so the list never exceeds this
     * many rows.
     */
    private final static int TOP_SCORE_LIST_SIZE = 100;
    private Typeface face;
    private TableLayout layout;
    private String currentNick;
    /**
     * Holds a pixel value from a dimension resource; it is applied with COMPLEX_UNIT_PX so it is
     * not scaled a second time.
     */
    private int scoreListTextSize;

    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_score_list);

        face = Typeface.createFromAsset(getAssets(), GameConfig.FONT_PATH);
        TextView titleLabel = findViewById(R.id.liderboardList);
        titleLabel.setTypeface(face);

        // Offline starts return before the query. progressDialog then stays null, which onDestroy
        // allows for.
        if (!isOnline()) {
            showMessageDialog(getResources().getString(R.string.noInternetConnection));
            return;
        }

        Backendless.initApp(this, "YOUR_BACKENDLESS_APP_ID", "YOUR_BACKENDLESS_SECRET_KEY", "v1");
        // Null when the preference is absent; equals(null) is false, so no row is highlighted.
        currentNick = PreferenceManager.getDefaultSharedPreferences(this).getString("Nick", null);

        progressDialog = ProgressDialog.show(ScoreListActivity.this,
                getResources().getString(R.string.loading),
                getResources().getString(R.string.pleaseWait),
                true, true,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        finish();
                    }
                });

        layout = findViewById(R.id.scoreTableLayout);

        scoreListTextSize = (int) getResources().getDimension(R.dimen.scoreListTextSize);

        BackendlessDataQuery query = new BackendlessDataQuery();
        QueryOptions queryOptions = new QueryOptions();
        queryOptions.setPageSize(TOP_SCORE_LIST_SIZE);
        query.setQueryOptions(queryOptions);
        List<String> sortBy = new ArrayList<String>();
        // Descending score order makes a row's page position its rank.
        sortBy.add("score DESC");
        queryOptions.setSortBy(sortBy);

        Backendless.Data.of(Score.class).find(query, new AsyncCallback<BackendlessCollection<Score>>() {

            @Override
            public void handleResponse(BackendlessCollection<Score> response) {
                // Skips building rows if the activity was destroyed, for example after a cancel
                // finished it.
                if (isDestroyed()) {
                    return;
                }
                Iterator<Score> iterator = response.getCurrentPage().iterator();
                // Ranks count from 1 in page order, so ties get distinct consecutive ranks; two
                // scores of 50 at positions 3 and 4 show "3." and "4.".
                int rank = 1;

                while (iterator.hasNext()) {
                    Score score = iterator.next();
                    TableRow row = new TableRow(ScoreListActivity.this);
                    row.setLayoutParams(new TableRow.LayoutParams(
                            TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));

                    int textColor = getResources().getColor(R.color.gameTextColor);
                    int rankColor = getResources().getColor(R.color.numberList);

                    // The matching player's row uses one highlight colour for both the rank and
                    // the text.
                    if (score.getNick().equals(currentNick)) {
                        textColor = getResources().getColor(R.color.userNickOnScoreList);
                        rankColor = textColor;
                    }

                    row.addView(createTableLabel(rank + ". ", Gravity.LEFT, rankColor));
                    row.addView(createTableLabel(score.getNick(), Gravity.LEFT, textColor));
                    row.addView(createTableLabel(" " + score.getScore(), Gravity.RIGHT, textColor));

                    layout.addView(row, new TableLayout.LayoutParams(
                            TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
                    rank++;
                }

                // Also reached for an empty page, which leaves the table empty.
                progressDialog.dismiss();
            }

            @Override
            public void handleFault(BackendlessFault fault) {
                Log.d("score", "Error: " + fault.getMessage());
                progressDialog.dismiss();
                showMessageDialog(getResources().getString(R.string.scoreDownloadError));
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private TextView createTableLabel(String text, int gravity, int color) {

        TextView item = new TextView(this);
        item.setText(text);
        item.setTextColor(color);
        item.setGravity(gravity);
        item.setTextSize(TypedValue.COMPLEX_UNIT_PX, scoreListTextSize);
        item.setTypeface(face);
        // Single line with no ellipsis, so long nicks are never shortened with "…".
        item.setSingleLine();
        item.setEllipsize(null);

        return item;
    }

    private void showMessageDialog(String text) {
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
            }
        });

        myResultDialog.show();
    }

    /**
     * A null active network means no default network, so the device counts as offline; a
     * connecting network counts as online.
     */
    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() == null) {
            return false;
        }
        return cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }
}
