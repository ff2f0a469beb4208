// Stand-in for the host program's plug-in API: only what the plug-ins call.
package com.wedomo.halo.plugin;

import java.util.Vector;

public class Pak
{
	private Vector<Object> m_objects = new Vector<Object>();

	public void addObject(Object object)
	{
		m_objects.add(object);
	}

	/** The objects in the order that they were added. */
	public Vector<Object> getObjects()
	{
		return m_objects;
	}
}
