/*
 * Reads a pak made of a 4-byte big-endian total size, a 4-byte string count, one 4-byte offset per
 * string, and then the strings in DataOutputStream.writeUTF form, turning each string into a
 * PakString named by its own text. readPak first buffers the whole pak into m_data, then checks
 * the count and offsets before slicing strings with getChunk. Both getChunk and bytes2Int read
 * m_data, which each readPak call overwrites.
 */
package ralvilix.plugin.digitalChokelate;

import com.wedomo.halo.plugin.Pak;
import com.wedomo.halo.plugin.PakReader;
import com.wedomo.halo.plugin.PakString;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.FileInputStream;
import java.io.InputStream;

public class DigitalChokelateReader implements PakReader
{
	/**
	 * Each readPak sets it to hold only the 4-byte size header at first. It is then replaced by the
	 * whole pak, so offsets read from the file index into it directly.
	 */
	private byte[] m_data;
	
	public String getDescription() 
	{
		return "Digital Chokelate plugin";
	}

	public String getName() 
	{
		return "DigitalChokelateReader";
	}

	public Pak readPak(InputStream in) throws Exception
	{
		Pak pak = new Pak();
		DataInputStream dis = new DataInputStream(in);
		
		m_data = new byte[4];
		dis.readFully(m_data);
		// The size includes these 4 bytes, and below 8 there is no room for the count field.
		int size = bytes2Int(0);
		if(size < 8)
		{
			dis.close();
			throw new IOException("Invalid pak size: " + size);
		}
		
		/* 读取整个包的数据 */
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		bao.write(m_data, 0, 4);
		byte[] buf = new byte[4096];
		// Only size minus 4 more bytes are taken, so stream data past the pak stays unread; read
		// can return fewer bytes than asked, hence the loop.
		int remaining = size - 4;
		while(remaining > 0)
		{
			int n = dis.read(buf, 0, Math.min(buf.length, remaining));
			if(n < 0)
			{
				dis.close();
				throw new EOFException();
			}
			bao.write(buf, 0, n);
			remaining -= n;
		}
		m_data = bao.toByteArray();
		
		dis.close();
		
		int count = bytes2Int(4);
		// The count must let its offset table fit inside size after the 8-byte header; for
		// example, size 20 allows at most 3 entries.
		if(count < 0 || count > (size - 8) / 4)
			throw new IOException("Invalid string count: " + count);
		// Offsets must start after the table, never decrease and not pass size, which keeps
		// getChunk lengths non-negative and its copies in range.
		int prev = 8 + count * 4;
		for(int i = 0;i < count;i++)
		{
			int offset = bytes2Int(8 + i * 4);
			if(offset < prev || offset > size)
				throw new IOException("Invalid string offset: " + offset);
			prev = offset;
		}
		for(int i = 0;i < count;i++)
		{
			byte[] strdata = getChunk(i);
			DataInputStream strdis = new DataInputStream(new ByteArrayInputStream(strdata));
		    // The chunk starts with a 2-byte length prefix, and any bytes past that length are
		    // ignored.
		    String str = strdis.readUTF();
		    strdis.close();
			PakString ps = new PakString(str);
			ps.setName(str);
			pak.addObject(ps);
		}
		
		return pak;
	}

	private byte[] getChunk(int i)
	{
		int len = m_data.length;
	    int count = bytes2Int(4);
	    int offset = bytes2Int(8 + i * 4);
	    // A string runs up to the next offset, and the last one runs to the end of m_data, which
	    // equals size; offsets 16 and 21 in a 30-byte pak give lengths 5 and 9.
	    int strlen = (i == count - 1 ? len : bytes2Int(8 + i * 4 + 4)) - offset;
	    byte[] utfbytes = new byte[strlen];
	    System.arraycopy(m_data, offset, utfbytes, 0, strlen);
	    return utfbytes;
	}

	public Pak readPak(String filename) throws Exception 
	{
		try(InputStream in = new FileInputStream(filename))
		{
			return readPak(in);
		}
	}

	
	private int bytes2Int(int i)
	{
		// Masking each byte with 0xff stops sign extension; the bytes 00 00 01 2C give 300.
		return (m_data[i] & 0xff) << 24 | (m_data[i + 1] & 0xff) << 16 | (m_data[i + 2] & 0xff) << 8 | m_data[i + 3] & 0xff;
	}

}
