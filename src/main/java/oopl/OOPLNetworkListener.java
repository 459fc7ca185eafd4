package oopl;

import sytaza.network.RoadNetworkListener;

/**
 * The interpreter's name for a listener of its network node.
 */
public interface OOPLNetworkListener extends RoadNetworkListener {
}
