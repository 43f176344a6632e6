package com.evravan.core.contract;

/**
 * @name AppLogTree
 * @description Storage of one execution log tree (JSON text): read it, write it and close the
 *              store.
 */
public interface AppLogTree {

	String read();

	/**
	 * The whole tree is passed as one JSON string, the same form read returns.
	 */
	void write(String logTree);

	void close();
}
