/*
 * Shows the how-to-play pages in a ViewPager filled by ImageFragmentAdapter, which is given the
 * support fragment manager.
 */
package com.lantelix.scratch;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

public class HowplayActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_howplay);
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new ImageFragmentAdapter(getSupportFragmentManager()));
    }
}
