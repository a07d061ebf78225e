// Stand-in for the Tencent IM SDK (com.tencent.TIMImageElem): a picture; the sender keeps its path,
// the receiver gets the stored sizes.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMImageElem extends TIMElem {
    private String path;
    private int level;
    private final List<TIMImage> images = new ArrayList<>();

    public void setLevel(int level) {
        this.level = level;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public List<TIMImage> getImageList() {
        if (images.isEmpty() && path != null && new java.io.File(path).exists()) {
            String uuid = Integer.toHexString(path.hashCode()) + "_" + new java.io.File(path).length();
            images.add(new TIMImage(TIMImageType.Original, uuid, path));
            images.add(new TIMImage(TIMImageType.Thumb, uuid, path));
        }
        return images;
    }

    @Override
    TIMElem copyForReceiver() {
        TIMImageElem c = new TIMImageElem();
        c.level = level;
        c.images.addAll(getImageList());
        return c;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }
}
