package cn.uc.gamesdk.core.widget.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import cn.uc.gamesdk.core.rexconf.UiRexConfig;
import cn.uc.gamesdk.lib.util.AssetsProvider;
import cn.uc.gamesdk.lib.util.IoUtil;
import cn.uc.gamesdk.lib.util.text.StringUtil;
import cn.uc.sdk.common.AppContext;

import java.io.IOException;
import java.io.InputStream;

/**
 * 按文件名加载界面图片：先找当前资源项目的images目录，再找assets的ucgamesdk/images；
 * 带目录的名字（如common/sdk_images/x.png）先找当前资源项目，再找assets的ucgamesdk/ui
 */
public class DrawableLoader {
	private static final String IMAGE_DIR = "images/";
	private static final String ASSET_IMAGE_DIR = "ucgamesdk/images/";

	private static InputStream open(String name) throws IOException {
		boolean isPath = name.indexOf('/') >= 0;
		try {
			return UiRexConfig.openFileInCurrentRexProj(isPath ? name : IMAGE_DIR + name);
		} catch (IOException e) {
			return AssetsProvider.openAsset(isPath ? UiRexConfig.getUiRelativePath(name) : ASSET_IMAGE_DIR + name);
		}
	}

	/** 图片不存在或无法解码时为null */
	public static Drawable loadDrawable(Context context, String name) {
		if (StringUtil.isEmpty(name)) {
			return null;
		}
		InputStream is = null;
		try {
			is = open(name);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
		} catch (IOException e) {
			return null;
		} finally {
			IoUtil.closeQuietly(is);
		}
	}

	public static Drawable load(Context context, String name) {
		return loadDrawable(context, name);
	}

	public static Drawable load(String name) {
		return loadDrawable(AppContext.getContext(), name);
	}

	public static boolean isAvailable(String name) {
		InputStream is = null;
		try {
			is = open(name);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			IoUtil.closeQuietly(is);
		}
	}

	/** 背景：按下/获得焦点时用focus图片，其余用normal图片 */
	public static void applyStateBackground(View view, String normal, String focus) {
		Context context = view.getContext();
		StateListDrawable states = new StateListDrawable();
		Drawable focused = loadDrawable(context, focus);
		if (focused != null) {
			states.addState(new int[] { android.R.attr.state_pressed }, focused);
			states.addState(new int[] { android.R.attr.state_focused }, focused);
		}
		Drawable normalDrawable = loadDrawable(context, normal);
		if (normalDrawable != null) {
			states.addState(new int[] {}, normalDrawable);
		}
		view.setBackgroundDrawable(states);
	}

	public static void setStateBackground(View view, String normal, String focus) {
		applyStateBackground(view, normal, focus);
	}

	public static void applyBackground(View view, String name) {
		view.setBackgroundDrawable(loadDrawable(view.getContext(), name));
	}

	public static void setBackground(View view, String name) {
		applyBackground(view, name);
	}
}
