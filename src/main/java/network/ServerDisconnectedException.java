package network;

/**
 * The backend is not connected, so the request could not reach it.
 */
public class ServerDisconnectedException extends Exception {
}
