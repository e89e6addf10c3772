/*
 * Shows a bill summary in a dialog built from the JSON string in the "rachunek_json" argument, and
 * passes the two button presses to whoever set the public listener. onCreate sets the style and
 * drops restored instances. onViewCreated parses the JSON into RachunekData with its RachunekItem
 * rows and binds them to the header, the status line and the RecyclerView. onStart resizes the
 * window once the view is laid out. The button handlers never dismiss the dialog themselves; the
 * listener decides what follows.
 */
package pl.aldelin.soga.mobile.order_view;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.aldelin.soga.mobile.R;
import pl.aldelin.soga.mobile.util.Kwoty;

public class RachunekDialogFragment extends DialogFragment {

    /**
     * Callbacks for the two buttons; both are optional because every call is guarded by a null
     * check on listener.
     */
    public interface RachunekDialogListener {
        void onTakeOver();   // Przejęcie
        void onCancel();     // Anulowanie
    }

    /**
     * Set by the caller after construction; it is a plain field, not put in the arguments or saved
     * state, so a recreated fragment starts with it null.
     */
    public RachunekDialogListener listener;

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // The cap is computed before layout: on a 2000 px tall display the limit is (int)(2000
            // * 0.7) = 1400 px.
            int screenHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.7);
            // Full width and content height; the cap is applied afterwards because the content
            // height is only known after layout.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View rootView = getView();
            if (rootView != null) {
                // ograniczenie wysokości widoku do 70% wysokości ekranu
                rootView.post(() -> {
                    // Runs after the posted layout pass, so getHeight reflects the wrapped
                    // content; a view at or below the cap keeps WRAP_CONTENT.
                    if (rootView.getHeight() > screenHeight) {
                        ViewGroup.LayoutParams params = rootView.getLayoutParams();
                        if (params != null) {
                            params.height = screenHeight;
                            rootView.setLayoutParams(params);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // A restored instance dismisses itself at once, so the dialog never reappears after
        // recreation with no listener set.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.document_head_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        TextView orderHeader = view.findViewById(R.id.orderHeader);
        TextView orderStatus = view.findViewById(R.id.orderStatus);
        RecyclerView orderPositions = view.findViewById(R.id.orderPositions);
        Button btnZatwierdz = view.findViewById(R.id.btnZatwierdz);
        Button btnAnuluj = view.findViewById(R.id.btnAnuluj);

        orderPositions.setLayoutManager(new LinearLayoutManager(requireContext()));
        DividerItemDecoration sectionDivider = new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL);
        Drawable dr = ContextCompat.getDrawable(requireContext(), R.drawable.document_divider);
        if (dr != null) sectionDivider.setDrawable(dr);
        orderPositions.addItemDecoration(sectionDivider);

        Bundle arguments = getArguments();
        // Missing arguments or a missing key give an empty string, which skips parsing and leaves
        // the views with their layout defaults.
        String rachunekJson = arguments != null ? arguments.getString("rachunek_json", "") : "";

        RachunekData rachunekData = null;
        if (!TextUtils.isEmpty(rachunekJson)) {
            try {
                var jsonObject = new JSONObject(rachunekJson);
                rachunekData = new RachunekData();
                // Missing numbers default to 0 before being passed to Kwoty.formatBillNumber; a
                // missing POTWIERDZ is treated as confirmed.
                rachunekData.title = Kwoty.formatPair(jsonObject.optInt("nrSt", 0), jsonObject.optInt("POZ_ST", 0));
                rachunekData.confirmed = jsonObject.optBoolean("POTWIERDZ", true);

                JSONArray itemsArray = jsonObject.optJSONArray("pozycje");
                // Without a pozycje array the list is not created here, so the adapter gets
                // whatever RachunekData holds by default.
                if (itemsArray != null) {
                    rachunekData.positions = new ArrayList<>();
                    for (int i = 0; i < itemsArray.length(); i++) {
                        // getJSONObject throws if an element is not an object, and the catch then
                        // discards the whole bill, not just that row.
                        var itemObject = itemsArray.getJSONObject(i);
                        var item = new RachunekItem();
                        item.name = itemObject.optString("NAZWA_TW", "");
                        item.quantity = itemObject.optDouble("ILOSC", 0.0);
                        // Missing fields become an empty name, quantity 0 and price 0.0.
                        item.unitPrice = itemObject.optDouble("WART_JB", 0.0);
                        rachunekData.positions.add(item);
                    }
                }
            } catch (JSONException e) {
                // Any parse failure leaves the header and list unfilled, but the buttons below are
                // still wired.
                rachunekData = null;
            }
        }

        if (rachunekData != null) {
            // Both labels lead to the same onTakeOver call; for an unconfirmed bill the text says
            // it will be confirmed and taken over, and the status line shows niezatwierdzone.
            btnZatwierdz.setText(rachunekData.confirmed ? "Przejmij" : "Zatwierdź\ni przejmij");
            orderHeader.setText("Rachunek: " + rachunekData.title);
            orderStatus.setText(rachunekData.confirmed ? "" : "niezatwierdzone");
            orderPositions.setAdapter(new RachunekAdapter(rachunekData.positions));
        }

        btnZatwierdz.setOnClickListener(v -> {
            if (listener != null) listener.onTakeOver();
        });

        btnAnuluj.setOnClickListener(v -> {
            if (listener != null) listener.onCancel();
        });
    }

}
