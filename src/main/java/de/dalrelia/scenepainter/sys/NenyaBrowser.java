/*
 * Builds one Nenya resource stack from a descriptor and hands its parts out to the rest of the
 * program. The constructor chains them in order: a class loader over the extra jars, then a
 * resource manager with initialised bundles. After that come the color pository and image manager,
 * an optional tile set repository inside a Miso tile manager, and a component repository. Finally
 * it indexes every component under a "class/component" name so callers can turn names into ids.
 */
package de.dalrelia.scenepainter.sys;

import com.threerings.cast.ComponentClass;
import com.threerings.cast.ComponentRepository;
import com.threerings.cast.bundle.BundledComponentRepository;
import com.threerings.media.image.AWTImageCreator;
import com.threerings.media.image.ColorPository;
import com.threerings.media.image.ImageManager;
import com.threerings.media.tile.TileManager;
import com.threerings.media.tile.TileSet;
import com.threerings.media.tile.bundle.BundledTileSetRepository;
import com.threerings.miso.tile.MisoTileManager;
import com.threerings.resource.ResourceManager;

import java.io.IOException;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class NenyaBrowser
{
	private ResourceManager resmgr;
	private BundledTileSetRepository btr;
	private BundledComponentRepository bcr;
	private ColorPository cpos;
	private MisoTileManager mtm;
	/**
	 * Maps keys like "class/component" to Integer component ids; it is filled only in the
	 * constructor.
	 */
	private Hashtable compmap = new Hashtable();
	private ImageManager immgr;
	
	@SuppressWarnings("unchecked")
	public NenyaBrowser(NenyaDescriptor desc, ResourceManager.InitObserver rmio)
	throws IOException
	{
		// the user's own nenya configuration
		URLClassLoader urlcl = new URLClassLoader(desc.jars);
		resmgr = new ResourceManager(desc.root, urlcl);
		// rmio may be null, as Core always passes.
		resmgr.initBundles(desc.rsrcdir, desc.manager, rmio);
		cpos = ColorPository.loadColorPository(resmgr);
		
		immgr = new ImageManager(resmgr, new AWTImageCreator(null));
		// tilesets is null when the config left it empty; then btr stays null and getTileNames
		// returns an empty list.
		if(desc.tilesets !=null)
			btr = new BundledTileSetRepository(resmgr, immgr, desc.tilesets);
		mtm = new MisoTileManager(resmgr, immgr);
		mtm.setTileSetRepository(btr);
		
		bcr = new BundledComponentRepository(resmgr, immgr,
		desc.components);
		
		// map "class/component" names to their component ids
        try{
	        for (Iterator i = bcr.enumerateComponentClasses(); i.hasNext(); ) {
	            ComponentClass cclass = (ComponentClass) i.next();
	            for (Iterator j = bcr.enumerateComponentIds(cclass); j.hasNext(); ) {
	                Integer id = (Integer) j.next();
	                // For example, class "hat" with component "red" gives the key "hat/red". If
	                // the same key comes up again, the later id replaces the earlier one.
	                compmap.put(cclass.name+"/"+bcr.getComponent(id.intValue()).name, id);
	            }
	        }
        }catch(Exception e){
        	// A failure here keeps whatever entries were added so far, and construction still
        	// succeeds.
        	e.printStackTrace();
        }
	}

	
	public TileManager getTileManager() {
		return mtm;
	}
	
	
	public ImageManager getImageManager() {
		return immgr;
	}
	
	
	public String[] getTileNames()
	{
		// Stays empty if there is no repository or enumeration fails before the copy.
		String[] tiles = new String[] {};
		if(btr==null) return tiles;
		try{
		Iterator iter = btr.enumerateTileSets();
		Vector tilesets = new Vector();
		while(iter.hasNext()){
			tilesets.add(((TileSet)iter.next()).getName());
		}
		tiles = new String[tilesets.size()];
		tilesets.copyInto(tiles);
		Arrays.sort(tiles);
		}catch(Exception e){
			e.printStackTrace();
		}
		return tiles;
	}
	
	
	public String[] getComponentNames()
	{
		Enumeration e = compmap.keys();
		String[] m = new String[compmap.size()]; int i=0;
		while(e.hasMoreElements()){
			m[i++] = e.nextElement().toString();
		}
		// Hashtable key order is unspecified, so sorting gives callers a stable list.
		Arrays.sort(m);
		return m;
	}

	
	public int getComponentId(String name)
	{
		Integer id;
		try{
			// A null name makes Hashtable.get throw, which is caught and reported as -1, the same
			// as an unknown name.
			id = (Integer) compmap.get(name);
		}catch(Exception e){
			return -1;
		}
		if(id==null) return -1;
		return id;
	}
	
	
	public ComponentRepository getComponentRepository()
	{
		return bcr;
	}
	
	public ColorPository getColorPository()
	{
		return cpos;
	}

}
