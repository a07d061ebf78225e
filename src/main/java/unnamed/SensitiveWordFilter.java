/*
 * Keeps sensitive-word lists in static volatile fields and checks or rewrites text against them.
 * The lists are filled lazily from JSON, read from a downloaded file in the app files directory
 * or, failing that, from a bundled asset. updateWordList refreshes that file in the background.
 * Each parse builds a fresh list and assigns it whole, and readers copy the field into a local
 * before iterating, so a reload does not alter a list already being walked.
 */
package unnamed;

import com.belvilor.android.demo.WaquApplication;
import com.belvilor.android.framework.Application;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 敏感词过滤
 */
public class SensitiveWordFilter {

	/**
	 * Replaced wholesale on reload and set to null by clearWords; readers treat null as "no
	 * words".
	 */
	public static volatile List<String> forbiddenWords;
	/**
	 * Holds groups in the order the JSON keys are iterated. replaceForbiddenWords chooses a group
	 * by position, using the matched word's length minus one, not by the key's value.
	 */
	public static volatile List<List<String>> replaceWordGroups;
	public static volatile List<String> nicknameWords;

	private static final int TYPE_NICKNAME = 1;		//昵称敏感词
	private static final int TYPE_FORBIDDEN = 2;	//敏感词
	
	private static SensitiveWordFilter instance;

	private SensitiveWordFilter() {
	}

	public static SensitiveWordFilter getInstance() {
		// Empty lists are created only together with the first instance, so after a clear the
		// fields stay null until a check triggers a reload.
		if (instance == null) {
			instance = new SensitiveWordFilter();
			forbiddenWords = new ArrayList<String>();
			replaceWordGroups = new ArrayList<List<String>>();
			nicknameWords = new ArrayList<String>();
		}
		return instance;
	}
	
	public void clearNicknameWords() {
		if(nicknameWords != null) {
			nicknameWords.clear();
			nicknameWords = null;
		}
	}
	
	public void clearWords() {
		if(forbiddenWords != null) {
			forbiddenWords.clear();
			forbiddenWords = null;
		}
		if(replaceWordGroups != null) {
			replaceWordGroups.clear();
			replaceWordGroups = null;
		}
	}

	/**
	 * 是否包含昵称禁止词
	 */
	public boolean containsNicknameWord(String content) {
		// The load runs on another thread and is awaited for at most 100 ms, so an early call may
		// still find no list and return false.
		if(ToastUtil.isEmpty(nicknameWords)) {
			loadWords(TYPE_NICKNAME);
		}
		
		List<String> words = nicknameWords;
		if (words == null) {
			return false;
		}
		for (String str : words) {
			if (content.contains(str)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * 是否包含禁止词
	 */
	public boolean containsForbiddenWord(String content) {
		if(ToastUtil.isEmpty(forbiddenWords)) {
			loadWords(TYPE_FORBIDDEN);
		}
		
		List<String> words = forbiddenWords;
		if (words == null) {
			return false;
		}
		for (String s : words) {
			if (content.contains(s)) {
				return true;
			}
		}

		return false;
	}
	
	/**
	 * 过滤字符中的敏感词
	 */
	public String replaceForbiddenWords(String content) {
		if(ToastUtil.isEmpty(forbiddenWords)) {
			loadWords(TYPE_FORBIDDEN);
		}
		
		List<String> words = forbiddenWords;
		if (words == null) {
			return content;
		}
		// Only the first forbidden word found matters. A two-character match uses group index 1,
		// and the entire content is replaced by a random entry of that group, not just the word.
		// Without a group at that index, the content comes back unchanged.
		for (String s : words) {
			if (content.contains(s)) {
				int index = s.length() - 1;
				List<List<String>> groups = replaceWordGroups;
				if(groups != null && index < groups.size()) {
					List<String> ws = groups.get(index);
					content = ws.get(new Random().nextInt(ws.size()));
				}
				break;
			}
		}
		return content;
	}
	
	/**
	 * 加载本地禁词文件
	 */
	private void loadWords(final int type) {
		try {
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					loadWordFile(type);
				}
			});
			t.start();
			t.join(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新敏感词列表
	 */
	public void updateWordList(){
		// The forbidden lists are reloaded whether the download succeeds or throws. They come from
		// the new file if it was written, otherwise from the existing file or the asset.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					downloadWordFile();
					loadWordFile(TYPE_FORBIDDEN);
				} catch (Exception e) {
					LogUtil.logError(e);
					loadWordFile(TYPE_FORBIDDEN);
				}
			}
		}).start();
	}

	/**
	 * 加载禁词
	 */
	private void loadWordFile(int type) {
		//先从文件系统中获取禁词文件，若没有，再从asset中读取
		String sensitive_word_file = WaquApplication.getInstance().getFilesDir().getAbsolutePath() + "/sensitive_word.txt";
		File f = new File(sensitive_word_file);
		boolean isExsit = f.exists();
		
		InputStream is = null;
		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			if(isExsit) {	//从文件系统中读取文件
				is = new FileInputStream(f);
			} else {		//从assets中读取文件
				is = Application.getAppContext().getAssets().open("waqu_word_filter.txt");
			}
			br = new BufferedReader(new InputStreamReader(is));
			// Lines are joined without separators, which is harmless for JSON as long as no token
			// spans a line break.
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			String jsonStr = sb.toString();
			if (StringUtil2.isNotEmpty(jsonStr)) {
				// Loading the forbidden type fills both the forbidden words and the replacement
				// groups; the nickname type fills only the nickname words.
				if(TYPE_FORBIDDEN == type) {
					parseForbiddenJson(jsonStr);
				} else if(TYPE_NICKNAME == type) {
					parseNicknameJson(jsonStr);
				}
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (br != null) {
					br.close();
				}
			} catch (Exception e) {
				LogUtil.logError(e);
			}
		}
	}
	
	
	/**
	 * 解析敏感词库及替换词
	 */
	private void parseForbiddenJson(String jsonStr) {
		JSONObject root = null;
		try {
			root = new JSONObject(jsonStr);
			JSONArray jsonArray = root.getJSONArray("forbidenlist");
			if (jsonArray != null && jsonArray.length() > 0) {
				List<String> words = new ArrayList<String>();
				for (int i = 0; i < jsonArray.length(); i++) {
					words.add(jsonArray.getString(i));
				}
				// Assigned only when the array is non-empty, so an empty array in the file keeps
				// the previous words.
				forbiddenWords = words;
			}
		} catch (JSONException e1) {
			LogUtil.logError(e1);
		}
		
		// The two keys are parsed in separate try blocks, so a missing "forbidenlist" does not
		// stop "repalcelist" from loading. If the first constructor failed, root is rebuilt here
		// and fails the same way, which is only logged.
		try {
			if (root == null) {
				root = new JSONObject(jsonStr);
			}
			JSONObject replaceList = root.getJSONObject("repalcelist");
			if(replaceList != null) {
				List<List<String>> groups = new ArrayList<List<String>>();
				Iterator<String> iter = replaceList.keys();
				while (iter.hasNext()) {
					String key = iter.next();
					JSONArray ja = replaceList.getJSONArray(key);
					List<String> ws = new ArrayList<String>();
					for (int i = 0; i < ja.length(); i++) {
						ws.add(ja.getString(i));
					}
					groups.add(ws);
				}
				// An empty replacement object leaves the previous groups in place.
				if (replaceList.length() > 0) {
					replaceWordGroups = groups;
				}
			}
		} catch (JSONException e) {
			LogUtil.logError(e);
		}
	}
	
	
	/**
	 * 解析昵称禁词
	 */
	private void parseNicknameJson(String jsonStr) {
		JSONObject root = null;
		try {
			root = new JSONObject(jsonStr);
			JSONArray jsonArray = root.getJSONArray("nickname_forbidenlist");
			if (jsonArray != null && jsonArray.length() > 0) {
				List<String> words = new ArrayList<String>();
				for (int i = 0; i < jsonArray.length(); i++) {
					words.add(jsonArray.getString(i));
				}
				// As with the forbidden list, an empty nickname array keeps the earlier list.
				nicknameWords = words;
			}
		} catch (JSONException e1) {
			LogUtil.logError(e1);
		}
	}

	/**
	 * http下载禁词文件
	 * @throws Exception
	 */
	private void downloadWordFile() throws Exception{
		final String sensitive_word_file = WaquApplication.getInstance().getFilesDir().getAbsolutePath() + "/sensitive_word.txt";
		URL url = new URL(UrlConfig.getInstance().sensitiveWordUrl);  
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();  
		InputStream inStream = null;
        FileOutputStream fs = null;
		// Only a 200 response writes anything. Any other status returns quietly, and the caller
		// then loads whatever file or asset already exists.
		conn.setRequestMethod("GET");  
        conn.setConnectTimeout(5 * 1000);  
        if (conn.getResponseCode() == 200) 
        {  
            inStream = conn.getInputStream();  
            File file = new File(sensitive_word_file);
            // The body is streamed into a temporary file; the old file is replaced only once the
            // new one is complete.
            File tmpFile = new File(sensitive_word_file + ".tmp");
            fs = new FileOutputStream(tmpFile);
            byte[] buffer = new byte[1024];  
            int len;  
            while ((len = inStream.read(buffer)) != -1) 
            {  
                fs.write(buffer, 0, len);  
            }
            fs.flush();
            fs.close();
            inStream.close();  
            //判断文件是否已经存在，如果存在就先删除
            if (file.exists()){
            	file.delete();
            }
            // The finished temp file takes the name that loadWordFile checks first.
            tmpFile.renameTo(file);
        } 
	}
}
