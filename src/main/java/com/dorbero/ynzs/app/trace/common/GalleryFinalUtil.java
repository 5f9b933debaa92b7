package com.dorbero.ynzs.app.trace.common;

import cn.finalteam.galleryfinal.FunctionConfig;

public class GalleryFinalUtil {
    /**
     * The picker's options for picking up to maxSize photos.
     */
    public static FunctionConfig getFunctionConfig(int maxSize) {
        return new FunctionConfig(maxSize);
    }
}
