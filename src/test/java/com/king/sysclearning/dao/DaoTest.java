package com.king.sysclearning.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.king.sysclearning.bean.LargeModularInfo;
import com.king.sysclearning.bean.ModularInfor;
import com.king.sysclearning.bean.PurchaseInfo;
import com.king.sysclearning.support.AppTest;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class DaoTest extends AppTest {

	@Test
	public void purchasesAreReplacedAndNullClearsThem() {
		PurchaseInfoDao dao = new PurchaseInfoDao();
		dao.cover(Arrays.asList(new PurchaseInfo("book1"), new PurchaseInfo("book2")));
		assertTrue(dao.getList().contains(new PurchaseInfo("book2")));
		dao.cover(null);
		assertEquals(0, dao.getList().size());
	}

	@Test
	public void moduleStateRoundTripsWithNullSection() {
		ModularInforDao dao = new ModularInforDao();
		ModularInfor info = new ModularInfor("book1", "unit1", null);
		info.setModuleID("m2");
		info.setModuleName("趣配音");
		info.setDownloadingState(2);
		dao.update(info);
		info.setDownloadingState(8);
		info.setUnzipFileName("/sd/Res/book1/unit1/null/m2/dub/");
		dao.update(info);

		List<ModularInfor> stored = dao.getList(new ModularInfor("book1", "unit1", null));
		assertEquals(1, stored.size());
		assertEquals(8, stored.get(0).getDownloadingState());
		assertEquals("/sd/Res/book1/unit1/null/m2/dub/", stored.get(0).getUnzipFileName());
		assertEquals(0, dao.getList(new ModularInfor("book1", "unit1", "s1")).size());

		dao.deleteDownload(info, false);
		assertEquals(0, dao.getList(new ModularInfor("book1", "unit1", null)).size());
	}

	@Test
	public void ebookIsFoundByModuleAndCourse() {
		LargeModularInfoDao dao = new LargeModularInfoDao();
		assertNull(dao.get(new LargeModularInfo("1", "book1")));
		LargeModularInfo ebook = new LargeModularInfo("1", "book1");
		ebook.setDownloadingState(8);
		dao.update(ebook);
		assertEquals(8, dao.get(new LargeModularInfo("1", "book1")).getDownloadingState());
		assertNull(dao.get(new LargeModularInfo("1", "book2")));
	}
}
