/*
 * Binds each bill row of a list: five text columns, a kitchen-readiness icon, a status icon picked
 * by theme and failure flag, and an elapsed-time label with a coloured progress bar. Rows are maps
 * read by key, and their numeric fields are held as Strings and parsed on every bind. The bar's
 * colour and fill both scale against Parametry.averageOrderTime, so a row's look changes as time
 * passes and the list is redrawn.
 */
package pl.aldelin.soga.mobile;

import static java.util.Map.entry;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class RachunkiSimpleAdapter extends SimpleAdapter {
    public final Rachunki activity;
    public final String[] keys;
    /**
     * The same raw list of row maps given to the superclass; getView reads it directly by
     * position, so each element must be a Map keyed by column name.
     */
    public final ArrayList rows;
    public final int[] viewIds;
    /**
     * Shared across rows: getView overwrites both on every timed row, so they only hold the values
     * of the row bound most recently.
     */
    public Date startDate;
    public Date nowDate;
    /**
     * The "time" value must match this pattern exactly; any other text takes the parse-failure
     * path in getView and hides the time display.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    /**
     * Status code to drawable, used while the dark theme is on; codes 1 and 7 share an icon, and a
     * code not listed here gives no icon at all.
     */
    public static final Map<Integer, Integer> lightIcons = Map.ofEntries(
            entry(0, R.drawable.ico_wyslany_light),
            entry(1, R.drawable.ico_przeniesiony_light),
            entry(2, R.drawable.ico_minus_light),
            entry(3, R.drawable.ico_del_light),
            entry(4, R.drawable.ico_podzial_light),
            entry(7, R.drawable.ico_przeniesiony_light),
            entry(5, R.drawable.ico_polacz_light),
            entry(21, R.drawable.ico_check_light),
            entry(20, R.drawable.ico_check_nie_light),
            entry(22, R.drawable.ico_check_busy_light)
    );

    /**
     * Counterpart of lightIcons, used while the light theme is on.
     */
    public static final Map<Integer, Integer> darkIcons = Map.ofEntries(
            entry(0, R.drawable.ico_wyslany_dark),
            entry(1, R.drawable.ico_przeniesiony_dark),
            entry(2, R.drawable.ico_minus_dark),
            entry(3, R.drawable.ico_del_dark),
            entry(4, R.drawable.ico_podzial_dark),
            entry(7, R.drawable.ico_przeniesiony_dark),
            entry(5, R.drawable.ico_polacz_dark),
            entry(21, R.drawable.ico_check_dark),
            entry(20, R.drawable.ico_check_nie_dark),
            entry(22, R.drawable.ico_check_busy_dark)
    );

    @SuppressWarnings("unchecked")
    public RachunkiSimpleAdapter(Rachunki activity, ArrayList rows1, String[] keys1, int[] viewIds1) {
        super(activity, rows1, R.layout.rachunki_row, keys1, viewIds1);
        rows = rows1;
        keys = keys1;
        viewIds = viewIds1;
        this.activity = activity;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        View row = view;
        // A recycled row is reused as is, so every branch below sets or clears each view to avoid
        // showing a previous row's data.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.rachunki_row, parent, false);
        }
        String typ = (String) ((Map<String, ?>) rows.get(position)).get("typ");
        // Assumes keys and viewIds hold at least five entries paired by index; the fifth text gets
        // typ appended, so value "12" with typ "A" shows "12A", and a missing value prints as
        // "null".
        for (int i = 0; i < 5; i++) {
            TextView txt = row.findViewById(viewIds[i]);
            txt.setText(((Map<String, Object>) rows.get(position)).get(keys[i]) + (i == 4 ? typ : ""));
        }

        ImageView ico = row.findViewById(R.id.image_kds);
        // kds 1 shows the fully-ready icon, 2 the partial one, and any other number clears the
        // image.
        switch (Integer.parseInt((String) ((Map<String, Object>) rows.get(position)).get("kds"))) {
            case 1:
                ico.setImageResource(R.drawable.ready_all);
                break;
            case 2:
                ico.setImageResource(R.drawable.ready_part);
                break;
            default:
                ico.setImageBitmap(null);
        }

        ico = row.findViewById(R.id.image_status);
        int resourceId = 0;
        int status = Integer.parseInt((String) ((Map<String, Object>) rows.get(position)).get("status"));
        int awaria = Integer.parseInt((String) ((Map<String, Object>) rows.get(position)).get("awaria"));
        // Without a failure flag the icon comes from the maps; a status missing from the map
        // leaves resourceId at 0 and clears the image.
        if (awaria == 0) {
            // The dark theme takes the light icon set and the light theme the dark set.
            Integer res = MyTheme.isDark() ? lightIcons.get(status) : darkIcons.get(status);
            if (res != null) {
                resourceId = res;
            }
            if (resourceId == 0) {
                ico.setImageBitmap(null);
            } else {
                ico.setImageResource(resourceId);
            }
        } else {
            // With a failure flag the maps are not used: status 21 gets a failure-marked check
            // icon and every other status a generic failure icon.
            if (status == 21) {
                ico.setImageResource(MyTheme.isDark() ? R.drawable.ico_check_awaria_light : R.drawable.ico_check_awaria_dark);
            } else {
                ico.setImageResource(MyTheme.isDark() ? R.drawable.ico_awaria_light : R.drawable.ico_awaria_dark);
            }
        }

        TextView minuty = row.findViewById(R.id.minuty);
        ProgressBar rachStartProgress = row.findViewById(R.id.RachStartProgress);

        // ustaw progress bar i minuty
        if (Integer.parseInt((String) ((Map<String, Object>) rows.get(position)).get("show_time")) == 1) {
            rachStartProgress.setVisibility(View.VISIBLE);
            minuty.setVisibility(View.VISIBLE);

            try {
                startDate = dateFormat.parse(((String) ((Map<String, Object>) rows.get(position)).get("time")));
                nowDate = Calendar.getInstance().getTime();
            } catch (ParseException e) {
                // on a bad date the time is hidden
                rachStartProgress.setVisibility(View.GONE);
                minuty.setVisibility(View.INVISIBLE);
                return row;
            }
            // Whole seconds since the start time, truncated.
            int secondsDiff = (int) ((nowDate.getTime() - startDate.getTime()) / 1000);
            // Minutes are truncated too: 359 seconds shows "5 min".
            minuty.setText((secondsDiff / 60) + " min");
            rachStartProgress.setProgress(0);
            // Kept so the replacement drawable set below gets the same bounds and draws in the
            // same place.
            Rect bounds = rachStartProgress.getProgressDrawable().getBounds();
            // ustaw kolor paska postępu
            int background;
            int avg = Parametry.averageOrderTime;
            // Thresholds in seconds: 48*avg is 80% of avg minutes and 30*avg is 50%; with avg 10,
            // over 480 s is red and over 300 s orange. With avg 0 any positive time picks red, but
            // the bar is hidden below.
            if (secondsDiff > 48 * avg) {
                background = R.drawable.progress_red;
            } else if (secondsDiff > 30 * avg) {
                background = R.drawable.progress_orange;
            } else {
                background = R.drawable.progress_green;
            }
            rachStartProgress.setProgressDrawable(ContextCompat.getDrawable(row.getContext(), background));
            rachStartProgress.getProgressDrawable().setBounds(bounds);
            // ustaw stan
            if (avg != 0) {
                // Progress is the percentage of avg minutes, secondsDiff*100/(avg*60): avg 10 and
                // 450 s give 45000/10 = 4500, then /60 = 75, so red matches progress above 80 and
                // orange above 50.
                rachStartProgress.setProgress((secondsDiff * 100 / avg) / 60);
            } else {
                // A zero average is kept out of the division; the bar is hidden while the minutes
                // stay visible.
                rachStartProgress.setVisibility(View.GONE);
            }
        } else {
            rachStartProgress.setVisibility(View.GONE);
            // INVISIBLE keeps the minutes' space in the layout, while the bar is GONE.
            minuty.setVisibility(View.INVISIBLE);
        }
        return row;
    }
}
