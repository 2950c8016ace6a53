package com.king.sysclearning.speak;

import static com.king.sysclearning.speak.ModuleTiles.app;
import static com.king.sysclearning.speak.ModuleTiles.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.king.sysclearning.activity.ListenEverActivity;
import com.king.sysclearning.module.speak.SpeakMainActivity;
import com.king.sysclearning.service.ListenEverService;
import com.king.sysclearning.support.AppTest;
import com.zenmerio.syslearning.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpShotTest extends AppTest {
	static void shot(Activity a, String name) throws Exception {
		View v = a.getWindow().getDecorView();
		runFor(200);
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream("/tmp/shot_" + name + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}

	@Test
	public void shots() throws Exception {
		ModuleTiles t = new ModuleTiles(60000);
		ListenEverService service = Robolectric.setupService(ListenEverService.class);
		shadowOf((Application) app()).setComponentNameAndServiceForBindService(new ComponentName(app(), ListenEverService.class), service.onBind(null));
		ListenEverActivity l = t.start(ListenEverActivity.class, t.openModule("随身听"));
		until(() -> ((ListView) l.findViewById(R.id.pelv_content)).getCount() > 0);
		l.findViewById(R.id.ib_listen_play).performClick();
		runFor(500);
		shot(l, "listen");
		t.close();
		t = new ModuleTiles(1000);
		SpeakMainActivity s = t.start(SpeakMainActivity.class, t.openModule("说说看"));
		ListView lv = (ListView) s.findViewById(R.id.lv_speak_modules);
		until(() -> lv.getChildCount() == 2);
		shot(s, "speak1");
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent[] got = new Intent[1];
		until(() -> (got[0] = nextStarted(s)) != null);
		SpeakMainActivity s2 = t.start(SpeakMainActivity.class, got[0]);
		until(() -> ((ListView) s2.findViewById(R.id.lv_speak_sentences)).getChildCount() == 4);
		shot(s2, "speak2");
		s2.findViewById(R.id.btn_speak_submit).performClick();
		until(() -> (got[0] = nextStarted(s2)) != null);
		Activity r = t.start(com.king.sysclearning.module.speak.SpeakReportActivity.class, got[0]);
		shot(r, "report");
		t.close();
	}
}
