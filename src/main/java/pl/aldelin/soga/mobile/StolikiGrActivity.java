/*
 * Draws the tables of the selected hall as shapes on one bitmap that becomes the background of the
 * listaStoliki view, and records a StolikButton hit area for each drawn table. loadTables queries
 * the tables, turns each row into TableData with readTableData, paints the shape with drawTable
 * (hexagons and octagons go through drawTableShape) and writes the number and name with
 * drawTableLabels. borderWidth is recomputed on each load and shared by every drawing step. The
 * tables list is shared with the view as its buttons. Colours from the database pass through
 * colorToHex, which reverses their byte order.
 */
package pl.aldelin.soga.mobile;

import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

import androidx.core.graphics.ColorUtils;

import java.util.ArrayList;
import java.util.Objects;

import pl.aldelin.soga.mobile.definition.CanvasRodzaj;
import pl.aldelin.soga.mobile.util.Wersje;

public class StolikiGrActivity extends StolikiActivity {

    /**
     * Thickness in pixels of the ring around an occupied table, and the inset of its inner shape.
     * loadTables overwrites it from the canvas size before any table is drawn, so the initial 5
     * only holds until the first load.
     */
    public int borderWidth = 5;

    /**
     * Hit areas for the drawn tables, rebuilt on each load. The same list object is handed to the
     * view as its buttons, so it is cleared and refilled rather than replaced.
     */
    public final ArrayList<StolikButton> tables = new ArrayList<>();

    public static final int DEFAULT_VALUE = 0;

    // Metoda rysująca opcjonalny kształt stolika
    public static Path createHexagonPath(int x, int y, int width, int height) {
        // Builds a flat-topped hexagon inside the box. The top and bottom edges run from a quarter
        // to three quarters of the width, and the side points sit at half height. For x=0,
        // width=100 and height=60 the vertices are (25,0), (75,0), (100,30), (75,60), (25,60) and
        // (0,30).
        Path hexagonPath = new Path();
        hexagonPath.reset();
        float side = width / 4f;  // Bok sześciokąta
        hexagonPath.moveTo(x + side, y);  // Lewy górny wierzchołek
        hexagonPath.lineTo(x + 3 * side, y);  // Prawy górny wierzchołek
        hexagonPath.lineTo(x + width, y + height / 2f);  // Prawy środkowy wierzchołek
        hexagonPath.lineTo(x + 3 * side, y + height);  // Prawy dolny wierzchołek
        hexagonPath.lineTo(x + side, y + height);  // Lewy dolny wierzchołek
        hexagonPath.lineTo(x, y + height / 2f);  // Lewy środkowy wierzchołek
        hexagonPath.close();  // Zamykamy kształt sześciokąta
        return hexagonPath;
    }

    // Metoda rysująca opcjonalny kształt stolika
    public static Path createOctagonPath(int x, int y, int width, int height) {
        Path octagonPath = new Path();
        octagonPath.reset();

        // Dividing by 2+√2 sizes the corner cut so that the slanted edges equal the straight ones
        // when the box is square. For width 100, cut ≈ 29.3 and the top edge ≈ 41.4, which is
        // 29.3·√2. Width and height are cut separately, so a box that is not square gives a
        // stretched octagon.
        float cut = (float) (width / (2 + Math.sqrt(2)));
        float cutV = (float) (height / (2 + Math.sqrt(2)));

        // Ustal punkty ośmiokąta
        octagonPath.moveTo(x + cut, y);  // Start from top-left corner
        octagonPath.lineTo(x + width - cut, y);  // Top-right corner
        octagonPath.lineTo(x + width, y + cutV);  // Right-top corner
        octagonPath.lineTo(x + width, y + height - cutV);  // Right-bottom corner
        octagonPath.lineTo(x + width - cut, y + height);  // Bottom-right corner
        octagonPath.lineTo(x + cut, y + height);  // Bottom-left corner
        octagonPath.lineTo(x, y + height - cutV);  // Left-bottom corner
        octagonPath.lineTo(x, y + cutV);  // Left-top corner
        octagonPath.close();  // Close the octagon path

        return octagonPath;
    }

    // Metoda ładująca zawartość ekranu
    @Override
    public final void loadTables() {
        // Nothing is drawn until a hall is selected.
        if (selectedIndex == -1) {
            return;
        }

        ViewWithCanvasButton listaStoliki = findViewById(R.id.listaStoliki);
        listaStoliki.buttons = tables;
        // Mode 1 is the same value onCreate passes to the hall list click listener.
        listaStoliki.setOnTouchListener(new MultiModeTouchListener(1, this));

        Rect rect = new Rect();
        listaStoliki.getDrawingRect(rect);

        // Get canvas size
        int canvasWidth = rect.width();
        int canvasHeight = rect.height();

        // A view that is not yet laid out reports zero height. In that case no bitmap is created
        // and the background is left unchanged until a later load.
        if (canvasHeight > 0) {
            Bitmap canvasBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(canvasBitmap);
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            Paint textPaint = new Paint();
            textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            int min = Math.min(canvasWidth, canvasHeight);
            // The border scales with the shorter canvas side, with a different divisor for
            // portrait and landscape. A 1080×1920 portrait canvas gives 1 + 2·1080/154 ≈ 15. A
            // 1920×1080 landscape canvas gives 1 + 2·1080/216 = 11.
            borderWidth = (int) (1 + (2f * min / (canvasWidth < canvasHeight ? 154 : 216)));

            // The hall colour fills the whole canvas first, so every table is painted on top of
            // it.
            paint.setColor(Color.parseColor(colorToHex(selectedStatus)));
            RectF frame = new RectF(0f, 0f, canvasWidth, canvasHeight);
            canvas.drawRoundRect(frame, 3, 3, paint);
            paint.setAntiAlias(true);
            // Cleared before the query, so hit areas from a previous load or from another hall
            // never remain.
            tables.clear();
            // Column order is fixed: the code reads the columns by index (0..14) in readTableData
            // and drawTableLabels. The left join yields 1 in column 11 when the table has any
            // bill, and grouping by table collapses tables with several bills; column 12 then
            // prefers this device's user when one of the bills is theirs.
            String sql = "select distinct nazwa_st, nr_st, kolor_st, x_st, y_st, szer, stoly.wys, stoly.id_st, rodzaj_st, kolor_font_st, kolor_font_naz_st, case when max(rachunki.id_r) is null then 0 else 1 end, coalesce(max(case when rachunki.ID_UZ = ? then rachunki.ID_UZ end), max(rachunki.ID_UZ)), ROZ_FONT_ST, ROZ_FONT_NAZ_ST" +
                    " from stoly" +
                    " inner join sale on stoly.id_sa=sale.id_sa" +
                    " left join rachunki on stoly.id_st = rachunki.id_st" +
                    " where sale.id_sa=" + selectedSaleId + " group by stoly.id_st order by nr_st";
            // The only bound parameter is this device's user id, used for column 12. The hall id
            // is built into the SQL string.
            try (Cursor c = MyLocalDB.database.rawQuery(sql, new String[]{String.valueOf(Constans.deviceMode)})) {
                while (c.moveToNext()) {
                    TableData tableData = readTableData(c, canvasWidth, canvasHeight);
                    Path path = drawTable(canvas, paint, tableData);
                    drawTableLabels(c, tableData.left, tableData.top, tableData.width, tableData.height, textPaint, canvas);
                    // Each hit area is the table's scaled bounding box, with its id from column 7
                    // and its number from column 1. The path is non-null only for hexagons and
                    // octagons.
                    tables.add(new StolikButton(new Rect((int) tableData.left, (int) tableData.top, (int) (tableData.left + tableData.width), (int) (tableData.top + tableData.height)),
                            c.getInt(7), c.getInt(1), 0, "", tableData.shape, path));
                }
            }

            // All drawing happens on the off-screen bitmap; this call is what puts it on screen.
            listaStoliki.setBackground(new BitmapDrawable(getResources(), canvasBitmap));

        }
    }

    // Funkcja do skalowania rozmiaru czcionki
    // Dostosowuje rozmiar czcionki dla stolików
    // ------------------------------------------------------
    public final int scaledFontSize(int fontsize) {
        float scale = getResources().getConfiguration().fontScale;
        float density = getResources().getDisplayMetrics().density;
        // The database size is multiplied by the user's font scale and the screen density, divided
        // by 1.75, then clamped to a band that depends on density. For size 10, scale 1 and
        // density 2.625: 10·2.625/1.75 = 15, which is raised to 35, the minimum of the band above
        // 2 and up to 3. Densities above 3 use a lower band, 20 to 40.
        int spfontsize = (int) (fontsize * scale * density / 1.75);
        int minSize = density <= 1 ? 12 : density <= 2 ? 22 : density <= 3 ? 35 : 20;
        int maxSize = density <= 1 ? 30 : density <= 2 ? 40 : density <= 3 ? 60 : 40;
        if (minSize > maxSize) {
            throw new IllegalArgumentException(minSize + " > " + maxSize);
        }
        return Math.min(maxSize, Math.max(spfontsize, minSize));
    }
    //
    // Metoda rysująca stolik w zależności od wczytanych danych
    //
    public final Path drawTableShape(int left, int top, int width, int height, Canvas canvas, Paint paint, boolean isTableOccupied, int tableColor, int tableShape) {
        Path outerPath1 = null;
        Path innerPath2 = null;

        // Only shape codes 6 and 8 produce paths. Any other code leaves both paths null, draws
        // nothing and returns null. The inner path is the same shape inset by borderWidth on every
        // side.
        switch (tableShape) {
            // Sześciokąt
            case 6:
                outerPath1 = createHexagonPath(left, top, width, height);
                innerPath2 = createHexagonPath(left + borderWidth, top + borderWidth, width - 2 * borderWidth, height - 2 * borderWidth);
                break;
            // Ośmiokąt
            case 8:
                outerPath1 = createOctagonPath(left, top, width, height);
                innerPath2 = createOctagonPath(left + borderWidth, top + borderWidth, width - 2 * borderWidth, height - 2 * borderWidth);
                break;
        }

        canvas.save();

        // An occupied table gets a white outer shape with its own colour drawn inside, leaving a
        // white ring of borderWidth. A free table is drawn once, in whatever colour the caller set
        // on paint.
        if (isTableOccupied) {
            paint.setColor(Color.WHITE);
        }

        // draw outer
        if (outerPath1 != null)
            canvas.drawPath(outerPath1, paint);

        if (isTableOccupied) {
            paint.setColor(Color.parseColor(colorToHex(tableColor)));

            // draw inner
            if (innerPath2 != null)
                canvas.drawPath(innerPath2, paint);
        }

        canvas.restore();
        // Only the outer path is returned; loadTables stores it with the hit area.
        return outerPath1;

    }

    public final Path drawTable(Canvas canvas, Paint paint, TableData tableData) {
        Path resultOuter = null;

        paint.setColor(Color.parseColor(colorToHex(tableData.color)));
        // A table counts as occupied when it has any bill. When Parametry.myBills is on, it also
        // needs the bill owner chosen by the query to be this device's user. So with myBills on, a
        // table that holds only other users' bills is drawn as free.
        boolean isTableOccupied = tableData.occupied != 0 && (!Parametry.myBills || tableData.ownerId == Constans.deviceMode);

        // Hexagons and octagons are the only cases that return a path; every other shape returns
        // null.
        switch (tableData.shape) {
            // Sześciokąt
            case ST_SZESCIOKAT:
                resultOuter = drawTableShape((int) tableData.left, (int) tableData.top, (int) tableData.width, (int) tableData.height, canvas, paint, isTableOccupied, tableData.color, 6);
                break;
            // Ośmiokąt
            case ST_OSMIOKAT:
                resultOuter = drawTableShape((int) tableData.left, (int) tableData.top, (int) tableData.width, (int) tableData.height, canvas, paint, isTableOccupied, tableData.color, 8);
                break;
            // Kwadrat
            case ST_KWADRAT:
            case ST_KWADRAT_ROUND:
                // Occupied tables are drawn twice: first the full shape in the black or white
                // contrast colour from readTableData, then the table colour inset by borderWidth,
                // which leaves a ring.
                if (isTableOccupied) {
                    paint.setColor(tableData.textColor);
                    canvas.drawRoundRect(new RectF(tableData.left, tableData.top, tableData.left + tableData.width,
                                    tableData.top + tableData.height), 15, 15, paint);
                    paint.setColor(Color.parseColor(colorToHex(tableData.color)));
                    canvas.drawRoundRect(new RectF(tableData.left + borderWidth, tableData.top + borderWidth,
                            tableData.left + tableData.width - borderWidth, tableData.top + tableData.height - borderWidth), 5, 5, paint);
                } else {
                    canvas.drawRoundRect(new RectF(tableData.left, tableData.top, tableData.left + tableData.width,
                            tableData.top + tableData.height), 15, 15, paint);
                }
                break;
            // Okrąg
            case ST_KOLO:
            case ST_ELIPSA:
                // Same ring scheme with ovals. ST_KOLO has its width and height made equal in
                // readTableData, while ST_ELIPSA keeps its stored proportions.
                if (isTableOccupied) {
                    paint.setColor(tableData.textColor);
                    canvas.drawOval(new RectF(tableData.left, tableData.top, tableData.left + tableData.width,
                            tableData.top + tableData.height), paint);
                    paint.setColor(Color.parseColor(colorToHex(tableData.color)));
                    canvas.drawOval(new RectF(tableData.left + borderWidth, tableData.top + borderWidth,
                            tableData.left + tableData.width - borderWidth, tableData.top + tableData.height - borderWidth), paint);
                } else {
                    canvas.drawOval(new RectF(tableData.left, tableData.top, tableData.left + tableData.width,
                            tableData.top + tableData.height), paint);
                }
                break;
            // Both rectangle variants are drawn with square corners, unlike the square shapes
            // above, which use 15-pixel corners.
            case ST_PROSTOKAT:
            case ST_PROSTOKAT_ROUND:
                if (isTableOccupied) {
                    paint.setColor(tableData.textColor);
                    canvas.drawRect(tableData.left, tableData.top, tableData.left + tableData.width, tableData.top + tableData.height, paint);

                    paint.setColor(Color.parseColor(colorToHex(tableData.color)));
                    canvas.drawRect(tableData.left + borderWidth, tableData.top + borderWidth, tableData.left + tableData.width - borderWidth,
                            tableData.top + tableData.height - borderWidth, paint);
                } else {
                    canvas.drawRect(tableData.left, tableData.top, tableData.left + tableData.width, tableData.top + tableData.height, paint);
                }
                break;
            // Pozostałe kształty
            default:
                // Any other shape is a plain rounded rectangle, with no ring even when occupied.
                canvas.drawRoundRect(new RectF(tableData.left, tableData.top, tableData.left + tableData.width,
                        tableData.top + tableData.height), 3, 3, paint);
        }
        return resultOuter;
    }

    // Malowanie na stoliku napisów
    public final void drawTableLabels(Cursor c, float left, float top, float width, float height, Paint textPaint, Canvas canvas) {
        Rect obwRec = new Rect();
        // The bounds of the digit "1" are the line-height measure for both the vertical placement
        // test and the gap below the number. They are measured at the text size the paint still
        // carries from before this call.
        textPaint.getTextBounds("1", 0, 1, obwRec);

        // Drawing table number
        float fntSize = scaledFontSize(c.getInt(13));
        textPaint.setTextSize(fntSize);
        float tableNumberWidth = textPaint.measureText(c.getString(1));
        float fx = (width - tableNumberWidth) / 2 + left;
        // The number sits higher (height/5) when the name fits the width and the box height less
        // the border exceeds twice the digit height. Otherwise it sits lower (height/3). Half the
        // font size is then added. For top 0, height 100 and font 30, the baseline is 20 + 15 = 35
        // in the first case, or 33.3 + 15 ≈ 48.
        float fy = top + height / ((textPaint.measureText(c.getString(0)) < width && obwRec.height() * 2 < height - borderWidth)?5:3) + fntSize / 2;
        // When the number colour (column 9) equals the hall colour selectedStatus, the table
        // colour (column 2) is used instead.
        textPaint.setColor(c.getInt(9) == selectedStatus ? Color.parseColor(colorToHex(c.getInt(2))) : Color.parseColor(colorToHex(c.getInt(9))));
        canvas.drawText(c.getString(1), fx, fy, textPaint);

        // The next baseline starts one digit height plus 12 pixels below the number.
        fy += obwRec.height() + 12;

        // The name is skipped when it is empty or when its colour (column 10) equals the hall
        // colour. Otherwise it is wrapped to the table width less 4 pixels and drawn centred line
        // by line, stopping once the baseline passes the table's bottom edge.
        if (!c.getString(0).isEmpty() && c.getInt(10) != selectedStatus) {
            textPaint.setTextSize(scaledFontSize(c.getInt(14)));
            textPaint.setColor(Color.parseColor(colorToHex(c.getInt(10))));
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float dy = Math.abs(fontMetrics.ascent) + Math.abs(fontMetrics.descent);
            ArrayList<String> lines = Functions.wrapText(c.getString(0), width - 4, textPaint);
            for (String item : lines) {
                float textWidth = textPaint.measureText(item);

                if (fy > top + height) break;
                canvas.drawText(item, (width - textWidth) / 2 + left, fy, textPaint);
                fy += dy;
            }
        }
    }

    public final TableData readTableData(final Cursor cursor, int canvasWidth, int canvasHeight) {
        int db_width = 827;
        // Stored coordinates refer to an 827-wide design area, 609 high from version 4.00 on and
        // 630 high before. Positions scale from it to the canvas with integer division. For x =
        // 413 on a 1654-wide canvas, left = 413·1654/827 = 826.
        int db_height = Wersje.isVersionNotOlder(Parametry.version, "4.00") ? 609 : 630;

        // Canvas bitmap width
        float maxWidth = canvasWidth;

        // Canvas bitmap height
        float maxHeight = canvasHeight;

        // Obliczenie każdego stolika
        int left = cursor.getInt(3) * canvasWidth / db_width;

        // Obliczenie każdego stolika
        int top = cursor.getInt(4) * canvasHeight / db_height;

        // The stored width is reduced by 3 before scaling; the height is used as stored.
        int width = cursor.getInt(5) - 3;
        int height = cursor.getInt(6);

        CanvasRodzaj shape = CanvasRodzaj.values()[cursor.getInt(8)];
        // Square, circle and octagon shapes use the shorter side for both dimensions, so a 120×80
        // entry becomes 80×80 before scaling.
        if (shape == CanvasRodzaj.ST_KWADRAT_ROUND || shape == CanvasRodzaj.ST_KOLO || shape == CanvasRodzaj.ST_KWADRAT || shape == CanvasRodzaj.ST_OSMIOKAT) {
            if (width < height) {
                height = width;
            } else {
                width = height;
            }
        }
        int resultWidth;
        int resultHeight;
        // Without tableProportions, width and height scale independently to the canvas. With it,
        // both use one ratio taken from the shorter canvas side, so shapes keep their stored
        // proportions. On a 1000×2000 canvas (version 4.00 or later), an 80×80 table becomes
        // 96×262 in the first case and 96×96 in the second.
        if (!Parametry.tableProportions) {
            resultWidth = width * canvasWidth / db_width;
            resultHeight = height * canvasHeight / db_height;
        } else {
            float ratio;
            if (maxWidth < maxHeight) {
                ratio = maxWidth / db_width;
            } else {
                ratio = maxHeight / db_height;
            }
            resultWidth = (int) (width * ratio);
            resultHeight = (int) (height * ratio);
        }
        // The contrast colour is black when the luminance of selectedStatus, read as an Android
        // colour int, is above 0.5, and white otherwise. drawTable uses it for the ring around
        // occupied tables.
        double lum = ColorUtils.calculateLuminance(selectedStatus);
        int fontColor = lum > 0.5 ? Color.BLACK : Color.WHITE;

        return new TableData(left, top, resultWidth, resultHeight, shape, cursor.getInt(2), cursor.getInt(11), cursor.getInt(12), fontColor);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // Every position and size is derived from the canvas size, which a configuration change
        // such as rotation can alter, so the tables are redrawn.
        scheduleTableRefresh();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        useGridLayout = true;
        super.onCreate(savedInstanceState);
        // The base onCreate may leave saleListView null; the rest of the setup is then skipped.
        if (saleListView == null) return;

        // On a restart the hall colour comes back from the key written in onSaveInstanceState.
        // This reads savedInstanceState, so restart must only be true when a bundle was passed.
        if (restart) {
            selectedStatus = savedInstanceState.getInt("sala_kolor");
        }

        saleListView.setOnItemClickListener(new ListItemClickListener(this, 1));
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("sala_kolor", selectedStatus);
    }

    public static String colorToHex(int color) {
        String strHex = String.format("#%06X", 0xFFFFFF & color);
        // Reverses the byte order of the low 24 bits. The value is formatted as six hex digits and
        // the first and last pairs are swapped, so the lowest byte becomes red and the alpha byte
        // is dropped. For 0x0000FF, "#0000FF" becomes "#FF0000".
        return "#" + strHex.substring(5,7) + strHex.substring(3,5) + strHex.substring(1,3);
    }

    /**
     * Immutable per-table values from readTableData, with position and size already scaled to
     * canvas pixels.
     */
    public static final class TableData {

        public final float left, top, width, height;

        public final CanvasRodzaj shape;

        /**
         * color is the raw database colour and occupied is 0 or 1 from column 11. ownerId is the
         * bill owner chosen in column 12, and textColor is the black or white contrast colour.
         */
        public final int color, occupied, ownerId, textColor;

        public TableData(final float left, final float top, final float width, final float height, final CanvasRodzaj shape, final int color, final int occupied, final int ownerId, final int textColor) {
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
            this.shape = shape;
            this.color = color;
            this.occupied = occupied;
            this.ownerId = ownerId;
            this.textColor = textColor;
        }

        @Override
        public final boolean equals(Object other) {
            return other instanceof TableData
                    && ((TableData) other).color == color
                    && ((TableData) other).occupied == occupied
                    && ((TableData) other).ownerId == ownerId
                    && ((TableData) other).textColor == textColor
                    && ((TableData) other).left == left
                    && ((TableData) other).top == top
                    && ((TableData) other).width == width
                    && ((TableData) other).height == height
                    && Objects.equals(((TableData) other).shape, shape);
        }

        @Override
        public final int hashCode() {
            // Combines the same nine fields that equals compares, so equal objects give equal
            // hashes.
            int result = color;
            result = 31 * result + occupied;
            result = 31 * result + ownerId;
            result = 31 * result + textColor;
            result = 31 * result + Float.floatToIntBits(left);
            result = 31 * result + Float.floatToIntBits(top);
            result = 31 * result + Float.floatToIntBits(width);
            result = 31 * result + Float.floatToIntBits(height);
            result = 31 * result + Objects.hashCode(shape);
            return result;
        }

        @Override
        public final String toString() {
            Object[] values = new Object[]{left, top, width, height, shape, color, occupied, ownerId, textColor};
            // The labels follow the order of the values array, which is the constructor's
            // parameter order: a stands for left and i for textColor.
            String[] fieldNames = "a;b;c;d;e;f;g;h;i".split(";");

            StringBuilder builder = new StringBuilder();
            builder.append(TableData.class.getSimpleName()).append("[");

            for (int i = 0; i < fieldNames.length; i++) {
                builder.append(fieldNames[i])
                        .append("=")
                        .append(values[i]);

                if (i != fieldNames.length - 1) {
                    builder.append(", ");
                }
            }

            return builder
                    .append("]")
                    .toString();
        }
    }
}
