/*
 * Reformats an EditText as US dollars while the user types: after each edit, the digits are read
 * as a count of cents, formatted and written back, with the cursor placed at the end.
 */
package com.tordaria.ingosdk.android.listener;

import android.text.Editable;
import android.widget.EditText;

import java.text.NumberFormat;
import java.util.Locale;

public class CurrencyTextWatcher extends DefaultTextWatcher {
    private final EditText currency;
    private String current = null;
    private static final NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.US);

    public CurrencyTextWatcher(EditText editText) {
        this.currency = editText;
    }

    @Override
    public void afterTextChanged(Editable s) {
        synchronized (this) {
            if (current == null && s.length() == 0) {
                return;
            }

            String str = s.toString();

            // setText below re-enters this method, and the new text then equals current, which
            // ends the loop.
            if (!str.equals(current)) {
                String digits = str.replaceAll("[$,.]", "");
                double cents = digits != null && digits.length() > 0 ? Long.parseLong(digits) : 0D;

                // For example, "$1.234" gives digits 1234, so 12.34 and "$12.34"; a zero amount
                // clears the field, and the early return above stops the re-entry.
                current = cents != 0 ? formatter.format(cents / 100) : null;
                currency.setText(current);
                currency.setSelection(current != null ? current.length() : 0);
            }
        }
    }
}
