/*
 * Draws one row per dub line (TlackBean): an "n/total" counter, the dialogue text, the line's
 * length in seconds and a progress bar sized to that length. A checked line shows the result
 * layout, with a grade picture chosen by score, and colours each recognised word of its text by
 * that word's own score through setViewTextColor. An unchecked line shows the recording layout
 * with plain text and a full or empty bar, depending on its finished and playing flags. A playing
 * line shows its current progress. Tapping the play image passes the row position to the
 * registered OnPlayRecorderListener, so the caller runs playback and then changes the beans and
 * redraws.
 */
package com.king.sysclearning.dub.adpter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.king.percent.support.PercentLinearLayout;
import com.king.percent.support.PercentRelativeLayout;
import com.king.sysclearning.bean.WordResult;
import com.king.sysclearning.dub.Bean.VoiceItemBean.TlackBean;
import com.zenmerio.syslearning.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 类说明:模块
 */
public class DubItemStartdubAdapter extends KingSoftAdp {

    private static final String TAG = "DubItemStartdubAdapter";
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Starts as an empty list so getCount works before setDate; setDate then swaps in the caller's
     * list object itself.
     */
    private ArrayList<TlackBean> list = new ArrayList<>();
    /**
     * Screen width in pixels, read once in the constructor; every inflated row derives its width
     * and padding from it.
     */
    int width;

    public DubItemStartdubAdapter(Context context) {
        this.context = context;
        width = context.getResources().getDisplayMetrics().widthPixels;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Null or empty input is ignored and the current lines stay.
     */
    public void setDate(ArrayList<TlackBean> fList) {
        if (fList != null && fList.size() > 0) {
            list = fList;
            DubItemStartdubAdapter.this.notifyDataSetChanged();
        }
    }

    /**
     * Returns the same list the adapter draws from, so edits to its beans show on the next redraw.
     */
    public ArrayList<TlackBean> getDate() {
        return list != null ? list : null;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    public void myFinish() {

    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.dub_record_item, null);
            viewHolder.tvDubStartdubNumber = (TextView) convertView.findViewById(R.id.tv_dub_startdub_number);
            viewHolder.tvDubStartdubContent = (TextView) convertView.findViewById(R.id.tv_dub_startdub_content);
            viewHolder.pbDubStartdub = (ProgressBar) convertView.findViewById(R.id.pb_dub_startdub);
            viewHolder.tvDubStartdubTime = (TextView) convertView.findViewById(R.id.tv_dub_startdub_time);
            viewHolder.llDubStartdub = (PercentLinearLayout) convertView.findViewById(R.id.ll_dub_startdub);
            viewHolder.layout2 = (PercentRelativeLayout) convertView.findViewById(R.id.layout2);
            viewHolder.img_paly = (ImageView) convertView.findViewById(R.id.img_paly);
            viewHolder.result_img = (ImageView) convertView.findViewById(R.id.result_img);
            viewHolder.layout1 = (PercentLinearLayout) convertView.findViewById(R.id.layout1);
            // Rows are 92% of screen width in integer math, with side padding of 4% of that above
            // 1080 px and 6% otherwise. For example, width 1080 gives 993 px and 59 px padding,
            // width 1440 gives 1324 px and 52 px, and the top padding is the item width / 40, e.g.
            // 993 / 40 = 24. This runs only on inflation, so recycled rows keep their size.
            int itemWidth = width * 92 / 100;
            int pandding = 0;
            if (width > 1080) {
                itemWidth = width * 92 / 100;
                pandding = (itemWidth * 4) / 100;
            } else {
                itemWidth = width * 92 / 100;
                pandding = (itemWidth * 6) / 100;
            }
            Gallery.LayoutParams lp = new Gallery.LayoutParams(itemWidth, Gallery.LayoutParams.MATCH_PARENT);
            viewHolder.llDubStartdub.setLayoutParams(lp);
            viewHolder.llDubStartdub.setPadding(pandding, itemWidth * 1 / 40, pandding, 0);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        TlackBean bean = list.get(position);

        if (bean == null) {
            return null;
        }
        // bound on every call, so a recycled row plays the line it now shows
        viewHolder.img_paly.setOnClickListener(new MyOnclickListener(bean, viewHolder, position));

        // Positions are 0-based, so the third of eight lines shows "3/8".
        viewHolder.tvDubStartdubNumber.setText((position + 1) + "/" + list.size());
        viewHolder.tvDubStartdubContent.setText(bean.getDialogueText() + "");

        // The progress maximum is treated as milliseconds: 2350 is shown as "2.35s".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        viewHolder.tvDubStartdubTime.setText(decimalFormat.format(bean.getProgressmax() / 1000.0) + "s");

        // The maximum is set before any setProgress call, so progress is measured against this
        // line's length and not against the one a recycled row last showed.
        viewHolder.pbDubStartdub.setMax(bean.getProgressmax());

        // A checked line gets a full bar, and its result layout (layout2) replaces the recording
        // layout (layout1).
        if (bean.isCheck()) {
            viewHolder.pbDubStartdub.setProgress(viewHolder.pbDubStartdub.getMax());
            viewHolder.layout2.setVisibility(View.VISIBLE);
            viewHolder.layout1.setVisibility(View.GONE);
            int resId;
            // Grade thresholds: 90 and up is fish_5, 80 is fish_4, 60 is fish_3, 40 is fish_2, and
            // anything lower is fish_1; a score of 85 shows fish_4 and 39 shows fish_1.
            if (bean.getScore() >= 90) {
                resId = R.drawable.fuction_speak_action_fish_5;
            } else if (bean.getScore() >= 80) {
                resId = R.drawable.fuction_speak_action_fish_4;
            } else if (bean.getScore() >= 60) {
                resId = R.drawable.fuction_speak_action_fish_3;
            } else if (bean.getScore() >= 40) {
                resId = R.drawable.fuction_speak_action_fish_2;
            } else {
                resId = R.drawable.fuction_speak_action_fish_1;
            }
            viewHolder.result_img.setBackgroundResource(resId);
            if (bean.getWords() != null) {
                // Must run after the dialogue text is set above, because setViewTextColor colours
                // whatever text the view currently holds.
                setViewTextColor(viewHolder.tvDubStartdubContent, bean.getWords());
            }

        } else {

            // An unchecked line shows a full bar only when its dub is finished and not playing,
            // otherwise an empty one; its text colour is reset to black3.
            if (bean.isDubFinishType() && !bean.isDubPlayingType()) {
                viewHolder.pbDubStartdub.setProgress(viewHolder.pbDubStartdub.getMax());
            } else {
                viewHolder.pbDubStartdub.setProgress(0);
            }
            viewHolder.layout2.setVisibility(View.GONE);
            viewHolder.layout1.setVisibility(View.VISIBLE);
            viewHolder.tvDubStartdubContent.setTextColor(context.getResources().getColor(R.color.black3));
        }
        // Runs after both branches so a playing line always shows its live position, overriding
        // the full or empty bar set above.
        if (bean.isDubPlayingType()) {
            viewHolder.pbDubStartdub.setProgress(bean.getCurrentprogress());
        }
        if (bean.isCheck()) {

        } else {

        }
        return convertView;
    }

    public class ViewHolder {
        private TextView tvDubStartdubNumber;
        private TextView tvDubStartdubContent;
        private ProgressBar pbDubStartdub;
        private TextView tvDubStartdubTime;
        private PercentLinearLayout llDubStartdub;
        private PercentLinearLayout layout1;
        private PercentRelativeLayout layout2;
        private ImageView img_paly;
        private ImageView result_img;
    }

    /**
     * Click handler built per row in getView; it forwards only the row's position to the outer
     * listener.
     */
    private class MyOnclickListener implements View.OnClickListener {

        private TlackBean subinfoBean;
        private ViewHolder holder;
        private int position;

        public MyOnclickListener(TlackBean subinfoBean, ViewHolder holder, int position) {
            this.subinfoBean = subinfoBean;
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Acts only when the clicked view is the play image; any other id does nothing.
                case R.id.img_paly:
                    //播放录音
                    if (onPlayRecorderListener != null) {
                        onPlayRecorderListener.onPlayRecorder(position);
                    }
                    break;
            }
        }
    }

    /**
     * Null until setOnPlayRecorderListener is called; taps on the play image do nothing until
     * then.
     */
    private OnPlayRecorderListener onPlayRecorderListener;

    public interface OnPlayRecorderListener {
        void onPlayRecorder(int position);
    }

    public void setOnPlayRecorderListener(OnPlayRecorderListener onPlayRecorderListener) {
        this.onPlayRecorderListener = onPlayRecorderListener;

    }

    /**
     * The view's trimmed text is copied into a spannable, and each scored word other than "sil" is
     * found as a plain substring in a working copy. Because the mask has the same length as the
     * word, indices stay aligned with the spannable. With "go go home" and words go, go, home, the
     * spans cover 0–2, 3–5 and 6–10. Word scores of 9 or more use black, 8 wonderful, 6 great and
     * lower ones good; a score of 7 uses great. A word that is not found stays uncoloured, and the
     * view ends up holding the trimmed, coloured text.
     */
    public static void setViewTextColor(TextView textView, List<WordResult> words) {
        String temp = textView.getText().toString().trim();

        SpannableString spanText = new SpannableString(textView.getText().toString().trim());
        for (int i = 0; i < words.size(); i++) {
            if (words.get(i).getText().equals("sil"))
                continue;
            int start = temp.indexOf(words.get(i).getText());
            if (start != -1) {
                int end = start + words.get(i).getText().length();
                // mask the matched word so a repeated word is found at its next occurrence
                String temp2 = createLengthString(end - start);
                // Pattern.quote makes replaceFirst match the word literally, so a word containing
                // "." or "?" is replaced as plain text and not read as a regex.
                temp = temp.replaceFirst(Pattern.quote(words.get(i).getText()), temp2);

                int best = textView.getContext().getResources().getColor(zty.composeaudio.R.color.black);
                int wonderful = textView.getContext().getResources().getColor(R.color.text_color_wonderful);
                int great = textView.getContext().getResources().getColor(R.color.text_color_great);
                int better = textView.getContext().getResources().getColor(R.color.text_color_good);

                if (words.get(i).getScore() >= 9) {
                    //best
                    spanText.setSpan(new ForegroundColorSpan(best), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                } else if (words.get(i).getScore() >= 8) {
                    //wonderful
                    spanText.setSpan(new ForegroundColorSpan(wonderful), start, end,
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                } else if (words.get(i).getScore() >= 6) {
                    //great
                    spanText.setSpan(new ForegroundColorSpan(great), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                } else {
                    //better
                    spanText.setSpan(new ForegroundColorSpan(better), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
        }
        // Replaces the view's text with the trimmed spannable, so any leading or trailing spaces
        // are dropped.
        textView.setText(spanText);

    }

    /**
     * Returns length '#' characters, for example 3 gives "###"; zero or a negative length gives an
     * empty string.
     */
    public static String createLengthString(int length) {
        String retString = "";
        for (int i = 0; i < length; i++) {
            retString = retString + "#";
        }

        return retString;
    }
}
