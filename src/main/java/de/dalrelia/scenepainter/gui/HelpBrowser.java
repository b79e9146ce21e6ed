/*
 * Shows an HTML help page in an internal frame, chosen from the class of the object passed in and
 * the default locale, with English as the fallback. The page is read into the pane's HTML
 * document, links open in the same pane, and Escape closes the frame; if loading fails, a short
 * unavailable message is shown instead.
 */
package de.dalrelia.scenepainter.gui;

import de.dalrelia.scenepainter.sys.Dict;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

import javax.swing.JEditorPane;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

public class HelpBrowser extends JInternalFrame implements HyperlinkListener, KeyListener {
	private JEditorPane contentPane;
	public HelpBrowser(Object o) {
		super(Dict.get("gui.helpbrowser.title"), true, true, true, true);
		try {
			contentPane = new JEditorPane("text/html","");
			// Listening on both the pane and the frame lets Escape close the frame whichever of
			// them has focus.
			contentPane.addKeyListener(this);
			addKeyListener(this);
			contentPane.setEditable(false);
			contentPane.addHyperlinkListener(this);
			URL helpURL = getURLforObject(o);
			HTMLDocument hd = (HTMLDocument)contentPane.getDocument();
			HTMLEditorKit hek = (HTMLEditorKit)contentPane.getEditorKit();
			// The stream is closed after reading; a null helpURL throws here and leads to the
			// unavailable message.
			try (InputStream in = helpURL.openStream()) { hek.read(in, hd, 0); }
			// Relative links and images in the page resolve against this base.
			hd.setBase(new URL("file","",helpURL.getPath()));
			getContentPane().add(new JScrollPane(contentPane));
		} catch (Exception e) {
			contentPane = new JEditorPane();
			contentPane.setText(Dict.get("gui.helpbrowser.unavailable"));
			contentPane.setEditable(false);
			e.printStackTrace();
		}
		add(new JScrollPane(contentPane));
		contentPane.setCaretPosition(0);
	}
	/**
	 * Lowercases the class name and turns dots into underscores, so
	 * de.dalrelia.scenepainter.gui.HelpAbout under locale de gives
	 * resources/help/de/de_dalrelia_scenepainter_gui_helpabout/index.html; opening the stream
	 * checks the file exists, and on failure the English path is returned, which may be null.
	 */
	private URL getURLforObject(Object o) {
		String cc = o.getClass().getName().toLowerCase().replaceAll("\\.","_");
		String str = "resources/help/" + Locale.getDefault().getLanguage() + "/"+cc+"/index.html";
		try {
			URL url = o.getClass().getClassLoader().getResource(str);
			url.openStream().close();
			return url;
		} catch (Exception e) {
			System.err.println("Unavailable: "+str);
			str="resources/help/en/"+cc+"/index.html";
		}
		return o.getClass().getClassLoader().getResource(str);
	}
	public void hyperlinkUpdate(HyperlinkEvent e) {
		try {
			if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
				contentPane.setPage(e.getURL());
			}
		} catch (Exception exc) {}
	}

	public void keyPressed(KeyEvent keyEvent) {}
	public void keyReleased(KeyEvent keyEvent) {
		if (keyEvent.getKeyCode()==KeyEvent.VK_ESCAPE)
			dispose();
	}
	public void keyTyped(KeyEvent keyEvent) {}
}
