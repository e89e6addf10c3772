/*
 * Handles taps on the buttons of the parameters screen, with one listener class serving every
 * button and `kind` choosing the action. Kind 0 builds an options menu as a full-screen dialog,
 * wiring each row's selection to an `OptionsClickListener` bound to the same `DialogParametry`.
 * Kinds 1 and 2 forward the tap to `onClickSale` and `onClickWedlugEkranow`, and every other kind
 * value goes to `onClickKDS`.
 */
package pl.aldelin.soga.mobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

public final class DialogButtonClickListener implements View.OnClickListener {
    public final DialogParametry parametry;
    /**
     * Selects the action in `onClick`: 0 opens the menu, 1 and 2 pick a named handler, and any
     * other value falls through to `default`.
     */
    public final int kind;

    public DialogButtonClickListener(final DialogParametry parametry, final int kind) {
        this.kind = kind;
        this.parametry = parametry;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.kind) {
            case 0: {
                final DialogParametry activity = this.parametry;
                // `options` and `icons` are parallel arrays, so entry i of one pairs with entry i
                // of the other in `MyMenuAdapter`; adding a row means adding to both at the same
                // index.
                final String[] options = new String[] {
                        "",
                        "Pobierz parametry",
                        "Zapisz parametry",
                        "Zamknij",
                };
                final int[] icons = new int[]{
                        R.drawable.ico_zamknij_small_dark,
                        R.drawable.ico_cloud_out_dark,
                        R.drawable.ico_cloud_in_dark,
                        R.drawable.ico_wyloguj_dark,
                };
                AlertDialog.Builder alertArtDialogBuilder = new MyAlertDialog(activity);
                alertArtDialogBuilder.setCancelable(true);
                // `show()` runs before the window is styled, and the window settings below are
                // applied to the dialog already on screen.
                final Dialog optionsDialog = alertArtDialogBuilder.setAdapter(new MyMenuAdapter(activity, options, icons), new OptionsClickListener(1, activity)).show();
                // `getWindow()` can return null, and then the dialog is shown with default
                // styling.
                if (optionsDialog.getWindow() != null) {
                    optionsDialog.getWindow().setBackgroundDrawableResource(R.color.menu);
                    final int currentapiVersion = Build.VERSION.SDK_INT;
                    optionsDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    // From Android R onward, bar behaviour goes through `WindowInsetsController`;
                    // older versions only get a black navigation bar colour.
                    if (currentapiVersion >= Build.VERSION_CODES.R) {
                        final WindowInsetsController insetsController = optionsDialog.getWindow().getInsetsController();
                        if (insetsController != null) {
                            unnamed.WindowInsetsHelper.setTransientBarsBehavior(insetsController);
                        }
                    } else {
                        optionsDialog.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color.black));
                    }
                    // Setting width and height to `MATCH_PARENT` makes the menu fill the screen
                    // rather than wrap its content.
                    final WindowManager.LayoutParams params = optionsDialog.getWindow().getAttributes();
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = WindowManager.LayoutParams.MATCH_PARENT;
                    optionsDialog.getWindow().setAttributes(params);
                }
                break;
            }
            case 1: {
                this.parametry.onClickSale(view);
                break;
            }
            case 2: {
                this.parametry.onClickWedlugEkranow(view);
                break;
            }
            default: {
                this.parametry.onClickKDS(view);
                break;
            }
        }
    } 
}
