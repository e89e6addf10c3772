/*
 * Draws the order's articles as a grid of coloured buttons on a single bitmap, which becomes the
 * background of listCanvas. Each item carries its own grid position, size, colours and font size.
 * drawButtons paints every rectangle with its wrapped name and optional comment, and stores one
 * StolikButton hit rectangle per item in the buttons list. onCreate hands that same list to the
 * view. The grid is redrawn whenever the window regains focus and after popScreen, because the
 * view only has a usable size once laid out.
 */
package pl.aldelin.soga.mobile.zamowienie;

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
import android.util.DisplayMetrics;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import pl.aldelin.soga.mobile.MyApp;
import pl.aldelin.soga.mobile.MyTheme;
import pl.aldelin.soga.mobile.Parametry;
import pl.aldelin.soga.mobile.R;
import pl.aldelin.soga.mobile.StolikButton;
import pl.aldelin.soga.mobile.ViewWithCanvasButton;
import pl.aldelin.soga.mobile.definition.CanvasRodzaj;
import pl.aldelin.soga.mobile.util.FunctionsDb;

import unnamed.ActivityCallback;
import unnamed.TouchHandler;

public class ZamowienieArtykulyGr extends ZamowienieArtykuly
{
	public static final int NONE;
	public ViewWithCanvasButton listCanvas;
	public final ArrayList<StolikButton> buttons = new ArrayList<>();

	static {
		NONE = 0;
	}

	// Colours are stored as 0xBBGGRR; returns "#RRGGBB".
	public static String toColorString(int color) {
		// Worked example: 0x0000FF formats as "#0000FF"; substrings (5,7)="FF", (3,5)="00",
		// (1,3)="00" are reordered to give "#FF0000". The mask drops any high byte first so the
		// result is always six hex digits.
		int intColor = color & 0x00ffffff;
		String temp_color = String.format("#%06X", intColor );
		return "#" + temp_color.substring(5,7) + temp_color.substring(3,5) + temp_color.substring(1,3);
	}

	/**
	 * Rebuilds both the picture and the hit list from scratch: fills the background, then draws
	 * each item from items, so calling it repeatedly never accumulates stale buttons.
	 */
	public final void drawButtons()
	{
		Rect listCanvasRect = new Rect();
		listCanvas.getDrawingRect(listCanvasRect);

		int width = listCanvasRect.width();
		int height = listCanvasRect.height();

		// Before layout the drawing rect is empty, so nothing is drawn until the view has a real
		// height.
		if (height <= 0)
			return;
		
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
			
		Paint paint = new Paint();	
		paint.setStyle(Paint.Style.FILL);
		// Background colour depends on the current theme: theme 1 uses greyDark, theme 7 uses
		// theme_dark2, and every other theme uses white.
		paint.setColor(ContextCompat.getColor(MyApp.instance.getApplicationContext(), MyTheme.current == 1 ? R.color.greyDark : MyTheme.current == 7 ? R.color.theme_dark2 : R.color.white));
		paint.setAntiAlias(true);

		Paint txtPaint = new Paint();
		txtPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		
		RectF rect = new RectF();
		rect.set(0, 0, width, height);
		canvas.drawRoundRect(rect, 0, 0, paint);
		
		listCanvas.setBackground(new BitmapDrawable(getResources(), bitmap));
		listCanvas.setOnTouchListener(new TouchHandler(this, (byte) 3));
		
		// Cleared here because the view reads this same list instance for touches, so it must
		// match what is about to be painted.
		buttons.clear();
		// The canvas is divided into a 10 x 10 unit grid; e.g. a 1000 x 600 view gives units of
		// 100 x 60 px.
		int maxX = width/10;
		int maxY = height/10;	
		for (Artykul artykul : (ArrayList<Artykul>) items) {
			String nazwa = artykul.nazwa != null ? artykul.nazwa : "";
			String komentarz = artykul.komentarz != null ? artykul.komentarz : "";

			int idTw = artykul.idTw;
			int idGr = artykul.idGr;
			int TW_INDEX = artykul.twIndex;
			int x = artykul.x;
			int y = artykul.y;
			int wysegr = artykul.wysegr;
			int szergr = artykul.szergr;
			int kolorgr = artykul.kolorgr;
			int kolornapisu = artykul.kolornapisu;
			int WIELKOCZCIONKI = artykul.wielkoczcionki;

			Configuration configuration = getResources().getConfiguration();
			DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

			// Example: wielkoczcionki 20, fontScale 1.0, density 2.0 gives 20*1*2/1.7 = 23.5,
			// truncated to 23, then clamped below to the [22, 40] range for that density.
			int fontSize = (int) (WIELKOCZCIONKI * configuration.fontScale * displayMetrics.density / 1.7);

			int MIN_FONT_SIZE = 0;
			int MAX_FONT_SIZE = 0;

			if (displayMetrics.density <= 1.0f) {
				MIN_FONT_SIZE = 12;
				MAX_FONT_SIZE = 30;
			} else if (displayMetrics.density <= 2.0f) {
				MIN_FONT_SIZE = 22;
				MAX_FONT_SIZE = 40;
			} else if (displayMetrics.density <= 3.0f) {
				MIN_FONT_SIZE = 35;
				MAX_FONT_SIZE = 60;
			} else {
				MIN_FONT_SIZE = 20;
				MAX_FONT_SIZE = 40;
			}

			long requestedSize = fontSize;
			if (MIN_FONT_SIZE > MAX_FONT_SIZE)
				throw new IllegalArgumentException(MIN_FONT_SIZE + " > " + MAX_FONT_SIZE);
			// Clamps the scaled size into the density band chosen above; e.g. 50 at density 3
			// stays 50, while 70 becomes 60.
			fontSize = (int) Math.min(MAX_FONT_SIZE, Math.max(requestedSize, MIN_FONT_SIZE));

			// Item coordinates are 1-based grid units, so x=3 with a 100 px unit starts at left =
			// 200.
			int left = (x - 1) * maxX;
			int top = (y - 1) * maxY;

			// Sizes are in sixtieths of a unit, minus a one-pixel-per-unit correction. For
			// example, unit 100 and szergr 120 give 100*120/60 - 120/60 = 198 px. Width comes from
			// szergr and height from wysegr.
			int cellWidth = maxX * szergr / 60 - szergr / 60;
			int cellHeight = maxY * wysegr / 60 - wysegr / 60;

			String color = toColorString(kolorgr);
			paint.setColor(Color.parseColor(color));

			// The shadow stays set on paint, so every later rectangle also gets it; the rectangle
			// is inset 4 px on each side of its cell.
			paint.setShadowLayer(5.5f, 4.0f, 4.0f, Color.BLACK);
			canvas.drawRect(left + 4, top + 4, left + cellWidth - 4, top + cellHeight - 4, paint);

			txtPaint.setColor(Color.parseColor(toColorString(kolornapisu)));

			if (cellWidth > 0 && cellHeight > 0) {
				// The 8 px removed matches the 4 px inset on both sides, so text is centred inside
				// the drawn rectangle rather than the whole cell.
				int btnWidth = cellWidth - 8;
				int btnHeight = cellHeight - 8;

				float shiftComment = 0;
				float commentHeight = 0;
				if (!komentarz.isEmpty() && Parametry.showComment) {
					if (!Parametry.wideCommentSpacing)
						shiftComment = 5;
					else
						shiftComment = 20;
				}

				// The comment is drawn 4 px larger than the name, so its line height is measured
				// at that size before switching back to fontSize for the name.
				txtPaint.setTextSize(fontSize + 4);

				Paint.FontMetrics metrics = txtPaint.getFontMetrics();

				if (!komentarz.isEmpty() && Parametry.showComment) {
					commentHeight = Math.abs(metrics.ascent);
					commentHeight += Math.abs(metrics.descent);
				}

				txtPaint.setTextSize(fontSize);

				metrics = txtPaint.getFontMetrics();

				float textHeight = Math.abs(metrics.ascent);
				textHeight += Math.abs(metrics.descent);

				// Wrap the name into lines that fit the button width
				int maxLineWidth = btnWidth - 4;
				ArrayList<String> lines = new ArrayList<>();
				String remaining = nazwa;

				// Each pass cuts one line from remaining. Scanning stops after a newline (keeping
				// it) or at the first character whose prefix overflows maxLineWidth. If no stop
				// happens, the rest fits and breakIndex equals its length.
				while (!remaining.isEmpty()) {
					int breakIndex = 0;
					int lastSpace = -1;

					for (int i = 0; i < remaining.length(); i++) {
						char c = remaining.charAt(i);
						if (c == ' ') {
							lastSpace = i;
						}
						else if (c == '\n') {
							breakIndex = i + 1;
							break;
						}
						breakIndex = i + 1;
						String testLine = remaining.substring(0, i + 1);
						if (txtPaint.measureText(testLine) > maxLineWidth) {
							breakIndex = i;
							break;
						}
					}

					// A single character wider than the line still advances by one, so the loop
					// always terminates.
					if (breakIndex == 0) {
						breakIndex = 1;
					}
					else if (breakIndex < remaining.length() && remaining.charAt(breakIndex - 1) != '\n' && lastSpace > 0) {
						breakIndex = lastSpace;
					}

					String line = remaining.substring(0, breakIndex).trim();

					lines.add(line);
					remaining = remaining.substring(breakIndex).trim();
				}

				// The comment's gap and height are added so the name plus comment block is centred
				// as a whole; the total is capped at the button height so startY never moves above
				// the button.
				float totalTextHeight = (textHeight * lines.size()) + shiftComment + commentHeight;

				if (totalTextHeight > btnHeight) {
					totalTextHeight = btnHeight;
				}

				// drawText takes a baseline, so the ascent is added to the centred top edge to
				// place the first line inside the button.
				float startY = (btnHeight - totalTextHeight) / 2 + Math.abs(metrics.ascent) + (top + 4);

				for (String line : lines)
				{
					float x2 = (btnWidth - txtPaint.measureText(line)) / 2 + (left + 4);
					canvas.drawText(line, x2, startY, txtPaint);
					startY = startY + textHeight;
					// Stops once the next baseline would run into the space reserved for the
					// comment, dropping the remaining lines.
					if (startY > top + 4 + btnHeight - commentHeight) {
						break;
					}
				}

				if (Parametry.showComment && !komentarz.isEmpty()) {
					txtPaint.setTextSize(fontSize + 4);

					float xComment = (btnWidth - txtPaint.measureText(komentarz)) / 2 + (left + 4);

					// The comment goes below the last drawn name line, lowered by shiftComment (5
					// or 20 px depending on Parametry.wideCommentSpacing).
					canvas.drawText(komentarz, xComment, startY + shiftComment, txtPaint);
				}
			}

			// The hit rectangle covers the full cell without the 4 px inset. It is added even when
			// the cell is too small for text, so buttons stays in step with items.
			StolikButton cB = new StolikButton(new Rect(left, top, left + cellWidth, cellHeight + top), idTw, idGr, TW_INDEX, nazwa, CanvasRodzaj.ST_PROSTOKAT, null);
			buttons.add(cB);
		}		
	}
	
	@Override 
	public final void onCreate(Bundle savedInstanceState) 
	{ 
		// Assigned before super.onCreate so it is already true while the inherited creation code
		// runs.
		gridMode = true;
		super.onCreate(savedInstanceState);
		
		listCanvas = findViewById(R.id.listaEkran);
		// The view shares this list instance, so drawButtons' clear and add calls reach it without
		// reassigning.
		listCanvas.buttons = buttons;

		itemCountView = findViewById(R.id.ilosc_pozycji_ekran);
		refreshItemInfo();
		if (Parametry.priceLevel != 0){	
			TextView w = findViewById(R.id.PoziomCen);
			w.setText("Poziom cen: "+FunctionsDb.getPriceLevelName());
		}
		loadItems();
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		final Handler handler = new Handler(Looper.getMainLooper());
		// Posts a callback to the main thread 350 ms later, giving the new configuration time to
		// be applied before it runs.
		handler.postDelayed(new ActivityCallback(this, (byte) 26), 350);

		super.onConfigurationChanged(newConfig);
	}

	@Override
	public final void popScreen() {
		super.popScreen();

		// Repaints after popScreen so the grid reflects the current items.
		drawButtons();
	}

	@Override
	public final void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);

		// Only redrawn on gaining focus; by then listCanvas has its final size, which the height
		// check in drawButtons depends on.
		if (hasFocus) {
			drawButtons();
		}
	}
}
