/*
 * Looks up values by key in a list of DetailItem entries.
 */
package pl.aldelin.soga.mobile.terminal;

import java.util.List;

import pl.aldelin.soga.mobile.deeplinkresponse.detail.DetailItem;

final class ResponsePayTelLogic {
    private ResponsePayTelLogic() {
    }

    /**
     * Returns the value of the first exact key match; a missing key yields an empty string, not
     * null.
     */
    public static String findValueByKey(String key, List<DetailItem> payTelResponse) {
        for (DetailItem entry : payTelResponse) {
            if (entry.getKey().equals(key)) {
                return entry.getValue();
            }
        }

        return "";
    }
}
