/*
 * Stand-in for the cocos2d-x engine's GL view: a plain GLSurfaceView (no renderer; the engine draws on a device).
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }
}
