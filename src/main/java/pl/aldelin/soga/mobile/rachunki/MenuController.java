/*
 * Builds and shows the full-screen main menu of the Rachunki screen. show2 assembles parallel
 * title and icon lists in a fixed order. A blank close entry comes first, the report and drawer
 * entries follow only when reports are enabled, and the fixed bill entries come last. The lists go
 * to a MyMenuAdapter inside a MyAlertDialog, and clicks are routed to a MenuClickListener
 * tagged 1. The shown dialog window is then styled for the running Android version and stretched
 * to fill the screen.
 */
package pl.aldelin.soga.mobile.rachunki;

import android.app.AlertDialog;
import android.os.Build;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import pl.aldelin.soga.mobile.Constans;
import pl.aldelin.soga.mobile.MyAlertDialog;
import pl.aldelin.soga.mobile.MyApp;
import pl.aldelin.soga.mobile.MyMenuAdapter;
import pl.aldelin.soga.mobile.R;
import pl.aldelin.soga.mobile.Rachunki;

import unnamed.MenuClickListener;
import unnamed.WindowInsetsHelper;

public class MenuController {
    public final Rachunki rachunki;

    public MenuController(Rachunki rachunki) {
        this.rachunki = rachunki;
    }

    public final void show2() {
        String[] defaultTitles =
                {"Raport dobowy",
                        "Raport miesięczny",
                        "Raport okresowy",
                        "Szuflada"
                };

        // The fifth label depends on rachunki.filterOffline, so the menu text matches the filter
        // state at the moment the menu opens.
        String[] listTitles =
                {"Podliczenie kelnera",
                        "Przejmij rachunek",
                        "Porządkowanie",
                        "Archiwum rachunków",
                        !rachunki.filterOffline ? "Filtruj offline" : "Wyłącz filtr",
                        "Wyloguj"
                };

        Integer[] defaultIcons =
                {R.drawable.ico_raport_dobowy_dark,
                        R.drawable.ico_raport_mc_dark,
                        R.drawable.ico_raport_okres_dark,
                        R.drawable.ico_szuflada_dark
                };

        // Icons must stay index-aligned with listTitles; adding an entry to one array but not the
        // other shifts every later icon.
        Integer[] listIcons =
                {R.drawable.ico_podlicz_kelnera_dark,
                        R.drawable.ico_przejmij_rachunek_bialy,
                        R.drawable.ico_porzadkuj_dark,
                        R.drawable.ico_check_dark,
                        R.drawable.ico_filtruj,
                        R.drawable.ico_wyloguj_dark
                };

        ArrayList<String> arrayListTitles = new ArrayList<>();
        ArrayList<Integer> arrayListIcons = new ArrayList<>();

        // Position 0 is always the untitled close entry. With reports enabled, positions 1–4 are
        // reports and drawer and 5–10 are the rest; without reports the rest take positions 1–6.
        arrayListTitles.add("");
        arrayListIcons.add(R.drawable.ico_zamknij_small_dark);

        if (Constans.hasK17Service) {
            arrayListTitles.addAll(Arrays.asList(defaultTitles));
            arrayListIcons.addAll(Arrays.asList(defaultIcons));
        }

        arrayListTitles.addAll(Arrays.asList(listTitles));
        arrayListIcons.addAll(Arrays.asList(listIcons));

        String[] titlesArray = arrayListTitles.toArray(new String[0]);
        // The icon list is unboxed into an int[] because the adapter takes primitive ids.
        int[] iconsArray = new int[arrayListIcons.size()];
        for (int i = 0; i < arrayListIcons.size(); i++) iconsArray[i] = arrayListIcons.get(i);

        AlertDialog.Builder builder = new MyAlertDialog(rachunki);
        builder.setCancelable(true);
        AlertDialog alert11 = builder.setAdapter(new MyMenuAdapter(rachunki, titlesArray, iconsArray),
                new MenuClickListener(rachunki, (byte) 1)).show();

        // requireNonNull fails at once with a NullPointerException if the shown dialog has no
        // window.
        Objects.requireNonNull(alert11.getWindow()).setBackgroundDrawableResource(R.color.menu);
        WindowInsetsController wic;
        // On API 30 and later the system bars are styled through the WindowInsetsController; older
        // versions fall back to window flags and a black navigation bar.
        if (Build.VERSION.SDK_INT >= 30) {
            wic = alert11.getWindow().getInsetsController();
            if (wic != null) {
                WindowInsetsHelper.setTransientBarsBehavior(wic);
            }
        } else {
            alert11.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            alert11.getWindow().setNavigationBarColor(ContextCompat.getColor(alert11.getContext(), R.color.black));
        }
        // The attributes of the window that is already shown get MATCH_PARENT in both directions,
        // so the menu covers the whole screen.
        WindowManager.LayoutParams lp = alert11.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        alert11.getWindow().setAttributes(lp);
    }
}
