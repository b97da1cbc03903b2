/*
 * Builds one button per entry of GameConfig.levelParams and starts GameActivity for the tapped
 * button, passing its index as the LEVEL extra. Button text is set only in onResume, from the
 * level number and the best score MemoryStorage holds for that index. Because onResume runs again
 * when the player comes back from a finished round, the labels then show the new best.
 */
package com.lantelix.scratch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class CategoryActivity extends Activity {

    private MemoryStorage memoryStorage;
    /**
     * Sized once from GameConfig.levelParams, so index i is both the intent extra and the index of
     * the stored score.
     */
    private Button[] levelButtons = new Button[GameConfig.levelParams.length];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        memoryStorage = new MemoryStorage(getApplicationContext());

        LinearLayout levelList = findViewById(R.id.levelList);
        Typeface face = Typeface.createFromAsset(getAssets(), GameConfig.FONT_PATH);
        for (int i = 0; i < levelButtons.length; i++) {
            // A final copy of i for the listener, so each button sends its own index; the second
            // button sends 1.
            final int level = i;
            levelButtons[i] = new Button(this);
            levelButtons[i].setTypeface(face);
            levelButtons[i].setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(CategoryActivity.this, GameActivity.class);
                    startActivity(intent.putExtra(GameActivity.LEVEL, level));
                }
            });
            levelList.addView(levelButtons[i]);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A finished round can raise the best scores.
        for (int i = 0; i < levelButtons.length; i++) {
            levelButtons[i].setText(getString(R.string.levelScore,
                    GameConfig.levelParams[i].getLevel(), memoryStorage.getLevelScore(i)));
        }
    }
}
