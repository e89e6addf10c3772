/*
 * Appends four rows to the TableLayout with ID Motywacyjny: a title row spanning four columns, a
 * row of column labels, a row of the four values formatted by Functions.formatMoney, and an empty
 * spacer row spanning four columns. Colours are chosen from MyTheme.theme, with one palette for
 * themes 1, 2, 5 and 6 and another for all other values. The chosen colours are passed to
 * PodliczenieKelnera.createCell for every label and value cell. Existing rows are never removed,
 * so running it twice shows the table twice.
 */
package pl.aldelin.soga.mobile;

import android.util.TypedValue;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/** Builds the Motywacyjny table on the UI thread. */
public final class SummaryTableBuilder implements Runnable {
    public final PodliczenieKelnera activity;
    public final String title;
    public final double salesValue;
    public final double targetValue;
    /**
     * Shown with formatMoney like the money values, so the percentage uses the same number format.
     */
    public final double realizationPercent;
    public final double commission;

    public SummaryTableBuilder(PodliczenieKelnera activity, String title, double salesValue, double targetValue, double realizationPercent, double commission) {
        this.activity = activity;
        this.title = title;
        this.salesValue = salesValue;
        this.targetValue = targetValue;
        this.realizationPercent = realizationPercent;
        this.commission = commission;
    }

    @Override
    public final void run() {
        TableLayout tableLayout = activity.findViewById(R.id.Motywacyjny);
        // Stretching all columns spreads the four cells across the whole table width.
        tableLayout.setStretchAllColumns(true);
        PodliczenieKelnera.ThemeColors theme;
        int themeId = MyTheme.theme;
        // Themes 1, 2, 5 and 6 share the palette with black as its fourth colour; any other value,
        // including unknown ones, gets the orange palette with white as its fourth colour.
        if (themeId == 1 || themeId == 2 || themeId == 5 || themeId == 6) {
            theme = new PodliczenieKelnera.ThemeColors(
                    ContextCompat.getColor(activity, R.color.theme_dark1),
                    ContextCompat.getColor(activity, R.color.grey),
                    ContextCompat.getColor(activity, R.color.theme_dark3),
                    ContextCompat.getColor(activity, R.color.black));
        } else {
            theme = new PodliczenieKelnera.ThemeColors(
                    ContextCompat.getColor(activity, R.color.orange_dark),
                    ContextCompat.getColor(activity, R.color.grey),
                    ContextCompat.getColor(activity, R.color.theme_dark3),
                    ContextCompat.getColor(activity, R.color.white));
        }

        // -2 is WRAP_CONTENT for both width and height. The header text and the spacer share this
        // one object, so the span of 4 set on it applies to both.
        TableRow.LayoutParams params = new TableRow.LayoutParams(-2, -2);
        params.setMargins(0, 0, 0, 0);
        // Used only for the fourth cell of each row; it has the same settings as cellParams, so
        // that column can be changed here without touching the others.
        TableRow.LayoutParams lastColParams = new TableRow.LayoutParams(-2, -2);
        lastColParams.setMargins(0, 0, 0, 0);
        // One object is shared by the first three cells of both the label row and the value row,
        // so any change to it affects all six cells.
        TableRow.LayoutParams cellParams = new TableRow.LayoutParams(-2, -2);
        cellParams.setMargins(0, 0, 0, 0);

        // Rows and text views are built with Constans.appContext rather than the activity, and
        // their colours are set from theme instead.
        TableRow header = new TableRow(Constans.appContext);
        TextView headerText = new TextView(Constans.appContext);
        headerText.setText(title);
        headerText.setBackground(ContextCompat.getDrawable(Constans.appContext, R.drawable.cell_border_head));
        headerText.setTextColor(theme.textColor);
        headerText.setGravity(17); // Gravity.CENTER
        // The size is in dip, so it scales with screen density but not with the user's font-size
        // setting.
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        headerText.setLayoutParams(params);
        ((TableRow.LayoutParams) headerText.getLayoutParams()).span = 4;
        header.addView(headerText);
        tableLayout.addView(header);

        TableRow labelRow = new TableRow(Constans.appContext);
        labelRow.addView(PodliczenieKelnera.createCell("Wart.sp.", cellParams, theme));
        labelRow.addView(PodliczenieKelnera.createCell("Target", cellParams, theme));
        labelRow.addView(PodliczenieKelnera.createCell("Reazliz.%", cellParams, theme));
        labelRow.addView(PodliczenieKelnera.createCell("Prowizja", lastColParams, theme));
        tableLayout.addView(labelRow);

        TableRow valueRow = new TableRow(Constans.appContext);
        // Every value goes through formatMoney, so all four cells share one number format.
        valueRow.addView(PodliczenieKelnera.createCell(Functions.formatMoney(salesValue), cellParams, theme));
        valueRow.addView(PodliczenieKelnera.createCell(Functions.formatMoney(targetValue), cellParams, theme));
        valueRow.addView(PodliczenieKelnera.createCell(Functions.formatMoney(realizationPercent), cellParams, theme));
        // The commission cell takes lastColParams, like the last label.
        valueRow.addView(PodliczenieKelnera.createCell(Functions.formatMoney(commission), lastColParams, theme));
        tableLayout.addView(valueRow);

        TableRow footer = new TableRow(Constans.appContext);
        TextView spacer = new TextView(Constans.appContext);
        spacer.setLayoutParams(params);
        // getLayoutParams returns the shared params object, so these settings also apply to the
        // header; it already had span 4 and zero margins, so nothing changes for it.
        TableRow.LayoutParams spacerParams = (TableRow.LayoutParams) spacer.getLayoutParams();
        spacerParams.setMargins(0, 0, 0, 0);
        spacerParams.span = 4;
        // The spacer has no text and adds an empty row below the values.
        footer.addView(spacer);
        tableLayout.addView(footer);
    }
}
