/*
 * Static parser that turns a one-letter code into an ItemType; the private constructor blocks
 * instantiation.
 */
package pl.aldelin.soga.mobile.datatype;

public class ArtykulType {

    private ArtykulType() {
    }

    public static ItemType parseItemType(String arty) {
        // Any code that is not exactly one character long, including the empty string, falls
        // through to ITEM_NO_DEFINED; a null argument throws NullPointerException on length().
        switch (arty.length()) {
            case 1: {
                // Matching is case-sensitive, so "a" gives ITEM_NO_DEFINED; ITEM_DODATEK has no
                // letter and is never returned.
                switch (arty.charAt(0)) {
                    case 'A': {
                        return ItemType.ITEM_ARTYKUL;
                    }
                    case 'G': {
                        return ItemType.ITEM_PIZZA;
                    }
                    case 'S': {
                        return ItemType.ITEM_ZESTAW;
                    }
                    case 'Z': {
                        return ItemType.ITEM_ZWROTNE;
                    }
                    case 'H': {
                        return ItemType.ITEM_OPAK;
                    }
                }
                break;
            }
        }
        return ItemType.ITEM_NO_DEFINED;
    }
}
