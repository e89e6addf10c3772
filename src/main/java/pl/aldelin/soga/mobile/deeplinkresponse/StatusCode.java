/*
 * Named int values for the response status, held as constants rather than an enum; they cover 1 to
 * 6 and 10, leaving 7 to 9 unnamed.
 */
package pl.aldelin.soga.mobile.deeplinkresponse;

public final class StatusCode {
   public static final int PaymentDone = 3;
   public static final int CancelPayment =5;
   public static final int ActivationNotFound = 1;
   public static final int MyError = 10;
   public static final int TerminalNotFound = 2;
   public static final int InvalidCallback = 4;
   public static final int UserHashNotFound = 6;
}
