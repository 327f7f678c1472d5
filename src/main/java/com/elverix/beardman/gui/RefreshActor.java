/*
 * Contract for GUI parts that update their displayed state on demand.
 */
package com.elverix.beardman.gui;

public interface RefreshActor
{
	public void refresh();
}
