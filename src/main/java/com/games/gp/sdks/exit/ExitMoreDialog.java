/*
 * Shows a full-screen dialog that lists promoted games from AdSDKApi.getAllPushDatas(), or reports
 * no data and closes at once when the list is empty. The layout is built in code, and a ListView
 * adapter binds each game to a row with an icon, a title, a description and one button. The button
 * opens the store page for games that are not installed. For an installed game it grants a
 * one-time reward, which is recorded in shared preferences. Icons come from the downloader's local
 * copy or a background download, are kept in a synchronized map, and are posted back to the main
 * thread through a Handler.
 */
package com.games.gp.sdks.exit;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ShortCutUtil;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.ImageDownloader;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.mobigame.GameShowData;
import com.games.gp.sdks.ad.inf.AdResultCallback;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.share.OnResultListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExitMoreDialog extends Dialog {

	private Context mContext = null;

	private List<GameShowData> items = null;

	private ImageDownloader downloader = null;

	private ListView mListView = null;

	ExitMoreAdapter mAdapter = null;

	private DisplayMetrics mDisplayMetrics = null;

	/**
	 * Icon edge in pixels for a 720-pixel-wide screen; show() scales iconSize from it, e.g. 1080
	 * px wide gives 1080 / 720 * 136 = 204.
	 */
	private static final int BASE_ICON_SIZE = 136;
	private int iconSize = BASE_ICON_SIZE;

	/**
	 * Receives the no-data and reward events; it may be null, and each use checks it first.
	 */
	AdResultCallback mCallback;

	@SuppressWarnings("deprecation")
	public ExitMoreDialog(Context context, AdResultCallback callback) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		Logger.e("Show App wall");
		mCallback = callback;
		mContext = context;
	}

	@Override
	public void show() {
		// The dialog is shown before the data check, so an empty list makes it appear and then
		// dismiss straight away.
		super.show();

		DataCenter.isVideoPlaying = false;
		items = AdSDKApi.getAllPushDatas();

		// A null or empty list sends OnNoData with the Video push-type value, logs "no fill" and
		// dismisses before the adapter or downloader is created, so no row is ever built.
		if (items == null || items.size() == 0) {
			Logger.e("app wall no data");
			if (mCallback != null) {
				mCallback.OnNoData(ShowData.PushType.Video.value);
			}
			AdController.getInstance().SendNotAdLog("gp_wall", -1, "no fill");
			this.dismiss();
			return;
		}
		AdController.getInstance().SendNotAdLog("gp_wall", -1, "display");
		downloader = new ImageDownloader(mContext);
		mAdapter = new ExitMoreAdapter();
		// 获取像素密度
		mDisplayMetrics = mContext.getResources().getDisplayMetrics();
		// InitUI reads mDisplayMetrics for the title height, so the metrics must be fetched before
		// this call.
		InitUI();
		// iconSize must be set before setAdapter, because getView reads it when it creates a new
		// row's icon params.
		iconSize = (int) (mDisplayMetrics.widthPixels / 720.0f * BASE_ICON_SIZE);

		mListView.setAdapter(mAdapter);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// The install listener is removed after the dialog closes; this class never assigns it, so
		// it stays null.
		AdSDKApi.removeInstallPkgListener(mIntallListener);
	}

	private OnResultListener mIntallListener = null;

	/**
	 * Builds a black root with a white title bar one tenth of the screen high and a white area
	 * below it that holds the list, e.g. 1920 px high gives 192 px for the title and 1728 px for
	 * the list. Ids 1 and 2 exist only for the BELOW rule.
	 */
	private void InitUI() {
		// root容器
		RelativeLayout root = new RelativeLayout(mContext);
		root.setBackgroundColor(Color.BLACK);
		LayoutParams rootParam = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		root.setLayoutParams(rootParam);

		// top容器
		int titleHeight = mDisplayMetrics.heightPixels / 10;
		RelativeLayout rlTop = new RelativeLayout(mContext);
		rlTop.setBackgroundColor(Color.WHITE);
		rlTop.setId(1);
		LayoutParams rlTopParam = new LayoutParams(LayoutParams.FILL_PARENT, titleHeight);
		rlTop.setLayoutParams(rlTopParam);
		root.addView(rlTop);

		// center容器
		RelativeLayout rlCenter = new RelativeLayout(mContext);
		rlCenter.setId(2);
		rlCenter.setBackgroundColor(Color.WHITE);
		LayoutParams rlCenterParam = new LayoutParams(LayoutParams.FILL_PARENT, mDisplayMetrics.heightPixels - titleHeight);
		rlCenterParam.addRule(RelativeLayout.BELOW, 1);
		rlCenter.setLayoutParams(rlCenterParam);
		// The margins go into the same params object already set on rlCenter, so they still apply
		// and leave 8 px black bands above and below the list.
		rlCenterParam.setMargins(0, 8, 0, 8);
		root.addView(rlCenter);

		// title
		TextView tvTitle = new TextView(mContext);
		tvTitle.setText("Fun Games");
		tvTitle.setTextColor(Color.BLACK);
		tvTitle.setTextSize(28);
		LayoutParams tvTitleParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvTitleParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		tvTitle.setLayoutParams(tvTitleParam);
		rlTop.addView(tvTitle);

		mListView = new ListView(mContext);
		mListView.setDivider(new ColorDrawable(Color.BLACK));
		mListView.setDividerHeight(8);
		LayoutParams mListViewParam = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mListView.setLayoutParams(mListViewParam);
		rlCenter.addView(mListView);
		setContentView(root);
	}

	/**
	 * A game counts as rewarded when the key "gmg_wall_" plus its real package name holds 1; a
	 * missing key reads as 0.
	 */
	private boolean checkIsAlreadyGetReward(GameShowData data) {
		String pkgName = Tools.getRealPackageName(data.packageName);
		return DataCenter.GetIntFromSp("gmg_wall_" + pkgName, 0) == 1;
	}

	/**
	 * Writes the flag that checkIsAlreadyGetReward reads; nothing in this class ever sets it back
	 * to 0.
	 */
	final void setAlreadyGetReward(GameShowData data) {
		String pkgName = Tools.getRealPackageName(data.packageName);
		DataCenter.SetIntToSp("gmg_wall_" + pkgName, 1);
	}

	/**
	 * View holder for one row, stored as the tag of the row's root layout so recycled rows can
	 * skip building their views again.
	 */
	class ExitMoreAdapterItem {
		public RelativeLayout rlContent;
		public ImageView imgIcon;
		public TextView tvTitle;
		public TextView tvDesc;
		public TextView tvReward;
		public Button btnDown;
	}

	/**
	 * Cache entry for one icon URL: the bitmap once loaded, the ImageView it was last bound to,
	 * and whether a download is already running.
	 */
	class ExitMoreAdapterTmp {
		public Bitmap bitmap = null;
		public ImageView imgIcon = null;
		public boolean isDownloading = false;// 是否正在下载
	}

	class ExitMoreAdapter extends BaseAdapter {
		private final static int MSG_IMG_DOWNLAOD_FINISH = 0x0001;
		// Download threads write it and the main thread reads it.
		private Map<String, ExitMoreAdapterTmp> imageCaches = Collections.synchronizedMap(new HashMap<String, ExitMoreAdapterTmp>());

		private Handler mHandler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_IMG_DOWNLAOD_FINISH:
					int pos = msg.arg1;
					// The row is looked up again by the position captured when the download
					// started. A view recycled for another game since then keeps its icon.
					GameShowData data = items.get(pos);
					if (data != null) {
						ExitMoreAdapterTmp tmp = (ExitMoreAdapterTmp) msg.obj;
						// tmp.imgIcon is the view captured when the download finished; its tag
						// holds the URL it was last bound to, so the bitmap is applied only if
						// that still matches this game's icon.
						if (tmp != null && TextUtils.equals(data.icon, (String) tmp.imgIcon.getTag())) {
							tmp.imgIcon.setImageBitmap(tmp.bitmap);
						}
					}
					break;
				}
			}
		};

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Out-of-range positions return null rather than throwing.
			if (position < 0 || position >= items.size()) {
				return null;
			}
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final GameShowData data = items.get(position);
			ExitMoreAdapterItem item = null;
			// A row is built only when there is no view to recycle. The text column sits between
			// the icon (id 1) and the button (id 3) and is pinned to the icon's top and bottom, so
			// it is as tall as the icon.
			if (convertView == null) {
				item = new ExitMoreAdapterItem();

				item.rlContent = new RelativeLayout(mContext);
				item.rlContent.setBackgroundColor(Color.WHITE);
				item.rlContent.setPadding(10, 10, 10, 10);
				LayoutParams rlContentParam = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				item.rlContent.setLayoutParams(rlContentParam);

				// 左边-icon
				item.imgIcon = new ImageView(mContext);
				item.imgIcon.setId(1);
				LayoutParams imgIconParam = new LayoutParams(iconSize, iconSize);
				imgIconParam.addRule(RelativeLayout.CENTER_VERTICAL);
				imgIconParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				item.imgIcon.setLayoutParams(imgIconParam);
				item.rlContent.addView(item.imgIcon);

				// 右边-按钮
				item.btnDown = new Button(mContext);
				item.btnDown.setId(3);
				// The button background is a drawable looked up by resource name, not by a
				// compiled id.
				item.btnDown.setBackgroundResource(ShortCutUtil.getId(mContext, "pj_blue_btn_style", "drawable"));
				LayoutParams btnDownParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				btnDownParam.addRule(RelativeLayout.CENTER_VERTICAL);
				btnDownParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				item.btnDown.setLayoutParams(btnDownParam);
				item.rlContent.addView(item.btnDown);

				// 中间-内容
				LinearLayout llCenter = new LinearLayout(mContext);
				llCenter.setOrientation(LinearLayout.VERTICAL);
				llCenter.setId(2);
				LayoutParams llCenterParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
				llCenterParam.addRule(RelativeLayout.LEFT_OF, 3);
				llCenterParam.addRule(RelativeLayout.RIGHT_OF, 1);
				llCenterParam.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
				llCenterParam.addRule(RelativeLayout.ALIGN_TOP, 1);
				llCenterParam.setMargins(10, 0, 10, 0);
				llCenter.setLayoutParams(llCenterParam);
				item.rlContent.addView(llCenter);

				// title
				item.tvTitle = new TextView(mContext);
				item.tvTitle.setId(4);
				item.tvTitle.setTextColor(Color.BLACK);
				item.tvTitle.setTextSize(16);
				LinearLayout.LayoutParams tvTitleParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				item.tvTitle.setLayoutParams(tvTitleParam);
				llCenter.addView(item.tvTitle);

				// 创建一个横着的
				LinearLayout llRewardLine = new LinearLayout(mContext);
				llRewardLine.setOrientation(LinearLayout.HORIZONTAL);
				llRewardLine.setId(5);
				LinearLayout.LayoutParams llRewardLineParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				llRewardLine.setLayoutParams(llRewardLineParam);
				llCenter.addView(llRewardLine);

				// Desc
				item.tvDesc = new TextView(mContext);
				item.tvDesc.setTextColor(Color.BLACK);
				item.tvDesc.setTextSize(12);
				item.tvDesc.setId(6);
				item.tvDesc.setGravity(Gravity.BOTTOM);
				LinearLayout.LayoutParams tvDescParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
				tvDescParam.gravity = Gravity.BOTTOM;
				item.tvDesc.setLayoutParams(tvDescParam);
				llCenter.addView(item.tvDesc);

				item.rlContent.setTag(item);
			} else {
				item = (ExitMoreAdapterItem) convertView.getTag();
			}
			// A row takes one of three states. A game that is not installed gets INSTALL. An
			// installed game not yet rewarded gets ACHIEVED with a reward listener. A rewarded
			// game gets ACHIEVED with a listener that does nothing. The listener is replaced on
			// every bind because recycled views keep the previous game's listener.
			if (Tools.isInstall(mContext, data.packageName)) {
				if (!checkIsAlreadyGetReward(data)) {
					// 还没领取过奖励
					item.btnDown.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Logger.e("获取奖励");
							// The flag is saved before notifyDataSetChanged, so the rebind gives
							// this row the no-op listener. The callback receives rewardMul * 10,
							// e.g. rewardMul 1.5 gives 15.0.
							setAlreadyGetReward(data);
							if (mCallback != null) {
								mCallback.OnGMGWallReward(data.rewardMul * 10.0f);
							}
							mAdapter.notifyDataSetChanged();
							AdController.getInstance().SendNotAdLog("gp_wall_reward", position, Tools.getRealPackageName(data.packageName));
						}
					});
				} else {
				item.btnDown.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 已经安装了
					}
				});
				}
				item.btnDown.setText("ACHIEVED");
			} else {
				item.btnDown.setText("INSTALL");
				item.btnDown.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// downloadUrl is used as the store id parameter. The intent is started on
						// Global.gameContext and aimed at the Play Store package.
						Uri uri = Uri.parse("market://details?id=" + data.downloadUrl);
						Tools.startIntent(Global.gameContext, uri, "com.android.vending");
						AdController.getInstance().SendNotAdLog("gp_wall_download", position, Tools.getRealPackageName(data.packageName));
					}
				});
			}
			item.tvTitle.setText(data.title);
			item.tvDesc.setText(data.description);
			if (item.tvReward != null) {
				item.tvReward.setText(String.format(AdSDKApi.mGMGWallRewardTipFormat, (int) (data.rewardMul * AdSDKApi.mGMGWallRwardBasicNum)));
			}
			final ExitMoreAdapterItem itemRef = item;
			// The tag is set before any loading starts, because the Handler compares against it to
			// decide whether a finished download still belongs to this view.
			item.imgIcon.setTag(data.icon);
			ExitMoreAdapterTmp tmp = null;
			// An entry is either a finished bitmap or a placeholder created while a download runs.
			if (imageCaches.containsKey(data.icon)) {
				tmp = imageCaches.get(data.icon);
			}
			Bitmap bitmap = null;
			if (tmp != null) {
				bitmap = tmp.bitmap;
			} else {
				// 设置一个
				tmp = new ExitMoreAdapterTmp();
				tmp.bitmap = null;
				tmp.imgIcon = itemRef.imgIcon;
				imageCaches.put(data.icon, tmp);
			}
			if (bitmap == null) {
				// Falls back to the downloader's local copy without going to the network.
				bitmap = downloader.getPicWithoutDownload(data.icon);
			}
			if (bitmap == null) {
				// getView runs on the main thread, so this check-and-set starts at most one
				// download per URL while the placeholder stays in the map.
				if (!tmp.isDownloading) {
					tmp.isDownloading = true;
					// 本地没有,去下载
					new Thread(new Runnable() {
						@Override
						public void run() {
							Bitmap ret = downloader.getPic(data.icon);
							if (ret == null) {
								// A failed download drops the placeholder, so a later bind asks
								// again.
								imageCaches.remove(data.icon);
							} else {
								// A new entry replaces the placeholder, so its isDownloading flag
								// is false.
								ExitMoreAdapterTmp tmp = new ExitMoreAdapterTmp();
								tmp.bitmap = ret;
								tmp.imgIcon = itemRef.imgIcon;
								imageCaches.put(data.icon, tmp);
								Message msg = new Message();
								msg.what = MSG_IMG_DOWNLAOD_FINISH;
								// The position captured at bind time is sent along, and the
								// Handler looks the game up again by it.
								msg.arg1 = position;
								msg.obj = tmp;
								mHandler.sendMessage(msg);
							}
						}
					}).start();
				}
			} else {
				// A bitmap found in memory or on disk is shown at once, and the entry is
				// re-pointed to the current view.
				tmp.bitmap = bitmap;
				tmp.imgIcon = itemRef.imgIcon;
				tmp.isDownloading = false;
				item.imgIcon.setImageBitmap(bitmap);
			}

			return item.rlContent;
		}
	}
}
