/*
 * Sends every change event it receives to the MainFrame it was built with, through
 * maxZoomLevelSlider_stateChanged; it keeps no state beyond that frame.
 */
package talbetra;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <p>Title: MainFrame_maxZoomLevelSlider_changeAdapter</p>
 *
 * <p>Description: Updates the max zoom level.</p>
 *
 */

class MainFrame_maxZoomLevelSlider_changeAdapter implements ChangeListener {
   private MainFrame adaptee;

   MainFrame_maxZoomLevelSlider_changeAdapter(MainFrame adaptee) {
	  this.adaptee = adaptee;
   }

   public void stateChanged(ChangeEvent e) {
	  adaptee.maxZoomLevelSlider_stateChanged(e);
   }
}
