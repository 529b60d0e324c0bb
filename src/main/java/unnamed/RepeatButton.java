package unnamed;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.Serializable;

/**
 * Canvas button whose face is painted by a subclass. An ActionEvent fires when the mouse or the
 * activation key is released after a press; with repeating on, more events fire while it is held.
 */
public abstract class RepeatButton extends Canvas implements Runnable,
	Serializable, KeyListener {
  /**
   *  Color used to fill the button's interior
   */
  public Color faceColor = SystemColor.control;
  /**
   *  Shape of the button: 0 is square, anything else is drawn as a circle
   */
  public int shape;
  /**
   *  True if button is depressed
   */
  public boolean pressed = false;
  /**
   *  True if button has keyboard focus
   */
  public boolean focused = false;
  /**
   *  Specifies whether button is able to receive focus via keyboard
   */
  public boolean focusable = false;
  /**
   *  True if a rectangle should be drawn in the interior of the button to indicate that it
   *  has focus.
   */
  public boolean drawFrame = false;
  /**
   *  Command string associated with ActionEvents triggered by this button.
   */
  public String actionCommand;
  /**
   *  The keycode for a key that can activate the button
   */
  public int activationKey = KeyEvent.VK_SPACE;
  /**
   *  The listener that will be notified when button is pressed
   */
  public ActionListener actionListener;
  /**
   *  Use this to reference the object that contains this button
   */
  public Object target;
  /**
   *  True if button should behave as a repeat button
   */
  private boolean repeatEnabled = true;
  /**
   *  True if repeating is in progress
   */
  private transient boolean repeating = false;
  /**
   *  Time between first 2 repetitions
   */
  private int initialDelay = 1000;
  /**
   *  Current delay between repetition is sent to action listener
   */
  private int currentDelay = initialDelay;
  /**
   *  Thread for button auto repeat functionality
   */
  private transient Thread repeatThread;


	/**
	 *  Constructor
	 *
	 *  @param  target  the object containing this button
	 */
	public RepeatButton(Object target) {
		this.target = target;
		// Enabling these masks routes mouse, key and focus events to processEvent even when no
		// listener is added.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		enableEvents(AWTEvent.KEY_EVENT_MASK);
		enableEvents(AWTEvent.FOCUS_EVENT_MASK);
	}


  public void paint(Graphics g) {

    Dimension d = getSize();

    // The bevel gets the size minus one so its far edges stay inside the canvas, and it is raised
    // when not pressed. The face is painted last so it sits over the bevel fill.
    drawBevel(g, 0, 0, d.width - 1, d.height - 1, !pressed);
    paintFace(g, pressed);
  }


  public abstract void paintFace(Graphics g, boolean pressed);


	/**
	 *  Sets the Action Command String associated with this button.
	 *
	 *  @param  actionCommand  command string for fired events
	 */
	public void setActionCommand(String actionCommand) {
		this.actionCommand = actionCommand;
	}


	/**
	 *  Call to register a listener to this button.
	 *
	 *  @param  listener  listener to add
	 */
	public void addNavigationListener(ActionListener listener) {
		// The multicaster chains listeners; the first add onto a null field yields just that
		// listener.
		actionListener = AWTEventMulticaster.add( actionListener, listener );
	}


	public void processEvent(AWTEvent evt) {
		switch (evt.getID()) {

			case MouseEvent.MOUSE_PRESSED:
				if (focusable) {
					requestFocus();
				}
				pressed = true;
				repaint();

				if (repeatEnabled) {
					startRepeat();
				}
				break;

			case MouseEvent.MOUSE_RELEASED:
				// Release resets the delay so the next hold starts slowly again.
				if (repeatEnabled) {
					repeating = false;
					currentDelay = initialDelay;
				}

				// A click fires only if pressed is still set. Losing focus between press and
				// release clears it and cancels the action.
				if (pressed) {
					// consider button activated!
					pressed = false;

					fireAction(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
							actionCommand));
					repaint();
				}
				break;
		}
		// Passing the event on lets Component dispatch key and focus events to processKeyEvent and
		// processFocusEvent.
		super.processEvent(evt);
	}


	/**
	 *  Event handler for button
	 *
	 *  @param  evt  key event
	 */
	public void processKeyEvent(KeyEvent evt) {

		if (evt.getKeyCode() == activationKey) {

			if (evt.getID() == KeyEvent.KEY_PRESSED) {
				// consider button active
				pressed = true;
				repaint();

				if (repeatEnabled) {
					startRepeat();
				}

			} else if (evt.getID() == KeyEvent.KEY_RELEASED) {
				if (repeatEnabled) {
					repeating = false;
					currentDelay = initialDelay;
				}

				if (pressed) {
					// consider button active
					pressed = false;

					fireAction(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
							actionCommand));
					repaint();
				}
			}
		}

		super.processKeyEvent(evt);
	}


	/**
	 *  Called when focus gained or lost
	 *
	 *  @param  evt  focus event
	 */
	public void processFocusEvent(FocusEvent evt) {
		switch (evt.getID()) {

			case FocusEvent.FOCUS_GAINED:
				focused = true;
				repaint();
				break;

			case FocusEvent.FOCUS_LOST:
				// Clearing pressed on focus loss means a later release fires nothing. The repeat
				// thread is also ended, so the next press starts a new one.
				pressed = false;
				focused = false;
				repaint();
				// stop repeating here
				if (repeatEnabled) {
					if (repeatThread != null) {
						repeatThread.stop();
						repeatThread = null;
					}
				}
				break;
		}

		super.processFocusEvent(evt);
	}


	public boolean isFocusTraversable() {
		return focusable;
	}


	/**
	 *  Pass event to all listeners
	 *
	 *  @param  evt  event to pass on
	 */
	public void fireAction(ActionEvent evt) {
		if (actionListener != null) {
			actionListener.actionPerformed(evt);
		}
	}


	/**
	 * Once laid out, the current size is preferred; before that, the 20 by 20 minimum.
	 */
	public Dimension getPreferredSize() {
		Dimension dim = getSize();
		if (dim.width > 0 && dim.height > 0) {
			return dim;
		} else {
			return getMinimumSize();
		}
	}


	public Dimension getMinimumSize() {
		return new Dimension(20, 20);
	}


	/**
	 * raised true draws a raised edge: light on top and left, shadow on bottom and right; false
	 * swaps them. The square body is filled one pixel short of w and h.
	 */
	private void drawBevel(Graphics g, int x, int y, int w, int h, boolean raised) {

		g.setColor(faceColor);
		if (shape == 0) {
			g.fillRect(x, y, w - 1, h - 1);
			g.setColor(SystemColor.controlLtHighlight);
			if (raised) {
				// top
				g.drawLine(x, y, x + w, y);
				// left
				g.drawLine(x, y, x, y + h);
			} else {
				// bottom
				g.drawLine(x + 1, y + h - 1, x + w - 1, y + h - 1);
				// right
				g.drawLine(x + w - 1, y + 1, x + w - 1, y + h - 1);
			}
			g.setColor(SystemColor.controlShadow);
			if (raised) {
				// bottom
				g.drawLine(x + 1, y + h - 1, x + w - 1, y + h - 1);
				// right
				g.drawLine(x + w - 1, y + 1, x + w - 1, y + h - 1);
			} else {
				// top
				g.drawLine(x, y, x + w - 1, y);
				// left
				g.drawLine(x, y, x, y + h - 1);
			}
			g.setColor(SystemColor.controlDkShadow);
			if (raised) {
				// bottom
				g.drawLine(x, y + h, x + w, y + h);
				// right
				g.drawLine(x + w, y, x + w, y + h);
			} else {
				// top
				g.drawLine(x + 1, y + 1, x + w - 2, y + 1);
				// left
				g.drawLine(x + 1, y + 1, x + 1, y + h - 2);
			}

			if (focused && drawFrame) {
				drawFrame(g, x, y, w, h);
			}

		} else {

			// draw circle
			Dimension d = getSize();

    		g.setColor(faceColor.darker());
			if (!pressed) {
				// When up, the darker oval at (2,2) shows below and right of the face at (1,1);
				// when pressed, it shows above and left.
				g.fillOval(2, 2, d.width - 4, d.height - 4);
			} else {
				g.fillOval(0, 0, d.width - 4, d.height - 4);
			}

			g.setColor(faceColor);
			g.fillOval(1, 1, d.width - 4, d.height - 4);

		}
	}


	/**
	 *  Draw a rectangle inside the button to indicate that it has keyboard focus
	 *
	 *  @param  g  graphics context that may be used to draw frame
	 *  @param  x  x co-ordinate of top left corner of button
	 *  @param  y  y co-ordinate of top left corner of button
	 *  @param  w  width of button
	 *  @param  h  height of button
	 */
	public void drawFrame(Graphics g, int x, int y, int w, int h) {
		// top
		drawLines(g, x + 2, y + 2, w - 4, 1, 2, true);
		// bottom
		drawLines(g, x + 2, y + h - 2, w - 4, 1, 2, true);
		// left
		drawLines(g, x + 2, y + 2, h - 4, 1, 2, false);
		// right
		drawLines(g, x + w - 2, y + 2, h - 4, 1, 2, false);
	}


	/**
	 *  Draw a sequence of dashes to be used as border for rectangle drawn indicating button
	 *  focus
	 *
	 *  @param  g  graphics context
	 *  @param  x  x-coord of start of dash sequence
	 *  @param  y  y-coord of start of dash sequence
	 *  @param  length  length of line to be drawn
	 *  @param  dashLen  length of a single dash
	 *  @param  space  gap between adjacent dashes
	 *  @param  horiz  true if lines are horizontal
	 */
	public void drawLines(Graphics g, int x, int y, int length, int dashLen,
			int space, boolean horiz) {
		int i;
		// Dashes start every dashLen plus space pixels: length 16, dash 1 and space 2 give starts
		// at 0, 3, 6, 9, 12 and 15. The last dash can run dashLen past the limit.
		int limit = horiz ? x + length : y + length;

		if (horiz) {
			i = x;
		} else {
			i = y;
		}

		while (i < limit) {
			if (horiz) {
				g.drawLine(i, y, i + dashLen, y);
			} else {
				g.drawLine(x, i, x, i + dashLen);
			}
			i += dashLen + space;
		}
	}


	/**
	 *  Start repetitions by triggering repeat thread
	 */
	private void startRepeat() {

		// There is at most one repeat thread per button; later presses only set repeating again
		// while it runs.
		if (repeatThread == null) {
			repeatThread = new Thread(this);
			// The loop never ends, so it must not keep the program running once its windows close.
			repeatThread.setDaemon(true);
			currentDelay = initialDelay;
			repeatThread.start();
		}
		repeating = true;
	}


	/**
	 *  Repeat loop: fires an action after each delay while repeating is on
	 */
	public void run() {

		// The loop never ends on its own. It runs until the thread is stopped, firing only while
		// repeating is set.
		while (true) {
			try {
				// current delay decreases each time
				currentDelay = ((currentDelay / 2) > 50) ? (currentDelay / 2) : 50;
				Thread.sleep(currentDelay);
			} catch (InterruptedException e) {
				// do nothing
			}

			// Checked after the sleep, so a release during the wait suppresses that firing.
			if (repeating) {
				fireAction(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
						actionCommand));
			}
		}
	}


	public void keyTyped(KeyEvent evt) {
		// do nothing
	}


	/**
	 * These listener methods act only if this object is added as a KeyListener; processKeyEvent
	 * handles the same key on its own.
	 */
	public void keyPressed(KeyEvent evt) {
		if (evt.getKeyCode() == activationKey) {
			// consider button active
			pressed = true;
			repaint();

			if (repeatEnabled) {
				startRepeat();
			}
		}
	}


	public void keyReleased(KeyEvent evt) {
		if (evt.getKeyCode() == activationKey) {
			if (repeatEnabled) {
				repeating = false;
				currentDelay = initialDelay;
			}

			if (pressed) {
				// consider button active
				pressed = false;
				fireAction(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
						actionCommand));
				repaint();
			}
		}
	}

}
