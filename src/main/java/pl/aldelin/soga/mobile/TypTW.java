package pl.aldelin.soga.mobile;

import pl.aldelin.soga.mobile.util.Wersje;

enum TypTW {
    ARTYKUL("1", 'A')
    ,PIZZA("2", 'G')
    ,OPAK("3", 'H')
    ,ZWROTNE("6", 'Z')
    ,ZESTAW("4", 'S')
    ,RECEPT_PIZZA("10", 'F')
    ;

    public final String code;
    public final char symbol;

    TypTW(final String code, final char symbol) {
        this.code = code;
        this.symbol = symbol;
    }

    /**
     * Version 4.00 and later uses numeric codes; earlier versions use the letter symbol. The
     * comparison is part by part, numerically where both parts are numbers.
     */
    public final String codeForVersion() {
        return Wersje.isVersionNotOlder(Parametry.version, "4.00") ? code : String.valueOf(symbol);
    }
}
