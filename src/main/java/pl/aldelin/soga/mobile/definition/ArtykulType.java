/*
 * Maps a one-character item code to an ItemType, returning ITEM_NO_DEFINED for anything it does
 * not recognise.
 */
package pl.aldelin.soga.mobile.definition;

public class ArtykulType {

    private ArtykulType() {
    }

    public static ItemType fromCode(String code) {
        ItemType type = ItemType.ITEM_NO_DEFINED;
        // Null, empty or longer strings such as "AS" skip the switch; matching is case-sensitive,
        // so "a" also yields ITEM_NO_DEFINED.
        if (code == null || code.length() != 1) {
            return type;
        }
        switch (code.charAt(0)) {
            case 'A':
                return ItemType.ITEM_ARTYKUL;    // ARTYKUL
            case 'S':
                return ItemType.ITEM_ZESTAW;         // ZESTAW STALY
            case 'Z':
                return ItemType.ITEM_OPAK_ZWROTNE;  // OPAKOWANIA ZWROTNE
            case 'G':
                return ItemType.ITEM_PIZZA;          // PIZZA
            case 'H':
                return ItemType.ITEM_OPAK_SUP;       // OPAKOWANIA SUP
        }
        return type;
    }
}
