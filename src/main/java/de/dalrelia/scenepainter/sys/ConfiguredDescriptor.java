package de.dalrelia.scenepainter.sys;

import com.samskivert.util.StringUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/**
 * A configured descriptor is another implementation of a Nenya descriptor
 * that is able to read various Nenya configurations listed in an index file.
 * The proper configuration will be decided upon by looking at some directory
 * of known config resources existing within the various Nenya distributions.
 */
public class ConfiguredDescriptor extends NenyaDescriptor
{
	public static final String CFGDIR = "resources/nenyacfg";
	public static final String INDEX = "index.lst";

	/**
	 * Reads a nenya configuration into a newly created descriptor object.
	 * @param base directory the configured prefix, extra libraries and
	 * check file are resolved against
	 * @param cfgf the config resource name below CFGDIR
	 * @throws IllegalArgumentException if the config couldn't be read or
	 * parsed or a Nenya structure was apparently not found
	 */
	public ConfiguredDescriptor(File base, String cfgf)
	throws IllegalArgumentException
	{
		// Every failure below ends in a bare IllegalArgumentException: a missing resource gives a
		// null stream, a missing key gives null before toString, a bad count fails parseInt.
		// getDescriptor then tries the next config.
		InputStream is; Properties pro;
		try{
			// -- fetch source --
			is = ClassLoader.getSystemResourceAsStream(CFGDIR+'/'+cfgf);
			pro = new Properties(); pro.load(is); is.close();
			// -- read values --
			product = pro.get("nenya.product").toString();
			root = pro.get("nenya.prefix").toString();
			rsrcdir = new File(base,root).getAbsolutePath(); // could perform a check
			manager = pro.get("nenya.manager").toString();
			tilesets = pro.get("nenya.tilebundle").toString();
			components = pro.get("nenya.componentbundle").toString();
			// -- fetch extralibs --
			jars = new URL[Integer.parseInt(pro.get("nenya.extralibs").toString())];
			for(int i=0; i<jars.length; i++){
				String lib = pro.get("nenya.extralibs."+i).toString();
				// Config paths are written with '/' and are converted to the platform separator
				// before being resolved against base.
				if(! "/".equals(File.separator))
					lib = StringUtil.replace(lib,"/",File.separator);
				jars[i] = new File(base,lib).toURL();
			}
			// -- evaluate a check file --
			String chk = pro.get("nenya.checkfile").toString();
			// The check file must exist under base, otherwise this config does not describe the
			// directory.
			if(chk!=null && !new File(base,chk).exists())
				throw new IllegalArgumentException();
			// Empty bundle names become null, and NenyaBrowser then skips building the tile
			// repository.
			if(tilesets.equals("")) tilesets = null;
			if(components.equals("")) components = null;
		}catch(Exception easy){
			throw new IllegalArgumentException();
		}
	}

	
	/**
	 * Finds and returns a Nenya source description suiting files that
	 * apparently reside under base
	 * @param base base directory to check for a Nenya distribution
	 * @return null if none could be found
	 */
	public static ConfiguredDescriptor getDescriptor(File base)
	{
		ConfiguredDescriptor nd = null;
		String[] plist = new String[0];
		// -- get index file and read it in --
		try{
			InputStream is =
				ClassLoader.getSystemResourceAsStream(CFGDIR+'/'+INDEX);
			Properties pro = new Properties(); pro.load(is); is.close();
			plist = pro.get("cfgfiles").toString().split(" *, *");
		}catch(Exception e){ e.printStackTrace(); }
		// -- find a descriptor --
		for(int i=0; i<plist.length;i++){
			try{
				nd = new ConfiguredDescriptor(base,plist[i]);
			}catch(Exception e){ continue; }
			break;
		}
		// -- return what found --
		return nd; // a null if nothing found
	}

}
