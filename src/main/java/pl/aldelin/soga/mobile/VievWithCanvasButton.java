/*
 * Draws a translucent highlight over whichever button contains the last touch point, and plays a
 * click when the view is pressed. onTouchEvent records the touch coordinates, sets pressed on a
 * down event, requests a redraw and schedules a UiActionRunnable on the main thread. onDraw then
 * reads the shared fields pressed, eventX, eventY and the buttons list. The buttons list must be
 * assigned, holding StolikButton elements, before touches have any visible effect; while it is
 * null, touches are still consumed but nothing is drawn.
 */
package pl.aldelin.soga.mobile;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import java.util.ArrayList;

import pl.aldelin.soga.mobile.datatype.CanvasRodzaj;

//klasa zawiera metode onDraw
public class VievWithCanvasButton extends View {
    public final Paint paint=new Paint();
    public ArrayList buttons=null;
    public boolean pressed=false;
	public float eventX=0, eventY=0;

    public VievWithCanvasButton(Context context, AttributeSet as) {
        super(context, as);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (pressed) {
            for (int i = 0; i < buttons.size(); i++) {
                // The hit test truncates the float touch point to whole pixels, and the loop stops
                // at the first match, so with overlapping buttons only the earliest one in the
                // list is highlighted.
                if (((StolikButton)buttons.get(i)).rect.contains((int)eventX, (int)eventY)) {
                    canvas.save();
                    paint.setColor(Color.TRANSPARENT);
                    paint.setStyle(Paint.Style.FILL);
                    Rect rect = ((StolikButton) buttons.get(i)).rect;
                    CanvasRodzaj rodzaj = ((StolikButton) buttons.get(i)).rodzaj;
                    Path path = ((StolikButton) buttons.get(i)).path;
                    RectF rectF;
                    // Clipping to the button bounds keeps the path or shape inside the button's
                    // rectangle, and the surrounding save/restore removes the clip for the rest of
                    // the frame.
                    canvas.clipRect(rect.left, rect.top, rect.right, rect.bottom);
                    // Alpha 190 of 255 gives a mostly opaque dark red overlay on top of the
                    // button.
                    if (pressed) paint.setARGB(190, 100, 50, 50);
                    else paint.setARGB(0, 100, 100, 100);
                    //numery pozycji w CanvasRodzaj
                    switch (rodzaj.ordinal()) {
                        // The shape follows the CanvasRodzaj ordinal: 0 and 1 give a rounded
                        // rectangle with radius 5, 6 and 7 the stored path, 3 and 4 a plain
                        // rectangle, 2 and 5 an oval; any other ordinal draws nothing.
                        case 0:
                        case 1:
                            rectF = new RectF(rect.left, rect.top, rect.right, rect.bottom);
                            canvas.drawRoundRect(rectF, 5, 5, paint);
                            break;
                        case 6:
                        case 7:
                            canvas.drawPath(path, paint);
                            break;
                        case 3:
                        case 4:
                            rectF = new RectF(rect.left, rect.top, rect.right, rect.bottom);
                            canvas.drawRect(rectF, paint);
                            break;
                        case 2:
                        case 5:
                            rectF = new RectF(rect.left, rect.top, rect.right, rect.bottom);
                            canvas.drawOval(rectF, paint);
                            break;
                    }
                    canvas.restore();
                    break;
                }
            }
        }
    }

    @Override
	public boolean onTouchEvent(MotionEvent event) {
		// Coordinates are stored even when buttons is null, so onDraw always sees the latest touch
		// point.
		eventX = event.getX();
		eventY = event.getY();
        if (buttons != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pressed = true;
                    playSoundEffect(SoundEffectConstants.CLICK);
                    invalidate();
                    // Posts code 13 with this view to the main looper 90 ms after the press, once
                    // the highlight redraw has been requested.
                    new Handler(Looper.getMainLooper()).postDelayed(new UiActionRunnable(13, this), 90);
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                default:
                    // Only actions other than down and up reach the base View handling; down and
                    // up are consumed here.
                    return super.onTouchEvent(event);
            }
            return true;
        }
        return true;
	}

	/**
	 * Sets the flag onDraw checks but requests no redraw, so the change only shows at the next
	 * invalidate.
	 */
	public void setKeyDown(boolean pressed) {
		this.pressed = pressed;
	}
}
