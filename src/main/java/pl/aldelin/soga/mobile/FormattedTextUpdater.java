package pl.aldelin.soga.mobile;

import android.widget.TextView;

/** Shows a value with two decimals in the view with the given ID. */
public final class FormattedTextUpdater implements Runnable {
    public final PodliczenieKelnera activity;
    public final int viewId;
    public final double value;

    public FormattedTextUpdater(PodliczenieKelnera activity, int viewId, double value) {
        this.activity = activity;
        this.viewId = viewId;
        this.value = value;
    }

    @Override
    public final void run() {
        TextView view = activity.findViewById(viewId);
        // String.format uses the default locale, so the decimal separator may be a comma.
        view.setText(String.format("%.2f", value));
    }
}
