/*
 * Import progress states, each pairing a byte code with a Polish message for display; the codes
 * run 1 to 29 in declaration order, so code equals ordinal() plus one.
 */
package pl.aldelin.soga.mobile.definition;

public enum StatusImportu {
    IMPORT_NOTHING(1, ""),
    IMPORT_SUCCESSFUL(2, "Import zakończony sukcesem"),
    IMPORT_FAILED(3, "Błąd importu."),
    IMPORT_VERSION(4, "Czytanie numeru licencji"),
    IMPORT_SOGA_INFO(5, "Pobieranie SOGAInfo"),
    IMPORT_SALE(6, "Importowanie sal"),
    IMPORT_TABLES(7, "Importowanie stołów"),
    IMPORT_PAYMENTS(8, "Importowanie uprawnień do form płatności"),
    IMPORT_GROUPS(9, "Importowanie grup zamienników"),
    IMPORT_COMMENTS(10, "Importowanie komentarzy"),
    IMPORT_COMMENTS_ART(11, "Importowanie komentarzy art"),
    IMPORT_COMMENTS_GR(12, "Importowanie komentarzy gr"),
    IMPORT_ARTICLES(13, "Importowanie artykułów"),
    IMPORT_SETS(14, "Importowanie zestawów"),
    IMPORT_RECIPES(15, "Importowanie receptur"),
    IMPORT_SUBSTITUTES(16, "Importowanie zamienników"),
    /**
     * IMPORT_GROUPS and this constant carry identical text, so only the code tells them apart.
     */
    IMPORT_SUBSTITUTE_GROUPS(17, "Importowanie grup zamienników"),
    IMPORT_HAPPY_HOURS(18, "Importowanie Happy Hours"),
    IMPORT_SCREENS_HOURS(19, "Importowanie zmiany ekranów"),
    IMPORT_USERS(20, "Importowanie użytkowników"),
    IMPORT_PERMISSIONS(21, "Importowanie uprawnień"),
    IMPORT_SCREENS(22, "Importowanie ekranów"),
    IMPORT_CURRENCIES(23, "Importowanie kursów walut"),
    IMPORT_ADDITIONAL_GROUPS(24, "Dodatkowe grupy towarów"),
    IMPORT_PARAMETERS(25, "Pobieranie parametrów"),
    IMPORT_WORKSTATION_PARAMETERS(26, "Pobieranie parametrów stanowiska"),
    /**
     * The message contains a newline character, so it spans two lines wherever it is rendered
     * as-is.
     */
    IMPORT_TIME_OUT(27, "Błąd importu\nprzekroczony czas"),
    IMPORT_MOBIL_SERVER_OFF(28, "Mobil serv jest wyłączony"),
    IMPORT_SOCKET_ERROR(29, "Błąd sieci");
    public final byte code;
    /**
     * Not final: reassigning it on a constant changes the text for every user of that constant
     * across the process, since each constant is a single shared instance.
     */
    public String message;

    StatusImportu(int value, String description) {
        this.code = (byte) value;
        this.message = description;
    }
}
