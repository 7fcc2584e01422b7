/*
 * Gives the game a GL surface view that adds nothing to Cocos2dxGLSurfaceView.
 */
package com.solletor.cloud.xianyuan;

import android.content.Context;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * The game's GL surface view.
 */
public class LuaGLSurfaceView extends Cocos2dxGLSurfaceView {
	public LuaGLSurfaceView(Context context){
		super(context);
	}
}
