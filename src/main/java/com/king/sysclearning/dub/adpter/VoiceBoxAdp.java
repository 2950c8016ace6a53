/*
 * Binds a list of VoicePraiseBean records to timeline-style rows and lets the user publish or
 * share a row. The mode given to the constructor decides three things: where the score comes from,
 * which picture view is shown, and whether a progress bar counts checked child tracks. Publishing
 * hands an Intent to the PostOrCanser callback. Sharing first posts to the avatar URL built in the
 * constructor, then waits for the Handler, whose message decides whether showShare gets that URL
 * or falls back to a bundled image file.
 */
package com.king.sysclearning.dub.adpter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.king.percent.support.PercentLinearLayout;
import com.king.percent.support.PercentRelativeLayout;
import com.king.sysclearning.application.SysApplication;
import com.king.sysclearning.dub.Bean.VoiceItemBean;
import com.king.sysclearning.dub.Bean.VoicePraiseBean;
import com.king.sysclearning.dub.base.BaseActivity;
import com.king.sysclearning.dub.utils.AssetsCopyer;
import com.king.sysclearning.dub.utils.HttpLoc;
import com.king.sysclearning.dub.weight.RoundImageView;
import com.king.sysclearning.utils.Configure;
import com.king.sysclearning.utils.HttpPostRequest;
import com.king.sysclearning.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmerio.syslearning.R;

import java.io.File;
import java.util.ArrayList;

public class VoiceBoxAdp extends KingSoftAdp {
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private Context context;
    private ArrayList<VoicePraiseBean> beans;
    private LayoutInflater listContainer;
    /**
     * Display mode, fixed at construction. Mode 1 scores from the bean itself and loads its
     * picture over HTTP. Mode 2 scores from the item bean and hides the share area. Mode 3 hides
     * the score and shows how many child tracks are checked.
     */
    private int type = 1;
    private BaseActivity.PostOrCanser pCanser;
    /**
     * These are fields rather than locals because the share click writes them and the Handler
     * callback reads them later. Each one therefore holds the values of the most recent share
     * click.
     */
    private String Title = "",vedioUrl = "",content="",imgUesr = "";
    public VoiceBoxAdp(Context tcontext,int mType,BaseActivity.PostOrCanser canser) {
        this.context = tcontext;
        this.listContainer = LayoutInflater.from(this.context);
        this.type = mType;
        this.pCanser = canser;
        // Built once from the stored user image id, so a later change to that preference is not
        // seen by this adapter. The URL serves both as the POST target that starts a share and as
        // the share picture.
        imgUesr = "http://files.example/GetFiles.ashx?FileID="+Utils.sharePreGet(context,"UserImage");
        imageLoader = SysApplication.initImageLoader(context, 1);
        // The placeholder, an empty URI and a failed load all show the same default drawable;
        // loaded images are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.kingsoft_defalt)
                .showImageForEmptyUri(R.drawable.kingsoft_defalt)
                .showImageOnFail(R.drawable.kingsoft_defalt).cacheInMemory(true)
                .cacheOnDisc(true).build();
    }

    /**
     * A null list is ignored, so the rows keep showing the previous data. The list is held by
     * reference, so the caller's later edits show after the next refresh.
     */
    public void setDate(ArrayList<VoicePraiseBean> tbean) {
        if (tbean != null) {
            this.beans = tbean;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Returning 0 before setDate keeps the list from calling getView, which reads beans
        // without a null check.
        return beans != null ? beans.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return beans != null ? beans.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        KingSoftInfo info;
        // Views are looked up once per inflated row and cached in the tag; recycled rows reuse the
        // holder.
        if (convertView == null) {
            info = new KingSoftInfo();
            convertView = listContainer.inflate(R.layout.voice_box_item2, null);
            info.img_pho = (RoundImageView) convertView.findViewById(R.id.img_pho);
            info.tv_send= (TextView) convertView.findViewById(R.id.tv_send);
            info.img_choose = (ImageView) convertView.findViewById(R.id.img_choose);
            info.tv_share = (TextView) convertView.findViewById(R.id.tv_share);
            info.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            info.img_list = (ImageView) convertView.findViewById(R.id.img_list);
            info.tv_voice = (TextView) convertView.findViewById(R.id.tv_voice);
            info.tvMoune = (TextView) convertView.findViewById(R.id.tv_month);
            info.tv_Day = (TextView) convertView.findViewById(R.id.tv_day);
            info.pb = (ProgressBar) convertView.findViewById(R.id.pb_draft);
            info.title_layout = (PercentRelativeLayout) convertView.findViewById(R.id.title_layout);
            info.img_layout = (PercentRelativeLayout) convertView.findViewById(R.id.img_layout);
            info.do_layout = (PercentLinearLayout) convertView.findViewById(R.id.do_layout);
            info.share_layou = (PercentLinearLayout) convertView.findViewById(R.id.share_layou);
            info.send_layou = (PercentLinearLayout) convertView.findViewById(R.id.send_layou);
            info.myView = convertView.findViewById(R.id.myView);
            info.drawView = (SimpleDraweeView) convertView.findViewById(R.id.iv_personal_center_head);
            info.img_xuxian = (ImageView) convertView.findViewById(R.id.img_xuxian);
            info.view_line = (ImageView) convertView.findViewById(R.id.view_line);
            info.tv_end = (TextView) convertView.findViewById(R.id.tv_end);
            convertView.setTag(info);
        } else {
            info = (KingSoftInfo) convertView.getTag();
        }
        // rebind on every call so recycled rows act on their current position
        info.tv_send.setOnClickListener(new Myclick(info, position));
        info.tv_share.setOnClickListener(new Myclick(info, position));

        VoicePraiseBean bean = beans.get(position);
        if (bean != null) {
            // Edit mode shows the choose mark and hides send and share. Normal mode shows them
            // again, because a recycled row may still carry the other state.
            if (bean.isVisable()){
                info.img_choose.setVisibility(View.VISIBLE);
                info.pb.setVisibility(View.GONE);
                info.title_layout.setBackground(context.getResources().getDrawable(R.drawable.end_box));
                info.tv_send.setVisibility(View.GONE);
                info.tv_share.setVisibility(View.GONE);
            } else {
                info.img_choose.setVisibility(View.GONE);
                info.tv_send.setVisibility(View.VISIBLE);
                info.tv_share.setVisibility(View.VISIBLE);
                info.title_layout.setBackground(context.getResources().getDrawable(R.drawable.end_box1));
                if(type==3){info.pb.setVisibility(View.VISIBLE);}
            }
            if(bean.isChoose()){info.img_choose.setImageResource(R.drawable.is_chooosed);}else{info.img_choose.setImageResource(R.drawable.choose);}
            // State 1 hides send but keeps its space (INVISIBLE). In mode 1 the later block
            // removes send entirely anyway.
            if(bean.getState()==1){
                info.tv_send.setVisibility(View.INVISIBLE);
            }

            String infoString ="";
            int id = R.drawable.xing1;
            int Score = 0;
            // Mode 3 leaves Score at 0, which lands in the lowest tier, but it hides both the
            // badge and the text below.
            if(type==1){Score = bean.getTotalScore();
            }else if(type==2){if(bean.getItemBean()!=null){Score = bean.getItemBean().getTotalScore();}}
            // Thresholds are checked from highest to lowest, so the first match wins. For example,
            // 85 fails the 90 test and passes 80, giving "Excellent" with xing3; 59 falls through
            // to the last branch.
            if (Score >= 90) {infoString = "Perfect";id = R.drawable.xing4;
            } else if (Score >= 80) {infoString = "Excellent";id = R.drawable.xing3;
            } else if (Score >= 60) {infoString = "Greet";id = R.drawable.xing2;
            } else {infoString = "Good";id = R.drawable.xing1;}
            info.img_list.setImageResource(id);
            info.tv_content.setText("" + infoString);

            if (type==1){
                imageLoader.displayImage(HttpLoc.IMG_HEAD+bean.getVideoImageAddress(), info.img_pho, options);
                // Mode 1 always hides send, overriding the visibility set by the edit-mode and
                // state checks above.
                info.tv_send.setVisibility(View.GONE);
                info.img_pho.setVisibility(View.VISIBLE);
                info.drawView.setVisibility(View.GONE);
            }else{
                if(type==3){
                    if(!bean.isVisable()){info.pb.setVisibility(View.VISIBLE);}
                    info.img_list.setVisibility(View.INVISIBLE);
                    info.do_layout.setVisibility(View.GONE);
                    info.tv_content.setVisibility(View.GONE);
                    // The bar's maximum is the child count and its progress is the number checked;
                    // for example, 5 children with 2 checked shows 2 of 5. The bar keeps its old
                    // values when there are no children.
                    if(bean.getItemBean()!=null&&bean.getItemBean().getChildren()!=null){
                        ArrayList<VoiceItemBean.TlackBean> beans = bean.getItemBean().getChildren();
                        info.pb.setMax(beans.size());
                        int num =0;
                        for(int i=0;i<beans.size();i++){if(beans.get(i).isCheck()){num++;}}
                        info.pb.setProgress(num);
                    }
                }else {
                    info.share_layou.setVisibility(View.GONE);
                }
                String imgUrl = "";
                if (bean.getItemBean()!=null){ imgUrl = bean.getItemBean().getHeadSource()+bean.getItemBean().getVideoNumber()+"/"+bean.getItemBean().getVideoCover();}
                if (!isNull(imgUrl)){
                    Uri imageUri = Uri.parse("file://"+imgUrl);
                    if (imgUrl != null && !imgUrl.equals("")) {
                        info.img_pho.setVisibility(View.GONE);
                        info.drawView.setVisibility(View.VISIBLE);
                        info.drawView.setImageURI(imageUri);
                    }
                }else{
                    // no cover: a recycled row goes back to the empty picture of a new row
                    info.img_pho.setVisibility(View.VISIBLE);
                    info.drawView.setVisibility(View.GONE);
                }
            }
            // Only the first row shows myView; every other row hides it again, since rows are
            // recycled.
            if(position==0){info.myView.setVisibility(View.VISIBLE);}else{info.myView.setVisibility(View.GONE);}
            // The last row gets the end drawables and end text. Other rows reset to the start
            // versions, because a recycled view may have been the last row before.
            if(position==beans.size()-1){
                info.img_xuxian.setImageResource(R.drawable.xuxian_end);
                info.view_line.setImageResource(R.drawable.line_end);
                info.tv_end.setText("The end");
            }else{info.img_layout.setVisibility(View.VISIBLE);
                info.img_xuxian.setImageResource(R.drawable.xuxian_start);
                info.view_line.setImageResource(R.drawable.line_start);
                info.tv_end.setText("");}
            info.tv_voice.setText(""+bean.getVideoTitle());
            info.tvMoune.setText(bean.getMonth()+"月");
            // Concatenating with "" passes a String to setText, so a number is shown as text
            // rather than looked up as a resource id.
            info.tv_Day.setText(""+bean.getDay());
        }
        return convertView;
    }


    /**
     * Click handler for one row's send and share views. It picks the action from the clicked
     * view's id and reads the bean at the index captured when the row was bound.
     */
    class Myclick implements View.OnClickListener {
        KingSoftInfo listItemView;
        int slect;

        public Myclick(KingSoftInfo listItem, int po) {
            this.listItemView = listItem;
            this.slect = po;
        }

        @Override
        public void onClick(View v) {
            final VoicePraiseBean bean = beans.get(slect);
            switch (v.getId()) {
                // Publishing packs the bean as a Serializable under "Bean", with its id, type 3
                // and State 1. Nothing happens unless a callback was given.
                case R.id.tv_send:
                    System.out.println("发布选中第 " + slect);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    if (bean != null) {
                        bundle.putSerializable("Bean", bean);
                        intent.putExtras(bundle);
                    }
                    String id = bean.getID();
                    intent.putExtra("id",id);
                    intent.putExtra("type", 3);
                    intent.putExtra("State", 1);
                    if (pCanser != null) {
                        System.out.println("开始发布： "+id);
                        pCanser.upLoad(intent);
                    }
                    break;
                case R.id.img_choose:
                    System.out.println("删除选中第 " + slect);
                    break;
                case R.id.tv_share:
                    System.out.println("分享选中第 " + bean.getVideoReleaseAddress());
                    String userID = Utils.sharePreGet(context, "UserID");
                        // Video type 1 uses the alternate share page and fixed text. Every other
                        // type uses the Share.aspx page; both pages carry the stored user ID and
                        // the bean's release address.
                        if (bean.getVideoType() != 1) {
                            Title = "["+bean.getVideoTitle()+"]"+Utils.sharePreGet(context, "NickName")
                                    + "的配音，给跪了！不信请看，不服来战";
                            vedioUrl = HttpLoc.HTTP_HEAD +"/Share.aspx?userID="+ userID + "&VideoFileID=" + bean.getVideoReleaseAddress();
                            content = context.getResources().getString(R.string.share_info_str);
                        } else {
                            Title = "100张万圣节夜场门票免费送";
                            vedioUrl = HttpLoc.HTTP_HEAD +"/HallowmasPage/HallowmasPage.aspx?UserID="+ userID + "&VideoID=" + bean.getVideoReleaseAddress();
                            content = "( "+Utils.sharePreGet(context, "NickName") + " ) 的万圣节配音太棒了，看完记得赠送我一颗糖果哦~";
                        }

                    // When the avatar URL passes the check, the share is deferred: HttpPostRequest
                    // posts to it and reports to handler, which then calls showShare. Otherwise
                    // the share opens at once with no image URL.
                    if (!isNull(imgUesr)&&!imgUesr.contains("00000000-0000-0000-0000-000000000000")) {//头像
                        JsonObject data = new JsonObject();
                        data.addProperty("UserName", "1");
                        new HttpPostRequest(context, imgUesr, data, handler, false);
                    } else {
                        showShare(vedioUrl, Title, content,null);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Row holder cached in each inflated view's tag so getView skips repeated findViewById calls.
     */
    public final class KingSoftInfo {
        private RoundImageView img_pho;
        private TextView tv_content;
        private ImageView img_choose;
        private ImageView img_list;
        private TextView tv_voice,tvMoune,tv_Day,tv_share,tv_end,tv_send;
        private ProgressBar pb;
        private PercentRelativeLayout title_layout,img_layout;
        private PercentLinearLayout do_layout,share_layou,send_layou;
        private View myView;
        private ImageView img_xuxian,view_line;
        private SimpleDraweeView drawView;
    }
    /**
     * Handles the reply from the avatar POST. The one message code checked here passes imgUesr as
     * the share picture; any other code still opens the share, just without it.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0x100001){//头像获取完成
                Log.i("ShareSDK","img3-----");
                showShare(vedioUrl, Title,content,imgUesr);
            }else {
                Log.i("ShareSDK","img4-----");
                showShare(vedioUrl, Title,content,null);
            }
            return true;
        }
    });

    /**
     * Stores "5" under ShareNum and initialises ShareSDK before building the dialog. The share
     * then uses the title, the link (repeated as title, page and site URL) and the text. The
     * picture is either the given URL or a local image.
     */
    public void showShare(String vedioUrl,String title,String content,String imgUrl) {
        System.out.println("vedioUrl ==>"+vedioUrl);
        Utils.sharePreSave(context,"ShareNum","5");
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);
        oks.setTitleUrl(vedioUrl);
        oks.setText(content);
        if (!isNull(imgUrl)&&!imgUrl.contains("00000000-0000-0000-0000-000000000000")) {oks.setImageUrl(imgUrl);
        } else{
            // The folder is created first so the asset copy has a target. The copy runs only while
            // the file is missing, so usually just on the first share.
            File path = new File(Configure.folder_Res);
            if(!path.exists()){path.mkdirs();}
            if(!new File(Configure.file_dub_share_img).exists()){AssetsCopyer.copy(context,"share.png",Configure.folder_Res,"share.png");}
            oks.setImagePath(Configure.file_dub_share_img);
        }
        oks.setUrl(vedioUrl);
        // The site name is read from a string resource in a different R class than the one used
        // for the layouts.
        oks.setSite(context.getResources().getString(xl.kings.gif.R.string.app_name));
        oks.setSiteUrl(vedioUrl);
        oks.show(context);
    }

}
