/*
 * Collects a numeric value from the on-screen keypad and hands it back to the calling activity.
 * onCreate reads the starting value, the requested kind and the allowed decimal places from the
 * intent extras and wires up the buttons. Key presses arrive through onKeyboardEvent or appendText,
 * which both rebuild the shared value string and set userEdited. confirmValue checks and
 * normalises that string and returns it in the same intent under "wartosc", while cancelling
 * returns RESULT_CANCELED. The userEdited flag decides whether regaining window focus selects the
 * whole text again, so that the first key replaces the starting value.
 */
package pl.aldelin.soga.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Objects;

import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.definition.PobierzWartoscEnum;
import pl.aldelin.soga.mobile.zamowienie.OrderKey;

import unnamed.KeypadRunnable2;

public class PobierzWartosc extends MyActivity
{
	public static final int DEFAULT_MODE = 0;

	/**
	 * Text being built, kept in step with input by appendText and onKeyboardEvent and returned by
	 * confirmValue.
	 */
	public String value = "";
	/**
	 * Compared with PobierzWartoscEnum.value to choose the warning text in
	 * showInvalidValueWarning.
	 */
	public int requestedType;
	/**
	 * Number of digits allowed after the dot; 0 means whole numbers only.
	 */
	public int precision;
	public EditText input;

	// ************************************************************************
	// Methods
	// ************************************************************************
	public void finishWithResult()
	{
		// When ensureTaskRoot() is false the activity finishes without setting a result.
		if (ensureTaskRoot())
			setResult(RESULT_CANCELED, getIntent());

		finish();
	}

	/**
	 * A screen left alone in its task (restored after the process was killed) has no caller to
	 * take a result.
	 */
	public final boolean ensureTaskRoot()
	{
		return !isTaskRoot();
	}

	public void confirmValue()
	{
		if (ensureTaskRoot())
		{
			// An empty entry counts as zero, written with a decimal part unless only whole numbers
			// are allowed.
			if (value.isEmpty())
				value = precision == 0 ? "0" : "0.0";

			try
			{
				// The parse only rejects text such as a lone "."; the string itself is returned,
				// not the parsed number.
				Double.parseDouble(value);
			} catch (NumberFormatException e)
			{
				showInvalidValueWarning();
				return;
			}

			// Whole-number mode drops any fraction by flooring, so "3.7" becomes "3" and "-2.5"
			// becomes "-3".
			if (precision == 0)
				value = String.valueOf((int) Math.floor(Double.parseDouble(value)));

			// The result travels back in the intent that started this activity.
			Intent intent = getIntent();
			intent.putExtra("wartosc", value);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	public final void showInvalidValueWarning()
	{
		DialogYesNo dialog = new DialogYesNo(this);

		// The constant whose value equals requestedType chooses the message: a quantity warning
		// for ordinals 0 and 2, price for 1, discount for 3, and nothing for the others.
		for (PobierzWartoscEnum type : PobierzWartoscEnum.values())
		{
			if (type.code == requestedType)
			{
				switch (type.ordinal())
				{
					case 0, 2 -> dialog.showOkDialog("Zła ilość", AlertIcon.ICON_WARNING, null);
					case 1 -> dialog.showOkDialog("Zła cena", AlertIcon.ICON_WARNING, null);
					case 3 -> dialog.showOkDialog("Zły rabat", AlertIcon.ICON_WARNING, null);
					default -> {
					}
				}
				return;
			}
		}

		// Reached only when no constant matches requestedType, so an unknown request kind throws
		// instead of showing nothing.
		throw new IllegalArgumentException("No enum constant with value " + requestedType);
	}

	public final void appendText(String text)
	{
		userEdited = true;

		// a selected text is replaced by the new input
		if (input.getSelectionEnd() - input.getSelectionStart() > 0)
		{
			input.setText("");
			value = "";
		}

		// no more decimal places than the precision allows
		int dotIndex = input.getText().toString().indexOf(".");
		// The check runs before appending, and the substring includes the dot. With precision 2,
		// "1.23" gives ".23" of length 3, so further digits are refused, while "1.2" (length 2)
		// still accepts one more.
		if (dotIndex >= 0 && input.getText().toString().substring(dotIndex).length() > precision)
		{
			showInvalidValueWarning();
			return;
		}

		value = value + text;
		input.setText(value);
		// Caret moved to the end so the next key appends.
		input.setSelection(input.getText().length());
	}

	// ************************************************************************
	// Callbacks
	// ************************************************************************

	public boolean userEdited = false;

	@Override
	public final void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus)
		{
			// Only before the first edit; once the user has typed, regaining focus leaves the
			// caret where it is.
			if (input != null && !userEdited)
			{
				// request focus and select all the contents to allow modification of it
				input.requestFocus();
				input.setSelection(0, input.getText().length());
			}
		}
	}

@Override
public final void onCreate(Bundle savedInstanceState)
{
	super.onCreate(savedInstanceState);
	setContentView(R.layout.pobierz_wartosc);
	setupFullscreen();

	// Get data from previous activity
	Bundle bundle = Objects.requireNonNull(getIntent().getExtras());
	// The caller must supply "wartosc"; without it value is null and value.length() below throws.
	value = bundle.getString("wartosc");
	requestedType = bundle.getInt("pobierz");
	precision = bundle.getInt("precyzja");
	String title = bundle.getString("title");

	input = findViewById(R.id.editWartosc);
	// TYPE_NULL keeps the soft keyboard away, so entry comes through the keypad buttons.
	input.setInputType(InputType.TYPE_NULL);
	input.setText(value);

	// select all the contents to allow modification of it
	input.setSelection(0, value.length());

	ActionBar bar = Objects.requireNonNull(getSupportActionBar());
	((ImageView) bar.getCustomView().findViewById(R.id.ToolBarMenu)).setVisibility(View.INVISIBLE);
	((TextView) getSupportActionBar().getCustomView().findViewById(R.id.ActionBarSubject)).setText(title);

	((TextView)findViewById(R.id.who_status)).setText(Constans.lastError);
	((TextView)findViewById(R.id.who)).setText(Constans.userName);

	Functions.bindClickListeners(this, Map.ofEntries(
		  new AbstractMap.SimpleImmutableEntry<>(R.id.Button0, new KeypadRunnable2(this, (byte) 0))
		, new AbstractMap.SimpleImmutableEntry<>(R.id.Button1, new KeypadRunnable2(this, (byte) 1))
		, new AbstractMap.SimpleImmutableEntry<>(R.id.Button2, new KeypadRunnable2(this, (byte) 2))
		, new AbstractMap.SimpleImmutableEntry<>(R.id.Button3, new KeypadRunnable2(this, (byte) 3))
		, new AbstractMap.SimpleImmutableEntry<>(R.id.Button4, new KeypadRunnable2(this, (byte) 4))
		, new AbstractMap.SimpleImmutableEntry<>(R.id.Button5, new KeypadRunnable2(this, (byte) 5))
		, new AbstractMap.SimpleImmutableEntry<>(R.id.Button6, new KeypadRunnable2(this, (byte) 6))
		, new AbstractMap.SimpleImmutableEntry<>(R.id.Button7, new KeypadRunnable2(this, (byte) 7))
		, new AbstractMap.SimpleImmutableEntry<>(R.id.Button8, new KeypadRunnable2(this, (byte) 8))
		, new AbstractMap.SimpleImmutableEntry<>(R.id.Button9, new KeypadRunnable2(this, (byte) 9))
		, new AbstractMap.SimpleImmutableEntry<>(R.id.special, new KeypadRunnable2(this, (byte) 10))
		, new AbstractMap.SimpleImmutableEntry<>(R.id.back,    new KeypadRunnable2(this, (byte) 11))
		, new AbstractMap.SimpleImmutableEntry<>(R.id.anuluj,  new KeypadRunnable2(this, (byte) 13))
		, new AbstractMap.SimpleImmutableEntry<>(R.id.enter,   new KeypadRunnable2(this, (byte) 12)))
  );

	if (precision == 0)
	{
		View view = findViewById(R.id.special);
		if (view != null)
			view.setEnabled(false);
	}
}
	// A restored instance is closed right away as cancelled
	@Override
	public final void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		finishWithResult();
	}

	@Override
	public final void onResume()
	{
		super.onResume();
	}

	@Override
	public final void onTrimMemory(int level)
	{
		super.onTrimMemory(level);
	}

	@Override
	public final void onKeyboardEvent(int i)
	{
		String key = "";

		// The OrderKey ordinal chooses the action: 2 resets the field to "0", 5 confirms, 7 to 16
		// give digits 0 to 9, and 17 gives the dot.
		switch (OrderKey.fromCode(i).ordinal())
		{
			case 2 -> {
				userEdited = true;
				input.setText("0");
				value = "0";
			}
			case 5 -> confirmValue();
			case 7 -> key = "0";
			case 8 -> key = "1";
			case 9 -> key = "2";
			case 10 -> key = "3";
			case 11 -> key = "4";
			case 12 -> key = "5";
			case 13 -> key = "6";
			case 14 -> key = "7";
			case 15 -> key = "8";
			case 16 -> key = "9";
			case 17 -> key = ".";
			default -> {
			}
		}

		if (!key.isEmpty())
		{
			userEdited = true;

			if (input.getSelectionEnd() - input.getSelectionStart() > 0)
			{
				// A selection means the whole entry is being replaced. The field becomes "0",
				// whose leading zero the next step strips, leaving only the new key.
				input.setText("0");
				value = "";
			}

			String temp = input.getText().toString();
			// no more decimal places than the precision allows
			int dotIndex = temp.indexOf(".");
			if (dotIndex >= 0 && temp.substring(dotIndex).length() > precision)
			{
				showInvalidValueWarning();
				return;
			}
			// A single leading zero is dropped before appending, so "0" followed by 7 gives "7"
			// rather than "07".
			if (!temp.isEmpty() && temp.charAt(0) == '0')
				temp = temp.substring(1);

			input.setText(temp.concat(key));
			// value is read back from the field so the two stay equal.
			value = input.getText().toString();
		}
	}
}
