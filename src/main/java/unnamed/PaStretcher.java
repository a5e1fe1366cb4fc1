package unnamed;

import com.pelbelor.bc.Rectangle;
import com.pelbelor.bc.RegionUpdater;

/**
 * Nine-slice painter: the image is cut at one stretch column and row, corners are copied as they
 * are, edges are repeated from that single column or row, and the center is filled with the colour
 * of the stretch pixel.
 */
public final class PaStretcher extends AbstractClippable
{
    // members ------------------------------------------------------------       
    private int imageId = Resources.NONE;
    private int stretchColumn;
    private int stretchRow;
    
    private Rectangle regionTopLeft     = new Rectangle();
    private Rectangle regionTopCenter   = new Rectangle();
    private Rectangle regionTopRight    = new Rectangle();
    private Rectangle regionMidLeft     = new Rectangle();
    private Rectangle regionCenter      = new Rectangle();
    private Rectangle regionMidRight    = new Rectangle();
    private Rectangle regionBottomLeft  = new Rectangle();
    private Rectangle regionBottomCenter= new Rectangle();
    private Rectangle regionBottomRight = new Rectangle();
    

    // paintable interface ------------------------------------------------------------
    /**
     * Set the image to be stretched and grow the bounds to at least its size.
     * If the resulting resource id is Resources.NONE, nothing will be painted.
     * 
     * @param imageResName   Resource name of the image to be stretched; may also carry the stretch column and row.
     */
    public final void setImageAndSize( String imageResName,
                                        boolean horizontal,
                                        boolean vertical )
    {
        // The resource name may carry the stretch column and row; parseInts below reads them from
        // the same string.
        int imageResId = Resources.addNamedResource( imageResName,
                                                      true,
                                                      false );
        int imageWidth = Resources.getImage( imageResId ).width;
        int imageHeight = Resources.getImage( imageResId ).height;
        // Defaults to the image middle, e.g. a 21x15 image stretches at column 10, row 7.
        int stretchColumn = imageWidth >> 1;
        int stretchRow = imageHeight >> 1;

        // parse and validate stretching info
        int stretchInfo[] = new int[ 2 ];
        int count = HexUtil.parseInts( imageResName, stretchInfo );
        // Parsed values are used only when both are present and lie within the image; otherwise
        // the middle defaults stay.
        if ( count == 2
             && stretchInfo[ 0 ] >= 0
             && stretchInfo[ 0 ] < imageWidth
             && stretchInfo[ 1 ] >= 0
             && stretchInfo[ 1 ] < imageHeight )
        {
            stretchColumn = stretchInfo[ 0 ];
            stretchRow = stretchInfo[ 1 ];
        }
        
        this.stretchColumn = stretchColumn;
        this.stretchRow = stretchRow;
        
        this.imageId = imageResId;
        // Bounds only grow to the image size here, never shrink, so an earlier larger size is
        // kept.
        if ( this.imageId != Resources.NONE )
        {
            ImageBuffer image = Resources.getImage( this.imageId );
            if ( bounds.width < image.width )
            {
                bounds.width = image.width;
            }
            if ( bounds.height < image.height )
            {
                bounds.height = image.height;
            }
        }
        else
        {
            // Without an image the element takes no space; layoutRegions then returns early and
            // leaves the regions as they were.
            bounds.width = bounds.height = 0;
        }
        layoutRegions();
    }


    /**
     * Takes the position from newBounds but never a size below the image; returns true when the
     * requested size was accepted as is, i.e. only a move.
     */
    public final boolean setBounds( Rectangle newBounds )
    {
        // set the location from newBounds
        bounds.x = newBounds.x;
        bounds.y = newBounds.y;

        // set the size from newBounds, but at least the size of the image
        if ( this.imageId != Resources.NONE )
        {
            ImageBuffer image = Resources.getImage( imageId );
            bounds.width = ( newBounds.width >= image.width ) ? newBounds.width : image.width;
            bounds.height = ( newBounds.height >= image.height ) ? newBounds.height : image.height;
        }
        else
        {
            // With no image the element takes no space, as in setImageAndSize.
            bounds.width = bounds.height = 0;
        }
        layoutRegions();

        // this was a move only if newBounds size equals the bounds size
        return( newBounds.width == bounds.width && newBounds.height == bounds.height );
    }


    /**
     * Recomputes all nine regions from bounds and the stretch point; it must run after any change
     * of bounds or stretch point.
     */
    private void layoutRegions()
    {
        if ( imageId == Resources.NONE )
        {
            return;
        }
        ImageBuffer image = Resources.getImage( imageId );
        int imageWidth = image.width;
        int imageHeight = image.height;

        // Calculate dimensions of stretch regions
        // Important note: Width/height of the right/bottom stretched regions is one less than the 
        // calculated value, because we start on the offset defined by stretch-x/y and layout 
        // the element so that the RIGHT/BOTTOM layout parameter is applied! So we have to 
        // shift the right/bottom side of the centered stretched element by this offset value too,
        // otherwise we paint onto the stretched element and overwrite valuable stretch pixels.
        int leftWidth    = stretchColumn;
        // The stretch pixel itself is counted in the center: e.g. image width 21, column 10,
        // bounds width 50 gives left 10, center 30, right 10, total 50.
        int centerWidth  = bounds.width-imageWidth+1;
        int rightWidth   = imageWidth-stretchColumn-1;
        int topHeight    = stretchRow;
        int centerHeight = bounds.height-imageHeight+1;
        // Same rule vertically: height 15, row 7, bounds height 40 gives top 7, center 26, bottom
        // 7.
        int bottomHeight = imageHeight-stretchRow-1;

        // Set dimensions of overlay regions
        Rectangle.setRect( regionTopLeft    ,0,0, leftWidth   , topHeight );
        Rectangle.setRect( regionTopCenter  ,0,0, centerWidth , topHeight );
        Rectangle.setRect( regionTopRight   ,0,0, rightWidth  , topHeight );
        Rectangle.setRect( regionMidLeft    ,0,0, leftWidth   , centerHeight );
        Rectangle.setRect( regionCenter     ,0,0, centerWidth , centerHeight );
        Rectangle.setRect( regionMidRight   ,0,0, rightWidth  , centerHeight );
        Rectangle.setRect( regionBottomLeft ,0,0, leftWidth   , bottomHeight );
        Rectangle.setRect( regionBottomCenter,0,0, centerWidth, bottomHeight );
        Rectangle.setRect( regionBottomRight,0,0, rightWidth  , bottomHeight );

        // Set locations of overlay regions relative to bounds
        // (alignment flags: 5 = left/top, 9 = right/top, 6 = left/bottom, 10 = right/bottom)
        Rectangle.setAlignedToRect( regionTopLeft     ,5,  bounds,5,  0,0 );
        Rectangle.setAlignedToRect( regionTopCenter   ,5,  bounds,5,  leftWidth,0 );
        Rectangle.setAlignedToRect( regionTopRight    ,9,  bounds,9,  0,0 );
        Rectangle.setAlignedToRect( regionMidLeft     ,5,  bounds,5,  0,topHeight );
        Rectangle.setAlignedToRect( regionCenter      ,5,  bounds,5,  leftWidth,topHeight );
        Rectangle.setAlignedToRect( regionMidRight    ,9,  bounds,9,  0,topHeight );
        Rectangle.setAlignedToRect( regionBottomLeft  ,6,  bounds,6,  0,0 );
        Rectangle.setAlignedToRect( regionBottomCenter,6,  bounds,6,  leftWidth,0 );
        Rectangle.setAlignedToRect( regionBottomRight ,10, bounds,10, 0,0 );
    }


    /**
     * Paints only within clip; corners and edges are drawn from the image, the center as a flat
     * colour.
     */
    public final void paintStretch( ImageBuffer buf, 
                                    int overlayX, 
                                    int overlayY, 
                                    RegionUpdater clip, 
                                    PixelProps props )
    {
        if ( imageId == Resources.NONE )
        {
            return;
        }

        // moved by the overlay offset while painting
        bounds.x += overlayX;
        bounds.y += overlayY;

        // skip painting if nothing to paint 
        if ( !Rectangle.intersects( bounds, clip ) )
        {
            bounds.x -= overlayX;
            bounds.y -= overlayY;
            return;
        }

        // make sure regions are up to date
        this.layoutRegions();

        ImageBuffer image = Resources.getImage( imageId );
        Rectangle paintRegion = Rectangle.obtainZero();
        PixelProps clipProps = PixelProps.obtain();
        clipProps.combine( null, props );

        // fill center quickly with pixel color
        Rectangle.setRectFrom( paintRegion, this.regionCenter );
        Rectangle.intersect( paintRegion, clip );
        if ( Rectangle.hasArea( paintRegion ) )
        {
            // The center is one colour taken from the stretch pixel, so images whose middle is not
            // uniform lose that detail.
            int argb = image.getPixel( this.stretchColumn, this.stretchRow ); // fetch pixel at the stretch point of the overlay resource
            buf.blendRect( ImageBuffer.applyProps( argb, clipProps ),
                           paintRegion.x, 
                           paintRegion.y, 
                           paintRegion.width, 
                           paintRegion.height );
            // If the center already covers the whole clip, nothing else can be visible and the
            // rest is skipped.
            if ( Rectangle.contains( this.regionCenter, clip ) )
            {
                // finish, the center covers the whole clip
                bounds.x -= overlayX;
                bounds.y -= overlayY;
                this.layoutRegions();

                // Pooled objects must be recycled on every exit path, including this early return.
                clipProps.recycle();
                paintRegion.recycle();
                return;
            }
        }

        // paint top left corner
        Rectangle.setRectFrom( paintRegion, regionTopLeft );
        Rectangle.intersect( paintRegion, clip );
        if ( Rectangle.hasArea( paintRegion ) )
        {
            ImageCompositor.compositeRegion( buf, image, regionTopLeft.x, regionTopLeft.y, paintRegion, clipProps );
        }

        // paint top right corner, translate by one for inner edge
        Rectangle.setRectFrom( paintRegion, regionTopRight );
        Rectangle.intersect( paintRegion, clip );
        if ( Rectangle.hasArea( paintRegion ) )
        {
            // Source x is shifted by stretchColumn+1 so the right corner starts just after the
            // stretch column in the image.
            ImageCompositor.compositeRegion( buf, image, regionTopRight.x-stretchColumn-1, regionTopRight.y, paintRegion, clipProps );
        }

        // paint bottom left corner, translate by one for inner edge
        Rectangle.setRectFrom( paintRegion, regionBottomLeft );
        Rectangle.intersect( paintRegion, clip );
        if ( Rectangle.hasArea( paintRegion ) )
        {
            ImageCompositor.compositeRegion( buf, image, regionBottomLeft.x, regionBottomLeft.y-stretchRow-1, paintRegion, clipProps );
        }

        // paint bottom right corner, translate by one for inner edge
        Rectangle.setRectFrom( paintRegion, regionBottomRight );
        Rectangle.intersect( paintRegion, clip );
        if ( Rectangle.hasArea( paintRegion ) )
        {
            ImageCompositor.compositeRegion( buf, image, regionBottomRight.x-stretchColumn-1, regionBottomRight.y-stretchRow-1, paintRegion, clipProps );
        }

        // paint top center edge, into region minus x-offset, up to the top
        Rectangle.setRectFrom( paintRegion, regionTopCenter );
        Rectangle.intersect( paintRegion, clip );
        if ( Rectangle.hasArea( paintRegion ) )
        {
            // Edges repeat the single stretch column (or row below) across the region width; the
            // true flag selects horizontal repetition.
            ImageCompositor.compositeEdge( buf, image, stretchColumn, 0, true, regionTopCenter, paintRegion, clipProps );
        }

        // paint bottom center edge, into region minus x-offset, up to the bottom
        Rectangle.setRectFrom( paintRegion, regionBottomCenter );
        Rectangle.intersect( paintRegion, clip );
        if ( Rectangle.hasArea( paintRegion ) )
        {
            // The bottom edge starts one row below the stretch row, matching the bottom-corner
            // offset.
            ImageCompositor.compositeEdge( buf, image, stretchColumn, stretchRow+1, true, regionBottomCenter, paintRegion, clipProps );
        }

        // paint middle left edge, into region minus y-offset, up to the left
        Rectangle.setRectFrom( paintRegion, regionMidLeft );
        Rectangle.intersect( paintRegion, clip );
        if ( Rectangle.hasArea( paintRegion ) )
        {
            ImageCompositor.compositeEdge( buf, image, 0, stretchRow, false, regionMidLeft, paintRegion, clipProps );
        }

        // paint middle right edge, into region minus y-offset, up to the right
        Rectangle.setRectFrom( paintRegion, regionMidRight );
        Rectangle.intersect( paintRegion, clip );
        if ( Rectangle.hasArea( paintRegion ) )
        {
            // The right edge starts one column after the stretch column, matching the right-corner
            // offset.
            ImageCompositor.compositeEdge( buf, image, stretchColumn+1, stretchRow, false, regionMidRight, paintRegion, clipProps );
        }

        // finish
        bounds.x -= overlayX;
        bounds.y -= overlayY;
        this.layoutRegions();

        paintRegion.recycle();
        clipProps.recycle();
    }


    // object interface -------------------------------------------------------------- 
    public final String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append( "PaStretcher " );
        HexUtil.appendHex( sb, hashCode() );
        sb.append( ": " );
        // Appends "null" when no image is set.
        sb.append( Resources.getImage( imageId ) );
        sb.append( ", stretchColumn = " );
        sb.append( stretchColumn );
        sb.append( ", stretchRow = " );
        sb.append( stretchRow );
        sb.append( ", " );
        sb.append( bounds.toString() );
        return sb.toString();
    }
}
