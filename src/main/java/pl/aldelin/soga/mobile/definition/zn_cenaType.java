/*
 * Three states, each with a byte code, turned back from an integer by fromCode.
 */
package pl.aldelin.soga.mobile.definition;

public enum zn_cenaType 
{
	NIE_OTWARTA(0),
	OTWARTA(1),
	OTWARTA_USUNIETY(2)
	;
	
	public final byte code;

	zn_cenaType(int code) {
        this.code = (byte) code;
    }
	
	/**
	 * Unmatched codes fall back to NIE_OTWARTA; e.g. fromCode(2) gives OTWARTA_USUNIETY, while
	 * fromCode(5) gives NIE_OTWARTA.
	 */
	public static zn_cenaType fromCode(final int code) {
		for (final zn_cenaType t : zn_cenaType.values()) {
			if (t.code == code) {
                return t;
            }
        }
        return NIE_OTWARTA;
    }
}
