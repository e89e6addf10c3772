/*
 * Updates one RACHUNKI row by ID_R, setting CALY_NR to Kwoty.formatPair(calyNr, pozNr), ID_ST to
 * stolik and POZ_ST to pozNr.
 */
package pl.aldelin.soga.mobile;

import pl.aldelin.soga.mobile.util.Kwoty;

class RachunkiSendRepository {

  public RachunkiSendRepository() {}

  public static void updateRachunekStolik(int idR, int calyNr, int pozNr, int stolik) {
    MyLocalDB.database.execSQL(
        "UPDATE RACHUNKI SET CALY_NR = ?, ID_ST = ?, POZ_ST = ? WHERE ID_R = ?",
        new Object[] {Kwoty.formatPair(calyNr, pozNr), stolik, pozNr, idR});
  }
}
