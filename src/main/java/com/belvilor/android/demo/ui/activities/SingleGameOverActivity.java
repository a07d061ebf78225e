/*
 * Result screen after a single-player game: it shows the score, a star image and a preview built
 * from the file_url extra. A ".mp4" URL is played in the TextureVideoView and one frame is saved
 * as the share image, any other non-empty URL is loaded as the image, and an empty one falls back
 * to the share view's default content. GameShareView reads back the share content through
 * getVideoUrl and getImageUrl. The paused and playError flags tie the lifecycle callbacks to the
 * player callbacks, so playback resumes or reloads correctly. "Play again" returns result 158, and
 * invite opens friend search with the game set to selectMode 2.
 */
package com.belvilor.android.demo.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.duipai.presenter.store.model.FaceVideo;
import com.android.duipai.presenter.store.model.SelectGame;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.game.tool.GameController;
import com.belvilor.android.demo.game.widget.GameShareView;
import com.belvilor.android.demo.shoot.VideoViewActivity;
import com.belvilor.android.demo.shoot.ui.TextureVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import unnamed.BitmapSaver;
import unnamed.StatsReporter;
import unnamed.ToastUtil;
import unnamed.ImageLoader2;
import unnamed.LogUtil;
import unnamed.DensityUtils;
import unnamed.StringUtil2;

public class SingleGameOverActivity extends BaseActivity implements View.OnClickListener, GameShareView.OnGetFileUrlListener
								, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnPreparedListener{

	private int score;
	private int starLevel;
	/**
	 * Set in initViews to two-thirds of the screen width; showGamePic extracts a video frame only
	 * when it is above 0.
	 */
	private int videoHeight;
	/**
	 * Set by onError and cleared by onPrepared; onResume uses it to choose between reloading the
	 * video and resuming it.
	 */
	private boolean playError;
	/**
	 * True between onPause and the next onResume; onError uses it to hold back the toast while the
	 * screen is in the background.
	 */
	private boolean paused;
	private String fileUrl;
	/**
	 * Local path or URL of the share image. It stays null until a frame is saved, or when fileUrl
	 * is empty.
	 */
	private String imageUrl;
	private SelectGame selectedGame;
	
	private TextView scoreText;
	private RelativeLayout playVideoLayout;
	private RelativeLayout videoImgLayout;
	private RelativeLayout gamePicLayout;
	private ImageView gamePicImage;
	private ImageView starLevelImage;
	private ImageView playAgainButton;
	private ImageView playVideoIcon;
	private ProgressBar loadingBar;
	private TextureVideoView videoView;
	private ImageView inviteFriendButton;
	private GameShareView shareView;

	/**
	 * Launches for a result with request code 157; onClick can send result 158 back to the caller.
	 */
	public static void start(Activity context, int starLevel, int score, SelectGame selectGame, String fileUrl,String refer) {
		Intent intent = new Intent(context,SingleGameOverActivity.class);
		intent.putExtra("source_refer", refer);
		intent.putExtra("extra_game", selectGame);
		intent.putExtra("score", score);
		intent.putExtra("file_url", fileUrl);
		intent.putExtra("star_level", starLevel);
		context.startActivityForResult(intent,157);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_single_game_over);
		// 获取intent数据
		readIntentExtras();
		initViews();
		bindListeners();
	}

	private void initViews() {
		loadingBar = (ProgressBar)findViewById(R.id.pb_loading_video);
		videoView = (TextureVideoView) findViewById(R.id.iv_texture_vv);
		playVideoLayout = (RelativeLayout) findViewById(R.id.rl_video_play);
		videoImgLayout = (RelativeLayout) findViewById(R.id.rl_video_img);
		gamePicLayout = (RelativeLayout) findViewById(R.id.rl_game_pic);
		gamePicImage = (ImageView) findViewById(R.id.iv_game_pic);
		starLevelImage = (ImageView) findViewById(R.id.iv_star_level);
		playVideoIcon = (ImageView) findViewById(R.id.iv_play_video);
		shareView = (GameShareView) findViewById(R.id.v_game_share_view);

		shareView.setRefer(getPageName());
		shareView.setGameScore(score);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// For example, a 1080 px wide screen gives a height of 720, a width of 720 * 9 / 16 = 405
		// and a top margin of 1080 / 7 = 154, all in integer division.
		videoHeight = DensityUtils.getScreenWidth(context) * 2 / 3;
		params.height = videoHeight;
		params.width = videoHeight * 9 / 16;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.setMargins(0, DensityUtils.getScreenWidth(context) / 7, 0, 0);
		gamePicLayout.setLayoutParams(params);

		inviteFriendButton = (ImageView) findViewById(R.id.iv_invite_friend_game);
		playAgainButton = (ImageView) findViewById(R.id.iv_play_game_again);
		scoreText = (TextView)findViewById(R.id.tv_game_score);
		scoreText.setText(String.valueOf(score));
		updateStarLevel();
		// Must run after videoHeight is set, since showGamePic checks videoHeight > 0.
		showGamePic();
		showVideo();
	}

	/**
	 * Only a ".mp4" URL shows the player, and setting the path again restarts loading.
	 * Keep-screen-on is added here and cleared in onDestroy.
	 */
	private void showVideo() {
		if (StringUtil2.isNotEmpty(fileUrl) && fileUrl.endsWith(".mp4")) {
			playVideoLayout.setVisibility(View.VISIBLE);

			videoView.setVideoPath(fileUrl);
			setLoadingVisible(true);

			videoImgLayout.setVisibility(View.GONE);
			//设置屏幕保持常亮
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			playVideoLayout.setVisibility(View.GONE);
			videoImgLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * With no URL, the default image is shown with the "default_share" type. A ".mp4" URL gets one
	 * decoded frame, and any other URL is loaded directly and reused as the share image.
	 */
	private void showGamePic() {
		if(StringUtil2.isEmpty(fileUrl)){
			playVideoIcon.setVisibility(View.VISIBLE);
			ImageLoader2.loadImage(shareView.getDefaultImgUrl(), gamePicImage);
			shareView.setGameShareType("default_share");
		}else{
			shareView.setGameShareType("single_share");
			if (StringUtil2.isNotEmpty(fileUrl) && fileUrl.endsWith(".mp4") && videoHeight > 0) {
				playVideoIcon.setVisibility(View.VISIBLE);
				LogUtil.d("------ img video url = " + fileUrl);

				Bitmap bitmap = BitmapSaver.decodeVideoFrame(fileUrl , 1);

                if(bitmap == null){
                    // If the first decode returns null, it is tried once more after 1000 ms. If
                    // that also fails, imageUrl stays null and no frame is shown.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = BitmapSaver.decodeVideoFrame(fileUrl , 1);
                            if(bitmap != null){
                                gamePicImage.setImageBitmap(bitmap);

                                //保存图片供分享使用
                                imageUrl = MainTabActivity.tempDirPath + "temp_video_img.jpg";
                                BitmapSaver.saveBitmap(bitmap, imageUrl, 100);
                            }
                        }
                    } , 1000);
                }else{
                    gamePicImage.setImageBitmap(bitmap);

                    //保存图片供分享使用
                    imageUrl = MainTabActivity.tempDirPath + "temp_video_img.jpg";
                    BitmapSaver.saveBitmap(bitmap, imageUrl, 100);

                    LogUtil.d("----------- imgUrl = " + imageUrl);
                }

			} else if(StringUtil2.isNotEmpty(fileUrl)){
				ImageLoader2.loadImage(fileUrl,gamePicImage);
				imageUrl = fileUrl;
			}
		}
	}

	/**
	 * Values 1 to 3 pick the matching image; 0, negative values and anything above 3 show the
	 * zero-star image.
	 */
	private void updateStarLevel(){
		if(starLevel==3){
			starLevelImage.setImageResource(R.drawable.ic_game_star_3);
		}else if(starLevel==2){
			starLevelImage.setImageResource(R.drawable.ic_game_star_2);
		}else if(starLevel==1){
			starLevelImage.setImageResource(R.drawable.ic_game_star_1);
		}else{
			starLevelImage.setImageResource(R.drawable.ic_game_star_0);
		}
	}

	/**
	 * 获取意图数据
	 */
	private void readIntentExtras(){
		// Missing extras leave score and starLevel at 0 and fileUrl and selectedGame at null.
		Intent intent = getIntent();
		if(intent != null){
			score = intent.getIntExtra("score", 0);
			starLevel = intent.getIntExtra("star_level", 0);
			fileUrl = intent.getStringExtra("file_url");
			selectedGame = (SelectGame)intent.getSerializableExtra("extra_game");
		}
	}

	private void bindListeners(){
		inviteFriendButton.setOnClickListener(this);
		playAgainButton.setOnClickListener(this);
		gamePicImage.setOnClickListener(this);
		shareView.setOnGetFileUrlListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnPreparedListener(this);
		videoView.setOnCompletionListener(this);
	}

	private void setLoadingVisible(boolean  isVisible){
		loadingBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * The gid comes from GameController's current game, not from selectedGame. A gid of 12 gives
	 * "game_s_over_12", and no game gives "game_s_over".
	 */
	@Override
	public String getPageName() {
		String gid;
		if(GameController.getInstance().getSelectGame() == null){
			gid = "";
		}else {
			gid = String.valueOf(GameController.getInstance().getSelectGame().gid);
		}
		return StringUtil2.isNotEmpty(gid) ? "game_s_over_" + gid : "game_s_over";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful result on request 159 closes this screen. The result is still passed to
		// shareView afterwards.
		if(resultCode == Activity.RESULT_OK && requestCode == 159){
			finish();
		}
		if(shareView != null){
			shareView.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Acts only after a real onPause, so the first onResume after onCreate does nothing. After
		// an error, showVideo reloads the path; otherwise playback continues from where it
		// stopped.
		if (playVideoLayout.getVisibility() == View.VISIBLE && paused && !videoView.isPlaying()) {
			if (playError) {
				showVideo();
			} else {
				videoView.start();
			}
		}
		paused = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		// Playback is paused only when the player is visible and running, so image-only results
		// skip it.
		if (playVideoLayout.getVisibility() == View.VISIBLE
				&& videoView.isPlaying()) {
			videoView.pause();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Playback is stopped on every finish, including the "play again" and request-159 exits.
		if (videoView != null)
			videoView.stopPlayback();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onClick(View v) {
		if (inviteFriendButton == v) {
			StatsReporter.getInstance().report(
					"btncli",
					new String[] { "type:pk_friends" });

			// The shared game object is changed to selectMode 2 before it is passed to friend
			// search.
			selectedGame.selectMode = 2;
			SearchFriendsActivity.startWithGame(this , getPageName(), selectedGame);
		} else if (playAgainButton == v) {
			StatsReporter.getInstance().report(
					"btncli",
					new String[] { "type:play_again" });
			// Result 158 tells the launching screen that the player chose to play again.
			setResult(158);
			finish();
		}else if(gamePicImage == v){
			// With no file, a tap plays the share view's default video, built from its default wid
			// and image.
			if(StringUtil2.isEmpty(fileUrl)){
				FaceVideo faceVideo = new FaceVideo();
				faceVideo.wid = shareView.getDefaultWid();
				faceVideo.imgUrl = shareView.getDefaultImgUrl();
				VideoViewActivity.startWithFaceVideo(context, faceVideo,getPageName());
				return;
			}
			// Only ".mp4" files open the full video player; a tap on a plain image does nothing.
			if(StringUtil2.isNotEmpty(fileUrl) && fileUrl.endsWith(".mp4")){
				VideoViewActivity.startWithPath(context, fileUrl, false,getPageName());
			}
		}
	}

	@Override
	public String getVideoUrl() {
		if(StringUtil2.isNotEmpty(fileUrl) && fileUrl.endsWith(".mp4")){
			return fileUrl;
		}
		return "";
	}

	@Override
	public String getImageUrl() {
		LogUtil.d("----------- imgUrl = " + imageUrl);

		return imageUrl;
	}

	@Override
	public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
		playError = true;
		setLoadingVisible(false);
		if (!paused) {
			ToastUtil.show("播放异常");
		}
		return true;
	}

	@Override
	public void onPrepared(IMediaPlayer iMediaPlayer) {
		playError = false;
		setLoadingVisible(false);
	}

	@Override
	public void onCompletion(IMediaPlayer iMediaPlayer) {
		showVideo();
	}
}
