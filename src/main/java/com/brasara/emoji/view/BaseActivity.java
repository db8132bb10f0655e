package com.brasara.emoji.view;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's activities; the support library's activity gives them
 * getSupportFragmentManager().
 */
public abstract class BaseActivity extends AppCompatActivity {
}
