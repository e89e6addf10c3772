package pl.aldelin.soga.mobile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README "Start"): MyApp and LoginActivity under Robolectric on a fresh
 * install; prints what the first screen holds. Not a test (its name keeps the normal run off it).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends StartTestBase {
    @Test
    public void start() throws Exception {
        LoginActivity a = startLogowania();
        System.out.println("=== " + a.getClass().getSimpleName() + " (aplikacja " + MyApp.instance.getClass().getSimpleName() + ", wersja " + Constans.appVersion + ")");
        System.out.print(teksty(a.getWindow().getDecorView()));
        System.out.println("=== baza: " + MyLocalDB.database.getPath() + ", demo=" + Parametry.demo + ", serwer=" + Parametry.mobileServerIp);
    }
}
