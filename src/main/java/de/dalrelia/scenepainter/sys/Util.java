/*
 * Static helpers shared by the editor. sortIntoTree adds a path of names under a tree root,
 * toHexString formats a colour as #RRGGBB, createIcon loads an icon from the classpath and
 * newScene builds an empty scene whose grid matches the Miso tile metrics.
 */
package de.dalrelia.scenepainter.sys;

import com.threerings.miso.MisoConfig;
import com.threerings.miso.util.MisoSceneMetrics;

import de.dalrelia.scenepainter.gui.render.Grid;
import de.dalrelia.scenepainter.gui.render.Scene;

import java.awt.Color;
import java.awt.Dimension;
import java.net.URL;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

public class Util {

	/**
	 * Walks pieces as a path, reusing a child whose toString equals the piece or adding a new one;
	 * adding {"a","b"} then {"a","c"} gives one "a" node with children "b" and "c".
	 */
	public static void sortIntoTree(DefaultMutableTreeNode root, String[] pieces) {
		DefaultMutableTreeNode current = root;
		Enumeration e;
		DefaultMutableTreeNode test;

		for (int i = 0; i < pieces.length; i++) {
			e = current.children();
			test = null;
			while (e.hasMoreElements()) {
				test = (DefaultMutableTreeNode)e.nextElement();

				if (pieces[i].equals(test.toString())) break;
				// Reset so test stays null when no child matched.
				test = null;
			}
			if (test == null) {
				test = new DefaultMutableTreeNode(pieces[i]);
				current.add(test);
			}

			current = test;
		}

	}

	/**
	 * Each channel is padded to two digits, so red 10 becomes "0A" and (10,255,0) gives "#0AFF00".
	 */
	public static String toHexString(Color c) {
		StringBuffer r = new StringBuffer();
		String part;

		r.append("#");
		part = Integer.toHexString(c.getRed()).toUpperCase();
		if (part.length() == 1) part = "0"+part;
		if (part.length() == 0) part = "00";
		r.append(part);
		part = Integer.toHexString(c.getGreen()).toUpperCase();
		if (part.length() == 1) part = "0"+part;
		if (part.length() == 0) part = "00";
		r.append(part);
		part = Integer.toHexString(c.getBlue()).toUpperCase();
		if (part.length() == 1) part = "0"+part;
		if (part.length() == 0) part = "00";
		r.append(part);

		return r.toString();
	}

	public static ImageIcon createIcon(String path, String desc) {
		URL imgURL = Util.class.getResource("/resources/icons/"+path);
		return new ImageIcon(imgURL, desc);
	}

	public static Scene newScene() {
		Scene r = new Scene();
		Grid g = new Grid();
		MisoSceneMetrics msm = MisoConfig.getSceneMetrics();

		// Grid cells take the half tile width and height from the Miso scene metrics, and snapping
		// is on by default.
		g.setCellsize(new Dimension(msm.tilehwid, msm.tilehhei));
		r.setGrid(g);
		r.setSnapgrid(true);

		return r;
	}
}
