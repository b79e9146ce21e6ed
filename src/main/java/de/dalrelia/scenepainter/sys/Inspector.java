package de.dalrelia.scenepainter.sys;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * File inspector for the opening a nenya source via a JFileChooser
 * dialog, this panel is able to monitor JFileChooser SelectedFileChanged
 * events and notify the user about the contents of the selected file
 * without needing to close the dialog or anything like that.  This
 * implementation requires that the property change events are sent here.
 *<br><br> Uses the string resources sys.inspector.nenyasrc (formatted
 * with the detected product name) and sys.inspector.nonenya.</br></br>
 */

public class Inspector extends JPanel implements PropertyChangeListener
{
	private JTextArea info = new JTextArea();
	/** Sets up but does not do much initial stuff */
	public Inspector()
	{
		// Fixed width of 250; height 0 leaves the height to the chooser's layout.
		setPreferredSize(new Dimension(250,0));
		setLayout(new BorderLayout());
		add(new JScrollPane(info));
		info.setMargin(new Insets(3,3,3,3));
		info.setText(Dict.get("sys.inspector.nonenya"));
	}
	
	/**
	 * Each selection change probes the new file against every listed config, resolving their paths
	 * under it. Register this as a listener on the chooser.
	 */
	public void propertyChange(PropertyChangeEvent e)
	{
		if(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(e.getPropertyName())){
			ConfiguredDescriptor cd =
			ConfiguredDescriptor.getDescriptor((File) e.getNewValue());
			if(cd!=null)
				info.setText(Dict.get("sys.inspector.nenyasrc",cd.product));
			else info.setText(Dict.get("sys.inspector.nonenya"));
		}
	}
}
