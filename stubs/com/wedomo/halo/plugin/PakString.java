// Stand-in for the host program's plug-in API: only what the plug-ins call.
package com.wedomo.halo.plugin;

public class PakString
{
	private String m_text;
	private String m_name;

	public PakString(String text)
	{
		m_text = text;
	}

	public void setName(String name)
	{
		m_name = name;
	}

	public String getText()
	{
		return m_text;
	}
}
