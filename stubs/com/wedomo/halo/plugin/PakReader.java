// Stand-in for the host program's plug-in API: only what the plug-ins implement.
package com.wedomo.halo.plugin;

import java.io.InputStream;

public interface PakReader
{
	String getName();

	String getDescription();

	Pak readPak(InputStream in) throws Exception;

	Pak readPak(String filename) throws Exception;
}
