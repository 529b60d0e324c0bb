/*
 * Edits and moves the caret through text held as a Vector of Paragraph objects in the inherited
 * lines, where caret.y is the paragraph index and each paragraph keeps its own caret column. Each
 * edit or move clears or updates the shared caches, changes the paragraphs, tells the text
 * listener and caret listeners, optionally calls scrollToCaret, then repaints. Vertical moves
 * record the column they leave in cache and look for recorded stops before falling back to the
 * paragraph's own caret motion, so a run of up and down presses retraces the columns it passed
 * through. savedColumn keeps the pixel x across paragraph boundaries, and setIndentAll keeps one
 * horizontal scroll offset shared by every paragraph.
 */
package unnamed;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

public class MultiLineEditor extends TextWrapper {
    /**
     * Column stops left by vertical moves, keyed by paragraph index as a decimal string, each
     * value a Vector of Integer caret positions; insertChar, backspace, deleteForward, the left,
     * right, line start and line end moves and a mouse press clear it, so stops only guide a run
     * of consecutive up and down moves.
     */
    public Hashtable cache;
    /**
     * Read only by isSingleLineMode, together with a vertical alignment of 1.
     */
    public boolean singleLineAllowed;
    /**
     * When true, edits and caret moves end by calling scrollToCaret.
     */
    public boolean autoScroll;
    /**
     * Pixel x of the caret taken from getCaretLocation when a vertical move first crosses into
     * another paragraph; -1 means none is saved yet.
     */
    public int savedColumn;

    public MultiLineEditor() {
        this("");
    }

    public MultiLineEditor(String text) {
        super(text);
        singleLineAllowed = true;
        autoScroll = true;
        savedColumn = -1;
        cache = new Hashtable();
    }

    /**
     * Counts each earlier paragraph's length plus 1 for the newline that joins it to the next,
     * then adds the caret column in the current one; with paragraphs "ab" and "cde" and the caret
     * at column 2 of the second, the result is (2+1)+2 = 5.
     */
    public int getCaretOffset() {
        int temp = 0;

        for (int i = 0; i < caret.y; i++) {
            temp += ((Paragraph)lines.elementAt(i)).getText().length() + 1;
        }
        temp += ((Paragraph)lines.elementAt(caret.y)).getCaretPosition();

        return temp;
    }

    /**
     * Returns false for a NUL character or a caret outside the paragraph list; otherwise any
     * selection is removed first and the character goes into the current paragraph.
     */
    public boolean insertChar(char c) {
        if (c == '\0') {
            return false;
        }

        // caret.y must index an existing paragraph, so an empty list or an out-of-range caret
        // rejects the character before anything is changed.
        if ((lines == null) || (caret.y < 0) || (caret.y > lines.size()-1)) {
            return false;
        }

        // Typing invalidates recorded column stops and the saved pixel column, so the next
        // vertical move starts afresh.
        cache.clear();
        savedColumn = -1;

        // Replacing a selection notifies the listener twice, once for the deletion here and once
        // more after the insertion; a false result below can still follow a selection that was
        // already deleted.
        if (hasSelection()) {
            deleteSelection(false);

            if (textListener != null) {
                textListener.textValueChanged(textEvent);
            }
            if (autoScroll) {
                scrollToCaret();
            }
            fireCaretMoved();
        }

        // The second argument is true only when the editor is neither wrapping nor scrolling.
        boolean result = ((Paragraph)lines.elementAt(caret.y)).insertChar(c, !isWrapping() && !scrolling);

        // Listener, scroll and caret notifications happen only when the paragraph reports that the
        // character went in.
        if (result == true) {
            if (textListener != null) {
                textListener.textValueChanged(textEvent);
            }

            if (autoScroll) {
                scrollToCaret();
            }
            fireCaretMoved();

            return true;
        }

        return false;
    }

    /**
     * True only when single-line mode is allowed and the vertical alignment equals 1;
     * insertNewline uses this to choose its own splitting path over the superclass one.
     */
    public boolean isSingleLineMode() {
        if ((singleLineAllowed == true) && (getVerticalAlignment() == 1)) {
            return true;
        }  
        return false;
    }

    /**
     * True when caret.y is past the last paragraph, or when the caret sits on the last paragraph
     * and the superclass caret offset, not the document-wide sum computed by getCaretOffset here,
     * reaches that paragraph's text length.
     */
    public boolean isAtEnd() {
        if (lines.size() <= caret.y) {
            return true;
        }
        if (lines.size()-1 == caret.y) {
            Paragraph current = ((Paragraph)lines.elementAt(caret.y));
            if (super.getCaretOffset() >= current.getText().length()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the smallest recorded stop on the line that is greater than column, or -1 when the
     * line has no stops or none lies beyond column; stops {3, 8, 5} with column 4 give 5.
     */
    public int findNextStopAfter(int line, int column) {
        if (cache.size() == 0) {
            return -1;
        }

        if (cache.containsKey(String.valueOf(line)) == true) {
            int temp = -1;
            Vector stops = (Vector)cache.get(String.valueOf(line));

            // temp starts at -1, so the first qualifying stop is taken as is and later ones only
            // lower it through Math.min.
            for (int i = 0;i < stops.size(); i++) {
                int stopColumn = ((Integer)stops.elementAt(i)).intValue();
                if (stopColumn > column) {
                    if (temp == -1) {
                        temp = stopColumn;
                    } else {
                        temp = Math.min(temp, stopColumn);
                    }
                } 
            }

            return temp;
        }

        return -1;
    }

    /**
     * With a selection, only the selection is deleted; otherwise the character before the caret is
     * removed, or at column 0 the paragraph is joined onto the previous one.
     */
    public void backspace() {
        cache.clear();
        savedColumn = -1;

        if (hasSelection()) {
            deleteSelection(false);

            if (textListener != null) {
                textListener.textValueChanged(textEvent);
            }

            fireCaretMoved();

        } else {
            Paragraph curPar = (Paragraph)lines.elementAt(caret.y);

            // Without wrapping, a backspace at column 0 of a paragraph scrolled sideways only
            // resets the shared horizontal scroll and deletes nothing; at column 0 of the first
            // paragraph there is nothing before the caret, so the method returns.
            if ((isWrapping() == false) && (curPar.getCaretPosition() == 0)) {
                if (curPar.getScrollOffset() > 0) {
                    setIndentAll(0);
                    repaint();
                    return;
                } else if (caret.y == 0) {
                    return; 
                }
            } else if ((caret.y == 0) && (curPar.getCaretPosition() == 0)) {
                return;
            }

            prepareEdit();

            // Joining: the previous paragraph's caret is set to its old length before the cut text
            // is appended, so previous "ab" and current "cd" give "abcd" with the caret placed at
            // column 2, at the join; the current paragraph is then removed and caret.y steps up to
            // the merged one.
            if (curPar.getCaretPosition() == 0) {
                String cutText = curPar.getText();
                Paragraph temp = (Paragraph)lines.elementAt(caret.y-1);

                temp.setCaretPosition(temp.getText().length());
                temp.setText((temp.getText()) + cutText);

                lines.removeElement(curPar);
                caret.y--;
            } else {
                curPar.backspace();
            }

            if (textListener != null) {
                textListener.textValueChanged(textEvent);
            }

            fireCaretMoved();
        }

        if (autoScroll) {
            scrollToCaret();
        }

        repaint();
    }

    /**
     * Mirrors backspace toward the end: deletes a selection if there is one, otherwise the
     * character after the caret, or at a paragraph end pulls the next paragraph's text into the
     * current one.
     */
    public void deleteForward() {
        cache.clear();
        savedColumn = -1;

        if (hasSelection()) {
            deleteSelection(false);

            if (textListener != null) {
               textListener.textValueChanged(textEvent);
            }

            fireCaretMoved();
        } else {
            Paragraph curPar = (Paragraph)lines.elementAt(caret.y);

            // At the end of the last paragraph there is nothing after the caret, so nothing
            // changes and no repaint is done.
            if ((curPar.isAtEnd() == true) && (caret.y >= lines.size() - 1 )) {
                return;
            }

            // At a paragraph end the next paragraph's text is appended to this one and the next
            // paragraph is removed; caret.y does not change.
            if (curPar.isAtEnd() == false) {
                curPar.deleteForward();
            } else {
                String cutText = curPar.getText();
                Paragraph nextPart = (Paragraph)lines.elementAt(caret.y+1);
                cutText += nextPart.getText();

                lines.removeElement(nextPart);
                curPar.setText(cutText);
            }

            if (textListener != null) {
               textListener.textValueChanged(textEvent);
            }
        }

        if (autoScroll) {
            scrollToCaret();
        }

        repaint();
    }

    /**
     * direction 1 extends the selection, any other value moves the caret and drops the selection;
     * on the last visual line of the last paragraph the move becomes moveToLineEnd.
     */
    public void moveDown(int direction) {
        Paragraph curPar = (Paragraph)lines.elementAt(caret.y);

        if ((curPar.isCaretOnLastLine() == true) && (caret.y == lines.size() - 1)) {
            moveToLineEnd(direction);
        } else {

            prepareEdit();

            // Inside a wrapped paragraph the caret stays in the same paragraph and only its column
            // changes.
            if (curPar.isCaretOnLastLine() == false) {
                int startingPoint = curPar.getCaretPosition();

                // The column is recorded before the lookup, and findNextStopAfter only returns
                // stops strictly greater, so the position just left is never chosen here but a
                // later moveUp can return to it.
                recordColumnStop(caret.y, startingPoint);

                // Stops recorded by earlier moveUp calls on this paragraph lie after the current
                // column, so the nearest one brings the caret back to where it was before it went
                // up.
                int interPoint = findNextStopAfter(caret.y, startingPoint);

                if (interPoint == -1) {
                    curPar.moveCaretDown();
                } else {
                    curPar.setCaretPosition(interPoint);
                }

                int endPoint = curPar.getCaretPosition();

                // The selection anchor is set only when the paragraph has no selection yet (state
                // 0); later extending moves only change the end.
                if (direction == 1) {

                    if (curPar.getSelectionState() == 0) {
                        curPar.setSelectionState(1);
                        curPar.setSelectionStart(startingPoint);
                        selectionStart.x = startingPoint;
                        selectionStart.y = caret.y;
                        if (autoScroll) {
                            index = scrollOffset; 
                        }
                    }
  
                    curPar.setSelectionEnd(endPoint);
                    selectionEnd.x = endPoint;
                    selectionEnd.y = caret.y;

                } else {
                    if (curPar.getSelectionState() != 0) {
                        removeSelection();
                    }

                    fireCaretMoved();
                }
            } else {
                // The column being left is recorded so a following moveUp can find it again in
                // this paragraph.
                recordColumnStop(caret.y, curPar.getCaretPosition());

                int position = 0;
                // The first crossing saves the caret's pixel x and later crossings reuse it, so
                // moving down from x=120 through a paragraph only 40 pixels wide still aims at
                // x=120 in the paragraph after it.
                if (savedColumn == -1) {
                    position = curPar.getCaretLocation().x;
                    savedColumn = position;
                } else {
                    position = savedColumn;
                }

                caret.y++;

                Paragraph nextPar = (Paragraph)lines.elementAt(caret.y);

                // Any stop recorded in the destination paragraph wins over the pixel column;
                // searching after column 0 picks the smallest stop there.
                int interPoint = findNextStopAfter(caret.y, 0);

                if (interPoint == -1) {
                    nextPar.moveCaret(false, position, KeyEvent.VK_DOWN);
                } else {
                    nextPar.setCaretPosition(interPoint);
                }

                // A selection crossing the boundary covers the old paragraph from its anchor to
                // its end and the new one from column 0 to the caret, with selectionEnd following
                // the caret.
                if (direction == 1) {
                    if (curPar.getSelectionState() == 0) {
                        curPar.setSelectionState(1);
                        curPar.setSelectionStart(curPar.getCaretPosition());

                        selectionStart.x = curPar.getCaretPosition();
                        selectionStart.y = caret.y - 1;

                        if (autoScroll) {
                            index = scrollOffset; 
                        }
                    }

                    curPar.setSelectionEnd(curPar.getText().length());

                    if (nextPar.getSelectionState() == 0) {
                        nextPar.setSelectionState(1);
                        nextPar.setSelectionStart(0);
                    } 

                    selectionEnd.x = nextPar.getCaretPosition();
                    selectionEnd.y = caret.y;

                    nextPar.setSelectionEnd(nextPar.getCaretPosition());
                } else {
                    if (curPar.getSelectionState() != 0) {
                        removeSelection();
                    }

                    fireCaretMoved();
                }
            }
        }

        if (autoScroll) {
            scrollToCaret();
        }

        repaint();
    }

    /**
     * Moves the caret to the end of its visual line, clearing stops and the saved column;
     * direction 1 extends the selection from the old column, any other value drops it; unlike the
     * other moves it does not call scrollToCaret.
     */
    public void moveToLineEnd(int direction) {
        Paragraph curPar = (Paragraph)lines.elementAt(caret.y);

        cache.clear();
        savedColumn = -1;

        prepareEdit();

        int startingPoint = curPar.getCaretPosition();
        curPar.moveToLineEnd();
        int endPoint = curPar.getCaretPosition();

        if (direction == 1) {
            if (curPar.getSelectionState() == 0) {
                curPar.setSelectionState(1);
                curPar.setSelectionStart(startingPoint);
                selectionStart.x = startingPoint;
                selectionStart.y = caret.y;
            }

            curPar.setSelectionEnd(endPoint);
            selectionEnd.x = endPoint;
            selectionEnd.y = caret.y;
        } else {
            if (curPar.getSelectionState() != 0) {
                removeSelection();
            }

            fireCaretMoved();
        }

        repaint();
    }

    /**
     * Outside single-line mode the superclass handles the newline and neither the selection nor
     * the column stops are touched here.
     */
    public void insertNewline() {
        savedColumn = -1;
        if (isSingleLineMode() == false) {
            super.insertNewline();
            return;
        }

        if (hasSelection()) {
            deleteSelection(false);

            if (textListener != null) {
                textListener.textValueChanged(textEvent);
            }

            fireCaretMoved();
        }

        Paragraph newPar;

        // splitAtCaret returns the text after the caret, which moves into a new paragraph inserted
        // directly below.
        String cutText = ((Paragraph)lines.elementAt(caret.y)).splitAtCaret();

        cache.clear();

        // A null or empty cut still yields an empty paragraph, so a newline at the end of a line
        // always adds a line.
        if ((cutText != null) && (cutText.length() >= 1)) {
            newPar = new Paragraph(this, cutText);
        } else {
            newPar = new Paragraph(this, "");
        }

        newPar.setFont(getFont());
        newPar.setFontMetrics(getFontMetrics(getFont()));
        // The new paragraph is laid out to the component width less left and right padding, with
        // the editor's font, colors, alignment, scrolling and wrapping.
        newPar.setWidth(getSize().width - padding.left - padding.right);

        newPar.setTextColor(getForeground());
        newPar.setBackgroundColor(getBackground());

        newPar.setPadding(padding);
        newPar.setAlignment(this.alignment);
        newPar.setScrolling(isScrolling());
        newPar.setWrapping(isWrapping());

        lines.insertElementAt(newPar, caret.y+1);

        caret.y++;

        newPar.setCaretPosition(0);

        if (autoScroll) {
            scrollToCaret();
        }
        // The shared horizontal scroll goes back to 0 for every paragraph so the caret at column 0
        // of the new line is visible.
        setIndentAll(0);

        if (textListener != null) {
            textListener.textValueChanged(textEvent);
        }
        repaint();
    }

    /**
     * Same pattern as moveToLineEnd, toward the start of the visual line.
     */
    public void moveToLineStart(int direction) {
        Paragraph curPar = (Paragraph)lines.elementAt(caret.y);

        cache.clear();
        savedColumn = -1;

        prepareEdit();

        int startingPoint = curPar.getCaretPosition();
        curPar.moveToLineStart();
        int endPoint = curPar.getCaretPosition();

        if (direction == 1) {
            if (curPar.getSelectionState() == 0) {
                curPar.setSelectionState(1);
                curPar.setSelectionStart(startingPoint);
                selectionStart.x = startingPoint;
                selectionStart.y = caret.y;
            }

            curPar.setSelectionEnd(endPoint);
            selectionEnd.x = endPoint;
            selectionEnd.y = caret.y;

        } else {
            if (curPar.getSelectionState() != 0) {
                removeSelection();
            }

            fireCaretMoved();
        }

        repaint();
    }

    /**
     * At column 0 of a sideways-scrolled paragraph the first press only resets the shared
     * horizontal scroll; at column 0 of the first paragraph nothing happens.
     */
    public void moveLeft(int direction) {
        Paragraph curPar = (Paragraph)lines.elementAt(caret.y);
        int columnNumber = curPar.getCaretPosition();

        if (columnNumber == 0) {
            if (curPar.getScrollOffset() > 0) {
                setIndentAll(0);
                repaint();
                return;
            } else if (caret.y == 0) {
                return; 
            }
        }

        cache.clear();
        savedColumn = -1;

        prepareEdit();

        Point top, bottom;
        top = selectionStart;
        bottom = selectionEnd;

        // make sure that top is the upper leftmost point
        //   and bottom the lower rightmost point of the selection

        if ((bottom.y < top.y) || ((bottom.y == top.y) && (bottom.x < top.x))) {
            // swap top and bottom

            Point temp = top;
            top = bottom;
            bottom = temp;
        }

        // Crossing to the previous paragraph: the caret moves up one paragraph and moveCaret is
        // given the component width as the x position.
        if (columnNumber == 0) {
            caret.y--; 

            Paragraph prevPar = (Paragraph)lines.elementAt(caret.y);
            prevPar.moveCaret(true, getSize().width, KeyEvent.VK_LEFT);

            // Extending across the boundary anchors the left paragraph's selection at column 0 and
            // the previous paragraph's at its new caret.
            if (direction == 1) {
                if (curPar.getSelectionState() == 0) {
                    curPar.setSelectionState(1);
                    curPar.setSelectionStart(0);

                    selectionStart.y = caret.y + 1;
                    selectionStart.x = 0;
                }
                if (prevPar.getSelectionState() == 0) {
                    prevPar.setSelectionState(1);
                    prevPar.setSelectionStart(prevPar.getCaretPosition());
                }
    
                // On a non-empty previous paragraph the caret steps back one more column, so the
                // selection also takes in its last character.
                int caret_position = prevPar.getCaretPosition();
                if (prevPar.getText().length() > 0) {
                    caret_position--;
                }

                prevPar.setCaretPosition(caret_position);
    
                selectionEnd.x = caret_position;
                selectionEnd.y = caret.y;
    
                prevPar.setSelectionEnd(caret_position);
            } else {
                // Without extending, an existing selection collapses to its upper-left point,
                // taken from selectionStart and selectionEnd before the caret moved.
                if (hasSelection()) {
                    caret.y = top.y;
                    caret.x = top.x;

                    ((Paragraph)lines.elementAt(caret.y)).setCaretPosition(top.x);
                    removeSelection();
                }

                fireCaretMoved();
            }

        } else {
            // Within a paragraph the caret steps back one column, and an extended selection starts
            // from the column just left.
            columnNumber--;

            curPar.setCaretPosition(columnNumber);

            if (direction == 1) {
                if (curPar.getSelectionState() == 0) {
                    curPar.setSelectionState(1);
                    curPar.setSelectionStart(columnNumber + 1);

                    selectionStart.y = caret.y;
                    selectionStart.x = columnNumber + 1;
                }

                selectionEnd.x = columnNumber;
                selectionEnd.y = caret.y;

                curPar.setSelectionEnd(columnNumber);

            } else {
                if (hasSelection()) {
                    caret.y = top.y;
                    caret.x = top.x;

                    ((Paragraph)lines.elementAt(caret.y)).setCaretPosition(top.x);
                    removeSelection();
                }

                fireCaretMoved();
            }

            // Without wrapping, when the caret's pixel x comes within padding.left + 2 of the left
            // edge the view scrolls back by half the component width, never below 0; offset 300
            // with width 400 gives 100, offset 150 gives 0.
            if ((isWrapping() == false) && (curPar.getCaretLocation().x < padding.left + 2)) {
                int val = curPar.getScrollOffset() - getSize().width / 2;

                if (val < 0) {
                    val = 0;
                }
                setIndentAll(val);
            }
        }

        if (autoScroll) {
            scrollToCaret();
        }
        repaint();
    }

  /**
   * Mirrors moveLeft toward the right; an existing selection collapses to its lower-right point
   * instead.
   */
  public void moveRight(int direction) {
      Paragraph curPar = (Paragraph)lines.elementAt(caret.y);
      int columnNumber = curPar.getCaretPosition();

      // The end of the last paragraph is a no-op that also leaves the stops and the saved column
      // in place.
      if ((caret.y == lines.size()-1) && (columnNumber == curPar.getText().length())) {
          return;
      }
      cache.clear();
      savedColumn = -1;

      prepareEdit();

      Point top, bottom;

      top = selectionStart;
      bottom = selectionEnd;

      if ((bottom.y < top.y) || ((bottom.y == top.y) && (bottom.x < top.x))) {
          Point temp = top;
          top = bottom;
          bottom = temp; 
      }

      // At a paragraph end the caret moves to the next paragraph through moveCaret with x 0.
      if (columnNumber == curPar.getText().length()) {
          caret.y++; 

          Paragraph nextPar = (Paragraph)lines.elementAt(caret.y);
          nextPar.moveCaret(false, 0, KeyEvent.VK_RIGHT);

          if (direction == 1) {
              if (curPar.getSelectionState() == 0) {
                  curPar.setSelectionState(1);
                  curPar.setSelectionStart(columnNumber);

                  selectionStart.x = columnNumber;
                  selectionStart.y = caret.y - 1;
              }
              if (nextPar.getSelectionState() == 0) {
                  nextPar.setSelectionState(1);
                  nextPar.setSelectionStart(0);
              }

              // On a non-empty next paragraph the caret lands at column 1 so an extended selection
              // includes its first character; on an empty one it stays at 0.
              int caret_position = 0;

              if (nextPar.getText().length() > 0) {
                  caret_position++;
              }

              selectionEnd.x = caret_position;
              selectionEnd.y = caret.y;

              nextPar.setCaretPosition(caret_position);
              nextPar.setSelectionEnd(caret_position);

          } else {
              // Without extending, an existing selection collapses to its lower-right point.
              if (hasSelection()) {
                  caret.y = bottom.y;
                  caret.x = bottom.x;

                  ((Paragraph)lines.elementAt(caret.y)).setCaretPosition(bottom.x);
                  removeSelection();
              }

              fireCaretMoved();
          }

      } else {
          columnNumber++;

          curPar.setCaretPosition(columnNumber);

          if (direction == 1) {
              if (curPar.getSelectionState() == 0) {
                  curPar.setSelectionState(1);
                  curPar.setSelectionStart(columnNumber - 1);

                  selectionStart.x = columnNumber - 1;
                  selectionStart.y = caret.y;
              }

              selectionEnd.x = columnNumber;
              selectionEnd.y = caret.y;

              curPar.setSelectionEnd(columnNumber);
          } else {
              if (hasSelection()) {
                  caret.y = bottom.y;
                  caret.x = bottom.x;

                  ((Paragraph)lines.elementAt(caret.y)).setCaretPosition(bottom.x);
                  removeSelection();
              }

              fireCaretMoved();
          }
      }

      if (autoScroll) {
          scrollToCaret();
      }
      repaint();
  }

  /**
   * Mirror of moveDown: on the first visual line of the first paragraph it becomes
   * moveToLineStart, and stops are looked up with findPrevStopBefore instead of findNextStopAfter.
   */
  public void moveUp(int direction) {
      Paragraph curPar = (Paragraph)lines.elementAt(caret.y);

      if ((curPar.isCaretOnFirstLine() == true) && (caret.y == 0)) {
          moveToLineStart(direction);
      } else {
          prepareEdit();

          if (curPar.isCaretOnFirstLine() == false) {
              int startingPoint = curPar.getCaretPosition();

              // Recording before the lookup keeps the column just left out of the result, since
              // only stops strictly smaller are returned, while a later moveDown can come back to
              // it.
              recordColumnStop(caret.y, startingPoint);

              int interPoint = findPrevStopBefore(caret.y, startingPoint);

              if (interPoint == -1) {
                  curPar.moveCaretUp();
              } else {
                  curPar.setCaretPosition(interPoint);
              }

              int endPoint = curPar.getCaretPosition();

              if (direction == 1) {

                  if (curPar.getSelectionState() == 0) {
                      curPar.setSelectionState(1);
                      curPar.setSelectionStart(startingPoint);

                      selectionStart.x = startingPoint;
                      selectionStart.y = caret.y;
                  }

                  selectionEnd.x = endPoint;
                  selectionEnd.y = caret.y;

                  curPar.setSelectionEnd(endPoint);

              } else {
                  if (curPar.getSelectionState() != 0) {
                      removeSelection();
                  }

                  fireCaretMoved();
              }
          } else {
              int position = 0;
              if (savedColumn == -1) {
                  position = curPar.getCaretLocation().x;
                  savedColumn = position;
              } else {
                  position = savedColumn;
              }

              // The column being left is recorded before caret.y changes, so it is stored under
              // the paragraph below.
              recordColumnStop(caret.y, curPar.getCaretPosition());

              caret.y--;

              Paragraph prevPar = (Paragraph)lines.elementAt(caret.y);

              // Searching below the full text length returns the largest stop recorded in the
              // paragraph above, if any; stops {2, 9} in a 12-character paragraph give 9.
              int interPoint = findPrevStopBefore(caret.y, prevPar.getText().length());

              if (interPoint == -1) {
                  prevPar.moveCaret(true, position, KeyEvent.VK_UP);
              } else { 
                  prevPar.setCaretPosition(interPoint);
              }

              if (direction == 1) {
                  if (curPar.getSelectionState() == 0) {
                      curPar.setSelectionState(1);
                      curPar.setSelectionStart(curPar.getCaretPosition());

                      selectionStart.x = curPar.getCaretPosition();
                      selectionStart.y = caret.y + 1;
                  }

                  // An upward selection covers the lower paragraph from its anchor back to column
                  // 0 and the upper one from its end down to the caret.
                  curPar.setSelectionEnd(0);

                  if (prevPar.getSelectionState() == 0) {
                      prevPar.setSelectionState(1);
                      prevPar.setSelectionStart(prevPar.getText().length());
                  }

                  selectionEnd.x = prevPar.getCaretPosition();
                  selectionEnd.y = caret.y;

                  prevPar.setSelectionEnd(prevPar.getCaretPosition());

              } else {
                  if (curPar.getSelectionState() != 0) {
                      removeSelection();
                  }

                  fireCaretMoved();
              }

          }
      }

      if (autoScroll) {
          scrollToCaret();

          index = scrollOffset; 
      }
      repaint();
  }

  // make sure the caret is visible

  public void scrollToCaret() {
      // Adds up paragraph heights through the caret's paragraph; whenever the running total passes
      // scrollOffset, the local index becomes that bottom edge measured from the top of the view,
      // so it shadows the field and ends as the caret paragraph's bottom in view coordinates.
      int running = 0;
      int index = 0;

      for (int i = 0; i <= caret.y; i++) {
          running += ((Paragraph)lines.elementAt(i)).getTotalHeight();

          if (running > scrollOffset) {
              index = running - scrollOffset;
          }
      }

      Paragraph curPar = (Paragraph)lines.elementAt(caret.y);

      // Subtracting the paragraph height and adding the caret's y inside it gives the caret line's
      // top in view coordinates; heights 20, 20, 20 with scrollOffset 10 and the caret at y 0 of
      // the third paragraph give 60 - 10 - 20 + 0 = 30.
      index -= curPar.getTotalHeight();
      index += curPar.getCaretLocation().y;

      // border thickness depends on the border style
      int my_y = 2;

      // Style 0 counts no border, style 3 one pixel, any other style two, and the value is doubled
      // below for the top and bottom edges.
      if (borderStyle == 0) {
          my_y = 0;
      } else if (borderStyle == 3) {
          my_y = 1;
      }

      // The view moves one font height per call: down when the caret line's bottom plus vertical
      // padding and borders passes the component height, up when the caret is above the top and
      // scrollOffset is positive; caret at 180 with font 15, padding 5 and 5 and border 2 gives
      // 180+15+10+4 = 209, so a 200 pixel component scrolls by 15.
      if (index + curPar.getFontMetrics().getHeight() + 
          padding.top + padding.bottom + my_y * 2 > getSize().height) {
          scrollOffset += curPar.getFontMetrics().getHeight();
      } else if (index < 0) {
          if (scrollOffset > 0) {
              scrollOffset -= curPar.getFontMetrics().getHeight();
          }
      }
  }

  /**
   * Returns the largest recorded stop on the line below column, or -1 when the line has none;
   * stops {2, 7, 4} with column 6 give 4.
   */
  public int findPrevStopBefore(int line, int column) {
      if (cache.size() == 0) {
          return -1;
      }

      if (cache.containsKey(String.valueOf(line)) == true) {
          int temp = -1;

          Vector stops = (Vector)cache.get(String.valueOf(line));

          for (int i = 0;i < stops.size(); i++) {
              int stopColumn = ((Integer)stops.elementAt(i)).intValue();
              if (stopColumn < column) {
                  temp = Math.max(temp, stopColumn);
              } 
          }

          return temp;
      }

        return -1;
    }

    /**
     * A mouse press forgets column stops and the saved pixel column after the superclass has
     * handled the event.
     */
    public void processMouseEvent(MouseEvent pe) {
        super.processMouseEvent(pe);
	    if (pe.getID() == MouseEvent.MOUSE_PRESSED) {
            cache.clear();
            savedColumn = -1;
        }
    }

    /**
     * A drag calls scrollToCaret after the superclass handles it, whatever autoScroll is set to.
     */
    public void processMouseMotionEvent (MouseEvent pe) {
        if (pe.getID() == MouseEvent.MOUSE_DRAGGED) {
           super.processMouseMotionEvent(pe);
           scrollToCaret();
           return;
        }
        super.processMouseMotionEvent(pe);
    }    

    public void setAutoScroll(boolean newAutoScroll) {
        autoScroll = newAutoScroll;
    }

    public void setAllowSingleLine(boolean newAllow) {
        singleLineAllowed = newAllow;
    }

    public void setEditableState(boolean newState) {
        // Scrolling is on only when asked for, both alignments are 1 and wrapping is off. Each
        // paragraph's scrolling follows the result.
        scrolling = ((newState == true) && (getAlignment() == 1) && 
                    (getVerticalAlignment() == 1) &&
                    (!isWrapping()));

        for (int i = 0;i < lines.size(); i++) {
            ((Paragraph)lines.elementAt(i)).setScrolling(scrolling);
        }
    }

    /**
     * null is treated as empty text, and the caret, both selection points and the vertical scroll
     * all return to zero, so caret.y 0 indexes the first paragraph afterwards.
     */
    public void setText(String newText, boolean repaint) {
        if (newText == null) {
            newText = "";
        }

        if (lines.size() > 0) {
            lines.removeAllElements(); 
        }

        Paragraph temp;

        if (newText.equals("") == false) {
            // Every line is kept, blank ones too, so "a\n\nb" gives three paragraphs and a
            // trailing newline an empty last one, as getText joins them back.
            String[] st = newText.split("\n", -1);

            for (int i = 0; i < st.length; i++) {
                String tempText = st[i];

                temp = new Paragraph(this, tempText);

                temp.setFont(getFont());
                temp.setFontMetrics(getFontMetrics(getFont()));
                temp.setBackgroundColor(getBackground());
                temp.setTextColor(getForeground());
                temp.setWidth(getSize().width - extraWidth);

                temp.setPadding(padding);
                temp.setAlignment(super.getAlignment());
                temp.setScrolling(isScrolling());
                temp.setWrapping(isWrapping());

                lines.addElement(temp);
            }
        } else {
            // Empty text still gets one empty paragraph, so the list is never empty after setText.
            temp = new Paragraph(this, newText);

            temp.setFont(getFont());
            temp.setFontMetrics(getFontMetrics(getFont()));
            temp.setBackgroundColor(getBackground());
            temp.setTextColor(getForeground());
            temp.setWidth(getSize().width - extraWidth);

            temp.setPadding(padding);
            temp.setAlignment(super.getAlignment());
            temp.setScrolling(isScrolling());
            temp.setWrapping(isWrapping());

            lines.addElement(temp);
            caret = new Point(0, 0);
            selectionStart = new Point(0, 0);
            selectionEnd = new Point(0, 0);
        }

        scrollOffset = 0;

        caret = new Point(0, 0);
        selectionStart = new Point(0, 0);
        selectionEnd = new Point(0, 0);
        if (repaint == true) {
            repaint();
        }
    }

    /**
     * Any drag mode other than 1 turns scrolling off in the editor and every paragraph before the
     * superclass takes the new mode.
     */
    public void setDragMode(int newMode) {
        if (newMode != 1) {
            setEditableState(false);
        }

        super.setDragMode(newMode);
    }

    /**
     * A paragraph that scrolls sideways takes all the others with it.
     */
    public void setScrollOffset(int offset) {
        setIndentAll(offset);
    }

    /**
     * Applies one horizontal scroll offset to each paragraph, which keeps all lines aligned
     * sideways.
     */
    public void setIndentAll(int val) {
        int limit = lines.size();

        for (int i = 0; i < limit; i++) {
            ((Paragraph)lines.elementAt(i)).setScrollOffset(val);
        }
    }

    public void recordColumnStop(int line, int position) {
        Vector stops;
        if (cache.containsKey(String.valueOf(line)) == true) {
            stops = (Vector)cache.get(String.valueOf(line));
        } else {
            stops = new Vector();
        }

        stops.addElement(new Integer(position));
        cache.put(String.valueOf(line), stops);
    }
}
