/*
 * Replaces the default Back handling with finish(), so the superclass's Back handling never runs
 * here.
 */
package com.brasara.emoji.view;

/**
 * Hosts a single fragment; subclasses set their own content view holding R.id.fragment. Since
 * launchFragment puts the fragment on the back stack, Back closes the activity instead of popping
 * its only fragment and leaving an empty screen.
 */
public abstract class SignleFragmentActivity extends FragmentsActivity {

    @Override
    public void onBackPressed() {
        finish();
    }
}
