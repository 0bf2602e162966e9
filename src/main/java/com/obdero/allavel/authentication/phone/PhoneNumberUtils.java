package com.obdero.allavel.authentication.phone;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

public final class PhoneNumberUtils {

    /**
     * The number in international (E.164) form, read as a number of the given country unless it
     * starts with "+". A number that can't be read is returned as entered, for the sign-in service
     * to refuse.
     */
    public static String format(String number, Locale country) {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            return util.format(util.parse(number, country.getCountry()), PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (NumberParseException e) {
            return number;
        }
    }
}
