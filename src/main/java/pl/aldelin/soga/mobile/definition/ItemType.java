/*
 * Item kinds; ArtykulType.fromCode returns all except ITEM_DODATEK, defaulting to ITEM_NO_DEFINED.
 */
package pl.aldelin.soga.mobile.definition;

public enum ItemType {
    ITEM_ARTYKUL,
    ITEM_ZESTAW,
    ITEM_PIZZA,
    ITEM_DODATEK,
    ITEM_OPAK_SUP,
    ITEM_OPAK_ZWROTNE,
    ITEM_NO_DEFINED;

    private ItemType() {
    }
}
