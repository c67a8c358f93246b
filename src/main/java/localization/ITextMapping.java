/*
 * Column indices of the four-column tables that Text.mapText reads: event, parameter, source text
 * id and target text id.
 */
package localization;

public interface ITextMapping {
    int ITEXTMAPPING_COUNT = 0;
    int ITEXTMAPPING_STRIDE = 4;
    int TEXTMAPPING_EVENT = 0;
    int TEXTMAPPING_EVENT_PEEK_LOCALE = 0;
    int TEXTMAPPING_EVENT_SCREEN_ORIENTATION = 1;
    int TEXTMAPPING_PARAM = 1;
    int TEXTMAPPING_SOURCE = 2;
    int TEXTMAPPING_TARGET = 3;
}
