/*
 * One touch listener serving four screens, chosen by the mode byte given with the target object.
 * Mode 0 marks an AtomicBoolean, and mode 1 tracks press state into Rachunki.sending. Mode 2 maps
 * a tap on the tables canvas to a table and returns it as the activity result. Any other mode maps
 * a tap on the ZamowienieArtykulyGr canvas to a function button and runs it. Each branch casts
 * target to its own type, so mode and object must be paired at construction or a
 * ClassCastException follows.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import pl.aldelin.soga.mobile.DialogParametry;
import pl.aldelin.soga.mobile.MyApp;
import pl.aldelin.soga.mobile.Parametry;
import pl.aldelin.soga.mobile.RachunekFun;
import pl.aldelin.soga.mobile.Rachunki;
import pl.aldelin.soga.mobile.StolikButton;
import pl.aldelin.soga.mobile.StolikiGrActivity;
import pl.aldelin.soga.mobile.ViewWithCanvasButton;
import pl.aldelin.soga.mobile.definition.FunkcjaEkranu;
import pl.aldelin.soga.mobile.util.FunctionsDb;
import pl.aldelin.soga.mobile.zamowienie.ZamowienieArtykulyGr;

public final class MultiModeTouchListener implements View.OnTouchListener {
    public final byte mode;
    public final Object target;

    public MultiModeTouchListener(Object obj, byte b) {
        this.mode = b;
        this.target = obj;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int i2;
        boolean z = false;
        switch (this.mode) {
            case 0:
                boolean changed = DialogParametry.changed;
                ((AtomicBoolean) this.target).set(true);
                return false;
            case 1:
                Rachunki rachunki = (Rachunki) this.target;
                int i4 = Rachunki.ZERO_INDEX;
                int actionMasked = motionEvent.getActionMasked();
                // Down sets the flag, up keeps it only when released inside the view, cancel clears it
                if (actionMasked != 0) {
                    if (actionMasked != 1) {
                        if (actionMasked == 3) {
                            rachunki.sending = false;
                        }
                    } else {
                        // Example: a release at x=40 on a 100-wide view keeps sending true. A
                        // release at x=-5 or x=120 sets it false, so sliding off the view drops
                        // the press.
                        if (motionEvent.getX() >= 0.0f && motionEvent.getX() <= view.getWidth() && motionEvent.getY() >= 0.0f && motionEvent.getY() <= view.getHeight()) {
                            z = true;
                        }
                        rachunki.sending = z;
                    }
                    return false;
                }
                rachunki.sending = true;
                return false;
            case 2:
                StolikiGrActivity stolikiGrActivity = (StolikiGrActivity) this.target;
                int i5 = StolikiGrActivity.ZERO_VALUE;
                // Only ACTION_UP (1) is handled. Down and move events return false untouched.
                if (motionEvent.getAction() != 1) {
                    return false;
                }
                long currentTimeMillis = System.currentTimeMillis();
                // Taps repeated within a second are consumed without action
                if (currentTimeMillis - stolikiGrActivity.timestamp < 1000) {
                    return true;
                }
                stolikiGrActivity.timestamp = currentTimeMillis;
                view.performClick();
                Iterator it = stolikiGrActivity.buttons.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    StolikButton stolikButton = (StolikButton) it.next();
                    Rect rect2 = stolikButton.bounds;
                    int i6 = stolikButton.tableNumber;
                    int i7 = stolikButton.seatCount;
                    // Coordinates are truncated to int for the Rect test. The loop stops at the
                    // first containing button, so overlapping buttons resolve in list order.
                    if (rect2.contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
                        Intent intent = stolikiGrActivity.getIntent();
                        intent.putExtra("stolik", i7);
                        intent.putExtra("stolik_id", i6);
                        intent.putExtra("stolik_poz", RachunekFun.getTablePosition(i6));
                        // RESULT_OK (-1) with the calling intent returns the chosen table to the
                        // starter, and the activity then finishes.
                        stolikiGrActivity.setResult(-1, intent);
                        MyApp.log("Numer stolika " + i7);
                        stolikiGrActivity.finish();
                        break;
                    }
                }
                return false;
            default:
                ZamowienieArtykulyGr zamowienieArtykulyGr = (ZamowienieArtykulyGr) this.target;
                int i8 = ZamowienieArtykulyGr.ZERO_VALUE;
                if (motionEvent.getAction() != 1) {
                    return false;
                }
                FunkcjaEkranu funkcjaEkranu = FunkcjaEkranu.ZMIANA_EKRANU;
                FunkcjaEkranu funkcjaEkranu2 = FunkcjaEkranu.ARTYKUL_ZMIANA_EK;
                Iterator it2 = zamowienieArtykulyGr.buttons.iterator();
                while (true) {
                    if (it2.hasNext()) {
                        StolikButton stolikButton2 = (StolikButton) it2.next();
                        if (stolikButton2.bounds.contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
                            // Here seatCount holds the function code. The two screen-change
                            // functions leave the key drawn unpressed and trigger refreshScreen
                            // after runFunction. All others are drawn pressed.
                            FunkcjaEkranu selected = FunkcjaEkranu.fromCode(stolikButton2.seatCount);
                            ViewWithCanvasButton viewWithCanvasButton = zamowienieArtykulyGr.canvasView;
                            if (selected != funkcjaEkranu && selected != funkcjaEkranu2) {
                                z = true;
                            }
                            viewWithCanvasButton.setKeyDown(z);
                            zamowienieArtykulyGr.runFunction(selected, stolikButton2.tableNumber, stolikButton2.shapeType, stolikButton2.label);
                            if (selected == funkcjaEkranu || selected == funkcjaEkranu2) {
                                zamowienieArtykulyGr.refreshScreen();
                            }
                            return false;
                        }
                    } else {
                        // No button was hit: reset the screen selection
                        if (Parametry.screensFromDb) {
                            // When screens come from the database, the current screen number comes
                            // from FunctionsDb. Otherwise -1 marks no screen.
                            i2 = FunctionsDb.getScreenNr();
                        } else {
                            i2 = -1;
                        }
                        zamowienieArtykulyGr.screenNr = i2;
                        zamowienieArtykulyGr.screenName = "";
                        zamowienieArtykulyGr.canvasView.setKeyDown(false);
                        zamowienieArtykulyGr.redraw();
                        return false;
                    }
                }
        }
    }
}
