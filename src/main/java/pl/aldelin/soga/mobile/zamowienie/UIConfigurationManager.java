/*
 * Adapts the order screen to the current screen width: on each configuration change it decides
 * whether the settle button is shown and how much layout weight the totals panel takes.
 */
package pl.aldelin.soga.mobile.zamowienie;

import android.content.res.Configuration;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import pl.aldelin.soga.mobile.R;
import pl.aldelin.soga.mobile.Zamowienie;

/**
 * Zarządza aktualizacją layoutu UI w różnych konfiguracjach (np. orientacja).
 */
public class UIConfigurationManager {

    public final Zamowienie orderActivity;
    public final ExpandableListView listView;
    public final MenuOrderController menuController;


    public UIConfigurationManager(Zamowienie context, ZamowieniaListaOper listaOper, ExpandableListView listView, MenuOrderController menuController) {
        this.orderActivity = context;
        this.listView = listView;
        this.menuController = menuController;
    }

    /**
     * Aktualizuje layout na podstawie nowej konfiguracji.
     * Ukrywa przycisk płatności jeśli ekran jest zbyt wąski.
     */
    public final void updateLayoutForConfiguration(Configuration newConfig) {
        // Determine screen size category
        boolean isLargeScreen = newConfig.screenWidthDp >= 400;

        // Both views are looked up on every call, so the activity's layout must already contain
        // rozlicz and panelSuma. The parent of panelSuma must be a LinearLayout for the cast below
        // to succeed.
        View btnRozliczenie = orderActivity.findViewById(R.id.rozlicz);
        View panelSuma = orderActivity.findViewById(R.id.panelSuma);

        // Show/hide Rozliczenie button
        btnRozliczenie.setVisibility(isLargeScreen ? View.VISIBLE : View.GONE);

        // Adjust panelSuma weight
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) panelSuma.getLayoutParams();
        // Example: on a 360 dp wide screen the button is gone and the panel gets weight 0.75. At
        // 400 dp or more the button is visible and the panel drops to 0.5.
        params.weight = isLargeScreen ? 0.5f : 0.75f;
        panelSuma.setLayoutParams(params);
    }

}
