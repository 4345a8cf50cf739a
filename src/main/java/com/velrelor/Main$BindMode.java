/*
 * Tells loadCategory whether to bind cached lists, fetch from the server, or both.
 */
package com.velrelor;

public enum Main$BindMode {
	CACHE_1ST, CACHE_ONLY, SERVER_1ST, ;
}
