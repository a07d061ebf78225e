/*
 * A panel over the camera preview that switches between a filter list, a beauty-level slider and
 * an AR prop list, and passes choices to a MediaRecorderNative recorder. initViews loads filter
 * descriptors from string and typed-array resources and wires the tab clicks. The tabs,
 * setFilterTabSelected and setArPanelVisible decide which child shows. ShootArResourceView reports
 * picks through onItemClick, and SwitchBeautyView reports levels through onLevelChanged.
 * setMediaRecorder must be called before any filter or AR pick reaches the recorder, since only
 * onLevelChanged checks it for null. An outside ArItemListener, once set, takes over every pick.
 */
package com.belvilor.android.demo.ui.extendviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.WaquApplication;
import com.belvilor.android.demo.content.VideoFilter;
import com.belvilor.android.demo.shoot.CallActivity;
import com.belvilor.android.demo.shoot.ui.ShootArResourceView;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.yixia.camera.MediaRecorderNative;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.BeautyFilterArRunnable;
import unnamed.StatsReporter;

/**
 * 美颜滤镜AR图标布局
 */
public class BeautyFilterArLayout extends RelativeLayout implements View.OnClickListener,ShootArResourceView.OnItemClickListener,SwitchBeautyView.SwitchBeautyListener {

	private BaseActivity activity;
	private RelativeLayout selectFilterTab;
	private RelativeLayout selectBeautyTab;
	private ShootArResourceView arResourceView;
	private SwitchBeautyView switchBeautyView;
	/**
	 * 滤镜列表.
	 */
	private List<VideoFilter> filters;
	/**
	 * 选择的滤镜索引
	 */
	private int selectedFilterIndex;
	private MediaRecorderNative mediaRecorder;
	private LinearLayout beautyFilterButtons;
	private TextView arTipText;

	public BeautyFilterArLayout(Context context) {
		super(context);
		initViews(context);
	}

	public BeautyFilterArLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public BeautyFilterArLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public BeautyFilterArLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews(context);
	}

	private void initViews(Context context){
		// The cast requires a BaseActivity context; that activity is later passed to the resource
		// view to show and hide its fragments.
		activity = (BaseActivity) context;
		LayoutInflater.from(context).inflate(R.layout.include_camera_beauty_filter, this);
		arTipText = (TextView) findViewById(R.id.tv_ar_name_tip);
		selectFilterTab = (RelativeLayout) findViewById(R.id.rl_camera_sel_filter);
		selectBeautyTab = (RelativeLayout) findViewById(R.id.rl_camera_sel_beauty);
		beautyFilterButtons = (LinearLayout) findViewById(R.id.ll_beauty_filter_btn);
		switchBeautyView = (SwitchBeautyView) findViewById(R.id.switch_beauty_view);
		arResourceView = (ShootArResourceView) findViewById(R.id.shoot_res_view);
		// Filters are loaded before the listeners are attached, so the list exists before any tab
		// click can show it.
		loadFilters();

		selectFilterTab.setOnClickListener(this);
		selectBeautyTab.setOnClickListener(this);
		switchBeautyView.setSwitchBeautyListener(this);
	}

	/**
	 * 设置滤镜
	 */
	public void applyFilter(int filterIndex) {
		// Needs setMediaRecorder first; also moves the resource view's marked filter to the same
		// index.
		mediaRecorder.switchFilter(filterIndex);
		arResourceView.setFilterSelection(filterIndex);
	}

	/**
	 * 加载滤镜列表
	 */
	private void loadFilters() {
		filters = new ArrayList<>();
		VideoFilter filter;

		String[] filterNames = getResources().getStringArray(R.array.filter_name);
		TypedArray filterRes = getResources().obtainTypedArray(R.array.filter_pic);

		// For a CallActivity host, any name found as a substring of the literal list is skipped.
		boolean sub = activity instanceof CallActivity;
		for (int i = 0; i<filterNames.length; i++) {
			String filterName = filterNames[i];
			if(sub && "4分屏,9分屏,16分屏".contains(filterName)){
				continue;
			}
			filter = new VideoFilter();
			// type keeps the index into the full resource arrays even after skips, so it stays
			// aligned with filter_pic and with setBeautyFilterPosition; skipping entry 3 leaves
			// entry 4 at list position 3 with type 4.
			filter.type = i;
			filter.name = filterName;
			// 0 is returned when the typed array holds no resource at i.
			filter.resId = filterRes.getResourceId(i,0);
			filters.add(filter);
		}
		// Releases the TypedArray once every id has been read.
		filterRes.recycle();
	}

	/**
	 * 设置选择ar道具事件监听器
	 */
	private ArItemListener arItemListener;
	public void setOnResItemWYWListener(ArItemListener arItemListener) {
		this.arItemListener = arItemListener;
	}

	public void setMediaRecorder(MediaRecorderNative mediaRecorder){
		this.mediaRecorder = mediaRecorder;
	}

	/**
	 * 更新AR道具面板的选中状态
	 */
	public void updateArResource(int position){
		if(arResourceView!=null){
			arResourceView.setArSelection(position);
		}
	}

	/**
	 * 设置AR道具面板是否显示
	 */
	public void setArPanelVisible(boolean isShow,int position,boolean animation){
		// Showing hides the beauty/filter buttons and opens the prop list at position, animated
		// per the flag; hiding removes the fragments before hiding the view.
		if(isShow){
			beautyFilterButtons.setVisibility(GONE);
			arResourceView.setVisibility(View.VISIBLE);
			arResourceView.showFragment(activity, 0, position, animation);
			// The item listener is registered again each time the panel opens.
			arResourceView.setOnItemClickListener(this);

		}else{
			arResourceView.hideFragments(activity);
			arResourceView.setVisibility(GONE);
		}
		// The whole layout follows the flag, so hiding the panel hides the tabs too.
		setVisibility(isShow?VISIBLE:GONE);
	}

	public void setArPanelShown(boolean isShow){
		setArPanelVisible(isShow,0,false);
	}

	public void setArPanelShownAnimated(boolean isShow){
		setArPanelVisible(isShow,0,true);
	}


	/**
	 * 通过滤镜type设置选中的滤镜位置
	 */
	public void setBeautyFilterPosition(int type) {
		// Only a type present in the loaded list is applied, and an unknown type leaves the
		// current filter as it was; the type itself, not a list position, is stored and sent to
		// the recorder.
		for (VideoFilter filter : filters) {
			if (filter.type == type) {
				selectedFilterIndex = type;
				mediaRecorder.switchFilter(selectedFilterIndex);
				break;
			}
		}
	}

	/**
	 * 设置美颜(滤镜) 面板是否显示
	 */
	public void setFilterTabSelected(boolean isShow){
		if(isShow){
			selectFilterTab.setSelected(true);
			selectBeautyTab.setSelected(false);
			// The filter list fills only if the external res directory exists, yet the resource
			// view below is made visible either way.
			showArResources(filters);
			switchBeautyView.setVisibility(GONE);
			arResourceView.setVisibility(View.VISIBLE);

		}else{
			// Closing removes the resource fragments and collapses the slider if it is open; the
			// layout itself is hidden afterwards.
			arResourceView.hideFragments(activity);
			arResourceView.setVisibility(GONE);
			if(switchBeautyView.getVisibility()==VISIBLE){
				switchBeautyView.hide();
			}
		}
		setVisibility(isShow?VISIBLE:GONE);
	}


	@Override
	public void onClick(View v) {
		// The two tabs' selected states are always set as opposites; the beauty tab hides the list
		// and its fragments and opens the slider.
		if(v==selectBeautyTab){
			selectBeautyTab.setSelected(true);
			selectFilterTab.setSelected(false);
			arResourceView.setVisibility(GONE);
			arResourceView.hideFragments(activity);
			switchBeautyView.show();

		} else if(v==selectFilterTab){
			selectBeautyTab.setSelected(false);
			selectFilterTab.setSelected(true);
			showArResources(filters);
			// Switching back to filters closes the slider only if it is showing.
			if(switchBeautyView.getVisibility()==VISIBLE){
				switchBeautyView.hide();
			}
		}
	}

	private void showArResources(List<VideoFilter> filters){
		// Without a directory named res at the external storage root, this method changes nothing.
		File dir1 = Environment.getExternalStorageDirectory();
		File res = new File(dir1, "res");
		if (res.exists()) {
			beautyFilterButtons.setVisibility(View.VISIBLE);
			arResourceView.setVisibility(View.VISIBLE);
			// The list opens with selectedFilterIndex marked.
			arResourceView.show2(activity, 1, filters, selectedFilterIndex);
			arResourceView.setOnItemClickListener(this);
		}
	}

	@Override
	public void onItemClick(int type, String aId, String aPath, int position,String extraId,String extra) {
		// With an outside listener set, the pick is logged as other and handed over, and nothing
		// is applied to the recorder here.
		if(arItemListener!=null){
			StatsReporter.getInstance().onEvent("ar_send", new String[]{"type:other","arid:"+aId});
			arItemListener.onItemClick(type,aId,aPath,position,extraId,extra);
			return;
		}
		switch (type){
			case 0:
				// Position -1 or the id kong clears the AR path and turns off the application's
				// pushEnabled flag; any other pick sets the path and shows the prompt for the
				// display's trigger action.
				if (position != -1 && !"kong".equals(aId)) {
					StatsReporter.getInstance().onEvent("ar_send", new String[]{"type:self","arid:"+aId});
					mediaRecorder.setArPath(aPath);
					showArTip(mediaRecorder.mCameraDisplay.getTriggerAction());
				} else {
					mediaRecorder.setArPath(null);
					WaquApplication.getInstance().pushEnabled = false;
				}
				break;
			case 1:
				// For filter picks the list position is used as the filter index.
				selectedFilterIndex = position;
				applyFilter(selectedFilterIndex);
				break;
		}

	}

	@Override
	public void onLevelChanged(int styleType, int level) {
		if(mediaRecorder!=null){
			// Levels are divided by 100 as a float, so a level of 50 reaches the recorder as 0.5.
			mediaRecorder.setBeauty(styleType, (level / 100f));
		}
	}

	private void showArTip(int statust){
		// The tip shows for any value but -1 and 0; the bits are then tested in the order listed
		// and the first set bit picks the text, so 0x6 gets the 0x2 text, and with no listed bit
		// set the tip is hidden.
		if(statust!=-1 && statust!=0){
			arTipText.setVisibility(View.VISIBLE);
		}
		if((statust & 0x2) >0){
			arTipText.setText("请眨眨眼~");
		} else if((statust & 0x4) >0){
			arTipText.setText("张嘴有惊喜~");
		} else if((statust & 0x8) >0){
			arTipText.setText("请摇摇头~");
		} else if((statust & 0x10) >0){
			arTipText.setText("请点点头~");
		} else if((statust & 0x20) >0){
			arTipText.setText("挑眉有惊喜~");
		} else if((statust & 0x1000) >0){
			arTipText.setText("请伸出手掌~");
		} else if((statust & 0x4000) >0){
			arTipText.setText("双手比个爱心吧~");
		} else if((statust & 0x8000) >0){
			arTipText.setText("请托手~");
		}  else if((statust & 0x20000) >0){
			arTipText.setText("抱个拳吧~");
		} else if((statust & 0x40000) >0){
			arTipText.setText("单手比个爱心吧~");
		} else if((statust & 0x80000) >0){
			arTipText.setText("如图所示伸出手指~");
		} else if((statust & 0x800) >0){
			arTipText.setText("请伸出大拇指~");
		} else {
			arTipText.setVisibility(View.GONE);
		}
		// Whichever branch ran, BeautyFilterArRunnable for this layout is scheduled 2000 ms later
		// on the calling thread's looper.
		new Handler().postDelayed(BeautyFilterArRunnable.create(this),2000);
	}

	private void hideArTip(){
		arTipText.setVisibility(View.GONE);
	}

	/**
	 * Static entry to the private hideArTip for code outside this class.
	 */
	public static void hideTipOf(BeautyFilterArLayout layout){
		layout.hideArTip();
	}

	public interface ArItemListener{
		void onItemClick(int type, String aId, String aPath, int position,String extraId,String extra);
	}

}
