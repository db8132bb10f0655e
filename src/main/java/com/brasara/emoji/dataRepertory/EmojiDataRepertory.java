/*
 * Keeps six emoji lists in static fields for the whole process, each with a plain getter and
 * setter. A setter stores the caller's list reference itself, so every later getter returns that
 * same list, and changes made through it are seen by all readers.
 */
package com.brasara.emoji.dataRepertory;

import com.brasara.emoji.bean.EmojiBean;

import java.util.ArrayList;

public class EmojiDataRepertory {
    /**
     * All six fields start null and stay null until their setter runs, so readers must handle
     * null. No synchronization guards these fields.
     */
    private static ArrayList<EmojiBean> hotData = null;
    private static ArrayList<EmojiBean> newData = null;
    private static ArrayList<EmojiBean> bagData = null;
    private static ArrayList<EmojiBean> searchData = null;
    private static ArrayList<EmojiBean> userData = null;
    private static ArrayList<EmojiBean> userDiyData = null;

    public static ArrayList<EmojiBean> getHotData() {
        return hotData;
    }

    public static void setHotData(ArrayList<EmojiBean> hotData) {
        EmojiDataRepertory.hotData = hotData;
    }

    public static ArrayList<EmojiBean> getNewData() {
        return newData;
    }

    public static void setNewData(ArrayList<EmojiBean> newData) {
        EmojiDataRepertory.newData = newData;
    }

    public static ArrayList<EmojiBean> getBagData() {
        return bagData;
    }

    public static void setBagData(ArrayList<EmojiBean> bagData) {
        EmojiDataRepertory.bagData = bagData;
    }

    public static ArrayList<EmojiBean> getSearchData() {
        return searchData;
    }

    public static void setSearchData(ArrayList<EmojiBean> searchData) {
        EmojiDataRepertory.searchData = searchData;
    }


    public static ArrayList<EmojiBean> getUserData() {
        return userData;
    }

    public static void setUserData(ArrayList<EmojiBean> userData) {
        EmojiDataRepertory.userData = userData;
    }

    public static ArrayList<EmojiBean> getUserDiyData() {
        return userDiyData;
    }

    public static void setUserDiyData(ArrayList<EmojiBean> userDiyData) {
        EmojiDataRepertory.userDiyData = userDiyData;
    }
}
