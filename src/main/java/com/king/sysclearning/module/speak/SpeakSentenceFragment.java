/*
 * Runs the read-aloud sentence page. The host activity supplies the sentence list, and each row's
 * button starts or stops a recording. Stopping a recording uploads the file; on success it stores
 * the returned file ID and a SpeechEvaluator score on the sentence object itself. Rows read their
 * state from those per-sentence fields plus the recording and uploading fields, so every change
 * ends in notifyDataSetChanged. Only one MediaRecorder exists at a time, because starting a new
 * one, pausing the fragment or submitting stops the current one first. After a successful submit
 * it confirms each uploaded file ID, saves a completion flag and opens the report activity.
 */
package com.king.sysclearning.module.speak;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.king.sysclearning.bean.ModularInfor;
import com.king.sysclearning.dub.Bean.ReadBean;
import com.king.sysclearning.dub.utils.MediaTools;
import com.king.sysclearning.module.InV;
import com.king.sysclearning.module.SpeakModuleFragment;
import com.king.sysclearning.module.speak.entity.GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityData;
import com.king.sysclearning.module.speak.entity.GetListenSpeakAchievementEntity.GetListenSpeakAchievementEntityDataSubModules;
import com.king.sysclearning.module.speak.entity.GetListenSpeakListEntity.GetListenSpeakListEntityData;
import com.king.sysclearning.module.speak.entity.GetListenSpeakListEntity.GetListenSpeakListEntityDataList;
import com.king.sysclearning.module.speak.net.ActionDo;
import com.king.sysclearning.module.util.HelperUtil;
import com.king.sysclearning.utils.Configure;
import com.king.sysclearning.utils.Utils;
import com.peldevia.paypkg.network.wrap.AbstractNetRecevier;
import com.peldevia.paypkg.network.wrap.NetSuccessFailedListener;
import com.zenmerio.syslearning.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

import speech.evaluation.SpeechEvaluator;

/**
 * 说说看句子页：逐句录音跟读，录音上传到文件服务器；提交后确认文件并打开报告页。
 * 录音上传后由语音评测给出句子的得分，未跟读为0分。
 */
public class SpeakSentenceFragment extends SpeakModuleFragment implements View.OnClickListener {

	@InV
	ListView lv_speak_sentences;
	@InV(on = true)
	Button btn_speak_submit;

	/**
	 * Starts empty so the adapter counts zero rows when the host has no list data. Otherwise
	 * initView replaces it with the host's list itself, so scores and paths written here land on
	 * the host's objects.
	 */
	private ArrayList<GetListenSpeakListEntityDataList> sentences = new ArrayList<GetListenSpeakListEntityDataList>();
	private SentenceAdapter adapter;
	/**
	 * Non-null only while a recording runs; stopRecord uses it as the sign that there is something
	 * to stop and upload.
	 */
	private MediaRecorder recorder;
	/** 正在录音的句子 */
	private GetListenSpeakListEntityDataList recording;
	/** 正在上传录音的句子 */
	private ArrayList<GetListenSpeakListEntityDataList> uploading = new ArrayList<GetListenSpeakListEntityDataList>();

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_speak_sentences;
	}

	/**
	 * Every page action here assumes the attached activity is a SpeakMainActivity, and this cast
	 * throws ClassCastException otherwise.
	 */
	private SpeakMainActivity host() {
		return (SpeakMainActivity) rootActivity;
	}

	@Override
	protected void initView(View parentView, Bundle savedInstanceState) {
		super.initView(parentView, savedInstanceState);
		GetListenSpeakListEntityData data = host().getListData();
		if (data != null && data.List != null) {
			sentences = data.List;
		}
		adapter = new SentenceAdapter();
		lv_speak_sentences.setAdapter(adapter);
	}

	@Override
	public void onPause() {
		// Ends the recorder before the fragment leaves the foreground, and still uploads what was
		// recorded so far.
		stopRecord();
		super.onPause();
	}

	/**
	 * The file is named after SerialNumber and TextSerialNumber, e.g. "3_12.amr". Each sentence
	 * therefore has one fixed file, and recording it again reuses that path.
	 */
	private File recordFile(GetListenSpeakListEntityDataList item) {
		File dir = new File(Configure.folder_Temp + "speak");
		dir.mkdirs();
		return new File(dir, item.SerialNumber + "_" + item.TextSerialNumber + ".amr");
	}

	/** 开始录一句，正在录的先结束 */
	private void startRecord(GetListenSpeakListEntityDataList item) {
		stopRecord();
		File file = recordFile(item);
		// Removes the previous take before the recorder writes to the same path.
		file.delete();
		recorder = MediaTools.createRecorder(file.getAbsolutePath());
		// On failure the sentence keeps its old path, ID and score, and no row is marked as
		// recording.
		if (recorder == null) {
			Toast.makeText(rootActivity, "无法录音", Toast.LENGTH_SHORT).show();
			return;
		}
		recorder.start();
		recording = item;
		// The new path, with the ID and score cleared, makes the report treat this sentence as
		// unscored until the new upload succeeds.
		item.recordPath = file.getAbsolutePath();
		item.uploadAudioFileID = null;
		item.lastScore = null;
		adapter.notifyDataSetChanged();
	}

	/** 结束录音并上传 */
	private void stopRecord() {
		if (recorder == null) {
			return;
		}
		try {
			// MediaRecorder.stop throws a RuntimeException when no valid audio was received, such
			// as after a very short take. The recorder is still released and the file still
			// uploaded.
			recorder.stop();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		recorder.release();
		recorder = null;
		// Clears the recording marker before the upload starts, so on refresh the row shows
		// uploading rather than recording.
		final GetListenSpeakListEntityDataList item = recording;
		recording = null;
		uploading.add(item);
		adapter.notifyDataSetChanged();
		// The callbacks capture this item, so a result updates the sentence it was recorded for
		// even if another recording has started meanwhile.
		new ActionDo(rootActivity, host().getInfor()).doUploadAudioFile(new File(item.recordPath), new NetSuccessFailedListener() {
			@Override
			public void onSuccess(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
				uploading.remove(item);
				item.uploadAudioFileID = fileID(msg);
				// A score is taken only after a successful upload.
				item.lastScore = (double) SpeechEvaluator.evaluate(item.recordPath, 0, item.Content).score;
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailed(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
				uploading.remove(item);
				// With the ID and score back to null but recordPath still set, the row shows
				// upload failed and the report marks it -1.
				item.uploadAudioFileID = null;
				item.lastScore = null;
				adapter.notifyDataSetChanged();
			}
		});
	}

	/** 上传返回的Data：文件ID，或含ID的对象 */
	private String fileID(String data) {
		// Returns the "ID" member when the data parses as a JSON object holding it. Plain text, or
		// an object without "ID", makes JSONObject throw JSONException, and the raw text comes
		// back unchanged.
		try {
			return new JSONObject(data).getString("ID");
		} catch (JSONException e) {
			return data;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_speak_submit) {
			// Stops any running recording first so its upload starts before the marks are sent.
			stopRecord();
			submit();
		}
	}

	/** 提交得分，成功后确认录音文件并打开报告 */
	private void submit() {
		// Sends the whole sentence list, scored or not, through ActionDo.doNetSummitOralMarks.
		new ActionDo(rootActivity, host().getInfor()).doNetSummitOralMarks(sentences, new NetSuccessFailedListener() {
			@Override
			public void onSuccess(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
				for (GetListenSpeakListEntityDataList item : sentences) {
					// Only sentences whose upload succeeded have an ID to confirm.
					if (item.uploadAudioFileID != null) {
						ActionDo.doConfirmFileID(rootActivity, item.uploadAudioFileID);
					}
				}
				// The report opens only on success; on failure the page stays so the user can
				// submit again.
				openReport();
			}

			@Override
			public void onFailed(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
				Toast.makeText(rootActivity, msg == null ? "提交失败" : msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** 打开本次跟读的报告 */
	private void openReport() {
		ModularInfor infor = host().getInfor();
		GetListenSpeakAchievementEntityDataSubModules current = host().getSubModules();
		ArrayList<ReadBean> beans = new ArrayList<ReadBean>();
		float total = 0;
		for (GetListenSpeakListEntityDataList item : sentences) {
			ReadBean bean = new ReadBean();
			bean.setContent(item.Content);
			// A null or negative score counts as 0, so unread sentences lower the average. For
			// example, scores 80, none and 60 give a total of 140 and an average of about 46.7
			// over 3 sentences.
			double score = item.lastScore != null && item.lastScore >= 0 ? item.lastScore : 0;
			total += score;
			if (item.recordPath != null && item.uploadAudioFileID == null) {
				// 录了音但上传失败
				bean.setType(-1);
			} else {
				// An unrecorded sentence reaches here with score 0, which getScoreFishType maps to
				// level 1, not -1.
				bean.setType(HelperUtil.getScoreFishType((float) score));
			}
			bean.setPlayUrl(item.recordPath);
			beans.add(bean);
		}
		GetListenSpeakAchievementEntityDataSubModules result = new GetListenSpeakAchievementEntityDataSubModules();
		result.SecondModuleID = current.SecondModuleID;
		result.SecondModuleName = current.SecondModuleName;
		// Builds the report's own copy of this sub-module, with one more completion and the
		// average computed here; the host's current entry is only read.
		result.FinishedTimes = current.FinishedTimes + 1;
		// Guards an empty list, where float division 0/0 would give NaN.
		result.AverageScore = sentences.size() > 0 ? total / sentences.size() : 0;
		// 标记本模块已完成，离线时得分列表据此加上本次完成次数
		String userID = Utils.sharePreGet(rootActivity, "UserID");
		// Joins the user, book, module, both title IDs and the sub-module ID with the path
		// separator, so each user and sub-module pair has its own flag.
		String fileKey = userID + File.separator + infor.getBookID() + File.separator + infor.getModuleID() + File.separator + infor.getFirstTitleID() + File.separator + infor.getSecondTitleID() + File.separator + current.SecondModuleID;
		Utils.sharePreSave(rootActivity, fileKey, "true");

		Intent intent = new Intent(rootActivity, SpeakReportActivity.class);
		intent.putExtra("come", 1);
		intent.putExtra("finish", true);
		intent.putExtra("Bean", beans);
		intent.putExtra(ModularInfor.class.getCanonicalName(), infor);
		intent.putExtra(GetListenSpeakAchievementEntityData.class.getCanonicalName(), host().getAchieveData());
		intent.putExtra(GetListenSpeakAchievementEntityDataSubModules.class.getCanonicalName(), result);
		startActivity(intent);
		// Closes the host activity after starting the report, so going back from the report does
		// not land on this page.
		rootActivity.finish();
	}

	/**
	 * Binds one row per sentence with text, state label and record/stop button; recycled rows
	 * reuse child views cached by ViewHolder.
	 */
	class SentenceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return sentences.size();
		}

		@Override
		public GetListenSpeakListEntityDataList getItem(int position) {
			return sentences.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(rootActivity).inflate(R.layout.item_speak_sentence, parent, false);
			}
			final GetListenSpeakListEntityDataList item = getItem(position);
			TextView content = ViewHolder.findViewById(convertView, R.id.tv_speak_sentence_content);
			TextView state = ViewHolder.findViewById(convertView, R.id.tv_speak_sentence_state);
			Button record = ViewHolder.findViewById(convertView, R.id.btn_speak_record);
			HelperUtil.initSetText(content, item.Content);
			// State priority: recording, then uploaded, then uploading, then failed (path set but
			// no ID and not uploading), else blank.
			if (item == recording) {
				HelperUtil.initSetText(state, "录音中…");
				HelperUtil.initSetText(record, "停止");
			} else {
				HelperUtil.initSetText(record, "录音");
				if (item.uploadAudioFileID != null) {
					HelperUtil.initSetText(state, "已跟读");
				} else if (uploading.contains(item)) {
					HelperUtil.initSetText(state, "上传中…");
				} else if (item.recordPath != null) {
					HelperUtil.initSetText(state, "上传失败");
				} else {
					HelperUtil.initSetText(state, "");
				}
			}
			// Set on every bind because a recycled row may now show a different sentence.
			record.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the recording row stops it. Tapping any other row starts that row,
					// and startRecord stops the current recording first.
					if (item == recording) {
						stopRecord();
					} else {
						startRecord(item);
					}
				}
			});
			return convertView;
		}
	}
}
