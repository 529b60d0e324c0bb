/*
 * Panel with a null layout that places its own vertical and horizontal Scrollbar by hand and
 * paints through an off-screen image. Subclasses report content extents through getVerticalMax and
 * getHorizontalMax and draw in paintContent. setBounds feeds the extents to updateScrollbars,
 * which sets ranges, lays out the bars and paints at once. Scroll events pass the allowed-value
 * checks, are stored in verticalValue or horizontalValue, then reach onVerticalScroll or
 * onHorizontalScroll. repaint and paintNow draw synchronously through getGraphics.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * Panel with its own vertical and horizontal scrollbars and optional
 * double buffered painting.
 */
public class ScrollablePanel extends Panel implements AdjustmentListener  {

  /**
   * Bar thicknesses in pixels; doLayout also subtracts them from the other bar's length when both
   * bars show.
   */
  public int verticalBarSize           = 15;
  public int horizontalBarSize         = 15;

  public Scrollbar verticalBar;
  public Scrollbar horizontalBar;

  /**
   * Transient, so ensureBuffer rebuilds it after deserialisation or any size change.
   */
  public transient Image offscreenImage;

  public int verticalValue             = 0;
  public int horizontalValue           = 0;

  /**
   * With native look, both bars stay visible and sized for each other even when there is nothing
   * to scroll.
   */
  public boolean useNativeLook         = false;
  /**
   * Set by hideHorizontalBar and hideVerticalBar and never cleared here; doLayout keeps a hidden
   * bar invisible unless useNativeLook is on.
   */
  public boolean horizontalHidden      = false;
  public boolean verticalHidden        = false;
  public boolean doubleBuffered        = true;

  public transient String osName;


  public ScrollablePanel() {
    this(false);
    this.setLayout(null);
  }

  public ScrollablePanel(boolean nativeLook) {
    this.useNativeLook = nativeLook;
    this.verticalBar   = new Scrollbar(Scrollbar.VERTICAL);
    this.horizontalBar = new Scrollbar(Scrollbar.HORIZONTAL);

    this.verticalBar.addAdjustmentListener(this);
    this.horizontalBar.addAdjustmentListener(this);
    this.setLayout(null);

    this.add(this.verticalBar);
    this.add(this.horizontalBar);
    this.enableEvents(AWTEvent.FOCUS_EVENT_MASK);
    this.enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    this.enableEvents(AWTEvent.KEY_EVENT_MASK);
    this.enableEvents(AWTEvent.ADJUSTMENT_EVENT_MASK);
    this.enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);

    this.osName = System.getProperty("os.name");
  }

  public Scrollbar getVerticalBar() {
    return this.verticalBar;
  }

  public Scrollbar getHorizontalBar() {
    return this.horizontalBar;
  }

  public int getVerticalBarSize() {
    return this.verticalBarSize;
  }

  public int getHorizontalBarSize() {
    return this.horizontalBarSize;
  }

  /**
   * In pixels
   */
  public void setVerticalBarSize(int newSize) {
    if (newSize > 0) {
      this.verticalBarSize = newSize;
      this.doLayout();
    }
  }

  /**
   * In pixels
   */
  public void setHorizontalBarSize(int newSize) {
    if (newSize > 0) {
      this.horizontalBarSize = newSize;
      this.doLayout();
    }
  }

  public void adjustmentValueChanged(AdjustmentEvent event) {
    int value;
    // Any event whose source is not a vertical Scrollbar is handled as horizontal. When the value
    // is refused, the stored value and callback are skipped, but the Scrollbar itself keeps its
    // new position.
    if (event.getID ()== AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED) {
      if ((event.getSource() instanceof Scrollbar) &&
          ((Scrollbar)event.getSource()).getOrientation()==Scrollbar.VERTICAL) {
        value = this.getVerticalBar().getValue();
        if (this.isVerticalValueAllowed(value)) {
          this.verticalValue = value;
          this.onVerticalScroll(value);
        } else {
          return;
        }
      } else {
        value = this.getHorizontalBar().getValue();
        if (this.isHorizontalValueAllowed(value)) {
          this.horizontalValue = value;
          this.onHorizontalScroll(value);
        } else {
          return;
        }
      }
    }
  }

  public void setBounds(int x, int y, int width, int height) {
    // A zero or negative size is ignored completely, position included, so the bars are never laid
    // out for an empty panel.
    if (width<=0 || height<=0) {
      return;
    } else {
      super.setBounds(x, y, width, height);
      this.updateScrollbars();
    }
  }

  /**
   * Example with a 200 by 100 panel, no insets, 15-pixel bars and both bars shown: the horizontal
   * bar gets (0, 85, 185, 15) and the vertical bar (185, 0, 15, 85), leaving a 15 by 15 corner
   * free. A bar that is not shown frees its strip, so the other bar runs the full length.
   */
  public synchronized void doLayout() {
    int width  = this.getSize().width;
    int height = this.getSize().height;
    Component verticalBar    = getVerticalBar();
    Component horizontalBar  = getHorizontalBar();

    if (this.useNativeLook || (getVerticalMax() != 0 && !this.verticalHidden)) {
      horizontalBar.setBounds(getInsets().left,
                              height - this.horizontalBarSize - getInsets().bottom,
                              width - this.verticalBarSize - getInsets().left -
                              getInsets().right,
                              this.horizontalBarSize);
    } else {
      horizontalBar.setBounds(getInsets().left,
                              height - this.horizontalBarSize - getInsets().bottom,
                              width - getInsets().left - getInsets().right,
                              this.horizontalBarSize);
    }

    if (this.useNativeLook || (getHorizontalMax() != 0 && !this.horizontalHidden)) {
      verticalBar.setBounds(width - verticalBarSize - getInsets().right,
                            getInsets().top,
                            verticalBarSize,
                            height - this.horizontalBarSize - getInsets().top -
                            getInsets().bottom);
    } else {
      verticalBar.setBounds(width - verticalBarSize - getInsets().right,
                            getInsets().top, verticalBarSize,
                            height - getInsets().top - getInsets().bottom);
    }

    // Visibility follows the same rule as the sizing above: native look always shows a bar;
    // otherwise a zero maximum or the hidden flag hides it.
    if (!this.useNativeLook && (getVerticalMax() == 0 || this.verticalHidden)) {
      verticalBar.setVisible(false);
    } else {
      verticalBar.setVisible(true);
    }

    if (!this.useNativeLook && (getHorizontalMax() == 0 || this.horizontalHidden)) {
      horizontalBar.setVisible(false);
    } else {
      horizontalBar.setVisible(true);
    }
  }

  /*
   *    Paints the panel content, double buffered when possible
   */
  public void paint( Graphics g ) {
    if( !this.isShowing() ) {
      return;
    }

    if (this.doubleBuffered && ensureBuffer()) {
      Dimension d = getSize();
      Rectangle clip = g.getClipBounds();
      Graphics og = this.offscreenImage.getGraphics();
      if (clip != null) {
        // Copying the clip limits paintContent and the background fill to the region being
        // repainted; the image is then drawn through g's own clip.
        og.clipRect(clip.x, clip.y, clip.width, clip.height);
      }
      og.setFont(g.getFont());
      og.setColor(this.getBackground());
      og.fillRect(0, 0, d.width, d.height);
      og.setColor(g.getColor());
      paintContent(og);
      g.drawImage(this.offscreenImage, 0, 0, this);
      og.dispose();
    } else {
      if (g != null && g.getClipBounds() != null) {
        paintContent(g);
      }
    }
  }

  public void paintContent(Graphics g) {
    /* overridden by subclasses to draw the content */
  }

  public boolean ensureBuffer() {
    try {
      Dimension d = getSize();
      // The buffer is recreated whenever it is missing or its size differs from the panel, so a
      // resize always starts from a fresh image.
      if( this.offscreenImage == null || (this.offscreenImage.getWidth(this) != d.width) ||
          (this.offscreenImage.getHeight(this) != d.height)){
        if( d.width <= 0 || d.height <= 0 ){
          return( false );
        }
        this.offscreenImage = createImage( d.width, d.height );
      }
      return( true );
    } catch (Exception e) {
      return( false );
    }
  }

  public void paintClipped(Graphics g, int x, int y, int w, int h) {
    g.clipRect(x,y,w,h);
    paint(g);
  }

  /**
   * paint the panel
   */
  public void paintNow() {
    Dimension d = getSize();
    int h = d.height;
    int w = d.width;
    Graphics g = getGraphics();
    if (g != null) {
      paintClipped(g, 0, 0, w, h);
      g.dispose();
    }
  }

  /**
   *  Repaints this panel
   */
  public void repaint() {
    Dimension d = getSize();
    int h = d.height;
    int w = d.width;
    Graphics g = getGraphics();
    if (g != null) {
      // paint clears the background itself only on the double-buffered path, so the direct path is
      // cleared here first.
      if (!this.doubleBuffered) {
        g.setColor(this.getBackground());
        g.fillRect(0, 0, d.width, d.height);
      }
      paintClipped(g, 0, 0, w, h);
      g.dispose();
    }
  }

  /**
   * Paints directly when double buffered, without clearing the background first
   */
  public void update(Graphics g) {
    // Component.update would clear the background before paint; skipping that when a buffer is
    // used avoids a blank frame before the image is drawn.
    if (this.doubleBuffered) {
      paint(g);
    } else {
      super.update(g);
    }
  }

  /**
   * !!! Overwrite me !!!
   * Returns true if the given horizontal position
   * may be set.
   * The default is true
   */
  public boolean isHorizontalValueAllowed(int newValue) {
    return true;
  }

  /**
   * !!! Overwrite me !!!
   * Returns true if the given vertical position
   * may be set.
   * The default is true
   */
  public boolean isVerticalValueAllowed(int newValue) {
    return true;
  }

  /**
   * !!! Overwrite me !!!
   * Called when the vertical scrollbar has changed
   */
  public void onVerticalScroll (int newValue) {
    this.repaint();
  }

  /**
   * !!! Overwrite me !!!
   * Called when the horizontal scrollbar has changed
   */
  public void onHorizontalScroll (int newValue) {
    this.repaint();
  }

  /**
   * !!! Overwrite me !!!
   * Returns the maximum length possible for
   * the vertical scrollbar.
   */
  public int getVerticalMax () {
    return 0;
  }

  /**
   * !!! Overwrite me !!!
   * Returns the maximum length possible for
   * the horizontal scrollbar.
   */
  public int getHorizontalMax () {
    return 0;
  }

  public void updateScrollbars () {
    int max = this.getVerticalMax();
    int hmax = this.getHorizontalMax();
    Scrollbar  vScroll = this.getVerticalBar();
    Scrollbar hScroll  = this.getHorizontalBar();


    // vertical
    if (max == 0) {
      this.verticalValue = 0;
      // Only with native look on those two Windows versions is an empty bar disabled; it is
      // enabled again once the maximum is non-zero.
      if (this.useNativeLook &&
          (osName.equals("Windows NT") || osName.equals("Windows 95"))
         )
        vScroll.setEnabled(false);
    } else {
      if(!vScroll.isEnabled())
        vScroll.setEnabled(true);

      // The block increment is a tenth of the maximum but at least 5: a maximum of 30 gives 5, and
      // 200 gives 20. With a visible amount of 1, the bar's highest reachable value is max - 1.
      int bsize = max / 10;
      if( bsize < 5 )
        bsize = 5;

      // The current position is passed back in, so the scroll position survives a range change;
      // AWT clamps it if it now exceeds the range.
      vScroll.setValues(vScroll.getValue(), 1, 0, max);
      vScroll.setBlockIncrement(bsize);
      vScroll.setUnitIncrement(1);
    }

    // horizontal
    if (hmax == 0) {
      this.horizontalValue = 0;
      if (this.useNativeLook &&
          (osName.equals("Windows NT") || osName.equals("Windows 95"))
         )
        hScroll.setEnabled(false);
    } else {
      if(!hScroll.isEnabled())
        hScroll.setEnabled(true);

      int bsize = hmax / 10;
      if( bsize < 5 )
        bsize = 5;

      hScroll.setValues(hScroll.getValue(), 1, 0, hmax);
      hScroll.setBlockIncrement(bsize);
      hScroll.setUnitIncrement(1);
    }

    this.doLayout();
    if (this.isShowing()) {
      this.paintNow();
    }
  }

  /**
   * Sets the native look of the scrollbars
   */
  public void setUseNativeLook (boolean flag) {
    this.useNativeLook = flag;
  }

  public void hideHorizontalBar () {
    this.horizontalHidden = true;
    // The bar disappears immediately, but a later doLayout shows it again if useNativeLook is
    // true.
    this.getHorizontalBar().setVisible(false);
  }

  public void hideVerticalBar () {
    this.verticalHidden = true;
    this.getVerticalBar().setVisible(false);
  }

  public Dimension getPreferredSize() {
    Dimension d = this.getSize();
    // Until the panel has a positive size, it asks for 100 by 80 pixels.
    return (d.width>0 && d.height>0) ? d : this.getMinimumSize();
  }

  public Dimension getMinimumSize() {
    return new Dimension(100,80);
  }
}
