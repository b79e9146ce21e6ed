/*
 * Draws an evenly spaced line grid and snaps points to the top-left corner of their cell; cells
 * default to 10 by 10 pixels.
 */
package de.dalrelia.scenepainter.gui.render;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;

public class Grid
{

    private Dimension cellsize;
    private Color linecolor=Color.gray.brighter();

    public Grid()
    {
        super();
        cellsize=new Dimension(10,10);
    }

    public void setCellsize(Dimension newCellsize)
    {
        cellsize=newCellsize;
    }

    public Dimension getCellsize()
    {
        return cellsize;
    }

    public void setLinecolor(Color col)
    {
        // A null colour is ignored and the previous colour stays.
        if (col==null)
            return;
        linecolor=col;
    }

    public Color getLinecolor()
    {
        return linecolor;
    }


    public void paint(Graphics2D g2d,int width,int height)
    {

        g2d.setColor(linecolor);
        // Lines start one cell in and stop before width and height, so no border is drawn at 0 or
        // at the edge; e.g. width 35 with cell width 10 draws x = 10, 20, 30. Cell sizes must be
        // positive for the loops to advance.
        for (int k=cellsize.width;k<width;k+=cellsize.width)
            g2d.drawLine(k,0,k,height);
        for (int k=cellsize.height;k<height;k+=cellsize.height)
            g2d.drawLine(0,k,width,k);
    }

    public Point getCellOrigin(Point p)
    {
        // Integer division truncates toward zero, so (27,43) snaps to (20,40), while a negative
        // coordinate such as -7 also snaps to 0.
        return new Point(p.x/cellsize.width*cellsize.width,p.y/cellsize.height*cellsize.height);
    }
}
