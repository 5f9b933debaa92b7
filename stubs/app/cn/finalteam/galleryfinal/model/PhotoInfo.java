package cn.finalteam.galleryfinal.model;

/**
 * Stand-in for the photo picker's result: one chosen image, as a file on this device.
 */
public class PhotoInfo {
    private final String photoPath;

    public PhotoInfo(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
