package com.evtavel.wi_share;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * Processes content read from the given reader, optionally writing to the given writer.
 */
interface StreamProcessor {

	/**
	 * Processes the given streams and returns a result code.
	 * 
	 * @param in
	 *            The stream to read from.
	 * @param out
	 *            The stream to write to.
	 * @return a result code
	 * @throws IOException
	 *             Thrown when reading or writing fails.
	 */
	int process(BufferedReader in, OutputStreamWriter out) throws IOException;
}
