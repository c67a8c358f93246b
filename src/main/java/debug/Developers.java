package debug;

/**
 * Registered developers with assigned macros
 */
public interface Developers {
	/**
	 * Ids used to select per-developer debug settings; each must stay unique.
	 */
	int JOHNDOE = 0;
	int GCHEN = 1;
	int PMELCHART = 2;
	int MWESSELY = 3;
	int SDEINHOFER = 4;
}
