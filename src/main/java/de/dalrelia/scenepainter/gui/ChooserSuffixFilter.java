/*
 * Adapts a SuffixFilter to the Swing file chooser filter type by passing accept and getDescription
 * on to a SuffixFilter built from the same mode and optional directory flag.
 */
package de.dalrelia.scenepainter.gui;

import de.dalrelia.scenepainter.sys.SuffixFilter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ChooserSuffixFilter extends FileFilter {
	private SuffixFilter sf;
	public ChooserSuffixFilter(int mode) {
		sf=new SuffixFilter(mode);
	}
	public ChooserSuffixFilter(int mode,boolean dir) {
		sf=new SuffixFilter(mode,dir);
	}
	public boolean accept(File f) {
		return sf.accept(f);
	}
	public String getDescription() {
		return sf.getDescription();
	}
}
