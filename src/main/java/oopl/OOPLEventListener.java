package oopl;

/**
 * Is told of every event the interpreter handles, and whether it went through (false: it was
 * regimented).
 */
public interface OOPLEventListener {
	public void handleEvent(int[] event, boolean result);
}
