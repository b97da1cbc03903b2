/*
 * Runs the main menu: it loads a shared font onto the score label and buttons, shows the stored
 * total score, loads a banner ad and keeps the sound button in step with the stored sound setting.
 * The buttons open other activities or the store page. MemoryStorage holds the score and sound
 * state. onResume and onPause start and stop a GameAnalytics session, and onResume redraws the
 * score label.
 */
package com.lantelix.scratch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.gameanalytics.android.GameAnalytics;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainActivity extends Activity{
    
    static final String TAG = GameActivity.class.toString();
    private TextView play;
    private TextView btnRate;
    private TextView btnHow;
    private TextView btnLider;
    private TextView btnAdd;
    private TextView btnSound;
    
    private TextView mainScreenTotalPoints;
    
    private MemoryStorage memoryStorage;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        GameAnalytics.initialise(this, "YOUR_GAME_KEY", "YOUR_SECRET_KEY");
        GameAnalytics.startSession(this); 
        
        // The application context is passed, so the storage does not hold on to this activity.
        memoryStorage = new MemoryStorage(this.getApplicationContext());
        mainScreenTotalPoints = findViewById(R.id.mainScreenTotalPoints); 
        // The typeface is loaded from assets once and then reused for the label and all six
        // buttons.
        Typeface face = Typeface.createFromAsset(getAssets(), GameConfig.FONT_PATH);
        mainScreenTotalPoints.setTypeface(face);
        mainScreenTotalPoints.setText(memoryStorage.getTotalScoreLabel());
        
        play = findViewById(R.id.play);
        btnRate = findViewById(R.id.btn_rate);
        btnHow = findViewById(R.id.btn_how);
        btnLider = findViewById(R.id.btn_lider);
        btnAdd = findViewById(R.id.btn_add);
        btnSound = findViewById(R.id.sound);
        
        play.setTypeface(face);
        btnRate.setTypeface(face);
        btnHow.setTypeface(face);
        btnLider.setTypeface(face);
        btnAdd.setTypeface(face);
        btnSound.setTypeface(face);
        
        // Look up the AdView as a resource and load a request.
        AdView adView = this.findViewById(R.id.adView);
        // The extras from AdHelper go with the AdMob adapter, so the request asks for content
        // rated at most G.
        adView.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, AdHelper.getGAdContentRatingBudle()).build());
        
        // The button shows the action a tap would take. With sound on it reads "mute" over
        // mute_01, and with sound off it reads "sound" over mute_02.
        if(memoryStorage.isSoundEnabled()){
            btnSound.setText(R.string.mute);
            btnSound.setBackgroundResource(R.drawable.mute_01);
        } else {
            btnSound.setText(R.string.sound);
            btnSound.setBackgroundResource(R.drawable.mute_02);
        }
    }
    
    @Override
    public void onBackPressed() {
        this.finish();
        super.onBackPressed();
    }
    
    public void onButtonClickLiderboard(View view) {
        startActivity(new Intent(this, ScoreListActivity.class));
    }

    public void onButtonClickPlay(View view) {
        startActivity(new Intent(this, CategoryActivity.class));        
    }
    
    public void onButtonClickAddNickname(View view){
        startActivity(new Intent(this, ScoreActivity.class));
    }
    
    public void onButtonClickRate(View view){
        String appPackageName = getPackageName();
        // The store URL ends with this app's package name. If nothing can handle ACTION_VIEW,
        // startActivity throws ActivityNotFoundException.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
    }
    
    public void onButtonClickHowToPlay(View view){
        startActivity(new Intent(this, HowplayActivity.class));
    }
    
    public void onButtonClickSound(View view){
        // Reads the stored state, switches the label and icon to the opposite case, and then saves
        // the flipped value, so the next tap reverses it.
        if(memoryStorage.isSoundEnabled()){
            btnSound.setText(R.string.sound);
            btnSound.setBackgroundResource(R.drawable.mute_02);
            memoryStorage.setStateSound(false);
        } else {
            btnSound.setText(R.string.mute);
            btnSound.setBackgroundResource(R.drawable.mute_01);
            memoryStorage.setStateSound(true);
        }
    }
    
    
    public static String getSizeName(Context context) {
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        // The mask keeps only the size bits. Other screenLayout flags would otherwise stop any
        // case from matching.
        screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;

        switch (screenLayout) {
	    case Configuration.SCREENLAYOUT_SIZE_SMALL:
		return "small";
	    case Configuration.SCREENLAYOUT_SIZE_NORMAL:
		return "normal";
	    case Configuration.SCREENLAYOUT_SIZE_LARGE:
		return "large";
	    case Configuration.SCREENLAYOUT_SIZE_XLARGE:
		return "xlarge";
        default:
		return "undefined";
        }
    }

    public static String getDensity(Context context) {
	
	// Only exact matches count. Values such as xxhdpi, or in-between densities like 420, give "not
	// recognized".
	int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
	
	if (densityDpi == DisplayMetrics.DENSITY_LOW) return "ldpi";
	if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) return "mdpi";
	if (densityDpi == DisplayMetrics.DENSITY_HIGH) return "hdpi";
	if (densityDpi == DisplayMetrics.DENSITY_XHIGH) return "xhdpi";
	return "not recognized";
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The total is read again here, so a score changed in another activity shows when the user
        // comes back.
        mainScreenTotalPoints.setText(memoryStorage.getTotalScoreLabel());
        GameAnalytics.startSession(this); 
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the session started in onResume. The next onResume starts a new one.
        GameAnalytics.stopSession();
    }
}
