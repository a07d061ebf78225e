/*
 * Static helpers for the game screens. They locate a game's downloaded resource folder, load JSON
 * configs and face lists from preferences or bundled assets, pick an AR package, show the exit
 * dialog, decide whether resources must be downloaded, and preload sprite sheets into the cocos2d
 * frame cache. Resource paths all start from getGameSourceDir, which joins the cache root with the
 * folder name stored in the GameResource table for the game id. checkGameSource and
 * initResourceCache report through a Handler with empty messages: 4 on every failure they report,
 * 5 when local files can be used, 6 once preloading finishes. The class keeps no state; every call
 * reads the database, preferences, assets or disk again.
 */
package com.belvilor.android.demo.game.tool;

import android.os.Handler;

import com.android.duipai.presenter.store.dao.GameResourceDao;
import com.android.duipai.presenter.store.model.GameResource;
import com.android.duipai.presenter.store.model.SelectGame;
import com.belvilor.android.demo.WaquApplication;
import com.belvilor.android.demo.game.content.GameConfigContent;
import com.belvilor.android.demo.game.content.GameMoleConfigContent;
import com.belvilor.android.demo.game.content.GameRecourceContent;
import com.belvilor.android.demo.game.content.GameSimpleContent;
import com.belvilor.android.demo.game.model.PaoPaoSimpleModel;
import com.belvilor.android.demo.shoot.CallActivity;
import com.belvilor.android.demo.ui.activities.BaseActivity;

import de.greenrobot.dao.AbstractDao;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.utils.PlistParser;

import unnamed.ApiError;
import unnamed.ApiTask;
import unnamed.CacheCleaner;
import unnamed.CommonDialog;
import unnamed.DaoManager;
import unnamed.JsonParser;
import unnamed.LogUtil;
import unnamed.NetworkUtils;
import unnamed.PrefsUtil;
import unnamed.RequestParams;
import unnamed.StringUtil2;
import unnamed.ToastUtil;
import unnamed.UrlConfig;

public class GameUtil {


    /**
     * 根据图片查询屏幕缩放比例  前面菜单的魔数
     */
    public static float getBackScale(CCSprite sprite) {

        // A missing sprite or a zero width returns the neutral scale 1 instead of letting the
        // float division produce Infinity.
        if (null == sprite || sprite.getContentSize() == null || sprite.getContentSize().width == 0) {
            return 1;
        }
        // Scales the image to a 720-unit-wide design; e.g. a sprite 1440 wide gives 720 / 1440 =
        // 0.5, and one 360 wide gives 2.0.
        float backScale = 720 / sprite.getContentSize().width;
        return backScale;
    }

    /**
     * A null game, or a game with no stored record, falls back to the bare cache root;
     * initResourceCache checks for this root before deleting anything.
     */
    public static String getGameSourceDir(SelectGame selectGame) {
        String rootPath;
        if (selectGame == null) {
            rootPath = CacheCleaner.getRootDir();
        } else {
            GameResourceDao resourceDao = (GameResourceDao) DaoManager.getInstance().getDao(GameResource.class);
            GameResource resource = resourceDao.getResouceByGameId(selectGame.gid);
            if (resource == null) {
                rootPath = CacheCleaner.getRootDir();
            } else {
                // The root and folderName are concatenated directly, with no separator inserted
                // between them.
                rootPath = CacheCleaner.getRootDir() + resource.folderName;
            }
        }
        return rootPath;
    }

    public static String getGameArSourcePath(SelectGame selectGame, int type){
        // e.g. type 3 yields the game folder followed by /AR/ar_3.zip; initAR passes its level as
        // the type.
        return getGameSourceDir(selectGame) + "/AR/ar_" + type +".zip";
    }

    public static String getGameArSourceDir(SelectGame selectGame ) {
        return getGameSourceDir(selectGame) + "/AR";
    }


    /**
     * 解析打地鼠 物理引擎的配置
     */
    public static GameMoleConfigContent getMoleGameConfig() {
        // A JSON config saved in preferences under this key takes precedence over the bundled
        // asset; only an empty value falls through to the asset.
        String config = PrefsUtil.getString("dds_single_config", "");
        if (StringUtil2.isNotEmpty(config)) {
            return JsonParser.parse(config, GameMoleConfigContent.class);
        }
        InputStream inputStream = null;
        String content;
        try {

            inputStream = CCDirector.theApp.getAssets().open("mole/MoleConfig.txt");
            byte[] buffer = read(inputStream);
            // The bytes are decoded with the platform default charset before parsing.
            content = new String(buffer);
            // Empty asset content yields null; a missing asset or a parse error is logged in the
            // catch and also ends in null.
            return !StringUtil2.isNotEmpty(content) ? null : JsonParser.parse(content, GameMoleConfigContent.class);
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            // The stream is closed on every exit, including the early return from inside the try.
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtil.e(e);
                }
            }
        }
        return null;
    }


    /**
     * 解析跑跑 物理引擎的配置 这里需要传一个参数来判断是解析哪个
     */
    public static GameConfigContent getPaopaoGameModelConfig(int type) {
        // The preference key carries the type as a suffix, e.g. type 2 reads
        // "paopao_single_config2", so each variant can be overridden on its own.
        String config = PrefsUtil.getString("paopao_single_config" + type, "");
        if (StringUtil2.isNotEmpty(config)) {
            return JsonParser.parse(config, GameConfigContent.class);
        }
        InputStream inputStream = null;
        String content;
        try {
            // Types 1, 2 and 3 map to the three bundled config files; any other type leaves the
            // stream null, so read throws, the catch logs it and the method returns null.
            if (type == 1) {
                inputStream = CCDirector.theApp.getAssets().open("paopao/paopaoconfig.txt");
            } else if (type == 2) {
                inputStream = CCDirector.theApp.getAssets().open("paopao/paopaoconfig1.txt");
            } else if (type == 3) {
                inputStream = CCDirector.theApp.getAssets().open("paopao/paopaoconfig2.txt");
            }
            byte[] buffer = read(inputStream);
            content = new String(buffer);
            return !StringUtil2.isNotEmpty(content) ? null : JsonParser.parse(content, GameConfigContent.class);
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtil.e(e);
                }
            }
        }
        return null;
    }


    /**
     * 数据读取 从assets
     */
    public static byte[] read(InputStream inputStream) throws IOException {
        // Copies the whole stream into memory in 1024-byte chunks until read reports end of stream
        // with -1; closing inputStream stays with the caller.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, len);
        }
        // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns every byte
        // written.
        byteArrayOutputStream.close();
        return byteArrayOutputStream.toByteArray();
    }


    /**
     * 初始化AR
     */
    public static void initAR(int level) {
        // Uses the exact package for this level if it exists. Otherwise it uses any file already
        // in the AR folder. It does nothing when that folder is missing or empty.
        SelectGame selectGame = GameController.getInstance().getSelectGame();
        String path = getGameArSourcePath(selectGame, level);
        File file = new File(path);
        if (file.exists()) {
            GameController.getInstance().changeGameAR(path);
        } else {
            String dir = getGameArSourceDir(selectGame);
            file = new File(dir);
            if (!file.exists()) {
                return;
            }
            String[] files = file.list();
            if (null == files || files.length == 0) {
                return;
            }
            int total = files.length;
            if (total <= 0) {
                return;
            }
            if (total == 1) {
                GameController.getInstance().changeGameAR(dir + "/" + files[0]);
            } else {
                // With several candidates one is picked uniformly at random, so the same level can
                // get a different package on each call; e.g. three files give each a one-in-three
                // chance.
                GameController.getInstance().changeGameAR(dir + "/" + files[new Random().nextInt(total)]);
            }
        }
    }


    /**
     * 返回键确定出对话
     */
    public static void onBackAction(BaseActivity context, OnGameStatusChangeListener statusChangeListener) {
        // Confirming calls onGameOver(1) on the listener before dismissing; cancelling only
        // dismisses the dialog.
        CommonDialog dialog = new CommonDialog(context);
        dialog.setMessage("\u786e\u5b9a\u8981\u9000\u51fa\u6e38\u620f\u5417\uff1f");
        dialog.setSureButton("\u786e\u5b9a", v -> {
            if (null != statusChangeListener) {
                statusChangeListener.onGameOver(1);
            }
            dialog.dismissIfActive();
        });
        dialog.setCancelButton("\u53d6\u6d88", v -> {
            dialog.dismissIfActive();
            // Cancel restores the transparent status bar on every BaseActivity except
            // CallActivity.
            if (!(context instanceof CallActivity)) {
                context.enableTransparentStatusBar();
            }
        });
        dialog.showContent();
    }


    /**
     * 下载游戏资源
     */
    public static void checkGameSource(SelectGame selectGame, Handler handler) {
        // Decides whether local resources can be used (message 5), must be fetched through
        // GameSourceDownloadUtil, or are unavailable (message 4). The offline case is settled on
        // the calling thread, the online case in the ApiTask callbacks.
        if (selectGame == null) {
            // 邀请游戏不能为空
            if (handler != null) {
                handler.sendEmptyMessage(4);
            }
            ToastUtil.show("\u9080\u8bf7\u6e38\u620f\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }

        // A negative difficulty only shows a toast; no handler message is sent for this case.
        if (selectGame.difficult < 0) {
            //请先选择难度
            ToastUtil.show("\u8bf7\u9009\u62e9\u6e38\u620f\u96be\u5ea6");
            return;
        }

        // Offline there is no version check: a database record plus a non-empty folder is enough
        // to accept the local files.
        if (!NetworkUtils.isNetworkAvailable(WaquApplication.getInstance())) {
            // 网络不可用的情况下
            File file = new File(getGameSourceDir(selectGame));
            GameResource localResource = ((GameResourceDao) DaoManager.getInstance().getDao(GameResource.class)).getResouceByGameId(selectGame.gid);
            // With no network, a recorded, non-empty local folder is accepted as-is, without a
            // version check.
            if (localResource != null && file.exists() && file.list().length > 0) {
                //加载本地资源
                if (handler != null) {
                    handler.sendEmptyMessage(5);
                }
                return;
            } else {
               // 不存在/资源校验失败
                if (handler != null) {
                    handler.sendEmptyMessage(4);
                }
                return;
            }
        }

        // The record is read before the request so its version can be sent, and so it can be
        // deleted later if its folder turns out empty.
        AbstractDao resourceDao = DaoManager.getInstance().getDao(GameResource.class);
        GameResource resource = ((GameResourceDao) resourceDao).getResouceByGameId(selectGame.gid);

        new ApiTask<GameRecourceContent>() {
            @Override
            protected String generalUrl() {
                RequestParams params = new RequestParams();
                params.add("gid", selectGame.gid);
                params.add("difficulty", selectGame.difficult);
                // Without a stored version the request carries only gid and difficulty.
                if (resource != null && StringUtil2.isNotEmpty(resource.version)) {
                    params.add("version", resource.version);
                }
                return UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance().getResourcesUrl);
            }

            @Override
            protected void onAuthFailure(int authCode) {
                //获取游戏资源信息失败
                if (handler != null) {
                    handler.sendEmptyMessage(4);
                }
            }

            @Override
            protected void onError(int errCode, ApiError error) {
                // 获取游戏资源信息失败
                if (handler != null) {
                    handler.sendEmptyMessage(4);
                }
            }

            @Override
            protected void onSuccess(GameRecourceContent gameRecourceContent) {
                if (null != gameRecourceContent && gameRecourceContent.success) {
                    // With no local record there is nothing to compare, so a successful response
                    // goes straight to the downloader, as it also does when the resources list is
                    // non-empty.
                    if (resource == null) {
                        new GameSourceDownloadUtil(gameRecourceContent, handler).download();
                    } else if (ToastUtil.isEmpty(gameRecourceContent.resources)) {
                        // 当前资源为最新资源
                        File file = new File(CacheCleaner.getRootDir() + resource.folderName);
                        // An empty resources list marks the local copy as current. It is used only
                        // if its folder still holds files. Otherwise the database record is
                        // deleted and failure is reported, so the next check finds no record and
                        // downloads.
                        if (file.exists() && file.list().length > 0) {
                            //加载本地资源
                            if (handler != null) {
                                handler.sendEmptyMessage(5);
                            }
                        } else {
                            // 删除不存在资源
                            resourceDao.delete(resource);
                            if (handler != null) {
                                handler.sendEmptyMessage(4);
                            }
                        }
                    } else {
                        // 游戏资源有更新时重新下载
                        new GameSourceDownloadUtil(gameRecourceContent, handler).download();
                    }
                } else {
                    //获取游戏资源信息失败
                    if (handler != null) {
                        // A null or unsuccessful response is reported the same way as an auth or
                        // network error.
                        handler.sendEmptyMessage(4);
                    }
                }
            }
        }.start(GameRecourceContent.class);
    }


    /**
     * 先把本地资源缓存到cocos中
     */
    public static void initResourceCache(final Handler handler, final SelectGame selectGame) {
        // Preloading runs on a new background thread, so the handler is the only way the caller
        // learns the outcome.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    String gameSourceFile = getGameSourceDir(selectGame) + "/";
                    // The preload plist lists sprite sheet file names, relative to the game
                    // folder, under "SpriteSheets". A parse failure or a null result throws into
                    // the catch below.
                    ArrayList<String> array = (ArrayList<String>) PlistParser.parse(gameSourceFile + "Preload-hd.plist").get("SpriteSheets");
                    CCSpriteFrameCache frameCache = CCSpriteFrameCache.sharedSpriteFrameCache();
                    if (null != array) {
                        for (String itemName : array) {
                            // Sheets that are listed but absent on disk are skipped rather than
                            // failing the whole preload.
                            if (StringUtil2.isNotEmpty(gameSourceFile + itemName) && new File(gameSourceFile + itemName).exists()) {
                                // 文件存在时加入缓存
                                frameCache.addSpriteFrames(gameSourceFile + itemName);
                            }
                        }
                    }
                    // 游戏资源加载成功
                    if (handler != null) {
                        handler.sendEmptyMessage(6);
                    }
                } catch (Exception e) {
                    // 游戏资源加载失败
                    if (handler != null) {
                        handler.sendEmptyMessage(4);
                    }
                    // 删除失败数据
                    String gameSouceDir = getGameSourceDir(selectGame);
                    if (StringUtil2.isNotEmpty(gameSouceDir)) {
                        File file = new File(gameSouceDir);
                        // The comparison with the cache root stops the cleanup from wiping the
                        // entire cache when getGameSourceDir fell back to the root.
                        if (file.exists() && !file.equals(new File(CacheCleaner.getRootDir()))) {
                            CacheCleaner.deleteFile(gameSouceDir);
                        }
                    }
                    LogUtil.e(e);
                } catch (OutOfMemoryError e) {
                    if (handler != null) {
                        handler.sendEmptyMessage(4);
                    }
                }
            }
        }.start();
    }


    /**
     * 制作表情--获取会生成的表情列表
     */
    public static GameSimpleContent getGameSimpleContent() {
        // Reads the bundled face list JSON afresh on every call; it returns null when the asset is
        // empty or cannot be read or parsed.
        InputStream inputStream = null;
        String content;
        try {
            inputStream = CCDirector.theApp.getAssets().open("paopao/FaceInfo.txt");
            byte[] buffer = read(inputStream);
            content = new String(buffer);
            return !StringUtil2.isNotEmpty(content) ? null : JsonParser.parse(content, GameSimpleContent.class);
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtil.e(e);
                }
            }
        }
        return null;
    }


    /**
     * 单人
     * 制作表情
     */
    public static ArrayList<PaoPaoSimpleModel> getSingleList() {
        // Keeps only entries whose status is 1 and hides every other status. Missing content or a
        // missing list gives an empty list, never null.
        ArrayList<PaoPaoSimpleModel> simpleModels = new ArrayList<>();
        GameSimpleContent gameSimpleContent = getGameSimpleContent();

        if (gameSimpleContent != null) {
            List<PaoPaoSimpleModel> list = gameSimpleContent.single;// json解析获取集合
            if (list != null) {

                for (PaoPaoSimpleModel model : list) {
                    //默认为1 显示 为0则为不显示
                    if (model.status == 1) {
                        simpleModels.add(model);
                    }
                }

            }
        }

        return simpleModels;
    }

    /**
     * 双人
     * 制作表情
     */
    public static ArrayList<PaoPaoSimpleModel> getDoubleList() {
        // Same status filter as getSingleList, applied to the doubles list.
        ArrayList<PaoPaoSimpleModel> simpleModels = new ArrayList<>();
        GameSimpleContent gameSimpleContent = getGameSimpleContent();

        if (gameSimpleContent != null) {
            List<PaoPaoSimpleModel> list = gameSimpleContent.doubles;// json解析获取集合
            if (list != null) {

                for (PaoPaoSimpleModel model : list) {
                    //默认为1 显示 为0则为不显示
                    if (model.status == 1) {
                        simpleModels.add(model);
                    }
                }

            }
        }

        return simpleModels;
    }

    /**
     * 三人
     * 制作表情
     */
    public static ArrayList<PaoPaoSimpleModel> getTripleList() {
        // Same status filter, applied to the triple list.
        ArrayList<PaoPaoSimpleModel> simpleModels = new ArrayList<>();
        GameSimpleContent gameSimpleContent = getGameSimpleContent();

        if (gameSimpleContent != null) {
            List<PaoPaoSimpleModel> list = gameSimpleContent.triple;// json解析获取集合
            if (list != null) {

                for (PaoPaoSimpleModel model : list) {
                    //默认为1 显示 为0则为不显示
                    if (model.status == 1) {
                        simpleModels.add(model);
                    }
                }

            }
        }

        return simpleModels;
    }


    /**
     * 获取所有的
     */
    public static ArrayList<PaoPaoSimpleModel> getAllSimpleList() {
        // Unlike the three filtered getters, this joins single, doubles and triple in that order
        // without checking status, and it returns an empty list when the asset cannot be read.
        GameSimpleContent gameSimpleContent = getGameSimpleContent();

        ArrayList<PaoPaoSimpleModel> simpleModels = new ArrayList<>();
        if (gameSimpleContent == null) {
            return simpleModels;
        }

        if (gameSimpleContent.single != null) {
            simpleModels.addAll(gameSimpleContent.single);
        }
        if (gameSimpleContent.doubles != null) {
            simpleModels.addAll(gameSimpleContent.doubles);
        }
        if (gameSimpleContent.triple != null) {
            simpleModels.addAll(gameSimpleContent.triple);
        }
        return simpleModels;
    }

}
