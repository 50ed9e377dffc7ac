/*
 * Sends the game one answer: whether the country code of the default locale appears in a fixed
 * list of EU member codes.
 */
package org.cocos2dx.cpp;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Tells the game whether the device's country is an EU member state.
 */
public class CitizenCheck {

    /**
     * Answers NRESPONSE_RESULT_CITIZEN: 1 for an EU country, 0 for any other or none.
     */
    static void CheckEuCitizen()
    {
        // A locale without a country, such as Locale.ENGLISH, matches no entry and so answers 0.
        String country = Locale.getDefault().getCountry();
        // The match is exact and case-sensitive; getCountry gives upper-case codes such as DE, as
        // the list holds.
        CallJava.JavaToCppInt1(CallJava.NRESPONSE_RESULT_CITIZEN, EU_COUNTRIES.contains(country) ? 1 : 0);
    }

    // The 27 EU member states by ISO 3166 code.
    private static final List<String> EU_COUNTRIES = Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE");
}
