package com.lanrilor.amplifierandboost.Utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Holds the screen's size in pixels, read by InitGUIFrame, for the views that must fit on it.
 */
public class Singleton {
    private static Singleton instance;
    public int screenWidth, screenHeight;

    public static Singleton getInstance() {
        if (instance == null)
            instance = new Singleton();
        return instance;
    }

    public void InitGUIFrame(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }
}
