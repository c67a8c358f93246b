/*
 * Chooses one of a list of locale codes from the device's default language and an optional
 * Force-Locale application property read through Tinlet. The property selects one of four modes,
 * and each mode orders detection and forced matching differently. The caller's array is shortened
 * in place before either runs. Zero or above is an index to use, -1 means no choice, and -1 - i
 * carries index i without auto-selecting it.
 */
package localization;

import core.Tinlet;

public class Locale implements ILocale {
    /**
     * Mode per Force-Locale value: menu gives MENU, an auto- prefix gives DETECT_FORCE_MENU, any
     * other value of two or more chars gives FORCE_DETECT_MENU, otherwise DETECT_MENU.
     */
    private static final int DETECT_FORCE_MENU = 3;
    private static final int DETECT_MENU = 2;
    private static final int FORCE_DETECT_MENU = 4;
    private static final int MENU = 1;

    public Locale() {
    }

    /**
     * Returns the first index whose code is a prefix of the default JVM language. Scanning in
     * order, an entry longer than the language that starts with it stops the search with -1. So
     * language en with fr, en-gb gives -1, while with fr, en it gives 1.
     */
    private int detectLanguage(String[] locales) {
        String language = java.util.Locale.getDefault().getLanguage();
        if(language != null) {
            language = language.toLowerCase().trim();
            int length = language.length();
            if(length < 2) {
                return -1;
            }

            for(int i = 0; i < locales.length; ++i) {
                if(locales[i].length() > length && locales[i].toLowerCase().startsWith(language)) {
                    return -1;
                }

                if(language.startsWith(locales[i])) {
                    return i;
                }
            }
        }

        return -1;
    }

    public int chooseLanguage(Tinlet tinlet, String[] locales, int languageIndex, boolean autoSelect) {
        int result;
        // A single locale is returned as 0 without reading the property or applying the autoSelect
        // encoding.
        if(locales.length == 1) {
            result = 0;
        }
        else {
            String forcedLocale = tinlet.getAppProperty("Force-Locale");
            if(languageIndex == -1) {
                int mode;
                if(forcedLocale == null) {
                    mode = DETECT_MENU;
                }
                else {
                    forcedLocale = forcedLocale.toLowerCase().trim();
                    if(forcedLocale.length() < 2) {
                        mode = DETECT_MENU;
                    }
                    else if(forcedLocale.equals("menu")) {
                        mode = MENU;
                    }
                    else if(forcedLocale.startsWith("auto-")) {
                        forcedLocale = forcedLocale.substring(5);
                        mode = DETECT_FORCE_MENU;
                    }
                    else {
                        mode = FORCE_DETECT_MENU;
                    }
                }

                // shorten locale codes to their language part where that part is unique
                for(int i = 0; i < locales.length; ++i) {
                    // With en-gb, en-us and fr nothing changes, since both en entries share a
                    // prefix and fr is only two chars; with en-gb and fr the first becomes en.
                    if(locales[i].length() > 2) {
                        String prefix = locales[i].substring(0, 2);
                        int unique = 1;
                        for(int j = 0; j < locales.length; ++j) {
                            if(i != j && locales[j].startsWith(prefix)) {
                                unique = 0;
                                break;
                            }
                        }

                        if(unique != 0) {
                            locales[i] = prefix;
                        }
                    }
                }

                if(mode == DETECT_MENU || mode == DETECT_FORCE_MENU || mode == MENU) {
                    languageIndex = this.detectLanguage(locales);
                    if(mode == MENU && languageIndex > -1) {
                        // Menu mode keeps a detected index but encodes it as -1 - i, so index 2
                        // becomes -3.
                        languageIndex = -1 - languageIndex;
                    }
                }

                result = languageIndex;
                // && binds tighter than ||, so forced matching always runs in FORCE_DETECT_MENU,
                // and in DETECT_FORCE_MENU only after detection found nothing.
                if((mode == FORCE_DETECT_MENU || mode == DETECT_FORCE_MENU && languageIndex == -1) && forcedLocale != null) {
                    for(int i = 0; i < locales.length; ++i) {
                        if(forcedLocale.startsWith(locales[i])) {
                            result = i;
                            break;
                        }
                    }
                }

                if(mode == FORCE_DETECT_MENU && result == -1) {
                    result = this.detectLanguage(locales);
                }
            }
            else {
                result = languageIndex;
            }

            if(!autoSelect && result > -1) {
                result = -1 - result;
            }
        }

        return result;
    }
}
