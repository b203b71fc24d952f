/*
 * Robolectric tests of app start-up and the main screen. The first test lets LogoActy finish,
 * takes the Intent it started and opens MainControlActy with it, then clicks each bottom radio
 * button and checks that the matching tab fragment is the only one visible. The second test checks
 * that a long click on the title does not open MyInputDialog, that recreating the activity leaves
 * one child in its frame layout, and that destroying it unregisters the login broadcast receiver.
 * The helpers click() and assertVisible() run the posted fragment work first and then inspect the
 * activity's Fragment fields by reflection.
 */
package com.meltaro.jobhunting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.meltaro.jobhunting.acty.LogoActy;
import com.meltaro.jobhunting.acty.MainControlActy;
import com.meltaro.jobhunting.acty.fragment.JobCentreFragment;
import com.meltaro.jobhunting.acty.fragment.MyCentreUnLoginFragment;
import com.meltaro.jobhunting.acty.fragment.RecommendFragment;
import com.meltaro.jobhunting.acty.fragment.SearchJobFragment;
import com.meltaro.jobhunting.widget.MyInputDialog;
import com.meltaro.jobhunting.widget.TitleBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@BeforeClass
	public static void backend() throws Exception {
		// Runs once before any test in the class, so every request the app makes has a backend to
		// reach.
		standin.BackendServer.ensureRunning();
	}

	@Test
	public void logoLeadsToMainAndEachTabShowsItsFragment() throws Exception {
		final LogoActy logo = Robolectric.buildActivity(LogoActy.class).setup().get();
		// Waits.until keeps the main looper running, so the logo screen's delayed work gets the
		// chance to start the next activity and finish.
		Waits.until(() -> logo.isFinishing());
		Intent next = shadowOf(logo).getNextStartedActivity();
		assertEquals(MainControlActy.class.getName(), next.getComponent().getClassName());

		// Passing the Intent that LogoActy actually started means MainControlActy gets whatever
		// extras the logo screen put on it.
		ActivityController<MainControlActy> controller = Robolectric.buildActivity(MainControlActy.class, next).setup();
		MainControlActy main = controller.get();
		// With no tab clicked yet, the search-job fragment is expected to be the one showing.
		assertVisible(main, SearchJobFragment.class);
		click(main, R.id.am_rbn_jobcentre);
		assertVisible(main, JobCentreFragment.class);
		click(main, R.id.am_rbn_recommend);
		assertVisible(main, RecommendFragment.class);
		click(main, R.id.am_rbn_mycentre);
		assertVisible(main, MyCentreUnLoginFragment.class);
	}

	@Test
	public void mainScreenOffersNoServerDialogAndRecreatesWithoutLeftovers() throws Exception {
		ActivityController<MainControlActy> controller = Robolectric.buildActivity(MainControlActy.class).setup();
		((TitleBar) controller.get().findViewById(R.id.fsj_tb_title)).titleTV.performLongClick();
		// getLatestDialog can return null, and instanceof is false for null, so this passes both
		// when no dialog opened and when some other dialog did.
		assertFalse(ShadowDialog.getLatestDialog() instanceof MyInputDialog);
		// 重建后只有一份首页；关掉后不再留着广播接收器
		assertEquals(1, ((ViewGroup) controller.recreate().get().findViewById(R.id.am_framelayout)).getChildCount());
		controller.destroy();
		// The list holds every receiver still registered for that action; if it is empty,
		// destroy() unregistered the login receiver.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("ba_login_ok")).isEmpty());
	}

	private static void click(MainControlActy main, int id) {
		((RadioButton) main.findViewById(id)).performClick();
		// The click only posts the fragment switch, so the looper is idled to run it before
		// visibility is checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Exactly one of the tab fragments that MainControlActy holds is visible, of the given type. */
	private static void assertVisible(MainControlActy main, Class<? extends Fragment> type) throws Exception {
		// Counts the visible fragments so that two visible tabs fail the test just as zero would.
		int shown = 0;
		// getDeclaredFields returns only fields that MainControlActy itself declares; fragments
		// held by a superclass are not inspected.
		for (java.lang.reflect.Field field : MainControlActy.class.getDeclaredFields()) {
			if (Fragment.class.isAssignableFrom(field.getType())) {
				// Tab fragments sit in private fields, so access has to be opened before get()
				// will read them.
				field.setAccessible(true);
				Fragment f = (Fragment) field.get(main);
				if (f != null && f.isVisible()) {
					assertTrue(type.getSimpleName() + " expected, saw " + f, type.isInstance(f));
					shown++;
				}
			}
		}
		assertEquals(1, shown);
	}
}
