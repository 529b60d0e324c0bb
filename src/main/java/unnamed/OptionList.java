package unnamed;

import java.util.Vector;

/**
 * Vector of ParamState items with flags. By default it is inactive, linked, not selected, and
 * count is 8.
 */
public class OptionList extends Vector {
    public boolean active;
    public int     count;
    public boolean link;
    public boolean selected;

    public OptionList() {
            super();
            active    = false;
            count     = 8;
            link      = true;
            selected  = false;
        }


    public int getActiveFlag(){
       if (this.active){
          return 1;
       } else {
          return 0;
       }
    }

    public void setActive(int activeFlag){
       // Any non-zero flag means active.
       if (activeFlag==0){
          this.active = false;
       } else {
          this.active = true;
       }
    }

 /**
  * the method indexOfInvalid() return the index of the first item that fails validate().
  *
  * @return index of invalid item, -1 if none
  */

   public int indexOfInvalid(){

      for(int i=0; i < this.size(); i++){
         // Every element must be a ParamState or the cast throws. The first element whose
         // validate() does not return -1 counts as invalid.
         if (((ParamState)this.elementAt(i)).validate()!=-1)
             return i;
      }
      return -1;
   }

    public int getLinkFlag(){
       if (this.link){
          return 1;
       } else {
          return 0;
       }
    }

}
