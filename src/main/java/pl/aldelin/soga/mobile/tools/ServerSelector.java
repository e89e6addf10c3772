/*
 * Fills a spinner with named server addresses, stored as one JSON object in the servers
 * preferences file, and preselects the address held in Parametry.mobileServerIp. The constructor must
 * load before it builds the spinner, because setupSpinner copies the map into parallel name and
 * address lists and selectServer needs the adapter that setupSpinner creates. On first run, when
 * nothing is stored, the current serverIp is saved under a default name; saveServers writes the
 * whole map back as JSON.
 */
package pl.aldelin.soga.mobile.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pl.aldelin.soga.mobile.DialogParametry;
import pl.aldelin.soga.mobile.Parametry;
import pl.aldelin.soga.mobile.R;

public class ServerSelector {

    public final DialogParametry dialog;
    public final Spinner spinner;
    public final SharedPreferences prefs;
    /**
     * Insertion order is kept, so spinner positions follow the order in which entries were put
     * into the map.
     */
    public final LinkedHashMap<String, String> servers = new LinkedHashMap<>();
    public ArrayAdapter<String> adapter;

    public ServerSelector(DialogParametry dialog, Spinner spinner) {
        this.dialog = dialog;
        this.spinner = spinner;
        this.prefs = dialog.getSharedPreferences("servers", Context.MODE_PRIVATE);
        loadServers();
        setupSpinner();
    }

    // ---------- LADOWANIE ---------------------

    public final void loadServers() {
        servers.clear();
        String json = prefs.getString("server_list", null);

        // When there is no stored list and serverIp is null or empty, the map stays empty and
        // nothing is saved, so the next load checks again.
        if (json == null) {
            String defaultIP = Parametry.mobileServerIp;
            if (defaultIP != null && !defaultIP.isEmpty()) {
                servers.put("Domyślny", defaultIP);
                saveServers(); // Zapisz domyślny serwer
            }
            return;
        }

        // A parse error stops reading, keeps any entries already put and leaves the stored string
        // unchanged.
        try {
            JSONObject obj = new JSONObject(json);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String name = keys.next();
                servers.put(name, obj.getString(name));
            }
        } catch (JSONException ignored) {
        }
    }

    // ---------- ZAPIS ---------------------

    public final void saveServers() {
        // Names are the keys, so a repeated name holds only its last address; apply writes to
        // storage asynchronously.
        JSONObject obj = new JSONObject(servers);
        prefs.edit().putString("server_list", obj.toString()).apply();
    }

    public final void selectServer(String ip) {
        // Requires setupSpinner to have run, since adapter is null before that. The first position
        // whose address equals ip is selected, and with no match the selection is left as it was.
        for (int i = 0; i < adapter.getCount(); i++) {
            ArrayList<String> ips = ((ServerSpinnerAdapter) adapter).ips;
            String serverIp = (i >= 0 && i < ips.size()) ? ips.get(i) : null;
            if (serverIp != null && serverIp.equals(ip)) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    // ---------- SPINNER/POLA KONFIGURACJI ---------------------

    public final void setupSpinner() {
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> ips = new ArrayList<>();
        for (Map.Entry<String, String> entry : servers.entrySet()) {
            names.add(entry.getKey());
            ips.add(entry.getValue());
        }
        adapter = new ServerSpinnerAdapter(dialog, names, ips);
        spinner.setAdapter(adapter);
        selectServer(Parametry.mobileServerIp);
    }

    private class ServerSpinnerAdapter extends ArrayAdapter<String> {
        public final ArrayList<String> names;
        public final ArrayList<String> ips;

        public ServerSpinnerAdapter(DialogParametry dialog, ArrayList<String> names, ArrayList<String> ips) {
            // Passing 0 as the layout resource works only because getView and getDropDownView are
            // both overridden to inflate their own layout.
            super(dialog, 0, names);
            this.names = names;
            this.ips = ips;
        }

        public final View getItemView(int position, ViewGroup parent, boolean isDropdown) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // A fresh view is inflated on each call, and convertView is ignored.
            View view = inflater.inflate(R.layout.servers_spinner_item, parent, false);

            TextView nameView = view.findViewById(R.id.server_name);
            TextView ipView = view.findViewById(R.id.server_ip);

            String name = names.get(position);
            String ip = ips.get(position);

            nameView.setText(name);
            ipView.setText(ip);

            // Podświetlenie aktualnie wybranego elementu w dropdown
            if (isDropdown && position == spinner.getSelectedItemPosition()) {
                TypedValue typedValue = new TypedValue();
                view.getContext().getTheme().resolveAttribute(R.attr.spinner_selected, typedValue, true);
                view.setBackgroundColor(typedValue.data);
            }

            return view;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            return getItemView(position, parent, false);
        }

        @Override
        public final View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getItemView(position, parent, true);
        }
    }
}
