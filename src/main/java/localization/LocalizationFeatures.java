/*
 * Build constants for localization, with LOCALE_DETECTION set to the auto-once value; Text
 * implements this interface, and its string-info ring has eight slots, matching
 * STRING_INFO_CACHE_COUNT.
 */
package localization;

public interface LocalizationFeatures {
    boolean LOCALES_SPECIFIED = false;
    int LOCALE_DETECTION = LocalizationFeatures.LOCALE_DETECTION_AUTO_ONCE;
    int LOCALE_DETECTION_AUTO_ALWAYS = 1;
    int LOCALE_DETECTION_AUTO_ONCE = 0;
    int STRINGS_DYNAMIC_BUFFER_SIZE = 32;
    int STRINGS_SHORTENED_BUFFER_SIZE = 16;
    int STRING_INFO_CACHE_COUNT = 8;
}
