/*
 * Holds the current theme code in the static field theme, which defaults to THEME_BLACK_BLACK, and
 * derives UI choices from it. applyTheme maps the code to a style and must run before the activity
 * creates its views. isDark is true for codes 1, 2, 5 and 6. getContrastColor returns black for
 * those codes and white otherwise, including code 7.
 */
package pl.aldelin.soga.mobile;

import android.app.Activity;
import android.graphics.Color;

public class MyTheme {

    public static final int THEME_BLACK_ORANGE = 1;
    public static final int THEME_WHITE_ORANGE = 2;
    public static final int THEME_BLACK_BLUE = 5;
    public static final int THEME_BLACK_BLACK = 6;
    public static final int THEME_BLACK_WHITE = 7;
    public static int theme = MyTheme.THEME_BLACK_BLACK;

    private MyTheme() {

    }

    public static int getContrastColor() {
        if(MyTheme.isDark())
            return Color.BLACK;
        else
            return Color.WHITE;
    }

    public static boolean isDark() {
        return theme == MyTheme.THEME_WHITE_ORANGE || theme == MyTheme.THEME_BLACK_ORANGE || theme == MyTheme.THEME_BLACK_BLUE || theme == MyTheme.THEME_BLACK_BLACK;
    }

    public static void applyTheme(Activity act) {

        switch (MyTheme.theme)
        {
            case MyTheme.THEME_WHITE_ORANGE:
                act.setTheme(R.style.Theme_3);
                break;
            case MyTheme.THEME_BLACK_ORANGE:
                act.setTheme(R.style.Theme_4);
                break;
            case MyTheme.THEME_BLACK_BLUE:
                act.setTheme(R.style.Theme_5);
                break;
            case MyTheme.THEME_BLACK_BLACK:
                act.setTheme(R.style.Theme_6);
                break;
            case MyTheme.THEME_BLACK_WHITE:
                act.setTheme(R.style.Theme_7);
                break;
            default:
                // Any code without a case, such as 3, throws IllegalStateException, so theme must
                // hold one of the constants above.
                throw new IllegalStateException("Unexpected value: " + MyTheme.theme);
        }
    }
}
