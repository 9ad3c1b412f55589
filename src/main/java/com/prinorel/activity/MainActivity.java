/*
 * Hosts one WebFragment that fills the content area.
 */
package com.prinorel.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only done on a fresh start, because after recreation the fragment manager restores the
        // existing WebFragment and adding another would stack two.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new WebFragment())
                    .commit();
        }
    }
}
