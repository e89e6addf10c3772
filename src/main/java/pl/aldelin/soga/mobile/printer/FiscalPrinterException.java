/*
 * Defines a checked exception that carries a numeric fiscal-printer error code and turns that code
 * into a readable message. A static table maps each known code to a Polish description, and public
 * int constants give names to most of those codes so callers can throw or compare them. The
 * constructor stores the code, and getMessage rebuilds the text on every call as "code :
 * description", falling back to the bare number when the table has no entry. The table is filled
 * once when the class is initialized and is only read afterwards by the code shown.
 */
package pl.aldelin.soga.mobile.printer;

import java.util.HashMap;
import java.util.Map;

/**
 * Extends Exception rather than RuntimeException, so every method that throws it must declare it
 * and every caller must catch or rethrow it.
 */
public class FiscalPrinterException extends Exception {
	/**
	 * A fixed serial version keeps serialized instances readable across builds; the non-transient
	 * errorCode is part of that serialized form, while the static message table is not.
	 */
	private static final long serialVersionUID = 34564637L;
	/**
	 * Set once by the constructor and read through getErrorCode and getMessage; it is
	 * package-private and not final, so code in the same package can still reassign it.
	 */
	int errorCode;
	/**
	 * Double-brace initialization: an anonymous HashMap subclass whose instance initializer runs
	 * the put calls below once, when FiscalPrinterException is first initialized. Keys are not
	 * contiguous: they fall into blocks 1 to 84, 502, 1000 to 1138, 1500 to 1517 and 9995 to 9999.
	 * Codes missing from the map, such as 52 or 1505, still work but yield a message with no
	 * description.
	 */
	final static Map<Integer, String> MessagesMap = new HashMap<Integer, String>()
	{
		{
			// Lowest block: codes 1 to 51, which line up one to one with the constants
			// OFP_ERR_CLOCK_NOT_SET through OFP_ERR_INVALID_AMOUNT below.
			put(1, "Niezaprogramowany zegar");
			put(2,"Błąd transmisji");
			put(3,"Błąd ilości parametrów");
			put(4,"Błąd parametru");
			put(5,"Błąd zegara");
			put(6,"Błąd modułu fiskalnego !");
			put(7,"Błąd daty");
			put(8,"Sprzedaż musi być zerowa");
			put(9,"Błąd operacji I/O");
			put(10,"Niedozwolona zmiana czasu");
			put(11,"Zła ilość stawek PTU");
			put(12, "Błąd nagłówka");
			put(13, "Refiskalizacja niedozwolona");
			put(14, "Zmiana nagłówka niedozwolona");
			put(15, "Błąd tekstu paragonu");
			put(16, "Błąd nazwy towaru");
			put(17, "Błąd ilości towaru");
			put(18, "Błąd stawki PTU towaru");
			put(19, "Błąd ceny towaru");
			put(20, "Błąd wartości towaru");
			put(21, "Wyłączony tryb transakcji");
			put(22, "Błąd operacji STORNO");
			put(23, "Błąd liczby linii paragonu");
			put(24, "Przepełnieniebufora wydruku");
			put(25, "Błąd danych kasjera lub tekstu");
			put(26, "Błąd kwoty WPŁATA");
			put(27, "Błąd kwoty SUMA lub RABAT");
			put(28, "Przepełnienie totalizera");
			put(29, "Brak paragonu do zakończenia");
			// The same text is stored under 26 and 30, and other texts repeat elsewhere (for
			// example 37 and 9996). getMessage always prefixes the number, so such codes stay
			// distinguishable in the output.
			put(30, "Błąd kwoty WPŁATA");
			put(31, "Przepełnienie stanu gotówki");
			put(32, "Ujemny stan kasy wyzerowany");
			put(33, "Błąd tekstu zmiany kasjera");
			put(34, "Błąd kwoty lub tekstu");
			put(35, "Sprzedaż zerowa");
			put(36, "Istnieje zapis o tej dacie");
			put(37, "Operacja anulowana");
			put(38, "Błąd nazwy");
			put(39, "Błąd symbolu PTU");
			put(40, "Błąd nagłówka");
			put(41, "Błąd numeru kasy");
			put(42, "Błąd numeru kasjera");
			put(43, "Błąd numeru pararagonu");
			put(44, "Błąd pola Kontrahent");
			put(45, "Błąd pola Terminal");
			put(46, "Błąd pola Nazwa Karty");
			put(47, "Błąd pola Numer karty");
			put(48, "Błąd pola Data miesiąc");
			put(49, "Błąd pola Data rok");
			put(50, "Błąd pola Kod Autoryzacji");
			put(51, "Błąd pola Kwota");
			// Codes 58 and 82 to 84 stand apart from the 1 to 51 run; their constants are
			// OFPP_ERR_OFFLINE_FULL, OFP_ERR_COMMAND_NOT_ALLOWED, OFP_ERR_INCORRECT_DEPOSIT_VALUE
			// and OFP_ERR_INSCRIPTIONS_MAX_COUNT_EXCEEDED.
			put(58, "Bufor offline pełny");
			put(82, "Niedozwolony rozkaz");
			put(83, "Zła wartość kaucji");
			put(84, "Przekroczona liczba wysłanych napisów");

			// Codes 1000 to 1084 match the constants OFP_ERR_INIT_FAILURE through
			// OFP_ERR_WRONG_VERSION_APP one to one.
			put(1000, "Błąd inicjalizacji");
			put(1001, "Błąd pamięci RAM");
			put(1002, "Paragon już rozpoczęty");
			put(1003, "Brak numeru NIP");
			put(1004, "Błąd rabatu");
			put(1005, "Błąd danych");
			put(1006, "Tryb niefiskalny");
			put(1007, "Brak zaprogramowanych stawek");
			put(1008, "Koniec pamięci fiskalnej");
			put(1009, "Błąd pamięci RAM");
			put(1010, "Błąd bazy PLU");
			put(1011, "Błąd nagłówka");
			put(1012, "Błąd danych kasjera");
			put(1013, "Błąd stanu kasy");
			put(1014, "Błąd aktualizacji danych");
			put(1015, "Brak numeru unikatowego");
			put(1016, "Brak pamięci fiskalnej");
			put(1017, "Brak drukarki");
			put(1018, "Brak wyświetlacza klienta");
			put(1019, "Zmiana pamięci fiskalnej");
			put(1020, "Stawki PTU już zaprogramowane");
			put(1021, "Tryb TYLKO ODCZYT");
			put(1022, "Nieznany rozkaz");
			put(1023, "Błąd danych rozkazu");
			put(1024, "Błąd zakresu raportu");
			put(1025, "Brak danych w tym zakresie");
			put(1026, "Przepełniony bufor komunikacji");
			put(1027, "Tryb fiskalny niezakończony");
			put(1028, "Błąd danych w pamięci fiskalnej");
			put(1029, "Przekroczony limit pamięci fiskalnej");
			put(1030, "Błąd mapy pamięci fiskalnej");
			put(1031, "Rozkaz zakazany w tym trybie");
			put(1032, "Błąd transmisji");
			put(1033, "Błąd magistrali pamięci fiskalnej");
			put(1034, "Drukarka jest zajęta");
			put(1035, "Błąd loga graficznego");
			put(1036, "Błąd nieprawidłowe logo graficzne");
			put(1037, "Brak papieru");
			put(1038, "Błąd zapisu kopii elektronicznej");
			put(1039, "Błąd instalacji karty pamięci");
			put(1040, "Karta pamięci została zamknięta");
			put(1041, "Błąd weryfikacji kopii elektronicznej");
			put(1042, "Pamięć podręczna pełna");
			put(1043, "Nie zapisano kopii elektronicznej");
			put(1044, "Błąd wydruku z kopii elektronicznej");
			put(1045, "Brak karty pamięci lub nie zainicjowana");
			put(1046, "Brak danych");
			put(1047, "Karta niegotowa");
			put(1048, "Błąd zamykania karty");
			put(1049, "Błąd otwierania karty");
			put(1050, "Błąd pliku id.txt");
			put(1051, "Błąd pliku no.txt");
			put(1052, "Błąd odtwarzania bazy plików");
			put(1053, "Błąd hasła karty pamięci");
			put(1054, "Brak dostępu");
			put(1055, "Błąd Pamięci Podręcznej");
			put(1056, "Błąd Pamięci Podręcznej");
			put(1057, "Błąd bazy kart Kopii El.");
			put(1058, "Błąd bazy plików Kopii El.");
			put(1059, "Błąd weryfikacji kopii elektron.");
			put(1060, "Błąd weryfikacji kopii elektron.");
			put(1061, "Błąd formatowania karty pamięci");
			put(1062, "Błąd dostępu do wewnętrznej karty pamięci");
			put(1063, "Błąd linii wewnętrznej kopii elektron.");
			put(1064, "Błąd weryfikacji wewewnętrznaj kopii elektronicznej");
			put(1065, "Brak bieżącej karty pamięci");
			put(1066, "Błąd stanu kopii zapasowej");
			put(1067, "Błąd podpisu kopii zapasowej");
			put(1068, "Błąd danych weryfikacji zapisu");
			put(1069, "Błąd weryfikacji zapisu");
			put(1070, "Błąd graficznego nagłówka wydruku");
			put(1071, "Niezakończony miesiąc");
			put(1072, "Dane z nieobsługiwanego urządzenia");
			put(1073, "Błąd grafik wydruku");
			put(1074, "Błąd nieprawidłowa grafika wydruku");
			put(1075, "Błąd nieprawidłowa grafika");
			put(1076, "Błąd grafika już zaprogramowana");
			put(1077, "Pamięć podręczna musi być pusta");
			put(1078, "Błąd transakcji SQL");
			put(1079, "Pamięć na reklamy pełna");
			put(1080, "Lista reklam pełną");
			put(1081, "Błąd zapisu kopii elektronicznej danych animacji");
			put(1082, "Błąd bazy PLU");
			put(1083, "Reklama w użyciu");
			
			// Placing 502 in the middle of the 1000 block has no effect, because a HashMap does
			// not keep insertion order; only the key matters.
			put(502, "Nieznana ulga");	
		
			// Codes 1085 to 1138 exist only in this table and have no named constants, so callers
			// holding these values get a described message but must compare against raw numbers.
			put(1084, "Niedozwolona wersja programu");
			put(1085, "Niezgodność daty / czasu z ostatnim zapisem w pamieci fiskalnej");
			put(1086, "Wykonaj zaległy raport dobowy");
			put(1087, "Błąd pamięci chronionej");
			put(1088, "Brak połączenia z pamięcią chronioną");
			put(1089, "Błąd stanu pamięci chronionej");
			put(1090, "Brak miejsca w pamięci chronionej");
			put(1091, "Błąd indeksu bazy danych");
			put(1092, "Brak pozycji paragonu");
			put(1093, "Błąd stanu statusu procesów");
			put(1094, "Błąd konfiguracji harmonogramu");
			put(1095, "Błąd fiskalizacji");
			put(1096, "Błąd połaczenia z modułem TPM");
			put(1097, "Nieprawidłowy adres serwera DNS");
			put(1098, "Brak NIPu nabywcy");
			put(1099, "Błąd zapisu do pamięci chronionej");
			put(1100, "Blokada sprzedaży");
			put(1101, "Brak informacji o kupującym");
			put(1102, "Brak dostępu do pamięci chronionej");
			put(1103, "Błąd certyfikatów TPM");
			put(1104, "Brak nazwy nabywcy");
			put(1105, "Błąd weryfikacji sumy kontrolnej aplikacji");
			put(1106, "Brak aktualizacji do pobrania");
			put(1107, "Brak aktualizacji do zainstalowania");
			put(1108, "Brak zasilania");
			put(1109, "Błędny numer faktury");
			put(1110, "Błąd zapisu certyfikatów");
			put(1111, "Osiągnięty limit zerowań RAM");
			put(1112, "Proces fiskalizacji zakończony");
			put(1113, "Proces fiskalizacji niezakończony");
			put(1114, "Błąd zapisu do pamięci fiskalnej");
			put(1115, "Narzut zabroniony");
			put(1116, "Wykonaj zaległy raport dobowy");
			put(1117, "Obniżka/narzut zabroniony");
			put(1118, "Osiągnięto maksymalną liczbę pozycji biletowych");
			put(1119, "Wydruk z pamięci chronionej jest otwarty");
			put(1120, "Wydruk z pamięci chronionej nie jest otwarty");
			put(1121, "Wymagane logowanie kasjera");
			put(1122, "Operacja zabroniona");
			put(1123, "Błąd logowania");
			put(1124, "Maksymalna liczba pozycji");
			put(1125, "Operacja wymaga zalogowanego administratora");
			put(1126, "Operacja nieudana");
			put(1127, "Błąd: uszkodzona baza danych");
			put(1128, "Klucz współdzielony jest nieaktualny");
			put(1129, "Błąd modułu kryptograficznego");
			put(1130, "Błąd spójności bazy danych");
			put(1131, "Brak kluczy współdzielonych");
			put(1132, "Niezgodny numer unikatowy w certyfikacie kasy");
			put(1133, "Niezgodny NIP w certyfikacie kasy");
			put(1134, "Nieważny certyfikat kasy");
			put(1135, "Błąd ciągłości danych");
			put(1136, "Błąd sprawdzenia ciągłości danych");
			put(1137, "Błąd wysyłania logów");
			put(1138, "Błąd połączenia");
			
			// Codes 1500 to 1517 also have no constants, and the block has gaps: 1505 and 1507 to
			// 1516 have no entry, so getMessage(1505) returns just "1505".
			put(1500, "Błąd bazy zapasowej spisu treści");
			put(1501, "Pamięć chroniona pełna");
			put(1502, "Błąd weryfikacji pamięci chronionej");
			put(1503, "Zmiana adresu serwera zablokowana");
			put(1504, "EParagon nie aktywny");
			put(1506, "Nieznany kurs walut");
			put(1517, "Bileterka nie aktywna");
			
			
			// Top block, 9995 to 9999, matches the constants OFP_ERR_DATA, OFP_ERR_ABORT,
			// OFP_ERR_IO, OFP_ERR_COMMUNICATION and OFP_ERR_FATAL.
			put(9995, "Błąd danych");
			put(9996, "Operacja anulowana");
			put(9997, "Błąd I/O");
			put(9998, "Błąd komunikacji");
			put(9999, "Błądd krytyczny");
		}

		};

	/**
	 * Each constant declared from here to OFPP_ERR_OFFLINE_FULL has an entry in MessagesMap, so
	 * throwing with any of them always produces "code : description".
	 */
	public final static int OFP_ERR_CLOCK_NOT_SET = 1;
	public final static int OFP_ERR_INVALID_CRC = 2;
	public final static int OFP_ERR_INVALID_PARAM_COUNT = 3;
	public final static int OFP_ERR_INVALID_PARAM = 4;
	public final static int OFP_ERR_CLOCK_FAILURE = 5;
	public final static int OFP_ERR_FMEM_FAILURE = 6;
	public final static int OFP_ERR_INVALID_DATE = 7;
	public final static int OFP_ERR_SALE_MUST_BE_REGISTERED = 8;
	public final static int OFP_ERR_IO_FAILURE = 9;
	public final static int OFP_ERR_DATE_OUT_OF_RANGE = 10;
	public final static int OFP_ERR_INVALID_TAX_COUNT = 11;
	public final static int OFP_ERR_INVALID_HEADER = 12;
	public final static int OFP_ERR_CANNOT_REFISCALIZE = 13;
	public final static int OFP_ERR_CANNOT_REWRITE_HEADER = 14;
	public final static int OFP_ERR_INVALID_ADT_TEXT = 15;
	public final static int OFP_ERR_INVALID_PLU_NAME = 16;
	public final static int OFP_ERR_INVALID_QUANTITY = 17;
	public final static int OFP_ERR_INVALID_PLU_TAX = 18;
	public final static int OFP_ERR_INVALID_PLU_PRICE = 19;
	public final static int OFP_ERR_INVALID_PLU_VALUE = 20;
	public final static int OFP_ERR_RECEIPT_NOT_OPEN = 21;
	public final static int OFP_ERR_STORNO_FAILURE = 22;
	public final static int OFP_ERR_INVALID_RCP_LINE_COUNT = 23;
	public final static int OFP_ERR_PRINT_BUFFER_OVERFLOW = 24;
	public final static int OFP_ERR_INVALID_CASHIER_OR_TEXT = 25;
	public final static int OFP_ERR_INVALID_PAID_AMOUNT = 26;
	public final static int OFP_ERR_INVALID_TOTAL_AMOUNT = 27;
	public final static int OFP_ERR_SALE_TOTAL_OVERFLOW = 28;
	public final static int OFP_ERR_NO_RCP_TO_CLOSE = 29;
	public final static int OFP_ERR_INVALID_PAID_AMOUNT2 = 30;
	public final static int OFP_ERR_CASH_OVERFLOW = 31;
	public final static int OFP_ERR_NEGATIVE_CASH_IS_ZERO = 32;
	public final static int OFP_ERR_INVALID_CASHIER_SHIFT = 33;
	public final static int OFP_ERR_INVALID_AMOUNT_OR_TEXT = 34;
	public final static int OFP_ERR_ZERO_SALE_TOTALS = 35;
	public final static int OFP_ERR_RECORD_ALREADY_EXISTS = 36;
	public final static int OFP_ERR_USER_CANCEL = 37;
	public final static int OFP_ERR_INVALID_NAME = 38;
	public final static int OFP_ERR_INVALID_VAT_SYMBOL = 39;
	public final static int OFP_ERR_NO_HEADER = 40;
	public final static int OFP_ERR_INVALID_CASHDESK_NO = 41;
	public final static int OFP_ERR_INVALID_CASHIER_NO = 42;
	public final static int OFP_ERR_INVALID_RCP_NO = 43;
	public final static int OFP_ERR_INVALID_CLIENT = 44;
	public final static int OFP_ERR_INVALID_TERMINAL = 45;
	public final static int OFP_ERR_INVALID_CARD_NAME = 46;
	public final static int OFP_ERR_INVALID_CARD_NO = 47;
	public final static int OFP_ERR_INVALID_CARD_MONTH = 48;
	public final static int OFP_ERR_INVALID_CARD_YEAR = 49;
	public final static int OFP_ERR_INVALID_AUTH_CODE = 50;
	public final static int OFP_ERR_INVALID_AMOUNT = 51;
	/**
	 * Declared among the low codes, but its value 9996 belongs to the top block; it maps to the
	 * same text as code 37.
	 */
	public final static int OFP_ERR_ABORT = 9996;
	public final static int OFP_ERR_INIT_FAILURE = 1000;
	public final static int OFP_ERR_RAM_CORUPTED = 1001;
	public final static int OFP_ERR_RCP_ALREADY_OPEN = 1002;
	public final static int OFP_ERR_NO_TAX_ID = 1003;
	public final static int OFP_ERR_INVALID_DISCOUNT = 1004;
	public final static int OFP_ERR_INVALID_DATA = 1005;
	public final static int OFP_ERR_NON_FISCAL_MODE = 1006;
	public final static int OFP_ERR_NO_TAX_RATES = 1007;
	public final static int OFP_ERR_FISC_MEM_FULL = 1008;
	public final static int OFP_ERR_INVALID_RAM_CRC = 1009;
	public final static int OFP_ERR_INVALID_DB_CRC = 1010;
	public final static int OFP_ERR_INVALID_HEADER_CRC = 1011;
	public final static int OFP_ERR_INVALID_CASHIER_CRC = 1012;
	public final static int OFP_ERR_INVALID_CASH_CRC = 1013;
	public final static int OFP_ERR_UPDATE_FAILED = 1014;
	public final static int OFP_ERR_NO_UID = 1015;
	public final static int OFP_ERR_NO_FMEM = 1016;
	public final static int OFP_ERR_NO_PRINTER = 1017;
	public final static int OFP_ERR_NO_DISPLAY = 1018;
	public final static int OFP_ERR_FMEM_CHANGE = 1019;
	/**
	 * The value 1020 is what ties this constant to its table entry; the constant name plays no
	 * part in message lookup.
	 */
	public final static int OFP_ERR_IDENTICAL_TAX_RATES = 1020;
	public final static int OFP_ERR_READ_ONLY_MODE = 1021;
	public final static int OFP_ERR_UNKNOWN_CMD = 1022;
	public final static int OFP_ERR_INVALID_CMD = 1023;
	public final static int OFP_ERR_INVALID_REP_RANGE = 1024;
	public final static int OFP_ERR_NO_REP_DATA_IN_RANGE = 1025;
	public final static int OFP_ERR_COMM_OVERFLOW = 1026;
	public final static int OFP_ERR_FISCAL_MODE_NOT_CLOSED = 1027;
	public final static int OFP_ERR_FMEM_CORRUPTED = 1028;
	public final static int OFP_ERR_FMEM_LIMIT_OVERFLOW = 1029;
	public final static int OFP_ERR_FMEM_MAP_CORRUPTED = 1030;
	public final static int OFP_ERR_INVALID_CMD_MODE = 1031;
	public final static int OFP_ERR_INVALID_FRAME_PTR = 1032;
	public final static int OFP_ERR_FMEM_BUS_ERROR = 1033;
	public final static int OFP_ERR_PRINTER_IS_BUSY = 1034;
	public final static int OFP_ERR_INVALID_GRAPHIC_LOGO_CRC = 1035;
	public final static int OFP_ERR_INVALID_GRAPHIC_LOGO = 1036;
	public final static int OFP_ERR_NO_PAPER = 1037;
	public final static int OFP_ERR_SAVE_ECOPY = 1038;
	public final static int OFP_ERR_INIT_SDCARD = 1039;
	public final static int OFP_ERR_SDCARD_CLOSED = 1040;
	public final static int OFP_ERR_VERIFY_ECOPY = 1041;
	public final static int OFP_ERR_ECOPY_CACHE_FULL = 1042;
	public final static int OFP_ERR_ECOPY_WAITING_TO_SAVE = 1043;
	public final static int OFP_ERR_ECOPY_PRINTOUTS = 1044;
	public final static int OFP_ERR_ECOPY_NOCARD = 1045;
	public final static int OFP_ERR_ECOPY_NODATA = 1046;
	public final static int OFP_ERR_ECOPY_CARD_NOREADY = 1047;
	public final static int OFP_ERR_ECOPY_CANT_CLOSE = 1048;
	public final static int OFP_ERR_ECOPY_CANT_OPEN = 1049;
	public final static int OFP_ERR_IDTXT = 1050;
	public final static int OFP_ERR_NOTXT = 1051;
	public final static int OFP_ERR_ECOPY_FILESDB_LOAD = 1052;
	public final static int OFP_ERR_CARD_PASSWORD = 1053;
	public final static int OFP_ERR_PERMISSION_DENIED = 1054;
	public final static int OFP_ERR_INVALID_ECOPY_CACHE_CRC = 1055;
	public final static int OFP_ERR_INVALID_ECOPY_CACHE_DATA_CRC = 1056;
	public final static int OFP_ERR_INVALID_ECOPY_CARDSDB_CRC = 1057;
	public final static int OFP_ERR_INVALID_ECOPY_FILESDB_CRC = 1058;
	public final static int OFP_ERR_VERIFY_ECOPY_CARD_TO_CLOSE = 1059;
	public final static int OFP_ERR_VERIFY_ECOPY_FOR_OTHER_CARD = 1060;
	public final static int OFP_ERR_VERIFY_ECOPY_FORMAT_ERROR = 1061;
	public final static int OFP_ERR_VERIFY_ECOPY_USD_IO_ERROR = 1062;
	public final static int OFP_ERR_VERIFY_ECOPY_BACKUP_LINE_ERROR = 1063;
	public final static int OFP_ERR_VERIFY_ECOPY_BACKUP_VERYF_ERROR = 1064;
	public final static int OFP_ERR_ECOPY_NO_CURRENT_CARD = 1065;
	public final static int OFP_ERR_INVALID_ECOPY_BACKUP_CRC = 1066;
	public final static int OFP_ERR_INVALID_ECOPY_BACKUP_SIGN = 1067;
	public final static int OFP_ERR_INVALID_SAVE_VERYFICATION_CRC = 1068;
	public final static int OFP_ERR_INVALID_SAVE_VERYFICATION = 1069;
	public final static int OFP_ERR_INVALID_GFX_HEADER_CRC = 1070;
	public final static int OFP_ERR_UNFINISHED_MONTH = 1071;
	public final static int OFP_ERR_DATA_FROM_UNSUPORTED_DEVICE = 1072;
	public final static int OFP_ERR_INVALID_PRN_IMAGE_CRC = 1073;
	public final static int OFP_ERR_INVALID_PRN_IMAGE_HEADER = 1074;
	public final static int OFP_ERR_INVALID_IMAGE = 1075;
	public final static int OFP_ERR_CANNOT_REWRITE_IMAGE = 1076;
	public final static int OFP_ERR_EMPTY_ECOPY_CACHE_REQUIRED = 1077;
	public final static int OFP_ERR_SQL_TRANSACTION = 1078;
	public final static int OFP_ERR_ANIMATION_FOLDER_FULL = 1079;
	public final static int OFP_ERR_ANIMATION_LIST_FULL = 1080;
	public final static int OFP_ERR_ANIMATION_ECOPY_SAVE = 1081;
	public final static int OFP_ERR_PLU_DB = 1082;
	public final static int OFP_ERR_ANIMATION_FILE_IN_USE = 1083;
	public final static int OFP_ERR_WRONG_VERSION_APP = 1084;

	/**
	 * Codes 82, 83, 84 and 58 are declared apart from the 1 to 51 run, but they are looked up in
	 * the same table in the same way.
	 */
	public final static int OFP_ERR_INCORRECT_DEPOSIT_VALUE = 83;

	public final static int OFP_ERR_COMMAND_NOT_ALLOWED = 82;

	/**
	 * Code 502 is the only entry between the low block and 1000.
	 */
	public final static int OFP_ERR_UNKNOWN_RELIEF = 502;

	/**
	 * The codes 9995 to 9999 are declared together here, apart from OFP_ERR_ABORT (9996), which is
	 * declared earlier.
	 */
	public final static int OFP_ERR_FATAL = 9999;
	public final static int OFP_ERR_COMMUNICATION = 9998;
	public final static int OFP_ERR_IO = 9997;
	public final static int OFP_ERR_DATA = 9995;
	
	public final static int OFP_ERR_INSCRIPTIONS_MAX_COUNT_EXCEEDED = 84;
	/**
	 * The OFPP_ prefix differs from every other constant, so a search for OFP_ERR_ will not find
	 * this one.
	 */
	public final static int OFPP_ERR_OFFLINE_FULL = 58;
	
	/**
	 * The constructor accepts any int, including codes absent from the table; it does not validate
	 * the code.
	 */
	public FiscalPrinterException(int errorCode) {
		// For an unknown code, MessagesMap.get returns null, so the stored Throwable detail
		// message is null. That stored value is never shown, because getMessage below is
		// overridden and ignores it.
		super(MessagesMap.get(errorCode));
		this.errorCode = errorCode;
	}
	/**
	 * Throwable.getLocalizedMessage and toString both call getMessage, so stack traces and logs
	 * show the formatted "code : description" text, for example "...FiscalPrinterException: 37 :
	 * Operacja anulowana".
	 */
	@Override
	public String getMessage() {
		// Rebuilds the text from errorCode on every call instead of returning the detail message
		// passed to super, so the code is always part of the output.
		return getMessage(errorCode);
	}
	/**
	 * Static, so callers can format a raw device code without creating an exception. For example,
	 * getMessage(1037) returns "1037 : Brak papieru" and getMessage(777) returns "777".
	 */
	public static String getMessage(int errorCode) {
		// containsKey is checked before get so that an unmapped code does not produce the text
		// "null" after the colon. Integer arguments are autoboxed, and Integer equality makes
		// lookup by value work for any int.
		if(MessagesMap.containsKey(errorCode)){
			return errorCode + " : " + MessagesMap.get(errorCode);
		} else {
			// Fallback for codes outside the table: the plain decimal number with no separator,
			// which also covers negative and zero codes.
			return Integer.toString(errorCode);
		}
	}

    /**
     * Returns the raw code as passed to the constructor, so callers can branch on the constants
     * above instead of parsing the message text.
     */
    public int getErrorCode() {return this.errorCode;}
}
