package com.obdero.allavel.authentication.phone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The country of a phone number, shown with its calling code; a click opens the list of countries.
 * The country starts as the locale's.
 */
public class CountryListSpinner extends AppCompatTextView implements View.OnClickListener {

    private final List<Locale> countries = new ArrayList<>();
    private Locale selected;
    private View.OnClickListener listener;

    public CountryListSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (String region : PhoneNumberUtil.getInstance().getSupportedRegions()) {
            countries.add(new Locale("", region));
        }
        countries.sort(Comparator.comparing(Locale::getDisplayCountry));

        Locale local = new Locale("", Locale.getDefault().getCountry());
        setCountry(countries.contains(local) ? local : countries.get(0));
        super.setOnClickListener(this);
    }

    private static String label(Locale country) {
        return country.getDisplayCountry() + " +" + PhoneNumberUtil.getInstance().getCountryCodeForRegion(country.getCountry());
    }

    private void setCountry(Locale country) {
        selected = country;
        setText(label(country));
    }

    /** The selected country, as a locale of that country. */
    public Locale getSelectedCountryInfo() {
        return selected;
    }

    /** The listener runs on a click besides opening the list. */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        String[] labels = countries.stream().map(CountryListSpinner::label).toArray(String[]::new);
        new AlertDialog.Builder(getContext())
                .setItems(labels, (dialog, which) -> setCountry(countries.get(which)))
                .show();
        if (listener != null) listener.onClick(view);
    }
}
