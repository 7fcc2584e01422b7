package com.solletor.cloud;

/**
 * Engine's listener. Engine.app_exit asks it whether the game may close.
 */
public interface IEngine {
	public boolean Exit();
}
