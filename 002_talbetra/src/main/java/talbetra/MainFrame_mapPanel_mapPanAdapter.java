package talbetra;

/**
 * <p>Title: MainFrame_mapPanel_mapPanAdapter</p>
 *
 * <p>Description: Updates GUI when map is panned.</p>
 *
 */

class MainFrame_mapPanel_mapPanAdapter extends MapPanel.MapPanEventAdapter {
   private MainFrame adaptee;

   /**
    * Forwards map pan events from MapPanel to MainFrame.
    */
   MainFrame_mapPanel_mapPanAdapter(MainFrame adaptee) {
	  this.adaptee = adaptee;
   }
   public void mapPanned(MapPanel.MapPanEvent mapPanEvent) {
	  adaptee.mapPanel_mapPanned(mapPanEvent);
   }
}
