package cn.finalteam.galleryfinal;

/**
 * Stand-in for the photo picker's options: how many images one pick may return.
 */
public class FunctionConfig {
    final int maxSize;

    public FunctionConfig(int maxSize) {
        this.maxSize = maxSize;
    }
}
