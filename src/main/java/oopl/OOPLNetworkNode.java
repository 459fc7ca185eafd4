package oopl;

import sytaza.network.RoadNetworkNode;

/**
 * The interpreter's network node: a RoadNetworkNode under its own name.
 */
public class OOPLNetworkNode extends RoadNetworkNode {
	public OOPLNetworkNode(int serverPort, boolean startServer) {
		super(serverPort, startServer);
	}
}
