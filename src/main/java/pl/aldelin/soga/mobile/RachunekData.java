/*
 * Mutable box around one public int, created with the default constructor.
 */
package pl.aldelin.soga.mobile;

class RachunekData{
	public int value;
	public RachunekData() { super(); }
}
