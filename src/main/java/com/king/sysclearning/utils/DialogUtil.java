/*
 * Builds and shows the app's modal dialogs and reports the user's choice back to the caller
 * through a Handler. Most public methods delegate to the private createDialog. It inflates one
 * shared layout, hides the message row or the left button when their text is null, and wires both
 * buttons through dismissThen. Button actions are usually Runnables from sender, which post a
 * fixed what code (and optionally obj) to the caller's handler. A null handler turns those posts
 * into no-ops. Every public method shows the dialog before returning it, so callers receive a
 * dialog that is already visible.
 */
package com.king.sysclearning.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.king.sysclearning.application.SysApplication;
import com.king.sysclearning.bean.LargeModularInfo;
import com.king.sysclearning.bean.ModularInfor;
import com.king.sysclearning.bean.NotificationMessage;
import com.zenmerio.syslearning.R;

import java.io.File;

/**
 * 各种提示对话框
 */
public class DialogUtil {

	/** 随身听定时关闭的时长（分钟），下标与对话框中的选项一致，0 表示不定时 */
	public static final int[] LISTENEVER_TIMER_MINUTES = { 0, 10, 20, 30, 60 };

	/**
	 * 通用对话框：标题、内容、取消和确定按钮
	 *
	 * @param cancelText  为null时不显示取消按钮
	 * @param onConfirm   点击确定后执行（对话框先关闭），可为null
	 */
	private static Dialog createDialog(Context context, String title, String message, String cancelText, String confirmText,
			final Runnable onConfirm) {
		// Passes a null onCancel, so the left button only closes the dialog.
		return createDialog(context, title, message, cancelText, confirmText, null, onConfirm);
	}

	/**
	 * 通用对话框，onCancel为点击左侧按钮后执行（对话框先关闭），可为null
	 */
	private static Dialog createDialog(Context context, String title, String message, String cancelText, String confirmText,
			final Runnable onCancel, final Runnable onConfirm) {
		// The host is resolved first so that both the Dialog and the inflater use the same
		// context. A dialog window needs an Activity token to be shown.
		Context host = getHost(context);
		final Dialog dialog = new Dialog(host, R.style.core_dialog);
		View view = LayoutInflater.from(host).inflate(R.layout.dialog_core_common, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
		TextView tvMessage = (TextView) view.findViewById(R.id.tv_dialog_message);
		Button cancel = (Button) view.findViewById(R.id.btn_dialog_cancel);
		Button confirm = (Button) view.findViewById(R.id.btn_dialog_confirm);
		// A null title leaves the title view with the text it was inflated with.
		if (title != null) {
			tvTitle.setText(title);
		}
		// A null message removes the message row entirely (GONE, not just blank). The
		// head-portrait dialog uses this to show a title and two buttons only.
		if (message == null) {
			tvMessage.setVisibility(View.GONE);
		} else {
			tvMessage.setText(message);
		}
		// A null cancelText hides the left button, which gives the single-button notices in
		// createExpectDialog and createFailedDialog.
		if (cancelText == null) {
			cancel.setVisibility(View.GONE);
		} else {
			cancel.setText(cancelText);
		}
		// A null confirmText keeps the label the layout defines.
		if (confirmText != null) {
			confirm.setText(confirmText);
		}
		cancel.setOnClickListener(dismissThen(dialog, onCancel));
		confirm.setOnClickListener(dismissThen(dialog, onConfirm));
		dialog.setContentView(view);
		// Touching outside does not close the dialog. It closes through a button or the back key,
		// and the back key runs neither action.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}

	/**
	 * 点击后关闭对话框，再执行action（可为null）
	 */
	private static View.OnClickListener dismissThen(final Dialog dialog, final Runnable action) {
		// The dialog is dismissed before the action runs, so an action that opens an activity or
		// another dialog starts with this one already closed.
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (action != null) {
					action.run();
				}
			}
		};
	}

	/**
	 * 对话框需要依附于Activity；传入的不是Activity时使用当前打开的Activity
	 */
	private static Context getHost(Context context) {
		// Only a non-Activity context is swapped. If the application instance or its current
		// activity is null, the original context is returned unchanged.
		if (!(context instanceof Activity) && SysApplication.getInstance() != null) {
			Activity current = SysApplication.getInstance().currentActivity();
			if (current != null) {
				return current;
			}
		}
		return context;
	}

	/**
	 * A null handler is ignored, so callers may pass null and get a dialog whose buttons only
	 * close it.
	 */
	private static void send(Handler handler, int what, int arg1, Object obj) {
		if (handler == null) {
			return;
		}
		// obtainMessage takes a pooled Message already targeted at this handler, then arg1 and obj
		// are filled in before sending.
		Message msg = handler.obtainMessage(what);
		msg.arg1 = arg1;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	/**
	 * 执行时向handler发送what消息
	 */
	private static Runnable sender(final Handler handler, final int what, final Object obj) {
		// what and obj are captured when the Runnable is created. arg1 is always 0 for messages
		// sent this way.
		return new Runnable() {
			@Override
			public void run() {
				send(handler, what, 0, obj);
			}
		};
	}

	/**
	 * 加载失败对话框，点击重试发送 1048615
	 */
	public static Dialog createLoadingFailedDialog(Context context, final Handler handler) {
		// Retry posts its what code with no obj. Cancel only closes the dialog.
		return createDialog(context, null, context.getString(R.string.str_dialog_loading_failed),
				context.getString(R.string.str_dialog_cancel), context.getString(R.string.str_dialog_retry),
				sender(handler, 1048615, null));
	}

	/**
	 * 随身听定时关闭对话框，选择后发送 1048642，arg1 为选中的下标（0 不定时）
	 *
	 * @param cur 当前选中的下标
	 */
	public static Dialog createListeneverTimerDialog(Context context, final Handler handler, int cur) {
		// Builds its own list layout instead of calling createDialog, and uses the given context
		// as is rather than going through getHost.
		final Dialog dialog = new Dialog(context, R.style.core_dialog);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_core_list, null);
		((TextView) view.findViewById(R.id.tv_dialog_title)).setText(R.string.str_dialog_timer_title);
		ListView listView = (ListView) view.findViewById(R.id.lv_dialog_list);
		String[] items = context.getResources().getStringArray(R.array.listenever_timer_items);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, items));
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// A cur outside the item range leaves nothing checked, for example -1 or a value equal to
		// items.length.
		if (cur >= 0 && cur < items.length) {
			listView.setItemChecked(cur, true);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The tapped row index is sent as arg1. A caller reading
				// LISTENEVER_TIMER_MINUTES[arg1] gets, for example, 20 minutes for position 2.
				dialog.dismiss();
				send(handler, 1048642, position, null);
			}
		});
		// Cancel closes the dialog without posting any message.
		view.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
		return dialog;
	}

	/**
	 * 推送消息对话框，点击查看发送 1048630
	 */
	public static Dialog createPushNotoficationDialog(Activity activity, NotificationMessage message, final Handler handler) {
		// An empty title falls back to a default string. A null content becomes "", so the message
		// row stays visible instead of being hidden by createDialog.
		String title = message.getTitle();
		String content = message.getContent();
		return createDialog(activity, TextUtils.isEmpty(title) ? activity.getString(R.string.str_dialog_push_title) : title,
				content == null ? "" : content, activity.getString(R.string.str_dialog_close),
				activity.getString(R.string.str_dialog_push_view), sender(handler, 1048630, null));
	}

	/**
	 * 说说看需要加入班级的提示，点击立即加入发送 1048630
	 */
	public static Dialog createJoinClassTipPressShuoshuokanDialog(Context context, final Handler handler) {
		return createDialog(context, null, context.getString(R.string.str_dialog_join_class_tips),
				context.getString(R.string.str_dialog_cancel), context.getString(R.string.str_dialog_join_now),
				sender(handler, 1048630, null));
	}

	/**
	 * 通用确认对话框，点击确定发送 0x100036
	 */
	public static Dialog createCommonDialog(Activity activity, String message, String cancelText, String confirmText,
			final Handler handler) {
		// cancelText and confirmText pass straight through. A null cancelText gives a
		// single-button dialog.
		return createDialog(activity, null, message, cancelText, confirmText, sender(handler, 0x100036, null));
	}

	/**
	 * 设置头像：左侧按钮拍照（requestCode 3，照片保存到 Temp/portrait.jpg），右侧按钮从相册选择（requestCode 1）
	 */
	public static Dialog createHeadPortraitDialog(final Fragment fragment, Handler handler) {
		// The fragment's activity supplies the strings and hosts the dialog, while camera and
		// gallery results return to the fragment through startActivityForResult.
		final Context context = fragment.getActivity();
		return createDialog(context, context.getString(R.string.str_dialog_head_portrait), null,
				context.getString(R.string.str_dialog_camera), context.getString(R.string.str_dialog_album), new Runnable() {
					@Override
					public void run() {
						// The temp folder is created before the capture intent is sent because the
						// camera app writes straight to the EXTRA_OUTPUT file.
						Utils.createFileDirectory(Configure.folder_Temp);
						File portrait = new File(Configure.folder_Temp + Configure.file_portrait);
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(portrait));
						fragment.startActivityForResult(intent, 3);
					}
				}, new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						fragment.startActivityForResult(intent, 1);
					}
				});
	}

	/**
	 * 非WiFi网络下载提示，点击继续下载发送 1048599，obj 为要下载的模块（大模块优先）
	 */
	public static Dialog createSwitchNetworkDialog(Context context, final LargeModularInfo largeInfo, final ModularInfor info,
			String tips, final Handler handler) {
		// largeInfo is used when both are given. If both are null, the message obj is null.
		return createDialog(context, null, tips, context.getString(R.string.str_dialog_cancel),
				context.getString(R.string.str_dialog_download), sender(handler, 1048599, largeInfo != null ? largeInfo : info));
	}

	/**
	 * 功能暂未开放
	 */
	public static Dialog createExpectDialog(Context context) {
		// One button and no action, so the dialog only informs.
		return createDialog(context, null, context.getString(R.string.str_dialog_expect), null,
				context.getString(R.string.str_dialog_know), null);
	}

	/**
	 * 获取数据失败
	 */
	public static Dialog createFailedDialog(Context context) {
		// Uses the default failure text. The overload below takes a custom message.
		return createFailedDialog(context, context.getString(R.string.str_dialog_failed));
	}

	public static Dialog createFailedDialog(Context context, String message) {
		return createDialog(context, null, message, null, context.getString(R.string.str_dialog_know), null);
	}

	/**
	 * 优惠券已使用，点击进入电子书执行listener
	 */
	public static Dialog createYHUsedDialog(Context context, final View.OnClickListener listener) {
		// The one-element array lets the Runnable reach the dialog that createDialog returns. It
		// is filled before any click can run, because clicks are handled later on the main thread.
		final Dialog[] holder = new Dialog[1];
		holder[0] = createDialog(context, null, context.getString(R.string.str_dialog_yh_used),
				context.getString(R.string.str_dialog_cancel), context.getString(R.string.str_dialog_yh_enter), new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							// dismissThen has already dismissed the dialog here, but its view
							// hierarchy can still be searched, so the listener receives the
							// confirm button as its View.
							listener.onClick(holder[0].findViewById(R.id.btn_dialog_confirm));
						}
					}
				});
		return holder[0];
	}
}
