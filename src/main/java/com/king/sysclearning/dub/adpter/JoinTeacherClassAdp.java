/*
 * Feeds a list view from one of two lists, chosen by the type fixed in the constructor: type 0
 * reads the class list given to setDate, and any other type reads the student list given to
 * setStuDate. Each setter replaces its list and refreshes the view. getCount, getItem and getView
 * all read the list for the type, so the other list can be held but is never drawn. Row views are
 * built once and their child views are cached in a holder stored as the view's tag.
 */
package com.king.sysclearning.dub.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.king.sysclearning.application.SysApplication;
import com.king.sysclearning.dub.Bean.ClassStuBean;
import com.king.sysclearning.dub.Bean.TeacherInfoBean;
import com.king.sysclearning.dub.utils.HttpLoc;
import com.king.sysclearning.dub.weight.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmerio.syslearning.R;

import java.util.ArrayList;

/**
 * Lists a teacher's classes (type 0) or the students of a class (other types).
 */
public class JoinTeacherClassAdp extends KingSoftAdp {
	private Context context;
	private ArrayList<TeacherInfoBean.ClassInfo> beans;
	private ArrayList<ClassStuBean.stuInfoBean> stuBeans;
	private LayoutInflater listContainer;
	private int type = 0;
	private ImageLoader imageLoader;
	/**
	 * These avatar display settings use the same man drawable while loading, for an empty address
	 * and on failure, and cache images in memory and on disk.
	 */
	private DisplayImageOptions options;

	public JoinTeacherClassAdp(Context tcontext, int type) {
		context = tcontext;
		this.type = type;
		listContainer = LayoutInflater.from(context);
		imageLoader= SysApplication.initImageLoader(context,1);
		options= new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.man)
		.showImageForEmptyUri(R.drawable.man)
		.showImageOnFail(R.drawable.man)
		.cacheInMemory(true).cacheOnDisc(true).build();
	}

	/**
	 * A null list is ignored, so the previous rows stay shown; a non-null list is stored as given,
	 * so later changes to it appear on the next refresh.
	 */
	public void setDate(ArrayList<TeacherInfoBean.ClassInfo> tbean) {
		if (tbean != null) {
			beans = tbean;
			notifyDataSetChanged();
		}
	}

	public void setStuDate(ArrayList<ClassStuBean.stuInfoBean> tbean) {
		if (tbean != null) {
			stuBeans = tbean;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		if (type == 0) {
			return beans != null ? beans.size() : 0;
		} else {
			return stuBeans != null ? stuBeans.size() : 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if (type == 0) {
			return beans != null ? beans.get(position) : null;
		} else {
			return stuBeans != null ? stuBeans.get(position) : null;
		}
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		KingSoftInfo kingSoftInfo = null;
		// Type never changes after construction, so a recycled view always has the layout this
		// adapter inflates and its cached holder fits it; only student rows look up the photo
		// view, which leaves img null for type 0.
		if (convertView == null) {
			kingSoftInfo = new KingSoftInfo();
			if (type == 0) {
				convertView = listContainer.inflate(R.layout.join_teacher_text,
						null);
			} else {
				convertView = listContainer.inflate(R.layout.teacher_class_info,
						null);
				kingSoftInfo.img = (RoundImageView) convertView.findViewById(R.id.img_photo);
			}
			kingSoftInfo.tv_num = (TextView) convertView
					.findViewById(R.id.tv_num);
			convertView.setTag(kingSoftInfo);
		} else {
			kingSoftInfo = (KingSoftInfo) convertView.getTag();
		}
		if (type == 0) {
			TeacherInfoBean.ClassInfo bean = beans.get(position);
			if (bean != null) {
				// Appending "" turns the name into text, so a null class name shows as "null".
				kingSoftInfo.tv_num.setText(bean.getClassName() + "");
			}
		} else {
			ClassStuBean.stuInfoBean bean = stuBeans.get(position);
			if (bean != null) {
				// prefer the real name, then the nickname, then the user name
				String nameString="";
				if (!isNull(bean.getTrueName())) {
					nameString=bean.getTrueName();
				}else if (!isNull(bean.getNickName())) {
					nameString=bean.getNickName();
				}else if (!isNull(bean.getUserName())) {
					nameString=bean.getUserName();
				}
				// When all three names are empty, the row shows an empty string.
				kingSoftInfo.tv_num.setText(nameString+ "");
				  // The avatar address is the HttpLoc.IMG_HEAD prefix followed by the bean's head
				  // image value, and the loader shows the stub until the image arrives.
				  imageLoader.displayImage(HttpLoc.IMG_HEAD+bean.getHeadImage(), kingSoftInfo.img, options);		
			}
		}
		return convertView;
	}

	/**
	 * The per-row holder is kept as the view tag, so getView looks up the child views only once
	 * per inflated view.
	 */
	public final class KingSoftInfo {
		private TextView tv_num;
		private RoundImageView img;
	}

}
