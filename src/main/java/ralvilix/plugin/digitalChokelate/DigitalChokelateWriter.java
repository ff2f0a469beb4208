/*
 * Writes a pak's strings in the layout the reader parses: total size, count, an offset table, then
 * each string's writeUTF bytes, all as big-endian ints. calcSize encodes every string into _text,
 * records the offsets in _oflist and returns the total size, so it must run before the header is
 * written. The pak is built in memory, then copied to the output stream, which writePak closes.
 */
package ralvilix.plugin.digitalChokelate;

import com.wedomo.halo.plugin.Pak;
import com.wedomo.halo.plugin.PakString;
import com.wedomo.halo.plugin.PakWriter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

public class DigitalChokelateWriter implements PakWriter
{
	private ArrayList<byte[]> _text = new ArrayList<byte[]>();
	private ArrayList<Integer> _oflist = new ArrayList<Integer>();
	private int _count;

	public String getDescription() 
	{
		return "DigitalChokelate Writer";
	}

	public String getName() 
	{
		return "Digital Chokelate Plugin";
	}

	public void writePak(Pak pak, OutputStream out) throws Exception 
	{
		ByteArrayOutputStream pbao = new ByteArrayOutputStream();

	    DataOutputStream pdos = new DataOutputStream(pbao);
	    Vector<Object> objects = pak.getObjects();
	    // calcSize reads _count to place the first string after the offset table, so _count must
	    // be set first.
	    this._count = objects.size();
	    int size = calcSize(objects);
	    pdos.write(int2bytes(size));
	    pdos.write(int2bytes(this._count));
	    for (int i = 0; i < this._count; i++) {
	      pdos.write(int2bytes(this._oflist.get(i)));
	    }
	    for (int j = 0; j < this._count; j++) {
	      pdos.write(this._text.get(j));
	    }
	    pbao.writeTo(out);
	    pdos.close();
	    // The caller's stream is closed here, so it cannot be written again afterwards.
	    out.close();
	}

	public void writePak(Pak pak, String filename) throws Exception 
	{
		try(OutputStream out = new FileOutputStream(filename))
		{
			this.writePak(pak, out);
		}
	}

	private int calcSize(Vector<Object> objects) throws Exception
	{
		this._text.clear();
		this._oflist.clear();
		// Strings start after 8 header bytes plus 4 bytes per offset; with 2 strings the first
		// sits at 16, and "abc" (5 bytes with its prefix) puts the next one at 21.
		int size = 8 + 4 * this._count;
	    for (int i = 0; i < this._count; i++) 
	    {
	    	// Every object is cast to PakString, so an object of any other type throws
	    	// ClassCastException.
	    	PakString pakstr = (PakString)objects.get(i);
	    	byte[] strbytes = string2UTF(pakstr.getText());
	    	this._text.add(strbytes);
	    	this._oflist.add(size);
	    	size += strbytes.length;
	    }
	    return size;
	}
	
	private byte[] string2UTF(String s) throws Exception
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    DataOutputStream dos = new DataOutputStream(baos);
	    // writeUTF adds a 2-byte length prefix and throws UTFDataFormatException when the encoded
	    // string exceeds 65535 bytes.
	    dos.writeUTF(s);
	    dos.close();
	    baos.close();
	    return baos.toByteArray();
	}
	
	private byte[] int2bytes(int x)
	{
		byte[] bts = new byte[4];
	    // Filling from the last byte backwards gives big-endian order, matching the reader's
	    // bytes2Int; 300 becomes 00 00 01 2C.
	    for (int i = 3; i >= 0; i--) {
	      bts[i] = (byte)x;
	      x >>= 8;
	    }
	    return bts;
	}

}
