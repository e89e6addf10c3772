/*
 * Runs one of several actions on a bill-splitting activity, chosen by a byte mode: restoring focus
 * and selection on either list, moving an item forward or back, refreshing both lists, scrolling,
 * or committing the split. The commit (mode 2) reads the original bill's header from RACHUNKI and
 * inserts a new bill at the position returned by RachunekFun.nextTablePosition. It then walks the
 * original bill's POZRACH rows: positions still in remainingItems stay with recalculated amounts,
 * the rest are reassigned, and partly moved items are copied with the moved quantity. All writes
 * share one transaction, after which the activity returns its result and finishes.
 */
package unnamed;

import android.content.Intent;
import android.database.Cursor;

import java.util.Iterator;

import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.MyApp;
import pl.aldelin.soga.mobile.MyLocalDB;
import pl.aldelin.soga.mobile.Parametry;
import pl.aldelin.soga.mobile.RachunekFun;
import pl.aldelin.soga.mobile.definition.AlertIcon;
import pl.aldelin.soga.mobile.definition.RachStatus;
import pl.aldelin.soga.mobile.podzielrachunek.PodzielRachunek;
import pl.aldelin.soga.mobile.podzielrachunek.PodzielRachunekMover;
import pl.aldelin.soga.mobile.podzielrachunek.PodzielRachunekToDo;
import pl.aldelin.soga.mobile.podzielrachunek.PozycjaPodzialu;
import pl.aldelin.soga.mobile.podzielrachunek.RachunekData;
import pl.aldelin.soga.mobile.util.Kwoty;

public final class PodzielRachunekAction implements Runnable
{
    /**
     * Picks the branch in run; 7 and any value not listed fall through to scrolling down.
     */
    public final byte mode;
    /**
     * The activity whose lists, selections, bill identifiers and result every branch reads or
     * changes.
     */
    public final PodzielRachunek rachunek;

    public PodzielRachunekAction(PodzielRachunek rachunek, byte b)
    {
        mode = b;
        this.rachunek = rachunek;
    }

    @Override
    public final void run()
    {
        switch (mode)
        {
            case 0:
                // Puts the moved list into touch focus before applying the remembered selection
                // index.
                rachunek.movedListView.requestFocusFromTouch();
                rachunek.movedListView.setSelection(rachunek.movedSelection);
                return;
            case 1:
                rachunek.remainingListView.requestFocusFromTouch();
                rachunek.remainingListView.setSelection(rachunek.remainingSelection);
                return;
            case 2:
            {
                // Both checks run before any database access, so a split that would leave either
                // bill empty never starts; the callback passed to the dialog handles the user's
                // answer.
                if (rachunek.movedItems.isEmpty())
                {
                    new DialogYesNo(rachunek).showOkDialog("Nie przeniesiono żadnej pozycji", AlertIcon.ICON_WARNING, new RachunekActivityResultCallback(rachunek));
                    return;
                }
                if (rachunek.remainingItems.isEmpty())
                {
                    new DialogYesNo(rachunek).showOkDialog("Przeniesiono wszystkie pozycje", AlertIcon.ICON_WARNING, new RachunekActivityResultCallback(rachunek));
                    return;
                }
                // Totals come from the in-memory lists, not the database; movedTotal becomes the
                // new bill's WART_BU and remainingTotal the original bill's.
                final String remainingTotal = PodzielRachunekMover.totalValue(rachunek.remainingItems);
                final String movedTotal = PodzielRachunekMover.totalValue(rachunek.movedItems);
                // tableId must parse as a decimal integer, or NumberFormatException is thrown
                // before the transaction begins.
                final String newTablePosition = String.valueOf(RachunekFun.nextTablePosition(Integer.parseInt(rachunek.tableId)));

                // Read the header of the bill being split
                final String time;
                final String remarks;
                final int type;
                final RachunekData rachunekData;
                try (Cursor cursor = MyLocalDB.rawQuery("SELECT time, UWAGI, IL_OSOB, TYP FROM RACHUNKI WHERE ID_R = ?", new String[] { rachunek.billId }))
                {
                    // Assumes the bill row exists; with no row the reads that follow throw and
                    // nothing is written.
                    cursor.moveToFirst();
                    time = cursor.getString(0);
                    remarks = cursor.getString(1);
                    final int personCount = cursor.getInt(2);
                    type = cursor.getInt(3);
                    rachunekData = new RachunekData();
                    rachunekData.personCount = personCount;
                }
                // The original bill gives up one guest to the new bill, which is inserted with
                // IL_OSOB 1; for example 4 becomes 3, while 1 or less stays unchanged.
                final int personCount = rachunekData.personCount;
                if (personCount > 1) {
                    rachunekData.personCount = personCount - 1;
                }
                // Everything up to setTransactionSuccessful is meant to succeed or fail as a unit;
                // an exception skips that call, so the transaction ended in finally is not marked
                // successful.
                MyLocalDB.helper.db.beginTransaction();
                try
                {
                    // Create the new bill for the moved positions
                    MyLocalDB.execSql("INSERT INTO RACHUNKI (NR, CALY_NR, ID_ST, POZ_ST, ID_UZ, WART_BU, time, show_time, uwagi, POP_POZ_ST, POP_ID_ST, IL_OSOB, TYP) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[] { 0, rachunek.billNumber + "(" + newTablePosition + ")", rachunek.tableId, newTablePosition, MyApp.getUserId(), movedTotal, time, Parametry.showTime ? 1 : 0, remarks, rachunek.tablePosition, rachunek.tableId, 1, type });
                    // The new bill's CALY_NR is the bill number followed by the new position in
                    // parentheses, for example 12 and position 3 give 12(3); its id is then read
                    // back with last_insert_rowid.
                    final String newBillId;
                    try (Cursor idCursor = MyLocalDB.rawQuery("SELECT last_insert_rowid()", null))
                    {
                        idCursor.moveToFirst();
                        newBillId = idCursor.getString(0);
                    }
                    // NR_POZ counter for the new bill, shared by the reassignment loop and the
                    // copy loop below, so numbers run 1, 2, 3 without gaps or collisions.
                    int newPositionNumber = 0;
                    // Only top-level product rows are read (nr_poz not negative, nr_poz_kor 0,
                    // id_tw non-zero), in nr_poz order, so moved positions keep their relative
                    // order on the new bill.
                    try (Cursor positions = MyLocalDB.query("POZRACH", new String[] { "id_pozrach", "nr_poz", "ilosc", "ilosc_pop" }, "nr_poz > -1 AND ID_R = ? AND nr_poz_kor = 0 AND id_tw <> 0", new String[] { rachunek.billId }, null, null, "nr_poz"))
                    {
                        while (positions.moveToNext())
                        {
                            final String idPozrach = positions.getString(0);
                            final String nrPoz = positions.getString(1);
                            PozycjaPodzialu element = null;
                            // Linear search by POZRACH id: a row found here stays on the original
                            // bill, and any other row is treated as fully moved.
                            final Iterator iterator = rachunek.remainingItems.iterator();
                            while (iterator.hasNext())
                            {
                                final PozycjaPodzialu candidate = (PozycjaPodzialu) iterator.next();
                                if (idPozrach.equals(candidate.id))
                                {
                                    element = candidate;
                                    break;
                                }
                            }
                            if (element != null)
                            {
                                // Position stays on the original bill, possibly with a reduced quantity
                                final double quantity = element.quantity;
                                final double previousQuantity = element.previousQuantity;
                                final double unitPrice = element.unitPrice;
                                final double vatRate = element.vatRate;
                                // Gross is price times quantity rounded to 2 places, net is gross
                                // times 100 / (100 + VAT rate) rounded, and VAT is gross minus
                                // net; for example 3 × 4.10 = 12.30 at 23% gives net 10.00 and VAT
                                // 2.30.
                                final double roundHalfUp = Kwoty.roundHalfUp(unitPrice * quantity, 2);
                                final double roundHalfUp2 = Kwoty.roundHalfUp(roundHalfUp * 100.0 / (vatRate + 100.0), 2);
                                final double vat = roundHalfUp - roundHalfUp2;
                                // ilosc_pop is capped at the new quantity, so a previous quantity
                                // of 5 with 3 remaining is stored as 3.
                                final String formatAmount = Kwoty.formatAmount(Math.min(previousQuantity, quantity));
                                // Rows whose quantity did not change are left untouched.
                                if (quantity != positions.getDouble(2)) {
                                    MyLocalDB.execSql("UPDATE POZRACH SET ilosc = ?, ilosc_pop = ?, wart_bu = ?, wart_nu = ?, wart_vu = ? WHERE id_tw <> 0 AND id_pozrach = ?", new Object[] { quantity, formatAmount, Kwoty.formatTwoDecimals(roundHalfUp), Kwoty.formatTwoDecimals(roundHalfUp2), Kwoty.formatTwoDecimals(vat), idPozrach });
                                }
                            }
                            else
                            {
                                // Position moves entirely to the new bill
                                newPositionNumber++;
                                // Matches on nr_poz rather than id, so every row with that
                                // position number moves, including add-on and sub-position rows,
                                // not only the product row the query returned.
                                MyLocalDB.execSql("UPDATE POZRACH SET id_r = ?, nr_poz = ? WHERE id_r = ? AND nr_poz = ?", new Object[] { newBillId, newPositionNumber, rachunek.billId, nrPoz });
                            }
                        }
                        // Runs after the loop: the original bill gets the remaining total, the
                        // current table and position as its previous ones, and the reduced guest
                        // count.
                        MyLocalDB.execSql("UPDATE RACHUNKI SET wart_bu = ?, pop_poz_st = ?, pop_id_st = ?, IL_OSOB = ? WHERE id_r = ?", new Object[] { remainingTotal, rachunek.tablePosition, rachunek.tableId, rachunekData.personCount, rachunek.billId });
                    }
                    // Partially moved positions are copied to the new bill with the moved quantity
                    for (int i = 0; i < rachunek.movedItems.size(); i++)
                    {
                        // Items moved at full quantity were already reassigned above, so only
                        // items whose quantity differs from originalQuantity are copied here,
                        // while their source rows stay on the original bill with the reduced
                        // quantity.
                        final PozycjaPodzialu pozycjaPodzialu = (PozycjaPodzialu) rachunek.movedItems.get(i);
                        final String e = pozycjaPodzialu.id;
                        final String k = pozycjaPodzialu.positionNumber;
                        final double originalQuantity = pozycjaPodzialu.originalQuantity;
                        final double quantity = pozycjaPodzialu.quantity;
                        final double previousQuantity = pozycjaPodzialu.previousQuantity;
                        final double unitPrice = pozycjaPodzialu.unitPrice;
                        final double vatRate = pozycjaPodzialu.vatRate;
                        final double roundHalfUp3 = Kwoty.roundHalfUp(unitPrice * quantity, 2);
                        final double roundHalfUp4 = Kwoty.roundHalfUp(roundHalfUp3 * 100.0 / (vatRate + 100.0), 2);
                        final double vat = roundHalfUp3 - roundHalfUp4;
                        final String formatAmount = Kwoty.formatAmount(Math.min(previousQuantity, quantity));
                        if (quantity != originalQuantity)
                        {
                            newPositionNumber++;
                            // Copies the product row by id with the moved quantity and
                            // recalculated amounts, renumbered to the new position. The numbers
                            // are concatenated into the SQL text, so they appear as Java prints
                            // doubles, for example 12.3.
                            MyLocalDB.execSql("Insert into POZRACH (ID_R, NR_POZ, NR_POZ_KOR, DOD, ID_TW, ID_TW_POP, ILOSC, WART_JN, KOD_VAT, WART_JB, VAT_P, UPUST_P, WART_NU, WART_BU, WART_VU, UWAGI_POZ, UPUST_KW, ZN_WAGA, ZN_CENA, PRIORYTET, ILOSC_POP, WART_JB_POP, STR, POM, WART_NOM_JB, INS_AUTO, ZN_CENA_POP, ZN_WAGA_POP, UPUST_P_POP) select " + newBillId + ", " + newPositionNumber + ", NR_POZ_KOR, DOD, ID_TW, ID_TW_POP, " + quantity + ", WART_JN, KOD_VAT, WART_JB, VAT_P, UPUST_P, " + roundHalfUp4 + ", " + roundHalfUp3 + ", " + vat + ", UWAGI_POZ, UPUST_KW, ZN_WAGA, ZN_CENA, PRIORYTET, " + formatAmount + ", WART_JB_POP, STR, POM, WART_NOM_JB, INS_AUTO, ZN_CENA, ZN_WAGA, UPUST_P from POZRACH where id_r = ? and id_pozrach = ?", new Object[] { rachunek.billId, e });
                            // Rows with id_tw 0 that share the position number are copied with
                            // their stored quantities and amounts unchanged.
                            MyLocalDB.execSql("Insert into POZRACH (ID_R, NR_POZ, NR_POZ_KOR, DOD, ID_TW, ID_TW_POP, ILOSC, WART_JN, KOD_VAT, WART_JB, VAT_P, UPUST_P, WART_NU, WART_BU, WART_VU, UWAGI_POZ, UPUST_KW, ZN_WAGA, ZN_CENA, PRIORYTET, ILOSC_POP, WART_JB_POP, STR, POM) select " + newBillId + ", " + newPositionNumber + ", NR_POZ_KOR, DOD, ID_TW, ID_TW_POP, ILOSC, WART_JN, KOD_VAT, WART_JB, VAT_P, UPUST_P, WART_NU, WART_BU, WART_VU, UWAGI_POZ, UPUST_KW, ZN_WAGA, ZN_CENA, PRIORYTET, ILOSC_POP, WART_JB_POP, STR, POM from POZRACH where id_tw=0 and id_r = ? and nr_poz = ?", new Object[] { rachunek.billId, k });
                            // Sub-position rows (non-zero nr_poz_kor) are copied unchanged, and
                            // their *_POP columns are filled from the current ZN_CENA, ZN_WAGA and
                            // UPUST_P.
                            MyLocalDB.execSql("Insert into POZRACH (ID_R, NR_POZ, NR_POZ_KOR, DOD, ID_TW, ID_TW_POP, ILOSC, WART_JN, KOD_VAT, WART_JB, VAT_P, UPUST_P, WART_NU, WART_BU, WART_VU, UWAGI_POZ, UPUST_KW, ZN_WAGA, ZN_CENA, PRIORYTET, ILOSC_POP, WART_JB_POP, STR, POM, POZIOM, WART_NOM_JB, ZN_CENA_POP, ZN_WAGA_POP, UPUST_P_POP) select " + newBillId + ", " + newPositionNumber + ", NR_POZ_KOR, DOD, ID_TW, ID_TW_POP, ILOSC, WART_JN, KOD_VAT, WART_JB, VAT_P, UPUST_P, WART_NU, WART_BU, WART_VU, UWAGI_POZ, UPUST_KW, ZN_WAGA, ZN_CENA, PRIORYTET, ILOSC_POP, WART_JB_POP, STR, POM, POZIOM, WART_NOM_JB, ZN_CENA, ZN_WAGA, UPUST_P from POZRACH where id_tw<>0 and nr_poz_kor<>0 and id_r = ? and nr_poz = ?", new Object[] { rachunek.billId, k });
                        }
                    }
                    // When skipStatusUpdate is set both bills keep their status; otherwise both
                    // are marked PODZIELONY.
                    if (!rachunek.skipStatusUpdate)
                    {
                        RachunekFun.setStatus(rachunek.billId, RachStatus.PODZIELONY);
                        RachunekFun.setStatus(newBillId, RachStatus.PODZIELONY);
                    }
                    // Rows with negative NR_POZ are removed from both bills; the position query
                    // skipped them, so they were never moved or copied.
                    MyLocalDB.execSql("DELETE FROM POZRACH WHERE NR_POZ < 0 AND ID_R = ?", new String[] { rachunek.billId });
                    MyLocalDB.execSql("DELETE FROM POZRACH WHERE NR_POZ < 0 AND ID_R = ?", new String[] { newBillId });
                    MyLocalDB.helper.db.setTransactionSuccessful();
                }
                finally
                {
                    MyLocalDB.endTransaction();
                }
                // Result code -1 is Activity.RESULT_OK, and the caller receives the original bill
                // id in the id_r extra.
                final Intent intent = rachunek.getIntent();
                intent.putExtra("id_r", rachunek.billId);
                rachunek.setResult(-1, intent);
                rachunek.finish();
                return;
            }
            case 3:
                // Cases 3 to 7 hand the work to the activity's own methods.
                rachunek.moveItemForward();
                return;
            case 4:
                // Rebuilds both lists, keeping the moved list's current selection.
                rachunek.refreshLists(rachunek.movedSelection, rachunek.movedListView, rachunek.remainingListView, rachunek.movedItems, rachunek.remainingItems);
                return;
            case 5:
                rachunek.moveItemBack();
                return;
            case 6:
                rachunek.scrollItem(PodzielRachunekToDo.DO_ITEM_UP);
                return;
            default:
                rachunek.scrollItem(PodzielRachunekToDo.DO_ITEM_DOWN);
                return;
        }
    }
}
