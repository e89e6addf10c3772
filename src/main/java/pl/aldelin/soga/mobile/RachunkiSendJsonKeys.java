/*
 * Holds the JSON field names that populateJson writes, and each constant's value equals its own
 * name. Changing a value renames that field in every object built with it, so anything reading
 * those objects sees the new name.
 */
package pl.aldelin.soga.mobile;

public final class RachunkiSendJsonKeys {

    private RachunkiSendJsonKeys() {}

            public static final String NR_POZ = "NR_POZ";
            public static final String NR_POZ_KOR = "NR_POZ_KOR";
            public static final String DOD = "DOD";
            public static final String ID_TW = "ID_TW";
            public static final String ID_TW_POP = "ID_TW_POP";
            public static final String ILOSC = "ILOSC";
            /**
             * The only key whose value populateJson picks from two sources, depending on the
             * weight flags in columns 13 and 22.
             */
            public static final String ILOSC_POP = "ILOSC_POP";
            public static final String WART_JN = "WART_JN";
            public static final String WART_JB = "WART_JB";
            public static final String WART_NOM_JB = "WART_NOM_JB";
            public static final String VAT_P = "VAT_P";
            public static final String UPUST_P = "UPUST_P";
            public static final String PRIORYTET = "PRIORYTET";
            public static final String ZN_WAGA = "ZN_WAGA";
            public static final String ZN_CENA = "ZN_CENA";
            public static final String POZIOM = "POZIOM";
            public static final String TYP_TW = "TYP_TW";
            public static final String KOD_TW = "KOD_TW";
            public static final String NAZWA_TW = "NAZWA_TW";
            public static final String ID_DR = "ID_DR";
            public static final String PLU = "PLU";
            public static final String KOD_VAT = "KOD_VAT";
            public static final String ID_VAT = "ID_VAT";
            /**
             * Filled from column 24, while ID_DR comes from column 19.
             */
            public static final String ID_DR_2 = "ID_DR_2";
            public static final String INS_AUTO = "INS_AUTO";

}
