package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

public class TabStrip extends ScrollablePanel implements Serializable
{
 
  /**
   * A single listener rather than a multicaster; setting it replaces any earlier one, and
   * fireActionEvent skips the call while it is null.
   */
  public ActionListener actionListener;
  /**
   * Used as the command of every ActionEvent this strip fires, whether from a click, a key or a
   * button.
   */
  public String actionCommand = "SELECTION_CHANGE";

  // The tabs, one State per item, in the order in which they were added.
  //
  public Vector items = new Vector();
  /**
   * Keyed by Integer of a State's imageIndex.
   */
  public Hashtable images;
  /**
   * Rotated label images for left and right tabs, keyed by label plus the bold flag (for example
   * "Filetrue"). Being transient it is null after deserialization, which is why cacheImage
   * recreates it on demand.
   */
  public transient Hashtable scaledImages;

  /**
   * All four buttons send their action command (left, right, first or last) to one shared
   * NavigationListener.
   */
  public ArrowIcon prevButton, nextButton, firstButton, lastButton;

  public Font defaultFont = new Font("Courier", Font.BOLD, 12);
  public FontMetrics fontMetrics;

  /**
   * padX and padY are the margins around the frame, rowHeight is the tab thickness, and
   * startOffset is the inset of the first tab from the frame's edge.
   */
  public int padX = 10, padY = 10, rowHeight = 20, startOffset = 25;
  /**
   * controlWidth is the room reserved for the four navigation buttons, each a quarter of it wide.
   * gap is both the spacing between scrolling-mode tabs and the slant of their trapezoid sides.
   */
  public int controlWidth = 80, gap = 10;
  public int textPadding = 5;
  /**
   * count caches items.size() and is refreshed by the paint methods, by the wrapped branch of
   * setBounds and by computeFirstVisibleIndex. getItemIndexAt and getItemBounds read this cached
   * value, so a tab added since the last paint is not yet hit-testable. dragStartX is the x of the
   * last press or accepted drag step.
   */
  public int count, dragStartX, selectedIndex;
  /**
   * previousIndex is the tab whose panel is currently shown, and hideContent uses it to know where
   * to save scroll state. firstVisibleIndex is the first tab drawn in the top and scrolling modes.
   */
  public int previousIndex, firstVisibleIndex, fontHeight = 20;
  /**
   * thumbX is the x of the resize thumb in scrolling mode and starts at 3*80 = 240. In wrapped
   * mode rowCount is the highest row number; that row is painted lowest, right against the
   * content, and acts as the current row.
   */
  public int thumbX = 3*controlWidth, lastVisibleIndex, rowCount = 1;
  /**
   * rowOfItem holds the wrapped-mode row of each tab. polyX and polyY are reused four-vertex
   * buffers for drawTab.
   */
  public int []rowOfItem, polyX, polyY;
  
  /**
   * Holds one of the mode constants below. paintContent, setBounds and most geometry code switch
   * on it.
   */
  public int mode = TOP;

  /**
   * The last trapezoid built by drawTab.
   */
  public Polygon tabShape;

  /**
   * The panel currently shown, or null. setContent installs a panel only while this is null, so
   * hideContent must run first whenever content is replaced.
   */
  public Component content;
  /**
   * Parent of all tab panels in scrolling mode. layoutControls sizes it to the area inside the
   * scrollbars.
   */
  public Panel contentHolder;

  public boolean thumbPressed = false, overflowing = false;
  /**
   * When notifyEnabled is false, updateSelection only repaints and does not swap panels or fire
   * events. thumbHovered tracks whether the pointer is over the resize thumb and drives the
   * cursor.
   */
  public boolean notifyEnabled = true, thumbHovered = false;
  /**
   * needsMetrics asks paintContent to re-measure tabs before painting. iconsOnly is set by
   * computeItemSizes when side or bottom tabs are collapsed to their icons. layoutDone records
   * that layoutItems has measured with a real Graphics.
   */
  public boolean needsMetrics = true, iconsOnly = false, layoutDone = false;
  /**
   * In top mode this decides whether the navigation buttons show and whether controlWidth is kept
   * free for them.
   */
  public boolean scrollingAllowed = true;
  /**
   * The component's own keyboard focus, as opposed to the focused parameter of the drawing
   * methods, which marks the selected tab. Both must be true for a focus ring to be drawn.
   */
  public boolean focused = false;

  public String osName2 = System.getProperty("os.name");

  // mode constants
  static final int TOP = 1, SCROLLING = 2, RIGHT = 3;
  /**
   * The value 2 also serves as the bottom-edge side code in paintItem and drawItemFrame, where it
   * is used as a literal rather than through SCROLLING.
   */
  static final int LEFT = 4, BOTTOM = 5, WRAPPED = 6;

  /**
   * Creates a strip in top mode.
   */
  public TabStrip()
  {
    this (TOP);
  }

  /**
   * true selects top mode and false selects scrolling mode. setMode runs after this(TOP), so the
   * bounds are laid out again for the chosen mode.
   */
  public TabStrip(boolean onePass)
  {
    this (TOP);

    if (onePass) setMode(TOP);
    else setMode(SCROLLING);
  }

  /**
   * Builds the child components, the font metrics and the image tables. Only the fields and
   * children are set up here; placement waits for setBounds.
   */
  public TabStrip(int mode)
  {
    this.mode = mode;

    setLayout(new BorderLayout());
    // Called before contentHolder exists, which is why setBackground tolerates a null
    // contentHolder.
    setBackground(Color.white);

    // Added in every mode under BorderLayout, but only scrolling mode sizes it and parents panels
    // to it.
    contentHolder = new Panel();
    contentHolder.setLayout(null);
    add(contentHolder);

    // One listener serves all four buttons and tells them apart by their action commands.
    NavigationListener navListener = new NavigationListener(this);
    prevButton = new ArrowIcon(3);
    nextButton = new ArrowIcon(4);
    prevButton.setActionCommand("left"); 
    prevButton.addNavigationListener(navListener);
    nextButton.setActionCommand("right");
    nextButton.addNavigationListener(navListener);

    add(prevButton); add(nextButton);

    firstButton = new ArrowIcon(5);
    lastButton = new ArrowIcon(6);
    firstButton.setActionCommand("first"); firstButton.addNavigationListener(navListener);
    lastButton.setActionCommand("last"); lastButton.addNavigationListener(navListener);

    add(firstButton); add(lastButton);

    // Four vertices, one per corner of the trapezoid drawn by drawTab.
    polyX = new int [4]; polyY = new int [4];
    // Measured from defaultFont before a peer exists. layoutItems and computeItemSizes later
    // replace these metrics with ones for the actual font.
    fontMetrics = getFontMetrics(defaultFont);
    fontHeight = fontMetrics.getHeight();
    // The overridden setFont also sets needsMetrics, so the first paint measures the tabs.
    setFont(defaultFont);

    images = new Hashtable(10);
    scaledImages = new Hashtable(10);

    // Both scrollbars stay hidden until setBounds runs in scrolling mode and shows them.
    hideHorizontalBar(); hideVerticalBar();

    // Arrow, Tab, Enter and hot-key handling depends on this listener and on isFocusTraversable
    // returning true.
    addKeyListener(new KeyHandler(this));
  } // constructor

  /**
   * getGraphics returns null until the peer exists. Running layoutItems right after
   * super.addNotify lets the first measurement succeed.
   */
  public void addNotify()
  {
    super.addNotify();
    layoutItems();
  } // addNotify

  /**
   * Measures each tab's width into tabWidth using the current Graphics font. It does nothing
   * until a Graphics is available, which addNotify provides.
   */
  public void layoutItems()
  {
    Graphics g = getGraphics();

    if (g == null) return;

    int n = items.size();

    for (int i=0; i<n; i++)
    {
      String label = ((State)items.elementAt(i)).label;
      Image image = getImage(((State)items.elementAt(i)).imageIndex);
      // Metrics are refreshed from the Graphics font on each pass, so widths match the font that
      // will actually draw the labels.
      fontMetrics = getFontMetrics(g.getFont());

      // For example, a label 24 pixels wide with textPadding 5 gets 24+10 = 34.
      int width = fontMetrics.stringWidth(label)+2*textPadding;

      // An ampersand marks the mnemonic character, and drawLabel does not draw it. Its width is
      // subtracted unless it is the last character, in which case it is drawn literally and keeps
      // its width.
      int j = label.indexOf("&");

      if (j >= 0 && j < label.length()-1)
        width -= fontMetrics.charWidth('&');

      // The extra 3 pixels separate the icon from the text and match the offset used in
      // drawItemContent.
      if (image != null)
        width += image.getWidth(this)+3;

      ((State)items.elementAt(i)).tabWidth = width;
    } // for n

    g.dispose();
    layoutDone = true;

    // Re-applying the unchanged bounds runs the mode layout in setBounds again, so that wrapped
    // rows and content placement use the new widths.
    Rectangle oldSize = getBounds();
    setBounds(oldSize.x, oldSize.y, oldSize.width, oldSize.height);
  } // layoutItems

  public void setMode(int newMode)
  {
    // setBounds holds all per-mode layout, so calling it with unchanged bounds applies the new
    // mode at once.
    mode = newMode; 
    Rectangle oldSize = getBounds();
    setBounds(oldSize.x, oldSize.y, oldSize.width, oldSize.height);
  } // setMode

  public void setTextPadding(int padding)
  {
    // Takes effect at the next paint, when paintContent sees needsMetrics and re-measures.
    textPadding = padding;
    needsMetrics = true;
  } // setTextPadding

  /**
   * The tab thickness, rowHeight.
   */
  public void setItemSize(int size)
  {
    rowHeight = size;
  } // setItemSize

  public int getSelectedIndex()
  {
    return selectedIndex;
  } // getSelectedIndex

  /**
   * Returns null when no image is stored under that index, and every caller treats null as a tab
   * without an icon.
   */
  public Image getImage(int i)
  {
    return (Image)images.get(new Integer(i));
  } // getImage

  private void cacheImage(String label, Image image, boolean bold)
  {
    // Lazily recreated because the field is transient.
    if (scaledImages == null) 
      scaledImages = new Hashtable(10);

    // A null image, such as a failed rotation, is not stored. The next lookup misses, so
    // drawCachedLabel tries to build it again.
    if (image != null) 
      scaledImages.put(label+bold, image);
  } // cacheImage

  private Image getCachedImage(String label, boolean bold)
  {
    if (scaledImages != null)
      return (Image)scaledImages.get(label+bold);
    return null;
  } // getCachedImage

  // Paints the tabs according to the current mode
  //
  synchronized public void paintContent(Graphics g)
  {
    // The flag is cleared before computeItemSizes because that method sets it again when an
    // image's width is not yet known, which makes the next paint re-measure. A mode value outside
    // the six constants paints nothing.
    if (needsMetrics)
    {
      needsMetrics = false;
      computeItemSizes();
    }

    switch (mode)
    {
      case TOP: paintTop(g); break;
      case LEFT: paintLeft(g); break;
      case SCROLLING: paintScrolling(g); break;
      case RIGHT: paintRight(g); break; 
      case BOTTOM: paintBottom(g); break;
      case WRAPPED: paintWrapped(g); break;
    }
  } // paintContent

  public void fireActionEvent(ActionEvent evt)
  {
    if (actionListener != null)
      actionListener.actionPerformed(evt);
  } // fireActionEvent

  /**
   * A press records the drag start and whether it landed on the resize thumb. A release selects
   * the tab under the pointer unless it ended a thumb drag. Exit resets the cursor.
   */
  public synchronized void processMouseEvent(MouseEvent evt)
  {
    Dimension size = getSize();
    Point clickPoint = evt.getPoint();

    switch (evt.getID())
    {
      case MouseEvent.MOUSE_PRESSED : 
      {
        requestFocus();

        Rectangle contentBounds = super.getBounds();
        // The thumb's hit area is 5 by 21 pixels at thumbX, 23 pixels above the bottom.
        // processMouseMotionEvent uses the same rectangle.
        Rectangle thumbBounds = 
          new Rectangle(thumbX, contentBounds.height-23, 5, 21);

        dragStartX = clickPoint.x;
        thumbPressed = thumbBounds.contains(clickPoint.x, clickPoint.y);
      }
      break;
      case MouseEvent.MOUSE_RELEASED : 
        // A release over either scrollbar returns before super.processMouseEvent, so that release
        // is not passed on.
        if (getVerticalBar().getBounds().contains(clickPoint.x, clickPoint.y)) 
        return;
      if (getHorizontalBar().getBounds().contains(clickPoint.x, clickPoint.y))
        return;

      if (!thumbPressed)
      {
        // getItemIndexAt also assigns selectedIndex and, in wrapped mode, swaps rows. The
        // following comparison with previousIndex therefore detects whether the click changed the
        // selection.
        if (getItemIndexAt(clickPoint.x, clickPoint.y) != -1)
        {
          if (previousIndex != selectedIndex)
          {
            // The new panel is installed before listeners are notified, so they see the matching
            // content.
            commitSelection();
            fireActionEvent(
                new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionCommand));
            paintNow();
          }
        }
      } // was not thumb pressed

      // A release inside the thumb resets the cursor and both thumb flags.
      if (thumbHovered)
      {
        int clickX = clickPoint.x;

        if (thumbX < clickX && clickX < thumbX+5)
        {
          setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
          thumbHovered = false; thumbPressed = false;
        }
      } // thumb over

      break;
      case MouseEvent.MOUSE_EXITED:
        // While a thumb drag is in progress, leaving the component keeps the resize cursor.
        if (thumbHovered && !thumbPressed)
      {
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        thumbHovered = false; 
      }
        break;
    }

    super.processMouseEvent(evt);
  } // processMouseEvent

  /**
   * Scrolls the tab row so the selection is visible, enables first and previous, and swaps the
   * shown panel. Unlike updateSelection, it fires no event.
   */
  public void commitSelection()
  {
    if (mode == TOP || mode == SCROLLING)
    {
      // Each step moves the start right by one tab and recomputes the last fitting tab. For
      // example, with four 50-pixel tabs fitting in 200, computeLastVisibleIndex returns 3 from
      // start 0. Selecting tab 3 shifts the start to 1, where the last fitting index becomes 4,
      // and the loop stops.
      while ((scrollingAllowed || mode == SCROLLING) 
          && (selectedIndex >= computeLastVisibleIndex()))
        firstVisibleIndex++;

      if (!firstButton.isEnabled())
      {
        firstButton.setEnabled(true);
        firstButton.repaint();
      }

      if (!prevButton.isEnabled())
      {
        prevButton.setEnabled(true);
        prevButton.repaint();
      }
    }

    // In scrolling mode this also saves the scrollbar positions of the tab being left.
    hideContent(previousIndex);

    setContent(((State)items.elementAt(selectedIndex)).panel); 
    previousIndex = selectedIndex;
  } // commitSelection

  /**
   * After a left-side press, the left pair is disabled at index 0 and the right pair is enabled. A
   * right-side press mirrors this at the last index. It does nothing when scrollingAllowed is
   * false.
   */
  public void updateButtonStates(ArrowIcon buttonPressed)
  {
    if (!scrollingAllowed) return;

    if (buttonPressed == prevButton || buttonPressed == firstButton)
    {
      if (selectedIndex == 0)
      {
          firstButton.setEnabled(false);
          prevButton.setEnabled(false);
          firstButton.repaint(); prevButton.repaint();
      }

      if (!nextButton.isEnabled())
      {
        nextButton.setEnabled(true);
        nextButton.repaint();
      }

      if (!lastButton.isEnabled())
      {
        lastButton.setEnabled(true);
        lastButton.repaint();
      }
    }

    if (buttonPressed == nextButton || buttonPressed == lastButton)
    {
      if (selectedIndex == items.size()-1)
      {
        nextButton.setEnabled(false);
        lastButton.setEnabled(false);
        nextButton.repaint(); lastButton.repaint();
      }

      if (!firstButton.isEnabled())
      {
        firstButton.setEnabled(true);
        firstButton.repaint();
      }

      if (!prevButton.isEnabled())
      {
        prevButton.setEnabled(true);
        prevButton.repaint();
      }
    }
  } // updateButtonStates

  /**
   * Hovering over the thumb switches to a resize cursor, and dragging a hovered thumb moves it and
   * the horizontal scrollbar.
   */
  public void processMouseMotionEvent(MouseEvent evt)
  {
    Dimension size = getSize();
    Point clickPoint = evt.getPoint();

    switch (evt.getID())
      {
      case MouseEvent.MOUSE_MOVED: 
      {
        Rectangle contentBounds = super.getBounds();
        Rectangle thumbBounds = 
          new Rectangle(thumbX, contentBounds.height-23, 5, 21);

        if (thumbBounds.contains(clickPoint.x, clickPoint.y) && !thumbHovered)
        {
          setCursor(new Cursor(Cursor.W_RESIZE_CURSOR));
          thumbHovered = true;
        }

        if (!thumbBounds.contains(clickPoint.x, clickPoint.y) && thumbHovered)
        {
          setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
          thumbHovered = false; 
        }
      }
      break;
      case MouseEvent.MOUSE_DRAGGED:
        if (thumbHovered)
        {
          thumbPressed = true;
          Rectangle size2 = getBounds();

          // A step is applied only when the new thumb position stays above 40 and within 30 pixels
          // of the right edge. Rejected steps leave dragStartX unchanged, so the movement is
          // measured from the last accepted point.
          if ((thumbX+clickPoint.x-dragStartX) > 40 
              && (thumbX+clickPoint.x-dragStartX) <= size2.width-30)
          {
            // dragStartX moves with each accepted step, so each event adds only the movement since
            // the previous one.
            thumbX += clickPoint.x-dragStartX;
            dragStartX = clickPoint.x;
            // layoutControls starts the horizontal scrollbar at thumbX+5, so it shrinks or grows
            // as the thumb moves.
            layoutControls();

            int h = getHorizontalBarSize();

            // Only the strip to the right of the buttons, where the thumb and scrollbar sit, is
            // repainted.
            Rectangle moveBounds = new Rectangle(controlWidth, 
                                                 size2.height-h-2, size2.width-controlWidth, h+2);
            Graphics g = getGraphics();
            paintClipped(g, 
                         moveBounds.x, moveBounds.y, moveBounds.width, moveBounds.height);
            g.dispose();
          }
        } // thumb hovered
        break;
      } // switch

    super.processMouseMotionEvent(evt);
  } // processMouseMotionEvent

  /**
   * Searches depth first. A visible, enabled child container is searched before the child itself
   * is tested, and the given container is returned only when nothing inside it can take focus.
   * Returns null if none qualifies.
   */
  public Component findFocusableComponent(java.awt.Container container)
  {
    int n = container.getComponentCount();

    if (n > 0)
    {
      for (int i=0; i<n; i++)
      {
        Component component = container.getComponent(i);

        if (component instanceof java.awt.Container && component.isVisible() && component.isEnabled())
        {
          Component nested = findFocusableComponent((java.awt.Container)component);

          if (nested != null) return nested;
        }

        if (component.isVisible() && component.isEnabled() && component.isFocusTraversable())
          return component;
      }
    }

    if (container.isVisible() && container.isEnabled() && container.isFocusTraversable())
      return container;

    return null;
  } // findFocusableComponent

  public void processKeyEvent(KeyEvent evt)
  {
    if (evt.getID() == KeyEvent.KEY_PRESSED)
    {
      // Tab and Enter move focus into the shown content and are consumed; if no content is shown
      // or it has nothing focusable, the key falls through to the arrow handling.
      if (evt.getKeyCode() == KeyEvent.VK_TAB || evt.getKeyCode() == KeyEvent.VK_ENTER)
      {
        // The shown content is cast to Container, so a content component is searched through its
        // children.
        Component firstFocusComponent = content == null ? null : findFocusableComponent((java.awt.Container)content);

        if (firstFocusComponent != null)
        {
          firstFocusComponent.requestFocus();
          evt.consume();
          return;
        }
      }

      // In horizontal modes Right and Up move forward while Left and Down move back.
      if (mode == TOP || mode == SCROLLING || mode == BOTTOM)
      {
        if (evt.getKeyCode() == KeyEvent.VK_RIGHT || evt.getKeyCode() == KeyEvent.VK_UP)
          selectNext();
        else if (evt.getKeyCode() == KeyEvent.VK_LEFT || evt.getKeyCode() == KeyEvent.VK_DOWN)
          selectPrevious();
      }
      else if (mode == WRAPPED)
      {
        // In wrapped mode the index is stepped here directly, bounded by the cached count.
        // swapRows then moves the new tab's row next to the content. Button states are not updated
        // in this mode.
        if (evt.getKeyCode() == KeyEvent.VK_RIGHT || evt.getKeyCode() == KeyEvent.VK_UP)
        {
          if (selectedIndex < count-1)
          {
            selectedIndex++;
            if (mode == WRAPPED) swapRows();
            updateSelection();
          }
        }
        else if (evt.getKeyCode() == KeyEvent.VK_LEFT || evt.getKeyCode() == KeyEvent.VK_DOWN)
        {
          if (selectedIndex > 0)
          {
            selectedIndex--;
            if (mode == WRAPPED) swapRows();
            updateSelection();
          }
        }
      }
      else if (mode == LEFT || mode == RIGHT) 
      {
        // In the vertical modes Up and Left move back while Down and Right move forward.
        if (evt.getKeyCode() == KeyEvent.VK_LEFT || evt.getKeyCode() == KeyEvent.VK_UP)
          selectPrevious();
        else if (evt.getKeyCode() == KeyEvent.VK_RIGHT || evt.getKeyCode() == KeyEvent.VK_DOWN)
          selectNext();
      }
    }

    // The event still reaches the superclass after an arrow key has been handled.
    super.processKeyEvent(evt);
  } // processKeyEvent

  /**
   * Exchanges row numbers so the selected tab's row becomes row rowCount, the one painted against
   * the content, and the old current row takes its place. For example, with rowCount 2 and the
   * selection in row 0, tabs in row 0 become row 2 and tabs in row 2 become row 0, while row 1 is
   * unchanged.
   */
  public void swapRows()
  {
    if (rowOfItem[selectedIndex] != rowCount) // not the 'current' row
    {
      int rowMove = rowOfItem[selectedIndex];

      for (int i=0; i<count; i++)
      {
        if (rowOfItem[i] == rowMove) rowOfItem[i] = rowCount;
        else if (rowOfItem[i] == rowCount) rowOfItem[i] = rowMove;
      }
    }
  } // swapRows

  // Selects an item based on its key event (eg: VK_F1, VK_A, etc)
  //
  public void selectByKeyCode(KeyEvent evt)
  {
    int modifier = evt.getModifiers(), keyCode = evt.getKeyCode();

    // A zero key code, which is KeyEvent.VK_UNDEFINED, returns early, so a State whose hot key is
    // unset can never match an undefined key.
    if (keyCode == 0) 
    {
      return;
    }

    int n = items.size();

    for (int i=0; i<n; i++)
    {
      State state = (State)items.elementAt(i);

      // The first State whose hotKeyCode equals the key code matches, provided its hotKeyModifiers
      // equal the modifiers or are 0, which accepts any modifiers.
      if (state.hotKeyCode == keyCode && (state.hotKeyModifiers == modifier || state.hotKeyModifiers == 0))
      {
        selectedIndex = i;

        // In top and scrolling modes a tab left of the view becomes the first visible tab. A tab
        // past the last visible one scrolls the view to the start that shows the tail of the list,
        // unless that start lies beyond the tab.
        if (mode == TOP || mode == SCROLLING)
        {
          if (i < firstVisibleIndex)
            firstVisibleIndex = i;
          else if (i > computeLastVisibleIndex())
          {
            int firstIndex = computeFirstVisibleIndex(getSize().width); 

            if (i < firstIndex)
              firstVisibleIndex = i;
            else
              firstVisibleIndex = firstIndex;
          }
        }

        // Swaps the panel and fires the event, subject to notifyEnabled.
        updateSelection();

        // The buttons are set directly for three cases: the first tab, the last tab, or anything
        // in between. Only buttons whose state changes are repainted.
        if (scrollingAllowed)
        {
          if (selectedIndex == 0)
          {
            if (firstButton.isEnabled())
            {
              firstButton.setEnabled(false);
              firstButton.repaint();
            }

            if (prevButton.isEnabled())
            {
              prevButton.setEnabled(false);
              prevButton.repaint();            
            }

            if (!nextButton.isEnabled())
            {
              nextButton.setEnabled(true);
              nextButton.repaint();
            }

            if (!lastButton.isEnabled())
            {
              lastButton.setEnabled(true);
              lastButton.repaint();
            }
          }
          else if (selectedIndex == items.size()-1)
          {
            if (!firstButton.isEnabled())
            {
              firstButton.setEnabled(true);
              firstButton.repaint();
            }

            if (!prevButton.isEnabled())
            {
              prevButton.setEnabled(true);
              prevButton.repaint();
            }

            if (nextButton.isEnabled())
            {
              nextButton.setEnabled(false);
              nextButton.repaint();
            }

            if (lastButton.isEnabled())
            {
              lastButton.setEnabled(false);
              lastButton.repaint();
            }
          }
          else
          {
            if (!firstButton.isEnabled())
            {
              firstButton.setEnabled(true);
              firstButton.repaint();
            }

            if (!prevButton.isEnabled())
            {
              prevButton.setEnabled(true);
              prevButton.repaint();
            }

            if (!nextButton.isEnabled())
            {
              nextButton.setEnabled(true);
              nextButton.repaint();
            }

            if (!lastButton.isEnabled())
            {
              lastButton.setEnabled(true);
              lastButton.repaint();
            }
          }
        } // scrolling allowed

        return;
      }
    } // for n
  } // selectByKeyCode

  public void processFocusEvent(FocusEvent evt)
  {
    switch (evt.getID())
    {
      case FocusEvent.FOCUS_GAINED :
          // Repainting updates whether the focus ring appears around the selected tab.
          focused = true; repaint();
      break;
      case FocusEvent.FOCUS_LOST : 
          focused = false; repaint();
      break;
    }

    super.processFocusEvent(evt);
  } // processFocusEvent

  public boolean isFocusTraversable()
  {
    // Returning true lets the strip receive keyboard focus and therefore the arrow and hot-key
    // events.
    return true;
  } // isFocusTraversable

  /**
   * In top and scrolling modes the view scrolls left by one when the selection is already the
   * first visible tab, and it resets to 0 on reaching the first tab. updateButtonStates runs even
   * when the selection did not move.
   */
  public void selectPrevious()
  {
    if (selectedIndex > 0)
    {
      synchronized (this)
      {
        if ((mode == TOP || mode == SCROLLING) 
            && selectedIndex <= firstVisibleIndex)
          firstVisibleIndex--;

        selectedIndex--;
        if (selectedIndex == 0) firstVisibleIndex = 0;
      }

      updateSelection();
    }

    updateButtonStates(prevButton);
  } // selectPrevious

  public void selectNext()
  {
    int n = items.size();

    if (selectedIndex < n-1)
    {
      synchronized (this)
      {
        // The index and scroll position change together under the lock, so painting does not see a
        // half-updated pair.
        selectedIndex++;

        if (mode == TOP || mode == SCROLLING)
        {
          while (selectedIndex >= computeLastVisibleIndex())
            firstVisibleIndex++;
        }
      }

      // A provisional value; the paint methods recompute it from what actually fits.
      lastVisibleIndex = selectedIndex;
      updateSelection();
    }

    updateButtonStates(nextButton);
  } // selectNext

  /**
   * Walks from firstVisibleIndex, adding tab widths plus gap in scrolling mode. Returns the index
   * just before the first tab that would pass maxWidth, or items.size() when all remaining tabs
   * fit. It returns firstVisibleIndex-1 when even the first tab is too wide.
   */
  public int computeLastVisibleIndex()
  {
    Dimension size = getSize();
    int n = items.size(); 
    int g = mode == SCROLLING ? gap : 0;
    int index = 0;

    // In top mode the room is the width minus the buttons, both margins and startOffset. Otherwise
    // it is the span from the buttons to the resize thumb.
    int maxWidth = mode == TOP 
      ? size.width-controlWidth-2*padX-startOffset
        : thumbX-controlWidth-5;

    int i;

    for (i=firstVisibleIndex; i<n; i++)
    {
      int width = ((State)items.elementAt(i)).tabWidth;

      if (index+width > maxWidth)
        return i-1;

      index += width+g;
    }

    return i;
  } // computeLastVisibleIndex

  /**
   * Nothing is reselected when the strip already shows and selects the first tab, but the buttons
   * are still updated.
   */
  public void selectFirst()
  {
    if (firstVisibleIndex > 0 || selectedIndex > 0)
    {
      firstVisibleIndex = 0;
      selectedIndex = 0;
      updateSelection();
    }

    updateButtonStates(firstButton);
  } // selectFirst

  public void selectLast()
  {
    Dimension size = getSize();

    // computeFirstVisibleIndex gives the start that shows as many trailing tabs as fit. It reads
    // the cached count, which the call itself refreshes.
    if (firstVisibleIndex < computeFirstVisibleIndex(size.width) 
        || selectedIndex < count-1)
    {
      firstVisibleIndex = computeFirstVisibleIndex(size.width);
      lastVisibleIndex = selectedIndex = count-1;
      updateSelection();
    }

    updateButtonStates(lastButton);
  } // selectLast

  /**
   * Does nothing with no tabs. It calls paintNow first and then, when notifyEnabled is set, swaps
   * the panel and fires an event. previousIndex is updated only along with the swap, so with
   * notification off it still names the panel that is actually shown.
   */
  synchronized public void updateSelection()
  {
    if (items.size() < 1) return;

    paintNow();

    if (notifyEnabled)
    {
      synchronized (this)
      {
        hideContent(previousIndex);
        setContent(((State)items.elementAt(selectedIndex)).panel); 
      }

      previousIndex = selectedIndex;
      fireActionEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionCommand));
    }
  } // updateSelection

  /**
   * Holds all per-mode layout of buttons, wrapped rows, content bounds, scrollbars and button
   * visibility. layoutItems and setMode call it with unchanged bounds just to run this again.
   */
  public void setBounds(int x, int y, int width, int height)
  {
    super.setBounds(x, y, width, height);
    int h;

    switch (mode)
    {
      case TOP:
      // The buttons sit right-aligned in the tab row in the order first, previous, next, last. For
      // width 400 they start at x 310, 330, 350 and 370, each 20 wide. padY is used as the
      // horizontal inset here.
      firstButton.setBounds(width-controlWidth-padY, padY+1, controlWidth/4, rowHeight-3);
      lastButton.setBounds(width-controlWidth/4-padY, padY+1, controlWidth/4, rowHeight-3);
      prevButton.setBounds(width-3*controlWidth/4-padY, padY+1, controlWidth/4, rowHeight-3);
      nextButton.setBounds(width-controlWidth/2-padY, padY+1, controlWidth/4, rowHeight-3);

      // The content fills the frame below the tab row, inset by the margins.
      if (content != null)
        content.setBounds(padX+2, padY+rowHeight+1, width-2*padX-3, height-2*padY-rowHeight-4);
      break;
      case SCROLLING:
      // In scrolling mode the buttons sit in the horizontal scrollbar's row at the left, at x 2,
      // 22, 42 and 62 for controlWidth 80.
      h = getHorizontalBarSize();
      firstButton.setBounds(2, height-h-2, controlWidth/4, h);
      lastButton.setBounds(2+3*controlWidth/4, height-h-2, controlWidth/4, h);
      prevButton.setBounds(2+controlWidth/4, height-h-2, controlWidth/4, h);
      nextButton.setBounds(2+controlWidth/2, height-h-2, controlWidth/4, h);
      break;
      case RIGHT:
        // Re-measured here so the decision to show icons only reflects the new size.
        computeItemSizes();
      if (content != null)
        content.setBounds(padX+2, padY+3, width-2*padX-rowHeight-4, height-2*padY-5);
      break;
      case LEFT:
        computeItemSizes();
      if (content != null)
        content.setBounds(padX+rowHeight+2, padY+3, width-2*padX-rowHeight-3, height-2*padY-5);
      break;
      case BOTTOM:
        computeItemSizes();
      if (content != null)
        content.setBounds(padX+2, padY+2, width-2*padX-3, height-2*padY-rowHeight-3);
      break;
      case WRAPPED:
        // Rows are assigned from the last tab backwards, so the last tabs fill row 0 at the top
        // and the first tabs end up in row rowCount next to the content. For width 300 and four
        // 100-pixel tabs, tabs 3 and 2 fit before 275 in row 0, and tabs 1 and 0 go to row 1. The
        // array is rebuilt each time, so row swaps made by selection are discarded.
        rowCount = 0;
      int offset = startOffset;
      count = items.size();
      rowOfItem = new int [count];

      for (int i=count-1; i>=0; i--)
      {
        int w = ((State)items.elementAt(i)).tabWidth;

        if (offset+w > width-startOffset) 
        {
          offset = startOffset;
          rowCount++;
        }

        rowOfItem[i] = rowCount;
        offset += w+1;
      } // for i

      // The content sits below all rowCount+1 rows of tabs.
      if (content != null)
        content.setBounds(padX+2, padY+1+(rowCount+1)*rowHeight, 
                          width-2*padX-3, height-2*padY-(rowCount+1)*rowHeight-4);
      break;
    } // switch

    // Only scrolling mode shows real scrollbars and the native look.
    if (mode == SCROLLING)
    {
      setUseNativeLook(true);

      getHorizontalBar().setVisible(true);
      getVerticalBar().setVisible(true);
    }
    else
    {
      setUseNativeLook(false);

      getHorizontalBar().setVisible(false);
      getVerticalBar().setVisible(false);
    }

    // The buttons are shown only in scrolling mode, or in top mode when scrolling is allowed.
    if ((mode == SCROLLING) || (mode == TOP && scrollingAllowed))
    {
      firstButton.setVisible(true);
      lastButton.setVisible(true);
      prevButton.setVisible(true);
      nextButton.setVisible(true);
    }
    else 
    {
      firstButton.setVisible(false);
      lastButton.setVisible(false);
      prevButton.setVisible(false);
      nextButton.setVisible(false);
    }

    repaint();
  } // setBounds

  public void updateScrollbars()
  {
    // Scrollbar ranges are recalculated only in scrolling mode; other modes leave them hidden.
    if (mode == SCROLLING) 
      super.updateScrollbars();
  } // updateScrollbars

  /**
   * The content height beyond the view, plus a 50-pixel margin, floored at 0. For example, content
   * 600 high in a 400-high view gives 250.
   */
  public int getVerticalMax()
  {
    if (content == null || this == null) return 0;

    int max = content.getSize().height-getSize().height+50;

    if (max > 0)
      return max;

    return 0;
  } // getVerticalMax

  /**
   * The horizontal counterpart: content 500 wide in a 400-wide view gives 150, and a content
   * narrower than the view minus 50 gives 0.
   */
  public int getHorizontalMax()
  {
    if (content == null || this == null) return 0;

    int max = content.getSize().width-getSize().width+50;

    if (max > 0)
      return max;

    return 0;
  } // getHorizontalMax

  /**
   * First parents the panel, hidden, to this strip or to contentHolder depending on the mode. It
   * then installs the panel as content only if nothing is shown. Returns false for a null panel or
   * when another panel is still shown, although the panel stays parented in the latter case.
   */
  public boolean setContent(Panel newContent)
  {
    Dimension size = getSize();

    if (newContent == null) return false;

    if (mode != SCROLLING)
    {
      if (newContent.getParent() != this)
      {
        add(newContent);

        newContent.setVisible(false);
      }
    }
    else
    { 
      if (newContent.getParent() != contentHolder)
      {
        contentHolder.add(newContent);
        newContent.setVisible(false);
      }
    }

    if (content != null) return false;

    try
    {
      content = newContent;

      // Scrolling mode has no case here, so the panel keeps its existing bounds inside
      // contentHolder and the scrollbars range over it.
      switch (mode)
      {
        case TOP :
          content.setBounds(padX+2, padY+rowHeight+1, 
                            size.width-2*padX-3, size.height-2*padY-rowHeight-4);
        break;
        case LEFT: 
          content.setBounds(padX+rowHeight+2, padY+3, 
                            size.width-2*padX-rowHeight-3, size.height-2*padY-5);
        break;
        case RIGHT : 
          content.setBounds(padX+2, padY+3, 
                            size.width-2*padX-rowHeight-4, size.height-2*padY-5);
        break;
        case BOTTOM: 
          if (content != null)
            content.setBounds(padX+2, padY+2, 
                              size.width-2*padX-3, size.height-2*padY-rowHeight-3);
        break;
        case WRAPPED: 
          content.setBounds(padX+2, padY+1+(rowCount+1)*rowHeight, 
                            size.width-2*padX-3, size.height-2*padY-(rowCount+1)*rowHeight-4);
      } // switch

      // Validated before being shown, so its children are laid out when it appears.
      newContent.validate();
      newContent.setVisible(true);
      boolean restored = false;

      int index = getSelectedIndex();

      // updateScrollbars runs only when restoreScrollState returns false.
      if (mode == SCROLLING && restoreScrollState(index))
        restored = true;

      if (!restored && mode == SCROLLING)
        updateScrollbars();
    }
    catch (Exception e) { System.out.println(e.toString()); }

    return true;
  } // setContent

  /**
   * Hides and clears the shown panel. In scrolling mode it stores the scrollbar values in the
   * State at previousIndex, if that index is in range. Returns false only when nothing was shown.
   */
  public boolean hideContent(int previousIndex)
  {
    if (content == null) return false;

    content.setVisible(false);
    content = null;

    if (previousIndex >= 0 && previousIndex < items.size())
    {
      if (mode == SCROLLING)
      {
        Scrollbar h = getHorizontalBar();

        saveHorizontalState(h.getValue(), h.getVisibleAmount(), h.getMinimum(), h.getMaximum(), 
                            previousIndex);

        Scrollbar v = getVerticalBar();

        saveVerticalState(v.getValue(), v.getVisibleAmount(), v.getMinimum(), v.getMaximum(), 
                   previousIndex);
      }
    }

    return true;
  } // hideContent

  /**
   * Hit-tests the visible tabs with the same geometry used for painting. As a side effect a hit
   * assigns selectedIndex and, in wrapped mode, swaps rows as swapRows does, although this loop
   * starts at firstVisibleIndex. Returns -1 when no tab contains the point.
   */
  public int getItemIndexAt(int x, int y)
  {
    if (items.size() == 0) return -1;

    for (int i=firstVisibleIndex; i<count; i++)
    {
      Rectangle nr = getItemBounds(i, mode);

      if (nr.contains(x, y))
      {
        selectedIndex = i;

        if (mode == WRAPPED && rowOfItem[i] != rowCount) // not the 'current' row
        {
          int rowMove = rowOfItem[i];

          for (int j=firstVisibleIndex; j<count; j++)
          {
            if (rowOfItem[j] == rowMove) rowOfItem[j] = rowCount;
            else if (rowOfItem[j] == rowCount) rowOfItem[j] = rowMove;
          }
        }

        return selectedIndex;
      } // contains point
    } // for i

    return -1;
  } // getItemIndexAt

  /**
   * Returns an empty rectangle for indexes outside firstVisibleIndex..count-1. Otherwise the
   * geometry mirrors the matching paint method.
   */
  public Rectangle getItemBounds(int index, int mode)
  {
    Rectangle nr = new Rectangle();

    if (index < firstVisibleIndex || index >= count) 
      return nr;

    switch (mode)
    {
      case TOP: 
        nr.y = padY;
      nr.x = startOffset;

      // Tabs touch with 1-pixel separators. For example, with startOffset 25 and earlier widths 40
      // and 50, tab 2 starts at 25+41+51 = 117.
      for (int i=firstVisibleIndex; i<index; i++)
        nr.x += ((State)items.elementAt(i)).tabWidth+1;

      // The width is clipped to the space left before the buttons, or before the right margin when
      // scrolling is off.
      int normalWidth = scrollingAllowed
        ? getSize().width-controlWidth-2*padX-nr.x 
        : getSize().width-2*padX-nr.x;

        nr.width = Math.min(((State)items.elementAt(index)).tabWidth, normalWidth);    
      nr.height = rowHeight;
      break;
      case SCROLLING: 
        nr.y = getSize().height-getHorizontalBarSize();
      // In scrolling mode each tab's hit width includes one gap, covering part of its slanted
      // sides.
      nr.x = controlWidth+gap/2;

      for (int i=firstVisibleIndex; i<index; i++)
        nr.x += ((State)items.elementAt(i)).tabWidth+gap;

        nr.width = ((State)items.elementAt(index)).tabWidth+gap;    
      nr.height = rowHeight;
      break;
      case RIGHT : 
        Dimension size = getSize();
      nr.y = padY+startOffset;
      // Right-side tabs stack downward with tabWidth as their height.
      nr.x = size.width-rowHeight-padX;

      for (int i=firstVisibleIndex; i<index; i++)
        nr.y += ((State)items.elementAt(i)).tabWidth+1;

      nr.width = rowHeight;    
      nr.height = ((State)items.elementAt(index)).tabWidth;
      break;
      case LEFT :
        nr.y = padY+startOffset;
      nr.x = padX;

      for (int i=firstVisibleIndex; i<index; i++)
        nr.y += ((State)items.elementAt(i)).tabWidth+1;

      nr.width = rowHeight;    
      nr.height = ((State)items.elementAt(index)).tabWidth;
      break;
      case BOTTOM :
        nr.y = getSize().height-rowHeight-padY;
      nr.x = startOffset; 

      for (int i=firstVisibleIndex; i<index; i++)
        nr.x += ((State)items.elementAt(i)).tabWidth+1;

      nr.width = ((State)items.elementAt(index)).tabWidth;    
      nr.height = rowHeight;
      break;
      case WRAPPED :
          Dimension wrappedSize = getSize();
      nr.y = padY+rowOfItem[index]*rowHeight;
      nr.x = startOffset;

      // Only tabs in the same row push x along.
      for (int i=firstVisibleIndex; i<index; i++)
        if (rowOfItem[index] == rowOfItem[i])
          nr.x += ((State)items.elementAt(i)).tabWidth+1;

      nr.width = ((State)items.elementAt(index)).tabWidth;    

      // The last tab in a row stretches to the right edge less startOffset, matching paintWrapped.
      if ((index < count-1 && rowOfItem[index+1] != rowOfItem[index])
          || (index == count-1))
        nr.width = wrappedSize.width-nr.x-startOffset;

      nr.height = rowHeight;
      break;
    } // switch

    return nr;
  } // getItemBounds

  /**
   * Clears the tab band and paints every visible tab as unselected. It then draws the frame under
   * them and redraws the selected tab 2 pixels larger on top, so it covers the frame line and
   * looks attached to the content.
   */
  public void paintTop(Graphics g)
  {
    Dimension size = getSize();
    int x = startOffset, width, focusX = 0;

    count = items.size();
    if (count == 0) return;

    g.setColor(getBackground()); 
    g.fillRect(padX, padY-2, size.width-2*padX, rowHeight+5);
    lastVisibleIndex = 0;

    for (int i=firstVisibleIndex; i<count; i++)
    {
      width = ((State)items.elementAt(i)).tabWidth;

      // A tab that would cross the buttons (or the right margin when scrolling is off) ends the
      // row.
      if ((scrollingAllowed && (x+width > size.width-controlWidth-padX)) ||
          (!scrollingAllowed && (x+width > size.width-2*padX)))
      {
        // When not even the first tab fits, lastVisibleIndex falls below firstVisibleIndex, so the
        // selected tab is not drawn.
        if (i == firstVisibleIndex) 
          lastVisibleIndex = i-1;

        break;
      }

      paintItem(g, (State)items.elementAt(i), x, padY, width, rowHeight-3, TOP, false);

      if (i == selectedIndex) focusX = x;

      lastVisibleIndex = i;
      x += width+1;
    } // for i

    // When later tabs are hidden, the next tab is drawn as a partial body filling the space up to
    // the buttons, with its label truncated to fit.
    if (scrollingAllowed && firstVisibleIndex < computeFirstVisibleIndex(size.width)
        && items.size() > lastVisibleIndex+1)
    {
      overflowing = true;
      drawItemBody(g, (State)items.elementAt(lastVisibleIndex+1), x, padY, 
                   size.width-controlWidth-2*padX-x, rowHeight-1, TOP);
    }
    else overflowing = false;

    // Side -1 matches no side test in drawItemFrame, so all four edges are drawn.
    drawItemFrame(g, null, padX-1, padY+rowHeight-2, 
                  size.width-2*padX+2, size.height-2*padY-rowHeight+1, -1, false);

    int w = ((State)items.elementAt(selectedIndex)).tabWidth;

    if (selectedIndex >= firstVisibleIndex && selectedIndex <= lastVisibleIndex)
      paintItem(g, (State)items.elementAt(selectedIndex), 
                focusX-2, padY-2, w+2, rowHeight-1, TOP, true);
  } // paintTop

  /**
   * Paints each row from 0 to rowCount, skipping the selected tab. It then draws the frame below
   * the last row and finally draws the selected tab, enlarged, in its own row.
   */
  public void paintWrapped(Graphics g)
  {
    if (!layoutDone) 
      layoutItems();

    Dimension size = getSize();
    int x = startOffset, focusX = 0;
    int y = padY;

    count = items.size();
    if (count == 0) return;

    g.setColor(getBackground()); 
    g.fillRect(padX, padY-2, size.width-2*padX, rowHeight+5);

    for (int row=0; row<=rowCount; row++)
    {
      for (int i=0; i<count; i++)
      {
        State item = (State)items.elementAt(i);
        int w = item.tabWidth;
        y = padY+row*rowHeight;

        if (rowOfItem[i] != row) continue; 
        else if ((i < count-1 && rowOfItem[i+1] != row) ||
            (i == count-1))
          w = size.width-x-startOffset;

        if (i != selectedIndex) // paint selected item on top
          paintItem(g, item, x, y, w, rowHeight-2, TOP, false);

        if (i == selectedIndex) focusX = x;
        x += w+1;
      } // for i

      // x restarts at startOffset for each row.
      x = startOffset;
    } // for row

    // y still holds the last row's position after the loops, so the frame starts just below row
    // rowCount.
    drawItemFrame(g, null, padX-1, y+rowHeight-2, 
                  size.width-2*padX+2, size.height-padY-y-rowHeight+2, -1, false);

    int w = ((State)items.elementAt(selectedIndex)).tabWidth;

    if (selectedIndex == count-1 
        || ((selectedIndex < count-1) && (rowOfItem[selectedIndex+1] != rowOfItem[selectedIndex])))
      w = size.width-focusX-startOffset;

    if (selectedIndex >= firstVisibleIndex)
    {
      int selectY = padY+rowOfItem[selectedIndex]*rowHeight;
      paintItem(g, (State)items.elementAt(selectedIndex), 
                focusX-2, selectY-2, w+2, rowHeight-1, TOP, true);
    }
  } // paintWrapped

  // side 2 is the bottom edge
  //
  public void paintItem(Graphics g, State item, 
                 int x, int y, int w, int h, int side, boolean focused)
  {
    // Each case shifts the rectangle so the tab's open edge meets the frame; top tabs gain 2
    // pixels of height downward. A side other than these four draws nothing.
    switch (side)
    {
      case TOP: drawItemFrame(g, item, x, y, w, h+2, TOP, focused); break;
      case 2: drawItemFrame(g, item, x, y-2, w, h+2, 2, focused); break;
      case LEFT : drawItemFrame(g, item, x-2, y, w+2, h, LEFT, focused); break;
      case RIGHT: drawItemFrame(g, item, x-2, y, w+2, h, RIGHT, focused); break;
    }
  } // paintItem

  /**
   * Draws a partial tab body: a fill, a highlight on the top and left, and an arc at the right.
   * The icon appears only when it is narrower than the room left after padding.
   */
  public void drawItemBody(Graphics g, State item, int x, int y, int w, int h, int side)
  {
    g.setColor(SystemColor.control);
    g.fillRect(x, y, w, h+2);

    g.setColor(SystemColor.controlLtHighlight);
    g.drawLine(x, y, x+w, y);
    g.drawLine(x, y, x, y+h);
    g.setColor(SystemColor.controlDkShadow);

    g.drawArc(x+w-4, y, 5, h-1, -45, 150);

    Image image = getImage(item.imageIndex);
    int extra = 0, height = 0;

    if (image != null)
    {
      extra = image.getWidth(this);
      height = image.getHeight(this);

      if (extra < w-2*textPadding)
        g.drawImage(image, x+textPadding, y+h/2-height/2, this);
    }

    String label = item.label;
    int i = 0;

    // i grows while the prefix fits in the room left after padding, the icon and 3 pixels. The
    // loop stops at the first prefix that is too wide, or at the full length.
    while (i < label.length()
           && fontMetrics.stringWidth(label.substring(0, i)) 
        <= w-2*textPadding-extra-3)
      i++;

    // Stepping back one character gives the longest prefix that fits. The step is skipped when the
    // prefix contains an ampersand.
    if (label.indexOf("&") < 0 || label.indexOf("&") >= i)
      if (i > 0 && i < label.length()) i--;

    if (image != null) x += extra+3;

    boolean toggle = false;
    Font oldFont = g.getFont();

    // Bold fonts are drawn plain in the partial body and restored afterwards.
    if (oldFont.isBold())
    {
      g.setFont(new Font(oldFont.getName(), Font.PLAIN, oldFont.getSize()));
      toggle = true;
    }

    g.setColor(SystemColor.controlText);
    drawLabel(g, label.substring(0, i), x+textPadding, y+h/2+fontHeight/2-3);

    if (toggle) g.setFont(oldFont);
  } // drawItemBody

  /**
   * Fills the rectangle and draws 3D edges. side names the edge left open so the tab merges with
   * the frame: TOP skips the bottom shadow lines, 2 skips the top highlight, RIGHT skips the left
   * highlight and LEFT skips the right shadows.
   */
  public void drawItemFrame(Graphics g, State item, 
                     int x, int y, int w, int h, int side, boolean focused)
  {
    g.setColor(SystemColor.control);
    g.fillRect(x+1, y+1, w-1, h-1);

    g.setColor(SystemColor.controlLtHighlight);
    if (side != 2) g.drawLine(x+1, y, x+w-2, y);
    if (side != RIGHT) g.drawLine(x, y+1, x, y+h-2);

    g.setColor(SystemColor.controlShadow);
    if (side != TOP) g.drawLine(x+1, y+h-1, x+w-1, y+h-1);
    if (side != LEFT) g.drawLine(x+w-1, y+1, x+w-1, y+h-1);

    g.setColor(SystemColor.controlDkShadow);
    if (side != TOP) g.drawLine(x+2, y+h, x+w-1, y+h);
    if (side != LEFT) g.drawLine(x+w, y+2, x+w, y+h-1);

    if (item != null) 
    {
      g.setColor(SystemColor.controlText);
      drawItemContent(g, item, x, y, w, h, side, focused);  

      // draw focus ring
      if (focused && this.focused)
        drawFocusRing(g, x+1, y+1, w-2, h-2);
    }
  } // drawItemFrame

  /**
   * Draws dashes w1 long, one starting every w1+w2 pixels from the start, along a horizontal or
   * vertical line. The last dash may run past the end by up to w1.
   */
  public void drawDottedLine(Graphics g, int x, int y, int w, int w1, int w2, boolean horizontal)
  {
    int max = horizontal ? x+w : y+w;

    for (int i=horizontal ? x: y; i < max; i += w1+w2)
    {
      if (horizontal)
        g.drawLine(i, y, i+w1, y);
      else
        g.drawLine(x, i, x, i+w1);
    }
  } // drawDottedLine

  private void drawItemContent(Graphics g, State item, int x, int y, int w, int h,
                               int side, boolean focused)
  {
    String label = item.label;
    int width = 0, height = 0;

    Image image = getImage(item.imageIndex);

    if (image != null)
    {
      // Side tabs center the icon across the tab and stack the label below it. Horizontal tabs put
      // the icon at the left, vertically centered, with 3 pixels before the text.
      if (side == RIGHT || side == LEFT)
      {
        width = image.getWidth(this);
        height = image.getHeight(this)+3;

        g.drawImage(image, x+w/2-width/2, y+textPadding, this);
      }
      else
      {
        height = image.getHeight(this);
        width = image.getWidth(this)+3;

        g.drawImage(image, x+textPadding, y+h/2-height/2, this);
      }
    }

    if (iconsOnly) return;

    // Side labels come from the rotated-image cache, laid out in the tab's length below the icon.
    if (side == RIGHT || side == LEFT)
      drawCachedLabel(g, label, x+2, 
                      y+textPadding+height, w-4, h-2*textPadding-height, focused);
    else
    {
      Font oldFont = g.getFont();
      FontMetrics fm = getFontMetrics(oldFont);
      boolean toggle = false;

      // Horizontal labels are bold on the selected tab and plain on the others. The Graphics font
      // is restored afterwards.
      if (oldFont.isBold() && !focused)
      {
        g.setFont(new Font(oldFont.getName(), Font.PLAIN, oldFont.getSize()));
        toggle = true;
      }

      if (!oldFont.isBold() && focused)
      {
        g.setFont(new Font(oldFont.getName(), Font.BOLD, oldFont.getSize()));
        toggle = true;
      }

      int textHeight = fm.getHeight();
      drawLabel(g, label, x+textPadding+width, y+h/2+textHeight/2-3);
      if (toggle) g.setFont(oldFont);
    } // else
  } // drawItemContent

  /**
   * The ring is drawn 2 pixels inside the rectangle as dotted lines, one pixel on and two off.
   */
  public void drawFocusRing(Graphics g, int x, int y, int w, int h)
  {
    drawDottedLine(g, x+2, y+2, w-4, 1, 2, true);
    drawDottedLine(g, x+2, y+h-2, w-4, 1, 2, true);
    drawDottedLine(g, x+2, y+2, h-4, 1, 2, false);
    drawDottedLine(g, x+w-2, y+2, h-4, 1, 2, false);
  } // drawFocusRing

  /**
   * Renders a label once into an offscreen image, rotates it for the current mode and caches both
   * the bold and the plain variant. It then draws the variant matching focused, shifted 1 pixel
   * right when focused. Any exception stops the drawing silently.
   */
  private void drawCachedLabel(Graphics g, String label, int x, int y, int w, int h, 
                               boolean focused)
  {
    Image image = getCachedImage(label, focused);
    Font oldFont = null;

    try
    {
      if (image == null)
      {
        // Width and height are swapped because the text runs along the tab's length before
        // rotation.
        int width = h, height = w;
        Image buffer = createImage(width, height);
        Graphics buffG = buffer.getGraphics();

        Font font = g.getFont();
        getFontMetrics(font).getHeight();
        buffG.setFont(font);

        buffG.setColor(SystemColor.control);
        buffG.fillRect(0, 0, width, height);

        buffG.setColor(SystemColor.controlText);
        drawLabel(buffG, label, 0, height/2+fontHeight/4);

        // The cache key uses the font's own bold flag, while lookups use focused. Storing both
        // weights makes either lookup hit afterwards.
        cacheImage(label, rotateImage(buffer, width, height, mode), font.isBold());

        if (font.isBold())
          oldFont = new Font(font.getName(), Font.PLAIN, font.getSize());
        else
          oldFont = new Font(font.getName(), Font.BOLD, font.getSize());

        // The same buffer is cleared and reused for the other weight.
        buffG.setFont(oldFont);

        buffG.setColor(SystemColor.control);
        buffG.fillRect(0, 0, width, height);

        buffG.setColor(SystemColor.controlText);
        drawLabel(buffG, label, 0, height/2+fontHeight/4);

        cacheImage(label, rotateImage(buffer, width, height, mode), oldFont.isBold());
        buffG.dispose();
        image = getCachedImage(label, focused);
      } // image not already cached

      if (focused) g.drawImage(image, x+1, y, this);
      else g.drawImage(image, x, y, this);
    }
    catch (Exception e) { }
  } // drawCachedLabel

  /**
   * An ampersand before the last character is removed and the character after it is underlined one
   * pixel below the baseline. For "&File", "File" is drawn with an underline under F. A trailing
   * ampersand is drawn as is.
   */
  public void drawLabel(Graphics g, String label, int x, int y)
  {
    if (label == null) return;

    int i = label.indexOf("&");

    if (i >= 0 && i < label.length()-1)
    {
      FontMetrics fm = g.getFontMetrics();
      String label1 = label.substring(0, i);
      String label2 = label.substring(i+1);

      int x1 = fm.stringWidth(label1);
      int w = fm.charWidth(label2.charAt(0));

      g.drawString(label1+label2, x, y);
      g.drawLine(x+x1, y+1, x+x1+w, y+1);
    }
    else g.drawString(label, x, y);
  } // drawLabel

  /**
   * Grabs the pixels and builds a height-by-width image. In RIGHT mode source pixel (x,y) goes to
   * column height-y-1, row x, which is a clockwise turn. Other modes send it to column y, row
   * width-x-1, a counterclockwise turn. Returns null if the grab fails.
   */
  private Image rotateImage(Image image, int width, int height, int mode)
  {
    int [] pixels = new int [width*height];
    PixelGrabber pixelizer = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);
    int [] newPixels = null;

    try
    {
      if (pixelizer.grabPixels())
      {
        int wh = width*height;
        newPixels = new int [wh];

        for (int i=0; i<wh; i++)
        {
          int x = i % width, y = i / width;

          // For a 4-by-2 source in RIGHT mode, pixel (0,0) lands at index 1, the top-right of the
          // new 2-wide image.
          if (mode == RIGHT) 
            newPixels[height-y-1 + height*x] = pixels[x + y*width];
          else 
            newPixels[y + height*(width-x-1)] = pixels[x + y*width];
        }

        return createImage(new MemoryImageSource(height, width, newPixels, 0, height));
      }
    }
    catch (Exception e)
    {
      System.out.println("rotate image error.");
    }

    return null;
  } // rotateImage

  // Paints tabs in scrolling mode. On entry, selectedIndex references the tab that will be active.
  // firstVisibleIndex references the first 'visible' tab to display in the scrolling area.
  //
  public void paintScrolling(Graphics g)
  {
    Dimension size = getSize();
    int x = controlWidth, width, focusX = 0, focusWidth = 0;
    State item;

    count = items.size();
    if (count == 0) return;

    overflowing = false;

    Component vertBar = getVerticalBar();
    Component horizBar = getHorizontalBar();

    // Tabs hang from the top of the horizontal scrollbar's row.
    int y = size.height-horizBar.getSize().height-2;

    // draw tray
    g.setColor(SystemColor.control);
    int h = getHorizontalBarSize();
    g.fillRect(controlWidth, size.height-h-2, size.width-controlWidth, h);

    // paint unselected tabs
    for (int i=firstVisibleIndex; i<count; i++)
    {
      item = (State)items.elementAt(i);
      width = item.tabWidth;

      // A tab ends the row when it and its two slanted gaps would reach the vertical scrollbar.
      if (x+width+2*gap > size.width-vertBar.getSize().width)
        break;

      // The tab straddling the point one horizontal-bar width plus one vertical-bar width from the
      // right is recorded as the last visible tab, and overflow is set.
      if (x < size.width-horizBar.getSize().width-vertBar.getSize().width
          && x+width+2*gap > size.width-horizBar.getSize().width-vertBar.getSize().width)
      {
        lastVisibleIndex = i;
        overflowing = true;
      }

      // The selected tab is skipped here and drawn afterwards in the background color, so it
      // appears in front of its neighbours.
      if (i != selectedIndex)
        drawTab(g, SystemColor.control, x, width, y, horizBar.getSize().height-1, item);
      else
      { focusX = x; focusWidth = width; }

      x += width+gap;
    } // for i

    g.setColor(Color.black);
    g.drawLine(2, y, size.width-4, y);

    // The selected tab is drawn only if it fits and has not been scrolled off to the left.
    if (focusX+focusWidth+2*gap <= size.width-vertBar.getSize().width
        && selectedIndex >= firstVisibleIndex)
    {
      // paint selected tab
      drawTab(g, getBackground(), focusX, focusWidth, y, horizBar.getSize().height-1, 
              (State)items.elementAt(selectedIndex));

      if (focused) 
        drawFocusRing(g, focusX+gap, y, focusWidth, horizBar.getSize().height-1);
    }

    // draw top/left wall
    g.setColor(SystemColor.control);
    g.draw3DRect(0, 0, size.width-1, size.height-1, false);
    g.drawRect(1, 1, size.width-3, size.height-3);

    // draw shadow under top/left wall
    g.setColor(SystemColor.controlDkShadow);
    g.drawLine(1, 1, size.width-2, 1);
    g.drawLine(1, 1, 1, size.height-3);

    // draw the resize thumb between tabs and horizontal bar
    g.setColor(SystemColor.control);
    h = getHorizontalBarSize();
    g.fillRect(thumbX, size.height-h-2, 5, h);
    g.setColor(Color.black);
    g.drawRect(thumbX, size.height-h-2, 5, h-1);
  } // paintScrolling

  /**
   * Mirrors paintTop with tabs hanging below the frame, using side 2 so their top edge stays open.
   * There is no button space and no overflow body.
   */
  public void paintBottom(Graphics g)
  {
    Dimension size = getSize();
    int x = startOffset, width, focusX = 0;
    State item;

    count = items.size();
    if (count == 0) return;

    int y = size.height-rowHeight-padY;
    lastVisibleIndex = 0;

    for (int i=firstVisibleIndex; i<count; i++)
    {
      item = (State)items.elementAt(i);
      width = item.tabWidth;

      if (x+width > size.width-2*padX)
      {
        if (i == firstVisibleIndex)
          lastVisibleIndex = i-1;

        break;
      }

      paintItem(g, item, x, y, width, rowHeight-3, 2, false);

      if (i == selectedIndex) focusX = x;

      lastVisibleIndex = i;
      x += width+1;
    } // for i

    drawItemFrame(g, null, padX-1, padY-1, 
                  size.width-2*padX+2, size.height-2*padY-rowHeight+2, -1, false);

    int w = ((State)items.elementAt(selectedIndex)).tabWidth;

    // The selected tab is redrawn enlarged, 1 pixel lower, so it covers the frame's bottom edge.
    if (selectedIndex >= firstVisibleIndex && selectedIndex <= lastVisibleIndex)
      paintItem(g, (State)items.elementAt(selectedIndex), 
                focusX-2, y+1, w+2, rowHeight-1, 2, true);
  } // paintBottom

  public void onVerticalScroll(int newScroll)
  {
    // Both handlers ignore the passed value and read the scrollbar directly.
    positionContentVertically();
  } // onVerticalScroll

  public void onHorizontalScroll(int newScroll)
  {
    positionContentHorizontally();
  } // onHorizontalScroll

  private void positionContentVertically()
  {
    Point location = content.getLocation();
    int newScroll = getVerticalBar().getValue();

    // Scrolling moves the content up by the bar's value and keeps its x.
    content.setLocation(location.x, -newScroll);
  } // positionContentVertically

  private void positionContentHorizontally()
  {
    Point location = content.getLocation();
    int newScroll = getHorizontalBar().getValue();

    // Scrolling moves the content left by the bar's value and keeps its y.
    content.setLocation(-newScroll, location.y);
  } // positionContentHorizontally

  /**
   * Uses the same width formula as layoutItems but with the component's font. Side and bottom tabs
   * whose total length exceeds the room are collapsed to their icons. For example, LEFT mode at
   * height 300 leaves 300-30-25 = 245, so three 100-pixel tabs collapse to 10 plus each icon's
   * height. Top, scrolling and wrapped tabs never collapse.
   */
  private void computeItemSizes()
  {
    fontMetrics = getFontMetrics(getFont());
    int totalWidth = 0, width;
    iconsOnly = false;

    for (int i=0; i<items.size(); i++)
    {
      State item = (State)items.elementAt(i);

      String label = item.label;
      Image image = getImage(item.imageIndex);

      width = fontMetrics.stringWidth(label)+2*textPadding;

      int j = label.indexOf("&");

      if (j >= 0 && j < label.length()-1)
        width -= fontMetrics.charWidth('&');

      if (image != null)
      {
        width += image.getWidth(this)+3;

        // Width is not positive until the image has loaded, so the tabs are measured again on the
        // next paint.
        if (image.getWidth(this) <= 0)
          needsMetrics = true; // size not known yet, measure again on next paint
      }

      item.tabWidth = width;
      totalWidth += width;
    } // for i

    // The totals leave out the 1-pixel separators between tabs.
    if (((mode == LEFT || mode == RIGHT) 
          && totalWidth > getSize().height-3*padY-startOffset)
        || (mode == BOTTOM && totalWidth > getSize().width-3*padX-startOffset))
    {
      for (int i=0; i<items.size(); i++)
      {
        State item = (State)items.elementAt(i);
        Image image = getImage(item.imageIndex);
        int size = 2*textPadding;

        if (image != null)
          if (mode == BOTTOM) size += image.getWidth(this);
          else size += image.getHeight(this);

        item.tabWidth = size;
      } // for i

      iconsOnly = true;
    } // too long
  } // computeItemSizes

  public void setFont(Font f)
  {
    // A null font is ignored, keeping the current font and metrics.
    if (f != null)
    {
      super.setFont(f);
      needsMetrics = true;
    }
  } // setFont

  public void setBackground(Color color)
  {
    super.setBackground(color);

    try
    {
      // The null check covers calls made before contentHolder exists, including the one in the
      // constructor. Only scrolling mode passes the color to the holder.
      if (contentHolder == null || mode != SCROLLING) return;
      contentHolder.setBackground(color);
    }
    catch (NullPointerException e) { }
  } // setBackground

  /**
   * Lays out scrolling mode. contentHolder fills the area inside a 2-pixel border minus the
   * scrollbars, the vertical bar runs down the right, and the horizontal bar runs from the thumb
   * to the vertical bar. For width 400, a bar size of 16 and thumbX 240, the horizontal bar starts
   * at 245 and is 137 wide.
   */
  public void layoutControls()
  {
    if (mode != SCROLLING) return;

    Dimension size = getSize();
    int width = size.width, height = size.height;

    int gbWidth = getVerticalBarSize();
    int gbHeight = getHorizontalBarSize();

    contentHolder.setBounds(2, 2, width-gbWidth-4, height-gbHeight-4);

    Scrollbar vertBar = getVerticalBar();
    vertBar.setBounds(width-gbWidth-2, 2, gbWidth, height-gbHeight-4);

    Scrollbar horizBar = getHorizontalBar();
    horizBar.setBounds(thumbX+5, height-gbHeight-2, width-thumbX-gbWidth-7, gbHeight);
  } // layoutControls

  public void doLayout()
  {
    // Overrides container layout entirely, so the BorderLayout set in the constructor is never
    // applied. Other modes place their children in setBounds.
    if (mode == SCROLLING)
      layoutControls(); 
  } // doLayout

  /**
   * Walks back from the last tab, adding widths plus gap, until the total passes maxWidth. It
   * returns the index just after the tab that overflowed, clamped to count-1, or 0 when everything
   * fits. For six 50-pixel tabs and a maxWidth of 200, tabs 5 to 2 total 200, adding tab 1
   * overflows, and the result is 2.
   */
  private int computeFirstVisibleIndex(int width)
  {
    count = items.size();
    int g = mode == SCROLLING ? gap : 0;
    int maxWidth = mode == TOP 
      ? width-controlWidth-2*padX-startOffset
        : thumbX-controlWidth-5;
    int totalWidth = 0;

    int i;

    for (i=count; i>0 && totalWidth <= maxWidth; 
         i--, totalWidth += ((State)items.elementAt(i)).tabWidth+g)
      ;

    if (totalWidth > maxWidth) 
      return i+1 >= count ? count-1 : i+1;

    return 0;
  } // computeFirstVisibleIndex

  public void saveHorizontalState(int x, int width, int min, int max, int index)
  {
    ((State)items.elementAt(index)).saveHorizontal(x, width, min, max);
  } // saveHorizontalState

  public boolean restoreHorizontalState(Scrollbar horizontalBar, int index)
  {
    // Delegates to the State at index, and the returned flag says whether a saved state was
    // applied.
    return ((State)items.elementAt(index)).applyHorizontal(horizontalBar);
  } // restoreHorizontalState

  public void saveVerticalState(int y, int height, int min, int max, int index)
  {
    ((State)items.elementAt(index)).saveVertical(y, height, min, max);
  } // saveVerticalState

  public boolean restoreVerticalState(Scrollbar verticalBar, int index)
  {
    return ((State)items.elementAt(index)).applyVertical(verticalBar);
  } // restoreVerticalState

  public boolean restoreScrollState(int index)
  {
    Scrollbar horizBar = getHorizontalBar();
    boolean horizontalRestored = restoreHorizontalState(horizBar, index);

    Scrollbar vertBar = getVerticalBar();
    // The vertical bar is restored only if the horizontal one was, and true means both were
    // restored. When false, setContent recalculates the bars instead.
    return horizontalRestored && restoreVerticalState(vertBar, index);
  } // restoreScrollState

  public Dimension getMinimumSize()
  {
    // A fixed minimum of 200 by 100, whatever the tabs or mode.
    return new Dimension(200, 100);
  } // getMinimumSize

  /**
   * Builds a trapezoid whose top spans w+2*gap and whose bottom spans w, starting at x+gap. For
   * x=80, w=40 and gap=10, the top runs 80 to 140 and the bottom 90 to 130. The outline leaves the
   * top edge open against the tray line.
   */
  public void drawTab(Graphics g, Color color, int x, int w, int y, int h, State item)
  {
    polyX[0] = x; polyY[0] = y;
    polyX[1] = x+w+2*gap; polyY[1] = y;
    polyX[2] = x+w+gap; polyY[2] = y+h-1;
    polyX[3] = x+gap; polyY[3] = y+h-1;

    tabShape = new Polygon(polyX, polyY, 4);

    g.setColor(color);
    g.fillPolygon(tabShape);

    g.setColor(SystemColor.controlText);
    drawLabel(g, item.label, x+gap+4, y+fontHeight-3);

    g.setColor(Color.black);
    g.drawLine(x, y, x+gap, y+h);
    g.drawLine(x+gap, y+h, x+w+gap, y+h);
    g.drawLine(x+w+gap, y+h, x+w+2*gap, y);
  } // drawTab

  /**
   * Stacks tabs down the left edge, using tabWidth as their height, and stops at the first tab
   * that would pass the bottom margin. It then draws the frame to the right and redraws the
   * selected tab enlarged over it.
   */
  public void paintLeft(Graphics g)
  {
    Dimension size = getSize();
    int y = startOffset, height, focusY = 0;
    State item;

    count = items.size();
    if (count == 0) return;

    lastVisibleIndex = 0;

    for (int i=firstVisibleIndex; i<count; i++)
    {
      item = (State)items.elementAt(i);
      height = item.tabWidth;

      if (padY+y+height > size.height-padY)
        break;

      paintItem(g, item, padX, padY+y, rowHeight, height, LEFT, false);

      if (i == selectedIndex) focusY = y;

      lastVisibleIndex = i;
      y += height+1;
    }

    drawItemFrame(g, null, padX+rowHeight-1, padY,
                  size.width-2*padX-rowHeight+2, size.height-2*padY, -1, false);

    height = ((State)items.elementAt(selectedIndex)).tabWidth;

    if (selectedIndex >= firstVisibleIndex && selectedIndex <= lastVisibleIndex)
      paintItem(g, (State)items.elementAt(selectedIndex), 
                padX-2, padY+focusY-2, rowHeight+2, height+3, LEFT, true);
  } // paintLeft

  /**
   * Mirrors paintLeft on the right edge, with the frame to the left of the tabs.
   */
  public void paintRight(Graphics g)
  {
    Dimension size = getSize();
    int y = startOffset, height, focusY = 0;
    State item;

    count = items.size();
    if (count == 0) return;

    lastVisibleIndex = 0;

    for (int i=firstVisibleIndex; i<count; i++)
    {
      item = (State)items.elementAt(i);
      height = item.tabWidth;

      if (padY+y+height > size.height-padY)
        break;      

      paintItem(g, item, size.width-rowHeight-padX-1, padY+y, rowHeight, height, RIGHT, false);

      if (i == selectedIndex) focusY = y;

      lastVisibleIndex = i;
      y += height+1;
    }

    drawItemFrame(g, null, padX-1, padY,
                  size.width-2*padX-rowHeight+1, size.height-2*padY, -1, false);

    height = ((State)items.elementAt(selectedIndex)).tabWidth;

    if (selectedIndex >= firstVisibleIndex && selectedIndex <= lastVisibleIndex)
      paintItem(g, (State)items.elementAt(selectedIndex), 
                size.width-rowHeight-padX-1, padY+focusY-2, rowHeight+2, height+3, RIGHT, true);
  } // paintRight

} // class TabStrip
