/*
 * Records a front-camera video for account opening and uploads it. The camera preview is opened
 * whenever the window gains focus. Starting a take builds a MediaRecorder on that unlocked camera,
 * writes to openAccount.mp4 in app storage, and starts a one-second timer that updates the clock
 * and the progress bar and stops the take at the maximum length. Two string flags track state:
 * mCancelFlag "2" means a take is running, and videoFlag "2" means a take was started and not
 * deleted. Losing focus or pausing stops the take and releases the camera and recorder. Upload
 * reads the whole file as Base64 and starts a request with it; UploadVideoAction reads this
 * class's statics.
 */
package com.android.thinkive.testOffline.video.activities;

import android.annotation.SuppressLint;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.thinkive.testOffline.video.controller.OfflineVideoController;
import com.android.thinkive.testOffline.video.requests.UploadVideoRequest;
import com.example.zxjt108.R;
import com.example.zxjt108.request.RequestManager;
import com.tendcloud.tenddata.TCAgent;
import com.thinkive.adf.activitys.v4.BasicActivity;
import com.thinkive.adf.core.Parameter;
import com.thinkive.adf.ui.DialogFrame;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 *描述：	开户录像主页面
 */
public class OfflineVideoActivity extends BasicActivity implements SurfaceHolder.Callback {

	/**
	 * Set in onCreate and not cleared in onDestroy; UploadVideoAction reaches this screen through
	 * getInstance to finish it.
	 */
	private static OfflineVideoActivity activity;

	/**
	 * These statics are refilled from the launching intent on each onCreate; idno is sent with the
	 * upload.
	 */
	public static String jsessionid;
	public static String user_name;
	public static String idno;//身份证号
	private String notice_text;
	private TextView mTextView;
	private SurfaceView mSurfaceview;
	private Timer mTimer;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("zhaolin","onCreate.....entended");
		activity = this;
		setContentView(R.layout.activity_apply_offline_video);
		RequestManager.init(this);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// Integer.valueOf throws if either extra is missing or not numeric, so the launcher must
		// pass both as decimal strings. They count seconds, because they are compared with
		// mTimeCount, which goes up once per timer tick.
		recordMaxTime = Integer.valueOf(getIntent().getStringExtra("longestTime"));
		recordMinTime = Integer.valueOf(getIntent().getStringExtra("shortestTime"));
		jsessionid = getIntent().getStringExtra("jsessionid");
		user_name = getIntent().getStringExtra("user_name");
		notice_text = getIntent().getStringExtra("text");
		idno = getIntent().getStringExtra("idno");
		// Must run after recordMaxTime is read, because findViews uses it as the progress bar's
		// maximum.
		findViews();
		mTextView.getBackground().setAlpha(100);// 设置背景透明度
		setListeners();
		// The saved tick count is restored only after findViews, which creates the progress bar it
		// is shown on.
		if (savedInstanceState != null) {
			mTimeCount = savedInstanceState.getInt("mTimeCount");
			progressBar.setProgress(mTimeCount);
		}
	}

	/**
	 * 返回activity公共变量
	 */
	public static OfflineVideoActivity getInstance(){
		if (activity != null) {
			return activity;
		} else{
			return null;
		}
	}

	public void findViews() {
		mRelativeLayout = (RelativeLayout) findViewById(R.id.linear_stop);
		mStart = (Button) findViewById(R.id.btn_video);
		mDelete = (Button)findViewById(R.id.btn_delete);
		mUpload = (Button)findViewById(R.id.btn_upload);
		mCancel = (Button) findViewById(R.id.btn_video_cancel);
		mSurfaceview = (SurfaceView) findViewById(R.id.surfaceview);
		mRecordTime = (TextView)findViewById(R.id.tv_record_time);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		mTextView = (TextView)findViewById(R.id.notice_text);
		mTextView.setText(notice_text);
		mTextView.getBackground().setAlpha(100);
		mImageView = (ImageView)findViewById(R.id.notice_img);

		mSurfaceHolder = mSurfaceview.getHolder();
		mSurfaceHolder.addCallback(this);
		// Needed for camera preview on old Android releases and ignored on newer ones.
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mSurfaceHolder.setKeepScreenOn(true);// 屏幕保持唤醒

		progressBar.setMax(recordMaxTime);
		progressBar.setProgress(0);
	}

	public void setListeners() {
		OfflineVideoController activityController = new OfflineVideoController();
		registerListener(7974913,mStart,activityController);
		registerListener(7974913,mDelete,activityController);
		registerListener(7974913,mUpload,activityController);
		registerListener(7974913,mCancel,activityController);
	}

	private RelativeLayout mRelativeLayout;
	private Button mStart;
	private Button mDelete;
	private Button mUpload;
	private Button mCancel;
	private TextView mRecordTime;
	private ProgressBar progressBar;
	private ImageView mImageView;

	/**
	 * Used by initConfig as the video size. openCamer sets them from the chosen preview size, but
	 * surfaceChanged overwrites them with the surface size, so whichever ran last decides.
	 */
	int mWidth;
	int mHeight;
	private SurfaceHolder mSurfaceHolder;
	private MediaRecorder mMediarecorder;
	/**
	 * Seconds recorded in the current take, one per timer tick.
	 */
	public int mTimeCount = 0;
	private RecordTimerTask mRecordTimerTask;
	public int recordMaxTime;
	public int recordMinTime;
	public String videoFlag = "1";
	public String mCancelFlag = "1";
	/**
	 * time_str holds the clock text shown when a take stops, and start_time holds the wall-clock
	 * time when it starts; UploadVideoAction reads both.
	 */
	public static String time_str;
	public static String start_time;
	public int playVideoFlag;
	private Camera mCamera;
	/**
	 * Stops openCamer from retrying more than once per failing call.
	 */
	private boolean mCameraRetry;

	/**
	 * 初始化配置
	 */
	@SuppressLint("NewApi")
	private void initConfig() {
		// MediaRecorder needs this order: camera and sources first, then output format, then
		// encoders and sizes, then the output file, all before prepare. The camera must already be
		// unlocked, which openCamer does.
		mMediarecorder = new MediaRecorder();
		mMediarecorder.setCamera(mCamera);
		mMediarecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
		mMediarecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mMediarecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mMediarecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mMediarecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mMediarecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mMediarecorder.setAudioEncodingBitRate(48000);
        mMediarecorder.setAudioSamplingRate(44100);
        // Stored as rotation metadata in the MP4, so players turn the picture 270 degrees; the
        // frames themselves are not rotated.
        mMediarecorder.setOrientationHint(270);
		mMediarecorder.setVideoSize(mWidth, mHeight);
		Log.e("zhaolin","use..mWidth:."+mWidth+"mHeight:"+mHeight);
		mMediarecorder.setVideoFrameRate(30);
		// Each take uses the same file name, so a new take overwrites the previous one.
		FILE_VIDEO_NAME = new File(getFilesDir(), "openAccount.mp4").getPath();
		mMediarecorder.setOutputFile(FILE_VIDEO_NAME);
	}

	/**
	 * 开始拍摄
	 */
	public void startRecording() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间 
		// Local time to the second, in year-month-day hours:minutes:seconds form.
		start_time = formatter.format(curDate);

		mStart.setEnabled(false);
		videoFlag = "2";
		mTimeCount = 0;// time count
		mRecordTime.setText("00:00");
		mSurfaceview.setVisibility(View.VISIBLE);
		mStart.setVisibility(View.GONE);
		mCancel.setVisibility(View.VISIBLE);
		mImageView.setVisibility(View.GONE);
		mTextView.setVisibility(View.VISIBLE);
		mCancelFlag = "2";
		playVideoFlag = 0;
		try {
			initConfig();
			mMediarecorder.prepare();
			mMediarecorder.start();
			// A daemon timer whose first tick comes after one second and then every second. Each
			// tick only posts a message, so the views are updated on the main thread.
			mTimer = new Timer(true);
			mRecordTimerTask = new RecordTimerTask();
			if (mTimer != null) {
				mTimer.schedule(mRecordTimerTask, 1000, 1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
			releaseResource();
			// Nothing is recording: back to idle with the preview reopened.
			videoFlag = "1";
			mCancelFlag = "1";
			mStart.setEnabled(true);
			mStart.setVisibility(View.VISIBLE);
			mCancel.setVisibility(View.GONE);
			openCamer();
		}
	}

	/**
	 * 关闭拍摄
	 */
	public void stopRecording() {
		// Below the minimum, the stop is refused and recording carries on.
		if (mTimeCount < recordMinTime) {
			Toast.makeText(this, "录制时间不得少于" + recordMinTime + "秒", Toast.LENGTH_SHORT).show();
		} else {
			// releaseResource stops the recorder, which finishes the MP4, and also releases the
			// camera, so the preview stays off until openCamer runs again.
			releaseResource();
			if (mTimer != null) {
				mTimer.cancel();
			}
			mRelativeLayout.setVisibility(View.VISIBLE);
			mStart.setVisibility(View.VISIBLE);
			mCancel.setVisibility(View.GONE);
			mImageView.setVisibility(View.VISIBLE);
			mTextView.setVisibility(View.GONE);
			mCancelFlag = "1";
			playVideoFlag = 0;
			// With 65 ticks the clock reads "01:05", and that text is kept here.
			time_str = mRecordTime.getText().toString();
		}
	}
	/**
	 * 将视频转换为base64编码，并且上传视频
	 */
	public void uploadVideo(){
		String videoBuffer = null;
		try {
			videoBuffer = encodeBase64File(FILE_VIDEO_NAME);
		}catch (Exception e){
			e.printStackTrace();
			// Without the file nothing is sent.
			Toast.makeText(this, "视频文件读取失败，请删除后重新录制", Toast.LENGTH_SHORT).show();
			return;
		}
		DialogFrame mDialog = new DialogFrame(this);
		mDialog.waitDialog("提示", "正在上传...",false);
		// The whole file goes as one Base64 string named openAccount.mp4, together with the ID
		// number.
		Parameter parameter = new Parameter();
		parameter.addParameter("file",videoBuffer);
		parameter.addParameter("fileName", "openAccount.mp4");
		parameter.addParameter("idno",idno);
		this.startTask(new UploadVideoRequest(parameter));
	}

	/**
	 * 将文件转换成Base64字符串
	 */
	public static String encodeBase64File(String path) throws Exception {
		File  file = new File(path);
		FileInputStream inputFile = new FileInputStream(file);
		// The whole file is read into one array sized from its length. Base64 adds a third, so a 3
		// MB file becomes a 4 MB string.
		byte[] buffer = new byte[(int)file.length()];
		inputFile.read(buffer);
		inputFile.close();
		// NO_WRAP keeps the result on one line with no line breaks.
		return Base64.encodeToString(buffer, Base64.NO_WRAP);
	}

	/**
	 * 打开前置摄像头并设置预览尺寸
	 */
	@SuppressLint("NewApi")
	public void openCamer() {

			try {
				// SDK版本不低于9时才打开前置摄像头
				if (Build.VERSION.SDK_INT >= 9) {
					// Opens the first front camera that opens without error. If Camera.open
					// throws, the toast is shown and the loop goes on to the next front camera.
					// With no front camera, mCamera stays null and nothing below runs.
					for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
						Camera.CameraInfo info = new Camera.CameraInfo();
						Camera.getCameraInfo(i, info);
						if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
							try {
								mCamera = Camera.open(i);
								break;
							} catch (Exception e) {
								Toast.makeText(this, "请打开手机照相机权限", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}

				if (mCamera != null) {
					if(Build.MODEL.equals("N9180")){     //中兴N9180拍摄视频时竖屏显示
						mCamera.setDisplayOrientation(270);
					}else{
						mCamera.setDisplayOrientation(90);
					}
					Camera.Parameters parameters = mCamera.getParameters();
					List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
					Boolean flag = false;
					ArrayList<Integer> differenceList = new ArrayList<Integer>();
					// A listed width of exactly 320 selects 320x240. Otherwise the size with the
					// closest width wins: widths 640, 352 and 176 give differences 320, 32 and
					// 144, so 352 is picked. An empty list makes get(0) throw, which lands in the
					// catch below.
					for (int i = 0; i < supportedPreviewSizes.size(); i++) {
						if((supportedPreviewSizes.get(i).width-320)==0){
							parameters.setPreviewSize(320,240);
							mWidth = 320;
							mHeight = 240;
							flag = true;
							break;
						}else{
							differenceList.add(i, Math.abs(supportedPreviewSizes.get(i).width-320));
						}
					}
					if(!flag){
						int min = differenceList.get(0);
						int minPosition = 0;
						for (int i = 1; i < differenceList.size(); i++) {
							if(differenceList.get(i)<min){
								int previousMin = min;
								min = differenceList.get(i);
								differenceList.set(i, previousMin);
								minPosition = i;
							}
						}
						//differenceList中找到最小的差值的位置minPosition
						parameters.setPreviewSize(supportedPreviewSizes.get(minPosition).width, supportedPreviewSizes.get(minPosition).height);
						mWidth = supportedPreviewSizes.get(minPosition).width;
						mHeight = supportedPreviewSizes.get(minPosition).height;
					}
					// Preview starts before unlock, and unlock must come last so the MediaRecorder
					// in initConfig can take over the camera.
					mCamera.setParameters(parameters);						
					mCamera.setPreviewDisplay(mSurfaceHolder);
					mCamera.startPreview();
					mCamera.unlock();
				}
			}
			catch (Exception e) {
				try {
					if (mTimer != null) {
						mTimer.cancel();
					}
				} catch (Exception e1) {

				}

				releaseResource();
				// Tried once more only, so a lasting failure ends here.
				if (!mCameraRetry) {
					mCameraRetry = true;
					openCamer();
					// Cleared after the retry returns, so a later call from a focus change or
					// deleteVideo gets its own retry.
					mCameraRetry = false;
				}
				e.printStackTrace();
			}				

	}

	/**
	 * 释放录像资源
	 */
	public void releaseResource() {
		try {
			// stop finishes the file, and it throws when no valid data was recorded, for example
			// right after start.
			if (mMediarecorder != null) {
				mMediarecorder.stop();
				mMediarecorder.release();
				mMediarecorder = null;
			}

		} catch (Exception ex) {
			// stop() threw: the recorder is still freed.
			mMediarecorder.release();
			mMediarecorder = null;
		} finally {
			if (mCamera != null) {
				// The camera was unlocked for the recorder, so this process takes it back before
				// stopping the preview and releasing it.
				mCamera.lock();
				mCamera.stopPreview();
				mCamera.release();
				mCamera = null;
			}
		}
	}

	/**
	 * 录像定时器
	 */
	class RecordTimerTask extends TimerTask {
		/**
		 * Created on the thread that builds the task, startRecording's, so handleMessage can touch
		 * the views.
		 */
		Handler handler  = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				mTimeCount++;
				// Five ticks show "00:05", and 75 ticks give minute 1 and second 15, shown as
				// "01:15".
				if (mTimeCount < 60) {
					if (mTimeCount < 10) {
						mRecordTime.setText("00:0" + mTimeCount);
					} else {
						mRecordTime.setText("00:" + mTimeCount);
					}
				} else {
					int second = mTimeCount % 60;
					int mintue = mTimeCount / 60;
					if (second < 10) {
						mRecordTime.setText("0"+mintue+":0"+second);
					} else {
						mRecordTime.setText("0"+mintue+":"+second);
					}
				}
				mStart.setEnabled(true);
				if (mTimeCount <= recordMaxTime) {
					progressBar.setProgress(mTimeCount);
				}
				// stopRecording cancels the timer here, so no tick follows the maximum.
				if (mTimeCount == recordMaxTime) {
					Toast.makeText(OfflineVideoActivity.this, "已达到最大录制时长", Toast.LENGTH_SHORT).show();
					stopRecording();
				}
			}
		};
		@Override
		public void run() {
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {
		// Called with the surface size, which replaces the preview size that openCamer chose.
		mWidth = width;
		mHeight = height;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	/**
	 * Static, so it keeps the last recording path across instances of this screen.
	 */
	private static String FILE_VIDEO_NAME="";
	private File fileVideo;
	private boolean ifFirstRecord;

	@Override
	protected void onStart() {
		super.onStart();
		Log.e("zhaolin","onstatr...entered");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.e("zhaolin","onRestart...entered");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e("zhaolin","onStop...entered");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("zhaolin","onDestroy...entered");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("zhaolin","onSonResumetop...entered");
		ifFirstRecord = true;
		TCAgent.onResume(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.e("zhaolin","onWindowFocusChanged...entered");
        // The preview opens here and not in onCreate, so the camera is only held while the window
        // has focus.
        if(hasFocus){
        	Log.e("zhaolin","hasFocus");
        	ifFirstRecord = false;
        	openCamer();
        }else{
        	Log.e("zhaolin","dontohasFocus");
			// Below the minimum, stopRecording refuses, so the short take is deleted instead.
			// deleteVideo reopens the camera, but the releaseResource below closes it again until
			// focus returns.
			if (mCancelFlag.equals("2")){//处于录制过程中
				stopRecording();
				if(mTimeCount < recordMinTime){
					deleteVideo();
					// The take is gone, so its timer stops and the start button comes back.
					if (mTimer != null) {
						mTimer.cancel();
					}
					mStart.setEnabled(true);
					mStart.setVisibility(View.VISIBLE);
					mCancel.setVisibility(View.GONE);
				}
			}
			releaseResource();
        }

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.e("zhaolin","onSaveInstanceState...entered");
		// Read back in onCreate and onRestoreInstanceState.
		outState.putInt("mTimeCount",mTimeCount);
		Log.e("zhaolin","saveData");
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.e("zhaolin","onRestoreInstanceState...entered");
		mTimeCount = savedInstanceState.getInt("mTimeCount");
		progressBar.setProgress(mTimeCount);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e("zhaolin","onPause...entented");
		// If a take below the minimum is running, stopRecording refuses, but the releaseResource
		// and timer cancel below stop it anyway.
		if (mCancelFlag.equals("2")){//处于录制过程中
			stopRecording();
		}else if (mCancelFlag.equals("1")){
			if(videoFlag.equals("2")){//处于等待处理
			}
		}
		releaseResource();
		if (mTimer != null) {
			mTimer.cancel();
		}
		// With a maximum of 30, a pause at 12 resets the bar and clock. A take that reached 30
		// keeps its display.
		if(mTimeCount < recordMaxTime){
			progressBar.setProgress(0);
			mRecordTime.setText("00:00");
		}
		mSurfaceview.setVisibility(View.VISIBLE);
		mCancel.setVisibility(View.GONE);
		mStart.setVisibility(View.VISIBLE);
		mImageView.setVisibility(View.GONE);
		mTextView.setVisibility(View.VISIBLE);
		TCAgent.onPause(this);
	}

	/**
	 * 删除视频文件
	 */
	public void deleteVideo(){
		// Uses the same name and folder as initConfig, so it removes the latest take.
		File file = new File(getFilesDir(), "openAccount.mp4");
		deleteFile(file);
		mRecordTime.setText("00:00");
		progressBar.setProgress(0);
		mCancelFlag = "1";
		videoFlag = "1";
		mTextView.setVisibility(View.VISIBLE);
		mImageView.setVisibility(View.GONE);
		Toast.makeText(this, "删除视频成功", Toast.LENGTH_SHORT).show();
		openCamer();
	}

	/**删除文件，或递归删除文件夹及其内容*/
	public void deleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			}else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i=0; i<files.length; i++) {
					deleteFile(files[i]);
				}
			}
		}
		// Also runs for plain files already deleted above; that second delete just returns false.
		file.delete();
	}


}
