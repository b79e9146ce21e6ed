/*
 * Starts the program and holds its shared state in static fields. main applies a stored language
 * and then tries to build the shared NenyaBrowser from a command-line directory or a remembered
 * one. If neither works, it shows a directory chooser with an Inspector preview until a load
 * succeeds or the user gives up. Only after that is the base path remembered and the Core
 * constructor run, which builds the workspace, default project, frame and menus. Closing the
 * window and the quit menu item both lead to quit(), which can ask about an unsaved scene.
 */
package de.dalrelia.scenepainter.sys;

import com.threerings.resource.ResourceManager;

import de.dalrelia.scenepainter.gui.Menus;
import de.dalrelia.scenepainter.gui.PathSettings;
import de.dalrelia.scenepainter.gui.Workspace;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.Locale;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/** All the sweets instantiating, init and configure and run. */
public class Core implements WindowListener, ActionListener
{
	public static final String VERSION = "ScenePainter v2.3";

	public static JFrame frame;
	public static Workspace workspace;
	public static NenyaBrowser nenyabrowser;
	
	
	
	// --- CONSTRUCTION ------------------------------------------------------
	
	/** Create and init a workspace that holds everything. */
	public Core()
	{
		// The Project constructor creates the projects/default directory tree under user.dir if it
		// is missing.
		workspace = new Workspace();
		Project startproj = new Project(Project.DEFAULTNAME);
		workspace.setProject(startproj);
		workspace.setScene(Util.newScene());
		
		// get all the components on top of the window
		frame = new JFrame();
		frame.setTitle(VERSION);
		frame.setJMenuBar(new Menus());
		frame.setSize(Toolkit.getDefaultToolkit().getScreenSize());
		frame.setContentPane(workspace);
		frame.setVisible(true);
		
		// we need this ourselves to care for unsaved changes
		frame.addWindowListener(this);
		// Without this the window would close on its own; here windowClosing calls quit(), and
		// quit() may decline to exit.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		Menus.quit.addActionListener(this);
		Menus.addToConfig(PathSettings.getHook());
		Menus.loadTools();
	}

	
	public static void quit()
	{
		try{
		// Any exception while checking the scene or showing the dialog is swallowed, so the
		// program still exits.
		if(workspace.getScene().dirty){
			int op = JOptionPane.showInternalOptionDialog(workspace,
				Dict.get("sys.core.unsaved"), Dict.get("sys.core.unsaved.title"),
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
				null, null, null);
			// Only an explicit yes exits; a no or a dismissed dialog returns and keeps the program
			// running.
			if(op!=JOptionPane.YES_OPTION) return;
		}
		}catch(Exception e) { }
		System.exit(0);
	}
	
	
	/**
	 * Returns true only when a descriptor was found under path and the NenyaBrowser was built
	 * without throwing. On failure the nenyabrowser field is left unchanged.
	 */
	private static boolean loadBrowser(File path, ResourceManager.InitObserver rmio)
	{
		try{
		ConfiguredDescriptor desc = ConfiguredDescriptor.getDescriptor(path);
		// Turns "no matching config" into the same false result as a failed browser build.
		if(desc==null) throw new IllegalArgumentException(); // no way to go
		nenyabrowser = new NenyaBrowser(desc, rmio);
		return true; // if nothing thrown, we're done
		}catch(Exception e) { return false; }
	}

	
	// --- LISTENER IMPLEMENTATIONS ------------------------------------------
	
	public void windowClosing(WindowEvent e){ quit(); }
	
	public void focusLost(FocusEvent e) { }
	public void windowOpened(WindowEvent e) { }
	public void windowClosed(WindowEvent e) { }
	public void windowIconified(WindowEvent e) { }
	public void windowDeiconified(WindowEvent e) { }
	public void windowActivated(WindowEvent e) { }
	public void windowDeactivated(WindowEvent e) { }	

	public void actionPerformed(ActionEvent e)
	{ 
		if(e.getSource() == Menus.quit) quit();
	}

	
	// --- ACTUAL MAIN METHOD ------------------------------------------------
	
	public static void main(String[] args)
	{
		Preferences prefs = Preferences.userNodeForPackage(Core.class);
		
		// --- get language etc ---
		String lang = prefs.get("language",null);
		if(lang!=null) Locale.setDefault(new Locale(lang));
		Dict.addBundle(ClassLoader.getSystemClassLoader());
		
		File nenyabase = null;
	
		// --- try to get prefs.nenyabase ---
		if(args.length!=0){
			nenyabase = new File(args[0]);
			prefs.remove("nenyabase");
			
			loadBrowser(nenyabase, null);
		}else{
			String basepath = prefs.get("nenyabase",null);
			if(basepath!=null){
				nenyabase = new File(basepath);
				loadBrowser(nenyabase, null);
			}
		}

		// --- else let user choose or die ---
		while(nenyabrowser==null){
			// Each round makes a fresh chooser and preview panel, and the loop ends only once
			// nenyabrowser has been set.
			Inspector inspector = new Inspector();
			JFileChooser pchooser = new JFileChooser();
	
			// select the original Nenya directory tree
			pchooser.setDialogTitle(Dict.get("sys.core.choose"));
			pchooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			pchooser.setAcceptAllFileFilterUsed(false);
			pchooser.setSelectedFile(new File(System.getProperty("user.dir")));
			pchooser.setAccessory(inspector);
			// The inspector only updates its text if it gets the chooser's selection-change
			// events.
			pchooser.addPropertyChangeListener(inspector);
	
			if(JFileChooser.APPROVE_OPTION != pchooser.showOpenDialog(null))
				System.exit(0);
	
			nenyabase = pchooser.getSelectedFile(); 
			
			if(!loadBrowser(nenyabase, null)){
				int op = JOptionPane.showConfirmDialog(null,
					Dict.get("sys.core.nonenya"),
					Dict.get("sys.core.nonenya.title"),
					JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null);
				// Yes retries with a new chooser; any other answer than no also loops again.
				if(op==JOptionPane.NO_OPTION) System.exit(0);
			}
		}
		

		// --- remember the chosen base ---
		prefs.put("nenyabase",nenyabase.getAbsolutePath());

		// Runs last because Project.getColorPository falls back to Core.nenyabrowser, which must
		// already be set.
		new Core();
	}

}
