/*
 * Stand-in for the outside network library's listener, written from its callers
 * (RoadNetworkNode): it is told of every message transfer and of the server's overhead events.
 */
package networkConnection;

public interface NetworkListener {
	public void notifyMessageTransfer(String date, String from, String to, Object message, boolean received);

	public void notifyOverheadEvent(String date, String event);
}
