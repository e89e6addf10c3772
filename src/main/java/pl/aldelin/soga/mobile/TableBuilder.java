/*
 * Mode 0 shows data as an info dialog and then refreshes the view of the object in MyActivity$2's
 * this$0 field. Any other mode rebuilds the waiter summary table from a list of name/value
 * entries: a header spanning two columns, then one row per entry with a name cell and a value
 * cell. The static fields of PodliczenieKelnera.CellParams are set before each createCell call and
 * stay set afterward, so a value chosen for one row carries into later rows unless it is
 * reassigned.
 */
package pl.aldelin.soga.mobile;

import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import pl.aldelin.soga.mobile.definition.AlertIcon;
import pl.aldelin.soga.mobile.util.Kwoty;
import pl.aldelin.soga.mobile.util.Ui;

public final class TableBuilder implements Runnable {
    public final byte mode;
    public final Object target;
    public final Serializable data;

    public TableBuilder(Object param, Serializable object, byte id) {
        mode = id;
        target = param;
        data = object;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                MyActivity$2 runnable = (MyActivity$2) target;
                String msg = (String) data;
                // The dialog is built on the current activity and has no callback; the refresh
                // runs at once, without waiting for the dialog to be dismissed.
                new DialogYesNo(Constans.appContext).showOkDialog(msg, AlertIcon.ICON_INFO, null);

                runnable.this$0.refreshView();
                break;

            default:
                PodliczenieKelnera podliczenieKelnera = (PodliczenieKelnera) target;
                // podliczenie
                ArrayList<Map.Entry<String, Double>> Context = (ArrayList<Map.Entry<String, Double>>) data;

                TableLayout tabela = podliczenieKelnera.findViewById(R.id.Podliczenie);
                // Clears the old rows first, so running this again replaces the table instead of
                // appending to it.
                tabela.removeAllViews();
                tabela.setStretchAllColumns(true);

                // nagłówek
                PodliczenieKelnera.CellParams.textColor = podliczenieKelnera.getDefaultTextColor();
                PodliczenieKelnera.CellParams.textSize = 18;
                TableRow.LayoutParams layoutParamsSpan2 = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
                layoutParamsSpan2.setMargins(0, 0, 0, 0);// left, top, right, bottom
                // A span of 2 lets the header cover both the name and value columns.
                layoutParamsSpan2.span = 2;  // komórka zajmie 2 kolumny

                TableRow.LayoutParams layoutParamsSpan1 = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
                layoutParamsSpan1.setMargins(0, 0, 0, 0);// left, top, right, bottom

                TableRow tableRow = new TableRow(podliczenieKelnera);

                TextView textViewHeader = new TextView(podliczenieKelnera);
                textViewHeader.setText("Podliczenie kelnera");
                textViewHeader.setBackground(ContextCompat.getDrawable(podliczenieKelnera, R.drawable.cell_border_head));
                textViewHeader.setTextColor(PodliczenieKelnera.CellParams.textColor);
                textViewHeader.setGravity(Gravity.CENTER);
                textViewHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
                textViewHeader.setLayoutParams(layoutParamsSpan2);
                textViewHeader.setHeight(Ui.dpToPx(40.0f));

                tableRow.addView(textViewHeader);
                tabela.addView(tableRow);

                int i = 0;
                for (final Map.Entry<String, Double> entry : Context) {
                    // Compares i before it is incremented, so with 3 entries only i = 2 matches
                    // size - 1 = 2; an empty list yields only the header.
                    final boolean isLast = i++ == Context.size() - 1;

                    final String Towar = entry.getKey();
                    final String Wartosc = Kwoty.formatTwoDecimals(entry.getValue());
                    final DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
                    // The name cell width is 65% of the system display width, measured from system
                    // metrics rather than the window: 1080 px gives 702.
                    final int percentWidth = (int) (displayMetrics.widthPixels * 0.65);
                    // wiersz: towar, wartość
                    TableRow wiersz = new TableRow(podliczenieKelnera);
                    // wiersze
                    String komorka;
                    if (Towar.startsWith("w tym")) {
                        komorka = Towar;
                        PodliczenieKelnera.CellParams.textSize = 12;
                        komorka = " " + komorka;
                    } else {
                        komorka = Towar;
                        PodliczenieKelnera.CellParams.textSize = 18;
                    }
                    // The last row gets a text color chosen by theme (1 and 2, 5 and 6, 7,
                    // otherwise white), the last-row border, and the highlighted flag.
                    if (isLast) {
                        // ostatni
                        switch (MyTheme.themeId) {
                            case 1:
                            case 2:
                                PodliczenieKelnera.CellParams.textColor = ContextCompat.getColor(podliczenieKelnera, R.color.tabSumaTextColor3_4);
                                break;
                            case 5:
                            case 6:
                                PodliczenieKelnera.CellParams.textColor = ContextCompat.getColor(podliczenieKelnera, R.color.tabSumaTextColor5_6);
                                break;
                            case 7:
                                PodliczenieKelnera.CellParams.textColor = ContextCompat.getColor(podliczenieKelnera, R.color.tabSumaTextColor7);
                                break;
                            default:
                                PodliczenieKelnera.CellParams.textColor = Color.WHITE;
                                break;
                        }
                        PodliczenieKelnera.CellParams.background = R.drawable.cell_border_last;
                        PodliczenieKelnera.CellParams.highlighted = true;
                    } else {
                        // zwykła komórka
                        podliczenieKelnera.getDefaultTextColor();
                        PodliczenieKelnera.CellParams.background = R.drawable.cell_border;
                        PodliczenieKelnera.CellParams.highlighted = false;
                    }
                    // towar i wynik
                    PodliczenieKelnera.CellParams.width = percentWidth;
                    wiersz.addView(podliczenieKelnera.createCell(komorka = " " + komorka, layoutParamsSpan1, Gravity.START));

                    PodliczenieKelnera.CellParams.textSize = 18;
                    PodliczenieKelnera.CellParams.width = 0;
                    // The value uses two-decimal formatting with a trailing space and is aligned
                    // to the end edge.
                    wiersz.addView(podliczenieKelnera.createCell(komorka = Wartosc + " ", layoutParamsSpan1, Gravity.END));

                    // dodanie wiersza do tabeli
                    tabela.addView(wiersz);
                }
        }
    }
}
