/*
 * Handles taps on order-screen lists in two modes: picking an article from an article list, or
 * picking a product for a set (zestaw) entry. In article mode it stores the tapped position and
 * its pixel offset on the list activity, then passes Artykul rows to obsluzWybor. In set mode it
 * edits the shared order in Constant.zamowienie, through dodajPozycje and direct writes to its
 * pozycje list. Afterwards it either closes the set screen or moves the set builder to its next
 * item or next set. The activity passed in must be of the subtype that matches mode.
 */
package pl.aldelin.soga.mobile.zamowienie;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import pl.aldelin.soga.mobile.Constant;
import pl.aldelin.soga.mobile.MyActivity;
import pl.aldelin.soga.mobile.MyApp;
import pl.aldelin.soga.mobile.definition.DodatekType;
import pl.aldelin.soga.mobile.definition.FunkcjaEkranu;
import pl.aldelin.soga.mobile.definition.ItemType;
import pl.aldelin.soga.mobile.definition.zn_cenaType;
import pl.aldelin.soga.mobile.definition.zn_wagaType;
import pl.aldelin.soga.mobile.util.Kwoty;

public final class ZamowienieItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Cast on every click to ZamowienieArtykulyLista or ZamowienieZestaw, according to mode; an
     * activity of the wrong subtype throws ClassCastException.
     */
    public final MyActivity activity;

    // 0 - ZamowienieArtykulyLista, pozostałe wartości - ZamowienieZestaw
    public final byte mode;

    public ZamowienieItemClickListener(MyActivity activity, byte mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        switch (this.mode) {
            case 0:
                ZamowienieArtykulyLista artykulyLista = (ZamowienieArtykulyLista) this.activity;

                artykulyLista.wybranaPozycja = position;
                // Row height is read from the first visible child, so the list must have at least
                // one laid-out row, and the offset assumes all rows share that height. Example:
                // height 120, first visible 3, tapped 5 gives d = 2 and przesuniecie = 240.
                int h = artykulyLista.listView.getChildAt(0).getHeight();
                int d = artykulyLista.wybranaPozycja - artykulyLista.listView.getFirstVisiblePosition();
                artykulyLista.przesuniecie = d * h;

                Object object = artykulyLista.listView.getItemAtPosition(artykulyLista.wybranaPozycja);
                // Rows that are not Artykul are ignored, but the scroll position and offset above
                // are already stored.
                if (object instanceof Artykul) {
                    Artykul a = (Artykul) object;
                    artykulyLista.obsluzWybor(FunkcjaEkranu.fromValue(a.funkcja), a.indeks, a.nazwa, a.kod);
                }
                // Tapping the first row pins the list to the top with no offset.
                if (artykulyLista.wybranaPozycja == 0)
                    artykulyLista.listView.setSelectionFromTop(0, 0);
                break;

            default:
                ZamowienieZestaw zamowienieZestaw = (ZamowienieZestaw) this.activity;

                ArrayList<ZamowienieZestaw.PozycjaTowaru> wybraneTowary = zamowienieZestaw.towary;
                final boolean zKategoriiTowarow = zamowienieZestaw.zKategoriiTowarow;

                // Constants reused by the swap and set-building paths below; what gets stored is
                // whatever the right-hand sides hold, whatever the local names suggest.
                final DodatekType rodzaj = DodatekType.DODATEK_NORMAL;
                final zn_cenaType nieOtwartaUsunieta = zn_cenaType.OTWARTA_USUNIETY;
                final zn_cenaType nieOtwarta = zn_cenaType.NIE_OTWARTA;
                final zn_wagaType nieWazonyUsuniety = zn_wagaType.WAZONY_USUNIETY;
                final zn_wagaType nieWazony = zn_wagaType.NIE_WAZONY;

                // Single pick from a product category: the chosen row becomes one position, then
                // the screen always closes. With dodaj set an added extra is appended, a negative
                // indeksPozycji stores nothing, and otherwise the existing position is swapped for
                // the product.
                if (zKategoriiTowarow) {
                    final boolean iloscWazona = wybraneTowary.get(position).wazony;
                    final boolean cenaOtwarta = wybraneTowary.get(position).otwartaCena;
                    // The chosen product's weighed and open-price flags select the markers passed
                    // to dodajPozycje in the add and swap calls.
                    final zn_wagaType waga = iloscWazona ? zn_wagaType.WAZONY : nieWazony;
                    final zn_cenaType cena = cenaOtwarta ? zn_cenaType.OTWARTA : nieOtwarta;

                    // Stays -1 when nothing is added, and is still passed to wybierzPozycje below.
                    int idx = -1;

                    if (zamowienieZestaw.dodaj)
                        idx = Constant.zamowienie.dodajPozycje(zamowienieZestaw.indeksPozycji,
                                ItemType.ITEM_DODATEK,
                                1,
                                false,
                                wybraneTowary.get(position).jkm,
                                0,
                                wybraneTowary.get(position).sindeks,
                                "1",
                                wybraneTowary.get(position).ilosc,
                                new ArrayList<>(),
                                "0",
                                "0",
                                0,
                                DodatekType.DODATEK_DODANY,
                                false,
                                "0",
                                waga,
                                waga,
                                cena,
                                cena,
                                false,
                                zamowienieZestaw.zestawBuilder.kod,
                                "0",
                                "0",
                                "0",
                                0);
                    else if (zamowienieZestaw.indeksPozycji < 0) {
                        //dopisanie na koniec
                    } else {
                        // wymiana istniejącej pozycji zestawu na wybrany towar
                        int jkmMain = Constant.zamowienie.pozycje.get(zamowienieZestaw.indeksPozycji).jkm;

                        // Snapshot of the position being replaced, taken before the writes below
                        // overwrite it; these values feed the entry for the replaced product that
                        // is added after the swap. The stored cena must parse as a double,
                        // otherwise NumberFormatException is thrown.
                        final String sindeks = zamowienieZestaw.sindeks;
                        final double cenaZastepowanego = Double.parseDouble(Constant.zamowienie.pozycje.get(zamowienieZestaw.indeksPozycji).cena);
                        final String komentarzCen2 = Constant.zamowienie.pozycje.get(zamowienieZestaw.indeksPozycji).komentarzCen2;
                        final String ilosc = Constant.zamowienie.pozycje.get(zamowienieZestaw.indeksPozycji).ilosc;
                        final String komentarz = Constant.zamowienie.pozycje.get(zamowienieZestaw.indeksPozycji).komentarz;
                        final String komentarzCenX = Constant.zamowienie.pozycje.get(zamowienieZestaw.indeksPozycji).komentarzCenX;
                        final zn_cenaType cenaWej = Constant.zamowienie.pozycje.get(zamowienieZestaw.indeksPozycji).rodzajCeny;
                        final zn_wagaType wagaWej = Constant.zamowienie.pozycje.get(zamowienieZestaw.indeksPozycji).rodzajWagi;

                        // The product is swapped into the existing slot in place, keeping the jkm
                        // of the original position as jkmMain and setting the comment to "0".
                        Constant.zamowienie.pozycje.get(zamowienieZestaw.indeksPozycji).sindeks = wybraneTowary.get(position).sindeks;
                        Constant.zamowienie.pozycje.get(zamowienieZestaw.indeksPozycji).jkm = wybraneTowary.get(position).jkm;
                        Constant.zamowienie.pozycje.get(zamowienieZestaw.indeksPozycji).rodzaj = DodatekType.DODATEK_WYMIANA;
                        Constant.zamowienie.pozycje.get(zamowienieZestaw.indeksPozycji).ustawKod("1");
                        final String iloscTxt = Kwoty.normalizuj(wybraneTowary.get(position).ilosc);
                        // An empty normalized quantity is stored as normalized "0".
                        Constant.zamowienie.pozycje.get(zamowienieZestaw.indeksPozycji).ilosc = Kwoty.normalizuj(iloscTxt.isEmpty() ? "0" : iloscTxt);
                        Constant.zamowienie.pozycje.get(zamowienieZestaw.indeksPozycji).rodzajWagi = wybraneTowary.get(position).wazony ? nieWazonyUsuniety : nieWazony;
                        Constant.zamowienie.pozycje.get(zamowienieZestaw.indeksPozycji).rodzajCeny = wybraneTowary.get(position).otwartaCena ? nieOtwartaUsunieta : nieOtwarta;

                        Constant.zamowienie.pozycje.get(zamowienieZestaw.indeksPozycji).jkmMain = jkmMain;
                        Constant.zamowienie.pozycje.get(zamowienieZestaw.indeksPozycji).komentarz = "0";

                        // The new product's price is computed from the updated position and capped
                        // at the replaced price: an old price of 12 with a computed 15 stores 12,
                        // while a computed 9 stays 9.
                        double cenaZastepujacego = Constant.zamowienie.pozycje.get(zamowienieZestaw.indeksPozycji).wyliczCene();
                        if (cenaZastepowanego < cenaZastepujacego)
                            cenaZastepujacego = cenaZastepowanego;

                        Constant.zamowienie.pozycje.get(zamowienieZestaw.indeksPozycji).cena = Kwoty.formatuj(cenaZastepujacego);

                        // Adds a companion ITEM_DODATEK entry at the same indeksPozycji with
                        // DODATEK_NORMAL kind, carrying the replaced product's index, quantity,
                        // comments, original price and entry markers.
                        idx = Constant.zamowienie.dodajPozycje(zamowienieZestaw.indeksPozycji,
                                ItemType.ITEM_DODATEK,
                                1,
                                false,
                                jkmMain,
                                0,
                                sindeks,
                                "0",
                                ilosc,
                                new ArrayList<>(),
                                komentarz,
                                komentarzCenX,
                                0,
                                rodzaj,
                                false,
                                "0",
                                waga,
                                wagaWej,
                                cena,
                                cenaWej,
                                true,
                                zamowienieZestaw.zestawBuilder.kod,
                                Kwoty.formatuj(cenaZastepowanego),
                                komentarzCen2,
                                "0",
                                0);
                    }

                    // Marks the set as changed and selects the position index returned by
                    // dodajPozycje.
                    zamowienieZestaw.zmieniono = true;

                    zamowienieZestaw.zestawBuilder.liczbaDodanych++; //zwiększamy liczbę dodanych pozycji towarów
                    Constant.zamowienie.wybierzPozycje(idx, false);

                    // In edit mode the caller receives DO_REFRESH_POZYCJA_ZESTAW with the position
                    // and add flag; otherwise the screen closes with no result set.
                    if (zamowienieZestaw.trybEdycji()) {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("todo", WhatToDo.DO_REFRESH_POZYCJA_ZESTAW);
                        returnIntent.putExtra("pozycja", zamowienieZestaw.pozycja);
                        returnIntent.putExtra("dodaj", zamowienieZestaw.dodaj);
                        zamowienieZestaw.setResult(Activity.RESULT_OK, returnIntent);
                    }

                    zamowienieZestaw.finish();
                } else {
                    // Step-by-step set building: each tap adds one product to the current set
                    // number, and the builder counts taps until the set is full.
                    MyApp.powiadom(wybraneTowary.get(position).sindeks);

                    // Products are added only while the current set number is within
                    // liczbaZestawow; past that the order is left unchanged, but the fullness
                    // check below still runs.
                    if (zamowienieZestaw.zestawBuilder.numerZestawu <= zamowienieZestaw.zestawBuilder.liczbaZestawow) {
                        zamowienieZestaw.zmieniono = true;
                        zamowienieZestaw.zestawBuilder.liczbaDodanych++; //zwiększamy liczbę dodanych pozycji towarów

                        final String portion = wybraneTowary.get(position).ilosc;
                        final String kod = wybraneTowary.get(position).kod;
                        final zn_wagaType waga = wybraneTowary.get(position).wazony ? nieWazonyUsuniety : nieWazony;
                        final zn_cenaType cena = wybraneTowary.get(position).otwartaCena ? nieOtwartaUsunieta : nieOtwarta;

                        // Index -1 is passed, with the set number as the third argument, together
                        // with the product's own kod, quantity and markers and DODATEK_NORMAL
                        // kind.
                        Constant.zamowienie.dodajPozycje(-1,
                                ItemType.ITEM_DODATEK,
                                zamowienieZestaw.zestawBuilder.numerZestawu,
                                false,
                                wybraneTowary.get(position).jkm,
                                0,
                                wybraneTowary.get(position).sindeks,
                                kod,
                                portion,
                                new ArrayList<>(),
                                "0",
                                "0",
                                0,
                                rodzaj,
                                false,
                                "0",
                                waga,
                                waga,
                                cena,
                                cena,
                                false,
                                zamowienieZestaw.zestawBuilder.kod,
                                "0",
                                "0",
                                "0",
                                0);
                    }

                    // With liczbaPozycji 2, the first tap leaves liczbaDodanych at 1 and calls
                    // nastepnaPozycja. The second tap reaches 2, so numerZestawu rises, the
                    // counter resets to 0 and nastepnyZestaw runs.
                    if (zamowienieZestaw.zestawBuilder.liczbaDodanych >= zamowienieZestaw.zestawBuilder.liczbaPozycji) {
                        zamowienieZestaw.zestawBuilder.numerZestawu++;
                        zamowienieZestaw.zestawBuilder.liczbaDodanych = 0;
                        zamowienieZestaw.nastepnyZestaw();
                    } else
                        zamowienieZestaw.nastepnaPozycja();
                }
                break;
        }
    }
}
