package com.gallevio.gamelib;

import javax.microedition.khronos.opengles.GL10;

/**
 * LoadingGameScreen calls onLoading from render, at most once for each setLoadingListener call.
 */
public interface LoadingListener {

    /**
     * The method will be used for loading listener (on GLThread)
     */    
    public void onLoading(GL10 gl, String param);
}
