// Does the host program's part: loads the two plug-ins and calls them as the host would.
// Run after the build: java -cp target/classes example/PakExample.java write FILE TEXT...
//                   or java -cp target/classes example/PakExample.java read FILE...
import com.wedomo.halo.plugin.Pak;
import com.wedomo.halo.plugin.PakReader;
import com.wedomo.halo.plugin.PakString;
import com.wedomo.halo.plugin.PakWriter;

import ralvilix.plugin.digitalChokelate.DigitalChokelateReader;
import ralvilix.plugin.digitalChokelate.DigitalChokelateWriter;

public class PakExample
{
	public static void main(String[] args)
	{
		try
		{
			if(args[0].equals("write"))
			{
				PakWriter writer = new DigitalChokelateWriter();
				System.out.println(writer.getName() + ": " + writer.getDescription());
				Pak pak = new Pak();
				for(int i = 2;i < args.length;i++)
					pak.addObject(new PakString(args[i]));
				writer.writePak(pak, args[1]);
			}
			else
			{
				// The host keeps one instance of each plug-in and opens every pak with it.
				PakReader reader = new DigitalChokelateReader();
				System.out.println(reader.getName() + ": " + reader.getDescription());
				for(int i = 1;i < args.length;i++)
				{
					System.out.println(args[i] + ":");
					for(Object object : reader.readPak(args[i]).getObjects())
						System.out.println(((PakString)object).getText());
				}
			}
		}
		catch(Exception e)
		{
			System.err.println(e.getMessage());
			System.exit(1);
		}
	}
}
