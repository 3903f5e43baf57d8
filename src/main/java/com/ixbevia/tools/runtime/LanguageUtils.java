package com.ixbevia.tools.runtime;

import java.util.Locale;

public class LanguageUtils {

    public static Locale getLocaleDefault() {
        return Locale.getDefault();
    }

    /**
     * The default locale as "language_country" in lower case, e.g. "en_us".
     */
    public static String getLocaleDefaultToLowerCase() {
        // Locale.toString joins with "_", so en-US gives "en_us" and a bare language gives "en".
        // ROOT keeps lower-casing the same under every default locale.
        return getLocaleDefault().toString().toLowerCase(Locale.ROOT);
    }
}
