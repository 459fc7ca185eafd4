/*
 * Callbacks through which a node reports message transfers and other timestamped events.
 */
package sytaza.network;

public interface RoadNetworkListener {
	public void notifyMessageTransfer(String date, String from, String to,
			String message, boolean received);
	public void notifyOverheadEvent(String date, String event);
}
