/*
 * Item kinds; ArtykulType.parseItemType returns ITEM_NO_DEFINED for unrecognised codes.
 */
package pl.aldelin.soga.mobile.datatype;

public enum ItemType {
    ITEM_ARTYKUL,
    ITEM_ZESTAW,
    ITEM_PIZZA,
    ITEM_DODATEK,
    ITEM_OPAK,
    ITEM_ZWROTNE,
    ITEM_NO_DEFINED
}
