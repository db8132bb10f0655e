/*
 * Process-wide holder that creates each of the five navigation fragments on first request and
 * returns the same instance after that. The static getters reach one shared manager built lazily
 * by the holder-class idiom. NavFragmentManagerHolder is initialised only when getInstance first
 * touches it. The per-fragment getters check and assign their field without taking a lock.
 */
package com.brasara.emoji.nav;

import com.brasara.emoji.nav.diy.DiyFragment;
import com.brasara.emoji.nav.emoji.NavEmojiFragment;
import com.brasara.emoji.nav.home.HomeFragment;
import com.brasara.emoji.nav.rings.RingsFragment;
import com.brasara.emoji.nav.user.NavUserFragment;

public class NavFragmentManager {

    private HomeFragment mHomeFragment;

    private NavEmojiFragment mNavEmojiFragment;

    private DiyFragment mDiyFragment;

    private RingsFragment mRingsFragment;

    private NavUserFragment mNavUserFragment;

    /**
     * Private, so outside code reaches the manager only through the static fragment getters.
     */
    private static NavFragmentManager getInstance() {
        return NavFragmentManagerHolder.INSTANCE;
    }

    public static HomeFragment getHomeFragment() {
        return getInstance().getNavHomeFragment();
    }

    public static DiyFragment getDiyFragment() {

        return getInstance().getNavDiyFragment();
    }

    public static NavEmojiFragment getEmojiFragment() {

        return getInstance().getNavEmojiFragment();
    }

    public static NavUserFragment getUserFragment() {

        return getInstance().getNavUserFragment();
    }

    public static RingsFragment getRingsFragment() {

        return getInstance().getNavRingsFragment();
    }


    /**
     * Creates the fragment through newInstance only while the field is null and caches it. Nothing
     * here clears the field, so later calls keep returning the first fragment for the life of the
     * process.
     */
    public HomeFragment getNavHomeFragment() {
        if (mHomeFragment == null) {
            mHomeFragment = HomeFragment.newInstance();
        }
        return mHomeFragment;
    }

    public DiyFragment getNavDiyFragment() {
        if (mDiyFragment == null) {
            mDiyFragment = DiyFragment.newInstance();
        }
        return mDiyFragment;
    }

    public NavEmojiFragment getNavEmojiFragment() {
        if (mNavEmojiFragment == null) {
            mNavEmojiFragment = NavEmojiFragment.newInstance();
        }
        return mNavEmojiFragment;
    }

    public NavUserFragment getNavUserFragment() {
        if (mNavUserFragment == null) {
            mNavUserFragment = NavUserFragment.newInstance();
        }
        return mNavUserFragment;
    }

    public RingsFragment getNavRingsFragment() {
        if (mRingsFragment == null) {
            mRingsFragment = RingsFragment.newInstance();
        }
        return mRingsFragment;
    }

    /**
     * The JVM initialises this class once, on first access, which makes INSTANCE a single lazily
     * created object.
     */
    private static class NavFragmentManagerHolder {
        public static final NavFragmentManager INSTANCE = new NavFragmentManager();
    }
}
