package com.king.sysclearning.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.king.sysclearning.support.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

public class UtilsTest extends AppTest {

	@Test
	public void checkFormattingTellsPhoneCodeAndPasswordApart() {
		assertTrue(Utils.checkFormatting("13800138000", 0));
		assertFalse(Utils.checkFormatting("1380013800", 0));
		assertFalse(Utils.checkFormatting("23800138000", 0));
		assertTrue(Utils.checkFormatting("123456", 3));
		assertFalse(Utils.checkFormatting("12a456", 3));
		assertTrue(Utils.checkFormatting("abc123", 4));
		assertFalse(Utils.checkFormatting("abc 12", 4));
		assertFalse(Utils.checkFormatting("abc12", 2));
		assertTrue(Utils.checkFormatting("user_01", 5));
		assertFalse(Utils.checkFormatting(null, 0));
	}

	@Test
	public void readingPageRangeComesFromPageFolders() throws Exception {
		File dir = Files.createTempDirectory("book").toFile();
		new File(dir, "page003").mkdirs();
		new File(dir, "page012").mkdirs();
		new File(dir, "page007").mkdirs();
		new File(dir, "catalogue.json").createNewFile();
		assertArrayEquals(new int[] { 3, 12 }, Utils.getReadingPageRange(dir.getAbsolutePath() + File.separator));
		assertArrayEquals(new int[] { 0, 0 }, Utils.getReadingPageRange(null));
	}

	@Test
	public void bothPrefsHelpersShareOneFile() {
		Context context = RuntimeEnvironment.getApplication();
		SharedPreferencesUtils.sharePreSave(context, "ingroeUIPay", "true");
		assertEquals("true", Utils.sharePreGet(context, "ingroeUIPay"));
		Utils.sharePreRemo(context, "ingroeUIPay");
		assertEquals(null, SharedPreferencesUtils.sharePreGet(context, "ingroeUIPay"));
	}
}
