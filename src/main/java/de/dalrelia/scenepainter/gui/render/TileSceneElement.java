package de.dalrelia.scenepainter.gui.render;

import com.threerings.media.image.ColorPository;
import com.threerings.media.image.Colorization;
import com.threerings.media.tile.Tile;
import com.threerings.media.tile.TileSet;

import de.dalrelia.scenepainter.sys.Core;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Enumeration;
import java.util.Hashtable;

/** This element draws a tile from a tileSet.
 */
public class TileSceneElement extends SceneElement {

    /** Name of the resource to use. */
    private String resource;

    /** The index of the tile to use. */
    private int index;

    /** Colorizations, mapping class names to colorization names. */
    private Hashtable zations;

    /** Sets the resource.
     * @param resource The resource identifier.
     */
    public void setResource(String resource) {
        this.resource = resource;
        // The name is the last path segment, so "a/b/c" gives "c". Only a resource with nothing
        // but slashes, such as "/", splits to an empty array and gets "???".
        String[] temp = resource.split("/");
        if (temp.length>0) setName(temp[temp.length-1]);
        else setName("???");
        cache = null;
    }


    /** Get the resource to use.
     * @return resource to use.
     */
    public String getResource() {
        return resource;
    }

    /** Set the zations to use.
     * @param zations zations to use.
     */
    public void setZations(Hashtable zations) {
        this.zations = zations;
        cache = null;
    }


    /** Get the zations to use.
     * @return zations to use.
     */
    public Hashtable getZations() {
        return zations;
    }

    /** Set the index to use.
     * @param index index to use.
     */
    public void setIndex(int index) {
        this.index = index;
        cache = null;
    }


    /** Gets the index to use.
     * @return index to use.
     */
    public int getIndex() {
        return index;
    }

    @Override
    public void scrollView(boolean forward) {
        try {
            // The tile set is looked up before the index changes. If the lookup throws, the index
            // stays as it was.
            TileSet ts = Core.nenyabrowser.getTileManager().getTileSet(resource);  // this should be valid
            if (forward) index++;
            else index--;
            // Stepping wraps around in both directions. With 5 tiles, going back from 0 gives 4,
            // and going forward from 4 gives 5 % 5 = 0.
            if (index < 0) index = ts.getTileCount()-1;
            if (index != 0) index = index%ts.getTileCount();
        } catch (Exception e) {
            e.printStackTrace();  // don't care.
        }
        cache = null;
    }

    @Override
    public BufferedImage buildCache() {
        Tile tile = null;
        BufferedImage image;

        try {
            TileSet tileSet = Core.nenyabrowser.getTileManager().getTileSet(resource);

            tile = tileSet.getTile(index, getColors());
            image = new BufferedImage(tile.getWidth(), tile.getHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2 = image.createGraphics();
            // The element's alpha is applied while the tile is painted.
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
            tile.paint(g2, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
            // ok, we cannot draw the image - so let's just draw the resource name in red
            Graphics g = new BufferedImage(1,1,BufferedImage.TYPE_INT_ARGB).createGraphics();
            FontMetrics fm = g.getFontMetrics();
            Rectangle2D rect = fm.getStringBounds(resource,g);
            image= new BufferedImage((int)(rect.getWidth()+2), (int)(rect.getHeight()+2), BufferedImage.TYPE_INT_ARGB);
            g = image.createGraphics();
            g.setColor(Color.RED.brighter());
            g.fillRect(0,0,(int)(rect.getWidth()+2), (int)(rect.getHeight()+2));
            g.setColor(Color.BLACK);
            g.drawString(resource, 1, 1+fm.getMaxAscent());
        }

        return image;
    }

    private Colorization[] getColors() {
        Colorization[] colorizations = new Colorization[0];
        ColorPository pos = project.getColorPository();

        // get the colors
        if (zations != null) {
            // Keys and values must be Strings or the casts throw. The order follows the
            // Hashtable's enumeration, not insertion order. A null map yields an empty array.
            colorizations = new Colorization[zations.size()];
            Enumeration ez = zations.keys();
            int i = 0;
            while(ez.hasMoreElements()) {
                String id = (String)ez.nextElement();
                String cic = (String)zations.get(id);
                colorizations[i] = pos.getColorization(id, cic);
                i++;
            }
        }
        return colorizations;
    }

}
