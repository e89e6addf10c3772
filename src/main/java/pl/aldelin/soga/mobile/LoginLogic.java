/*
 * Has no members and cannot be instantiated, because its only constructor is private.
 */
package pl.aldelin.soga.mobile;

public final class LoginLogic {
    private LoginLogic() {
    }
}
