/*
 * Layout of the short[] line tables Text builds: slot 0 holds the count, then two-slot start,
 * length entries begin at slot 1.
 */
package localization;

public interface StringInfo {
    int BGCOLOR_LENGTH = 1;
    int BGCOLOR_START = 0;
    int BGCOLOR_STRIDE = 2;
    int DATA_START = 1;
    int FONT = -1;
    int LINEBREAKS_LENGHT = 1;
    int LINEBREAKS_START = 0;
    int LINEBREAKS_STRIDE = 2;
    int NUM_ELEMENTS = 0;
    int SHORTLENGTH_LENGTH = 0;
    int SHORTLENGTH_STRIDE = 1;
}
