/*
 * Runs a one-shot import that copies catalogue, layout, user and settings data from a remote
 * server into the local SQLite database, on a worker thread started by each start command.
 * StartImport connects a SocketRequester, reads the server version and location id, and then goes
 * through the tables in a fixed order: each step calls SetSelect and DeleteRecords, sends a query,
 * and reads the answer through GetSocketData. Version strings pick the columns and query text.
 * Progress leaves in two ways: PostMessage stores the current text and posts a message that the
 * handler turns into a toast while no client is bound, and status_import holds the current step,
 * which bound clients read and reset through the binder. The dialect fields such as del_field and
 * kod_vat are set by ReadSOGAInfo before the table steps read them.
 */
package pl.aldelin.soga.mobile;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyService extends Service {

    /**
     * Tag passed with each log entry to Constans.RejestrujSerwis; it stays empty until a bound
     * client calls setClassName.
     */
    private String cl_name = "";
	private IBinder ibinder = null;
    private Toast toast = null;
	/**
	 * Written by the worker thread in PostMessage and read on the handler's thread when the toast
	 * is built, and by getMessage, so readers always see the latest text rather than the text a
	 * queued message was posted for.
	 */
	private String service_text = "";		//Komunikaty do UI
    /**
     * Filled only by ReadSOGAInfo; while it is empty, GetParametryStanowiska skips its query and
     * returns true.
     */
    private String nazwa_komputera = "";
    /**
     * Location id cut out of the licence number in Czyta_i_Ustaw_NumerWersji; it is appended
     * unquoted into the ID_LOK filters of later steps.
     */
    private String id_lok = "";
	/**
	 * Current import step; getStatus hands it out once and then resets it to IMPORT_NOTHING.
	 */
	private STATUS_IMPORTU status_import = STATUS_IMPORTU.IMPORT_NOTHING;
	/**
	 * When true, MyToast shows nothing; set by onBind, onUnbind and the binder's setBind.
	 */
	private boolean is_bind = false;
	/**
	 * Column-name pieces that differ between server versions, overwritten by ReadSOGAInfo. The
	 * defaults for del_field, kod_vat, sql_kod_vat and nazwa_uz match its pre-3.00 branch and stay
	 * in effect when Constans.json is false and ReadSOGAInfo never runs.
	 */
	private String del_field = "ARCH", id_vat="TOWARY.ID_VAT";
    private String del_kom = null, kod_vat = "KOD_VAT", sql_kod_vat = "KOD_VAT";
    private String nazwa_uz = "NAME", status = "STATUS", system_where = "";

    /**
     * Created in the field initializer, so it binds to the looper of the thread constructing the
     * service, the main thread, and its callback, with every toast, runs there rather than on the
     * import thread.
     */
    private Handler handler = new Handler (new IncomingHandlerCallback());

	@Override
	public void onCreate() {
		// Publishes this service as Constans.ctx on the main thread, before onStartCommand can
		// start the worker that calls Constans.Init.
		Constans.ctx = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flag, int startId) {

		// Each start command launches its own thread. Any exception escaping Init or StartImport,
		// such as a NumberFormatException from parsing an answer field, ends the import with
		// IMPORT_ZAKONCZONY_BAD and a logged message.
		Thread td = new Thread() {	//W nowym wątku aby nie zablokować
			@Override
			public void run() {
				try {
                    Message msg = new Message();
                    // SERVICE_START makes the handler show the fixed start toast instead of
                    // service_text.
                    msg.obj = SERVICE_STATUS.SERVICE_START;
                    handler.sendMessage(msg);
                    Constans.Init();
                    StartImport();
				} catch (Exception e) {
					status_import = STATUS_IMPORTU.IMPORT_ZAKONCZONY_BAD;
					PostMessage("Błąd importu. " + e);
					Constans.RejestrujSerwis(cl_name, "Błąd importu. " + e);
				}
			}
		};
		td.start();
		// START_NOT_STICKY: if the process is killed, the system does not restart the service to
		// redo the import.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
        handler = null;
        ibinder = null;
		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Clearing the flag re-enables toasts from MyToast once clients have unbound.
		is_bind = false;
		return super.onUnbind(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		is_bind = true;
		// A fresh stub is built on every bind and kept in ibinder; all its methods work on this
		// service's fields.
		ibinder = new IMyService.Stub() {

    		@Override
    		public int getStatus() {
    			// Read-and-reset: the first call after a step change returns that step's ordinal,
    			// and later calls return IMPORT_NOTHING's ordinal until status_import changes
    			// again. For example, after a success the first poll gives IMPORT_ZAKONCZONY_OK
    			// and the second gives IMPORT_NOTHING.
    			STATUS_IMPORTU return_val = status_import;
                status_import = STATUS_IMPORTU.IMPORT_NOTHING;
    			return return_val.ordinal();	//Oddanie Statusu
    		}

			@Override
			public String getMessage() {
				return service_text;
			}

			@Override
			public void setBind(boolean is_bind_) {
				// Lets a client turn toasts back on (false) or off (true) without unbinding.
				is_bind = is_bind_;
			}

        	@Override
        	public void stopService() {
        		// Stops the started service; the system destroys it only once no client is still
        		// bound.
        		stopSelf();
        	}

            @Override
			public void setClassName(String className) {
            	cl_name = className;
			}

            @Override
			public void RegisterCallBack(IMyCallBack cb) {
			}
		};
	return ibinder;
    }

	/**
	 * Runs the whole import on the calling worker thread. After connecting, it reads the version
	 * and, when JSON is enabled, the SOGA info, then processes the tables in order, each into the
	 * same SQLiteInsertInto. The first failure stops all later steps. On a connect failure it maps
	 * the SocketRequester error to a status and a message instead.
	 */
	private void StartImport() {
		boolean all_is_OK = false;
		String msg_error = "";

		SocketRequester sr = new SocketRequester();
		if (sr.Connect()) {

	   		// The licence check runs before any import step when Parametry.kds is set; its result
	   		// is not used here.
	   		if (Parametry.kds) {
	   			new Licencja().Check(sr, true);
	   		}

			SQLiteInsertInto sql = new SQLiteInsertInto();
			// Reset to 0 so a value from a previous run does not survive; GetParametryStanowiska
			// and PobierzPoziomCen may overwrite it later in this run.
			Parametry.zmiana_screens = 0;
            // A loop that runs exactly once, used as a block that any break leaves early: break
            // types and a plain break both jump to the final status handling with all_is_OK false.
            types: for (int i = 0; i < 1; i++) {
                // Sets Parametry.wersja, id_lok and Constans.json, which later steps read; a
                // failure here leaves msg_error empty.
                all_is_OK = Czyta_i_Ustaw_NumerWersji(sr);
                if (!all_is_OK)
                    break types;

                // Constans.json is set by Constans.SetJson inside Czyta_i_Ustaw_NumerWersji; only
                // when it is set does ReadSOGAInfo supply the computer name and the
                // version-specific column names.
                if (Constans.json) {
                    PostMessage("Pobieranie SOGAInfo...");
                    status_import = STATUS_IMPORTU.IMPORT_SOGA_INFO;
                    all_is_OK = ReadSOGAInfo(sr);
                    if (all_is_OK) {
                        all_is_OK = GetParametryStanowiska(sr);
                    }
                    if (!all_is_OK) {
                        msg_error = "Pobieranie SOGAInfo";
                        break;
                    }
                }

                PostMessage("Importowanie sal...");
                status_import = STATUS_IMPORTU.IMPORT_SALE;
                sql.SetSelect("SALE",  new String[] {"ID_SA", "NAZWA_SA", "KOLOR_SA", "NR_SA"}, null, null);
                // Each step calls DeleteRecords after SetSelect and before sending the request, so
                // it acts on the table just selected.
                sql.DeleteRecords();
                all_is_OK = sr.Request(sql.BudujSQLSelect());
                if (all_is_OK) {
                    all_is_OK = sr.GetSocketData(sql);
                    // Runs once the request has succeeded, whatever GetSocketData returned, and
                    // adds a row with ID_SA 0 next to the imported halls.
                    MyLocalDB.db.execSQL("insert into SALE (ID_SA," + "NAZWA_SA," + "NR_SA," + "KOLOR_SA) VALUES (0,'',0,0)");
                }
                if (!all_is_OK) {
                    msg_error = sql.error_detail;
                    break;
                }

                PostMessage("Importowanie stołów...");
                status_import = STATUS_IMPORTU.IMPORT_STOLY;
				sql.SetSelect("STOLY",  new String[] {"ID_ST", "ID_SA", "NR_ST", "X_ST", "Y_ST", "KOLOR_ST",
				"NAZWA_ST", "RODZAJ_ST", "SZER", "WYS", "ROT", "KOLOR_FONT_ST", "KOLOR_FONT_NAZ_ST"},
				null, null);
                sql.DeleteRecords();
                all_is_OK = sr.Request(sql.BudujSQLSelect());
                if (all_is_OK) {
                    all_is_OK = sr.GetSocketData(sql);
                    // As for SALE, a row with ID_ST 0 and ID_SA 0 is added after the answer is
                    // read.
                    MyLocalDB.db.execSQL("insert into STOLY (ID_ST," + "ID_SA," + "NR_ST," + "KOLOR_ST) VALUES (0,0,'',0)");
                }
                if (!all_is_OK) {
                    msg_error = sql.error_detail;
                    break;
                }

                PostMessage("Importowanie form płatności...");
                status_import = STATUS_IMPORTU.IMPORT_PLATNOSCI;
                // Only payment forms with TYP_FO below 4 that are not marked deleted; del_field is
                // ARCH or DEL depending on the version.
                sql.SetSelect("FORMY",  new String[] {"ID_FO", "NAZWA_FO", "TYP_FO", "ID_WL", "POS", "FISK", "SZUFLADA"},
                		"TYP_FO<4 and " + del_field + "=0", null);

                sql.DeleteRecords();
                all_is_OK = sr.Request(sql.BudujSQLSelect());
                if (all_is_OK)
                    all_is_OK = sr.GetSocketData(sql);
                if (!all_is_OK) {
                    msg_error = sql.error_detail;
                    break;
                }

                PostMessage("Importowanie grup...");
                status_import = STATUS_IMPORTU.IMPORT_GRUPY;
                // Only type A groups that hold at least one type A, pocket-enabled, undeleted
                // article placed on a screen button of type or function 1 or 3. From 4.00 the
                // buttons come from POZ_EKRANY_P; before that they come from EKRANY, with PAR_1 as
                // the article id. Versions compare as strings character by character, so "3.40" is
                // below "4.00" and an empty version is below every bound.
                if (Parametry.wersja.compareTo("4.00") >= 0)
                    sql.SetSelect("GRUPY",  new String[] {"ID_GR", "NAZWA_GR"},
        					"(TYP_GR = 'A') and (ID_GR in (select distinct ID_GR                 from TOWARY TW inner join POZ_EKRANY_P PEP on (TW.ID_TW = PEP.ID_TW)                 where (TW.TYP_TW = 'A') and ((PEP.TYP = 1) or (PEP.TYP = 3)) and (TW.POCKET = 1) and (TW.DEL = 0))       )", null);
                else
          			sql.SetSelect("GRUPY",  new String[] {"ID_GR", "NAZWA_GR"},
        					"(TYP_GR = 'A') and (ID_GR in (select distinct ID_GR" +
        					" from TOWARY TW inner join EKRANY EK on TW.ID_TW = EK.PAR_1" +
        					" where (TW.TYP_TW = 'A') and ((EK.FUN = 1) or (EK.FUN = 3)) and (TW.POCKET = 1) and (TW." + del_field + " = 0)) )", null);
                sql.DeleteRecords();
                all_is_OK = sr.Request(sql.BudujSQLSelect());
                if (all_is_OK)
                    all_is_OK = sr.GetSocketData(sql);
                if (!all_is_OK) {
                    msg_error = sql.error_detail;
                    break;
                }

				// Runs after the GRUPY step, so its extra group row is written after that step's
				// DeleteRecords; on failure it leaves msg_error empty.
				all_is_OK = DodajZestawy(sr);
		   		if (!all_is_OK)
   					break;

                all_is_OK = DodajPizza(sr);
                if (!all_is_OK)
                    break;

                PostMessage("Importowanie komentarzy...");
                status_import = STATUS_IMPORTU.IMPORT_KOMENTARZE;
                // ZAKRES exists only from 3.34 on. del_kom is "DEL=0" from 3.00 and null before
                // that, as in the selects that use no filter.
                if (Parametry.wersja.compareTo("3.34") >= 0)
                    sql.SetSelect("KOMENTARZE",  new String[] {"ID_KO", "KOMENTARZ", "ZAKRES"}, del_kom, null);
                else
                	sql.SetSelect("KOMENTARZE",  new String[] {"ID_KO", "KOMENTARZ"}, del_kom, null);
                sql.DeleteRecords();
                all_is_OK = sr.Request(sql.BudujSQLSelect());
                if (all_is_OK)
                    all_is_OK = sr.GetSocketData(sql);
                if (!all_is_OK) {
                    msg_error = sql.error_detail;
                    break;
                }

                // The links between comments and articles or groups are imported only from 3.34
                // on.
                if (Parametry.wersja.compareTo("3.34") >= 0) {

                    PostMessage("Importowanie komentarzy art...");
                    status_import = STATUS_IMPORTU.IMPORT_KOMENTARZE_ART;
                    sql.SetSelect("KOMENTARZE_ART",  new String[] {"ID_KO", "ID_TW"}, null, null);
                    sql.DeleteRecords();
                    all_is_OK = sr.Request(sql.BudujSQLSelect());
                    if (all_is_OK)
                        all_is_OK = sr.GetSocketData(sql);
                    if (!all_is_OK) {
                        msg_error = sql.error_detail;
                        break;
                    }

                    PostMessage("Importowanie komentarzy gr...");
                    status_import = STATUS_IMPORTU.IMPORT_KOMENTARZE_GR;
                    sql.SetSelect("KOMENTARZE_GR",  new String[] {"ID_KO", "ID_GR"}, null, null);
                    sql.DeleteRecords();
                    all_is_OK = sr.Request(sql.BudujSQLSelect());
                    if (all_is_OK)
                    	all_is_OK = sr.GetSocketData(sql);
                    if (!all_is_OK) {
                    	msg_error = sql.error_detail;
                    	break;
                    }
                }

                PostMessage("Importowanie artykułów...");
                status_import = STATUS_IMPORTU.IMPORT_ARTYKULY;
				// Local column list for TOWARY; kod_vat and the optional ID_DR_2 depend on the
				// version.
				ArrayList<String> querry = new ArrayList<String>(Arrays.asList("ID_VAT", "ID_DR", "PLU", "NAZWA_TW", "ID_TW","TYP_TW",
				    "KOD_TW", kod_vat,
                    "VAT_P", "ID_GR", "ZN_WAGA", "ZN_CENA", "PRIORYTET", "CENA_SP_N_1", "CENA_SP_B_1", "CENA_SP_N_2", "CENA_SP_B_2",
                    "CENA_SP_N_3", "CENA_SP_B_3", "CENA_SP_N_4", "CENA_SP_B_4", "CENA_SP_N_5", "CENA_SP_B_5", "POCKET", "ID_GRZA",
                    "MAX_RABAT", "FISK", "KOD_KR"));
				if (Parametry.wersja.compareTo("3.22") >= 0)
                    querry.add("ID_DR_2");
				// SQL binds AND tighter than OR, so this reads (type A/G/S and not deleted and
				// POCKET=1) or ID_TW=0: the article with ID 0 is always included.
				sql.SetSelect("TOWARY", querry.toArray(new String[0]), "TYP_TW in ('A','G','S') and " + del_field + "=0 and POCKET=1 or ID_TW=0", null);
				sql.DeleteRecords();
				
				// From 4.00 the server column ID_DR_1 is renamed to ID_DR to fit the local list.
				String id_dr;
                if (Parametry.wersja.compareTo("4.00") >= 0)
                    id_dr = "ID_DR_1 as ID_DR";
                else
                    id_dr = "ID_DR";
				// Sent as raw text with joins to GRUPY and, from 3.00, to VAT. It lists the same
				// columns in the same order as querry, so change both together. MAX_RABAT is the
				// smaller of the article and group values: article 10 and group 5 give 5. Before
				// 3.00, id_vat is the constant "0 as ID_VAT".
				String sql_art = "SELECT:select " + id_vat + "," + id_dr + ",PLU,NAZWA_TW,ID_TW,TYP_TW,KOD_TW," + sql_kod_vat + ",TOWARY.VAT_P,TOWARY.ID_GR,ZN_WAGA," +
                    "ZN_CENA,PRIORYTET,CENA_SP_N_1,CENA_SP_B_1,CENA_SP_N_2,CENA_SP_B_2,CENA_SP_N_3,CENA_SP_B_3,CENA_SP_N_4," +
                    "CENA_SP_B_4,CENA_SP_N_5,CENA_SP_B_5,POCKET,ID_GRZA,IIF(TOWARY.MAX_RABAT<GRUPY.MAX_RABAT,TOWARY.MAX_RABAT,GRUPY.MAX_RABAT) as MAX_RABAT," +
                        "FISK,KOD_KR ";
				if (Parametry.wersja.compareTo("3.22") >= 0) {
				   sql_art += ",ID_DR_2 ";
				}
                if (Parametry.wersja.compareTo("3.00") >= 0)
                    sql_art += " FROM TOWARY inner join GRUPY on TOWARY.ID_GR=GRUPY.ID_GR inner join VAT on TOWARY.ID_VAT=VAT.ID_VAT";
                else
                    sql_art += " FROM TOWARY inner join GRUPY on TOWARY.ID_GR=GRUPY.ID_GR ";
				// Same AND/OR grouping as the local select, so ID_TW=0 is read even when its flags
				// would exclude it.
				sql_art += " WHERE TYP_TW in ('A','G','S') and TOWARY." + del_field + "=0 and POCKET=1 or ID_TW=0";
        		all_is_OK = sr.Request(sql_art);
                if (all_is_OK)
                    all_is_OK = sr.GetSocketData(sql);
                if (!all_is_OK) {
                    msg_error = sql.error_detail;
                    break;
                }

                PostMessage("Importowanie zestawów...");
                status_import = STATUS_IMPORTU.IMPORT_ZESTAWY;
                // From 3.40 the server columns ILOSC_MIN and ILOSC_MAX are listed in the colon
                // form also used for "ID_EKP:NR". Older servers send POMIN and WIELE directly, and
                // those are converted after reading.
                if (Parametry.wersja.compareTo("3.40") >= 0)
                    sql.SetSelect("POZZEST",  new String[] {"ID_TW", "POZIOM", "ILOSC_MIN:POMIN", "KONIEC", "ILOSC_MAX:WIELE"}, null, null);
                else if (Parametry.wersja.compareTo("3.08") >= 0) {
                    sql.SetSelect("POZZEST",  new String[] {"ID_TW", "POZIOM", "POMIN", "KONIEC", "WIELE"}, null, null);
                    MyLocalDB.db.execSQL("UPDATE POZZEST set POMIN= CASE WHEN POMIN=1 THEN 0 ELSE 1 END, WIELE= CASE WHEN WIELE=0 THEN 1 ELSE 99 END");
                } else {
                    sql.SetSelect("POZZEST",  new String[] {"ID_TW", "POZIOM", "POMIN", "KONIEC"}, null, null);
                    MyLocalDB.db.execSQL("UPDATE POZZEST set POMIN= CASE WHEN POMIN=1 THEN 0 ELSE 1 END");
                }
				sql.DeleteRecords();
                all_is_OK = sr.Request(sql.BudujSQLSelect());
                if (all_is_OK)
                    all_is_OK = sr.GetSocketData(sql);
                if (!all_is_OK) {
                    msg_error = sql.error_detail;
                    break;
                }
                // Converts the imported flags to the newer form: POMIN 1 becomes 0 and any other
                // value becomes 1; WIELE 0 becomes 1 and any other value becomes 99. For example,
                // POMIN=0 and WIELE=1 turn into POMIN=1 and WIELE=99. From 3.40 no conversion
                // runs.
                if (Parametry.wersja.compareTo("3.08") < 0) {
                    MyLocalDB.db.execSQL("UPDATE POZZEST set POMIN= CASE WHEN POMIN=1 THEN 0 ELSE 1 END");
                }else if (Parametry.wersja.compareTo("3.40") < 0) {
                    MyLocalDB.db.execSQL("UPDATE POZZEST set POMIN= CASE WHEN POMIN=1 THEN 0 ELSE 1 END, WIELE= CASE WHEN WIELE=0 THEN 1 ELSE 99 END");
                }

                PostMessage("Importowanie receptur...");
                status_import = STATUS_IMPORTU.IMPORT_RECEPTURY;
                sql.SetSelect("RECEPTURY",  new String[] {"ID_ASORT", "ID_SKLAD", "NR_POZ", "ILOSC", "POZIOM"}, null, null);
                sql.DeleteRecords();
                // Recipes only for articles of type F, G or S, found through a join with the
                // server's TOWARY.
                all_is_OK = sr.Request("SELECT:select ID_ASORT, ID_SKLAD, NR_POZ, ILOSC, POZIOM from RECEPTURY REC inner join TOWARY TW on REC.ID_ASORT = TW.ID_TW where TW.TYP_TW in ('F','G','S')");
                if (all_is_OK)
                    all_is_OK = sr.GetSocketData(sql);
                if (!all_is_OK) {
                    msg_error = sql.error_detail;
                    break;
                }

                PostMessage("Importowanie zamienników...");
                status_import = STATUS_IMPORTU.IMPORT_ZAMIENNIKI;
                // WART_DOPL exists only from 3.10 on.
                if (Parametry.wersja.compareTo("3.10") >= 0)
                    sql.SetSelect("ZAMIENNIKI",  new String[] {"ID_GRZA", "ID_TW", "WART_DOPL"}, null, null);
                else
					sql.SetSelect("ZAMIENNIKI",  new String[] {"ID_GRZA", "ID_TW"}, null, null);
                sql.DeleteRecords();
                all_is_OK = sr.Request(sql.BudujSQLSelect());
                if (all_is_OK)
                    all_is_OK = sr.GetSocketData(sql);
                if (!all_is_OK) {
                    msg_error = sql.error_detail;
                    break;
                }
                
                PostMessage("Importowanie Grupy zamienników...");
                status_import = STATUS_IMPORTU.IMPORT_GRUPY_ZAMIENNIKOW;
                sql.SetSelect("GRUPY_ZAMIANA",  new String[] {"ID_GRZA", "TYP_GRZA", "SPOS_DOPL", "WART_DOPL"}, null, null);
                sql.DeleteRecords();
                all_is_OK = sr.Request(sql.BudujSQLSelect());
                if (all_is_OK)
                	all_is_OK = sr.GetSocketData(sql);
                if (!all_is_OK) {
                	msg_error = sql.error_detail;
                    break;
                }

                PostMessage("Importowanie Happy Hours...");
                status_import = STATUS_IMPORTU.IMPORT_HAPPY_HOURS;
                // Limited to this location; id_lok is placed unquoted into the filter.
                sql.SetSelect("HAPPY_HOURS",  new String[] {"DT, GODZ", "POZIOM"}, "ID_LOK=" + id_lok, null);
                sql.DeleteRecords();
                all_is_OK = sr.Request(sql.BudujSQLSelect());
                if (all_is_OK)
                    all_is_OK = sr.GetSocketData(sql);
                if (!all_is_OK) {
                   msg_error = sql.error_detail;
                   break;
                }

                // Screen-change hours exist from 3.22; from 4.00 the screen number comes from
                // ID_EKP.
                if (Parametry.wersja.compareTo("3.22") >= 0) {
                    PostMessage("Importowanie Zmiany ekranów...");
                    status_import = STATUS_IMPORTU.IMPORT_SCREENS_HOURS;
                    sql.SetSelect("SCREEN_HOURS",  new String[] {"DT, GODZ", (Parametry.wersja.compareTo("4.00") >= 0 ? "ID_EKP:NR" : "NR")}, "ID_LOK=" + id_lok, null);
                    sql.DeleteRecords();
                    all_is_OK = sr.Request(sql.BudujSQLSelect());
                    if (all_is_OK)
                        all_is_OK = sr.GetSocketData(sql);
                    if (!all_is_OK) {
                       msg_error = sql.error_detail;
                       break;
                    }
                }

                PostMessage("Importowanie użytkowników...");
                status_import = STATUS_IMPORTU.IMPORT_USERS;
                // Only undeleted users of this location; nazwa_uz and status hold the
                // version-specific column names.
                sql.SetSelect("UZYTKOWNICY",  new String[] {"ID_UZ", nazwa_uz, "PASS_POCKET", status}, del_field + "= 0 and ID_LOK=" + id_lok, null);
                sql.DeleteRecords();
                all_is_OK = sr.Request(sql.BudujSQLSelect());
                if (all_is_OK)
                	all_is_OK = sr.GetSocketData(sql);
                if (!all_is_OK) {
                	msg_error = sql.error_detail;
                	break;
                }
         
                PostMessage("Importowanie uprawnień...");
                status_import = STATUS_IMPORTU.IMPORT_UPRAWNIEN;
                sql.SetSelect("BLOKADA",  new String[] {"ID_UZ", "OPER", "UPR"}, null, null);
                sql.DeleteRecords();
                // From 4.00, rights belong to rights groups, so the query maps them to each user
                // through GRUPY_BLOKAD; before that, BLOKADA is filtered by location directly.
                // Only operations whose names start with POS are kept.
                if (Parametry.wersja.compareTo("4.00") >= 0)
                    all_is_OK = sr.Request("SELECT:Select UZ.ID_UZ as ID_UZ, BL.OPER as OPER, BL.UPR as UPR from BLOKADA BL inner join GRUPY_BLOKAD GB on (BL.ID_GRBL = GB.ID_GRBL) inner join UZYTKOWNICY UZ on (GB.ID_GRBL = UZ.ID_GRBL) where OPER like 'POS%' and UZ.ID_LOK=" + id_lok);
                else {
                    sql.SetSelect("BLOKADA",  new String[] {"ID_UZ", "OPER", "UPR"}, "OPER like 'POS%' and ID_LOK=" + id_lok, null);
            		all_is_OK = sr.Request(sql.BudujSQLSelect());
                }

                if (all_is_OK)
                	all_is_OK = sr.GetSocketData(sql);
                if (!all_is_OK) {
                	msg_error = sql.error_detail;
                	break;
                }

                PostMessage("Importowanie uprawnień do form płatności...");
                // This step reuses the payment-forms status value.
                status_import = STATUS_IMPORTU.IMPORT_PLATNOSCI;
                sql.SetSelect("BLOKADA_FORMY",  new String[] {"ID_UZ", "ID_FO", "UPR"}, null, null);
                sql.DeleteRecords();
                // Same group-to-user mapping as BLOKADA uses from 4.00.
                if (Parametry.wersja.compareTo("4.00") >= 0)
                    all_is_OK = sr.Request("SELECT:select UZ.ID_UZ as ID_UZ, BF.ID_FO as ID_FO, BF.UPR as UPR from BLOKADA_FORMY BF inner join GRUPY_BLOKAD GB " +
                    "on (BF.ID_GRBL = GB.ID_GRBL) inner join UZYTKOWNICY UZ on (GB.ID_GRBL = UZ.ID_GRBL) where UZ.ID_LOK =" + id_lok);
                else {
					sql.SetSelect("BLOKADA_FORMY",  new String[] {"ID_UZ", "ID_FO", "UPR"}, "ID_LOK=" + id_lok, null);
	                all_is_OK = sr.Request(sql.BudujSQLSelect());
                }
                if (all_is_OK)
					all_is_OK = sr.GetSocketData(sql);
                if (!all_is_OK) {
                	msg_error = sql.error_detail;
                	break;
                }
                
                PostMessage("Importowanie ekranów...");
                status_import = STATUS_IMPORTU.IMPORT_EKRANY;
                sql.SetSelect("EKRANY", new String[] {"NR_EK", "LP", "NAZWA", "FUN", "ID_TW","NR_EK_NEXT", "X_KL", "Y_KL",
                	"SZER_KL", "WYS_KL", "KOLOR_KL", "KOLOR_NA", "ROZ_FONT_KL"}, null, null);
                sql.DeleteRecords();
                if (Parametry.wersja.compareTo("4.00") >= 0) {
                    // Button labels are cut to 40 characters when Parametry.dluga_nazwa is set,
                    // otherwise to 20.
                    String dluga_nazwa = Parametry.dluga_nazwa ? "40" : "20";
                    // LP orders buttons row by row: X=3 and Y=2 give 23. Width and height are
                    // multiplied by 60, so SZER 2 becomes 120. The inner join keeps ID_TW=0
                    // buttons only if the server's TOWARY has a row with ID_TW 0.
                    all_is_OK = sr.Request("SELECT:select PEP.ID_EKP as NR_EK, PEP.X+10*PEP.Y as LP, substring(PEP.TEKST from 1 for " + dluga_nazwa + ") as NAZWA, PEP.TYP as FUN, PEP.ID_TW as ID_TW, PEP.ID_EKP_ZM as NR_EK_NEXT, PEP.X as X_KL, PEP.Y as Y_KL," +
                		"PEP.SZER*60 as SZER_KL,PEP.WYS*60 as WYS_KL, PEP.KOLOR as KOLOR_KL,PEP.FONT_KOLOR as KOLOR_NA,PEP.FONT_ROZ as ROZ_FONT_KL from POZ_EKRANY_P PEP inner join TOWARY TW on (PEP.ID_TW = TW.ID_TW) where (PEP.TYP > 0) and ((PEP.ID_TW = 0) or ((PEP.ID_TW > 0) and (TW.POCKET = 1)))");
                } else {
                    String dluga_nazwa = Parametry.dluga_nazwa ? "40" : "20";
					// The older layout fills the same local columns from EKRANY, with PAR_1 as the
					// article and PAR_2 as the next screen, under the same LP and label rules.
					all_is_OK = sr.Request("SELECT:select EK.NR_EK, X_KL+10*Y_KL as LP, substring(EK.NAZWA_KL from 1 for " + dluga_nazwa + ") as NAZWA, FUN, EK.PAR_1 as ID_TW, EK.PAR_2 as NR_EK_NEXT, X_KL, Y_KL," +
									"SZER_KL, WYS_KL, KOLOR_KL, KOLOR_NA, ROZ_FONT_KL from EKRANY EK inner join TOWARY TW on EK.PAR_1 = TW.ID_TW where EK.FUN > 0 and (EK.PAR_1=0 or (EK.PAR_1>0 and TW.POCKET=1))");
				}
                if (all_is_OK)
                    all_is_OK = sr.GetSocketData(sql);
                if (!all_is_OK) {
                    msg_error = sql.error_detail;
                    break;
                }
   
                // Price levels are read through JSON requests, so they are fetched only when
                // Constans.json is set; a failure here leaves msg_error empty.
                if (Constans.json) {
                    PostMessage("Importowanie poziomów cen...");
                    status_import = STATUS_IMPORTU.IMPORT_POZIOM_CEN;
                    all_is_OK = PobierzPoziomCen(sr);
                    if (!all_is_OK)
                        break;
                }

                PostMessage("Importowanie kursów walut...");
                status_import = STATUS_IMPORTU.IMPORT_WALUT;
                sql.SetSelect("WALUTY",  new String[] {"ID_WL", "KOD_WL","NAZWA_WL","KURS"}, null, null);
                sql.DeleteRecords();
                all_is_OK = sr.Request(sql.BudujSQLSelect());
                if (all_is_OK)
                    all_is_OK = sr.GetSocketData(sql);
                if (!all_is_OK) {
                    msg_error = sql.error_detail;
                    break;
                }

                // Settings are read last; only after they succeed are a demo installation's local
                // bills deleted and the demo flag cleared and saved.
                all_is_OK = GetParametry(sr);       //Trzeba pobrać
                if (all_is_OK) {
                    if (Parametry.demo) {
                        // These four local tables are deleted only when Parametry.demo was set.
                        MyLocalDB.db.execSQL("delete from POZRACH");
                        MyLocalDB.db.execSQL("delete from PLAT_RACH");
                        MyLocalDB.db.execSQL("delete from PAYMAX");
                        MyLocalDB.db.execSQL("delete from RACHUNKI");
				    }
        			Parametry.demo = false;
				    Parametry.WriteParametry(true);
				} else
                    break;
            }

			// Every break lands here with all_is_OK false; msg_error holds the failing step's
			// error_detail, or stays empty for steps that do not set it.
			if (all_is_OK) {
				status_import = STATUS_IMPORTU.IMPORT_ZAKONCZONY_OK;
                PostMessage("Import zakończony sukcesem");
                Constans.RejestrujSerwis(cl_name, "Import zakończony sukcesem");
			} else {
				status_import = STATUS_IMPORTU.IMPORT_ZAKONCZONY_BAD;
                PostMessage("Błąd importu. " + msg_error);
                Constans.RejestrujSerwis(cl_name, "Błąd importu. " + msg_error);
            }

			// Closes the local database and the socket on both outcomes of a connected run; the
			// connect-failure path below touches neither.
			MyLocalDB.db.close();
			sr.Disconnect();
			return;
		}

		//Jak nie udalo sie polaczyc
        switch (sr.getError()) {
	       	// Reached only when Connect failed: a timeout and a server-off answer get their own
	       	// status, and any other error gets IMPORT_BLAD_SOCKED.
	       	case CONNECT_TIMEOUT:
	       		PostMessage("Błąd połączenie z Mobil Serwerem - przekroczono dopuszczalny czas");
	            Constans.RejestrujSerwis(cl_name, "Błąd połączenie z Mobil Serwerem - przekroczono dopuszczalny czas");
	       		status_import = STATUS_IMPORTU.IMPORT_TIME_OUT;
	       		break;
	       	case CONNECT_SERVER_IS_OFF:
                PostMessage(Constans.connection_mobilserwer_off);
                Constans.RejestrujSerwis(cl_name, Constans.connection_mobilserwer_off);
	       		status_import = STATUS_IMPORTU.IMPORT_MOBILSERV_OFF;
	       		break;
	       	default:
	       		status_import = STATUS_IMPORTU.IMPORT_BLAD_SOCKED;
                Constans.RejestrujSerwis(cl_name, "Błąd połączenia socketu");
	       		break;
        }
        // Posted after the switch for every connect error; because the handler reads service_text
        // when it runs, a toast queued from the switch may already show this text.
        PostMessage("Błąd połączenia z serwerem o adresie: " + Parametry.ip_mobilserwer);
    }

	/**
	 * Reads the licence number and the database version from PROGRAM. It first asks for VER_BASE;
	 * if that answer is empty, it retries with VER_DB and stores the version locally. The licence
	 * number is saved into the local PROGRAM table and yields id_lok, and Constans.SetJson is
	 * called once a version is known.
	 */
	private boolean Czyta_i_Ustaw_NumerWersji(SocketRequester sr) {
		boolean all_is_OK;

		// Cleared first, so a failed read leaves an empty version, which compares below every
		// version bound used later.
		Parametry.wersja = "";
		PostMessage("Czytanie numeru licencji...");
		//Laczymy po socked
		FirebirdRead read = new FirebirdRead();

		//Jak jest nowa wersja SOGA to zostanie zwrocona nowa wersja DB
		//--------------------------------------------------------------
       	read.SetSelect("PROGRAM",  new String[] {"NR_LIC", "VER_BASE"}, null, null);
        all_is_OK = sr.Request(read.BudujSQLSelect());

        if (all_is_OK) {
            all_is_OK = sr.GetSocketData(read);
            if (all_is_OK && (read.answer.length > 0)) {
            	// The answer follows the SetSelect column order: index 0 is NR_LIC and index 1 is
            	// the version.
            	Constans.ver_base = read.answer[1];
            	Parametry.wersja = Constans.ver_base;

   				MyLocalDB.ExecuteSQL("Update PROGRAM set NR_LIC='" + read.answer[0] + "'");
   				// Joins characters 1 to 4 and 6 to 10 of the licence number, giving nine
   				// characters. A licence shorter than 11 characters throws
   				// StringIndexOutOfBoundsException, which the catch in onStartCommand turns into a
   				// failed import.
   				id_lok = read.answer[0].substring(1, 5) + read.answer[0].substring(6, 11);
                system_where = "ID_LOK=" + id_lok;
                Constans.SetJson();
            } else {
            	// Fallback for an empty first answer. It sets Constans.ver_base but not
            	// Parametry.wersja or system_where, and if the answer does not have exactly two
            	// fields, nothing is set while the result can still be true.
            	read.SetSelect("PROGRAM",  new String[] {"NR_LIC", "VER_DB"}, null, null);
        		all_is_OK = sr.Request(read.BudujSQLSelect());
        		if (all_is_OK) {
                    all_is_OK = sr.GetSocketData(read);
                    if (all_is_OK && (read.answer.length == 2)) {
                    	Constans.ver_base = read.answer[1];
                   		MyLocalDB.ExecuteSQL("Update PROGRAM set NR_LIC='" + read.answer[0] + "'" + ",VER_BASE='" + Constans.ver_base + "'");
                   		id_lok = read.answer[0].substring(1, 5) + read.answer[0].substring(6, 11);
                        Constans.SetJson();
                    }
                }
            }
        }
    return all_is_OK;
    }

	/**
	 * Sets the price-level and screen defaults and the waiter-fee settings from server tables read
	 * as JSON. A JSON error in the first part fails the step; one in the waiter-fee part only
	 * switches the fee off.
	 */
	private boolean PobierzPoziomCen(SocketRequester sr) {
        boolean all_is_OK = true;
        Parametry.zmiana_poziomu_cen = 0;
        try {
            if (Parametry.wersja.compareTo("3.19") < 0) {
                // Before 3.19 the sign is flipped: ZMIANA_POZIOMU_CEN 1 gives -1, which is then
                // replaced by TEMP's POZIOM_CEN, while 0 stays 0. TEMP is read even when its value
                // is not used.
                Parametry.zmiana_poziomu_cen = -ReadFieldFromTable(sr, "SYSTEM").getInt("ZMIANA_POZIOMU_CEN");
                JSONObject jo = ReadFieldFromTable(sr, "TEMP");
                if (Parametry.zmiana_poziomu_cen == -1) {
                    Parametry.zmiana_poziomu_cen = jo.getInt("POZIOM_CEN");
                }
            } else {
                // From 3.19 both values default to -2 and are replaced only when the matching
                // flag, HAPPY_HOURS or EKRAN_DNI_GODZ, is 0; from 4.00 the row comes from SYSTEM_L
                // instead of TEMP.
                Parametry.zmiana_poziomu_cen = -2;
                Parametry.zmiana_screens = -2;
                String system = "TEMP";
                if (Parametry.wersja.compareTo("4.00") >= 0) {
                    system = "SYSTEM_L";
                }
                JSONObject jo = ReadFieldFromTable(sr, system);
                if (jo.getInt("HAPPY_HOURS") == 0) {
                    Parametry.zmiana_poziomu_cen = jo.getInt("POZIOM_CEN");
                }
                if (jo.getInt("EKRAN_DNI_GODZ") == 0) {
                    Parametry.zmiana_screens = jo.getInt(Parametry.wersja.compareTo("4.00") >= 0 ? "EKRAN_ID_EKP_START" : "EKRAN_START");
                }
            }
        } catch (JSONException e) {
            all_is_OK = false;
        }

        if (all_is_OK) {
            try {
               // SYSTEM is read again for the waiter fee; fee type 0 reads OPLATA_KELNER_PROC and
               // any other type reads OPLATA_KELNER_WART.
               JSONObject jo = ReadFieldFromTable(sr, "SYSTEM");
               Parametry.oplata_kelner = jo.getInt("OPLATA_KELNER") == 1;
               if (Parametry.oplata_kelner) {
                   Parametry.oplata_kelner_typ = jo.getInt("OPLATA_KELNER_TYP");
                   Parametry.oplata_kelner_wart = jo.getDouble((Parametry.oplata_kelner_typ == 0 ? "OPLATA_KELNER_PROC" : "OPLATA_KELNER_WART"));
                   Parametry.oplata_kelner_id_tw = jo.getInt("OPLATA_KELNER_ID_TW_ART");
                   Parametry.oplata_kelner_bez_stolika = jo.getInt("OPLATA_KELNER_BEZ_STOLIKA") == 1;
                   Parametry.oplata_kelner_zaokraglenie = jo.getInt("OPLATA_KELNER_ZAOKR");
               }
            } catch (JSONException e) {
                // Missing fee fields switch the fee off without failing the import; fields
                // assigned before the error keep their new values.
                Parametry.oplata_kelner = false;
            }
        }
        return all_is_OK;
    }

	/**
	 * Sends an Import JSON request for one table and returns its first record as an object keyed
	 * by the header names. If the request or the read fails, or the answer is null, an empty
	 * object comes back, so the caller's first getInt throws JSONException. A header or record
	 * problem, including a table with no records, raises an alert and is thrown again.
	 */
	private JSONObject ReadFieldFromTable(SocketRequester sr, String table) throws JSONException{
        JSONObject jo = new JSONObject();
        JsonRead json = new JsonRead();
        String json_cmd = "{\"Import\":{\"Tabela\":\"" + table + "\"}}";
        if (sr.JsonRequest(json_cmd)) {
            if (sr.GetSocketData(json)) {
               JSONObject jo_in = json.answer();
               if (jo_in != null) {

                   try {
                        JSONArray naglowek = jo_in.getJSONArray("naglowek");
                        JSONArray rekordy = jo_in.getJSONArray("rekordy");
                        // Only the first record is used; header names and record values are
                        // matched by index, the k-th name to the k-th value.
                        JSONArray rekord = rekordy.getJSONArray(0);
                        for (int k = 0; k < naglowek.length(); k++) {
                            jo.put(naglowek.getString(k), rekord.get(k));
                        }
                        
                   } catch (JSONException e) {
                        Constans.Alert("Tabela: " + table + " - " + e.getMessage(), AlertIcon.ICON_ERROR, true);
                        throw new JSONException(e.getMessage());
                   }
               }
            }
        }
        return jo;
    }
    
    //Sprawdzenie czy są jakieś zestawy w tabeli TOWARY
	private boolean DodajZestawy(SocketRequester sr) {
    	boolean all_is_OK;
    	FirebirdRead read;
    	PostMessage("Sprawdzanie zestawów...");
    	status_import = STATUS_IMPORTU.IMPORT_SPRAWDZANIE_ZESTAWY;
    	read = new FirebirdRead();
   		read.SetSelect("TOWARY",  new String[] {"COUNT(*)"}, "TYP_TW='S' and POCKET=1 and " + del_field + "=0", null);
   		all_is_OK = sr.Request(read.BudujSQLSelect());
   		if (all_is_OK) {
   			all_is_OK = sr.GetSocketData(read);
   			// Integer.parseInt throws on a non-numeric count, which ends the import through the
   			// catch in onStartCommand.
   			if (all_is_OK && (read.answer.length > 0) && (Integer.parseInt(read.answer[0]) > 0)) {
   				MyLocalDB.ExecuteSQL("insert into GRUPY (ID_GR, NAZWA_GR) values ('999998', '* * * ZESTAWY * * *')");
   			}
   		}
	return all_is_OK;
   }
	
	/**
	 * Works like DodajZestawy for type 'G' articles, adding pseudo group 999999.
	 */
	private boolean DodajPizza(SocketRequester sr) {
    	boolean all_is_OK;
    	FirebirdRead read;
    	PostMessage("Sprawdzanie pizzy...");
    	status_import = STATUS_IMPORTU.IMPORT_SPAWDZANIE_PIZZY;
    	read = new FirebirdRead();
   		read.SetSelect("TOWARY",  new String[] {"COUNT(*)"}, "TYP_TW='G' and POCKET=1 and " + del_field + "=0", null);
   		all_is_OK = sr.Request(read.BudujSQLSelect());
   		if (all_is_OK) {
   			all_is_OK = sr.GetSocketData(read);
   			if (all_is_OK && (read.answer.length > 0) && (Integer.parseInt(read.answer[0]) > 0)) {
   				MyLocalDB.ExecuteSQL("insert into GRUPY (ID_GR, NAZWA_GR) values ('999999', '* * * PIZZA * * *')");
   			}
   		}
	return all_is_OK;
   }

	/**
	 * Reads the POS settings from SYSTEM, filtered by system_where, into Parametry. Answer indexes
	 * follow the SetSelect column order, and CENY_KL_ODSTEP is requested only from 3.08. An empty
	 * answer leaves Parametry unchanged but still counts as success.
	 */
	private boolean GetParametry(SocketRequester sr) {
       	boolean all_is_OK;
    	FirebirdRead read;
       	PostMessage("Pobieranie parametrów...");
       	status_import = STATUS_IMPORTU.IMPORT_PARAMETROW;
       	read = new FirebirdRead();
       	if (Parametry.wersja.compareTo("3.08") >= 0)
       		read.SetSelect("SYSTEM",  new String[] {"SZUFLADA_MENU", "ILOSC_OSOB", "OSOB_NA_RACH", "ID_FO_DEFAULT", "RESZTA",
			"RESZTA_INNE_WL", "CENY_NA_KL", "CENY_KL_ODSTEP"}, system_where, null);
       	else
       		read.SetSelect("SYSTEM",  new String[] {"SZUFLADA_MENU", "ILOSC_OSOB", "OSOB_NA_RACH", "ID_FO_DEFAULT", "RESZTA",
       			"RESZTA_INNE_WL", "CENY_NA_KL"}, system_where, null);
       	all_is_OK = sr.Request(read.BudujSQLSelect());
       	if (all_is_OK) {
       		int il_os;
   			all_is_OK = sr.GetSocketData(read);
   			if (all_is_OK && (read.answer.length > 0)) {
   				// ILOSC_OSOB 1 takes the guest count from OSOB_NA_RACH: ILOSC_OSOB=1 and
   				// OSOB_NA_RACH=2 give ilosc_osob "2" and pytac_ilosc_osob true. Any other
   				// ILOSC_OSOB gives "0" and false.
   				if (Integer.parseInt(read.answer[1]) == 1)
   					il_os = Integer.parseInt(read.answer[2]);
   				else
   					il_os = 0;
   				Parametry.ilosc_osob = String.valueOf(il_os);
   				Parametry.pytac_ilosc_osob = (il_os != 0);
   				Parametry.ID_FO_DEFAULT = Integer.parseInt(read.answer[3]);
   				Parametry.reszta = Integer.parseInt(read.answer[4]) != 0;
   				Parametry.reszta_inna_waluta = Integer.parseInt(read.answer[5]) != 0;
    			Parametry.ceny_na_kl = Integer.parseInt(read.answer[6]) != 0;
    			// Servers before 3.08 send no CENY_KL_ODSTEP, so the option defaults to true.
    			if (Parametry.wersja.compareTo("3.08") >= 0)
    				Parametry.ceny_kl_odstep = Integer.parseInt(read.answer[7]) != 0;
    			else
    				Parametry.ceny_kl_odstep = true;
    			Parametry.szuflada_menu = Integer.parseInt(read.answer[0]) != 0;
   			}
   		}
       return all_is_OK;
   }
	
	/**
	 * Reads the starting hall and screen for this computer, matched by its name; with no computer
	 * name it does nothing and reports success. From 4.00 both come from SYSTEM_L through the
	 * station table; before that they come from TEMP.
	 */
	private boolean GetParametryStanowiska(SocketRequester sr) {
       	boolean all_is_OK;
    	FirebirdRead read;
       	if (nazwa_komputera.equals(""))
       		return true;
       	PostMessage("Pobieranie parametrów...");
       	status_import = STATUS_IMPORTU.IMPORT_POBIERANIE_PARAMETROW;
       	read = new FirebirdRead();
        if (Parametry.wersja.compareTo("4.00") >= 0) {
            all_is_OK = sr.Request("SELECT:select SYSL.POS_ID_SA_START as SALA_START, SYSL.EKRAN_ID_EKP_START as EKRAN_START from SYSTEM_L SYSL inner join STANOWISKA STAN on (SYSL.ID_LOK = STAN.ID_LOK) and (SYSL.ID_STAN = STAN.ID_STAN) where STAN.KOMP = '" + nazwa_komputera + "'");
        } else {
       		read.SetSelect("TEMP",  new String[] {"SALA_START", "EKRAN_START"}, "KOMP='" + nazwa_komputera + "'", null);
            all_is_OK = sr.Request(read.BudujSQLSelect());
        }
       	if (all_is_OK) {
   			all_is_OK = sr.GetSocketData(read);
   			if (all_is_OK && (read.answer.length > 0)) {
                // In both query forms, index 0 is the starting hall and index 1 the starting
                // screen, through their column aliases.
                Parametry.sala_start = Integer.parseInt(read.answer[0]);
   				Parametry.zmiana_screens = Integer.parseInt(read.answer[1]);
    		}
   		}
    return all_is_OK;
   }
	
	/**
	 * Asks the server for its info over JSON, keeps the computer name and version, then sets the
	 * version-specific column names used by the table steps. A missing field raises an alert and
	 * fails the step; a failed request or read leaves both fields unchanged but still returns
	 * true.
	 */
	private boolean ReadSOGAInfo(SocketRequester sr) {
        boolean all_is_OK = true;

        if (sr.JsonRequest("{\"Info\":{\"Parametr\":\"\"}}")) {
            JsonRead json = new JsonRead();
            if (sr.GetSocketData(json)) {
                JSONObject jo = json.answer();
                if (jo != null) {
                    try {
                        nazwa_komputera = jo.getString("NAZWA_KOMPUTERA");
                        Parametry.wersja = jo.getString("WERSJA");
                    } catch (JSONException e) {
                        Constans.Alert("Parametr: " + e.getMessage(), AlertIcon.ICON_ERROR, true);
                        all_is_OK = false;
                    }
                }
            }
        }
        // The version here may come from the info answer, which replaces the one read from
        // PROGRAM.
        if (Parametry.wersja.compareTo("3.16") >= 0) {
            status = "STATUS_UZ:STATUS";
        }
        // From 3.00, deletion is marked by DEL instead of ARCH, VAT codes come from the VAT table,
        // and SYSTEM is also limited to PROG='G'; before 3.00 the article query sends a constant 0
        // as ID_VAT.
        if (Parametry.wersja.compareTo("3.00") >= 0) {
            del_field = "DEL";
            kod_vat = "ID_VAT:KOD_VAT";
            sql_kod_vat = "VAT.KOD_VAT";
            nazwa_uz = "NAZWA_UZ:NAME";
            system_where = "PROG='G' and ID_LOK=" + id_lok;
            del_kom = "DEL=0";
            id_vat="TOWARY.ID_VAT";
        } else {
            del_field = "ARCH";
            kod_vat = "KOD_VAT";
            sql_kod_vat = "KOD_VAT";
            nazwa_uz = "NAME";
            system_where = "ID_LOK=" + id_lok;
            del_kom = null;
            id_vat="0 as ID_VAT";
        }
        return all_is_OK;
    }

	class IncomingHandlerCallback implements Handler.Callback {
    	@Override
    	public boolean handleMessage(Message msg) {
    		// Only the two SERVICE_STATUS values are handled; the cast expects every message's obj
    		// to be a SERVICE_STATUS.
    		switch ((SERVICE_STATUS)msg.obj) {
    			case SERVICE_START:	//Rozpoczęcie procesu synchronizacji
                    MyToast("Import został rozpoczęty");
    			break;
    			case SERVICE_TEXT :	//Aktualny wykonywany komunikat
    				// Shows service_text as it is when this runs, which may be newer than the text
    				// set when the message was posted.
    				MyToast(service_text);
    			break;
    		}
    	// Returning true marks the message as handled.
    	return true;
    	}
    }

    /**
     * Stores the text for getMessage and the toast, then posts a SERVICE_TEXT message so the toast
     * is shown on the handler's thread, not on the worker.
     */
    private void PostMessage(String text) {
        this.service_text = text;
        Message msg = new Message();
        msg.obj = SERVICE_STATUS.SERVICE_TEXT;
        handler.sendMessage(msg);
    }

	private void MyToast(String str) {
        // Bound clients get no toasts; the previous toast is cancelled so that only the newest
        // text stays on screen.
        if (!is_bind) {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
            toast.show();
        }
	}
}
