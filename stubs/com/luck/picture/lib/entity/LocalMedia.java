/*
 * Stand-in for PictureSelector 2.x's LocalMedia (com.luck.picture.lib.entity): one picked file,
 * as a file path or a content Uri, and its compressed copy (the picker's own file here).
 */
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;
    private final String compressPath;

    public LocalMedia(String path, String compressPath) {
        this.path = path;
        this.compressPath = compressPath;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
