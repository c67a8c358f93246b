/*
 * An open connection; close releases it.
 */
package javax.microedition.io;

import java.io.IOException;

/**
 * An open connection, released by close.
 */
public interface Connection
{
	void close() throws IOException;
}
