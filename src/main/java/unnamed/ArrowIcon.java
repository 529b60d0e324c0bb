/*
 * Paints the face of a RepeatButton subclass with a triangle built from straight lines, plus a
 * filled bar for two of the codes. paintFace reads the current size on every paint, derives the
 * triangle's depth and anchor point from the height and hands them to drawArrowLines, so the icon
 * scales with the component. Both methods use onColor when the button is enabled and offColor when
 * it is disabled, so the face dims without a separate image.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.io.Serializable;

/**
 * Draws an arrow on the button face. The direction code (1 to 6) picks
 * the arrow; codes 5 and 6 also draw a bar beside the arrow.
 */
public class ArrowIcon
       extends RepeatButton implements Serializable {

   public Color onColor             = Color.black;
   public Color offColor            = Color.darkGray;

   public int arrowDirection;

   public ArrowIcon (){
      // The no-argument form uses code 3, a triangle pointing left.
      this(3);
   }

   public ArrowIcon (int arrowDirection) {
      // The code is also handed to the RepeatButton constructor as an Integer, and kept here for
      // painting.
      super(new Integer(arrowDirection));
      this.arrowDirection = arrowDirection;
   }


    /**
     * overwriten: paints the button face only
     *
     */
   public void paintFace (Graphics g, boolean down) {
   Dimension d = this.getSize();
   int dy = 0;

      switch (this.arrowDirection) {
         case 1: {
            // Worked example for a 40-pixel-high button: dy = 10, the base line sits at y = 25 and
            // spans 20 pixels starting at width/2 - 10, and the apex is 9 rows higher, so the
            // triangle points up and is centred horizontally.
            dy = d.height/4;
            this.drawArrowLines(g, d.width/2 - dy, d.height * 5/8, dy,
                                 1, this.isEnabled());
            return;
         }
         case 2: {
            dy = d.height/4;
            this.drawArrowLines(g, d.width/2 - dy, d.height * 3/8, dy,
                                 2, this.isEnabled());
            return;
         }
         case 3: {
            dy = d.height/4;
            // For codes 3 and 4 the anchor is shifted by height/8, so that a triangle of depth
            // height/4 ends up centred on width/2.
            this.drawArrowLines(g, d.width/2 + d.height/8, d.height/4,
                                 dy, 3, this.isEnabled());
            return;
         }
         case 4: {
            dy = d.height/4;
            this.drawArrowLines(g, d.width/2 - d.height/8, d.height/4, dy, 4,
                                 this.isEnabled());
            return;
         }
         case 5: {
            dy = (d.height)/4;
            // Codes 5 and 6 reuse the left and right triangles, anchored one pixel off centre.
            // This leaves room for the 3-pixel bar beside the triangle's base. The bar starts at
            // height/4 and runs for height/2 pixels, matching the triangle's span.
            this.drawArrowLines(g, d.width/2  - 1, d.height/4, dy, 3,
                                 this.isEnabled());
            if (this.isEnabled()) {
               g.setColor(this.onColor);
            } else {
               g.setColor(this.offColor);
            }
            g.fillRect(d.width/2 + 2, d.height/4, 3, d.height/2);
            return;
         }
         case 6: {
            dy = (d.height)/4;
            this.drawArrowLines(g, d.width/2  + 1, d.height/4, dy, 4,
                                 this.isEnabled());
            if (this.isEnabled()) {
               g.setColor(this.onColor);
            } else {
               g.setColor(this.offColor);
            }
            g.fillRect(d.width/2 - 4, d.height/4, 3, d.height/2);
            return;
         }
         default:
            return;
      }
   }

   /**
    * private method: draw the icon itself
    */
   private void drawArrowLines (Graphics g, int x, int y, int size, int arrow,
                                boolean enab) {
   int cnt;
      if (enab) {
         g.setColor(this.onColor);
      } else {
         g.setColor(this.offColor);
      }
      // Each pass draws one line two pixels shorter than the last, with one pixel trimmed from
      // each end, so size lines form the triangle. A size of 0 draws nothing.
      for (cnt=0; cnt < size; cnt++) {
         switch (arrow) {
            case 1: {
               g.drawLine(x + cnt, y - cnt, x + 2*size - cnt - 1, y - cnt);
               break;
            }
            case 2: {
               g.drawLine(x + cnt, y + cnt, x + 2*size - cnt - 1, y + cnt);
               break;
            }
            case 3: {
               g.drawLine(x - cnt, y + cnt, x - cnt, y + 2*size - cnt - 1);
               break;
            }
            case 4: {
               g.drawLine(x + cnt, y + cnt, x + cnt, y + 2*size - cnt - 1);
               break;
            }
            default:
               break;
         }

      }
   }

 }
