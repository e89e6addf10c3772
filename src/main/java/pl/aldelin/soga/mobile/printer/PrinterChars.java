/*
 * Printer character codes for the eighteen Polish letters with diacritics, in upper and lower
 * case; PacketCreatePrinter.polishCharMap pairs each code with its Unicode code point.
 */
package pl.aldelin.soga.mobile.printer;

public interface PrinterChars {
        int KL_A_O_ = 0x8f;
        int MA_A_O_ = 0x86;
        int KL_C_K_ = 0x95;
        int MA_C_K_ = 0x8d;
        int KL_E_O_ = 0x90;
        int MA_E_O_ = 0x91;
        int KL_L_U_ = 0x9c;
        int MA_L_U_ = 0x92;
        int KL_N_K_ = 0xa5;
        int MA_N_K_ = 0xa4;
        int KL_O_K_ = 0xa3;
        int MA_O_K_ = 0xa2;
        int KL_S_K_ = 0x98;
        int MA_S_K_ = 0x9e;
        int KL_Z_K_ = 0xa0;
        int MA_Z_K_ = 0xa6;
        int KL_Z_O_ = 0xa1;
        int MA_Z_O_ = 0xa7;
}
