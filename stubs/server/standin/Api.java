/*
 * Stand-in for the app's backend: answers each service URL of the app from the data in Store.
 */
package standin;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 按接口名分发请求。成功时 result 为 "0"，失败时为非零的 result 和中文 message。
 */
class Api {

	static final String[] RECRUIT_KEYS = { "id", "order_id", "companyId", "title", "jobType", "cityCode",
			"areaCode", "address", "salary", "sex", "age", "edu", "workyear", "recruitNum", "socialWelfare",
			"other", "workDesc", "linkman", "telphone", "browseNum", "createtime", "refreshTime" };
	static final String[] RECOMMEND_KEYS = { "id", "order_id", "title", "cityCode", "areaCode", "address",
			"jobType", "salary", "sex", "age", "edu", "workyear", "recruitNum", "socialWelfare", "other",
			"workDesc", "linkman", "telphone", "browseNum", "createtime", "payCondition" };
	static final String[] COMPANY_KEYS = { "id", "companyName", "cityCode", "areaCode", "address", "size",
			"property", "industry", "description" };
	static final String[] USER_KEYS = { "id", "loginName", "name", "card", "sex", "phone", "picPath",
			"city_code", "area_code", "jobType" };
	static final String[] JOB_REG_KEYS = { "id", "name", "phone", "card", "sex", "cityCode", "areaCode",
			"jobType", "salary" };
	static final String[] ASSIGN_KEYS = { "id", "assignName", "cityCode", "areaCode", "address", "linkman",
			"telphone", "description" };

	/** 试用期天数，按付款条件档次 1 两周、2 三个月、3 六个月 */
	static final int[] TRIAL_DAYS = { 14, 90, 180 };

	private final Store store;
	private final SecureRandom random = new SecureRandom();
	/** 本次请求要建或改的 XMPP 帐号，出了锁再执行 */
	private final List<String[]> xmppAccounts = new ArrayList<String[]>();

	Api(Store store) {
		this.store = store;
	}

	byte[] file(String path) {
		synchronized (store) {
			return store.files.get(path);
		}
	}

	JSONObject handle(String name, JSONObject req, Map<String, Multipart.Upload> uploads) {
		JSONObject answer;
		List<String[]> accounts;
		synchronized (store) {
			try {
				answer = dispatch(name, req, uploads);
			} catch (Exception e) {
				answer = fail("1", "服务器处理出错：" + e);
			}
			accounts = new ArrayList<String[]>(xmppAccounts);
			xmppAccounts.clear();
		}
		for (String[] account : accounts) {
			store.xmppAccount(account[0], account[1]);
		}
		return answer;
	}

	private JSONObject dispatch(String name, JSONObject req, Map<String, Multipart.Upload> uploads)
			throws Exception {
		switch (name) {
		// 系统
		case "queryBaseClient":
			return ok().put("clients", store.clients);
		case "querySoftwareUpdate":
		case "getVersion":
			return softwareUpdate(req);
		case "queryAdvertisement":
			return queryAdvertisement(req);
		case "getHotCity":
			return ok().put("listArr", list(store.hotCities, "code", "name", "sort"));
		case "getHotJob":
			return ok().put("listArr", list(store.hotJobs, "code", "name"));
		case "verifyDepClass":
			return verifyDepClass(req);
		// 注册、登录、密码
		case "getRegisterCode":
			return registerCode(req.optString("phone"), !"1".equals(req.optString("isUpdate")));
		case "getPassWord":
			return registerCode(first(req, "userName", "loginName", "phone"), false);
		case "register":
			return register(req.optString("phone"), req.optString("passWord"), null, "user");
		case "userRegin":
			return register(req.optString("userName"), req.optString("passWord"), req, "userItem");
		case "existLoginName":
			return ok().put("isExist", userByLogin(req.optString("userName")) != null ? "1" : "0");
		case "login":
		case "clientLogin":
			return login(first(req, "loginName", "userName"), first(req, "passWord", "password"));
		case "losePassWord":
			return losePassWord(req);
		case "updatePassWord":
		case "getNewPwd":
			return updatePassWord(req);
		case "modifyUser":
			return modifyUser(req, uploads);
		case "sendEmail":
			return sendEmail(req);
		// 找工作
		case "queryRecruit":
			return queryRecruit(req);
		case "queryRecruitById":
			return queryRecruitById(req);
		case "getCompanyInfo":
			return getCompanyInfo(req);
		case "queryOtherRecruitByCompanyId":
			return queryOtherRecruitByCompanyId(req);
		case "queryJobReg":
			return queryJobReg(req);
		case "modifyJobReg":
			return modifyJobReg(req);
		case "addSubmitReg":
			return addSubmitReg(req);
		// 职位汇（就业服务中心）
		case "queryAssignList":
			return queryAssignList(req);
		case "queryRecruitByAssign":
			return queryRecruitByAssign(req);
		// 人才汇（有奖推荐）
		case "queryRecommendRecruitByObject":
			return queryRecommendRecruitByObject(req);
		case "queryRecommendRecruitById":
			return queryRecommendRecruitById(req);
		case "createMyRecommend":
			return createMyRecommend(req);
		case "queryMyRecommed":
			return queryMyRecommend(req);
		case "getMyRec":
			return getMyRec(req);
		// 钱包
		case "queryMyAccount":
			return queryMyAccount(req);
		case "rechargeRSATrade":
			return rechargeRSATrade(req);
		case "getMoney":
			return getMoney(req);
		case "queryConsumptionLog":
			return queryConsumptionLog(req);
		case "queryRecommendMoneyLog":
			return queryRecommendMoneyLog(req);
		case "applyPay":
			return applyPay(req);
		default:
			return fail("1", "没有这个接口：" + name);
		}
	}

	// ================================================================ 系统

	private JSONObject softwareUpdate(JSONObject req) throws Exception {
		JSONObject update = store.update;
		boolean newer;
		try {
			newer = update.getInt("code") > Integer.parseInt(req.optString("versionCode").trim());
		} catch (NumberFormatException e) {
			String name = req.optString("versionName");
			newer = !name.isEmpty() && !name.equals(update.getString("versionCode"));
		}
		String url = store.fileBase() + update.getString("file");
		// 没有更新时 version 报应用自己的版本名，界面就不提示
		String version = newer || req.optString("versionName").isEmpty() ? update.getString("versionCode")
				: req.optString("versionName");
		JSONObject item = new JSONObject().put("id", update.getString("id"))
				.put("versionCode", update.getString("versionCode"))
				.put("description", update.getString("description")).put("donwUrl", url)
				.put("isConstraint", update.getString("isConstraint"));
		return ok().put("flag", newer ? "1" : "0").put("updateSoftware", item)
				.put("versionId", update.getString("id")).put("version", version)
				.put("appUrl", url).put("isStrong", update.getString("isConstraint"))
				.put("newDescribe", update.getString("description"));
	}

	private JSONObject queryAdvertisement(JSONObject req) throws Exception {
		long max = 0;
		for (JSONObject advert : store.adverts) {
			max = Math.max(max, Long.parseLong(advert.getString("id")));
		}
		String maxId = String.valueOf(max);
		if (maxId.equals(req.optString("maxId"))) {
			return ok().put("isUpdate", "0");
		}
		return ok().put("isUpdate", "1").put("maxId", maxId)
				.put("updateArr", list(store.adverts, "id", "img_path"));
	}

	/** 部门（岗位）代码属于哪个大类 */
	private JSONObject verifyDepClass(JSONObject req) throws Exception {
		String code = first(req, "depCode", "code", "jobType");
		JSONObject type = Store.find(store.jobTypes, "code", code);
		if (type == null) {
			return fail("1", "部门代码不存在");
		}
		JSONObject top = "0".equals(type.getString("pcode")) ? type
				: Store.find(store.jobTypes, "code", type.getString("pcode"));
		return ok().put("code", code).put("name", type.getString("name")).put("category", top.getString("code"))
				.put("categoryName", top.getString("name"));
	}

	// ================================================================ 注册、登录、密码

	private JSONObject registerCode(String phone, boolean forRegister) throws Exception {
		if (!isPhone(phone)) {
			return fail("1", "手机号格式不正确");
		}
		boolean exists = userByLogin(phone) != null;
		if (forRegister && exists) {
			return fail("1", "该手机号已注册");
		}
		if (!forRegister && !exists) {
			return fail("1", "该手机号尚未注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		store.codes.put(phone, code);
		return ok().put("code", code);
	}

	private JSONObject register(String phone, String password, JSONObject extra, String userKey) throws Exception {
		if (!isPhone(phone)) {
			return fail("1", "请输入正确的手机号");
		}
		if (password.length() < 6) {
			return fail("1", "密码至少为6位");
		}
		if (userByLogin(phone) != null) {
			return fail("1", "该手机号已注册");
		}
		JSONObject user = new JSONObject().put("id", Store.nextId(store.users)).put("loginName", phone)
				.put("phone", phone).put("password", password).put("name", "").put("card", "").put("sex", "")
				.put("picPath", "").put("city_code", "").put("area_code", "").put("jobType", "");
		if (extra != null) {
			user.put("name", extra.optString("nickName")).put("email", extra.optString("email"))
					.put("jobTitle", extra.optString("jobTitle")).put("hospitalName", extra.optString("hospitalName"))
					.put("regionType", extra.optString("regionType"));
		}
		store.users.add(user);
		xmppAccounts.add(new String[] { phone, password });
		return ok().put(userKey, pick(user, USER_KEYS));
	}

	private JSONObject login(String loginName, String password) throws Exception {
		JSONObject user = userByLogin(loginName);
		if (user == null || !user.getString("password").equals(password)) {
			return fail("1", "用户名或密码错误");
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		store.tokens.put(token, user.getString("id"));
		return ok().put("user", pick(user, USER_KEYS)).put("access_token", token);
	}

	private JSONObject losePassWord(JSONObject req) throws Exception {
		JSONObject user = userByLogin(req.optString("loginName"));
		if (user == null) {
			return fail("1", "该帐号不存在");
		}
		return setPassword(user, req.optString("newPassWord"));
	}

	private JSONObject updatePassWord(JSONObject req) throws Exception {
		JSONObject user = Store.find(store.users, "id", req.optString("userId", null));
		if (user == null) {
			user = userByLogin(first(req, "userName", "loginName"));
		}
		if (user == null) {
			return fail("1", "请先登录");
		}
		if (!user.getString("password").equals(first(req, "oldPassWord", "passWord"))) {
			return fail("1", "原密码不正确");
		}
		return setPassword(user, req.optString("newPassWord"));
	}

	private JSONObject setPassword(JSONObject user, String password) throws Exception {
		if (password.length() < 6) {
			return fail("1", "新密码至少为6位");
		}
		user.put("password", password);
		xmppAccounts.add(new String[] { user.getString("loginName"), password });
		return ok();
	}

	/** 修改个人资料（multipart：userId、user 为 UserItem 的 JSON 文本、headPic 为头像文件） */
	private JSONObject modifyUser(JSONObject req, Map<String, Multipart.Upload> uploads) throws Exception {
		JSONObject user = Store.find(store.users, "id", req.optString("userId", null));
		if (user == null) {
			return fail("1", "请先登录");
		}
		String text = req.optString("user");
		if (!text.isEmpty()) {
			JSONObject changed = new JSONObject(text);
			for (String key : new String[] { "name", "card", "sex", "phone", "city_code", "area_code", "jobType" }) {
				if (changed.has(key) && !changed.isNull(key)) {
					user.put(key, changed.getString(key));
				}
			}
		}
		Multipart.Upload head = uploads.get("headPic");
		if (head != null && head.bytes.length > 0) {
			String name = head.fileName.toLowerCase();
			String ext = name.endsWith(".jpg") || name.endsWith(".jpeg") ? ".jpg" : ".png";
			String path = "head/" + user.getString("id") + "_" + store.nextOrder() + ext;
			store.files.put(path, head.bytes);
			user.put("picPath", path);
		}
		return ok().put("user", pick(user, USER_KEYS));
	}

	/** 给客服写信：存下来 */
	private JSONObject sendEmail(JSONObject req) throws Exception {
		String content = req.optString("content");
		if (content.isEmpty()) {
			return fail("1", "信件内容不能为空");
		}
		JSONObject letter = new JSONObject().put("id", Store.nextId(store.letters))
				.put("from", first(req, "userName", "userId", "email")).put("email", req.optString("email"))
				.put("title", req.optString("title")).put("content", content)
				.put("createtime", Store.time(System.currentTimeMillis()));
		store.letters.add(letter);
		return ok().put("id", letter.getString("id"));
	}

	// ================================================================ 找工作

	private JSONObject queryRecruit(JSONObject req) throws Exception {
		final String key = req.optString("key").trim().toLowerCase();
		final String province = req.optString("provinceCode");
		final String city = req.optString("cityCode");
		final String area = req.optString("areaCode");
		final String salary = req.optString("salary");
		final String workyear = req.optString("workyear");
		final String edu = req.optString("edu");
		final String welfare = req.optString("socialWelfare");
		final String jobType = req.optString("jobType");
		final String industry = req.optString("industry");
		final String companyName = req.optString("companyName");
		final String sex = req.optString("sex");
		final long since = since(req.optString("limitTime"));
		List<JSONObject> found = filter(store.recruits, r -> {
			JSONObject company = Store.find(store.companies, "id", r.optString("companyId"));
			String name = company == null ? "" : company.optString("companyName");
			if (!key.isEmpty() && !(r.optString("title").toLowerCase().contains(key)
					|| name.toLowerCase().contains(key) || r.optString("workDesc").toLowerCase().contains(key)
					|| jobTypeName(r.optString("jobType")).contains(key))) {
				return false;
			}
			if (province.length() >= 2 && !r.optString("cityCode").startsWith(province.substring(0, 2))) {
				return false;
			}
			if (!city.isEmpty() && !city.equals(r.optString("cityCode"))) {
				return false;
			}
			if (!area.isEmpty() && !area.equals(r.optString("areaCode"))) {
				return false;
			}
			if (!salary.isEmpty() && !"0".equals(salary) && !salary.equals(r.optString("salary"))) {
				return false;
			}
			if (!level(workyear, r.optString("workyear")) || !level(edu, r.optString("edu"))) {
				return false;
			}
			// 首页福利快捷入口的代码，对应职位的其他福利
			if (!welfare.isEmpty() && !codes(r.optString("other")).containsAll(codes(welfare))) {
				return false;
			}
			if (!jobType.isEmpty() && !r.optString("jobType").startsWith(jobType)) {
				return false;
			}
			if (!industry.isEmpty() && !"0".equals(industry)
					&& (company == null || !industry.equals(company.optString("industry")))) {
				return false;
			}
			if (!companyName.isEmpty() && !name.contains(companyName)) {
				return false;
			}
			if (("1".equals(sex) || "2".equals(sex)) && !r.optString("sex").isEmpty()
					&& !sex.equals(r.optString("sex"))) {
				return false;
			}
			return since == 0 || Store.parseTime(r.optString("refreshTime")) >= since;
		});
		String userId = req.optString("userId");
		JSONArray list = new JSONArray();
		for (JSONObject r : cursor(found, "order_id", req.optString("order_id"), req.optString("isRefresh"),
				req.optInt("pageSize"))) {
			list.put(recruitItem(r, userId));
		}
		return ok().put("listArr", list);
	}

	private JSONObject queryRecruitById(JSONObject req) throws Exception {
		JSONObject recruit = Store.find(store.recruits, "id", req.optString("recruitId", null));
		if (recruit == null) {
			return fail("1", "该职位不存在或已下架");
		}
		recruit.put("browseNum", String.valueOf(recruit.optInt("browseNum") + 1));
		return ok().put("recruitVo", recruitItem(recruit, req.optString("userId")));
	}

	private JSONObject getCompanyInfo(JSONObject req) throws Exception {
		JSONObject company = Store.find(store.companies, "id", req.optString("companyId", null));
		if (company == null) {
			return fail("1", "该公司不存在");
		}
		return ok().put("company", pick(company, COMPANY_KEYS));
	}

	private JSONObject queryOtherRecruitByCompanyId(JSONObject req) throws Exception {
		final String companyId = req.optString("companyId");
		final String except = req.optString("recruitId");
		if (Store.find(store.companies, "id", companyId) == null) {
			return fail("1", "该公司不存在");
		}
		List<JSONObject> found = newestFirst(filter(store.recruits,
				r -> companyId.equals(r.optString("companyId")) && !except.equals(r.optString("id"))), "order_id");
		String userId = req.optString("userId");
		JSONArray list = new JSONArray();
		for (JSONObject r : page(found, req.optInt("pageNo"), req.optInt("pageSize"))) {
			list.put(recruitItem(r, userId));
		}
		return ok().put("listArr", list);
	}

	private JSONObject queryJobReg(JSONObject req) throws Exception {
		// 未登录或没有登记时不带 jobRegister，界面按新登记处理
		String userId = req.optString("userId");
		JSONObject reg = userId.isEmpty() ? null : Store.find(store.jobRegs, "userId", userId);
		JSONObject answer = ok();
		if (reg != null) {
			answer.put("jobRegister", pick(reg, JOB_REG_KEYS));
		}
		return answer;
	}

	/** 求职登记：有 id 时修改那条登记，否则新建（一个用户只有一条，已有则改它） */
	private JSONObject modifyJobReg(JSONObject req) throws Exception {
		String userId = req.optString("userId");
		if (!userId.isEmpty() && Store.find(store.users, "id", userId) == null) {
			return fail("1", "请先登录");
		}
		if (req.optString("name").isEmpty()) {
			return fail("1", "姓名不能为空");
		}
		if (!isPhone(req.optString("phone")) && req.optString("phone").length() < 7) {
			return fail("1", "电话号码格式不正确");
		}
		JSONObject reg = null;
		String id = req.optString("id");
		if (!id.isEmpty()) {
			reg = Store.find(store.jobRegs, "id", id);
			if (reg == null || !userId.equals(reg.optString("userId"))) {
				return fail("1", "没有这条登记信息");
			}
		} else if (!userId.isEmpty()) {
			reg = Store.find(store.jobRegs, "userId", userId);
		}
		if (reg == null) {
			reg = new JSONObject().put("id", Store.nextId(store.jobRegs)).put("userId", userId)
					.put("createtime", Store.time(System.currentTimeMillis()));
			store.jobRegs.add(reg);
		}
		for (String k : new String[] { "name", "phone", "card", "sex", "cityCode", "areaCode", "jobType", "salary",
				"assignId" }) {
			if (req.has(k)) {
				reg.put(k, req.optString(k));
			}
		}
		return ok().put("jobRegister", pick(reg, JOB_REG_KEYS));
	}

	/** 报名一个职位（未登录也可报名，只是不记在哪个用户名下） */
	private JSONObject addSubmitReg(JSONObject req) throws Exception {
		String userId = req.optString("userId");
		if (!userId.isEmpty() && Store.find(store.users, "id", userId) == null) {
			return fail("1", "请先登录");
		}
		String recruitId = req.optString("recruitId");
		if (Store.find(store.recruits, "id", recruitId) == null) {
			return fail("1", "该职位不存在或已下架");
		}
		if (applied(userId, recruitId)) {
			return fail("1", "您已报名过该职位");
		}
		if (req.optString("name").isEmpty() || req.optString("phone").isEmpty()) {
			return fail("1", "姓名和电话不能为空");
		}
		JSONObject application = new JSONObject().put("id", Store.nextId(store.applications))
				.put("userId", userId).put("recruitId", recruitId).put("name", req.optString("name"))
				.put("phone", req.optString("phone")).put("card", req.optString("card"))
				.put("sex", req.optString("sex")).put("createtime", Store.time(System.currentTimeMillis()))
				.put("order_id", String.valueOf(store.nextOrder()));
		store.applications.add(application);
		// 第一次报名时顺便存为求职登记
		if ("1".equals(req.optString("isAdd")) && !userId.isEmpty()
				&& Store.find(store.jobRegs, "userId", userId) == null) {
			store.jobRegs.add(new JSONObject().put("id", Store.nextId(store.jobRegs)).put("userId", userId)
					.put("name", req.optString("name")).put("phone", req.optString("phone"))
					.put("card", req.optString("card")).put("sex", req.optString("sex"))
					.put("createtime", application.getString("createtime")));
		}
		return ok();
	}

	// ================================================================ 就业服务中心

	private JSONObject queryAssignList(JSONObject req) throws Exception {
		final String city = req.optString("cityCode");
		List<JSONObject> found = filter(store.assigns, a -> city.isEmpty() || city.equals(a.optString("cityCode")));
		JSONArray list = new JSONArray();
		for (JSONObject a : page(found, req.optInt("pageNo"), req.optInt("pageSize"))) {
			list.put(pick(a, ASSIGN_KEYS));
		}
		return ok().put("listArr", list);
	}

	/** 一个服务中心的招聘和有奖推荐，合在一起按排序号分页 */
	private JSONObject queryRecruitByAssign(JSONObject req) throws Exception {
		final String assignId = req.optString("id");
		if (Store.find(store.assigns, "id", assignId) == null) {
			return fail("1", "该服务中心不存在");
		}
		String userId = req.optString("userId");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject r : filter(store.recruits, r -> assignId.equals(r.optString("assignId")))) {
			rows.add(new JSONObject().put("id", r.getString("id")).put("orderId", r.getString("order_id"))
					.put("recruitType", "0").put("title", r.optString("title")).put("sex", r.optString("sex"))
					.put("age", r.optString("age")).put("salary", r.optString("salary"))
					.put("areaCode", r.optString("areaCode")).put("recommmendMoney", 0)
					.put("isRegister", applied(userId, r.getString("id")) ? "1" : ""));
		}
		for (JSONObject r : filter(store.recommendRecruits, r -> assignId.equals(r.optString("assignId")))) {
			rows.add(new JSONObject().put("id", r.getString("id")).put("orderId", r.getString("order_id"))
					.put("recruitType", "1").put("title", r.optString("title")).put("sex", r.optString("sex"))
					.put("age", r.optString("age")).put("salary", r.optString("salary"))
					.put("areaCode", r.optString("areaCode")).put("recommmendMoney", r.optInt("recommendMoney"))
					.put("isRegister", ""));
		}
		JSONArray list = new JSONArray();
		for (JSONObject row : cursor(rows, "orderId", req.optString("orderId"), req.optString("isRefresh"),
				req.optInt("pageSize"))) {
			list.put(row);
		}
		return ok().put("listArr", list);
	}

	// ================================================================ 有奖推荐

	private JSONObject queryRecommendRecruitByObject(JSONObject req) throws Exception {
		final String city = req.optString("cityCode");
		List<JSONObject> found = filter(store.recommendRecruits,
				r -> city.isEmpty() || city.equals(r.optString("cityCode")));
		JSONArray list = new JSONArray();
		for (JSONObject r : cursor(found, "order_id", req.optString("order_id"), req.optString("isRefresh"),
				req.optInt("pageSize"))) {
			list.put(recommendItem(r, null));
		}
		return ok().put("listArr", list);
	}

	private JSONObject queryRecommendRecruitById(JSONObject req) throws Exception {
		JSONObject recruit = Store.find(store.recommendRecruits, "id", req.optString("recommendRecruitId", null));
		if (recruit == null) {
			return fail("1", "该推荐职位不存在或已下架");
		}
		recruit.put("browseNum", String.valueOf(recruit.optInt("browseNum") + 1));
		return ok().put("recommendRecruit",
				recommendItem(recruit, latestRecommend(req.optString("userId"), recruit.getString("id"))));
	}

	private JSONObject createMyRecommend(JSONObject req) throws Exception {
		String userId = req.optString("userId");
		JSONObject user = Store.find(store.users, "id", userId);
		if (user == null) {
			return fail("1", "请先登录");
		}
		String recruitId = req.optString("recommendId");
		if (Store.find(store.recommendRecruits, "id", recruitId) == null) {
			return fail("1", "该推荐职位不存在或已下架");
		}
		String name = req.optString("userName").trim();
		String tel = req.optString("telphone").trim();
		if (name.isEmpty()) {
			return fail("1", "被推荐人姓名不能为空");
		}
		if (!isPhone(tel) && !tel.matches("(\\d{3,4}-?)?\\d{7,8}")) {
			return fail("1", "被推荐人电话格式不正确");
		}
		if (tel.equals(user.optString("phone")) || tel.equals(user.optString("loginName"))) {
			return fail("1", "不能推荐自己");
		}
		for (JSONObject r : store.recommends) {
			if (recruitId.equals(r.optString("recommendRecruitId")) && tel.equals(r.optString("telphone"))) {
				return fail("1", "该求职者已被推荐到这个职位");
			}
		}
		// 推荐同时记一笔待付款（"2"）的推荐金账单，试用期从现在算起
		store.recommends.add(new JSONObject().put("id", Store.nextId(store.recommends)).put("userId", userId)
				.put("recommendRecruitId", recruitId).put("userName", name).put("telphone", tel)
				.put("sex", req.optString("sex")).put("jobType", req.optString("jobType"))
				.put("status", "2").put("createtime", Store.time(System.currentTimeMillis()))
				.put("hiredTime", Store.time(System.currentTimeMillis()))
				.put("order_id", String.valueOf(store.nextOrder())));
		return ok();
	}

	private JSONObject queryMyRecommend(JSONObject req) throws Exception {
		final String userId = req.optString("userId");
		if (Store.find(store.users, "id", userId) == null) {
			return fail("1", "请先登录");
		}
		List<JSONObject> mine = newestFirst(filter(store.recommends, r -> userId.equals(r.optString("userId"))),
				"order_id");
		JSONArray list = new JSONArray();
		for (JSONObject r : page(mine, req.optInt("pageNo"), req.optInt("pageSize"))) {
			JSONObject recruit = Store.find(store.recommendRecruits, "id", r.optString("recommendRecruitId"));
			if (recruit != null) {
				list.put(recommendItem(recruit, r).put("order_id", r.getString("order_id")));
			}
		}
		return ok().put("listArr", list);
	}

	private JSONObject getMyRec(JSONObject req) throws Exception {
		JSONObject r = Store.find(store.recommends, "id", req.optString("myRecommendId", null));
		String userId = req.optString("userId");
		if (r == null || (!userId.isEmpty() && !userId.equals(r.optString("userId")))) {
			return fail("1", "没有这条推荐记录");
		}
		JSONObject recruit = Store.find(store.recommendRecruits, "id", r.optString("recommendRecruitId"));
		if (recruit == null) {
			return fail("1", "该推荐职位不存在或已下架");
		}
		return ok().put("recommendRecruit", recommendItem(recruit, r));
	}

	// ================================================================ 钱包

	private JSONObject queryMyAccount(JSONObject req) throws Exception {
		String userId = req.optString("userId");
		if (Store.find(store.users, "id", userId) == null) {
			return fail("1", "请先登录");
		}
		return ok().put("money", Store.money(store.balance(userId)));
	}

	/** 充值：只建订单，付款由支付方确认（这里从不确认） */
	private JSONObject rechargeRSATrade(JSONObject req) throws Exception {
		String userId = req.optString("userId");
		if (Store.find(store.users, "id", userId) == null) {
			return fail("1", "请先登录");
		}
		long cents;
		try {
			cents = Store.cents(req.optString("money"));
		} catch (RuntimeException e) {
			return fail("1", "请输入合法金额");
		}
		if (cents <= 0) {
			return fail("1", "充值金额必须大于0");
		}
		JSONObject payment = store.payment;
		String tradeNo = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date())
				+ String.format("%04d", store.nextOrder() % 10000);
		JSONObject order = new JSONObject().put("out_trade_no", tradeNo).put("userId", userId)
				.put("money", Store.money(cents)).put("status", "0")
				.put("createtime", Store.time(System.currentTimeMillis()));
		store.orders.add(order);
		return ok().put("partner", payment == null ? "" : payment.optString("partner"))
				.put("out_trade_no", tradeNo).put("subject", "账户充值")
				.put("body", "账户充值 " + Store.money(cents) + " 元").put("totalFee", Store.money(cents))
				.put("notify_url", payment == null ? "" : payment.optString("notify_url"));
	}

	/** 提现：超过余额时拒绝 */
	private JSONObject getMoney(JSONObject req) throws Exception {
		String userId = req.optString("userId");
		if (Store.find(store.users, "id", userId) == null) {
			return fail("1", "请先登录");
		}
		String bank = req.optString("bank");
		if (bank.isEmpty() || req.optString("name").isEmpty() || req.optString("account").isEmpty()) {
			return fail("1", "请填写完整的提现信息");
		}
		long cents;
		try {
			cents = Store.cents(req.optString("money"));
		} catch (RuntimeException e) {
			return fail("1", "请输入合法金额");
		}
		if (cents <= 0) {
			return fail("1", "提现金额必须大于0");
		}
		long balance = store.balance(userId);
		if (cents > balance) {
			return fail("1", "余额不足，当前可提现 " + Store.money(balance) + " 元");
		}
		store.logs.add(new JSONObject().put("userId", userId).put("type", bank.contains("支付宝") ? "1" : "7")
				.put("money", Store.money(cents)).put("bank", bank).put("account", req.optString("account"))
				.put("name", req.optString("name")).put("createtime", Store.time(System.currentTimeMillis()))
				.put("order_id", String.valueOf(store.nextOrder())));
		return ok().put("money", Store.money(balance - cents));
	}

	private JSONObject queryConsumptionLog(JSONObject req) throws Exception {
		final String userId = req.optString("userId");
		if (Store.find(store.users, "id", userId) == null) {
			return fail("1", "请先登录");
		}
		final List<String> types = codes(req.optString("type"));
		List<JSONObject> found = newestFirst(filter(store.logs, l -> userId.equals(l.optString("userId"))
				&& (types.isEmpty() || types.contains(l.optString("type")))), "order_id");
		JSONArray list = new JSONArray();
		for (JSONObject l : page(found, req.optInt("pageNum"), req.optInt("pageSize"))) {
			list.put(pick(l, "order_id", "type", "money", "createtime"));
		}
		return ok().put("listArr", list);
	}

	/** 推荐金账单：推荐的人入职后生成，试用期满付款 */
	private JSONObject queryRecommendMoneyLog(JSONObject req) throws Exception {
		final String userId = req.optString("userId");
		if (Store.find(store.users, "id", userId) == null) {
			return fail("1", "请先登录");
		}
		final String status = req.optString("status");
		long now = System.currentTimeMillis();
		long from = 0;
		long to = Long.MAX_VALUE;
		if ("1".equals(req.optString("lately"))) {
			from = now - 7 * Store.DAY;
		} else if ("2".equals(req.optString("lately"))) {
			from = now - 30 * Store.DAY;
		} else {
			from = monthStart(req.optString("startDate"), false);
			long end = monthStart(req.optString("endDate"), true);
			to = end == 0 ? Long.MAX_VALUE : end;
		}
		final long start = from;
		final long end = to;
		List<JSONObject> found = newestFirst(filter(store.recommends, r -> {
			String s = r.optString("status");
			long hired = Store.parseTime(r.optString("hiredTime"));
			return userId.equals(r.optString("userId")) && ("2".equals(s) || "4".equals(s))
					&& (status.isEmpty() || status.equals(s)) && hired >= start && hired < end;
		}), "order_id");
		JSONArray list = new JSONArray();
		for (JSONObject r : page(found, req.optInt("pageNum"), req.optInt("pageSize"))) {
			JSONObject recruit = Store.find(store.recommendRecruits, "id", r.optString("recommendRecruitId"));
			JSONObject company = recruit == null ? null
					: Store.find(store.companies, "id", recruit.optString("companyId"));
			list.put(new JSONObject().put("order_id", r.getString("order_id")).put("status", r.getString("status"))
					.put("companyName", company == null ? "" : company.optString("companyName"))
					.put("userName", r.optString("userName"))
					.put("money", recruit == null ? "0" : String.valueOf(recruit.optInt("recommendMoney")))
					.put("payCondition", recruit == null ? "" : recruit.optString("payCondition"))
					.put("timeRemaining", String.valueOf("4".equals(r.getString("status")) ? 0 : daysLeft(r, recruit))));
		}
		return ok().put("listArr", list);
	}

	/** 申请付推荐金：须是自己的、已入职且试用期已满、尚未付款的推荐 */
	private JSONObject applyPay(JSONObject req) throws Exception {
		String userId = req.optString("userId");
		JSONObject r = Store.find(store.recommends, "id", req.optString("recommendLogId", null));
		if (r == null || !userId.equals(r.optString("userId"))) {
			return fail("1", "没有这条推荐记录");
		}
		String status = r.optString("status");
		if ("4".equals(status)) {
			return fail("1", "该推荐金已付款");
		}
		if (!"2".equals(status)) {
			return fail("1", "推荐尚未通过审核，暂不能申请付款");
		}
		JSONObject recruit = Store.find(store.recommendRecruits, "id", r.optString("recommendRecruitId"));
		long left = daysLeft(r, recruit);
		if (left > 0) {
			return fail("1", "试用期未满，还需 " + left + " 天才能申请付款");
		}
		if ("1".equals(r.optString("payApplied"))) {
			return fail("1", "已申请过付款，请耐心等候");
		}
		r.put("payApplied", "1").put("payApplyTime", Store.time(System.currentTimeMillis()));
		return ok();
	}

	// ================================================================ 组装 item

	private JSONObject recruitItem(JSONObject r, String userId) throws Exception {
		JSONObject item = pick(r, RECRUIT_KEYS);
		JSONObject company = Store.find(store.companies, "id", r.optString("companyId"));
		item.put("companyName", company == null ? "" : company.optString("companyName"));
		if (!item.has("address") && company != null) {
			item.put("address", company.optString("address"));
		}
		if (applied(userId, r.getString("id"))) {
			item.put("isSubmit", "1");
		}
		return item;
	}

	/** 有奖推荐职位；mine 为用户自己的推荐记录时带上推荐人信息 */
	private JSONObject recommendItem(JSONObject r, JSONObject mine) throws Exception {
		JSONObject item = pick(r, RECOMMEND_KEYS).put("recommendMoney", r.optInt("recommendMoney"));
		JSONObject company = Store.find(store.companies, "id", r.optString("companyId"));
		item.put("companyName", company == null ? "" : company.optString("companyName"))
				.put("companyDesc", company == null ? "" : company.optString("description"));
		if (!item.has("address") && company != null) {
			item.put("address", company.optString("address"));
		}
		if (mine != null) {
			item.put("recommendLogId", mine.getString("id")).put("recommendMan", mine.optString("userName"))
					.put("recommendTel", mine.optString("telphone"));
		}
		return item;
	}

	// ================================================================ 小工具

	private JSONObject userByLogin(String loginName) {
		if (loginName == null || loginName.isEmpty()) {
			return null;
		}
		JSONObject user = Store.find(store.users, "loginName", loginName);
		return user != null ? user : Store.find(store.users, "phone", loginName);
	}

	private boolean applied(String userId, String recruitId) {
		if (userId == null || userId.isEmpty()) {
			return false;
		}
		for (JSONObject a : store.applications) {
			if (userId.equals(a.optString("userId")) && recruitId.equals(a.optString("recruitId"))) {
				return true;
			}
		}
		return false;
	}

	/** 用户对某个有奖推荐职位的最新一条推荐记录 */
	private JSONObject latestRecommend(String userId, String recruitId) {
		JSONObject latest = null;
		if (userId == null || userId.isEmpty()) {
			return null;
		}
		for (JSONObject r : store.recommends) {
			if (userId.equals(r.optString("userId")) && recruitId.equals(r.optString("recommendRecruitId"))
					&& (latest == null || order(r, "order_id") > order(latest, "order_id"))) {
				latest = r;
			}
		}
		return latest;
	}

	/** 距试用期满还有几天（不足一天算一天，已满为 0） */
	private static long daysLeft(JSONObject recommend, JSONObject recruit) {
		int condition = recruit == null ? 1 : recruit.optInt("payCondition", 1);
		int trial = TRIAL_DAYS[Math.max(0, Math.min(TRIAL_DAYS.length - 1, condition - 1))];
		long due = Store.parseTime(recommend.optString("hiredTime")) + trial * Store.DAY;
		long left = due - System.currentTimeMillis();
		return left <= 0 ? 0 : (left + Store.DAY - 1) / Store.DAY;
	}

	private String jobTypeName(String code) {
		JSONObject type = Store.find(store.jobTypes, "code", code);
		return type == null ? "" : type.optString("name");
	}

	/** 学历、工作经验：代码 1 为不限；要求为不限的职位谁都匹配 */
	private static boolean level(String wanted, String required) {
		return wanted.isEmpty() || "1".equals(wanted) || required.isEmpty() || "1".equals(required)
				|| wanted.equals(required);
	}

	/** 发布时间：1 一天内，2 三天内，3 一周内，4 一个月内 */
	private static long since(String limitTime) {
		int[] days = { 1, 3, 7, 30 };
		try {
			int i = Integer.parseInt(limitTime);
			return i >= 1 && i <= days.length ? System.currentTimeMillis() - days[i - 1] * Store.DAY : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** "2024-05" 或 "2024-05-10" → 该月（日）开始的时刻；end 为真时取下一个月（日）的开始 */
	private static long monthStart(String text, boolean end) {
		if (text == null || text.isEmpty()) {
			return 0;
		}
		String[] parts = text.trim().split("-");
		try {
			java.util.Calendar c = java.util.Calendar.getInstance();
			c.clear();
			c.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1,
					parts.length > 2 ? Integer.parseInt(parts[2]) : 1);
			if (end) {
				c.add(parts.length > 2 ? java.util.Calendar.DAY_OF_MONTH : java.util.Calendar.MONTH, 1);
			}
			return c.getTimeInMillis();
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static List<String> codes(String commaList) {
		List<String> codes = new ArrayList<String>();
		for (String c : commaList.split(",")) {
			if (!c.trim().isEmpty()) {
				codes.add(c.trim());
			}
		}
		return codes;
	}

	private static boolean isPhone(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}

	private static String first(JSONObject req, String... keys) {
		for (String key : keys) {
			String value = req.optString(key);
			if (!value.isEmpty()) {
				return value;
			}
		}
		return "";
	}

	private static List<JSONObject> filter(List<JSONObject> rows, Predicate<JSONObject> test) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : rows) {
			if (test.test(row)) {
				out.add(row);
			}
		}
		return out;
	}

	private static long order(JSONObject row, String key) {
		try {
			return Long.parseLong(row.optString(key, "0"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static List<JSONObject> newestFirst(List<JSONObject> rows, String key) {
		rows.sort((a, b) -> Long.compare(order(b, key), order(a, key)));
		return rows;
	}

	/** 按页码分页，页码从 1 起 */
	private static List<JSONObject> page(List<JSONObject> rows, int pageNo, int pageSize) {
		int size = pageSize > 0 ? pageSize : 10;
		int from = (Math.max(pageNo, 1) - 1) * size;
		return from >= rows.size() ? new ArrayList<JSONObject>()
				: rows.subList(from, Math.min(rows.size(), from + size));
	}

	/**
	 * 按排序号分页，新的在前：锚点为空或 "0" 取最新一页；isRefresh 为 "1" 取比锚点旧的一页；
	 * 否则取比锚点新的、紧挨着锚点的至多一页。
	 */
	private static List<JSONObject> cursor(List<JSONObject> rows, String key, String anchor, String isRefresh,
			int pageSize) {
		int size = pageSize > 0 ? pageSize : 10;
		newestFirst(rows, key);
		long mark;
		try {
			mark = Long.parseLong(anchor);
		} catch (NumberFormatException e) {
			mark = 0;
		}
		if (mark == 0) {
			return rows.subList(0, Math.min(size, rows.size()));
		}
		final long m = mark;
		if ("1".equals(isRefresh)) {
			List<JSONObject> older = filter(rows, r -> order(r, key) < m);
			return older.subList(0, Math.min(size, older.size()));
		}
		List<JSONObject> newer = filter(rows, r -> order(r, key) > m);
		return newer.subList(Math.max(0, newer.size() - size), newer.size());
	}

	private static JSONObject pick(JSONObject row, String... keys) throws Exception {
		JSONObject item = new JSONObject();
		for (String key : keys) {
			if (row.has(key) && !row.isNull(key)) {
				item.put(key, row.get(key));
			}
		}
		return item;
	}

	private static JSONArray list(List<JSONObject> rows, String... keys) throws Exception {
		JSONArray array = new JSONArray();
		for (JSONObject row : rows) {
			array.put(pick(row, keys));
		}
		return array;
	}

	private static JSONObject ok() throws Exception {
		return new JSONObject().put("result", "0");
	}

	private static JSONObject fail(String result, String message) {
		try {
			return new JSONObject().put("result", result).put("message", message);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
