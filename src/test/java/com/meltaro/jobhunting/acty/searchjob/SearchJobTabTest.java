/*
 * Drives the job-search screens end to end under Robolectric against a backend started once per
 * class. It covers home page adverts, hot posts and city choice; the result list with its filters,
 * pull-to-refresh and paging; job and company details; the apply and job registration forms with
 * their checks and prefill; and the quick-find and old city picker screens. Each test builds its
 * activities itself. It chains them by taking the next started Intent from one screen (next),
 * building the target from it, and handing results back with receiveResult, since nothing links
 * the activities automatically. Background loads are awaited with Waits.until, and posted work is
 * flushed by idling the main looper. In every list, position 0 is the pull header and the last
 * position is the load-more footer.
 */
package com.meltaro.jobhunting.acty.searchjob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.meltaro.jobhunting.Views.text;
import static com.meltaro.jobhunting.Views.type;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meltaro.jobhunting.Accounts;
import com.meltaro.jobhunting.JobHuntingApp;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.Waits;
import com.meltaro.jobhunting.acty.LogoActy;
import com.meltaro.jobhunting.acty.MainControlActy;
import com.meltaro.jobhunting.item.CityItem;
import com.meltaro.jobhunting.item.HotJobItem;
import com.meltaro.jobhunting.widget.TitleBar;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs under Robolectric so activities, views, toasts and dialogs work on the JVM; JUnit makes a
 * fresh instance for each test, so the searchIntent field never carries over between tests.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTabTest {

	/**
	 * Runs once before any test in the class so the activities' network calls have a server to
	 * reach.
	 */
	@BeforeClass
	public static void backend() throws Exception {
		standin.BackendServer.ensureRunning();
	}

	/**
	 * Each test starts logged out and resets the static ApplyPostActy.isFirstAddData to "1",
	 * because static fields keep their value across tests in the same JVM; tests that need an
	 * account log in themselves.
	 */
	@Before
	public void loggedOut() {
		Accounts.logOut();
		ApplyPostActy.isFirstAddData = "1";
	}

	/** 1. 首页：缓存的广告、热门岗位、标题栏的城市 → 选择城市 → 回到首页 */
	@Test
	public void homeShowsAdvertsHotPostsAndTakesTheChosenCity() throws Exception {
		// Starting from the splash activity lets it load startup data, and the test goes on only
		// once the splash has finished itself.
		final LogoActy logo = Robolectric.buildActivity(LogoActy.class).setup().get();
		Waits.until(() -> logo.isFinishing());
		// The advertisement cache fills in the background; main is built only after all 3 entries
		// are stored, so the flipper can use them during setup.
		Waits.until(() -> JobHuntingApp.getInstance().getCacheDataDBManage().getAdvertisementList().size() == 3);
		final MainControlActy main = Robolectric.buildActivity(MainControlActy.class,
				next(logo, MainControlActy.class)).setup().get();

		// The flipper gets one ImageView child per cached advert, and the first one must already
		// hold a decoded bitmap.
		ImageView firstAdvert = (ImageView) ((android.view.ViewGroup) main.findViewById(R.id.fsj_ibvf_viewflipper))
				.getChildAt(0);
		assertEquals(3, ((android.view.ViewGroup) main.findViewById(R.id.fsj_ibvf_viewflipper)).getChildCount());
		assertNotNull(((BitmapDrawable) firstAdvert.getDrawable()).getBitmap());

		final GridView hotPosts = (GridView) main.findViewById(R.id.fsj_gv_select_hot_post);
		// Waiting for the item click listener is how the test knows the hot posts have loaded
		// before it reads the adapter.
		Waits.until(() -> hotPosts.getOnItemClickListener() != null);
		assertEquals("服务员", ((HotJobItem) hotPosts.getAdapter().getItem(0)).getName());
		click(hotPosts, 0);
		// Clicking the first hot post opens the result list with that post's code in the extras.
		Intent search = next(main, SearchResultActy.class);
		assertEquals("101001", search.getStringExtra(QuickFindJobActyOld.KEY_POST_CODE));

		// 标题栏左边的城市 → 选择城市，点热门城市里的苏州
		TitleBar title = (TitleBar) main.findViewById(R.id.fsj_tb_title);
		// Before any choice is made, the title bar shows 南京 as the city.
		assertEquals("南京", title.leftBN.getText().toString());
		// Hot cities are read from the static getHotCityInfo holder; the picker opens only after
		// that list is non-empty, so its hot-city grid has entries.
		Waits.until(() -> MainControlActy.getHotCityInfo.getAllItems().size() > 0);
		title.leftBN.performClick();
		Intent pick = next(main, SelectCityActy.class);
		// The picker is built from the Intent that main sent, so that Intent's extras reach it.
		SelectCityActy cities = Robolectric.buildActivity(SelectCityActy.class, pick).setup().get();
		ListView rows = (ListView) cities.findViewById(R.id.asc_lv_city);
		// Row 1 of the city list holds the hot-city grid.
		GridView hotCities = (GridView) row(rows, 1).findViewById(R.id.isc_gv_select_city);
		// 定位城市的行复用作热门城市时也显示城市格子
		assertEquals(View.VISIBLE, rows.getAdapter().getView(1, row(rows, 0), rows)
				.findViewById(R.id.isc_gv_select_city).getVisibility());
		// position matches only CityItem entries, so the grid's adapter must return CityItem
		// objects for 苏州 to be found.
		int suzhou = position(hotCities.getAdapter(), "苏州");
		click(hotCities, suzhou);
		// Picking a city finishes the picker at once, with the chosen city's code in its result
		// Intent.
		assertTrue(cities.isFinishing());
		Intent chosen = shadowOf(cities).getResultIntent();
		assertEquals("320500", chosen.getStringExtra(SelectCityActy.KEY_CITY_CODE));

		// Robolectric does not route a finished activity's result back, so the test delivers it to
		// main with the original request Intent; main then updates the title, the static
		// nowCityName and the saved nowcity_code preference.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, chosen);
		assertEquals("苏州", title.leftBN.getText().toString());
		assertEquals("苏州", MainControlActy.nowCityName);
		assertEquals("320500", com.meltaro.jobhunting.config.ConfigSPF.getInstance().getConfigSPF("account")
				.getString("nowcity_code", ""));
	}

	/** 2. 首页的福利入口 → 搜索结果；地区、职位、薪资筛选，下拉刷新与加载更多，行 → 职位详情、报名 */
	@Test
	public void searchResultsFilterPageAndLeadToDetailsAndApply() throws Exception {
		// openMain goes through the splash screen, so the main screen has its startup data.
		MainControlActy main = openMain();
		main.findViewById(R.id.fsj_tv_room_and_board).performClick();
		final SearchResultActy result = Robolectric.buildActivity(SearchResultActy.class, next(main, SearchResultActy.class))
				.setup().get();
		final ListView list = (ListView) result.findViewById(R.id.asr_lv_newinfo);
		// 包吃包住（福利 2）的南京职位，新的在前
		Waits.until(() -> rows(list) > 0);
		assertEquals("[中餐厅服务员, 中餐厨师, 电子厂普工, 设备电工, 包装工, 收银文员]", titles(list));
		// The first load fits on one page, so the footer shows the finished text instead of load
		// more.
		assertEquals("已全部加载", footer(list));

		// 地区选城市本身：全南京 12 个职位，一页 10 个，加载更多再来 2 个，到头了
		result.findViewById(R.id.asr_ll_area).performClick();
		GridView areas = (GridView) result.findViewById(R.id.asr_gv_selectArea);
		assertEquals("南京", ((com.meltaro.jobhunting.item.AreaOfCityItem) areas.getItemAtPosition(0)).getName());
		click(areas, 0);
		// rows(list) == 10 means an adapter count of 12, header and footer included; with 12
		// matches and a page of 10, the footer must offer more.
		Waits.until(() -> rows(list) == 10);
		assertEquals("加载更多", footer(list));
		// 下拉刷新没有更新的职位，更早的仍可加载
		pull(list);
		// The header goes back to its pull label when the refresh completes, and that is what the
		// wait watches for.
		Waits.until(() -> result.getString(com.sybevo.android.greendroid.R.string.pull_to_refresh_pull_label)
				.equals(headerText(list)));
		assertEquals("加载更多", footer(list));
		// Clicking the footer view fetches the next page; the last 2 matches bring rows to 12, and
		// the footer switches to the finished text.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		Waits.until(() -> rows(list) == 12);
		assertEquals("已全部加载", footer(list));
		assertTrue(titles(list).endsWith("叉车工, 操作工, 餐厅领班]"));
		// 下拉刷新：没有更新的职位，列表不变
		pull(list);
		// Read right after the pull and before any wait, so the in-progress refreshing label is
		// seen.
		assertEquals(result.getString(com.sybevo.android.greendroid.R.string.pull_to_refresh_refreshing_label),
				headerText(list));
		Waits.until(() -> result.getString(com.sybevo.android.greendroid.R.string.pull_to_refresh_pull_label)
				.equals(headerText(list)));
		assertEquals(12, rows(list));

		// 江宁区
		result.findViewById(R.id.asr_ll_area).performClick();
		// Reopening the area panel reuses the same GridView; areaPosition finds the district by
		// name, not by index.
		click(areas, areaPosition(areas, "江宁区"));
		Waits.until(() -> rows(list) == 4);
		assertEquals("[电子厂普工, 设备电工, 包装工, 操作工]", titles(list));
		assertEquals("江宁区", ((TextView) result.findViewById(R.id.asr_tv_area)).getText().toString());

		// 职位：普工类（地区条件清掉，回到全南京）
		result.findViewById(R.id.asr_ll_post).performClick();
		GridView posts = (GridView) result.findViewById(R.id.asr_gv_selectPost);
		// jobPosition reads JobTypeItem or JobTypeChildItem names, so the post grid must hold one
		// of those types.
		click(posts, jobPosition(posts, "普工"));
		Waits.until(() -> rows(list) == 3);
		assertEquals("[电子厂普工, 包装工, 操作工]", titles(list));

		// 薪资 3000-4000元，职位条件保留
		result.findViewById(R.id.asr_ll_salary).performClick();
		GridView salaries = (GridView) result.findViewById(R.id.asr_gv_selectSalary);
		// Picked by index, so reordering the salary options changes which range this selects; the
		// 3 rows left by the post filter narrow to 2.
		click(salaries, 3);
		Waits.until(() -> rows(list) == 2);
		assertEquals("[电子厂普工, 操作工]", titles(list));

		// 行 → 职位详情；行上的报名 → 报名页
		click(list, 1);
		// List position 1 is the first job row, because position 0 is the pull header; clicking it
		// opens details with that row's recruitId as a string extra.
		Intent details = next(result, CompanyDetailsActy.class);
		assertEquals("3", details.getStringExtra("recruitId"));
		// The apply label inside the second job row has its own click handler; a freshly built row
		// view is used, and the launch is awaited before it is read.
		list.getAdapter().getView(2, null, list).findViewById(R.id.isj_tv_apply).performClick();
		Waits.until(() -> shadowOf(result).peekNextStartedActivity() != null);
		Intent apply = next(result, ApplyPostActy.class);
		assertEquals("17", apply.getStringExtra("recruitId"));
	}

	/** 3. 职位详情（职位、公司两页，福利格子、地区名）→ 公司其他职位 → 岗位详情 */
	@Test
	public void detailsShowJobAndCompanyAndTheCompanysOtherJobs() throws Exception {
		// Details are opened directly by recruitId, without going through the list.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), CompanyDetailsActy.class)
				.putExtra("recruitId", "1");
		final CompanyDetailsActy details = Robolectric.buildActivity(CompanyDetailsActy.class, open).setup().get();
		// Waits until the job page's views are inflated and the company data has loaded, since
		// both are read below.
		Waits.until(() -> details.findViewById(R.id.fdj_tv_title) != null && details.getCompanyItem() != null);
		assertEquals("中餐厅服务员", text(details, R.id.fdj_tv_title));
		assertEquals("2000-3000元", text(details, R.id.fdj_tv_salary));
		assertEquals("南京-玄武区", text(details, R.id.fdj_tv_workaddress_content));
		assertEquals("服务员", text(details, R.id.fdj_tv_post_content));
		assertEquals("不限", text(details, R.id.fdj_tv_sex_content));
		assertEquals("18-40", text(details, R.id.fdj_tv_age_content));
		assertEquals("南京市玄武区中山路128号", text(details, R.id.fdj_tv_detail_address));
		// welfare lists the WelfareItem names of a grid in adapter order, in List.toString form.
		assertEquals("[养老保险, 医疗保险, 失业保险, 工伤保险, 生育保险]", welfare(details, R.id.fdj_gv_socialwelfare_content));
		assertEquals("[包吃包住, 住房补贴, 年假多]", welfare(details, R.id.fdj_gv_otherwelfare_content));
		assertEquals("王经理", text(details, R.id.irac_tv_contact));
		assertEquals("报名", text(details, R.id.irac_btn_apply));
		// 每看一次浏览数加一
		int views = Integer.parseInt(text(details, R.id.fdj_tv_number).replaceAll("\\D", ""));
		// Opening the same recruitId a second time must report one more view than the first page
		// displayed.
		CompanyDetailsActy again = Robolectric.buildActivity(CompanyDetailsActy.class, open).setup().get();
		Waits.until(() -> again.getRecruitItem() != null);
		assertEquals(String.valueOf(views + 1), again.getRecruitItem().getBrowseNum());

		// 公司页
		((android.widget.RadioButton) details.findViewById(R.id.acd_rbn_company)).performClick();
		// Switching to the company tab posts work to the main looper; idling runs it, so the
		// company fields are filled before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("南京鼎香餐饮管理有限公司", text(details, R.id.fdc_tv_compname));
		assertEquals("100-499人", text(details, R.id.fdc_tv_scale_content));
		assertEquals("南京-玄武区", text(details, R.id.fdc_tv_regional_content));
		assertEquals("民营企业", text(details, R.id.fdc_tv_nature_content));
		assertEquals("餐饮/酒店", text(details, R.id.fdc_tv_industry_content));

		// 公司的其他职位（不含正在看的这个）
		details.findViewById(R.id.fdc_tv_otherIndustry).performClick();
		final com.meltaro.jobhunting.acty.share.OtherJobActy others = Robolectric.buildActivity(
				com.meltaro.jobhunting.acty.share.OtherJobActy.class,
				next(details, com.meltaro.jobhunting.acty.share.OtherJobActy.class)).setup().get();
		final ListView list = (ListView) others.findViewById(R.id.aoj_lv_job);
		Waits.until(() -> rows(list) > 0);
		assertEquals("[中餐厨师, 传菜员, 收银文员, 餐厅领班]", titles(list));
		assertEquals("已全部加载", footer(list));

		// Position 3 is the third job, 收银文员, since position 0 is the header.
		click(list, 3);
		final JobDetailsActy job = Robolectric.buildActivity(JobDetailsActy.class, next(others, JobDetailsActy.class))
				.setup().get();
		// Waits on the title text itself because the job data arrives after setup.
		Waits.until(() -> "收银文员".equals(text(job, R.id.ajd_tv_title)));
		assertEquals("南京-秦淮区", text(job, R.id.ajd_tv_workaddress_content));
		assertEquals("女", text(job, R.id.ajd_tv_sex_content));
		assertEquals("南京市秦淮区夫子庙贡院街8号", text(job, R.id.ajd_tv_detail_address));
		assertEquals("[包吃包住, 住房补贴]", welfare(job, R.id.ajd_gv_otherwelfare_content));
		job.findViewById(R.id.ajd_btn_apply).performClick();
		// The job page's apply button opens the form with that job's own recruitId.
		assertEquals("8", next(job, ApplyPostActy.class).getStringExtra("recruitId"));
	}

	/**
	 * 4. 报名：表单逐项检查（身份证末位可为X）；报名成功后列表里那一行变成已报名，服务器记下；第一次报名存为求职登记，
	 * 再报名别的职位时表单按它预填；同一职位再报名时服务器拒绝
	 */
	@Test
	public void applyingChecksTheFormMarksThePostAndPrefillsTheNextOne() throws Exception {
		// 先有别的用户打开过按登记预填的报名表，没报就退出
		Accounts.logIn("13800000001", "123456");
		// Another account opens the form for recruit 16, sees it prefilled from its registration
		// and leaves without submitting; the new account below must not pick up that state.
		final CompanyDetailsActy seen = details("16");
		seen.findViewById(R.id.irac_btn_apply).performClick();
		Waits.until(() -> shadowOf(seen).peekNextStartedActivity() != null);
		assertEquals("张伟", text(Robolectric.buildActivity(ApplyPostActy.class, next(seen, ApplyPostActy.class))
				.setup().get(), R.id.aapf_et_real_name));
		Accounts.logOut();
		// register creates a fresh account and returns the value logIn takes first, so the user
		// has no registration or applications yet.
		Accounts.logIn(Accounts.register("123456"), "123456");
		// A post code and name in the extras reproduce what a hot-post click sends, which gives a
		// list with a single job.
		Intent hotPost = new Intent(RuntimeEnvironment.getApplication(), SearchResultActy.class)
				.putExtra(QuickFindJobActyOld.KEY_POST_CODE, "303003").putExtra(QuickFindJobActyOld.KEY_POST_NAME, "叉车工");
		final SearchResultActy result = Robolectric.buildActivity(SearchResultActy.class, hotPost).setup().get();
		final ListView list = (ListView) result.findViewById(R.id.asr_lv_newinfo);
		Waits.until(() -> rows(list) == 1);
		// Position 1 is the only job row, and its apply label starts as 报名.
		TextView applyTV = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.isj_tv_apply);
		assertEquals("报名", applyTV.getText().toString());
		applyTV.performClick();
		Waits.until(() -> shadowOf(result).peekNextStartedActivity() != null);
		Intent applyIntent = next(result, ApplyPostActy.class);
		final ApplyPostActy apply = Robolectric.buildActivity(ApplyPostActy.class, applyIntent).setup().get();
		View finish = apply.findViewById(R.id.aapf_btn_finish);
		// Each press of finish stops at the first failing field and shows one toast, so the fields
		// are fixed one at a time in form order: name, phone, ID card, sex.
		finish.performClick();
		assertEquals("真实姓名不能为空", ShadowToast.getTextOfLatestToast());
		type(apply, R.id.aapf_et_real_name, "李娜1");
		finish.performClick();
		assertEquals("真实姓名格式不正确", ShadowToast.getTextOfLatestToast());
		type(apply, R.id.aapf_et_real_name, "李娜");
		finish.performClick();
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		type(apply, R.id.aapf_et_telephone, "1380000");
		finish.performClick();
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		type(apply, R.id.aapf_et_telephone, "13700001111");
		finish.performClick();
		assertEquals("身份证号不能为空", ShadowToast.getTextOfLatestToast());
		// An X anywhere but in the last of the 18 characters is rejected; the next value puts X
		// last and passes.
		type(apply, R.id.aapf_et_identity_card, "3201021992010112X4");
		finish.performClick();
		assertEquals("身份证号格式不正确", ShadowToast.getTextOfLatestToast());
		type(apply, R.id.aapf_et_identity_card, "32010219920101123X");
		finish.performClick();
		assertEquals("性别不能为空", ShadowToast.getTextOfLatestToast());
		apply.findViewById(R.id.aapf_tv_sex_select).performClick();
		// The sex dialog's no button selects 女.
		ShadowDialog.getLatestDialog().findViewById(R.id.dss_btn_no).performClick();
		assertEquals("女", text(apply, R.id.aapf_tv_sex_select));
		finish.performClick();
		// Submitting goes to the server, so the test waits for the form to finish before it reads
		// the success toast.
		Waits.until(() -> apply.isFinishing());
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
		// Delivering RESULT_OK with no data back to the list switches the row's label; the looper
		// is idled so the rebind runs.
		shadowOf(result).receiveResult(applyIntent, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已报名", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.isj_tv_apply))
				.getText().toString());

		// 服务器记下了：重新打开这个职位的详情，报名按钮已不可点
		final CompanyDetailsActy applied = details("16");
		assertEquals("已报名", text(applied, R.id.irac_btn_apply));
		assertTrue(!applied.findViewById(R.id.irac_btn_apply).isEnabled());

		// 另一个职位：详情页的报名按表单预填刚才的资料，姓名、身份证、性别不能改
		final CompanyDetailsActy other = details("15");
		other.findViewById(R.id.irac_btn_apply).performClick();
		Waits.until(() -> shadowOf(other).peekNextStartedActivity() != null);
		Intent secondIntent = next(other, ApplyPostActy.class);
		final ApplyPostActy second = Robolectric.buildActivity(ApplyPostActy.class, secondIntent).setup().get();
		assertEquals("李娜", text(second, R.id.aapf_et_real_name));
		assertEquals("13700001111", text(second, R.id.aapf_et_telephone));
		assertEquals("32010219920101123X", text(second, R.id.aapf_et_identity_card));
		assertEquals("女", text(second, R.id.aapf_tv_sex_select));
		assertTrue(!second.findViewById(R.id.aapf_et_real_name).isEnabled());
		second.findViewById(R.id.aapf_btn_finish).performClick();
		Waits.until(() -> second.isFinishing());
		shadowOf(other).receiveResult(secondIntent, Activity.RESULT_OK, null);
		// The details page switches its button when it receives RESULT_OK from the form.
		assertEquals("已报名", text(other, R.id.irac_btn_apply));

		// 同一职位再报一次：服务器拒绝，留在表单上
		final ApplyPostActy again = Robolectric.buildActivity(ApplyPostActy.class, secondIntent).setup().get();
		again.findViewById(R.id.aapf_btn_finish).performClick();
		Waits.until(() -> "您已报名过该职位".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!again.isFinishing());
	}

	/** 职位详情没取到时点报名（未登录），按打开时的职位编号进报名页 */
	@Test
	public void applyBeforeTheDetailsLoadedOpensTheForm() throws Exception {
		// No job is loaded for recruitId 99, so the page has only the id from the Intent to pass
		// on.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), CompanyDetailsActy.class).putExtra("recruitId", "99");
		final CompanyDetailsActy company = Robolectric.buildActivity(CompanyDetailsActy.class, open).setup().get();
		// The toast count marks the end of the failed load; it adds up within the test, hence 1
		// here and 2 below.
		Waits.until(() -> ShadowToast.shownToastCount() == 1);
		company.findViewById(R.id.irac_btn_apply).performClick();
		assertEquals("99", next(company, ApplyPostActy.class).getStringExtra("recruitId"));
		// setClass reuses the same Intent and its recruitId extra to open the job page instead.
		final JobDetailsActy job = Robolectric.buildActivity(JobDetailsActy.class,
				open.setClass(RuntimeEnvironment.getApplication(), JobDetailsActy.class)).setup().get();
		Waits.until(() -> ShadowToast.shownToastCount() == 2);
		job.findViewById(R.id.ajd_btn_apply).performClick();
		assertEquals("99", next(job, ApplyPostActy.class).getStringExtra("recruitId"));
	}

	/** 5. 快速找工作：南京的职位 → 岗位搜索（城市地区、性别、学历、发布时间、关键字）→ 按条件重新查 */
	@Test
	public void quickFindJobSearchesWithThePostSearchForm() throws Exception {
		final QuickFindJobActy quick = Robolectric.buildActivity(QuickFindJobActy.class,
				new Intent(RuntimeEnvironment.getApplication(), QuickFindJobActy.class)).setup().get();
		final ListView list = (ListView) quick.findViewById(R.id.aqfj_lv_newinfo);
		// Waits for all 12 rows and checks that no further page is offered.
		Waits.until(() -> rows(list) == 12);
		assertEquals("已全部加载", footer(list));

		// 第一次：苏州-虎丘区、男、中专/技校、三天内、关键字“工”
		PostSearchActy search = openSearch(quick);
		type(search, R.id.aps_et_search_post, "工");
		search.findViewById(R.id.aps_tv_area_select).performClick();
		// The search form passes isForPostRegister as "0"; pickCityAndArea then runs the city and
		// area pickers and returns the city picker's result.
		Intent pickCity = next(search, com.meltaro.jobhunting.acty.share.SelectCityAndAreaActy.class);
		assertEquals("0", pickCity.getStringExtra("isForPostRegister"));
		Intent chosen = pickCityAndArea(pickCity, "苏州", "虎丘区");
		// The result goes back to the search form with the same Intent that started the picker.
		shadowOf(search).receiveResult(pickCity, Activity.RESULT_OK, chosen);
		assertEquals("苏州-虎丘区", text(search, R.id.aps_tv_area_select));
		search.findViewById(R.id.aps_tv_sex_select).performClick();
		// The sex dialog's yes button selects 男.
		ShadowDialog.getLatestDialog().findViewById(R.id.dss_btn_yes).performClick();
		// choose opens the field's bottom list dialog and clicks the matching entry, failing if it
		// is not offered.
		choose(search, R.id.aps_tv_edu_select, "中专/技校");
		choose(search, R.id.aps_tv_time_select, "三天内");
		assertEquals("男", text(search, R.id.aps_tv_sex_select));
		assertEquals("中专/技校", text(search, R.id.aps_tv_edu_select));
		assertEquals("三天内", text(search, R.id.aps_tv_time_select));
		search.findViewById(R.id.aps_btn_search).performClick();
		// Search finishes with its choices in a result Intent rather than starting a list; 中专/技校
		// and 三天内 come back as codes 4 and 2.
		assertTrue(search.isFinishing());
		Intent form = shadowOf(search).getResultIntent();
		assertEquals("4", form.getStringExtra(PostSearchActy.KEY_EDU_CODE));
		assertEquals("2", form.getStringExtra(PostSearchActy.KEY_TIME_CODE));
		// searchIntent was recorded by openSearch, so the result is tied to that request, and the
		// list reloads with the form's conditions.
		shadowOf(quick).receiveResult(searchIntent, Activity.RESULT_OK, form);
		Waits.until(() -> rows(list) == 1);
		assertEquals("[数控车工]", titles(list));

		// 第二次：不选城市（所有城市）、女、一天内
		search = openSearch(quick);
		// Only sex and publish time are chosen this time, and the area is left unset.
		search.findViewById(R.id.aps_tv_sex_select).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dss_btn_no).performClick();
		choose(search, R.id.aps_tv_time_select, "一天内");
		search.findViewById(R.id.aps_btn_search).performClick();
		shadowOf(quick).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
		Waits.until(() -> rows(list) == 2);
		assertEquals("[中餐厅服务员, 电商售后客服]", titles(list));
	}

	/** 6. 求职登记：首页标题栏右边按钮 → 登记表；城市地区、职位、薪资的选择回到表上；保存后再打开按服务器的登记预填，改了再存 */
	@Test
	public void jobRegistrationSavesThePickersChoicesAndPrefillsFromTheServer() throws Exception {
		// A brand-new account has no registration, so the form opens with an empty name.
		Accounts.logIn(Accounts.register("123456"), "123456");
		MainControlActy main = openMain();
		PostRegisterActy register = openRegistration(main);
		assertEquals("", text(register, R.id.apr_et_real_name));
		View submit = register.findViewById(R.id.apr_btn_finish);
		type(register, R.id.apr_et_real_name, "赵敏");
		type(register, R.id.apr_et_telephone, "13700002222");
		type(register, R.id.apr_et_identity_card, "320102199305061234");
		register.findViewById(R.id.apr_tv_sex_select).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dss_btn_no).performClick();
		// Name, phone, ID and sex are valid, so the first complaint is the missing work place.
		submit.performClick();
		assertEquals("工作地点不能为空", ShadowToast.getTextOfLatestToast());

		// 城市地区：登记时地区有“不限”，选它就只有城市
		register.findViewById(R.id.apr_tv_where_work_select).performClick();
		Intent pickCity = next(register, com.meltaro.jobhunting.acty.share.SelectCityAndAreaActy.class);
		// Choosing 不限 as the area returns only the city, shown without a district.
		shadowOf(register).receiveResult(pickCity, Activity.RESULT_OK, pickCityAndArea(pickCity, "苏州", "不限"));
		assertEquals("苏州", text(register, R.id.apr_tv_where_work_select));
		submit.performClick();
		assertEquals("工作名称不能为空", ShadowToast.getTextOfLatestToast());

		// 职位：展开“技工”，点“电工”
		register.findViewById(R.id.apr_tv_what_work_select).performClick();
		Intent pickPost = next(register, SelectPositionActy.class);
		SelectPositionActy positions = Robolectric.buildActivity(SelectPositionActy.class, pickPost).setup().get();
		// With nothing chosen yet, the position picker reports no current post.
		assertEquals("当前职位：未选择", text(positions, R.id.asp_tv_now_post));
		GridView groups = (GridView) positions.findViewById(R.id.asp_gv_hotPost);
		// The group cell is built on its own; clicking its label expands the child grid inside
		// that same view, whose item is then clicked by name.
		View group = groups.getAdapter().getView(jobPosition(groups, "技工"), null, groups);
		group.findViewById(R.id.isp_tv_groupPost).performClick();
		GridView children = (GridView) group.findViewById(R.id.isp_gv_childPost);
		click(children, jobPosition(children, "电工"));
		// Choosing a child post finishes the picker with that post in its result.
		assertTrue(positions.isFinishing());
		shadowOf(register).receiveResult(pickPost, Activity.RESULT_OK, shadowOf(positions).getResultIntent());
		assertEquals("电工", text(register, R.id.apr_tv_what_work_select));
		submit.performClick();
		assertEquals("期望薪资不能为空", ShadowToast.getTextOfLatestToast());

		// Salary comes from the bottom list dialog and completes the form.
		choose(register, R.id.apr_tv_salary_select, "4000-5000元");
		submit.performClick();
		final PostRegisterActy saved = register;
		// Saving goes to the server, and the form finishes once it succeeds.
		Waits.until(() -> saved.isFinishing());
		assertEquals("已提交成功", ShadowToast.getTextOfLatestToast());

		// 再打开：按服务器上的登记预填，姓名、身份证、性别锁住；改工作地点再存
		register = openRegistration(main);
		assertEquals("赵敏", text(register, R.id.apr_et_real_name));
		assertTrue(!register.findViewById(R.id.apr_et_real_name).isEnabled());
		assertEquals("13700002222", text(register, R.id.apr_et_telephone));
		assertEquals("女", text(register, R.id.apr_tv_sex_select));
		assertEquals("苏州", text(register, R.id.apr_tv_where_work_select));
		assertEquals("电工", text(register, R.id.apr_tv_what_work_select));
		assertEquals("4000-5000元", text(register, R.id.apr_tv_salary_select));
		register.findViewById(R.id.apr_tv_where_work_select).performClick();
		pickCity = next(register, com.meltaro.jobhunting.acty.share.SelectCityAndAreaActy.class);
		// Changing the work place to a city with a district saves both, shown as city-district on
		// the next open, while the post stays.
		shadowOf(register).receiveResult(pickCity, Activity.RESULT_OK, pickCityAndArea(pickCity, "南京", "鼓楼区"));
		register.findViewById(R.id.apr_btn_finish).performClick();
		final PostRegisterActy edited = register;
		Waits.until(() -> edited.isFinishing());

		register = openRegistration(main);
		assertEquals("南京-鼓楼区", text(register, R.id.apr_tv_where_work_select));
		assertEquals("电工", text(register, R.id.apr_tv_what_work_select));
	}

	/**
	 * Presses the main screen's right title button, waits until a launch is recorded, then builds
	 * the registration form from that Intent.
	 */
	private static PostRegisterActy openRegistration(final MainControlActy main) throws Exception {
		((TitleBar) main.findViewById(R.id.fsj_tb_title)).rightIBN.performClick();
		Waits.until(() -> shadowOf(main).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(PostRegisterActy.class, next(main, PostRegisterActy.class)).setup().get();
	}

	/** 7. 没有入口的旧页面：快速找工作（福利入口、热门岗位、三类岗位）和旧的选城市页，用 Intent 打开也能用 */
	@Test
	public void oldQuickFindJobAndOldCityPickerWorkWhenStarted() throws Exception {
		final QuickFindJobActyOld quick = Robolectric.buildActivity(QuickFindJobActyOld.class,
				new Intent(RuntimeEnvironment.getApplication(), QuickFindJobActyOld.class)).setup().get();
		// The sitting-work entry sends welfare code 12; the list for it ends with the finished
		// footer and 0 rows.
		quick.findViewById(R.id.aqfj_tv_sitting_work).performClick();
		Intent welfare = next(quick, SearchResultActy.class);
		assertEquals("12", welfare.getStringExtra(QuickFindJobActyOld.KEY_WELFARE_CODE));
		final SearchResultActy result = Robolectric.buildActivity(SearchResultActy.class, welfare).setup().get();
		final ListView list = (ListView) result.findViewById(R.id.asr_lv_newinfo);
		// Waits on the footer text rather than the row count, because an empty result gives 0 rows
		// both before and after loading.
		Waits.until(() -> footer(list).equals("已全部加载"));
		assertEquals(0, rows(list));

		GridView life = (GridView) quick.findViewById(R.id.aqfj_gv_select_life_post);
		assertEquals("餐饮", ((com.meltaro.jobhunting.item.JobTypeItem) life.getItemAtPosition(0)).getName());
		// Category cells send a three-digit code, 103 here and 303 below, while a hot post sends a
		// six-digit one.
		click(life, jobPosition(life, "家政保洁"));
		Intent post = next(quick, SearchResultActy.class);
		assertEquals("103", post.getStringExtra(QuickFindJobActyOld.KEY_POST_CODE));
		GridView production = (GridView) quick.findViewById(R.id.aqfj_gv_select_production_post);
		click(production, jobPosition(production, "物流仓储"));
		assertEquals("303", next(quick, SearchResultActy.class).getStringExtra(QuickFindJobActyOld.KEY_POST_CODE));
		final GridView hot = (GridView) quick.findViewById(R.id.aqfj_gv_select_hot_post);
		// As on the home page, the hot-post listener shows the data has loaded.
		Waits.until(() -> hot.getOnItemClickListener() != null);
		click(hot, 3);
		assertEquals("303002", next(quick, SearchResultActy.class).getStringExtra(QuickFindJobActyOld.KEY_POST_CODE));

		final SelectCityActyold cities = Robolectric.buildActivity(SelectCityActyold.class,
				new Intent(RuntimeEnvironment.getApplication(), SelectCityActyold.class)).setup().get();
		final ListView rows = (ListView) cities.findViewById(R.id.asc_lv_city);
		// Waits until the city list has grown past 10 rows before reading it.
		Waits.until(() -> rows.getCount() > 10);
		// Row 0 is the located-city row.
		assertEquals("定位城市", ((TextView) row(rows, 0).findViewById(R.id.isc_tv_title)).getText().toString());
		assertEquals("南京", ((TextView) row(rows, 0).findViewById(R.id.isc_tv_city)).getText().toString());
		int hangzhou = position(rows.getAdapter(), "杭州");
		View row = row(rows, hangzhou);
		// In the old picker each row's city label is clickable on its own; clicking it finishes
		// the picker with that city's code.
		row.findViewById(R.id.isc_tv_city).performClick();
		assertTrue(cities.isFinishing());
		assertEquals("330100", shadowOf(cities).getResultIntent().getStringExtra(SelectCityActyold.KEY_CITY_CODE));
	}

	/**
	 * Set by openSearch and read when the test hands the search form's result back to the
	 * quick-find screen, which must get the same request Intent.
	 */
	private Intent searchIntent;

	/**
	 * Opens the post search form from the right title button and checks that the current city name
	 * travels with it.
	 */
	private PostSearchActy openSearch(QuickFindJobActy quick) {
		quick.findViewById(R.id.it_btn_right).performClick();
		searchIntent = next(quick, PostSearchActy.class);
		assertEquals("南京", searchIntent.getStringExtra("cityName"));
		return Robolectric.buildActivity(PostSearchActy.class, searchIntent).setup().get();
	}

	/** 底部弹出的列表里点一项 */
	private static void choose(Activity activity, int fieldId, String choice) {
		// The field's click opens a dialog, and the latest dialog is taken to be that list;
		// entries are compared with equals, so the adapter must hold the label strings themselves.
		activity.findViewById(fieldId).performClick();
		ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dslv_lv_listview);
		for (int i = 0; i < options.getCount(); i++) {
			if (choice.equals(options.getItemAtPosition(i))) {
				click(options, i);
				return;
			}
		}
		throw new AssertionError(choice + " not offered");
	}

	/** 选城市（字母分组里的）再选地区，返回选城市页交给调用者的结果 */
	private static Intent pickCityAndArea(Intent pickCity, String city, String area) {
		// Runs the two pickers in turn: a city click starts the area picker, whose result is fed
		// back into the city picker, which then finishes with the combined result for the caller.
		com.meltaro.jobhunting.acty.share.SelectCityAndAreaActy cities = Robolectric
				.buildActivity(com.meltaro.jobhunting.acty.share.SelectCityAndAreaActy.class, pickCity).setup().get();
		clickCity(cities, city);
		Intent pickArea = next(cities, com.meltaro.jobhunting.acty.share.SelectAreaActy.class);
		com.meltaro.jobhunting.acty.share.SelectAreaActy areas = Robolectric
				.buildActivity(com.meltaro.jobhunting.acty.share.SelectAreaActy.class, pickArea).setup().get();
		ListView areaList = (ListView) areas.findViewById(R.id.asa_lv_area);
		click(areaList, areaPosition(areaList, area));
		assertTrue(areas.isFinishing());
		shadowOf(cities).receiveResult(pickArea, Activity.RESULT_OK, shadowOf(areas).getResultIntent());
		// The city picker finishes on receiving the area result, so its result Intent carries both
		// choices.
		assertTrue(cities.isFinishing());
		return shadowOf(cities).getResultIntent();
	}

	/** 在选城市列表里，按城市拼音首字母那一行的格子点城市 */
	private static void clickCity(Activity cities, String city) {
		ListView rows = (ListView) cities.findViewById(R.id.asc_lv_city);
		// The first letter of the city's sort string picks the row: its index in select_city_title
		// is the list row holding that letter's grid, and a letter not in the titles gives -1 and
		// fails.
		String letter = com.meltaro.jobhunting.JobHuntingApp.getInstance().getAreaDBManage().getCitybyName(city)
				.getSort().substring(0, 1);
		String[] titles = cities.getResources().getStringArray(R.array.select_city_title);
		GridView grid = (GridView) row(rows, java.util.Arrays.asList(titles).indexOf(letter))
				.findViewById(R.id.isc_gv_select_city);
		click(grid, position(grid.getAdapter(), city));
	}

	// ================================================================ helpers

	private static CompanyDetailsActy details(String recruitId) throws Exception {
		// Waits until the recruit item has loaded, so callers can read the apply button's state
		// straight away.
		final CompanyDetailsActy details = Robolectric.buildActivity(CompanyDetailsActy.class,
				new Intent(RuntimeEnvironment.getApplication(), CompanyDetailsActy.class).putExtra("recruitId", recruitId))
				.setup().get();
		Waits.until(() -> details.getRecruitItem() != null);
		return details;
	}

	/** 福利格子里的名字 */
	private static String welfare(Activity activity, int gridId) {
		// Each grid item must be a WelfareItem.
		GridView grid = (GridView) activity.findViewById(gridId);
		java.util.List<String> names = new java.util.ArrayList<String>();
		for (int i = 0; i < grid.getCount(); i++) {
			names.add(((com.meltaro.jobhunting.item.WelfareItem) grid.getItemAtPosition(i)).getName());
		}
		return names.toString();
	}

	/**
	 * Same splash-to-main path as the first test, but without waiting for adverts.
	 */
	private static MainControlActy openMain() throws Exception {
		final LogoActy logo = Robolectric.buildActivity(LogoActy.class).setup().get();
		Waits.until(() -> logo.isFinishing());
		return Robolectric.buildActivity(MainControlActy.class, next(logo, MainControlActy.class)).setup().get();
	}

	/** 列表里的职位数（去掉下拉头和加载尾） */
	private static int rows(ListView list) {
		// Subtracts the header at position 0 and the footer at the end; an adapter count of 12
		// gives 10 jobs, and an empty list's count of 2 gives 0.
		return list.getAdapter().getCount() - 2;
	}

	private static String titles(ListView list) {
		// Reads positions 1 through rows(list), skipping header and footer, and returns them in
		// List.toString form to compare with a literal.
		java.util.List<String> titles = new java.util.ArrayList<String>();
		for (int i = 1; i <= rows(list); i++) {
			titles.add(((com.meltaro.jobhunting.item.RecruitItem) list.getItemAtPosition(i)).getTitle());
		}
		return titles.toString();
	}

	private static String footer(ListView list) {
		// Builds a fresh footer view from the adapter instead of reading an on-screen child, so it
		// works even when the list has not been laid out.
		View foot = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		return ((TextView) foot.findViewById(com.sybevo.android.greendroid.R.id.listview_foot_more)).getText().toString();
	}

	private static String headerText(ListView list) {
		// Builds the header view at position 0 in the same way and reads its label.
		View head = list.getAdapter().getView(0, null, list);
		return ((TextView) head.findViewById(com.sybevo.android.greendroid.R.id.pull_to_refresh_text)).getText().toString();
	}

	/** 手指从列表顶上往下拉再松开 */
	private static void pull(ListView list) {
		// All three events share one down time, so they form one gesture: a drag of 790 pixels
		// down from y 10, released at the bottom, which starts the refresh.
		long t = android.os.SystemClock.uptimeMillis();
		list.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 10, 800, 0));
		list.onTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 10, 800, 0));
	}

	/**
	 * Takes any AdapterView so it serves both the area grid and the area ListView; items must be
	 * AreaOfCityItem.
	 */
	private static int areaPosition(AdapterView<?> grid, String name) {
		for (int i = 0; i < grid.getCount(); i++) {
			if (name.equals(((com.meltaro.jobhunting.item.AreaOfCityItem) grid.getItemAtPosition(i)).getName())) {
				return i;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	private static int jobPosition(GridView grid, String name) {
		for (int i = 0; i < grid.getCount(); i++) {
			Object item = grid.getItemAtPosition(i);
			// Items that are not JobTypeItem are cast to JobTypeChildItem, so the grid must hold
			// only these two types.
			String itemName = item instanceof com.meltaro.jobhunting.item.JobTypeItem
					? ((com.meltaro.jobhunting.item.JobTypeItem) item).getName()
					: ((com.meltaro.jobhunting.item.JobTypeChildItem) item).getName();
			if (name.equals(itemName)) {
				return i;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	private static Intent next(Activity from, Class<?> expected) {
		// Idles the main looper first so launches posted by click handlers are recorded;
		// getNextStartedActivity removes the Intent it returns, so each launch is taken once, and
		// a later call sees the following launch.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started, expected " + expected.getSimpleName(), intent);
		// Compares the full class name, so a different activity with the same simple name fails.
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void click(AdapterView<?> view, int position) {
		// Builds a fresh row view and passes it, with the adapter's item id, to performItemClick,
		// which calls the listener though the view is not attached; idling afterwards runs any
		// work it posted.
		view.performItemClick(view.getAdapter().getView(position, null, view), position,
				view.getAdapter().getItemId(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 列表第 position 行的视图（ListView 的位置，含头部） */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static int position(ListAdapter adapter, String name) {
		// Entries that are not CityItem are skipped, and the first name match wins.
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof CityItem && name.equals(((CityItem) item).getName())) {
				return i;
			}
		}
		throw new AssertionError(name + " not listed");
	}
}
