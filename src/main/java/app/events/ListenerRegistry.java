/*
 * Registers callbacks by class; a listener may accept any supertype.
 */
package app.events;

public interface ListenerRegistry {
		<T> void register(Class<T> callbackClass, Listener<? super T> callback);
	}
