package com.example.zxjt108.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zxjt108.R;

/**
 * Each setter looks up its view and makes that section visible, so parts never set keep the
 * visibility the layout gives them.
 */
public class CommonDialog extends Dialog{
	/**
	 * Child index in the info view where setInfo(View) inserts and setInfo(String) removes.
	 */
	private final int MIDDLEVIEW = 1;
	private TextView mTextViewTitle,mTextViewInfo;
	private ImageView mImageViewIcon;
	private Button mButton1 = null,mButton2 = null,mButton3 = null;
	private View mLayoutMiddle = null,mLayoutBottom = null,mDialogView;
	private RelativeLayout mMilldeView = null,contentLayout;
	
	public CommonDialog(Context context) {
		// Content is set here so findViewById works in the setters before show() is called.
		super(context, R.style.MyDialog);
		setContentView(R.layout.dialog_common);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * 设置标题
	 * @param strTitle 标题内容
	 */
	public void setTitle(String strTitle){
		mTextViewTitle = (TextView)findViewById(R.id.dialog_title);
		mTextViewTitle.setVisibility(View.VISIBLE);
		mTextViewTitle.setText(strTitle);
	}
	
	/**
	 * 设置对话框信息
	 * @param strInfo 信息内容
	 */
	public void setInfo(String strInfo){
		setMiddleViewVisibility(true);
		
		// mMilldeView is only assigned by setInfo(View) and cleared here, so this removes the view that
		// call inserted at index 1, once, before the text line is shown.
		if(mMilldeView != null){
			mMilldeView = (RelativeLayout)findViewById(R.id.relativelayout_dialog_infoview);
			mMilldeView.removeViewAt(MIDDLEVIEW);
			mMilldeView = null;
		}
		
		mTextViewInfo = (TextView)findViewById(android.R.id.text1);
		mTextViewInfo.setVisibility(View.VISIBLE);
		mTextViewInfo.setText(strInfo);
	}
	
	/**
	 * Also caches the root view; once set, onWindowFocusChanged re-applies it as content on every
	 * focus change.
	 */
	public void setDialogPadding(int left,int top,int right,int bottom){
		if(mDialogView == null){
			mDialogView = findViewById(R.id.relativelayout_dialog_view);
		}
		mDialogView.setPadding(left, top, right, bottom);
	}
	
	/**
	 * 设置内容区域边距
	 */
	public void setPadding(int left,int top,int right,int bottom){
		// Same layout as setView and setMiddleViewVisibility use.
		if(contentLayout == null){
			contentLayout = (RelativeLayout)findViewById(R.id.relativelayout_dialog_infolayout);
		}
		contentLayout.setPadding(left, top, right, bottom);
	}
		
	/**
	 * 设置对话框信息
	 * @param idInfo 信息Id
	 */
	public void setInfo(int idInfo){
		setInfo(getContext().getString(idInfo));
	}
	
	/**
	 * 设置对话框显示信息
	 * @param view 信息内容
	 */
	public void setInfo(View view){
		setMiddleViewVisibility(true);
		if(mMilldeView == null){
			mMilldeView = (RelativeLayout)findViewById(R.id.relativelayout_dialog_infoview);
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( 
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Index 1 must not exceed the info view's child count, so it must already hold at least
		// one child, or addView throws.
		mMilldeView.addView(view, MIDDLEVIEW, params);
	}
	
	/**
	 * 设置对话框显示视图信息
	 * @param view 视图
	 */
	public void setView(View view){
		contentLayout = (RelativeLayout)findViewById(R.id.relativelayout_dialog_infolayout);
		contentLayout.setVisibility(View.VISIBLE);
		// Drops every earlier child, so only the last view passed here remains.
		contentLayout.removeAllViews();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		contentLayout.addView(view, params);
	}
	
	/**
	 * 设置图像Logo
	 * @param idIcon icon id
	 */
	public void setIcon(int idIcon){
		mImageViewIcon = (ImageView)findViewById(android.R.id.icon);
		mImageViewIcon.setVisibility(View.VISIBLE);
		mImageViewIcon.setImageResource(idIcon);
	}

	/**
	 * 设置按钮
	 * @param text 按钮名称
	 * @param listener 按钮监听函数
	 */
	public void setButton1(String text, View.OnClickListener listener){
		setBottomViewVisibility(true);
		
		mButton1 = (Button)findViewById(android.R.id.button1);
		// A null text keeps the current label and a null listener keeps the previous one, so the
		// button can be shown with neither.
		if(text != null){
			mButton1.setText(text);
		}
		mButton1.setVisibility(View.VISIBLE);
		if(listener != null){
			mButton1.setOnClickListener(listener);	
		}
	}
	
	/**
	 * 设置按钮
	 * @param id 按钮名称Id
	 * @param listener 按钮监听函数
	 */
	public void setButton1(int id, View.OnClickListener listener){
		setButton1(getContext().getString(id), listener);
	}
	
	/**
	 * 获取按钮1
	 * @return Button 按钮
	 */
	public Button getButton1(){
		// Null until setButton1 or setButton1Enabled has looked the button up.
		if(mButton1 != null){
			return mButton1;
		}
		return null;
	}
	
	/**
	 * 按钮是否生效
	 * @param enabled true 开启  false 关闭
	 */
	public void setButton1Enabled(boolean enabled){
		// Shows the button bar but not the button itself.
		setBottomViewVisibility(true);
		if(mButton1 == null){
			mButton1 = (Button)findViewById(android.R.id.button1);
		}
		mButton1.setEnabled(enabled);
		// The background is the same whatever enabled is; button2 gets button_passed, buttons 1
		// and 3 get button_nol.
		mButton1.setBackgroundResource(R.drawable.button_nol);
	}
	
	/**
	 * 按钮是否生效
	 * @param enabled true 开启  false 关闭
	 */
	public void setButton2Enabled(boolean enabled){
		setBottomViewVisibility(true);
		if(mButton2 == null){
			mButton2 = (Button)findViewById(android.R.id.button2);
		}
		mButton2.setEnabled(enabled);
		mButton2.setBackgroundResource(R.drawable.button_passed);
	}
	
	/**
	 * 按钮是否生效
	 * @param enabled true 开启  false 关闭
	 */
	public void setButton3Enabled(boolean enabled){
		setBottomViewVisibility(true);
		if(mButton3 == null){
			mButton3 = (Button)findViewById(android.R.id.button3);
		}
		mButton3.setEnabled(enabled);
		mButton3.setBackgroundResource(R.drawable.button_nol);
	}
	
	
	/**
	 * 设置按钮2
	 * @param text 按钮名称
	 * @param listener 按钮监听函数
	 */
	public void setButton2(String text, View.OnClickListener listener){
		setBottomViewVisibility(true);
		
		mButton2 = (Button)findViewById(android.R.id.button2);
		if(text != null){
			mButton2.setText(text);
		}
		mButton2.setVisibility(View.VISIBLE);
		if(listener != null){
			mButton2.setOnClickListener(listener);	
		}
	}
	
	/**
	 * 设置按钮2
	 * @param id 按钮Id
	 * @param listener 按钮监听函数
	 */
	public void setButton2(int id, View.OnClickListener listener){
		setButton2(getContext().getString(id), listener);
	}
	
	/**
	 * 获取按钮2
	 * @return Button 按钮
	 */
	public Button getButton2(){
		if(mButton2 != null){
			return mButton2;
		}
		return null;
	}
	
	/**
	 * 设置按钮3
	 * @param text 按钮名称
	 * @param listener 按钮监听函数
	 */
	public void setButton3(String text, View.OnClickListener listener){
		setBottomViewVisibility(true);
		
		mButton3 = (Button)findViewById(android.R.id.button3);
		if(text != null){
			mButton3.setText(text);
		}
		mButton3.setVisibility(View.VISIBLE);
		if(listener != null){
			mButton3.setOnClickListener(listener);	
		}
	}
	
	/**
	 * 设置按钮3
	 * @param id 按钮Id
	 * @param listener 按钮监听函数
	 */
	public void setButton3(int id, View.OnClickListener listener){
		setButton3(getContext().getString(id), listener);
	}
	
	/**
	 * 获取按钮3
	 * @return Button 按钮
	 */
	public Button getButton3(){
		if(mButton3 != null){
			return mButton3;
		}
		return null;
	}
	
	/**
	 * 设置中间部分容器可见性
	 * @param visibility true 可见  false 不可见
	 */
	private void setMiddleViewVisibility(boolean visibility){
		if(mLayoutMiddle == null){
			// Same view as contentLayout, so hiding it also hides a view set via setView.
			mLayoutMiddle = findViewById(R.id.relativelayout_dialog_infolayout);
		}
		mLayoutMiddle.setVisibility(visibility ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * 设置底部容器可见性
	 * @param visibility true 可见  false 不可见
	 */
	private void setBottomViewVisibility(boolean visibility){
		if(mLayoutBottom == null){
			mLayoutBottom = findViewById(R.id.linearlayout_dialog_bottomlayout);
		}
		mLayoutBottom.setVisibility(visibility ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// mDialogView is only set by setDialogPadding; without that call focus changes leave the
		// content alone.
		if(mDialogView != null){
			setContentView(mDialogView);
		}
	}
	
	
}
