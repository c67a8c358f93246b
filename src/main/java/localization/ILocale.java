/*
 * Contract for choosing one index from a list of locale codes.
 */
package localization;

import core.Tinlet;

public interface ILocale {
    int chooseLanguage(Tinlet tinlet, String[] locales, int languageIndex, boolean autoSelect);
}
