// Stand-in for the host program's plug-in API: only what the plug-ins implement.
package com.wedomo.halo.plugin;

import java.io.OutputStream;

public interface PakWriter
{
	String getName();

	String getDescription();

	void writePak(Pak pak, OutputStream out) throws Exception;

	void writePak(Pak pak, String filename) throws Exception;
}
