/*
 * Shows a subscription purchase page: a grid of price options from the host PayFragmentActivity,
 * an optional promotional banner, and a skip link. Choosing an option fetches the payment methods
 * over the network, then opens a PayDialogFragment built from that option's price; cancelling
 * opens a CancelFrament that can reopen the dialog. Tapping the banner starts a ShareSDK share,
 * and a completed share fetches a coupon and relaunches PayFragmentActivity with it. EventBus
 * messages close the host activity after a successful payment or a skip; the fragment is
 * registered from onAttach until onDetach. A sound plays while the fragment is resumed and
 * visible.
 */
package com.king.sysclearning.module.pay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.king.percent.support.PercentFrameLayout;
import com.king.percent.support.PercentLinearLayout;
import com.king.sysclearning.bean.ModularInfor;
import com.king.sysclearning.dub.utils.AssetsCopyer;
import com.king.sysclearning.module.InV;
import com.king.sysclearning.module.SpeakModuleFragment;
import com.king.sysclearning.module.pay.entity.IngorePayMsg;
import com.king.sysclearning.module.pay.entity.PayCouponEntity;
import com.king.sysclearning.module.pay.entity.PayOptionEntity;
import com.king.sysclearning.module.pay.net.PayActionDo;
import com.king.sysclearning.module.util.HelperUtil;
import com.king.sysclearning.utils.Configure;
import com.king.sysclearning.utils.DialogUtil;
import com.king.sysclearning.utils.HttpPostRequest;
import com.king.sysclearning.utils.MediaPlayerUtil;
import com.king.sysclearning.utils.Statistics;
import com.king.sysclearning.utils.Utils;
import com.king.sysclearning.widght.UnLimitGridView;
import com.zenmerio.syslearning.R;
import com.peldevia.paypkg.PayAuthorityMsg;
import com.peldevia.paypkg.PayDescEntity;
import com.peldevia.paypkg.PayMethodEntity;
import com.peldevia.paypkg.network.wrap.AbstractNetRecevier;
import com.peldevia.paypkg.network.wrap.NetSuccessFailedListener;
import com.peldevia.paypkg.network.wrap.TestNetRecevier;
import com.peldevia.paypkg.ui.PayDialogFragment;
import com.peldevia.paypkg.ui.PayUiCllickListener;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles banner and skip taps as well as grid item taps; both kinds of tap share the one debounce
 * timestamp in time.
 */
public class PayFragment extends SpeakModuleFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	PayFragmentActivity payFragmentActivity;
	/**
	 * Payment methods from the last successful list request; doShowPayDialog fetches them again
	 * while this is null.
	 */
	ArrayList<PayMethodEntity> payMethods = null;
	@InV(id = R.id.nianji)
	TextView nianji;
	@InV(id = R.id.yh)
	PercentFrameLayout yh;
	@InV(id = R.id.yhImage)
	SimpleDraweeView yhImage;
	
	@InV(id = R.id.jiazhang)
	TextView jiazhang;
	@InV(id = R.id.options)
	UnLimitGridView optionsGridView;
	/**
	 * 实际显示图片
	 */
	@InV(id = R.id.realImage)
	SimpleDraweeView realImage;
	/**
	 * Options shown in the grid. exeYhHuoDong removes every entry with a non-zero ComboType, and
	 * each entry's isSelect flag drives the adapter's highlight.
	 */
	ArrayList<PayOptionEntity> optionInfos;
	@InV(id = R.id.ingroe)
	TextView ingroe;

	PayOptionsListAdapter payOptionsListAdapter;
	@InV(id = R.id.bgImage)
	ImageView bgImage;
	ModularInfor info;

	MediaPlayer mediaPlayer;
	/**
	 * Share arguments kept by showYEShare so the handler can repeat the share after the image
	 * request replies.
	 */
	String vedioUrl = null;
	String titles = null;
	String content = null;
	String imgUrl = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a PayFragmentActivity or this cast throws ClassCastException; the
		// options, module info and request params all come from it.
		payFragmentActivity = (PayFragmentActivity) activity;
		// Paired with the unregister in onDetach; because the subscribers are sticky, an already
		// posted sticky PayAuthorityMsg or IngorePayMsg is delivered as soon as this registers.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_fuction_payinfo_open_learn;
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		super.initView(view, savedInstanceState);
		init();
	}

	/**
	 * Time of the last accepted click in milliseconds. onClick and onItemClick drop any click
	 * within 1000 ms of it; for example, a tap at 5400 after one at 5000 is ignored.
	 */
	long time = 0;

	private void init() {
		String ingroeUIPay = Utils.sharePreGet(rootActivity, "ingroeUIPay");
		String currCourseName = Utils.sharePreGet(rootActivity,
				"CurrentCourseName");
		String currEditionName = Utils.sharePreGet(rootActivity,
				"CurrentEditionName");
		// exeYhHuoDong has to run before the adapter is set, because it removes entries from
		// optionInfos, which the adapter reads for its count.
		optionInfos = payFragmentActivity.getPayOptions();
		info = payFragmentActivity.getInfo();
		exeYhHuoDong();
		payOptionsListAdapter = new PayOptionsListAdapter(rootActivity);
		optionsGridView.setAdapter(payOptionsListAdapter);
		optionsGridView.setOnItemClickListener(this);
		  
		// Shows "edition-course"; doShowPayDialog later reads this text back as the name shown in
		// the payment dialog.
		HelperUtil.initSetText(nianji, currEditionName+"-"+currCourseName);
		// Only a stored value of exactly "true" shows the skip link; any other value, or none,
		// hides it and drops its listener.
		if ("true".equals(ingroeUIPay)) {
			ingroe.setVisibility(View.VISIBLE);
			ingroe.setOnClickListener(this);
		} else {
			ingroe.setVisibility(View.GONE);
			ingroe.setOnClickListener(null);
		}
	}

	private void exeYhHuoDong() {
		ArrayList<PayOptionEntity> remove = new ArrayList<PayOptionEntity>();
		PayOptionEntity yhhd = null;
		// Non-zero ComboType entries are collected first and removed in a second loop, so the list
		// is not changed while it is being scanned; if several entries have ComboType 1, the last
		// one becomes the banner.
		for (int i = 0; i < optionInfos.size(); i++) {
			if (optionInfos.get(i).ComboType != 0) {
				if (optionInfos.get(i).ComboType == 1) {
					yhhd = optionInfos.get(i);
				}
				remove.add(optionInfos.get(i));
			}
		}
		for (int i = 0; i < remove.size(); i++) {
			optionInfos.remove(remove.get(i));
		}
		// With a promotional entry the banner is shown and made clickable; without one the static
		// description background shows and the banner's listener is removed.
		if (yhhd != null) {
			yhImage.setImageURI(Uri
					.parse(yhhd.ImageUrl));
			String addac = "http://learn.example/images/activity.png";
			if (addac.startsWith("https")) {
				addac = addac.replaceAll("https", "http");
			}
			Uri ac = Uri.parse(addac);
			realImage.setImageURI(ac);
			jiazhang.setVisibility(View.INVISIBLE);
			yh.setVisibility(View.VISIBLE);
			yhImage.setOnClickListener(this);
			nianji.setTextColor(Color.parseColor("#333333"));
		} else {
			bgImage.setImageResource(R.drawable.paydesc);
			jiazhang.setVisibility(View.VISIBLE);
			yh.setVisibility(View.GONE);
			yhImage.setOnClickListener(null);
		}
	}

	@Override
	public void onClick(View v) {
		if (System.currentTimeMillis() - time < 1000) {
			return;
		}
		time = System.currentTimeMillis();
		// A banner tap logs an event, starts the share flow and plays a click sound; a skip tap
		// posts IngorePayMsg, which the subscriber below answers by finishing the activity.
		if (v.getId() == R.id.yhImage) {
			Statistics.onEvent(this.activity,"btn_huodong_lingyuangou");
			doDifferrentAction();
			MediaPlayerUtil.play(getActivity(),
					"soundEffect/pay/act_pay_action_click01.mp3");
		}else if(v.getId() == R.id.ingroe){
			Statistics.onEvent(this.activity,"btn_zhifu_tiaoguo");
			doIngroe();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (System.currentTimeMillis() - time < 1000) {
			return;
		}
		time = System.currentTimeMillis();
		// Selection is exclusive: the tapped entry is matched by identity, and every other entry
		// is cleared before the grid redraws.
		synchronized (this) {
			PayOptionEntity payOptionEntity = optionInfos.get(position);
			for (int i = 0; i < optionInfos.size(); i++) {
				PayOptionEntity options = optionInfos.get(i);
				if (options == payOptionEntity) {
					options.isSelect = true;
				} else {
					options.isSelect = false;
				}
			}
			payOptionsListAdapter.notifyDataSetChanged();
			// Only ComboType 0 options open the payment flow; exeYhHuoDong already removed the
			// others from this list.
			if (payOptionEntity.ComboType == 0) {
				doPayDialogAction(payOptionEntity);
				return;
			}
		}
	}

	/**
	 * Relaunches PayFragmentActivity on its index 3 page with the coupon and module info;
	 * reqParams is added only when the host has them.
	 */
	private void doUse(PayCouponEntity object) {
		Intent intent = new Intent(rootActivity, PayFragmentActivity.class);
		intent.putExtra("index", 3);
		intent.putExtra("PayCouponEntity", object);
		intent.putExtra("ModularInfor", info);
		if(payFragmentActivity.getReqParams()!=null){
			intent.putExtra("reqParams", payFragmentActivity.getReqParams());
		}
		rootActivity.startActivity(intent);
	}

	/**
	 * Requests the payment method list. On success the JSON is parsed into payMethods using the
	 * receiver's entity type, and then the dialog opens; on failure only a failure dialog is
	 * shown.
	 */
	private void doPayDialogAction(final PayOptionEntity payOptionEntity) {
		PayActionDo payActionDo = new PayActionDo(payFragmentActivity)
				.setListener(new NetSuccessFailedListener() {
					@Override
					public void onSuccess(AbstractNetRecevier abstractNetRecevier,
							String url, String msg) {
						TestNetRecevier recevier = (TestNetRecevier) abstractNetRecevier;
						Gson gson = new GsonBuilder().setPrettyPrinting()
								.create();
						payMethods = gson.fromJson(msg, recevier.getEntity().type);
						doShowPayDialog(payOptionEntity);
					}

					@Override
					public void onFailed(AbstractNetRecevier abstractNetRecevier,
							String Method, String errorInfo) {
						DialogUtil.createFailedDialog(rootActivity);
					}
				});
		payActionDo.doGetPayList();
	}

	protected void doShowPayDialog(final PayOptionEntity payOptionEntity) {
		// With no method list yet, this fetches it, and the fetch calls back here on success. With
		// no stored UserID the dialog is silently skipped.
		if (payMethods == null) {
			doPayDialogAction(payOptionEntity);
			return;
		}
		String userID = Utils.sharePreGet(rootActivity, "UserID");
		if (userID == null) {
			return;
		}
		PayDialogFragment PayDialog = new PayDialogFragment();
		Bundle bundle = new Bundle();
		PayDescEntity payDescEntity = new PayDescEntity();
		payDescEntity.reqParams = payFragmentActivity.getReqParams();
		payDescEntity.payName = nianji.getText() + "";
		payDescEntity.payDesc = "（" + payOptionEntity.Month + "个月）";
		payDescEntity.AppId = "YOUR_WECHAT_APP_ID";
		// A Discount of zero means no discount, so the full FeePrice is charged. For example,
		// FeePrice 60 with Discount 0 gives realFee 60 and payFee "￥60", while Discount 29.9 gives
		// "￥29.90".
		if (payOptionEntity.Discount == 0) {
			payDescEntity.realFee = payOptionEntity.FeePrice;
		} else {
			payDescEntity.realFee = payOptionEntity.Discount;
		}
		payDescEntity.payFee = "￥" + getMoney(payDescEntity.realFee);
		payDescEntity.FeeComboID = payOptionEntity.ID;
		payDescEntity.UserID = userID;
		payDescEntity.payUrl = "http://learn.example/api/Pay/GetOrderID";
		payDescEntity.surePayUrl = "http://learn.example/api/Pay/PaySuccess";
		payDescEntity.CourseID = info.getBookID();
		payDescEntity.ModularID = info.getModuleID();
		bundle.putSerializable("PayDescEntity", payDescEntity);
		bundle.putSerializable("PayMethodEntitys", payMethods);
		PayDialog.setArguments(bundle);
		// Cancelling the dialog opens CancelFrament; choice type 0 reopens the dialog for the same
		// option, and any other type leaves the page as it is.
		PayDialog.setPayUiCllickListener(new PayUiCllickListener() {
			@Override
			public void onCancel() {
				CancelFrament cancelFrament = new CancelFrament();
				cancelFrament
						.setDialogListener(new CancelFrament.DialogListener() {
							@Override
							public void payOrRefuse(int type) {
								if (type == 0) {
									doShowPayDialog(payOptionEntity);
								}
							}
						});
				cancelFrament.show(
						payFragmentActivity.getSupportFragmentManager(),
						"CancelFrament");
			}
		});
		PayDialog.show(payFragmentActivity.getSupportFragmentManager(),
				"PayDialogFragment");
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onMessageEvent(PayAuthorityMsg event) {
		// Only a zero errCode closes the host activity; any other authority result leaves the page
		// open.
		if (event.errCode == 0) {
			this.getActivity().finish();
		}
    }
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onMessageEvent(IngorePayMsg event) {
		// Any skip message closes the host activity, whatever it carries.
		this.getActivity().finish();
    }

	/**
	 * Original-price line for discounted options; for example, FeePrice 60 gives "(原价￥60元)".
	 */
	private String getTwo(PayOptionEntity payOptionEntity) {
		return "(原价￥" + getMoney(payOptionEntity.FeePrice) + "元)";
	}
	/**
	 * Single line for undiscounted options; for example, Month 12 and FeePrice 60 give "12个月60元".
	 */
	private String getTwoTT(PayOptionEntity payOptionEntity) {
		return payOptionEntity.Month + "个月" + getMoney(payOptionEntity.FeePrice)
				+ "元";
	}
	/**
	 * Drops a fraction made only of zeros and otherwise prints two decimals: 60.0 becomes "60" and
	 * 59.9 becomes "59.90". Double.toString can give exponent form; 1.0E7 splits into "1" and
	 * "0E7", the E fails the zero check, and DecimalFormat gives "10000000.00".
	 */
	private String getMoney(double m){
		String[] vas = new StringBuilder(Double.valueOf(m).toString())
				.toString().split("\\.");
		String s;
		if (vas.length == 2) {
			boolean flag = true;
			if (vas[1] != null) {
				for (int i = 0; i < vas[1].length(); i++) {
					if (vas[1].charAt(i) != '0') {
						flag = false;
						break;
					} else {
						flag = true;
					}
				}
			}
			if (flag) {
				s = vas[0];
			} else {
				DecimalFormat df = new DecimalFormat("######0.00");
				s = df.format(m);
			}
		} else if (vas.length == 1) {
			s = vas[0] + "";
		} else {
			DecimalFormat df = new DecimalFormat("######0.00");
			s = df.format(m);
		}
		return s;
	}

	/**
	 * For example, Month 12 and Discount 29.9 give "12个月29.90元".
	 */
	private String getOne(PayOptionEntity payOptionEntity) {
		return payOptionEntity.Month + "个月"
				+ getMoney(payOptionEntity.Discount) + "元";
	}

	/**
	 * Enlarges and bolds the text before 月, and also the amount between 月 and the last character,
	 * which is white when selected and orange otherwise. For "12个月60元", 月 is at index 3, so the
	 * first spans cover 0 to 2 ("12") and the others cover 4 to 6 ("60"), leaving 个 and 元 plain.
	 * The text needs at least one character before 月, because the first span ends at start-1.
	 */
	private void changeWordBoldColor(String text, TextView textView,
			boolean isSelect) {
		SpannableStringBuilder span = new SpannableStringBuilder(text);
		ForegroundColorSpan color_span = null;
		if (isSelect == true) {
			color_span = new ForegroundColorSpan(Color.rgb(255, 255, 255));
		} else {
			color_span = new ForegroundColorSpan(Color.rgb(255, 90, 32));
		}
		RelativeSizeSpan sizeSpan_first = new RelativeSizeSpan((float) 1.2);
		
		int start = text.indexOf("月");
		
		span.setSpan(sizeSpan_first, 0, start-1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		span.setSpan(new StyleSpan(Typeface.BOLD), 0, start-1,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		
		RelativeSizeSpan sizeSpan_seconde = new RelativeSizeSpan((float) 1.2);
		span.setSpan(sizeSpan_seconde, start + 1, text.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		span.setSpan(color_span, start + 1, text.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		span.setSpan(new StyleSpan(Typeface.BOLD), start + 1, text.length() - 1,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		textView.setText(span);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			onfinishMedia();
		} else {
			onStartMedia();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		onStartMedia();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		onfinishMedia();
	}

	/**
	 * The first call creates the player and plays the sound through MediaPlayerUtil; later calls
	 * only restart a paused player.
	 */
	private void onStartMedia() {
		if(mediaPlayer == null){
			mediaPlayer = new MediaPlayer();
			MediaPlayerUtil.play(activity, mediaPlayer, "soundEffect/pay/act_pay_action_share01.mp3");
		} else {
			if(!mediaPlayer.isPlaying()){
				mediaPlayer.start();
			}
		}
	}
	
	private void onfinishMedia() {
		if(mediaPlayer != null && mediaPlayer.isPlaying()){
			mediaPlayer.pause();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mediaPlayer != null){
			// Released and set to null, so a later onStartMedia builds a new player instead of
			// touching the released one.
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	
	/**
	 * Builds the share link from the stored UserID and UserImage and passes an empty image, so
	 * showYEShare goes straight to share with the local picture.
	 */
	private void doDifferrentAction() {
		
		String UserID = Utils.sharePreGet(getActivity(), "UserID");
		String userImage = Utils.sharePreGet(getActivity(), "UserImage");
		String url = "http://learn.example/ShareApp/ShareApp.aspx?UserID="
				+ UserID + "&UserImage=" + userImage;
		showYEShare(
				url,
				"开学啦！英语学习神器到！",
				"我已经得到神器！同学们抓紧时间领取哦~开学福利！原价60元，限时0元可得！",
				"");
	}

	protected void dogetCom() {
		PayActionDo payActionDo = new PayActionDo(rootActivity, info)
				.setListener(new NetSuccessFailedListener() {
					@Override
					public void onSuccess(AbstractNetRecevier abstractNetRecevier,
							String url, String msg) {
						PayCouponEntity payCouponEntity = new Gson().fromJson(msg,
								PayCouponEntity.class);
						doUse(payCouponEntity);
					}

					@Override
					public void onFailed(AbstractNetRecevier abstractNetRecevier,
							String Method, String errorInfo) {
						try {
							Toast.makeText(getActivity(), "获取数据失败",
									Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
						}
					}
				});
		payActionDo.doGetCoupon();
	}
	
	/**
	 * Stores the share arguments in fields for the handler and saves ShareNum as "2". When img is
	 * empty-like, sharing starts at once; otherwise a POST precedes it, and the handler picks the
	 * share call from the reply code.
	 */
	public void showYEShare(String Url, String title, String content, String img) {
		// This local imgUrl is the address that is posted to; the field imgUrl set below holds img
		// instead, and the handler shares that field.
		String imgUrl = "http://files.example/GetFiles.ashx?FileID="
				+ Utils.sharePreGet(getActivity(), "UserImage");
		this.vedioUrl=Url;
        this.titles=title;
        this.content=content;
		this.imgUrl=img;
		Utils.sharePreSave(getActivity(), "ShareNum", "2");
		if (isNull(img) || img.contains("00000000-0000-0000-0000-000000000000")) {
			share(Url, title, content, null);
		} else {
			// 不是0000说明有自定的headIcon
			JsonObject json = new JsonObject();
			json.addProperty("UserName", "1");
			new HttpPostRequest(getActivity(), imgUrl,
					json, handler,false);
		}
	}

	/**
	 * Codes 1048578 and 1048579 share without an image, and 1048577 shares with the stored img.
	 * Codes 334 and 335, sent by the share callback, show error and cancel toasts only while the
	 * activity is still running.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message m) {
			super.handleMessage(m);
			switch (m.what) {
			case 1048578:
			case 1048579:
				share(vedioUrl, titles, content, null);
				break;
			case 1048577:
				share(vedioUrl, titles, content, imgUrl);
				break;
			case 334:
				try {
					if (getActivity() != null && !getActivity().isFinishing()) {
						Toast.makeText(getActivity(), "分享失败", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
				}
				break;
			case 335:
				try {
					if (getActivity() != null && !getActivity().isFinishing()) {
						Toast.makeText(getActivity(), "分享取消",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
				}
				break;
			}
		}
	};

	/**
	 * Hides the QQ, QZone and Sina Weibo targets and turns off SSO for authorization. With no
	 * image URL, share.png is first copied out of the assets and shared from its local path.
	 */
	private void share(String vedioUrl, String title, String content,
			String img) {
		ShareSDK.initSDK(getActivity());
		OnekeyShare oks = new OnekeyShare();

		oks.addHiddenPlatform(QQ.NAME);
        oks.addHiddenPlatform(QZone.NAME);
        oks.addHiddenPlatform(SinaWeibo.NAME);
		oks.disableSSOWhenAuthorize();

		oks.setTitle(title);
		oks.setTitleUrl(vedioUrl);
		oks.setText(content);
		// 没有网络图片时使用本地分享图片
		if (isNull(img)) {
			saveImg();
			oks.setImagePath(Configure.file_dub_share_img);
		} else {
			oks.setImageUrl(img);
		}
		// Every result logs a platform statistic, but only onComplete goes further: it posts
		// dogetCom through bgImage, so the coupon request and activity launch start on the UI
		// thread.
		oks.setCallback(new PlatformActionListener() {
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				handler.sendEmptyMessage(334);
				statics(arg0);
			}

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				bgImage.post(new Runnable() {
					@Override
					public void run() {
						dogetCom();
					}
				});
				statics(arg0);
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				handler.sendEmptyMessage(335);
				statics(arg0);
			}
		});
		
		oks.setUrl(vedioUrl);
		oks.setSite(getResources().getString(xl.kings.gif.R.string.app_name));
		oks.setSiteUrl(vedioUrl);
		oks.show(getActivity());
	}

	private void statics(Platform platform) {
		// A null platform or a null name logs nothing; names are matched with contains, checking
		// Wechat first and WechatMoments second.
		if (platform==null||platform.getName()==null) {
			return;
		}
		if(platform.getName().contains(Wechat.NAME)){
			Statistics.onEvent(activity, "btn_lingyuangou_share_weixin");
		}
		else if(platform.getName().contains(WechatMoments.NAME)){
			
			Statistics.onEvent(activity, "btn_lingyuangou_share_pengyouquan");
		}
		
	}

	/**
	 * 判断字符串是否为null、空或"null"
	 * 
	 * @param info 要判断的字符串
	 */
	public boolean isNull(String info) {
		// The literal string "null" also counts as empty.
		if (info == null || info.equals("") || info.equals("null")) {
			return true;
		}
		return false;
	}

	public void saveImg() {
		// Creates the resource folder when it is missing, then copies the bundled share.png into
		// it for share to use.
		File path = new File(Configure.folder_Res);
		if (!path.exists()) {
			path.mkdirs();
		}
		AssetsCopyer.copy(getActivity(), "share.png", Configure.folder_Res,
				"share.png");
	}
	
	/**
	 * Reads the outer fragment's optionInfos directly, so after notifyDataSetChanged it reflects
	 * removals and isSelect changes.
	 */
	public class PayOptionsListAdapter extends BaseAdapter {
		private Activity context;

		public PayOptionsListAdapter(Activity context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return optionInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return optionInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ItemViewHolder holder;
			// Rows are inflated once and then reused through the holder stored as the view's tag.
			if (convertView == null) {
				holder = new ItemViewHolder(context, parent);
				convertView = holder.getRootView();
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}
			PayOptionEntity payOptionEntity = optionInfos.get(position);
			HelperUtil.initSetText(holder.white_word_one,
					getOne(payOptionEntity));
			HelperUtil.initSetText(holder.white_word_two,
					getTwo(payOptionEntity));
			// Undiscounted options replace the first line with the full price and hide the
			// original-price line.
			if (payOptionEntity.Discount == 0) {
				HelperUtil.initSetText(holder.white_word_one,
						getTwoTT(payOptionEntity));
				holder.white_word_two.setVisibility(View.GONE);
			} else {
				holder.white_word_two.setVisibility(View.VISIBLE);
			}
			// The spans are built from the text just set, so this call must follow the text calls
			// above; the colours set below apply to the unspanned parts, while the span colour
			// still covers the amount.
			changeWordBoldColor(holder.white_word_one.getText() + "",
					holder.white_word_one, payOptionEntity.isSelect);
			if (payOptionEntity.isSelect == true) {
				holder.white
						.setBackgroundResource(R.drawable.pay_orange_price_bg);
				holder.white_word_one.setTextColor(rootActivity.getResources()
						.getColor(zty.composeaudio.R.color.white));
				holder.white_word_two.setTextColor(rootActivity.getResources()
						.getColor(zty.composeaudio.R.color.white));
			} else {
				holder.white
						.setBackgroundResource(R.drawable.pay_white_price_bg);
				holder.white_word_one.setTextColor(rootActivity.getResources()
						.getColor(R.color.text767676));
				holder.white_word_two.setTextColor(rootActivity.getResources()
						.getColor(R.color.text767676));
			}
			return convertView;
		}

		public class ItemViewHolder {
			Activity context;
			ViewGroup parent;
			public PercentLinearLayout white;

			public TextView white_word_one;
			public TextView white_word_two;

			public ItemViewHolder(Activity context, ViewGroup parent) {
				this.context = context;
				this.parent = parent;
			}

			/**
			 * Inflates a new row with no parent and fills the three view fields, which stay null
			 * until this is called.
			 */
			public View getRootView() {
				ViewGroup view = (ViewGroup) context.getLayoutInflater()
						.inflate(
								R.layout.activity_fuction_payinfo_option,
								null, false);
				white_word_one = (TextView) view
						.findViewById(R.id.white_word_one);
				white_word_two = (TextView) view
						.findViewById(R.id.white_word_two);
				white = (PercentLinearLayout) view.findViewById(R.id.white);
				return view;
			}
		}
	}
	
	@Override
	public void onDetach() {
		// Matches the register in onAttach, so no further events reach a detached fragment.
		EventBus.getDefault().unregister(this);
		super.onDetach();
	}
	
	private void doIngroe(){
		// Posts a plain, non-sticky skip message carrying 0 and "ebook"; the IngorePayMsg
		// subscriber above then finishes the activity.
		EventBus.getDefault().post(new IngorePayMsg(0, "ebook"));
	}
}
