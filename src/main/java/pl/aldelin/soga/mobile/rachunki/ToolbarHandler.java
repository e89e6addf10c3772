/*
 * Sets up the hamburger and quick-menu buttons in the custom view of the receipts screen's action
 * bar. It does nothing when the screen has no support action bar.
 */
package pl.aldelin.soga.mobile.rachunki;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.WindowDecorActionBar;

import pl.aldelin.soga.mobile.R;
import pl.aldelin.soga.mobile.Rachunki;

import unnamed.QuickMenuListener;

public class ToolbarHandler {

    public final Rachunki rachunki;
    public final MenuController menuController;

    public ToolbarHandler(Rachunki rachunki, MenuController menuController) {
        this.rachunki = rachunki;
        this.menuController = menuController;
    }

    /**
     * Configures the toolbar menu and quick access buttons.
     *
     * @param hamburgerResId resource id for hamburger icon
     * @param hamburgerClick click listener for hamburger button
     * @param quickMenuIcon icon for quick menu (may be null)
     * @param quickMenuClick click listener for quick menu (may be null)
     * @param isTaxFree whether to show the quick menu button
     */
    public final void setToolbarButtons(int hamburgerResId, View.OnClickListener hamburgerClick, Integer quickMenuIcon, QuickMenuListener quickMenuClick, boolean isTaxFree) {
        ActionBar supportActionBar = rachunki.getSupportActionBar();

        if (supportActionBar != null) {
            // The cast assumes the support action bar is a WindowDecorActionBar; any other
            // implementation throws ClassCastException here.
            View customView = ((WindowDecorActionBar) supportActionBar).e_2.j();
            ImageView hamburgerButton = customView.findViewById(R.id.ToolBarMenu);
            hamburgerButton.setImageResource(hamburgerResId);
            hamburgerButton.setOnClickListener(hamburgerClick);
            // The hamburger button is always made visible whenever an action bar exists.
            hamburgerButton.setVisibility(View.VISIBLE);
            ImageView quickMenuButton = customView.findViewById(R.id.QuickMenu);

            // A null icon or listener leaves the button's current one in place rather than
            // clearing it. Visibility depends only on isTaxFree, so false hides the button even
            // when a listener was given.
            if (quickMenuIcon != null) quickMenuButton.setImageResource(quickMenuIcon);
            if (quickMenuClick != null) quickMenuButton.setOnClickListener(quickMenuClick);
            quickMenuButton.setVisibility(isTaxFree ? View.VISIBLE : View.GONE);
        }
    }
}
