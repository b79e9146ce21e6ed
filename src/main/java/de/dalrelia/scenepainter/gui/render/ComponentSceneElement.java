/*
 * Renders a composite character sprite as a scene element: each entry in resources names a
 * component, and buildCache looks up its colour choices, colorizes it, orders all components by
 * render priority and paints the chosen frame of the current action and orientation into one
 * image, then applies the element's alpha. Every setter clears the inherited cache so the next
 * render rebuilds it. buildCache also records the orientation and frame counts of the last build,
 * and scrollView reads the orientation count to pick its rotation step. Any failure while building
 * yields a red placeholder badge and resets both counts to zero.
 */
package de.dalrelia.scenepainter.gui.render;

import com.threerings.cast.ActionFrames;
import com.threerings.cast.CharacterComponent;
import com.threerings.cast.ComponentRepository;
import com.threerings.cast.TrimmedMultiFrameImage;
import com.threerings.media.image.ColorPository;
import com.threerings.media.image.Colorization;
import com.threerings.util.DirectionUtil;

import de.dalrelia.scenepainter.sys.Core;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ComponentSceneElement extends SceneElement
{
    /**
     * Keys are component identifiers; buildCache also looks up each resolved component under
     * "className/name", expecting a Hashtable from colour class name to colour name.
     */
    private Hashtable resources;
    private String action;
    private int orientation;
    private int index;
    /**
     * Frame and orientation counts from the last successful buildCache; 0 before any build or
     * after a failed one.
     */
    private int fcount=0;
    private int ocount=0;


    ////////////////////////////////////////////
    /// Properties
    ////////////////////////////////////////////

    public ComponentSceneElement()
    {
    }

    public void setResources(Hashtable table)
    {
        resources=table;
        cache=null;
    }

    public Hashtable getResources()
    {
        return resources;
    }

    public void setAction(String str)
    {
        action=str;
        cache=null;
    }

    public String getAction()
    {
        return action;
    }

    public void setOrientation(int i)
    {
        orientation=i;
        cache=null;
    }

    public int getOrientation()
    {
        return orientation;
    }

    public void setIndex(int i)
    {
        index=i;
        cache=null;
    }

    public int getIndex()
    {
        return index;
    }

    ////////////////////////////////////////////
    /// Scroll View
    ////////////////////////////////////////////

    @Override
    public void scrollView(boolean direction)
    {
        int steps;
        // With 16 orientations reported it turns one step; otherwise, including before any build
        // while ocount is still 0, it turns two steps.
        if (ocount==16)
            steps=1;
        else
            steps=2;
        if (direction==true)
            orientation=DirectionUtil.rotateCW(orientation,steps);
        else
            orientation=DirectionUtil.rotateCCW(orientation,steps);
        // Clearing the cache makes the rotated orientation appear on the next render.
        cache=null;
    }

    ////////////////////////////////////////////
    /// BuildCache
    ////////////////////////////////////////////

    @Override
    public BufferedImage buildCache()
    {
        BufferedImage newimage;
        String mirror=null;

        try
        {
            // A missing action or resource table, like any other exception below, ends in the
            // placeholder built in the catch block.
            if (action==null)
                throw new IllegalArgumentException("Action is null");
            if (resources==null)
                throw new IllegalArgumentException("resources is null");

            // Hashtable enumeration order is unspecified, so components are collected in arbitrary
            // order and sorted later; with an empty table the components[0] lookup below throws
            // and yields the placeholder.
            CharacterComponent[] components=new CharacterComponent[resources.size()];
            Enumeration iter=resources.keys();
            int iterc=0;

            // get Components
            ComponentRepository cr=Core.nenyabrowser.getComponentRepository();
            while (iter.hasMoreElements())
            {
                components[iterc]=cr.getComponent(Core.nenyabrowser.getComponentId((String) iter.nextElement()));
                iterc++;
            }

            //get actionframes for first component
            ActionFrames frames=components[0].getFrames(action,mirror);

            //sort components
            sort(components,orientation,action);
            TrimmedMultiFrameImage mframe=null;

            //colorize and render
            BufferedImage image2=null;
            Graphics2D g2d=null;
            // project is inherited; a missing project or a missing colour entry throws and is
            // caught like the rest.
            ColorPository cpos=project.getColorPository();
            for (int k=0; k<components.length; k++)
            {
                // build ActionFrames
                ActionFrames frames2=components[k].getFrames(action,mirror);

                //get colors from colorpository
                Hashtable selectedcolors=(Hashtable) resources.get(components[k].componentClass.name+"/"+components[k].name);
                Enumeration iter2=selectedcolors.keys();
                Vector collectedcolors=new Vector();
                while (iter2.hasMoreElements())
                {
                    String classname=(String) iter2.nextElement();
                    collectedcolors.add(cpos.getColorization(classname,(String) selectedcolors.get(classname)));
                }

                //Colorize
                Colorization[] colorizations=new Colorization[collectedcolors.size()];
                collectedcolors.copyInto(colorizations);
                // frames is replaced on every pass, so after the loop it holds the last
                // component's colorized frames, which supply ocount.
                frames=frames2.cloneColorized(colorizations);


                // get the right frame
                mframe=frames.getFrames(orientation);

                //Frame to image
                if (image2==null)
                {
                    // The canvas is sized from the first component painted, the lowest priority
                    // after sorting; later components are drawn at (0,0) and clipped to that size.
                    image2=new BufferedImage(mframe.getWidth(index),mframe.getHeight(index),BufferedImage.TYPE_INT_ARGB);
                    g2d=image2.createGraphics();
                }
                // Components are painted in ascending priority, so higher-priority parts cover
                // lower ones.
                mframe.paintFrame(g2d,index,0,0);
            }

            ocount=frames.getOrientationCount();
            fcount=mframe.getFrameCount();
            newimage=new BufferedImage(image2.getWidth(),image2.getHeight(),BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d2=newimage.createGraphics();
            // Drawing onto a fresh transparent image with SRC_OVER at alpha scales every pixel's
            // opacity; e.g. alpha 0.5 makes an opaque pixel half transparent.
            g2d2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,alpha));
            g2d2.drawImage(image2,0,0,null);
        }
        catch (Exception e)
        {
            // Placeholder: a 50x50 light red disc crossed by a white horizontal bar.
            newimage=new BufferedImage(50,50,BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d=newimage.createGraphics();
            g2d.setColor(Color.RED.brighter());
            g2d.fillOval(0,0,50,50);
            g2d.setColor(Color.white);
            g2d.fillRect(5,20,40,10);
            ocount=0;
            fcount=0;
        }
        return newimage;
    }

    ////////////////////////////////////////////
    /// helper for rendering
    ////////////////////////////////////////////

    private void sort(CharacterComponent[] temp, int orientation, String action)
    {
        // Bubble sort by render priority
		boolean ordered = false;
		// Bubble sort, ascending by render priority for this action and orientation, repeating
		// passes until one makes no swap; the strict > keeps equal priorities in enumeration
		// order. E.g. priorities 3,1,2 become 1,3,2 and then 1,2,3 in the first pass, and the
		// second pass confirms the order.
		while (!ordered)
        {
			ordered = true;
			for (int ii = 1; ii < temp.length; ii++)
            {
				if (temp[ii - 1].componentClass.getRenderPriority(action,orientation) > temp[ii].componentClass.getRenderPriority(action,orientation))
                {
					CharacterComponent t = temp[ii];
					temp[ii] = temp[ii - 1];
					temp[ii - 1] = t;
					ordered = false;
				}
			}
		}
    }
}
