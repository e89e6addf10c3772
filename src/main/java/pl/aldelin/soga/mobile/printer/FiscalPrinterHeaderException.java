/*
 * Maps numeric fiscal printer error codes to Polish descriptions and exposes them through a
 * checked exception type. A static block fills one shared table once, when the class is first
 * initialised, and getMessage reads from that table to build its text. The table is a raw HashMap
 * whose keys are boxed Integer values, so a lookup must use an int or Integer key; a Long or
 * String key with the same number finds nothing. The codes fall into bands of 1 to 84, the single
 * code 502, 1000 to 1138, 1500 to 1517 and 9995 to 9999, with gaps inside them.
 */
package pl.aldelin.soga.mobile.printer;

import java.util.HashMap;

/**
 * Declares no constructor, so only the implicit no-argument one exists, and no field holds an
 * error code per instance; every instance reads the same static table.
 */
public class FiscalPrinterHeaderException extends Exception {
    /**
     * Shared table from error code to message text. The reference is final, but since the map is
     * public, any class can add or replace entries. Several codes share one text, for example 12,
     * 40 and 1011 all give 'Błąd nagłówka', so a message cannot be turned back into a single code.
     */
    public static final HashMap errorMessages;

    static {
        // Runs once per class loader, before first use of the class; each put autoboxes its int
        // key, and a repeated key would overwrite the earlier text, though each key here is put
        // only once.
        errorMessages = new HashMap();
        // Codes 1 to 20 reject device state or command input: clock, transmission, parameter count
        // or value, date, fiscal module, I/O, PTU rate count, header and receipt item fields such
        // as name, quantity, PTU rate, price and value. For example, get(19) returns 'Błąd ceny
        // towaru', a wrong item price.
        errorMessages.put(1, "Niezaprogramowany zegar");
        errorMessages.put(2, "Błąd transmisji");
        errorMessages.put(3, "Błąd ilości parametrów");
        errorMessages.put(4, "Błąd parametru");
        errorMessages.put(5, "Błąd zegara");
        errorMessages.put(6, "Błąd modułu fiskalnego !");
        errorMessages.put(7, "Błąd daty");
        errorMessages.put(8, "Sprzedaż musi być zerowa");
        errorMessages.put(9, "Błąd operacji I/O");
        errorMessages.put(10, "Niedozwolona zmiana czasu");
        // Codes 21 to 43 cover transaction mode, STORNO, receipt line count, print buffer, payment
        // and total amounts, totalizer and cash state, cashier text, header, and cash register,
        // cashier and receipt numbers; 30 repeats the text of 26.
        errorMessages.put(11, "Zła ilość stawek PTU");
        errorMessages.put(12, "Błąd nagłówka");
        errorMessages.put(13, "Refiskalizacja niedozwolona");
        errorMessages.put(14, "Zmiana nagłówka niedozwolona");
        errorMessages.put(15, "Błąd tekstu paragonu");
        errorMessages.put(16, "Błąd nazwy towaru");
        errorMessages.put(17, "Błąd ilości towaru");
        errorMessages.put(18, "Błąd stawki PTU towaru");
        errorMessages.put(19, "Błąd ceny towaru");
        errorMessages.put(20, "Błąd wartości towaru");
        errorMessages.put(21, "Wyłączony tryb transakcji");
        errorMessages.put(22, "Błąd operacji STORNO");
        errorMessages.put(23, "Błąd liczby linii paragonu");
        errorMessages.put(24, "Przepełnieniebufora wydruku");
        errorMessages.put(25, "Błąd danych kasjera lub tekstu");
        errorMessages.put(26, "Błąd kwoty WPŁATA");
        errorMessages.put(27, "Błąd kwoty SUMA lub RABAT");
        errorMessages.put(28, "Przepełnienie totalizera");
        errorMessages.put(29, "Brak paragonu do zakończenia");
        errorMessages.put(30, "Błąd kwoty WPŁATA");
        errorMessages.put(31, "Przepełnienie stanu gotówki");
        errorMessages.put(32, "Ujemny stan kasy wyzerowany");
        errorMessages.put(33, "Błąd tekstu zmiany kasjera");
        // Codes 44 to 51 each name one field of a card payment entry: counterparty, terminal, card
        // name, card number, date month, date year, authorisation code and amount.
        errorMessages.put(34, "Błąd kwoty lub tekstu");
        errorMessages.put(35, "Sprzedaż zerowa");
        errorMessages.put(36, "Istnieje zapis o tej dacie");
        errorMessages.put(37, "Operacja anulowana");
        errorMessages.put(38, "Błąd nazwy");
        errorMessages.put(39, "Błąd symbolu PTU");
        errorMessages.put(40, "Błąd nagłówka");
        errorMessages.put(41, "Błąd numeru kasy");
        errorMessages.put(42, "Błąd numeru kasjera");
        errorMessages.put(43, "Błąd numeru pararagonu");
        errorMessages.put(44, "Błąd pola Kontrahent");
        errorMessages.put(45, "Błąd pola Terminal");
        errorMessages.put(46, "Błąd pola Nazwa Karty");
        errorMessages.put(47, "Błąd pola Numer karty");
        errorMessages.put(48, "Błąd pola Data miesiąc");
        errorMessages.put(49, "Błąd pola Data rok");
        errorMessages.put(50, "Błąd pola Kod Autoryzacji");
        errorMessages.put(51, "Błąd pola Kwota");
        // 58 and 82 to 84 stand apart from the first band; codes 52 to 57 and 59 to 81 are never
        // put, so containsKey returns false for them.
        errorMessages.put(58, "Bufor offline pełny");
        errorMessages.put(82, "Niedozwolony rozkaz");
        errorMessages.put(83, "Zła wartość kaucji");
        errorMessages.put(84, "Przekroczona liczba wysłanych napisów");
        // Codes 1000 to 1083 report device faults: initialisation, RAM, a receipt already started,
        // fiscal memory, missing printer or customer display, paper, memory card and electronic
        // copy, graphic logos and printout graphics, SQL transactions and advertisement storage.
        // For example, get(1037) returns 'Brak papieru', no paper. 1001 and 1009 share a text, as
        // do 1055 and 1056.
        errorMessages.put(1000, "Błąd inicjalizacji");
        errorMessages.put(1001, "Błąd pamięci RAM");
        errorMessages.put(1002, "Paragon już rozpoczęty");
        errorMessages.put(1003, "Brak numeru NIP");
        errorMessages.put(1004, "Błąd rabatu");
        errorMessages.put(1005, "Błąd danych");
        errorMessages.put(1006, "Tryb niefiskalny");
        errorMessages.put(1007, "Brak zaprogramowanych stawek");
        errorMessages.put(1008, "Koniec pamięci fiskalnej");
        errorMessages.put(1009, "Błąd pamięci RAM");
        errorMessages.put(1010, "Błąd bazy PLU");
        errorMessages.put(1011, "Błąd nagłówka");
        errorMessages.put(1012, "Błąd danych kasjera");
        errorMessages.put(1013, "Błąd stanu kasy");
        errorMessages.put(1014, "Błąd aktualizacji danych");
        errorMessages.put(1015, "Brak numeru unikatowego");
        errorMessages.put(1016, "Brak pamięci fiskalnej");
        errorMessages.put(1017, "Brak drukarki");
        errorMessages.put(1018, "Brak wyświetlacza klienta");
        errorMessages.put(1019, "Zmiana pamięci fiskalnej");
        errorMessages.put(1020, "Stawki PTU już zaprogramowane");
        errorMessages.put(1021, "Tryb TYLKO ODCZYT");
        errorMessages.put(1022, "Nieznany rozkaz");
        errorMessages.put(1023, "Błąd danych rozkazu");
        errorMessages.put(1024, "Błąd zakresu raportu");
        errorMessages.put(1025, "Brak danych w tym zakresie");
        errorMessages.put(1026, "Przepełniony bufor komunikacji");
        errorMessages.put(1027, "Tryb fiskalny niezakończony");
        errorMessages.put(1028, "Błąd danych w pamięci fiskalnej");
        errorMessages.put(1029, "Przekroczony limit pamięci fiskalnej");
        errorMessages.put(1030, "Błąd mapy pamięci fiskalnej");
        errorMessages.put(1031, "Rozkaz zakazany w tym trybie");
        errorMessages.put(1032, "Błąd transmisji");
        errorMessages.put(1033, "Błąd magistrali pamięci fiskalnej");
        errorMessages.put(1034, "Drukarka jest zajęta");
        errorMessages.put(1035, "Błąd loga graficznego");
        errorMessages.put(1036, "Błąd nieprawidłowe logo graficzne");
        errorMessages.put(1037, "Brak papieru");
        errorMessages.put(1038, "Błąd zapisu kopii elektronicznej");
        errorMessages.put(1039, "Błąd instalacji karty pamięci");
        errorMessages.put(1040, "Karta pamięci została zamknięta");
        errorMessages.put(1041, "Błąd weryfikacji kopii elektronicznej");
        errorMessages.put(1042, "Pamięć podręczna pełna");
        errorMessages.put(1043, "Nie zapisano kopii elektronicznej");
        errorMessages.put(1044, "Błąd wydruku z kopii elektronicznej");
        errorMessages.put(1045, "Brak karty pamięci lub nie zainicjowana");
        errorMessages.put(1046, "Brak danych");
        errorMessages.put(1047, "Karta niegotowa");
        errorMessages.put(1048, "Błąd zamykania karty");
        errorMessages.put(1049, "Błąd otwierania karty");
        errorMessages.put(1050, "Błąd pliku id.txt");
        errorMessages.put(1051, "Błąd pliku no.txt");
        errorMessages.put(1052, "Błąd odtwarzania bazy plików");
        errorMessages.put(1053, "Błąd hasła karty pamięci");
        errorMessages.put(1054, "Brak dostępu");
        errorMessages.put(1055, "Błąd Pamięci Podręcznej");
        errorMessages.put(1056, "Błąd Pamięci Podręcznej");
        errorMessages.put(1057, "Błąd bazy kart Kopii El.");
        errorMessages.put(1058, "Błąd bazy plików Kopii El.");
        errorMessages.put(1059, "Błąd weryfikacji kopii elektron.");
        errorMessages.put(1060, "Błąd weryfikacji kopii elektron.");
        errorMessages.put(1061, "Błąd formatowania karty pamięci");
        errorMessages.put(1062, "Błąd dostępu do wewnętrznej karty pamięci");
        errorMessages.put(1063, "Błąd linii wewnętrznej kopii elektron.");
        errorMessages.put(1064, "Błąd weryfikacji wewewnętrznaj kopii elektronicznej");
        errorMessages.put(1065, "Brak bieżącej karty pamięci");
        errorMessages.put(1066, "Błąd stanu kopii zapasowej");
        errorMessages.put(1067, "Błąd podpisu kopii zapasowej");
        errorMessages.put(1068, "Błąd danych weryfikacji zapisu");
        errorMessages.put(1069, "Błąd weryfikacji zapisu");
        errorMessages.put(1070, "Błąd graficznego nagłówka wydruku");
        errorMessages.put(1071, "Niezakończony miesiąc");
        errorMessages.put(1072, "Dane z nieobsługiwanego urządzenia");
        errorMessages.put(1073, "Błąd grafik wydruku");
        errorMessages.put(1074, "Błąd nieprawidłowa grafika wydruku");
        errorMessages.put(1075, "Błąd nieprawidłowa grafika");
        errorMessages.put(1076, "Błąd grafika już zaprogramowana");
        errorMessages.put(1077, "Pamięć podręczna musi być pusta");
        errorMessages.put(1078, "Błąd transakcji SQL");
        errorMessages.put(1079, "Pamięć na reklamy pełna");
        errorMessages.put(1080, "Lista reklam pełną");
        errorMessages.put(1081, "Błąd zapisu kopii elektronicznej danych animacji");
        errorMessages.put(1082, "Błąd bazy PLU");
        errorMessages.put(1083, "Reklama w użyciu");
        // 502 is put between 1083 and 1084; a HashMap lookup does not depend on the order of
        // insertion.
        errorMessages.put(502, "Nieznana ulga");
        // Codes 1084 to 1138 cover program version, date and time checks against fiscal memory,
        // overdue daily reports, protected memory, the TPM module, the DNS server address, buyer
        // tax number and name, sales lock, cashier and administrator login, shared keys and the
        // cash register certificate; 1086 and 1116 share the text asking for an overdue daily
        // report.
        errorMessages.put(1084, "Niedozwolona wersja programu");
        errorMessages.put(1085, "Niezgodność daty / czasu z ostatnim zapisem w pamieci fiskalnej");
        errorMessages.put(1086, "Wykonaj zaległy raport dobowy");
        errorMessages.put(1087, "Błąd pamięci chronionej");
        errorMessages.put(1088, "Brak połączenia z pamięcią chronioną");
        errorMessages.put(1089, "Błąd stanu pamięci chronionej");
        errorMessages.put(1090, "Brak miejsca w pamięci chronionej");
        errorMessages.put(1091, "Błąd indeksu bazy danych");
        errorMessages.put(1092, "Brak pozycji paragonu");
        errorMessages.put(1093, "Błąd stanu statusu procesów");
        errorMessages.put(1094, "Błąd konfiguracji harmonogramu");
        errorMessages.put(1095, "Błąd fiskalizacji");
        errorMessages.put(1096, "Błąd połaczenia z modułem TPM");
        errorMessages.put(1097, "Nieprawidłowy adres serwera DNS");
        errorMessages.put(1098, "Brak NIPu nabywcy");
        errorMessages.put(1099, "Błąd zapisu do pamięci chronionej");
        errorMessages.put(1100, "Blokada sprzedaży");
        errorMessages.put(1101, "Brak informacji o kupującym");
        errorMessages.put(1102, "Brak dostępu do pamięci chronionej");
        errorMessages.put(1103, "Błąd certyfikatów TPM");
        errorMessages.put(1104, "Brak nazwy nabywcy");
        errorMessages.put(1105, "Błąd weryfikacji sumy kontrolnej aplikacji");
        errorMessages.put(1106, "Brak aktualizacji do pobrania");
        errorMessages.put(1107, "Brak aktualizacji do zainstalowania");
        errorMessages.put(1108, "Brak zasilania");
        errorMessages.put(1109, "Błędny numer faktury");
        errorMessages.put(1110, "Błąd zapisu certyfikatów");
        errorMessages.put(1111, "Osiągnięty limit zerowań RAM");
        errorMessages.put(1112, "Proces fiskalizacji zakończony");
        errorMessages.put(1113, "Proces fiskalizacji niezakończony");
        errorMessages.put(1114, "Błąd zapisu do pamięci fiskalnej");
        errorMessages.put(1115, "Narzut zabroniony");
        errorMessages.put(1116, "Wykonaj zaległy raport dobowy");
        errorMessages.put(1117, "Obniżka/narzut zabroniony");
        errorMessages.put(1118, "Osiągnięto maksymalną liczbę pozycji biletowych");
        errorMessages.put(1119, "Wydruk z pamięci chronionej jest otwarty");
        errorMessages.put(1120, "Wydruk z pamięci chronionej nie jest otwarty");
        errorMessages.put(1121, "Wymagane logowanie kasjera");
        errorMessages.put(1122, "Operacja zabroniona");
        errorMessages.put(1123, "Błąd logowania");
        errorMessages.put(1124, "Maksymalna liczba pozycji");
        errorMessages.put(1125, "Operacja wymaga zalogowanego administratora");
        errorMessages.put(1126, "Operacja nieudana");
        errorMessages.put(1127, "Błąd: uszkodzona baza danych");
        errorMessages.put(1128, "Klucz współdzielony jest nieaktualny");
        errorMessages.put(1129, "Błąd modułu kryptograficznego");
        errorMessages.put(1130, "Błąd spójności bazy danych");
        errorMessages.put(1131, "Brak kluczy współdzielonych");
        errorMessages.put(1132, "Niezgodny numer unikatowy w certyfikacie kasy");
        errorMessages.put(1133, "Niezgodny NIP w certyfikacie kasy");
        errorMessages.put(1134, "Nieważny certyfikat kasy");
        errorMessages.put(1135, "Błąd ciągłości danych");
        errorMessages.put(1136, "Błąd sprawdzenia ciągłości danych");
        errorMessages.put(1137, "Błąd wysyłania logów");
        errorMessages.put(1138, "Błąd połączenia");
        // The 1500 band is sparse: 1505 and 1507 to 1516 have no entry.
        errorMessages.put(1500, "Błąd bazy zapasowej spisu treści");
        errorMessages.put(1501, "Pamięć chroniona pełna");
        errorMessages.put(1502, "Błąd weryfikacji pamięci chronionej");
        errorMessages.put(1503, "Zmiana adresu serwera zablokowana");
        errorMessages.put(1504, "EParagon nie aktywny");
        errorMessages.put(1506, "Nieznany kurs walut");
        errorMessages.put(1517, "Bileterka nie aktywna");
        // Codes 9995 to 9999 form a separate top band for data, cancelled operation, I/O,
        // communication and critical errors; 9996 repeats the text of 37.
        errorMessages.put(9995, "Błąd danych");
        errorMessages.put(9996, "Operacja anulowana");
        errorMessages.put(9997, "Błąd I/O");
        errorMessages.put(9998, "Błąd komunikacji");
        errorMessages.put(9999, "Błądd krytyczny");
    }


    /**
     * Final override of Throwable.getMessage, so subclasses cannot replace it. The key it looks up
     * is the literal 0, not a value taken from the instance, so the result depends only on whether
     * the shared table holds an entry for 0.
     */
    @Override
    public final String getMessage() {
        // returns the error number and error description
        if (errorMessages.containsKey(0)) {
            // Format is number, space, colon, space and text.
            return "0 : " + errorMessages.get(0);
        }
        // The static block puts no entry for 0, so unless another class adds one, the result is
        // the text '0'.
        return Integer.toString(0);
    }
}
