/*
 * Screen for keying a short value on an on-screen or hardware keypad, capped at 13 characters, and
 * handing it back to the caller. The starting value and the title come from the launching intent.
 * The order id goes back with the result whether the user confirms or cancels. Enter returns
 * RESULT_OK with the value, cancel returns RESULT_CANCELED, and a recreated instance cancels at
 * once.
 */
package pl.aldelin.soga.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.WindowDecorActionBar;

import java.util.Objects;

public class PobierzNIP extends MyActivity {

	public String value = "";
	public EditText editValue;
	public String orderId = "";
	public Bundle savedInstance;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pobierz_wartosc);

		setupFullscreen();

		// After a restart the id comes from the saved bundle, which onTrimMemory may have updated;
		// otherwise it comes from the intent.
		if(savedInstanceState != null && savedInstanceState.getBoolean("restart"))
			orderId = savedInstanceState.getString("id_r");
		else
			orderId = getIntent().getStringExtra("id_r");

		Bundle b = getIntent().getExtras();
		// Extras must exist and should hold wartosc, since value.length() below fails on null.
		Objects.requireNonNull(b);
		value = b.getString("wartosc");
		String title = b.getString("title");

		editValue = findViewById(R.id.editWartosc);
		editValue.setInputType(InputType.TYPE_NULL);
		editValue.setText(value);
		// Selecting the whole starting text makes the first key press replace it instead of
		// appending.
		editValue.setSelection(0, value.length());

		TextView button10 = findViewById(R.id.button10);
		button10.setText("-");

		ImageView iMenu = Objects.requireNonNull(getSupportActionBar()).getCustomView().findViewById(R.id.ToolBarMenu);
		iMenu.setVisibility(View.INVISIBLE);

		TextView textView = getSupportActionBar().getCustomView().findViewById(R.id.ActionBarSubject);
		textView.setText(title);

		TextView textView1 = findViewById(R.id.who_status);
		textView1.setText(Constans.statusText);

		TextView textView2 = findViewById(R.id.who);
		textView2.setText(Constans.userName);
	}

	@Override
	public final void onResume() {
		super.onResume();
		Functions.lockOrientation(this);
	}

	@Override
	public final void onRestoreInstanceState(Bundle onSaveInstanceState) {
		super.onRestoreInstanceState(onSaveInstanceState);
		// A restored instance does not carry on: it finishes at once with RESULT_CANCELED and the
		// order id.
		onClickZamowienieAnuluj(null);
	}

	@Override
	public final void onSaveInstanceState(Bundle savedInstance) {
		super.onSaveInstanceState(savedInstance);
		savedInstance.putBoolean("restart", true);
		savedInstance.putString("id_r", orderId);
		// Kept so onTrimMemory can write a changed id into it.
		this.savedInstance = savedInstance;
	}

	@Override
	public final void onTrimMemory(int level) {
		super.onTrimMemory(level);

		if (alwaysFinishActivities) {
			// save returns the id to keep, which then goes into the saved bundle and the TEMP
			// table, with an empty id written as -1.
			orderId = Constans.containerOrder.save(orderId);
			if (savedInstance != null)
				savedInstance.putString("id_r", orderId);
			MyLocalDB.execute("Update TEMP set ID_R = " + (orderId.isEmpty() ? -1 : orderId));
		}
	}


	public void onClickZamowienieCyfra(View v) {
		TextView txv = findViewById(v.getId());
		// Any selection, such as the starting full one, clears the text first; once 13 characters
		// are shown, further presses are ignored.
		if(editValue.getSelectionEnd() - editValue.getSelectionStart() > 0) {
			editValue.setText("");
			value = "";
		}
		if (editValue.length() < 13) {
			value += txv.getText();
			editValue.setText(value);
			editValue.setSelection(editValue.getText().length());
		}
	}

	public void onClickZamowienieEnter(View v) {
		// The launching intent is reused as the result, so the caller gets its own extras back
		// too.
		Intent returnIntent = getIntent();
		returnIntent.putExtra("wartosc", value);
		returnIntent.putExtra("id_r", orderId);
		setResult(Activity.RESULT_OK, returnIntent);

		PobierzNIP.this.finish();
	}

	public void onClickZamowienieAnuluj(View v) {
		Intent returnIntent = getIntent();
		returnIntent.putExtra("id_r", orderId);
		setResult(Activity.RESULT_CANCELED, returnIntent);

		PobierzNIP.this.finish();
	}

	public void onClickZamowienieBack(View v) {
		if (!value.isEmpty()) {
			value = value.substring(0, value.length() - 1);
			editValue.setText(value);
			editValue.setSelection(editValue.getText().length());
		}
	}

	@Override
	public final void onKeyboardEvent(int key) {
		String code = "";
		switch (key) {
			case 1: code = "0"; break;
			case 2: code = "-"; break;
			case 4:
				onClickZamowienieEnter(null);
				code = "";
				break;
			case 5: code = "1"; break;
			case 6: code = "2"; break;
			case 7: code = "3"; break;
			case 9: code = "4"; break;
			case 10: code = "5"; break;
			case 11: code = "6"; break;
			case 13: code = "7"; break;
			case 14: code = "8"; break;
			case 15: code = "9"; break;
			case 20:
				editValue.setText("0");
				value = "0";
				code = "";
				break;
			default:
				code = "";
				break;
		}
		if (!code.isEmpty()) {
			if (editValue.getSelectionEnd() - editValue.getSelectionStart() > 0) {
				editValue.setText("0");
				value = "";
			}
			String edit = editValue.getText().toString();
			if (editValue.length() < 13) {
				editValue.setText(edit + code);
				value = editValue.getText().toString();
			}
		}
	}

}
