/*
 * Maps each alert kind to the Android resources a dialog needs: an icon drawable for light and for
 * dark appearance, a dialog theme style, a colour for light and for dark appearance, and a display
 * title. Callers pick a constant and read its public fields. Nothing here chooses between light
 * and dark; the reader decides which pair to use.
 */
package pl.aldelin.soga.mobile.datatype;

import pl.aldelin.soga.mobile.R;

public enum AlertIcon {
    ICON_ERROR(
            R.drawable.ico_alert_blad_light,
            R.drawable.ico_alert_blad_dark,
            R.style.DialogYesNoErrorTheme,
            R.color.alert_error_light,
            R.color.alert_error_light,
            "Błąd"),

    ICON_WARNING(
            R.drawable.ico_alert_warning_light,
            R.drawable.ico_alert_warning_dark,
            R.style.DialogYesNoWarnTheme,
            R.color.alert_warning_light,
            R.color.alert_warning_light,
            "Uwaga"),

    /**
     * Only constant whose dark colour differs from its light colour; every other constant passes
     * the light colour twice, so its dark variant shows the same colour.
     */
    ICON_QUESTION(
            R.drawable.ico_alert_question_light,
            R.drawable.ico_alert_question_dark,
            R.style.DialogYesNoQuestionTheme,
            R.color.alert_question_light,
            R.color.alert_question_dark,
            "Zapytanie"),

    ICON_OK(
            R.drawable.ico_alert_success_light,
            R.drawable.ico_alert_success_dark,
            R.style.DialogYesNoSuccessTheme,
            R.color.alert_success_light,
            R.color.alert_success_light,
            "Sukces"),

    ICON_INFO(
            R.drawable.ico_alert_info_light,
            R.drawable.ico_alert_info_dark,
            R.style.DialogYesNoInfoTheme,
            R.color.alert_info_light,
            R.color.alert_info_light,
            "Informacja");

    /**
     * All int fields hold generated R resource ids, not drawables or colours, so they must be
     * resolved through a Context or Resources before drawing.
     */
    public final int lightIconRes;
    public final int darkIconRes;
    public final int themeRes;
    public final int lightColorRes;
    public final int darkColorRes;
    public final String title;

    AlertIcon(int lightIconRes, int darkIconRes, int themeRes, int lightColorRes, int darkColorRes, String title) {
        this.lightIconRes = lightIconRes;
        this.darkIconRes = darkIconRes;
        this.themeRes = themeRes;
        this.lightColorRes = lightColorRes;
        this.darkColorRes = darkColorRes;
        this.title = title;
    }
}
