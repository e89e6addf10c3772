/*
 * Once the text-to-speech engine is ready, sets it to the device's default locale.
 */
package unnamed;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

import pl.aldelin.soga.mobile.Constans;
import pl.aldelin.soga.mobile.MyApp;

public final class TtsInitListener implements TextToSpeech.OnInitListener {
    public final MyApp app;

    public TtsInitListener(MyApp app) {
        this.app = app;
    }

    @Override
    public final void onInit(final int n) {
        final MyApp instance = MyApp.instance;
        // -1 is TextToSpeech.ERROR. On failure the language is left unset.
        if (n != -1) {
            Constans.tts.setLanguage(Locale.getDefault());
        }
    }
}
