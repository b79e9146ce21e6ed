package de.dalrelia.scenepainter.sys;

import java.net.URL;

/**
 * NenyaDescriptor allows another abstract object to describe or find a nenya
 * distribution in the file system.  This base class provides fields that can
 * be filled with paths to various objects that are needed as state info
 * to initialize various Nenya items. 
 */
public abstract class NenyaDescriptor
{
	/** Product name, a trivial description. used for user notification */
	public String product = "";
	/**
	 * Absolute directory of the resource bundles, passed to initBundles.
	 */
	public String rsrcdir = "";
	/** resource manager configuration handed to the bundle initialisation */
	public String manager = "";
	/**
	 * Tileset bundle name; null makes NenyaBrowser skip the tile repository.
	 */
	public String tilesets = "";
	public String components = "";
	/** locations of extra libraries to include into the class loader */
	public URL[] jars = new URL[0];
	/** resource root as seen from the manager */
	public String root = "";
}
