package org.renverio.tabelog4j;

/**
 * Stand-in for the key list decoder, which is not part of this source and is not written here.
 * It always refuses, so encrypted key lists can't be read; plain key lists (crypt false) are
 * read as they are.
 */
public class TabelogCrypt {

	public static String r(String line) throws Exception {
		throw new UnsupportedOperationException("encrypted key lists are not supported");
	}
}
