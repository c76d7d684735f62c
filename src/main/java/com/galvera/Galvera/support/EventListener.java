/*
 * Gets the model that sent the event along with the message strings it passed.
 */
package com.galvera.Galvera.support;

/**
 * Told by JsonModel.notifyListeners.
 */
public interface EventListener {
	void onEvent(JsonModel model, String[] message);
}
