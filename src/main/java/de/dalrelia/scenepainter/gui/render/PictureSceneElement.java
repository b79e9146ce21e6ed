/*
 * Renders a single picture loaded by the project as a scene element, optionally recoloured through
 * the project's colour repository and faded by the element's alpha. zations maps colour class
 * names to colour names; changing it or the resource clears the inherited cache so the next
 * buildCache loads the picture again. When loading or recolouring fails, buildCache returns a red
 * label showing the resource name instead.
 */
package de.dalrelia.scenepainter.gui.render;

import com.threerings.media.image.Colorization;
import com.threerings.media.image.ImageUtil;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Enumeration;
import java.util.Hashtable;

public class PictureSceneElement extends SceneElement
{
    private String resource;
    private Hashtable zations=new Hashtable();

    public void setResource(String str)
    {
        resource=str;
        // The resource string also serves as the element's name.
        setName(str);
        cache=null;

    }

    public Hashtable getZations()
    {
        return zations;
    }

    public void setZations(Hashtable table)
    {
        zations=table;
        cache=null;
    }

    public String getResource()
    {
        return resource;
    }

    @Override
    public BufferedImage buildCache()
    {
        BufferedImage newimage;
        try
        {
            newimage=project.loadPicture(resource);
            // A null picture is turned into an exception so that it shares the fallback below.
            if (newimage==null)
                throw new NullPointerException();
            Colorization[] colorizations=new Colorization[0];
            // A null or empty map leaves the picture as loaded, since an empty colorization array
            // skips recolouring.
            if (zations!=null)
            {
                colorizations=new Colorization[zations.size()];
                int k=0;
                Enumeration iter=zations.keys();

                while (iter.hasMoreElements())
                {
                    String klass=(String) iter.nextElement();
                    String zation=(String) zations.get(klass);
                    colorizations[k]=project.getColorPository().getColorization(klass,zation);
                    k++;
                }
                if (colorizations.length!=0)
                    newimage=ImageUtil.recolorImage(newimage,colorizations);
            }
        }
        catch (Exception e)
        {
            // placeholder image showing the resource name on red
            Graphics2D g2d=new BufferedImage(1,1,BufferedImage.TYPE_INT_ARGB).createGraphics();
            // A 1x1 scratch image supplies a Graphics only for measuring the text; the label is 2
            // pixels larger than the string bounds and the baseline sits at 1 + max ascent,
            // leaving a 1-pixel margin.
            FontMetrics fm=g2d.getFontMetrics();
            Rectangle2D rect=fm.getStringBounds(resource,g2d);
            newimage=new BufferedImage((int)(rect.getWidth()+2),(int)(rect.getHeight()+2),BufferedImage.TYPE_INT_ARGB);
            g2d=newimage.createGraphics();
            g2d.setColor(Color.RED.brighter());
            g2d.fillRect(0,0,(int)(rect.getWidth()+2),(int)(rect.getHeight()+2));
            g2d.setColor(Color.BLACK);
            g2d.drawString(resource,1,1+fm.getMaxAscent());
            // Returning here skips the alpha step, so the fallback label is always drawn fully
            // opaque.
            return newimage;
        }
        BufferedImage newimage2=new BufferedImage(newimage.getWidth(),newimage.getHeight(),BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d=newimage2.createGraphics();
        // As with component elements, drawing onto a transparent copy with SRC_OVER scales the
        // picture's opacity by alpha.
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,alpha));
        g2d.drawImage(newimage,0,0,null);
        return newimage2;
    }
}
