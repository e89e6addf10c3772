/*
 * Three states, each with a byte code, turned back from an integer by fromCode.
 */
package pl.aldelin.soga.mobile.definition;

public enum zn_wagaType 
{
	NIE_WAZONY(0),
	WAZONY(1),
	WAZONY_USUNIETY(2)
	;
	
	public final byte code;

	zn_wagaType(int code) {
        this.code = (byte) code;
    }
	
	/**
	 * Unmatched codes fall back to NIE_WAZONY; e.g. fromCode(1) gives WAZONY, while fromCode(-1)
	 * gives NIE_WAZONY.
	 */
	public static zn_wagaType fromCode(final int code) {
		for (final zn_wagaType t : zn_wagaType.values()) {
			if (t.code == code) {
                return t;
            }
        }
        return NIE_WAZONY;
    }
}
