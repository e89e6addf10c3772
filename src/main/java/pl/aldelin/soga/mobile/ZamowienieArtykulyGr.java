/*
 * Shows the order's articles as a grid of coloured buttons painted onto one bitmap instead of a
 * list. drawTables paints a themed background, then for each entry in the inherited rows places a
 * rectangle on a 10x10 cell grid, fills it with its colour, centres the wrapped article name and,
 * optionally, the price, and records a StolikButton hit area in tableButtons. tablesView is given
 * that same list in onCreate, so it sees the rebuilt buttons without being reassigned. Drawing
 * needs the view's measured size, so it runs on gaining window focus and after onClickPowrot
 * rather than in onCreate.
 */
package pl.aldelin.soga.mobile;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

import pl.aldelin.soga.mobile.definition.CanvasRodzaj;

public class ZamowienieArtykulyGr extends ZamowienieArtykuly {
    /**
     * Hit areas for the drawn buttons, in view pixels; being final, this list object is cleared
     * and refilled, not replaced.
     */
    public final ArrayList<StolikButton> tableButtons = new ArrayList<>();
    public ViewWithCanvasButton tablesView;

    // Converts a BGR-ordered colour value into an "#RRGGBB" string.
    public static String toHexColor(int color) {
        // Keeps the low 24 bits and swaps the first and last byte pairs: 0x0000FF formats as
        // "#0000FF" and is returned as "#FF0000".
        String s = String.format("#%06X", (0xFFFFFF & color));
        return "#" + s.substring(5, 7) + s.substring(3, 5) + s.substring(1, 3);
    }

    public final void drawTables() {
        Rect rect = new Rect();
        tablesView.getDrawingRect(rect);
        int width = rect.width();
        int height = rect.height();
        // A view not yet laid out reports height 0; nothing is drawn then and tableButtons keeps
        // what it held from the last draw.
        if (height > 0) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint bgPaint = new Paint();
            bgPaint.setStyle(Paint.Style.FILL);

            if(MyTheme.theme == 7) {
                bgPaint.setColor(ContextCompat.getColor(Constans.appContext, R.color.theme_dark2));
            } else if(MyTheme.theme == 1) {
                bgPaint.setColor(ContextCompat.getColor(Constans.appContext, R.color.greyDark));
            } else {
                bgPaint.setColor(ContextCompat.getColor(Constans.appContext, R.color.white));
            }

            bgPaint.setAntiAlias(true);
            Paint textPaint = new Paint();
            textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            // The canvas keeps drawing into this same bitmap after it has been set as the view's
            // background below.
            canvas.drawRoundRect(new RectF(0, 0, width, height), 0, 0, bgPaint);
            tablesView.setBackground(new BitmapDrawable(Constans.appContext.getResources(), bitmap));
            tablesView.setOnTouchListener(new MultiModeTouchListener(2, ZamowienieArtykulyGr.this));
            // Rebuilt on every draw so hit areas from an earlier size or row set do not survive.
            tableButtons.clear();
            // The screen is a 10x10 grid; button sizes are given in 1/60 of a cell.
            int cellWidth = width / 10;
            int cellHeight = height / 10;

            for (Object row : rows) {
                @SuppressWarnings("unchecked")
                Map<String, Object> obj = (Map<String, Object>) row;
                String ARTYKUL = obj.containsKey("artykul") ? (String) obj.get("artykul") : "";
                String CENA = obj.containsKey("cena") ? ((String) obj.get("cena")) : "";
                CENA = CENA != null ? CENA : "";
                // Required numeric fields: a missing key throws NullPointerException and
                // non-numeric text throws NumberFormatException, which ends the whole draw and
                // leaves later rows unpainted and without buttons.
                int ID_TW = Integer.parseInt(Objects.requireNonNull((String) obj.get("id_tw")));
                int FUN = Integer.parseInt(Objects.requireNonNull((String) obj.get("fun")));
                int NEXT = Integer.parseInt(Objects.requireNonNull((String) obj.get("next")));
                int X_KL = Integer.parseInt(Objects.requireNonNull((String) obj.get("X_KL")));
                int Y_KL = Integer.parseInt(Objects.requireNonNull((String) obj.get("Y_KL")));
                int SZER_KL = Integer.parseInt(Objects.requireNonNull((String) obj.get("SZER_KL")));
                int WYS_KL = Integer.parseInt(Objects.requireNonNull((String) obj.get("WYS_KL")));
                int KOLOR_KL = Integer.parseInt(Objects.requireNonNull((String) obj.get("KOLOR_KL")));
                int KOLOR_NA = Integer.parseInt(Objects.requireNonNull((String) obj.get("KOLOR_NA")));
                int ROZ_FONT_KL = Integer.parseInt(Objects.requireNonNull((String) obj.get("ROZ_FONT_KL")));
                float scale = getResources().getConfiguration().fontScale;

                int mintextSize;
                int maxtextSize;
                float density = getResources().getDisplayMetrics().density;
                if (density <= 1) {
                    mintextSize = 12;
                    maxtextSize = 30;
                } else if (density <= 2) {
                    mintextSize = 22;
                    maxtextSize = 40;
                } else if (density <= 3) {
                    mintextSize = 35;
                    maxtextSize = 60;
                } else {
                    mintextSize = 20;
                    maxtextSize = 40;
                }
                {
                    // Scales the stored size by the user font scale and the density, then clamps
                    // it to the density's range; e.g. 20 at fontScale 1.0 and density 2.0 gives
                    // (int)(40 / 1.7) = 23, inside [22, 40], so 23 is used.
                    ROZ_FONT_KL = (int) (ROZ_FONT_KL * scale * density / 1.7);
                    if (mintextSize > maxtextSize) {
                        throw new IllegalArgumentException(mintextSize + " > " + maxtextSize);
                    } else {
                        ROZ_FONT_KL = (int) Math.min(maxtextSize, Math.max(ROZ_FONT_KL, mintextSize));
                    }
                }
                // X_KL and Y_KL are 1-based cells; sizes are in 1/60 of a cell, less one pixel per
                // whole cell spanned: with cellWidth 108, SZER_KL 60 gives right = left + 107 and
                // SZER_KL 120 gives left + 214.
                int left = (X_KL - 1) * cellWidth;
                int top = (Y_KL - 1) * cellHeight;
                int right = (SZER_KL * cellWidth / 60) + left - (SZER_KL / 60);
                int bottom = (WYS_KL * cellHeight / 60) + top - (WYS_KL / 60);
                int shadow = 4;
                bgPaint.setColor(Color.parseColor(toHexColor(KOLOR_KL)));
                bgPaint.setShadowLayer(5.5f, shadow, shadow, Color.BLACK);
                // Inset by the shadow offset on each side so the shadow, shifted 4 px right and
                // down, stays inside the button; the shadow layer stays set on bgPaint for every
                // following row.
                canvas.drawRect(
                        left + shadow,
                        top + shadow,
                        right - shadow,
                        bottom - shadow,
                        bgPaint
                );
                textPaint.setColor(Color.parseColor(toHexColor(KOLOR_NA)));
                int padding = 8;
                int textAreaWidth = (right - left) - padding;
                int textAreaHeight = (bottom - top) - padding;
                // Text is skipped for a button with no width or height, but its hit area is still
                // added below.
                if ((right - left) > 0 && (bottom - top) > 0) {
                    float priceSpaceTop = 0f;
                    if (!(CENA == null || CENA.isEmpty()) && Parametry.pricesPerSeat) {
                        if (Parametry.pricesSeatGap) {
                            priceSpaceTop = 20f;
                        } else {
                            priceSpaceTop = 5f;
                        }
                    }
                    // The price uses a font 4 larger than the name; its height is measured first
                    // so the name block can reserve room for it.
                    textPaint.setTextSize(ROZ_FONT_KL + 4);
                    Paint.FontMetrics metricsPrice = textPaint.getFontMetrics();
                    float priceTextHeight = 0f;
                    if (!(CENA == null || CENA.isEmpty())) {
                        if (Parametry.pricesPerSeat) {
                            priceTextHeight = Math.abs(metricsPrice.ascent) + Math.abs(metricsPrice.descent);
                        }
                    }
                    textPaint.setTextSize(ROZ_FONT_KL);
                    Paint.FontMetrics metrics = textPaint.getFontMetrics();
                    float baseSpacing = 0f + Math.abs(metrics.ascent) + Math.abs(metrics.descent);
                    ArrayList<String> lines = Functions.wrapText(ARTYKUL, textAreaWidth - 4, textPaint);
                    // Capped at the text area so that overflowing text makes the centring offset
                    // below zero and the block starts at the top padding.
                    float totalHeight = lines.size() * baseSpacing + priceSpaceTop + priceTextHeight;
                    if (totalHeight > textAreaHeight) {
                        totalHeight = textAreaHeight;
                    }
                    // First baseline: centres the block vertically in the padded area, then moves
                    // down by the ascent because drawText places text by its baseline.
                    float startY = top + padding / 2f + (textAreaHeight - totalHeight) / 2f + Math.abs(metrics.ascent);
                    for (String line : lines) {
                        canvas.drawText(line, left + (textAreaWidth - textPaint.measureText(line)) / 2f + padding / 2f, startY, textPaint);
                        startY += baseSpacing;
                        // Stops before a line whose baseline would fall into the room kept for the
                        // price.
                        float limit = top + padding / 2f + textAreaHeight - priceTextHeight;
                        if (startY > limit) break;
                    }
                    if (Parametry.pricesPerSeat) {
                        if (!(CENA == null || CENA.isEmpty())) {
                            textPaint.setTextSize(ROZ_FONT_KL + 4);
                            // startY has already moved one spacing past the last name line, so the
                            // price sits there plus the gap.
                            canvas.drawText(CENA, left + (textAreaWidth - textPaint.measureText(CENA)) / 2f + padding / 2f, startY + priceSpaceTop, textPaint);
                        }
                    }
                }

                // Uses the grid rectangle without the shadow inset, and is added even for a row
                // too small for text.
                tableButtons.add(new StolikButton(new Rect(left, top, right, bottom), ID_TW, FUN, NEXT, ARTYKUL, CanvasRodzaj.ST_PROSTOKAT, null));
            }
        }
    }

    @Override
    public void onClickPowrot(View view) {
        // Redraws once the superclass has handled the back action, rebuilding both the picture and
        // tableButtons from the current rows.
        super.onClickPowrot(null);
        drawTables();
    }

    @Override
    public final void onCreate(Bundle savedState) {
        // Set before super.onCreate so it already holds while the superclass runs its own
        // onCreate.
        isGroupMode = true;
        super.onCreate(savedState);
        tablesView = (ViewWithCanvasButton) findViewById(R.id.listaEkran);
        tablesView.buttons = tableButtons;
        positionCountView = (TextView) findViewById(R.id.ilosc_pozycji_ekran);
        refreshPositionCount();
        if (Parametry.priceLevelChange != 0) {
            ((TextView) findViewById(R.id.PoziomCen)).setText("Poziom cen: " + Functions.getHappyHours());
        }
        // Rows are loaded but not drawn here; onWindowFocusChanged draws them once tablesView has
        // a size.
        loadRows();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            drawTables();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // Posted before super.onConfigurationChanged but, being delayed 350 ms on the main thread,
        // it runs after that call returns.
        new Handler(Looper.getMainLooper()).postDelayed(new UiActionRunnable(14, this), 350);
        super.onConfigurationChanged(newConfig);
    }
}
