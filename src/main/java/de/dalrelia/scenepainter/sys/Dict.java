package de.dalrelia.scenepainter.sys;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

/**
 * The dictionary every label is taken from.  Each class loader handed in
 * contributes its own dictionary files (BUNDLE in the default language and
 * BUNDLE_language for the default locale's language), also when its parent
 * holds another dictionary under the same name.  A key without a text in the
 * user's language falls back to its default text, a key without any to itself.
 */
public class Dict
{
	public static final String BUNDLE = "resources/dict";

	private static Vector<Properties> translated = new Vector<Properties>();
	private static Vector<Properties> defaults = new Vector<Properties>();
	private static HashSet<String> read = new HashSet<String>();

	/** Adds the dictionaries the loader reaches that were not added before. */
	public static void addBundle(ClassLoader loader)
	{
		String lang = Locale.getDefault().getLanguage();
		read(loader, BUNDLE+"_"+lang+".properties", translated);
		read(loader, BUNDLE+".properties", defaults);
	}

	private static void read(ClassLoader loader, String name, Vector<Properties> into)
	{
		try{
			Enumeration<URL> urls = loader.getResources(name);
			while(urls.hasMoreElements()){
				URL url = urls.nextElement();
				if(!read.add(url.toString())) continue;
				Properties pro = new Properties();
				InputStream is = url.openStream();
				pro.load(is); is.close();
				into.add(pro);
			}
		}catch(IOException e){ e.printStackTrace(); }
	}

	public static String get(String key)
	{
		for(Properties pro : translated)
			if(pro.containsKey(key)) return pro.getProperty(key);
		for(Properties pro : defaults)
			if(pro.containsKey(key)) return pro.getProperty(key);
		return key;
	}

	/** The text of key with the argument filled in for {0}. */
	public static String get(String key, Object arg)
	{
		return MessageFormat.format(get(key), new Object[] { arg });
	}
}
