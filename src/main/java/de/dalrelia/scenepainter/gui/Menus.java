/*
 * Builds the menu bar from public static menus and items, which can be reached through the class
 * without an instance. The constructor arranges the system, editors, tools and help menus with
 * their shortcuts. loadTools fills the tools menu from the loaded tools, and addToConfig appends
 * entries to the config submenu under system.
 */
package de.dalrelia.scenepainter.gui;

import de.dalrelia.scenepainter.sys.Dict;
import de.dalrelia.scenepainter.tools.Tool;
import de.dalrelia.scenepainter.tools.ToolLoader;

import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

public class Menus extends JMenuBar {
	/**
	 * Static menus and items are created with Dict labels when the class loads and are shared by
	 * every instance.
	 */
	public static JMenu config = new JMenu(Dict.get("gui.menus.config"));
	public static JMenuItem
		quit = new JMenuItem(Dict.get("gui.menus.system.quit")),
		current = new JMenuItem(Dict.get("gui.menus.help.current")),
		about = new JMenuItem(Dict.get("gui.menus.help.about")),
		license = new JMenuItem(Dict.get("gui.menus.help.license")),
		intro = new JMenuItem(Dict.get("gui.menus.help.intro"));
	public static JRadioButtonMenuItem
		project = new JRadioButtonMenuItem(Dict.get("gui.menus.editors.project")),
		elements = new JRadioButtonMenuItem(Dict.get("gui.menus.editors.elements")),
		scene = new JRadioButtonMenuItem(Dict.get("gui.menus.editors.scene"));
	public static JMenuItem clear = new JMenuItem(Dict.get("gui.menus.editors.clear"));
	public static JMenuItem notools = new JMenuItem(Dict.get("gui.menus.tools.notools"));
	private static JMenu system = new JMenu(Dict.get("gui.menus.system"));
	private static JMenu editors = new JMenu(Dict.get("gui.menus.editors"));
	private static JMenu tools = new JMenu(Dict.get("gui.menus.tools"));
	private static JMenu help = new JMenu(Dict.get("gui.menus.help"));
	/**
	 * Because the menus and items are static, each new instance adds the same shared items to the
	 * same shared menus again.
	 */
	public Menus() {
		super();
		system.add(config);
		system.add(quit);
		// Shortcuts combine Alt with a letter; only the current-help item uses a bare key, F1.
		quit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, KeyEvent.ALT_MASK));
		editors.add(scene);
		scene.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.ALT_MASK));
		editors.add(project);
		project.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, KeyEvent.ALT_MASK));
		editors.add(elements);
		elements.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.ALT_MASK));
		editors.add(new JSeparator());
		editors.add(clear);
		clear.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.ALT_MASK));
		help.add(current);
    	current.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
    	help.add(intro);
    	help.add(new JSeparator());
		help.add(about);
		add(system);
		add(editors);
		add(tools);
		// Horizontal glue pushes the help menu to the right end of the bar.
		add(Box.createHorizontalGlue());
		add(help);
	}
	/**
	 * Takes the tools of a new ToolLoader; with none, the notools entry is shown, otherwise each
	 * tool's hook component is added and tools without a hook are skipped.
	 */
	public static void loadTools() {
		Tool[] tools = new ToolLoader().getTools();
		if (tools.length==0)
			Menus.tools.add(notools);
		else for (int i=0; i<tools.length; i++) {
			Component c = tools[i].getHook();
			if (c != null)
				Menus.tools.add(c);
		}
	}
	public static void addToConfig(Component jmi) {
		config.add(jmi);
	}
}
