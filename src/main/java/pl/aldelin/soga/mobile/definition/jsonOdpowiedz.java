/*
 * Lists the reply types sent back for JSON requests, each tied to a fixed numeric code.
 */
package pl.aldelin.soga.mobile.definition;

// JSON - Typy wiadomości (odpowiedzi na żądania)
public enum jsonOdpowiedz 
{
   ODP_OK(0),
   ODP_RACHUNEK_READY_TO_SEND(1),
   ODP_RACHUNEK_STOLIK_ZAJETY(2),
   ODP_RACHUNEK_PRZEJETY_PRZEZ_POS(3),
   ODP_NOT_USED_04(4),
   ODP_NOT_USED_05(5),
   ODP_NOT_USED_06(6),
   ODP_NOT_USED_07(7),
   ODP_RACHUNEK_BRAK_RACH_NA_POS(8),
   ODP_NOT_USED_09(9),
   ODP_PROBLEM_Z_DRUKARKA(10),
   ODP_LICENCE_OK(11),
   ODP_NO_LICENCE(12),
   ODP_RACHUNEK_JUZ_ROZLICZONY(13),
   ODP_ODPOWIEDZ_NIE_ISTNIEJE(14)
   ;
   
	
	/**
	 * Code narrowed to a byte; each constant's code equals its ordinal, and the unused entries
	 * fill codes 4 to 7 and 9.
	 */
	public final byte code;

	jsonOdpowiedz(int code) {
        this.code = (byte) code;
    }

}
