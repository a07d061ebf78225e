package unnamed;

import java.io.Serializable;

/**
 * One file to upload to OSS: what it is, where it lies (filePath, replaced by the uploaded file's URL once the
 * server has it), and what the server answered.
 */
public class LiveUploadItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_FACE_ALBUM = 3;
    public static final int TYPE_LIVE_VIDEO = 4;
    public static final int TYPE_LOCAL_VIDEO = 5;

    public static final int CATEGORY_PHOTO = 1;

    public int type;
    public int index;
    public int status;
    public int uploadMode;
    public int category;
    public String filePath;
    public String bigUrl;
    public String smallUrl;
    public String msg;
    public String wid;
    public String title;
    public boolean uploadSuccess;
}
