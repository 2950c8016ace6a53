/*
 * onCreate wires up the views and click handlers, then registers with EventBus. The sticky
 * ReadingEventMsg, delivered on the main thread, supplies the unzipped ebook path, the page range
 * and the catalogue; only then are the page, catalogue and thumbnail adapters built. Positions in
 * pageWidget are zero-based offsets from startPage, so book page p sits at position p - startPage.
 * getFreeEndPage gives the page adapter the last playable page: the whole range when the current
 * course is purchased, otherwise the first unit's last page. The page adapter reports back through
 * the PageOperateListener callbacks, which update the play button, the tips line and paging.
 */
package com.king.sysclearning.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.king.sysclearning.adapter.DianduPageAdapter;
import com.king.sysclearning.bean.CatalogueInfor;
import com.king.sysclearning.bean.LargeModularInfo;
import com.king.sysclearning.bean.PurchaseInfo;
import com.king.sysclearning.bean.ReadingEventMsg;
import com.king.sysclearning.dao.PurchaseInfoDao;
import com.king.sysclearning.dub.adpter.DianDuAdp;
import com.king.sysclearning.dub.adpter.MyAdp;
import com.king.sysclearning.utils.Utils;
import com.king.sysclearning.widght.PageViewGroup;
import com.king.sysclearning.widght.PageWidget;
import com.zenmerio.syslearning.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 点读（电子书）：显示解压后的电子书页面（DianduPageAdapter），点击热区点读，
 * 目录（DianDuAdp）和页面缩略图（MyAdp）用于跳页。进入时接收粘性的 ReadingEventMsg，
 * 从当前选中的章节开始显示。未购买本课程（支付页跳过进入）时只能点读第一单元。
 */
public class DianDuActivity extends Activity implements View.OnClickListener, PageViewGroup.PageOperateListener {

	private PageWidget pageWidget;
	private TextView title;
	private TextView pageNum;
	private TextView tips;
	private Button play;
	private ExpandableListView catalogue;
	private GridView thumbs;

	private DianduPageAdapter pageAdapter;
	private DianDuAdp catalogueAdapter;
	private List<CatalogueInfor> catalogueInfors;
	/**
	 * First book page of the range; it maps book page numbers to widget positions.
	 */
	private int startPage;
	private int endPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dian_du);
		pageWidget = (PageWidget) findViewById(R.id.pw_diandu_pages);
		title = (TextView) findViewById(R.id.tv_diandu_title);
		pageNum = (TextView) findViewById(R.id.tv_diandu_page);
		tips = (TextView) findViewById(R.id.tv_diandu_tips);
		play = (Button) findViewById(R.id.btn_diandu_play);
		catalogue = (ExpandableListView) findViewById(R.id.elv_diandu_catalogue);
		thumbs = (GridView) findViewById(R.id.gv_diandu_thumbs);

		findViewById(R.id.btn_diandu_back).setOnClickListener(this);
		findViewById(R.id.btn_diandu_catalogue).setOnClickListener(this);
		findViewById(R.id.btn_diandu_thumbs).setOnClickListener(this);
		play.setOnClickListener(this);
		title.setText(Utils.sharePreGet(this, "CurrentCourseName"));

		pageWidget.setOnPageChangeListener(new PageWidget.OnPageChangeListener() {
			@Override
			public void onPageChanged(int position) {
				// Position 0 is shown as book page startPage; for example, startPage 5 with
				// position 2 shows as page 7.
				pageNum.setText("第" + (startPage + position) + "页");
			}
		});
		catalogue.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// The children come from catalogueInfors, so the same group and child indices pick
				// the lesson whose starting page is opened.
				gotoPage(catalogueInfors.get(groupPosition).getConfiglist().get(childPosition).getStartingPage());
				catalogue.setVisibility(View.GONE);
				return true;
			}
		});
		catalogue.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// 有二级目录的单元只能点具体的课
				if (catalogueInfors.get(groupPosition).getConfiglist() == null || catalogueInfors.get(groupPosition).getConfiglist().size() == 0) {
					gotoPage(catalogueInfors.get(groupPosition).getStartingPage());
					catalogue.setVisibility(View.GONE);
				}
				// Returning true consumes every group click, so tapping a group never collapses
				// it; onMessageEvent expands all groups.
				return true;
			}
		});
		thumbs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid position is used directly as the widget position, with no startPage
				// offset applied.
				pageWidget.setCurrentPage(position);
				thumbs.setVisibility(View.GONE);
			}
		});

		// Registering last means a sticky ReadingEventMsg that was already posted is delivered
		// now, after all views and listeners exist.
		EventBus.getDefault().register(this);
	}

	/**
	 * 进入点读的数据：电子书解压目录、页码范围、目录和当前选中的章节
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onMessageEvent(ReadingEventMsg msg) {
		LargeModularInfo ebook = msg.getLargeModularInfo();
		// Without an unzip path there is nothing to show, so the page closes.
		if (ebook == null || ebook.getUnzipFileName() == null) {
			Toast.makeText(this, "电子书资源不存在，请重新下载", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		String sourcePath = ebook.getUnzipFileName();
		startPage = msg.getsPage();
		endPage = msg.getePage();
		// The catalogue arrives as JSON text. Without it, catalogueInfors stays null, the selected
		// page falls back to startPage, and unless the course is purchased the free end becomes
		// startPage - 1.
		if (msg.getCatalogueArray() != null) {
			catalogueInfors = new Gson().fromJson(msg.getCatalogueArray().toString(), new TypeToken<List<CatalogueInfor>>() {
			}.getType());
		}

		// getFreeEndPage reads catalogueInfors, startPage and endPage, so it must run after they
		// are set above.
		pageAdapter = new DianduPageAdapter(this, pageWidget, startPage, endPage, getFreeEndPage(), sourcePath);
		pageAdapter.setPageOperateListener(this);
		pageWidget.setAdapter(pageAdapter);

		catalogueAdapter = new DianDuAdp(this);
		catalogue.setAdapter(catalogueAdapter);
		catalogueAdapter.setDate(catalogueInfors);
		// Expands every unit so all lessons are visible at once.
		for (int i = 0; i < catalogueAdapter.getGroupCount(); i++) {
			catalogue.expandGroup(i);
		}
		thumbs.setAdapter(new MyAdp(this, startPage, endPage, sourcePath));

		gotoPage(getSelectedPage(msg.getStairIndex(), msg.getSecondaryIndex()));
	}

	/**
	 * 已购买本课程可点读全书，否则只能点读第一单元
	 */
	private int getFreeEndPage() {
		// Purchase is decided by whether the DAO list contains a PurchaseInfo built from the
		// current course id; contains relies on PurchaseInfo.equals.
		List<PurchaseInfo> purchaseInfos = new PurchaseInfoDao().getList();
		if (purchaseInfos != null && purchaseInfos.contains(new PurchaseInfo(Utils.sharePreGet(this, "CurrentCourseID")))) {
			return endPage;
		}
		if (catalogueInfors != null && catalogueInfors.size() > 0) {
			return catalogueInfors.get(0).getEndingPage();
		}
		// With no purchase and no catalogue, the result lies one before the range; for example, a
		// range of 1..40 gives 0.
		return startPage - 1;
	}

	/**
	 * 首页选中章节的起始页
	 */
	private int getSelectedPage(int stairIndex, int secondaryIndex) {
		// A null catalogue or an out-of-range unit index falls back to the first page of the
		// range.
		if (catalogueInfors == null || stairIndex < 0 || stairIndex >= catalogueInfors.size()) {
			return startPage;
		}
		CatalogueInfor stair = catalogueInfors.get(stairIndex);
		// A valid lesson index takes priority over the unit's own start. For example, stairIndex 1
		// with secondaryIndex 2 gives the third lesson of the second unit; an invalid lesson index
		// gives the unit's start.
		if (stair.getConfiglist() != null && secondaryIndex >= 0 && secondaryIndex < stair.getConfiglist().size()) {
			return stair.getConfiglist().get(secondaryIndex).getStartingPage();
		}
		return stair.getStartingPage();
	}

	private void gotoPage(int page) {
		// Converts the book page to a position. If setCurrentPage returns false, position 0 is
		// shown instead.
		if (!pageWidget.setCurrentPage(page - startPage)) {
			pageWidget.setCurrentPage(0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_diandu_back:
			finish();
			break;
		case R.id.btn_diandu_catalogue:
			// The catalogue and the thumbnails are exclusive: opening one hides the other, and a
			// second press toggles the same panel off.
			thumbs.setVisibility(View.GONE);
			catalogue.setVisibility(catalogue.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.btn_diandu_thumbs:
			catalogue.setVisibility(View.GONE);
			thumbs.setVisibility(thumbs.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.btn_diandu_play: {
			PageViewGroup page = pageWidget.getCurrentPageView();
			if (page != null) {
				// The button's selected state, set by changePlayBtnState, decides whether this
				// press stops the current page or calls playAll on it.
				if (play.isSelected()) {
					page.stop();
				} else {
					page.playAll();
				}
			}
			break;
		}
		}
	}

	@Override
	public void onInterrupt() {
		Toast.makeText(this, "音频播放失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void TurnPage() {
		// Advances one page and calls playAll on the new page only when nextPage reports that it
		// moved.
		if (pageWidget.nextPage()) {
			pageWidget.getCurrentPageView().playAll();
		}
	}

	@Override
	public void changePlayBtnState(boolean isPlaying) {
		play.setSelected(isPlaying);
		play.setText(isPlaying ? "停止" : "连读");
	}

	@Override
	public void changePlayBtnVisiable(int visiable) {
		play.setVisibility(visiable);
	}

	@Override
	public void setPageTouchable(boolean touchable) {
		pageWidget.setTouchable(touchable);
	}

	@Override
	public void displayTranslate(int type) {
		// type is a View visibility constant, applied directly to the tips line.
		tips.setVisibility(type);
	}

	@Override
	public void setFuduTips(String text, int type) {
		tips.setText(text);
	}

	@Override
	public void setPurchaseTips() {
		Toast.makeText(this, "购买本课程后才能点读本页", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the current page's playback whenever the activity leaves the foreground.
		PageViewGroup page = pageWidget.getCurrentPageView();
		if (page != null) {
			page.stop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters so EventBus no longer delivers events to this destroyed activity.
		EventBus.getDefault().unregister(this);
	}
}
