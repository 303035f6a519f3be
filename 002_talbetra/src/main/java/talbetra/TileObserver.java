package talbetra;

/**
 * <p>Title: TileObserver</p>
 *
 * <p>Description: Classes that wish to follow the counting or the creation of tiles implement this
 * interface and pass their implementation to the {@link TileCreator}.</p>
 *
 */

public interface TileObserver {
  /**
   * Called after each tile is written; currentTile counts from 1 up to totalTiles.
   */
  public void processingTile(String tileName, int currentTile, int totalTiles);
  public void finishedProcessingTiles(int totalTiles);
}
