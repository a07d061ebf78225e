/*
 * Downloads a list of game resource zip archives one at a time, unpacks each into the resource
 * directory, and stores each resource through the DAO. It reports progress to an Android Handler
 * with the what codes declared here. download() picks the resource at downLoadIndex and starts a
 * thread for it. After a successful unpack, unZipSource calls download() again, so the chain runs
 * until the index reaches the list size and GET_SOURCE_SUCCESS is sent. Any failure sends
 * DOWNLOAD_FAILED and ends the chain. Each archive is written to a ".tmp" file first and renamed
 * once fully read. The static isStop flag halts reading for every instance.
 */
package com.belvilor.android.demo.game.tool;

import android.os.Handler;
import android.os.Message;

import com.android.duipai.presenter.store.model.GameResource;
import com.belvilor.android.demo.game.content.GameRecourceContent;

import de.greenrobot.dao.AbstractDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.ZipUtil;
import unnamed.CacheCleaner;
import unnamed.DaoManager;
import unnamed.LogUtil;
import unnamed.StringUtil2;
import unnamed.ToastUtil;

public class GameSourceDownloadUtil {

    /**
     * These are sent as Message.what; arg1 carries a percentage, and obj carries the "index /
     * total" text built in sendProgressMessage.
     */
    public static final int DOWNLOAD_BEGIN = 0;
    public static final int DOWNLOAD_PROGRESS = 1;
    public static final int DOWNLOAD_SUCCESS = 2;
    public static final int DOWNLOAD_FAILED = 3;
    public static final int GET_SOURCE_FAILED = 4;
    public static final int GET_SOURCE_SUCCESS = 5;
    public static final int GAME_INIT_RESOURCE_SUCCESS = 6;// 游戏初始资源更新完成

    private static int BUFF_SIZE = 4096;
    private Handler mHandler;
    private int downLoadIndex;
    private GameResource gameResource;
    /**
     * Because the flag is static, setting it stops downloads in every instance; the constructor
     * sets it back to false.
     */
    public static boolean isStop = false;
    private GameRecourceContent gameContent;

    public GameSourceDownloadUtil(GameRecourceContent gameContent, Handler handler) {
        isStop = false;
        mHandler = handler;
        this.gameContent = gameContent;
        // When the content is marked complete, the folder of the first resource is deleted before
        // anything is downloaded.
        checkResourceCompleted();
    }

    //多资源下载，递归调用
    public void download() {
        // A null content or an empty list reports failure rather than success.
        if (gameContent == null || ToastUtil.isEmpty(gameContent.resources)) {
            if (mHandler != null) {
                sendProgressMessage(mHandler, 0, DOWNLOAD_FAILED);
            }
        } else {
            if (downLoadIndex < gameContent.resources.size()) {
                gameResource = gameContent.resources.get(downLoadIndex);
                // The index is advanced before the thread starts, so during the first of three
                // downloads the text reads "1 / 3".
                downLoadIndex++;
                download(gameResource.downlaodUrl, CacheCleaner.getResourceDir() + gameResource.folderName + ".zip");
            } else {
                if (mHandler != null) {
                    sendProgressMessage(mHandler, 100, GET_SOURCE_SUCCESS);
                }
            }
        }
    }

    /**
     * This runs only for complete content whose first resource has a non-empty folder name.
     */
    private void checkResourceCompleted() {
        if (gameContent == null || !gameContent.isComplete
                || ToastUtil.isEmpty(gameContent.resources)) {
            return;
        }

        String name = gameContent.resources.get(0).folderName;
        if (!StringUtil2.isNotEmpty(name)){
            return;
        }

        File resourceFolder = new File(CacheCleaner.getResourceDir() + name);
        if (resourceFolder.exists()) {
            CacheCleaner.deleteFile(resourceFolder.getAbsolutePath());
        }
    }

    public void download(final String url, final String saveFile) {
        // Each call starts a new thread; an IOException raised while closing in doDownload's
        // finally is only logged here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    doDownload(url, saveFile);
                } catch (IOException e) {
                    LogUtil.e(e);
                }
            }
        }).start();
    }

    private void doDownload(String url, String saveFile) throws IOException {
        URL downUrl;
        HttpURLConnection connection = null;
        InputStream is = null;
        FileOutputStream os = null;
        try {
            // 构造URL
            downUrl = new URL(url);
            // 打开连接
            connection = (HttpURLConnection) downUrl.openConnection();

            connection.connect();
            int contentLen = connection.getContentLength();
            // A length of -1 means the server gave none, and progress cannot be computed without
            // it, so the download fails.
            if (contentLen == -1) {
                sendProgressMessage(mHandler, 0, DOWNLOAD_FAILED);
                return;
            }
            // 输入流
            is = connection.getInputStream();
            // 输出流
            os = new FileOutputStream(saveFile + ".tmp", false);
            // 设定缓冲区大小
            byte[] buff = new byte[BUFF_SIZE];

            int totalSize = 0;
            // 将内容读到缓冲区
            int length;
            int lastProgress = 0;
            sendProgressMessage(mHandler, 0, DOWNLOAD_BEGIN);
            // The loop ends at end of stream or once isStop is set.
            while ((length = is.read(buff)) > 0 && !isStop) {
                os.write(buff, 0, length);
                totalSize += length;
                // 100L forces long arithmetic: 30,000,000 bytes times 100 would overflow an int.
                int progress = (int) (totalSize * 100L / contentLen);
                // This sends about one message per two percent. For example, progress 0 on the
                // first read sends and sets lastProgress to 2, then progress 5 sends because 5 - 2
                // > 2 and sets lastProgress to 4.
                if (lastProgress == 0 || progress - 2 > lastProgress) {
                    lastProgress += 2;
                    sendProgressMessage(mHandler, progress, DOWNLOAD_PROGRESS);
                }
            }
            // When stopped, the ".tmp" file stays, no message is sent, and the chain ends.
            if (!isStop) {
                reNameTempFile(saveFile);
                unZipSource(saveFile, mHandler);
            }
        } catch (Exception e) {
            LogUtil.e(e);
            sendProgressMessage(mHandler, 0, DOWNLOAD_FAILED);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (is != null) {
                is.close();
            }
            if (os != null) {
                os.close();
            }
        }

    }

    private void sendProgressMessage(Handler handler, int obj, int what) {
        if (handler != null) {
            Message msg = new Message();
            msg.what = what;
            msg.arg1 = obj;
            // With a resource list, obj holds the "index / total" text; otherwise it holds the
            // same integer as arg1.
            if (!(gameContent == null || ToastUtil.isEmpty(gameContent.resources))) {
                msg.obj = downLoadIndex + " / " + gameContent.resources.size();
            } else {
                msg.obj=obj;
            }
            handler.sendMessage(msg);
        }
    }

    private void unZipSource(String filePath, Handler handler) throws IOException {
        String toPath = CacheCleaner.getResourceDir();
        // Complete content unpacks into the resource root; otherwise the archive goes into a
        // folder named after the resource, which is created if missing.
        if (!gameContent.isComplete) {
            toPath = CacheCleaner.getResourceDir() + gameResource.folderName;
            if (!new File(toPath).exists()) {
                CacheCleaner.createDir(toPath);
            }
        }
        File zipFile = new File(filePath);
        // If the zip is absent, no record is stored and the chain stops without sending any
        // message.
        if (zipFile.exists()) {
            ZipUtil.unZip(zipFile, toPath);

            CacheCleaner.deleteFile(zipFile.getAbsolutePath());
            // The record is stored only after unpacking, and the zip is deleted first.
            AbstractDao dao = DaoManager.getInstance().getDao(GameResource.class);
            if (gameResource != null) {
                dao.insertOrReplace(gameResource);
            }
            // This runs on the current worker thread, which then starts the next download thread.
            download();
        }
    }

    private void reNameTempFile(String filePath) {
        String tempPath = filePath + ".tmp";
        File tempFile = new File(tempPath);
        File zipFile = new File(filePath);
        if (tempFile.exists()) {
            // A failed rename is tried once more and the result is not checked; unZipSource's
            // exists test then decides whether the chain continues.
            if (!tempFile.renameTo(zipFile)) {
                tempFile.renameTo(zipFile);
            }
        }
    }
}
