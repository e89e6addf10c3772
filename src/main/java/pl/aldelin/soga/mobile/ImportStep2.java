/*
 * Copies one server table into the local database on each call, with the table chosen by the step
 * index given at construction. run sets the importer's progress status and points the shared
 * SQLiteInsertInto at the table's local name, filter and column list. It then sends a select to
 * the server through the SocketRequester and lets the requester feed the reply into the inserter.
 * Column lists, filters and some hand-written queries change with the server version held in
 * Parametry.version. A step returns false as soon as sending or reading fails, and that boolean is
 * the step's whole result.
 */
package pl.aldelin.soga.mobile;

import java.util.ArrayList;
import java.util.Arrays;

import pl.aldelin.soga.mobile.definition.StatusImportu;
import pl.aldelin.soga.mobile.util.Wersje;

/**
 * Single step of the data import; the step index selects which table is fetched from the server.
 */
public final class ImportStep2 implements SOGAImport.BooleanStep {
   /**
    * Selects the branch of run: each value from 0 to 15 names one table, and every other value,
    * negative ones included, falls to the screen-button import.
    */
   public final byte stepIndex;
   /**
    * Receives status updates and supplies importSource and userColumn, which several steps put
    * into their filters and columns.
    */
   public final SOGAImport importer;
   /**
    * Sends each query and reads the reply; a read is tried only after the send returned true.
    */
   public final SocketRequester requester;
   /**
    * Shared by all steps and reconfigured at the start of each, so the table it serves is whatever
    * the last configure call named.
    */
   public final SQLiteInsertInto inserter;

   public ImportStep2(final SOGAImport importer, final SocketRequester requester, final SQLiteInsertInto inserter, final byte stepIndex) {
      this.stepIndex = stepIndex;
      this.importer = importer;
      this.requester = requester;
      this.inserter = inserter;
   }

   /**
    * Every branch keeps the same order: configure first, since deleteAll, buildSelectQuery and
    * readResponse all follow it on the same inserter, then deleteAll, send, and readResponse only
    * when send succeeded.
    */
   @Override
   public final boolean run() {
      boolean ok;
      switch (this.stepIndex) {
      case 0:
         this.importer.setStatus(StatusImportu.IMPORT_CURRENCIES);
         this.inserter.configure("WALUTY", null, new String[]{"ID_WL", "KOD_WL", "NAZWA_WL", "KURS"});
         this.inserter.deleteAll();
         ok = this.requester.send(this.inserter.buildSelectQuery());
         if(ok) {
            ok = this.requester.readResponse(this.inserter);
         }

         return ok;
      case 1:
         this.importer.setStatus(StatusImportu.IMPORT_SALE);
         this.inserter.configure("SALE", null, new String[]{"ID_SA", "NAZWA_SA", "KOLOR_SA", "NR_SA"});
         this.inserter.deleteAll();
         ok = this.requester.send(this.inserter.buildSelectQuery());
         if(ok) {
            // The placeholder insert below runs whenever the send succeeded, even when
            // readResponse returned false, and comes after the read, so it is added on top of the
            // imported rows.
            ok = this.requester.readResponse(this.inserter);
            // empty room with id 0
            MyLocalDB.execSQL("insert into SALE (ID_SA,NAZWA_SA,NR_SA,KOLOR_SA) VALUES (0,\'\',0,0)");
         }

         return ok;
      case 2:
         this.importer.setStatus(StatusImportu.IMPORT_TABLES);
         this.inserter.configure("STOLY", null, new String[]{"ID_ST", "ID_SA", "NR_ST", "X_ST", "Y_ST", "KOLOR_ST", "NAZWA_ST", "RODZAJ_ST", "SZER", "WYS", "KOLOR_FONT_ST", "KOLOR_FONT_NAZ_ST", "ROZ_FONT_ST", "ROZ_FONT_NAZ_ST"});
         this.inserter.deleteAll();
         ok = this.requester.send(this.inserter.buildSelectQuery());
         if(ok) {
            // As in step 1, the id 0 row is added after the read and whenever the send succeeded;
            // here NR_ST is inserted as an empty string.
            ok = this.requester.readResponse(this.inserter);
            // empty table with id 0
            MyLocalDB.execSQL("insert into STOLY (ID_ST,ID_SA,NR_ST,KOLOR_ST) VALUES (0,0,\'\',0)");
         }

         return ok;
      case 3:
         this.importer.setStatus(StatusImportu.IMPORT_PAYMENTS);
         // Only FORMY rows with TYP_FO below 4 that are not deleted are requested.
         this.inserter.configure("FORMY", "TYP_FO < 4 and DEL = 0", new String[]{"ID_FO", "NAZWA_FO", "TYP_FO", "ID_WL", "POS", "FISK", "SZUFLADA"});
         this.inserter.deleteAll();
         ok = this.requester.send(this.inserter.buildSelectQuery());
         if(ok) {
            ok = this.requester.readResponse(this.inserter);
         }

         return ok;
      case 4: {
         this.importer.setStatus(StatusImportu.IMPORT_GROUPS);
         TypTW article = TypTW.ARTYKUL;
         // On 4.00 and later a screen button points at its article through POZ_EKRANY_P.ID_TW;
         // older servers use EKRANY.PAR_1. Either way only article-type groups are kept that
         // contain at least one non-deleted, pocket-enabled article placed on a button of type 1
         // or 3.
         if(Wersje.isAtLeast(Parametry.version, "4.00")) {
            this.inserter.configure("GRUPY", "(TYP_GR = \'" + article.getValue() + "\') " + "and (ID_GR in (" + "select distinct ID_GR from TOWARY TW " + "inner join POZ_EKRANY_P PEP " + "on (TW.ID_TW = PEP.ID_TW) " + "where (TW.TYP_TW = \'" + article.getValue() + "\')" + " and ((PEP.TYP = 1) or (PEP.TYP = 3)) and (TW.POCKET = 1) and (TW.DEL = 0)" + "))", new String[]{"ID_GR", "NAZWA_GR"});
         } else {
            this.inserter.configure("GRUPY", "(TYP_GR = \'" + article.getValue() + "\') " + "and (ID_GR in (" + "select distinct ID_GR from TOWARY TW " + "inner join EKRANY EK " + "on TW.ID_TW = EK.PAR_1 " + "where (TW.TYP_TW = \'" + article.getValue() + "\')" + " and ((EK.FUN = 1) or (EK.FUN = 3)) and (TW.POCKET = 1) and (TW.DEL = 0)" + "))", new String[]{"ID_GR", "NAZWA_GR"});
         }

         this.inserter.deleteAll();
         ok = this.requester.send(this.inserter.buildSelectQuery());
         if(ok) {
            ok = this.requester.readResponse(this.inserter);
         }

         return ok;
      }
      case 5: {
         this.importer.setStatus(StatusImportu.IMPORT_COMMENTS);
         // From 3.34 comments carry ZAKRES, and two link tables are imported after them.
         if(Wersje.isAtLeast(Parametry.version, "3.34")) {
            this.inserter.configure("KOMENTARZE", "DEL=0", new String[]{"ID_KO", "KOMENTARZ", "ZAKRES"});
         } else {
            this.inserter.configure("KOMENTARZE", "DEL=0", new String[]{"ID_KO", "KOMENTARZ"});
         }

         this.inserter.deleteAll();
         ok = this.requester.send(this.inserter.buildSelectQuery());
         if(ok) {
            ok = this.requester.readResponse(this.inserter);
         }

         // result becomes true only when the comment import succeeded and, from 3.34, both link
         // imports did too; after a failed comment import the link imports still run, but result
         // stays false.
         boolean result = false;
         if(Wersje.isAtLeast(Parametry.version, "3.34")) {
            this.importer.setStatus(StatusImportu.IMPORT_COMMENTS_ART);
            this.inserter.configure("KOMENTARZE_ART", null, new String[]{"ID_KO", "ID_TW"});
            this.inserter.deleteAll();
            boolean articlesOk = this.requester.send(this.inserter.buildSelectQuery());
            // The conditional reads only after a successful send, just as articlesOk &&
            // readResponse would.
            if(articlesOk ? this.requester.readResponse(this.inserter) : articlesOk) {
               this.importer.setStatus(StatusImportu.IMPORT_COMMENTS_GR);
               this.inserter.configure("KOMENTARZE_GR", null, new String[]{"ID_KO", "ID_GR"});
               this.inserter.deleteAll();
               boolean groupsOk = this.requester.send(this.inserter.buildSelectQuery());
               if(groupsOk ? this.requester.readResponse(this.inserter) : groupsOk) {
                  result = ok;
               }
            }
         } else {
            result = ok;
         }

         return result;
      }
      case 6: {
         this.importer.setStatus(StatusImportu.IMPORT_ARTICLES);
         // The list grows with the server version: 3.22 adds ID_DR_2 and 3.42 adds ID_TW_OPAK and
         // OPAK_SPOS. The select list below is extended by the same checks, so both name the same
         // columns in the same order.
         ArrayList<String> columns = new ArrayList<>(Arrays.asList("ID_VAT", "ID_DR", "PLU", "NAZWA_TW", "ID_TW", "TYP_TW", "KOD_TW", "ID_VAT:KOD_VAT", "VAT_P", "ID_GR", "ZN_WAGA", "ZN_CENA", "PRIORYTET", "CENA_SP_N_1", "CENA_SP_B_1", "CENA_SP_N_2", "CENA_SP_B_2", "CENA_SP_N_3", "CENA_SP_B_3", "CENA_SP_N_4", "CENA_SP_B_4", "CENA_SP_N_5", "CENA_SP_B_5", "POCKET", "ID_GRZA", "MAX_RABAT", "FISK", "KOD_KR"));
         if(Wersje.isAtLeast(Parametry.version, "3.22")) {
            columns.add("ID_DR_2");
         }

         if(Wersje.isAtLeast(Parametry.version, "3.42")) {
            columns.add("ID_TW_OPAK");
            columns.add("OPAK_SPOS");
         }

         TypTW article = TypTW.ARTYKUL;
         TypTW pizza = TypTW.PIZZA;
         TypTW set = TypTW.ZESTAW;
         TypTW packaging = TypTW.OPAK;
         TypTW returnable = TypTW.ZWROTNE;
         this.inserter.configure("TOWARY", "TYP_TW in (\'" + article.getValue() + "\'" + "," + "\'" + pizza.getValue() + "\'" + "," + "\'" + set.getValue() + "\'" + "," + "\'" + packaging.getValue() + "\'" + "," + "\'" + returnable.getValue() + "\'" + ")" + " and DEL = 0 and POCKET = 1 or ID_TW = 0", columns.toArray(new String[0]));
         this.inserter.deleteAll();
         String version = Parametry.version;
         String printerColumn;
         String typeColumn;
         // From 4.00 the printer column is read from ID_DR_1 under the alias ID_DR, and TYP_TW is
         // turned into a letter: '1' becomes 'A', '4' becomes 'S', and any code not listed becomes
         // a space.
         if(Wersje.isAtLeast(version, "4.00")) {
            printerColumn = "ID_DR_1 as ID_DR";
            typeColumn = "CASE TYP_TW WHEN \'1\' THEN \'A\' WHEN \'2\' THEN \'G\' WHEN \'3\' THEN \'H\' WHEN \'4\' THEN \'S\' WHEN \'6\' THEN \'Z\' ELSE \' \' END";
         } else {
            printerColumn = "ID_DR";
            typeColumn = "TYP_TW";
         }

         // A hand-written query replaces buildSelectQuery because it joins GRUPY and VAT: KOD_VAT
         // and VAT_P come from VAT, and MAX_RABAT is the smaller of the article's and its group's
         // limit, so 10 and 5 give 5.
         String query = "SELECT:" + "select " + "TOWARY.ID_VAT," + printerColumn + "," + "PLU," + "NAZWA_TW," + "ID_TW," + typeColumn + "," + "KOD_TW," + "VAT.KOD_VAT," + "VAT.VAT_P," + "TOWARY.ID_GR," + "ZN_WAGA," + "ZN_CENA," + "PRIORYTET," + "CENA_SP_N_1," + "CENA_SP_B_1," + "CENA_SP_N_2," + "CENA_SP_B_2," + "CENA_SP_N_3," + "CENA_SP_B_3," + "CENA_SP_N_4," + "CENA_SP_B_4," + "CENA_SP_N_5," + "CENA_SP_B_5," + "POCKET," + "ID_GRZA," + "IIF(TOWARY.MAX_RABAT < GRUPY.MAX_RABAT, TOWARY.MAX_RABAT, GRUPY.MAX_RABAT)" + " as MAX_RABAT, " + "FISK, " + "KOD_KR " + (Wersje.isAtLeast(version, "3.22")?",ID_DR_2 ":"") + (Wersje.isAtLeast(version, "3.42")?",ID_TW_OPAK, OPAK_SPOS ":"");
         query = query + " FROM TOWARY inner join GRUPY on TOWARY.ID_GR = GRUPY.ID_GR inner join VAT on TOWARY.ID_VAT = VAT.ID_VAT";
         // SQL evaluates AND before OR, so the article with ID_TW 0 is included whenever it
         // exists, whatever its type, DEL or POCKET value.
         query = query + " WHERE TYP_TW in (\'" + article.getValue() + "\',\'" + pizza.getValue() + "\',\'" + set.getValue() + "\',\'" + packaging.getValue() + "\',\'" + returnable.getValue() + "\'" + ") " + "and TOWARY.DEL = 0 and POCKET = 1 or ID_TW = 0";
         ok = this.requester.send(query);
         if(ok) {
            ok = this.requester.readResponse(this.inserter);
         }

         return ok;
      }
      case 7:
         this.importer.setStatus(StatusImportu.IMPORT_SETS);
         // There are three layouts by server version: from 3.40 ILOSC_MIN and ILOSC_MAX are listed
         // in colon pairs with POMIN and WIELE, from 3.08 the plain POMIN and WIELE columns are
         // read, and before 3.08 there is no WIELE.
         if(Wersje.isAtLeast(Parametry.version, "3.40")) {
            this.inserter.configure("POZZEST", null, new String[]{"ID_TW", "POZIOM", "ILOSC_MIN:POMIN", "KONIEC", "ILOSC_MAX:WIELE"});
         } else if(!Wersje.isAtLeast(Parametry.version, "3.08")) {
            this.inserter.configure("POZZEST", null, new String[]{"ID_TW", "POZIOM", "POMIN", "KONIEC"});
            MyLocalDB.execSQL("UPDATE POZZEST set POMIN = CASE WHEN POMIN = 1 THEN 0 ELSE 1 END");
         } else {
            this.inserter.configure("POZZEST", null, new String[]{"ID_TW", "POZIOM", "POMIN", "KONIEC", "WIELE"});
            MyLocalDB.execSQL("UPDATE POZZEST set POMIN = CASE WHEN POMIN = 1 THEN 0 ELSE 1 END, WIELE = CASE WHEN WIELE = 0 THEN 1 ELSE 99 END");
         }

         this.inserter.deleteAll();
         ok = this.requester.send(this.inserter.buildSelectQuery());
         if(ok) {
            ok = this.requester.readResponse(this.inserter);
         }

         // older servers store POMIN (and WIELE) inverted
         if(!Wersje.isAtLeast(Parametry.version, "3.08")) {
            // This runs after the read even if it failed: POMIN 1 becomes 0 and any other value
            // becomes 1, so 0 becomes 1.
            MyLocalDB.execSQL("UPDATE POZZEST set POMIN = CASE WHEN POMIN = 1 THEN 0 ELSE 1 END");
         } else if(!Wersje.isAtLeast(Parametry.version, "3.40")) {
            // For servers from 3.08 up to 3.40, POMIN is flipped as above, WIELE 0 becomes 1 and
            // any other count, for example 3, becomes 99; from 3.40 nothing is rewritten.
            MyLocalDB.execSQL("UPDATE POZZEST set POMIN = CASE WHEN POMIN = 1 THEN 0 ELSE 1 END, WIELE = CASE WHEN WIELE = 0 THEN 1 ELSE 99 END");
         }

         return ok;
      case 8:
         this.importer.setStatus(StatusImportu.IMPORT_RECIPES);
         this.inserter.configure("RECEPTURY", null, new String[]{"ID_ASORT", "ID_SKLAD", "NR_POZ", "ILOSC", "POZIOM"});
         this.inserter.deleteAll();
         // Recipes are requested only for products of the pizza-recipe, set and pizza types, found
         // by joining TOWARY on ID_ASORT.
         ok = this.requester.send("SELECT:select ID_ASORT, ID_SKLAD, NR_POZ, ILOSC, POZIOM from RECEPTURY REC inner join TOWARY TW on REC.ID_ASORT = TW.ID_TW where TW.TYP_TW in (\'" + TypTW.RECEPT_PIZZA.getValue() + "\'" + "," + "\'" + TypTW.ZESTAW.getValue() + "\'" + "," + "\'" + TypTW.PIZZA.getValue() + "\'" + ")");
         if(ok) {
            ok = this.requester.readResponse(this.inserter);
         }

         return ok;
      case 9:
         this.importer.setStatus(StatusImportu.IMPORT_SUBSTITUTES);
         // WART_DOPL is read for substitutes only on 3.10 and later.
         if(Wersje.isAtLeast(Parametry.version, "3.10")) {
            this.inserter.configure("ZAMIENNIKI", null, new String[]{"ID_GRZA", "ID_TW", "WART_DOPL"});
         } else {
            this.inserter.configure("ZAMIENNIKI", null, new String[]{"ID_GRZA", "ID_TW"});
         }

         this.inserter.deleteAll();
         ok = this.requester.send(this.inserter.buildSelectQuery());
         if(ok) {
            ok = this.requester.readResponse(this.inserter);
         }

         return ok;
      case 10:
         this.importer.setStatus(StatusImportu.IMPORT_SUBSTITUTE_GROUPS);
         this.inserter.configure("GRUPY_ZAMIANA", null, new String[]{"ID_GRZA", "TYP_GRZA", "SPOS_DOPL", "WART_DOPL"});
         this.inserter.deleteAll();
         ok = this.requester.send(this.inserter.buildSelectQuery());
         if(ok) {
            ok = this.requester.readResponse(this.inserter);
         }

         return ok;
      case 11:
         this.importer.setStatus(StatusImportu.IMPORT_HAPPY_HOURS);
         // importSource is concatenated straight into the filter, so only rows for that location
         // are copied; steps 12 to 15 use the same filter.
         this.inserter.configure("HAPPY_HOURS", "ID_LOK=" + this.importer.importSource, new String[]{"DT, GODZ", "POZIOM"});
         this.inserter.deleteAll();
         ok = this.requester.send(this.inserter.buildSelectQuery());
         if(ok) {
            ok = this.requester.readResponse(this.inserter);
         }

         return ok;
      case 12:
         // Below 3.22 the step sets no status, contacts nothing and returns true.
         if(Wersje.isAtLeast(Parametry.version, "3.22")) {
            this.importer.setStatus(StatusImportu.IMPORT_SCREENS_HOURS);
            // From 4.00 the screen number comes from ID_EKP, written as a colon pair with NR.
            this.inserter.configure("SCREEN_HOURS", "ID_LOK=" + this.importer.importSource, new String[]{"DT, GODZ", Wersje.isAtLeast(Parametry.version, "4.00") ? "ID_EKP:NR" : "NR"});
            this.inserter.deleteAll();
            ok = this.requester.send(this.inserter.buildSelectQuery());
            if(ok) {
               ok = this.requester.readResponse(this.inserter);
            }
         } else {
            ok = true;
         }

         return ok;
      case 13:
         this.importer.setStatus(StatusImportu.IMPORT_USERS);
         // Servers from "4.00bt52" on also supply POZ_ST_OD and POZ_ST_DO; the column named by
         // importer.userColumn is included in both layouts.
         if(Wersje.isAtLeast(Parametry.version, "4.00bt52")) {
            this.inserter.configure("UZYTKOWNICY", "DEL= 0 and ID_LOK=" + this.importer.importSource, new String[]{"ID_UZ", "NAZWA_UZ:NAME", "PASS_POCKET", this.importer.userColumn, "POZ_ST_OD", "POZ_ST_DO"});
         } else {
            this.inserter.configure("UZYTKOWNICY", "DEL= 0 and ID_LOK=" + this.importer.importSource, new String[]{"ID_UZ", "NAZWA_UZ:NAME", "PASS_POCKET", this.importer.userColumn});
         }

         this.inserter.deleteAll();
         ok = this.requester.send(this.inserter.buildSelectQuery());
         if(ok) {
            ok = this.requester.readResponse(this.inserter);
         }

         return ok;
      case 14:
         this.importer.setStatus(StatusImportu.IMPORT_PERMISSIONS);
         this.inserter.configure("BLOKADA", null, new String[]{"ID_UZ", "OPER", "UPR"});
         this.inserter.deleteAll();
         // From 4.00 permissions belong to permission groups, so the query joins GRUPY_BLOKAD and
         // UZYTKOWNICY to give one row per user and operation, aliased to the three configured
         // columns, and also accepts APL operations. Older servers are queried per location for
         // POS operations only.
         if(Wersje.isAtLeast(Parametry.version, "4.00")) {
            ok = this.requester.send("SELECT:select UZ.ID_UZ as ID_UZ, BL.OPER as OPER, BL.UPR as UPR from BLOKADA BL inner join GRUPY_BLOKAD GB on (BL.ID_GRBL = GB.ID_GRBL) inner join UZYTKOWNICY UZ on (GB.ID_GRBL = UZ.ID_GRBL) where (OPER like \'POS%\' or OPER like \'APL%\') and UZ.ID_LOK=" + this.importer.importSource);
         } else {
            // The filter is set only after deleteAll has run, and only for older servers.
            this.inserter.configure("BLOKADA", "OPER like \'POS%\' and ID_LOK=" + this.importer.importSource, new String[]{"ID_UZ", "OPER", "UPR"});
            ok = this.requester.send(this.inserter.buildSelectQuery());
         }

         if(ok) {
            ok = this.requester.readResponse(this.inserter);
         }

         return ok;
      case 15:
         // Reuses the IMPORT_PAYMENTS status of step 3 while payment-form permissions are
         // imported.
         this.importer.setStatus(StatusImportu.IMPORT_PAYMENTS);
         this.inserter.configure("BLOKADA_FORMY", null, new String[]{"ID_UZ", "ID_FO", "UPR"});
         this.inserter.deleteAll();
         // Users are resolved through their permission group as in step 14, with no operation
         // filter.
         if(Wersje.isAtLeast(Parametry.version, "4.00")) {
            ok = this.requester.send("SELECT:select UZ.ID_UZ as ID_UZ, BF.ID_FO as ID_FO, BF.UPR as UPR from BLOKADA_FORMY BF inner join GRUPY_BLOKAD GB on (BF.ID_GRBL = GB.ID_GRBL) inner join UZYTKOWNICY UZ on (GB.ID_GRBL = UZ.ID_GRBL) where UZ.ID_LOK =" + this.importer.importSource);
         } else {
            this.inserter.configure("BLOKADA_FORMY", "ID_LOK=" + this.importer.importSource, new String[]{"ID_UZ", "ID_FO", "UPR"});
            ok = this.requester.send(this.inserter.buildSelectQuery());
         }

         if(ok) {
            ok = this.requester.readResponse(this.inserter);
         }

         return ok;
      default: {
         this.importer.setStatus(StatusImportu.IMPORT_SCREENS);
         // Any stepIndex outside 0 to 15 lands here and imports screen buttons.
         this.inserter.configure("EKRANY", null, new String[]{"NR_EK", "LP", "NAZWA", "FUN", "ID_TW", "NR_EK_NEXT", "X_KL", "Y_KL", "SZER_KL", "WYS_KL", "KOLOR_KL", "KOLOR_NA", "ROZ_FONT_KL"});
         this.inserter.deleteAll();
         // maximum length of the button caption
         String nameLength = "20";
         // The caption is cut to nameLength characters, 20, or 40 when Parametry.longNames is set.
         // The number is spliced between the query prefix and rest, giving for example "for 40) as
         // NAZWA".
         StringBuilder query;
         String rest;
         if(Wersje.isAtLeast(Parametry.version, "4.00")) {
            // LP numbers buttons by position as X plus ten times Y, so X 3 and Y 2 give 23; on
            // 4.00 width and height are also multiplied by 60, so a width of 2 becomes 120.
            query = new StringBuilder("SELECT:select PEP.ID_EKP as NR_EK, PEP.X+10*PEP.Y as LP, substring(PEP.TEKST from 1 for ");
            if(Parametry.longNames) {
               nameLength = "40";
            }

            // Only buttons with a positive type are kept, and a button pointing at an article
            // needs POCKET = 1. Because the join is an inner join, buttons with ID_TW 0 are kept
            // only if TOWARY has a row with ID_TW 0.
            rest = ") as NAZWA, PEP.TYP as FUN, PEP.ID_TW as ID_TW, PEP.ID_EKP_ZM as NR_EK_NEXT, PEP.X as X_KL, PEP.Y as Y_KL, PEP.SZER*60 as SZER_KL, PEP.WYS*60 as WYS_KL, PEP.KOLOR as KOLOR_KL, PEP.FONT_KOLOR as KOLOR_NA, PEP.FONT_ROZ as ROZ_FONT_KL from POZ_EKRANY_P PEP inner join TOWARY TW on (PEP.ID_TW = TW.ID_TW) where (PEP.TYP > 0) and ((PEP.ID_TW = 0) or ((PEP.ID_TW > 0) and (TW.POCKET = 1)))";
         } else {
            query = new StringBuilder("SELECT:select EK.NR_EK, X_KL+10*Y_KL as LP, substring(EK.NAZWA_KL from 1 for ");
            if(Parametry.longNames) {
               nameLength = "40";
            }

            // The older layout applies the same rules through EKRANY, with PAR_1 as the article
            // and PAR_2 as the next screen.
            rest = ") as NAZWA, FUN, EK.PAR_1 as ID_TW, EK.PAR_2 as NR_EK_NEXT, X_KL, Y_KL, SZER_KL, WYS_KL, KOLOR_KL, KOLOR_NA, ROZ_FONT_KL from EKRANY EK inner join TOWARY TW on EK.PAR_1 = TW.ID_TW where EK.FUN > 0 and (EK.PAR_1 = 0 or (EK.PAR_1 > 0 and TW.POCKET = 1))";
         }

         query.append(nameLength);
         query.append(rest);
         // The finished query is sent as built, and the reply is read into the EKRANY setup made
         // at the start of this branch.
         ok = this.requester.send(query.toString());
         if(ok) {
            ok = this.requester.readResponse(this.inserter);
         }

         return ok;
      }
      }
   }
}
