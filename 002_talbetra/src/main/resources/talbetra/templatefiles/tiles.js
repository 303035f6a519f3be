// Lays the map's tiles over the web map. Tile x, y at zoom z is <tile dir>/z_x_y.png where the
// map's bounds cover it, and the blank tile elsewhere: the web map's own spherical Mercator grid,
// on which the TileCreator made them.
var EARTH_RADIUS = 6378137.0;

function mercatorX(lon) {
  return EARTH_RADIUS * lon * Math.PI / 180;
}

function mercatorY(lat) {
  return EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + lat * Math.PI / 360));
}

// The tile at zoom that holds a point lying distance metres from the grid's west or top edge.
function tileIndex(distance, zoom) {
  var tiles = Math.pow(2, zoom), index = Math.floor(distance / (2 * Math.PI * EARTH_RADIUS / tiles));
  return Math.max(0, Math.min(tiles - 1, index));
}

function tileUrl(tileDir, bounds, x, y, zoom) {
  var half = Math.PI * EARTH_RADIUS;
  if (x < tileIndex(mercatorX(bounds.minLon) + half, zoom) || x > tileIndex(mercatorX(bounds.maxLon) + half, zoom) ||
      y < tileIndex(half - mercatorY(bounds.maxLat), zoom) || y > tileIndex(half - mercatorY(bounds.minLat), zoom)) {
    return tileDir + "/blank-tile.png";
  }
  return tileDir + "/" + zoom + "_" + x + "_" + y + ".png";
}

function showMap(id, tileDir, bounds, centreLat, centreLon, initialZoom, maxZoom) {
  if (!GBrowserIsCompatible()) return;
  var map = new GMap2(document.getElementById(id));
  map.addControl(new GLargeMapControl());
  map.addControl(new GMapTypeControl());
  map.setCenter(new GLatLng(centreLat, centreLon), initialZoom);
  var layer = new GTileLayer(new GCopyrightCollection(""), 0, maxZoom);
  layer.getTileUrl = function (tile, zoom) { return tileUrl(tileDir, bounds, tile.x, tile.y, zoom); };
  layer.isPng = function () { return true; };
  layer.getOpacity = function () { return 0.75; };
  map.addOverlay(new GTileLayerOverlay(layer));
}

