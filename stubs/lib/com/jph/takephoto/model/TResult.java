// Stand-in for TakePhoto 4.x (com.jph.takephoto.model.TResult): the images of one pick; getImage() is the first.
package com.jph.takephoto.model;

import java.util.ArrayList;

public class TResult {
    private final ArrayList<TImage> images;

    public TResult(ArrayList<TImage> images) {
        this.images = images;
    }

    public TImage getImage() {
        return images.isEmpty() ? null : images.get(0);
    }

    public ArrayList<TImage> getImages() {
        return images;
    }
}
