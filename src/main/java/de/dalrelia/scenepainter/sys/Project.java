package de.dalrelia.scenepainter.sys;

import com.threerings.media.image.ColorPository;
import com.threerings.media.image.tools.xml.ColorPositoryParser;
import com.threerings.util.CompiledConfig;

import de.dalrelia.scenepainter.gui.render.Scene;
import de.dalrelia.scenepainter.gui.render.SceneElement;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;

/**
 * Sets up and handles project structures -- directories to where each
 * project keeps scenes, scene elements, rendered scenes, imported pictures
 * and nenya resources.
 */
public class Project implements ExceptionListener
{
	public static final String DEFAULTNAME = "default";
	private String name;
	private File bpath;
	
	public static final String SCENEDIR = "scenes";
	public static final String SCENEELEMENTDIR = "sceneelements";
	public static final String EXPORTDIR = "renderedscenes";
	public static final String IMPORTDIR = "importedgfx";
	public static final String NENYADIR = "nenyarsrc";
	
	/** name of the color definitions xml sub file in the NENYADIR */
	public static final String CPOSNAME = "colordefs.xml";
	private ColorPository colorpository;
	
	
	// --- INSTANTIATION -----------------------------------------------------
	
	public Project(String projectname)
	{
		name = projectname;
		// Projects live in user.dir/projects/<name>, for example ./projects/default, relative to
		// the working directory at construction.
		bpath = new File(
			new File(new File(System.getProperty("user.dir")),
			"projects"),
			  projectname);
		
		// --- create if necessary ---
		bpath.mkdirs();
		// Runs on every construction; missing sub directories are created, existing ones kept, and
		// failures ignored.
		new File(bpath, SCENEDIR).mkdirs();
		new File(bpath, SCENEELEMENTDIR).mkdirs();
		new File(bpath, EXPORTDIR).mkdirs();
		new File(bpath, IMPORTDIR).mkdirs();
		new File(bpath, NENYADIR).mkdirs();
	
		File cposfile = new File(new File(bpath,NENYADIR),CPOSNAME);
		// Project colors exist only if colordefs.xml is present. A parse failure leaves
		// colorpository null, so getColorPository falls back to the distribution's.
		if(cposfile.isFile())
			try{
				colorpository = (ColorPository) (new ColorPositoryParser())
					.parseConfig(cposfile);
			}catch(Exception e){
				e.printStackTrace();
			}
	}


	// --- COLOR POSITORY ------------------------------------------------------
	
	public ColorPository getColorPository()
	{
		// The fallback requires Core.nenyabrowser to be loaded.
		if(colorpository != null) return colorpository;
		return Core.nenyabrowser.getColorPository();
	}
	
	
	/**
	 * Sets and stores this color pository as the new project color pository,
	 * to allow customvalues for various colors in the Nenya item things.
	 * @param cpos new ColorPository that is NOT supposed to be changed from here on
	 */
	public void setColorPository(ColorPository cpos)
	{
		// Writes the XML and the compiled colordefs.dat, then re-reads the XML, so afterwards the
		// held pository is the parsed copy. If writing fails, the passed object stays.
		colorpository = cpos;
		
		// - try to make us a nice xml file
		StringBuffer xmlpos = new StringBuffer();
		Iterator it = colorpository.enumerateClasses();
		xmlpos.append("<colors>\n");
		while(it.hasNext()){
			ColorPository.ClassRecord cr = (ColorPository.ClassRecord) it.next();
			xmlpos.append("  <class classId=\""+cr.classId
				+"\" name=\""+cr.name
				+"\" source=\""+Util.toHexString(cr.source)+"\""
				+" range=\""+cr.range[0]+", "+cr.range[1]+", "+cr.range[2]+"\""
				+" starter=\""+cr.starter+"\">\n");
			ColorPository.ColorRecord[] crs = colorpository.enumerateColors(cr.name);
			for(int i=0;i<crs.length;i++)
				xmlpos.append("    <color colorId=\""+crs[i].colorId
				+"\" name=\""+crs[i].name+"\""
				+" offsets=\""+crs[i].offsets[0]+", "+crs[i].offsets[1]+", "+crs[i].offsets[2]+"\""
				+" starter=\""+crs[i].starter+"\"/>\n");
			xmlpos.append("  </class>\n");
		}
		xmlpos.append("</colors>\n");
		try{
		// write a xml file out
		File cpf = new File(new File(bpath,NENYADIR), CPOSNAME);
		FileOutputStream fos = new FileOutputStream(cpf);
		PrintStream ps = new PrintStream(fos);
		ps.print(xmlpos.toString());
		
		// actually store
		ps.flush(); ps.close();
		
		// The same pository is saved in compiled form beside the XML.
		CompiledConfig.saveConfig(new File(new File(bpath,NENYADIR), "colordefs.dat"), colorpository);
		
		// -- make us a clean read --
		colorpository = (ColorPository) (new ColorPositoryParser())
			.parseConfig(cpf);
		}catch(Exception e){ e.printStackTrace(); }
		
		
	}
	
	// --- BASICS ------------------------------------------------------------
	
	public String getName() { return name; }

	/**
	 * Stores a scene under its name in the project's scene directory.
	 * @param s scene to store
	 * @param andrender pass true if you wanna have a rendered graphic export
	 * file as well
	 * @throws IOException could well get thrown some location/permission
	 * problem arises
	 */
	public void saveScene(Scene s, boolean andrender) throws IOException
	{
		File f = getFileFor(SCENEDIR,s.getName());
		XMLEncoder scbe = new XMLEncoder(new BufferedOutputStream(
		                  new FileOutputStream(f)));
		scbe.writeObject(Scene.strip(s));
		scbe.close();
		
		// Cleared once the XML is written and before the export, so a failed PNG export still
		// leaves the scene marked saved.
		s.dirty = false;
		
		if(andrender){
			f = getFileFor(EXPORTDIR,s.getName());
			ImageIO.write(s.export(), "png", f);
		}
	}
	
	public Scene loadScene(String name) throws FileNotFoundException,IOException
	{
		File file = getFileFor(SCENEDIR,name);
		
        XMLDecoder decoder = new XMLDecoder(new BufferedInputStream(
            new FileInputStream(file)));
        // Decoder problems go to exceptionThrown, which stays silent on NoSuchMethodException and
        // prints everything else.
        decoder.setExceptionListener(this);
        Scene scene;
        try{ scene = (Scene) decoder.readObject(); }finally{ decoder.close(); }
        // The name comes from the file name, and every element is bound to this project.
        scene.setName(name);

        SceneElement[] elements = scene.getElements();
        for(int i=0;i<elements.length;i++) elements[i].setProject(this);

        // A freshly loaded scene counts as unchanged.
        scene.dirty = false;
        return scene;
	}

	
	public void deleteScene(String scene) throws FileNotFoundException, IOException
	{
		// Always resolves in the project's own scene directory. A failed delete passes silently.
		File f = new File(new File(bpath,SCENEDIR),scene+".xml");
		f.delete();
	}
	
	
	/**
	 * Resolved like saveSceneElement, so it may read from the central element directory set in
	 * preferences. Loaded elements start at the origin.
	 */
	public SceneElement loadSceneElement(String elem) throws FileNotFoundException, IOException
	{
		File file = getFileFor(SCENEELEMENTDIR,elem);
		
        XMLDecoder decoder = new XMLDecoder(new BufferedInputStream(
            new FileInputStream(file)));
        decoder.setExceptionListener(this);
        SceneElement se;
        try{ se = (SceneElement) decoder.readObject(); }finally{ decoder.close(); }
        se.setName(elem);

        se.setProject(this);
        se.setPosition(new Point(0,0));

        return se;
	}
	
	
	public void saveSceneElement(SceneElement e) throws IOException
	{
		File f = getFileFor(SCENEELEMENTDIR,e.getName());
		XMLEncoder encoder = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(f)));
		encoder.writeObject(e);
		encoder.close();
	}
	
	public void deleteSceneElement(String elem) throws FileNotFoundException, IOException
	{
		File f = getFileFor(SCENEELEMENTDIR,elem);
		f.delete();
	}


	public void importPicture(File[] graphics) throws IOException, FileNotFoundException
	{
		for(int i=0; i<graphics.length; ++i)
		{
			// The target keeps the source file name, and an existing file of that name is
			// overwritten.
			File target = new File(new File(bpath, IMPORTDIR), graphics[i].getName());
			target.createNewFile();
			
			// copy by hand
			byte[] buffer = new byte[16384];
			try(FileInputStream istream = new FileInputStream(graphics[i]);
				FileOutputStream ostream = new FileOutputStream(target)){
				int len;
				// Only the len bytes actually read are written; -1 marks the end of the file.
				while((len=istream.read(buffer))!=-1)
					ostream.write(buffer,0,len);
			}
		}
	}
	
	
	public BufferedImage loadPicture(String name) throws IOException
	{
		// ".png" is appended to name. ImageIO.read returns null when no reader accepts the file.
		return ImageIO.read(new File(new File(bpath, IMPORTDIR), name+".png"));
	}
	
	
	// --- LISTINGS ----------------------------------------------------------
	
	/** 
	 * Lists all the scene xml file stripped from their names and sorts the list.
	 * @return the names *without* extension
	 */
	public String[] listScenes()
	{
		SuffixFilter sxf = new SuffixFilter(SuffixFilter.XML,false);
		// Names drop their last four characters, e.g. "town.xml" becomes "town".
		File[] scenes = new File(bpath,SCENEDIR).listFiles(sxf);
		String[] list = new String[scenes.length];
		for(int i=0;i<scenes.length;i++)
			list[i] = scenes[i].getName().substring(0,scenes[i].getName().length()-4);
		Arrays.sort(list);
		return list;
	}
	
	/** 
	 * Lists all the scene element xml file stripped from their names and sorts the list.
	 * @return the names *without* extension
	 */
	public String[] listSceneElements()
	{
		Preferences prefs = Preferences.userNodeForPackage(Project.class);
		
		SuffixFilter sxf = new SuffixFilter(SuffixFilter.XML,false);
		// Uses the same centralelementdir preference as getFileFor, so listing and loading look in
		// the same directory.
		File[] elements = new File(prefs.get("centralelementdir",new File(bpath,SCENEELEMENTDIR).getAbsolutePath())).listFiles(sxf);
		String[] list = new String[elements.length];
		for(int i=0;i<elements.length;i++)
			list[i] = elements[i].getName().substring(0,elements[i].getName().length()-4);
		Arrays.sort(list);
		return list;
	}


	/** 
	 * Lists all the imported picture files by their names and sorts the list.
	 * @return the names *without* extension
	 */
	public String[] listPictures()
	{
		SuffixFilter sxf = new SuffixFilter(SuffixFilter.PNG,false);
		File[] pictures = new File(bpath,IMPORTDIR).listFiles(sxf);
		String[] list = new String[pictures.length];
		for(int i=0;i<pictures.length;i++)
			list[i] = pictures[i].getName().substring(0,pictures[i].getName().length()-4);
		Arrays.sort(list);
		return list;
	}


	/**
	 * Lists projects (as directories under ./user.dir/projects)
	 * by their names and sorts the list.  Note no check for "is
	 * this a project?"
	 * @return list of project names sorted.
	 */
	public static String[] listProjects()
	{
		// Constructing the default project creates the projects directory, so it exists before
		// listing; "default" is always among the results.
		Project defproj = new Project(Project.DEFAULTNAME);
		String[] projects = defproj.bpath.getParentFile().list();
		Arrays.sort(projects);
		return projects;
	}
	
	
	public void exceptionThrown(Exception e)
	{
		// NoSuchMethodException is silenced; everything else is printed.
		if(!(e instanceof java.lang.NoSuchMethodException))
		e.printStackTrace();
	}
	
	
	/**
	 * Maps a directory constant and an optional name to a file. A null or unknown type gives the
	 * project base. Element and export directories can be redirected by user-wide preferences.
	 * SCENEDIR with "town" gives scenes/town.xml; NENYADIR adds no suffix.
	 */
	public File getFileFor(String filetype, String reference)
	{
		File file = bpath;
		if(filetype==null) return file;
		Preferences prefs = Preferences.userNodeForPackage(Project.class);
		
		if(filetype.equals(SCENEDIR)){
			file = new File(bpath,SCENEDIR);
			if(reference!=null) // we accept some null
				file = new File(file,reference+".xml");
		}
		
		if(filetype.equals(SCENEELEMENTDIR)){
			file = new File(prefs.get("centralelementdir",new File(bpath,SCENEELEMENTDIR).getAbsolutePath()));
			if(reference!=null) // we accept some null
				file = new File(file,reference+".xml");
		}
		
		if(filetype.equals(EXPORTDIR)){
			file = new File(prefs.get("centralexportdir",new File(bpath,EXPORTDIR).getAbsolutePath()));
			if(reference!=null) // we accept some null
				file = new File(file,reference+".png");
		}
		
		if(filetype.equals(IMPORTDIR)){
			file = new File(bpath,IMPORTDIR);
			if(reference!=null) // we accept some null
				file = new File(file,reference+".png");
		}
		
		if(filetype.equals(NENYADIR)){
			file = new File(bpath,NENYADIR);
			if(reference!=null) // we accept some null
				file = new File(file,reference);
		}
		
		return file;
	}
	
}
