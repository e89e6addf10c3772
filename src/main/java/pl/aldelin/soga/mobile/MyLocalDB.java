/*
 * Keeps one SQLite handle for the whole app in a static field and builds the local schema on it.
 * initDatabase opens soga.db through openDatabase, creates each table only if it is missing, and
 * adds indexes through tryExecute so that a failed index does not stop the rest. It then seeds the
 * TEMP row and calls loadVersions, which reads or seeds the PROGRAM row into Constans.serverPort
 * and Constans.statusText. execute, query and tryExecute all use the static handle, so
 * openDatabase or initDatabase must run first; until then the field is null.
 */
package pl.aldelin.soga.mobile;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.widget.Toast;

import java.util.Locale;
import java.util.Objects;

public class MyLocalDB {

    /**
     * Shared by every caller in the process. It is null until openDatabase runs, and each later
     * call to openDatabase assigns a new handle to it.
     */
    public static SQLiteDatabase database;

    /**
     * Only static members are used, so no instance is ever created.
     */
    private MyLocalDB()
    {

    }

    public static void openDatabase()
    {
        // CREATE_IF_NECESSARY creates soga.db in the app's private storage on first use.
        // Constans.appContext must already be set.
        database = Constans.appContext.openOrCreateDatabase("soga.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
        // With synchronous OFF, SQLite does not wait for writes to reach storage. Writes are
        // faster, but the last writes can be lost on a crash or power loss.
        database.execSQL("PRAGMA synchronous = OFF;");
        // This changes the JVM default locale for the whole process, not just for this database.
        // Every later default-locale formatting becomes Polish.
        Locale.setDefault(new Locale("pl"));
        // The database locale drives SQLite's LOCALIZED collation, so text sorted with it follows
        // Polish rules.
        database.setLocale(Locale.getDefault());
    }

    public static void execute(String sql) {
        // No arguments are bound, and any SQLiteException reaches the caller. Use query for SELECT
        // statements, since execSQL returns no rows.
        database.execSQL(sql);
    }

    /** Raw SELECT with bound arguments; the caller closes the cursor. */
    public static Cursor query(String sql, String[] args) {
        // Each ? in sql takes the next element of args in order. A null args array means there are
        // no bindings.
        return database.rawQuery(sql, args);
    }

    /**
     * Reports failure as false instead of throwing, but it only catches SQLiteException; other
     * exceptions, such as those from a null handle, still propagate. With null params the
     * statement runs unbound; otherwise params fill its ? placeholders.
     */
    public static boolean tryExecute(String sql, Object[] params) {
        try {
            if (params == null)
                database.execSQL(sql);
            else
                database.execSQL(sql, params);
            return true;
        } catch (SQLiteException e) {
            return false;
        }
    }

    /**
     * Tables are created before their indexes, the TEMP seed runs after TEMP exists, and
     * loadVersions runs last because it reads PROGRAM. Every statement is guarded by "if not
     * exists" or an emptiness check, so repeating the call leaves existing data alone.
     */
    public static void initDatabase()
    {
        // One try block covers every statement; index statements go through tryExecute, so only
        // another failure stops all later tables, indexes, the TEMP seed and loadVersions.
        try {
            openDatabase();

            // Because of "if not exists", a database that already has this table keeps its old
            // column set. Columns added to this statement later are not applied to existing
            // installs.
            database.execSQL("create table if not exists Parametry (ip_mobilserwer varchar(20),ip_serwer varchar(20),path_baza varchar(200), powrot_do_zam integer,ekrany_lista integer, sale_stoly integer, ZMIANA_POZIOMU_CEN integer default 0, ZMIANA_SCREENS integer default 0, ILOSC_OSOB integer default 0, SALA_START integer default 0,stolik_gr integer default 0, stolik_proporcje integer default 1, wersja varchar(10), demo integer default 0,show_time integer default 0,dluga_nazwa integer default 0,sr_czas_zam integer default 0,ID_FO_DEFAULT integer default 1,RESZTA integer default 0,RESZTA_INNE_WL integer default 0, SKIN integer default 2, KDS integer default 0,internet_upg integer default 1, EKRAN_START integer default 1, PAR_ON_NEXT integer default 1, SZYBKA_SP integer default 0, CENY_NA_KL integer default 1,CENY_KL_ODSTEP integer default 0, MENU_GR integer default 0, SZUFLADA_MENU integer default 0, MOJE_RACHUNKI integer default 0,MERCHANTKEY varchar(36), OPLATA_KELNER integer default 0, OPLATA_KELNER_TYP integer default 0, OPLATA_KELNER_WART numeric(10,2) default 0, OPLATA_KELNER_ID_TW_ART integer default 0, OPLATA_KELNER_BEZ_STOLIKA integer default 0, OPLATA_KELNER_ZAOKR integer default 0, offline integer default 0, OPAK_SUP_SPOS integer default 0, EFT_TYP integer default 0, EFT_IP varchar(20), EFT_PORT varchar(5), SPEECH integer default 0, KDS_POZ integer default 0);");

            database.execSQL("create table if not exists  SALE (ID_SA integer not null, NAZWA_SA varchar(50), KOLOR_SA integer not null, NR_SA integer not null, PRIMARY KEY (ID_SA))");

            database.execSQL("create table if not exists  STOLY (ID_ST integer not null, ID_SA integer not null, NR_ST integer, X_ST integer, Y_ST integer, KOLOR_ST integer not null, NAZWA_ST varchar(20) default '',RODZAJ_ST integer,SZER integer,WYS integer,ROT integer,KOLOR_FONT_ST integer,KOLOR_FONT_NAZ_ST integer,ROZ_FONT_ST integer default 28,ROZ_FONT_NAZ_ST integer default 28, PRIMARY KEY (ID_ST))");

            // AUTOINCREMENT keeps ID_R values from being reused after deletes. The time default
            // stores the local time at insert as text.
            database.execSQL("create table if not exists  RACHUNKI (ID_R INTEGER PRIMARY KEY AUTOINCREMENT, ID_RACH integer default 0, ID_FO integer default 0, NR integer, CALY_NR varchar(14), ID_ST integer, POZ_ST integer, ID_UZ integer, WART_BU numeric(10,2) default 0, WYS integer default -1, PROBNY integer default 0, POP_ID_ST integer default 0, POP_POZ_ST integer default 0, IL_OSOB integer default 2, show_time integer default 1,time DATE DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')), KDS_ready integer default 0, UWAGI varchar(100) default '',AWARIA numeric default 0,FISK integer default 0, KODY_RACH varchar(100) default '', NIP varchar(20) default '', wyslany integer default 0, TYP integer default 0)");
            // Rows point to RACHUNKI through ID_R only by value, with no foreign key, so deleting
            // a bill does not delete its payments.
            database.execSQL("create table if not exists PLAT_RACH (ID_PLRA INTEGER PRIMARY KEY AUTOINCREMENT, ID_R integer not null,KWOTA numeric(10,2) default 0, ID_FO integer default 0, ID_WL integer default 0, KURS numeric(10,4) default 0, KWOTA_WL numeric(10,2) default 0, SZUFLADA integer default 0)");
            // ID_R is the primary key, so each bill can hold at most one PAYMAX row.
            database.execSQL("create table if not exists PAYMAX (ID_R integer PRIMARY KEY, POTWIERDZENIE TEXT, time DATE DEFAULT (datetime('now','localtime')))");

            database.execSQL("create table if not exists PAYMAX_PARAM (WYDRUK integer default 0, ID_R integer not null)");

            // The boolean from tryExecute is ignored here and below, so an index that fails to
            // build is skipped without notice.
            tryExecute("create index if not exists  IN_PAYMAX_ID_R on PAYMAX (ID_R)", null);
            tryExecute("create index if not exists  IN_PLAT_RACH_ID_R on PLAT_RACH (ID_R)", null);

            database.execSQL("create table if not exists FORMY (ID_FO integer not null, NAZWA_FO varchar(14), TYP_FO integer default 0 not null, ID_WL integer default 0 not null, POS integer not null, FISK integer not null, SZUFLADA integer not null)");

            database.execSQL("create table if not exists  GRUPY (ID_GR integer not null, NAZWA_GR varchar(20), PRIMARY KEY (ID_GR))");

            database.execSQL("create table if not exists  KOMENTARZE (ID_KO integer not null, KOMENTARZ varchar(20), ZAKRES integer default 0)");
            tryExecute("create index if not exists  IN_KOMENTARZE on KOMENTARZE (ID_KO)", null);

            database.execSQL("create table if not exists KOMENTARZE_ART (ID_KO integer not null, ID_TW integer)");
            tryExecute("create index if not exists  IN_KOMENTARZE_ART on KOMENTARZE_ART (ID_TW)", null);

            database.execSQL("create table if not exists KOMENTARZE_GR (ID_KO integer not null, ID_GR integer)");
            tryExecute("create index if not exists  IN_KOMENTARZE_GR on KOMENTARZE_GR (ID_GR)", null);

            database.execSQL("create table if not exists  POZRACH (ID_POZRACH INTEGER PRIMARY KEY  AUTOINCREMENT, ID_R integer not null, NR_POZ integer, NR_POZ_KOR integer, DOD integer default 1, ID_TW integer default 0, ID_TW_POP integer default 0, ILOSC numeric(10,3) default 0, WART_JN numeric(10,2) default 0, KOD_VAT varchar(1), WART_JB numeric(10,2) default 0, VAT_P numeric(10,2) default 0, UPUST_P numeric(10,2) default 0, UPUST_P_POP numeric(10,2) default 0, WART_NU numeric(10,2) default 0, WART_BU numeric(10,2) default 0, WART_VU numeric(10,2) default 0, UWAGI_POZ varchar(40), UPUST_KW numeric(10,2) default 0, ZN_WAGA integer default 0, ZN_CENA integer default 0, PRIORYTET integer default 0, ILOSC_POP numeric(10,3) default 0, WART_JB_POP numeric(10,2) default 0, STR varchar(1), POM integer default 0,POZIOM integer default 0, uwagi_ile_pop integer default 0, obowiazkowy integer default 0, obowiazkowy_cena numeric(10,2) default 0,ZN_WAGA_POP integer default 0,ZN_CENA_POP integer default 0, WART_NOM_JB numeric(10,2) default 0, KDS_ready integer default 0)");
            tryExecute("create index if not exists  IN_POZRACH_ID_R on POZRACH (ID_R)", null);

            database.execSQL("create table if not exists  TOWARY (ID_TW integer not null, ID_VAT integer, TYP_TW varchar(1), KOD_TW varchar(20), KOD_VAT varchar(1), VAT_P numeric(10,2), ID_GR integer not null, ZN_WAGA integer default 0 not null, ZN_CENA integer default 0 not null, PRIORYTET integer default 0, CENA_SP_N_1 numeric(10,2) default 0 not null, CENA_SP_B_1 numeric(10,2) default 0 not null, CENA_SP_N_2 numeric(10,2) default 0 not null, CENA_SP_B_2 numeric(10,2) default 0 not null, CENA_SP_N_3 numeric(10,2) default 0 not null, CENA_SP_B_3 numeric(10,2) default 0 not null, CENA_SP_N_4 numeric(10,2) default 0 not null, CENA_SP_B_4 numeric(10,2) default 0 not null, CENA_SP_N_5 numeric(10,2) default 0 not null, CENA_SP_B_5 numeric(10,2) default 0 not null, POCKET integer default 0,ID_GRZA integer default 0,NAZWA_TW varchar(40),ID_DR integer,PLU integer, MAX_RABAT integer default 100 not null,FISK integer default 1,ID_DR_2 integer default 0, KOD_KR varchar(20) default '', ID_TW_OPAK integer default 0, OPAK_SPOS integer default 0, PRIMARY KEY (ID_TW))");
            tryExecute("create index if not exists  IN_TOWARY_ID_TW on TOWARY (ID_TW)", null);
            tryExecute("create index if not exists  IN_TOWARY_ID_GR on TOWARY (ID_GR)", null);
            tryExecute("create index if not exists  IN_TOWARY_ID_KOD on TOWARY (KOD_TW)", null);
            tryExecute("create index if not exists  IN_TOWARY_ID_KOD_KR on TOWARY (KOD_KR)", null);

            database.execSQL("create table if not exists  UZYTKOWNICY (ID_UZ integer not null, KOD_UZ varchar(3), NAME varchar(30), PASS_POCKET varchar(20), STATUS varchar(20), POZ_ST_OD integer default 0, POZ_ST_DO integer default 0)");

            database.execSQL("create table if not exists  BLOKADA (ID_UZ integer, OPER varchar(8), UPR integer default 0,PRIMARY KEY (ID_UZ,OPER))");

            database.execSQL("create table if not exists  BLOKADA_FORMY (ID_UZ integer, ID_FO integer, UPR integer default 0)");

            database.execSQL("create table if not exists  HAPPY_HOURS (DT integer default 1 not null, GODZ integer default 0 not null, POZIOM integer default 1 not null)");
            tryExecute("create index if not exists  IN_HAPPY_HOURS on HAPPY_HOURS (GODZ,DT)", null);

            database.execSQL("create table if not exists  SCREEN_HOURS (DT integer default 1 not null, GODZ integer default 0 not null, NR integer default 1 not null)");
            tryExecute("create index if not exists  IN_SCREEN_HOURS on SCREEN_HOURS (GODZ,DT)", null);

            database.execSQL("create table if not exists  POZZEST (ID_TW integer not null, POZIOM integer not null, POMIN integer default 0 not null, KONIEC integer default 0 not null,WIELE integer default 0)");

            database.execSQL("create table if not exists  RECEPTURY (ID_ASORT integer not null, ID_SKLAD integer not null, NR_POZ integer not null, ILOSC numeric(10,3) default 0 not null, POZIOM integer default 0 not null)");

            database.execSQL("create table if not exists  PROGRAM (VER_MOBILE varchar(10), VER_BASE varchar(10), DANE_AKTUALNE integer, NOWA_BAZA integer, NR_LIC varchar(20) default '')");

            tryExecute("create index if not exists  IN_RACHUNKI_ID_ST on RACHUNKI (ID_ST)", null);

            database.execSQL("create table if not exists GRUPY_ZAMIANA (ID_GRZA integer not null, TYP_GRZA nvarchar(1), SPOS_DOPL integer not null, WART_DOPL numeric(10,2) default 0 not null)");

            database.execSQL("create table if not exists ZAMIENNIKI (ID_GRZA integer not null, ID_TW integer not null,WART_DOPL numeric(10,2) default 0)");

            database.execSQL("create table if not exists EKRANY (NR_EK integer not null, LP integer not null, NAZWA varchar(60), FUN integer not null, ID_TW integer not null, NR_EK_NEXT integer not null,X_KL integer, Y_KL integer,SZER_KL integer, WYS_KL integer, KOLOR_KL integer, KOLOR_NA integer, ROZ_FONT_KL integer)");
            tryExecute("create index if not exists  IN_EKRANY on EKRANY (NR_EK,LP)", null);

            database.execSQL("create table if not exists WALUTY (ID_WL integer not null, KOD_WL warchar(3) not null, NAZWA_WL varchar(20) not null, KURS numeric(12,4) not null, PRIMARY KEY (ID_WL))");
            tryExecute("create index if not exists  IN_WALUTY on WALUTY (ID_WL)", null);

            // The quoted name creates an ordinary table called TEMP inside soga.db; its one column
            // defaults to -1.
            database.execSQL("create table if not exists 'TEMP' (ID_R integer not null default -1)");

            tryExecute("create index if not exists  IN_RACHUNKI_WYS on RACHUNKI (WYS)", null);

            // The primary key allows each ID_TW to appear at most once.
            database.execSQL("create table if not exists  ZABLOKOWANE (ID_TW integer not null, PRIMARY KEY (ID_TW))");
            tryExecute("create index if not exists  IN_ZABLOKOWANE on TOWARY (ID_TW)", null);

            // Archive of settled bills (archiwum.ArchiwumRepository): names kept as text at copy time.
            database.execSQL("create table if not exists RACHUNKI_ARCH (ID_ARCH integer primary key autoincrement, ID_R integer, CALY_NR varchar(30), NAZWA_ST varchar(50), NR_ST integer, POZ_ST integer, ID_UZ integer, KELNER varchar(50), WART_BU numeric(15,2), IL_OSOB integer, UWAGI varchar(250), FISK integer, NIP varchar(20), TYP integer, TIME datetime, POTWIERDZENIE text, ROZLICZONO datetime not null default (datetime('now', 'localtime')))");
            // Item rows join their archived bill through ID_ARCH by value only; nothing cascades
            // deletes between the archive tables.
            database.execSQL("create table if not exists POZRACH_ARCH (ID_ARCH integer not null, NR_POZ integer, ID_TW integer, KOD_TW varchar(30), NAZWA_TW varchar(100), ILOSC numeric(15,3), WART_JB numeric(15,2), WART_BU numeric(15,2), UPUST_P numeric(15,2), VAT_P numeric(15,2), UWAGI_POZ varchar(250))");
            // Payment forms and currencies are stored as text here, so the archive does not depend
            // on FORMY or WALUTY rows still existing.
            database.execSQL("create table if not exists PLAT_RACH_ARCH (ID_ARCH integer not null, NAZWA_FO varchar(50), KWOTA numeric(15,2), KOD_WL varchar(10), KWOTA_WL numeric(15,2), KURS numeric(15,4))");

            String[] columns = {"ID_R"};

            try (Cursor cursor = database.query("TEMP", columns, null, null, null, null, null)) {
                // The row is seeded only when TEMP is empty. On a fresh install the count is 0 and
                // -1 is inserted; on the next start the count is 1, so nothing changes.
                if (cursor.getCount() == 0) {
                    database.execSQL("Insert into 'TEMP' (ID_R) values (-1)");
                }
            }

            // This must come after the PROGRAM table has been created above.
            loadVersions();

        } catch (SQLiteException e) {
            // If the message is null, a NullPointerException is thrown from inside this catch
            // block. The catch below does not catch it, so it leaves initDatabase.
            Objects.requireNonNull(e.getMessage());
            // Errors whose message mentions "create index" are shown no toast.
            if (!e.getMessage().contains("create index")) {
                Toast.makeText(Constans.appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any other failure is shown as a long toast carrying its message.
            Toast.makeText(Constans.appContext, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the first PROGRAM row: VER_BASE goes into Constans.serverPort and VER_MOBILE into
     * Constans.statusText. When the table is empty, it inserts a row with VER_MOBILE '4.05' and
     * sets statusText to that value. Both fields are cleared first, so they never keep values from
     * an earlier call.
     */
    public static void loadVersions() {

        Constans.serverPort = "";

        Constans.statusText = "";

        String[] columns = {"VER_BASE", "VER_MOBILE"};

        // This uses the static handle, so the database must already be open.
        try (Cursor cursorPROGRAM = MyLocalDB.database.query("PROGRAM", columns, null, null, null, null, null))
        {
            if (cursorPROGRAM.getCount() == 0) {
                // The seeded row leaves VER_BASE null, so the next call reads it back as ""
                // through the null check below.
                MyLocalDB.database.execSQL("Insert into PROGRAM (VER_MOBILE) values ('4.05')");
                Constans.statusText = "4.05";
            } else {
                // Only the first row is used, even if the table holds more.
                if (cursorPROGRAM.moveToFirst()) {
                    Constans.serverPort = cursorPROGRAM.getString(0);
                    // Unlike serverPort, statusText can stay null here when VER_MOBILE is null.
                    // For example, the row (VER_BASE null, VER_MOBILE '4.05') gives serverPort ""
                    // and statusText "4.05".
                    Constans.statusText = cursorPROGRAM.getString(1);
                    if (Constans.serverPort == null)
                        Constans.serverPort = "";
                }
            }
        }
    }

}
