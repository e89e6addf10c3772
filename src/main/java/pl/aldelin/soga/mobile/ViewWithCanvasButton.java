/*
 * View that draws nothing except a short highlight over the table button under a touch.
 * onTouchEvent records the touch point and, on a press, sets pressed, clicks, redraws and posts a
 * 90 ms reset on the main looper. onDraw paints a translucent shape over the first StolikButton in
 * buttons whose bounds contain that point. The owner must fill buttons before touches have any
 * effect.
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
import android.view.View;

import java.util.ArrayList;

import pl.aldelin.soga.mobile.definition.CanvasRodzaj;

public class ViewWithCanvasButton extends View
{
	public static final int DEFAULT_STATE = 0;
	/**
	 * Holds StolikButton objects, since onDraw casts each element; while it is null, touches
	 * change nothing.
	 */
	public ArrayList buttons = null;

	public float touchX = 0f;
	public float touchY = 0f;
	public boolean pressed = false;

	@Override
	public final void onDraw(Canvas canvas)
	{
		// wszystkie zmiany wyglądu przy przyciśnięciu
		if (!pressed)
			return;

		for (int i = 0; i < buttons.size(); i++)
		{
			if (((StolikButton) buttons.get(i)).bounds.contains((int) touchX, (int) touchY))
			{
				// Saved so that restoreToCount undoes the clip below before returning.
				int savedLayer = canvas.save();

				paint.setColor(Color.TRANSPARENT);
				paint.setStyle(Paint.Style.FILL);

				Rect bounds = ((StolikButton)buttons.get(i)).bounds;
				CanvasRodzaj kind = ((StolikButton)buttons.get(i)).kind;
				Path path = ((StolikButton)buttons.get(i)).outline;

				canvas.clipRect(bounds.left, bounds.top, bounds.right, bounds.bottom);
				if (pressed)
					paint.setARGB(190, 100, 50, 50);
				else
					paint.setARGB(0, 100, 100, 100);

				// Kind ordinals pick the shape: 0 and 1 a rounded rectangle with radius 5, 2 and 5
				// an oval, 3 and 4 a rectangle, 6 and 7 the button's own path.
				switch (kind.ordinal())
				{
					case 0, 1 -> canvas.drawRoundRect(new RectF(bounds.left, bounds.top, bounds.right, bounds.bottom), 5, 5, paint);
					case 2, 5 -> canvas.drawOval(new RectF(bounds.left, bounds.top, bounds.right, bounds.bottom), paint);
					case 3, 4 -> canvas.drawRect(new RectF(bounds.left, bounds.top, bounds.right, bounds.bottom), paint);
					case 6, 7 -> canvas.drawPath(path, paint);
					default -> {
					}
				}

				canvas.restoreToCount(savedLayer);
				return; // Prevent from drawing more then one button
			}
		}
	}

	public void setKeyDown(boolean pKeyDown)
	{
		pressed = pKeyDown;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent ev)
	{
		touchX = ev.getX();
		touchY = ev.getY();
		if (buttons != null)
		{
			// Returning true for down and up keeps the gesture's later events coming to this view;
			// other actions fall back to View's default handling.
			switch (ev.getAction())
			{
				default -> {

					return super.onTouchEvent(ev);
				}
				case MotionEvent.ACTION_DOWN -> {
					pressed = true;
					this.playSoundEffect(0); // SoundEffectConstants.CLICK
					invalidate();
					// release the highlight shortly after the press
					new Handler(Looper.getMainLooper()).postDelayed(() -> {
						setKeyDown(false);
						invalidate();
					}, 90L);
				}
				case MotionEvent.ACTION_UP -> {
				}
			}
		}

		return true;
	}

	public ViewWithCanvasButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public final Paint paint = new Paint();
}
