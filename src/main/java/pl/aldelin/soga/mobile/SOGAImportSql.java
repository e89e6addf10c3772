/*
 * A final class with only a private constructor, so it can never be instantiated.
 */
package pl.aldelin.soga.mobile;

public final class SOGAImportSql {
  private SOGAImportSql() {}
}
