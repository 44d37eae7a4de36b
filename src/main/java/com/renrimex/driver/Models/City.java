package com.renrimex.driver.Models;

import android.widget.AutoCompleteTextView;

/**
 * An extra drop city of the one-way dialog.
 */
public class City {
    public AutoCompleteTextView textViewDrop;
}
