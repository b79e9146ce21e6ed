package de.dalrelia.scenepainter.sys;

import java.io.File;
import java.io.FileFilter;

/**
 * This FileFilter allows only files with specific suffix patterns.
 */
public class SuffixFilter implements FileFilter {
	/**
	 * The filter doesn't care for suffixes
	 */
	public static final int ANY = 0;
	/**
	 * The filter accepts only png image files
	 */
	public static final int PNG = 1;
	/**
	 * The filter accepts only text files
	 */
	public static final int TXT = 2;
	/**
	 * The filter accepts only jar archives
	 */
	public static final int JAR = 3;
	/**
	 * The filter accepts only xml files
	 */
	public static final int XML = 4;

	private int _suffix = ANY;
	private boolean dir = true;

	/**
	 * Initializes
	 * @param suffix The suffix this filter iterates over
	 * @see #ANY
	 * @see #PNG
	 * @see #TXT
	 * @see #JAR
	 * @see #XML
	 */
	public SuffixFilter(int suffix) {
		_suffix = suffix;
		dir = true;
	}

	/**
	 * Initializes
	 * @param suffix A suffix this filter iterates over
	 * @see #ANY
	 * @see #PNG
	 * @see #TXT
	 * @see #JAR
	 * @see #XML
	 * @param dir If set to true, subdirectories are also accepted.
	 */
	public SuffixFilter(int suffix, boolean dir) {
		this(suffix);
		this.dir = dir;
	}

	/**
	 * Accepts all files that are compatible with the previously given suffix and,
	 * if enabled, all directories.
	 * @param f File to check
	 * @return true, if it is a kind of file this filters has been initialized for.
	 */
	public boolean accept(File f) {
		// Directories are decided before any suffix check, so the dir flag alone controls them,
		// even for ANY.
		if (f.isDirectory()) return dir;

		// Upper-casing makes the match case-insensitive, so "Map.Png" and "map.PNG" both pass as
		// PNG.
		String file = f.getName().toUpperCase();
		switch (_suffix) {
		case PNG:
			if (file.endsWith(".PNG")) return true;
			break;
		case TXT:
			if (file.endsWith(".TXT")) return true;
			break;
		case JAR:
			if (file.endsWith(".JAR")) return true;
			break;
		case XML:
			if (file.endsWith(".XML")) return true;
			break;
		// ANY accepts every non-directory file, whatever its name.
		case ANY: return true;
		default: break;
		}

		// An unknown suffix code also ends here, so such a filter accepts no files, only
		// directories when dir is set.
		return false;
	}

	/**
	 * @return Description of this suffix filter
	 */
	public String getDescription() {
		switch (_suffix) {
		case ANY: return Dict.get("sys.suffixfilter.type.any");
		case PNG: return Dict.get("sys.suffixfilter.type.png");
		case TXT: return Dict.get("sys.suffixfilter.type.txt");
		case JAR: return Dict.get("sys.suffixfilter.type.jar");
		case XML: return Dict.get("sys.suffixfilter.type.xml");
		// Unknown codes get this fixed text instead of a Dict lookup.
		default:  return "All types";
		}
	}
}
