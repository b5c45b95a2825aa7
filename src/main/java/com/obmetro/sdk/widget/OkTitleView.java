/*
 * Title bar that inflates the ok_custom_title layout, wires its back and close images to
 * OnBackListener and OnCloseListener through one onClick, and centers a logo over the inflated
 * children. After construction, initAgeTips can turn the close image into an age-rating icon, and
 * setOnRegisterNameRandomListener can turn it into a refresh button producing random credentials.
 * Each of these, when it acts, replaces the close image's click listener, so onClose stops firing.
 */
package com.obmetro.sdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.obmetro.sdk.callback.OnRegisterNameRandomCallback;
import com.obmetro.sdk.dialog.OkInfoLongDialog;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.utils.DensityUtils;
import com.obmetro.sdk.utils.RandomUtils;
import com.obmetro.sdk.utils.ResourceUtils;
import com.obmetro.sdk.utils.helper.Holder;
import com.obmetro.sdk.utils.helper.MetadataHelper;

public class OkTitleView extends RelativeLayout implements View.OnClickListener {

	private ImageView mBackImg;
	private ImageView mCloseImg;

	private OnBackListener mOnBackListener;
	private OnCloseListener mOnCloseListener;

	public OkTitleView(Context context){
		this(context, null);
	}

	public OkTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context, attrs);
	}

	private void init(final Context context, AttributeSet attrs) {
		// Inflates with attachToRoot true, so the children join this layout and the ids below are
		// looked up among them.
		View view = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context,"ok_custom_title"), this, true);

		mBackImg = view.findViewById(ResourceUtils.getId(context,"ok_title_back_img"));
		mCloseImg = view.findViewById(ResourceUtils.getId(context,"ok_title_close_img"));

		mBackImg.setOnClickListener(this);
		mCloseImg.setOnClickListener(this);

		final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, ResourceUtils.getStyleable(context), 0, 0);
		try{
			// Both flags come from the backvisibility and closevisibility attributes and default
			// to true; false uses GONE, so the hidden image takes no space.
			boolean backVisibility = ResourceUtils.getAttrValue(context, attrs , "backvisibility", Boolean.class , true);
			mBackImg.setVisibility(backVisibility ? View.VISIBLE : View.GONE);

			boolean closeVisibility = ResourceUtils.getAttrValue(context, attrs , "closevisibility", Boolean.class , true);
			mCloseImg.setVisibility(closeVisibility ? View.VISIBLE : View.GONE);

			// A title_logo_layout attribute supplies the logo view; without one, a logo layout is
			// inflated, chosen by MetadataHelper.useRbLogo for the activity held by Holder.
			View titleLogoView = ResourceUtils.getAttrValue(context,attrs,"title_logo_layout", View.class , null);
			if(titleLogoView == null){
				int logoLayoutId = ResourceUtils.getLayoutId(context,MetadataHelper.useRbLogo(Holder.getInstance().getActivity()) ? "ok_title_rb_logo_iv"  : "ok_title_logo_iv");
				titleLogoView = LayoutInflater.from(context).inflate(logoLayoutId, null);
			}
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Added after the inflated children, so the logo is drawn above them.
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			addView(titleLogoView, params);
		}finally{
			typedArray.recycle();// typedArray 使用完后必须 recycle 掉以供后续使用
		}
	}

	/**
	 * Shows an age-rating icon in the close button when the init config enables the age tips. After this the
	 * button opens OkInfoLongDialog instead of firing onClose.
	 */
	public void initAgeTips(final Context context){
		// Does nothing unless the cached init response enables the age limit; the close image is
		// then made visible even if closevisibility hid it.
		if(mCloseImg != null && DataCacheHandler.getResponseData().isAgeLimitEnabled()){
			mCloseImg.setVisibility(VISIBLE);
			// 获取当前账号的适龄提示图标
			Glide.with(context)
					.load(DataCacheHandler.getResponseData().getAgeLimitIcon())
					.asBitmap()
					.into(mCloseImg);

			mCloseImg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {

					// The dialog text is read from the cache on each click, not when the tips were
					// set up.
					new OkInfoLongDialog(context, DataCacheHandler.getResponseData().getAgeLimitContent(), null).show();
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// Images are matched by identity, and a click whose listener is unset does nothing.
		if(mBackImg == v){
			if(mOnBackListener != null){
				mOnBackListener.onBack();
			}
		}else if(mCloseImg == v){
			if(mOnCloseListener != null){
				mOnCloseListener.onClose();
			}
		}
	}

	public void setOnBackListener(OnBackListener onBackListener){
		mOnBackListener = onBackListener;
	}

	public void setOnCloseListener(OnCloseListener onCloseListener){
		mOnCloseListener = onCloseListener;
	}
	/**
	 * 设置随机数
	 */
	public void setOnRegisterNameRandomListener(final Context context, final OnRegisterNameRandomCallback callback){
		// Restyles the close image as a 24dp refresh button placed 18dp from the right edge and
		// vertically centered, replacing its drawable, background and layout params.
		if(mCloseImg != null){
			mCloseImg.setImageDrawable(null);
			mCloseImg.setBackgroundResource(ResourceUtils.getDrawable(context, "ok_refresh"));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(context,24),DensityUtils.dp2px(context,24));
			params.rightMargin = DensityUtils.dp2px(context,18);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			mCloseImg.setLayoutParams(params);
			mCloseImg.setVisibility(VISIBLE);
			mCloseImg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(callback != null){
						// The name is "ok", then the millis string from index 7 on, then
						// RandomUtils.generate(3); e.g. millis 1234567890123 gives ok890123
						// followed by that result, and the password is RandomUtils.generate(8).
						String userName = "ok"+ String.valueOf(System.currentTimeMillis()).substring(7) + RandomUtils.generate(3);
						String pwd = RandomUtils.generate(8);
						callback.random(userName, pwd);
					}
				}
			});
		}
		
	}

	public interface OnBackListener{
		void onBack();
	}

	public interface OnCloseListener{
		void onClose();
	}
}
