/*
 * STAND-IN, not part of the app: the in-memory state and endpoint logic of the backend stand-in
 * (see BackendServer). Seeded from seed.json beside this file; everything else comes from what the
 * clients submit.
 */
package com.syvitix.cyb.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syvitix.cyb.model.CommentInfo;
import com.syvitix.cyb.model.HelpRequestInfo;
import com.syvitix.cyb.model.InvestorRequestInfo;
import com.syvitix.cyb.model.OrderRequestInfo;
import com.syvitix.cyb.model.PraiseInfo;
import com.syvitix.cyb.net.ResponseInfo;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

class Store {
	// Failure codes NetListener.handleFail knows; FAILED is any other refusal, whose msg it toasts.
	static final int NO_DATA = 1999;
	static final int NOT_LOGIN = 2060;
	static final int PHONE_USED = 2070;
	static final int WRONG_CAPTCHA = 2071;
	static final int TOKEN_EXPIRED = 2074;
	static final int FAILED = 2000;

	/** Paths with one id segment, "*" marks it. */
	private static final String[] ROUTES = {"help/info/*", "help/info/*/html", "help/comment/list/*",
			"help/praise/list/*", "help/comment/*/submit", "help/praise/*/submit", "help/delete/*",
			"investor/info/*", "investor/info/*/html", "investor/comment/list/*", "investor/comment/*/submit",
			"user/comment/list/*", "user/order/info/*", "user/info/2/*", "message/advlist/*"};

	static class Fail extends RuntimeException {
		final int status;

		Fail(int status, String msg) {
			super(msg);
			this.status = status;
		}
	}

	private final String base;
	private final JSONObject seed;
	private JSONObject version;
	private final Map<String, JSONObject> users = new LinkedHashMap<>();
	private final Map<String, String> tokens = new HashMap<>(); // token -> user id
	private final Set<String> expired = new HashSet<>();
	private final Map<String, String> captchas = new HashMap<>(); // phone -> code
	private final Set<String> follows = new LinkedHashSet<>(); // "uid>followed uid"
	private final List<JSONObject> contacts = new ArrayList<>(); // {id, owner, name, phone}
	private final List<JSONObject> helps = new ArrayList<>(); // newest first
	private final List<JSONObject> comments = new ArrayList<>(); // newest first; kind help|investor
	private final Set<String> praises = new LinkedHashSet<>(); // "type|praise_type|pid|uid"
	private final List<JSONObject> messages = new ArrayList<>(); // oldest first
	private final List<JSONObject> invites = new ArrayList<>();
	private final List<JSONObject> reports = new ArrayList<>();
	private final List<JSONObject> feedback = new ArrayList<>();
	private final List<JSONObject> investors;
	private final List<JSONObject> msgCats;
	private final Map<String, Integer> seen = new HashMap<>(); // "uid|cat_id" -> groups read
	private final List<JSONObject> orders = new ArrayList<>(); // newest first
	private final List<JSONObject> payments = new ArrayList<>(); // newest first
	private final Map<String, byte[]> files = new HashMap<>();
	private final Random random = new Random();
	private int seq = 1000;

	Store(String base, JSONObject seed) {
		this.base = base;
		this.seed = seed;
		version = seed.getJSONObject("version");
		for (JSONObject u : list(seed, "users")) {
			JSONArray labels = new JSONArray();
			for (Object id : u.getJSONArray("label")) {
				labels.add(find(list(seed, "labels"), "id", id.toString()));
			}
			u.put("label", labels);
			users.put(u.getString("id"), u);
		}
		helps.addAll(list(seed, "helps"));
		comments.addAll(list(seed, "comments"));
		investors = list(seed, "investors");
		msgCats = list(seed, "messages");
	}

	/** seed.json by the system property cyb.backend.seed, else from the project dir (user.dir). */
	static JSONObject loadSeed() {
		String path = System.getProperty("cyb.backend.seed");
		File f = path != null ? new File(path)
				: new File(System.getProperty("user.dir"), "stubs/com/syvitix/cyb/backend/seed.json");
		try {
			return JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	synchronized void setVersion(String v, int code, String url) {
		version = new JSONObject();
		version.put("version", v);
		version.put("versionCode", code);
		version.put("downloadurl", url);
		version.put("memo", "新版本 " + v);
	}

	synchronized String captcha(String phone) {
		return captchas.get(phone);
	}

	/** Returns an envelope (JSONObject), an HTML page (String), file bytes, or null for 404. */
	synchronized Object handle(String path, Map<String, String> form, Map<String, byte[]> upload) {
		try {
			if (path.equals("/public/index.php/api/imgupload")) {
				return envelope(ResponseInfo.SUCCESS, "", upload(form, upload));
			}
			if (path.startsWith("/public/upload/")) {
				return files.get(path.substring(15));
			}
			if (!path.startsWith("/public/icy/")) {
				return null;
			}
			String p = path.substring(12);
			if (p.startsWith("static/")) {
				return BackendServer.png(p.hashCode());
			}
			String route = p;
			String id = null;
			for (String r : ROUTES) {
				int star = r.indexOf('*');
				String pre = r.substring(0, star);
				String suf = r.substring(star + 1);
				if (p.startsWith(pre) && p.endsWith(suf) && p.length() > pre.length() + suf.length()
						&& p.indexOf('/', pre.length()) == (suf.isEmpty() ? -1 : p.length() - suf.length())) {
					route = r;
					id = p.substring(pre.length(), p.length() - suf.length());
				}
			}
			if (route.endsWith("html") || route.startsWith("user/info/2/") || route.startsWith("system/")
					&& seed.getJSONObject("pages").containsKey(p.substring(7))) {
				return page(route, p, id);
			}
			String raw = form.get("params");
			JSONObject in = raw == null || raw.trim().isEmpty() || raw.trim().startsWith("[") ? new JSONObject()
					: JSON.parseObject(raw);
			return envelope(ResponseInfo.SUCCESS, "", api(route, id, in, raw, form));
		} catch (Fail f) {
			return envelope(f.status, f.getMessage(), null);
		}
	}

	private Object api(String route, String id, JSONObject in, String raw, Map<String, String> form) {
		switch (route) {
		case "system/appversion": {
			JSONObject v = copy(version);
			v.put("downloadurl", abs(v.getString("downloadurl")));
			return v;
		}
		case "ad/investor": {
			JSONArray out = new JSONArray();
			for (JSONObject ad : list(seed, "ads")) {
				JSONObject v = copy(ad);
				v.put("pic_url", abs(str(ad, "pic_url")));
				v.put("url", abs(str(ad, "url")));
				out.add(v);
			}
			return out;
		}
		case "ad/apploading":
			return seed.getJSONArray("loading");
		case "data/iinitialed": {
			if (!"allcity".equals(form.get("part"))) {
				throw new Fail(NO_DATA, "数据为空");
			}
			JSONObject out = new JSONObject();
			out.put("allcity", seed.getJSONArray("cities"));
			return out;
		}
		case "user/getlabel": {
			// Asked before login too; a token the server has expired is refused.
			if (expired.contains(form.get("access_token"))) {
				throw new Fail(TOKEN_EXPIRED, "登录已过期，请重新登录");
			}
			JSONArray out = new JSONArray();
			for (JSONObject l : page(list(seed, "labels"), in)) {
				out.add(label(l));
			}
			return out;
		}
		case "user/getcaptcha": {
			String phone = str(in, "user_name");
			boolean known = byPhone(phone) != null;
			if (in.getIntValue("type") == 1 && known) {
				throw new Fail(PHONE_USED, "号码已经被使用");
			}
			if (in.getIntValue("type") != 1 && !known) {
				throw new Fail(FAILED, "该号码尚未注册");
			}
			String code = String.format("%04d", random.nextInt(10000));
			captchas.put(phone, code); // sent by SMS, never in the answer
			return "";
		}
		case "user/password": {
			String phone = str(in, "username");
			JSONObject u = byPhone(phone);
			if (!str(in, "captcha").equals(captchas.get(phone))) {
				throw new Fail(WRONG_CAPTCHA, "验证码不正确");
			}
			if (in.getIntValue("type") == 1) {
				if (u != null) {
					throw new Fail(PHONE_USED, "号码已经被使用");
				}
				u = obj("id", next());
				u.put("phone", phone);
				u.put("integrity", 0);
				u.put("anonymous", anonymousName(""));
				u.put("label", new JSONArray());
				users.put(u.getString("id"), u);
			} else if (u == null) {
				throw new Fail(FAILED, "该号码尚未注册");
			}
			u.put("password", str(in, "password"));
			captchas.remove(phone);
			return "";
		}
		case "user/login": {
			JSONObject u = byPhone(str(in, "user_name"));
			if (u == null || !str(u, "password").equals(str(in, "user_password"))) {
				throw new Fail(FAILED, "手机号或密码错误");
			}
			for (Iterator<Map.Entry<String, String>> it = tokens.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, String> t = it.next();
				if (t.getValue().equals(u.getString("id"))) {
					expired.add(t.getKey());
					it.remove();
				}
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, u.getString("id"));
			JSONObject a = obj("access_token", token);
			a.put("user_id", u.getString("id"));
			a.put("integrity", u.getIntValue("integrity"));
			a.put("username", u.getString("phone"));
			return a;
		}
		case "user/submit": {
			JSONObject u = users.get(me(form));
			JSONObject b = in.getJSONObject("base");
			if (b != null) {
				for (String k : new String[] {"avatar", "display_name", "gender", "company", "position", "city_id",
						"email", "weixin"}) {
					if (b.containsKey(k)) {
						String v = str(b, k);
						u.put(k, ("company".equals(k) || "position".equals(k)) && "0".equals(v) ? "" : v);
					}
				}
				if (b.containsKey("label")) {
					u.put("label", b.getJSONArray("label"));
				}
				for (JSONObject group : list(seed, "cities")) {
					JSONObject city = find(group.getJSONArray("onelevel").toJavaList(JSONObject.class), "id", str(u, "city_id"));
					if (city != null) {
						u.put("city_label", city.getString("label"));
					}
				}
			}
			if (in.containsKey("memo")) {
				u.put("memo", str(in, "memo"));
			}
			if (in.containsKey("project")) {
				u.put("project", in.getJSONArray("project"));
			}
			u.put("integrity", 1);
			return "";
		}
		case "user/my": {
			String me = me(form);
			if (in.getIntValue("type") != 1) {
				return userInfo(users.get(me), me);
			}
			JSONObject c = find(contacts, "id", str(in, "id"));
			if ("1".equals(in.getString("friend_type")) && c != null && me.equals(c.getString("owner"))) {
				return contactInfo(c);
			}
			return userInfo(need(users.get(str(in, "id"))), me);
		}
		case "user/anonymous": {
			JSONObject u = users.get(me(form));
			u.put("anonymous", anonymousName(str(u, "anonymous")));
			return obj("name", u.getString("anonymous"));
		}
		case "user/attention": {
			String me = me(form);
			String other = str(in, "uid");
			if (users.get(other) == null || other.equals(me)) {
				throw new Fail(NO_DATA, "数据为空");
			}
			if (in.getIntValue("type") == 1) {
				follows.add(me + ">" + other);
			} else {
				follows.remove(me + ">" + other);
			}
			return "";
		}
		case "user/phoneuploda": {
			String me = me(form);
			JSONArray matches = new JSONArray();
			for (JSONObject c : JSON.parseArray(raw).toJavaList(JSONObject.class)) {
				JSONObject old = null;
				for (JSONObject o : contacts) {
					if (me.equals(o.getString("owner")) && str(c, "phone").equals(o.getString("phone"))) {
						old = o;
					}
				}
				if (old == null) {
					old = obj("id", "c" + next());
					old.put("owner", me);
					old.put("phone", str(c, "phone"));
					contacts.add(old);
				}
				old.put("name", str(c, "name"));
				JSONObject u = byPhone(str(c, "phone"));
				if (u != null && !u.getString("id").equals(me)) {
					matches.add(friend(u.getString("id"), name(u, false), "2"));
				}
			}
			return matches;
		}
		case "user/friend": {
			String me = me(form);
			Map<String, JSONObject> out = new LinkedHashMap<>();
			for (String f : follows) {
				if (f.startsWith(me + ">")) {
					String fid = f.substring(me.length() + 1);
					out.put(fid, friend(fid, name(users.get(fid), false), "2"));
				}
			}
			for (JSONObject c : contacts) {
				JSONObject u = byPhone(c.getString("phone"));
				if (!me.equals(c.getString("owner"))) {
					continue;
				} else if (u == null) {
					out.put(c.getString("id"), friend(c.getString("id"), c.getString("name"), "1"));
				} else if (!u.getString("id").equals(me)) {
					out.putIfAbsent(u.getString("id"), friend(u.getString("id"), name(u, false), "2"));
				}
			}
			List<JSONObject> all = new ArrayList<>(out.values());
			all.sort(Comparator.comparing((JSONObject f) -> f.getString("py_index").replace("#", "{"))
					.thenComparing(f -> f.getString("display_name")));
			return page(all, in);
		}
		case "user/sendmessage": {
			JSONObject m = obj("from", me(form));
			m.put("to", str(in, "uid"));
			m.put("content", str(in, "message"));
			if ("2".equals(in.getString("type"))) {
				need(users.get(str(in, "uid")));
				m.put("id", next());
				messages.add(m);
			} else {
				m.put("type", str(in, "type"));
				invites.add(m);
			}
			return "";
		}
		case "user/comment/list/*": {
			String me = me(form);
			List<JSONObject> thread = new ArrayList<>();
			for (JSONObject m : messages) {
				if (me.equals(m.getString("from")) && id.equals(m.getString("to"))
						|| id.equals(m.getString("from")) && me.equals(m.getString("to"))) {
					JSONObject c = obj("id", m.getString("id"));
					c.put("comment_type", CommentInfo.COMMENTSINGLE);
					c.put("fuid", m.getString("from"));
					c.put("funame", name(users.get(m.getString("from")), false));
					c.put("cuid", m.getString("to"));
					c.put("cuname", name(users.get(m.getString("to")), false));
					c.put("content", m.getString("content"));
					thread.add(c);
				}
			}
			return page(thread, in);
		}
		case "user/order": {
			String me = me(form);
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject o : orders) {
				if (me.equals(o.getString("uid"))
						&& (in.getIntValue("status") == OrderRequestInfo.ALL || in.getIntValue("status") == o.getIntValue("status"))) {
					out.add(orderView(o));
				}
			}
			return page(out, in);
		}
		case "user/order/info/*":
			return orderView(order(me(form), id));
		case "user/refund": {
			JSONObject o = order(me(form), str(in, "tradeno"));
			o.put("status", OrderRequestInfo.REFUNDING);
			o.put("modified", now());
			return "";
		}
		case "user/payment": {
			String me = me(form);
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject pay : payments) {
				if (me.equals(pay.getString("uid"))) {
					JSONObject v = copy(pay);
					v.remove("uid");
					out.add(v);
				}
			}
			return page(out, in);
		}
		case "investor/home": {
			boolean mine = in.getIntValue("filter_type") == InvestorRequestInfo.ME;
			String viewer = mine ? me(form) : viewer(form);
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject inv : investors) {
				if (!mine || booked(viewer, inv.getString("id"))) {
					out.add(investorView(inv, viewer));
				}
			}
			return page(out, in);
		}
		case "investor/info/*": {
			JSONArray out = new JSONArray();
			out.add(investorView(need(find(investors, "id", id)), viewer(form)));
			return out;
		}
		case "investor/comment/list/*":
		case "help/comment/list/*": {
			String viewer = viewer(form);
			String kind = route.substring(0, route.indexOf('/'));
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject c : comments) {
				if (kind.equals(c.getString("kind")) && id.equals(c.getString("pid"))) {
					out.add(commentView(c, viewer));
				}
			}
			return page(out, in);
		}
		case "investor/comment/*/submit":
		case "help/comment/*/submit": {
			String me = me(form);
			String kind = route.substring(0, route.indexOf('/'));
			need(find("help".equals(kind) ? helps : investors, "id", id));
			JSONObject c = obj("id", next());
			c.put("kind", kind);
			c.put("pid", id);
			c.put("fuid", me);
			c.put("cuid", str(in, "cuid").isEmpty() ? "0" : str(in, "cuid"));
			c.put("anonymous", in.getIntValue("anonymous"));
			c.put("content", str(in, "content"));
			comments.add(0, c);
			return "";
		}
		case "investor/yue": {
			String me = me(form);
			JSONObject inv = need(find(investors, "id", str(in, "investor_id")));
			boolean pay = in.getIntValue("pay_flag") == 1;
			JSONObject o = obj("tradeno", "CYB" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + next());
			o.put("uid", me);
			o.put("status", pay ? OrderRequestInfo.NOPAY : OrderRequestInfo.WAITFORPHONE);
			o.put("investor_id", inv.getString("id"));
			o.put("investor_title", inv.getString("title"));
			o.put("investor_avatar", inv.getString("avatar"));
			o.put("price", str(inv, "price"));
			o.put("deposit", str(inv, "deposit"));
			for (String k : new String[] {"name", "phone", "project", "content"}) {
				o.put(k, str(in, k));
			}
			o.put("created", now());
			o.put("modified", now());
			orders.add(0, o);
			return pay ? obj("tradeno", o.getString("tradeno")) : "";
		}
		case "investor/payback": {
			String me = me(form);
			JSONObject o = order(me, str(in, "tradeno"));
			boolean paid = in.getIntValue("status") == 1;
			if (paid) {
				o.put("status", OrderRequestInfo.INVESTORING);
				o.put("modified", now());
			}
			String deposit = str(o, "deposit");
			JSONObject pay = obj("uid", me);
			pay.put("tradeno", o.getString("tradeno"));
			pay.put("money", !deposit.isEmpty() && Float.parseFloat(deposit) > 0 ? deposit : str(o, "price"));
			pay.put("modified", now());
			pay.put("status", paid ? 1 : 0);
			payments.add(0, pay);
			return "";
		}
		case "help/home": {
			int filter = in.getIntValue("filter_type");
			String viewer = filter == HelpRequestInfo.FRIEND || filter == HelpRequestInfo.ME ? me(form) : viewer(form);
			String fid = str(in, "fid").isEmpty() ? viewer : str(in, "fid");
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject h : helps) {
				String author = h.getString("user_id");
				if (h.getIntValue("anonymous") == in.getIntValue("anonymous")
						&& (filter != HelpRequestInfo.FRIEND || follows.contains(viewer + ">" + author))
						&& (filter != HelpRequestInfo.ME && filter != HelpRequestInfo.OTHERS || author.equals(fid))) {
					list.add(helpView(h, viewer));
				}
			}
			if (filter == HelpRequestInfo.HOT) {
				list.sort(Comparator.comparingInt(h -> -h.getIntValue("praise_count") - h.getIntValue("comment_count")));
			}
			list.sort(Comparator.comparingInt(h -> -h.getIntValue("top_falg")));
			return page(list, in);
		}
		case "help/info/*": {
			JSONArray out = new JSONArray();
			out.add(helpView(need(find(helps, "id", id)), viewer(form)));
			return out;
		}
		case "help/praise/list/*": {
			String viewer = viewer(form);
			need(find(helps, "id", id));
			String pre = "1|1|" + id + "|";
			List<String> who = new ArrayList<>();
			for (String k : praises) {
				if (k.startsWith(pre)) {
					who.add(0, k.substring(pre.length()));
				}
			}
			JSONArray list = new JSONArray();
			for (String uid : page(who, in)) {
				JSONObject u = users.get(uid);
				JSONObject person = obj("uid", uid);
				person.put("username", uid.equals(viewer) ? "我" : name(u, false));
				person.put("avatar", abs(str(u, "avatar")));
				person.put("jobcompany", str(u, "company"));
				person.put("jobposition", str(u, "position"));
				list.add(person);
			}
			JSONObject out = obj("count", who.size());
			out.put("list", list);
			return out;
		}
		case "help/praise/*/submit": {
			String me = me(form);
			int type = in.getIntValue("type");
			int praiseType = in.getIntValue("praise_type");
			need(find(type == PraiseInfo.TYPEHELP ? helps : type == PraiseInfo.TYPEHELPCOMMENT ? comments : type == PraiseInfo.TYPELUCKY ? investors : new ArrayList<>(), "id", id));
			String key = type + "|" + praiseType + "|" + id + "|" + me;
			if (in.getIntValue("praise_status") == PraiseInfo.STATUSPRAISE && (praiseType == PraiseInfo.PRAISE || praiseType == PraiseInfo.UNPRAISE)) {
				praises.add(key);
			} else {
				praises.remove(key);
			}
			return "";
		}
		case "help/delete/*": {
			JSONObject h = need(find(helps, "id", id));
			if (!h.getString("user_id").equals(me(form))) {
				throw new Fail(FAILED, "只能删除自己的帖子");
			}
			helps.remove(h);
			comments.removeIf(c -> "help".equals(c.getString("kind")) && id.equals(c.getString("pid")));
			return "";
		}
		case "help/submit": {
			JSONObject h = obj("id", next());
			h.put("user_id", me(form));
			h.put("anonymous", in.containsKey("anonymous") ? in.getIntValue("anonymous") : in.getIntValue("type"));
			h.put("top_falg", 0);
			h.put("content", str(in, "content"));
			h.put("picture", in.containsKey("picture") ? in.getJSONArray("picture") : new JSONArray());
			h.put("modified", now());
			helps.add(0, h);
			return "";
		}
		case "help/report": {
			JSONObject r = obj("uid", me(form));
			r.put("tid", str(in, "tid"));
			r.put("memo", str(in, "memo"));
			reports.add(r);
			return "";
		}
		case "system/feedback": {
			JSONObject f = obj("uid", viewer(form));
			f.put("content", str(in, "content"));
			feedback.add(f);
			return "";
		}
		case "message/home": {
			String me = me(form);
			JSONArray out = new JSONArray();
			for (JSONObject c : msgCats) {
				JSONObject v = copy(c);
				v.remove("groups");
				v.put("cat_logo", abs(str(c, "cat_logo")));
				v.put("cat_post_count", c.getJSONArray("groups").size() - seen.getOrDefault(me + "|" + c.getString("cat_id"), 0));
				out.add(v);
			}
			return out;
		}
		case "message/advlist/*": {
			String me = me(form);
			JSONArray groups = need(find(msgCats, "cat_id", id)).getJSONArray("groups");
			seen.put(me + "|" + id, groups.size());
			List<Object> groupPage = page(groups, in);
			JSONArray out = new JSONArray();
			for (Object g : groupPage) {
				JSONObject v = copy((JSONObject) g);
				JSONArray data = new JSONArray();
				for (JSONObject item : v.getJSONArray("data").toJavaList(JSONObject.class)) {
					JSONObject i = copy(item);
					i.put("view_type", v.getIntValue("view_type"));
					i.put("msg_img", abs(str(i, "msg_img")));
					i.put("msg_url", abs(str(i, "msg_url")));
					data.add(i);
				}
				v.put("data", data);
				out.add(v);
			}
			return out;
		}
		default:
			throw new Fail(FAILED, "未知接口: " + route);
		}
	}

	/** The GET pages opened by URL (WebView and share links). */
	private String page(String route, String p, String id) {
		String title;
		String body;
		if (route.equals("help/info/*/html")) {
			JSONObject h = find(helps, "id", id);
			if (h == null) {
				return null;
			}
			title = "帮帮说 - " + name(users.get(h.getString("user_id")), h.getIntValue("anonymous") == 1);
			body = h.getString("content");
		} else if (route.equals("investor/info/*/html")) {
			JSONObject inv = find(investors, "id", id);
			if (inv == null) {
				return null;
			}
			title = inv.getString("title");
			body = inv.getString("content");
		} else if (route.equals("user/info/2/*")) {
			JSONObject u = users.get(id);
			if (u == null) {
				return null;
			}
			title = name(u, false) + " 的名片";
			body = str(u, "company") + " " + str(u, "position") + " " + str(u, "memo");
		} else {
			JSONObject pg = seed.getJSONObject("pages").getJSONObject(p.substring(7));
			title = pg.getString("title");
			body = pg.getString("body");
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
				+ esc(title) + "</h3><p>" + esc(body) + "</p></body></html>";
	}

	private String upload(Map<String, String> form, Map<String, byte[]> upload) {
		me(form);
		byte[] f = upload.containsKey("uploadfile") ? upload.get("uploadfile")
				: upload.values().stream().findFirst().orElseThrow(() -> new Fail(FAILED, "没有上传文件"));
		String name = next() + ".jpg";
		files.put(name, f);
		return base + "upload/" + name;
	}

	private String me(Map<String, String> form) {
		String t = form.get("access_token");
		String uid = viewer(form);
		if (uid != null) {
			return uid;
		}
		if (t != null && expired.contains(t)) {
			throw new Fail(TOKEN_EXPIRED, "登录已过期，请重新登录");
		}
		throw new Fail(NOT_LOGIN, "请先登录");
	}

	private String viewer(Map<String, String> form) {
		String t = form.get("access_token");
		return t == null ? null : tokens.get(t);
	}

	private JSONObject userInfo(JSONObject u, String viewer) {
		JSONObject b = new JSONObject();
		for (String k : new String[] {"id", "display_name", "gender", "company", "position", "city_id", "city_label",
				"email", "weixin", "phone"}) {
			b.put(k, str(u, k));
		}
		boolean self = u.getString("id").equals(viewer);
		b.put("avatar", abs(str(u, "avatar")));
		b.put("friend_type", self ? "" : "2");
		b.put("is_friend", self || follows.contains(viewer + ">" + u.getString("id")) ? 1 : 0);
		JSONArray labels = new JSONArray();
		for (JSONObject l : u.getJSONArray("label").toJavaList(JSONObject.class)) {
			labels.add(label(l));
		}
		b.put("label", labels);
		int dynamic = 0;
		for (JSONObject h : helps) {
			dynamic += h.getString("user_id").equals(u.getString("id")) ? 1 : 0;
		}
		JSONObject info = obj("base", b);
		info.put("memo", str(u, "memo"));
		info.put("project", u.containsKey("project") ? u.getJSONArray("project") : new JSONArray());
		info.put("dynamic", dynamic);
		info.put("anonymous", str(u, "anonymous"));
		return info;
	}

	/** An uploaded address-book entry that is no app user: can only be invited (is_friend 3). */
	private JSONObject contactInfo(JSONObject c) {
		JSONObject b = new JSONObject();
		for (String k : new String[] {"avatar", "gender", "company", "position", "city_id", "city_label", "email", "weixin"}) {
			b.put(k, "");
		}
		b.put("id", c.getString("id"));
		b.put("display_name", str(c, "name"));
		b.put("phone", str(c, "phone"));
		b.put("friend_type", "1");
		b.put("is_friend", 3);
		b.put("label", new JSONArray());
		JSONObject info = obj("base", b);
		info.put("memo", "");
		info.put("project", new JSONArray());
		info.put("dynamic", 0);
		info.put("anonymous", "");
		return info;
	}

	private JSONObject helpView(JSONObject h, String viewer) {
		JSONObject u = users.get(h.getString("user_id"));
		boolean anonymous = h.getIntValue("anonymous") == 1;
		JSONObject v = obj("id", h.getString("id"));
		v.put("user_id", anonymous ? "" : u.getString("id"));
		v.put("username", name(u, anonymous));
		for (String k : new String[] {"phone", "company", "position"}) {
			v.put(k, anonymous ? "" : str(u, k));
		}
		v.put("avatar", anonymous ? "" : abs(str(u, "avatar")));
		v.put("content", str(h, "content"));
		v.put("modified", str(h, "modified"));
		v.put("is_owner", u.getString("id").equals(viewer) ? 1 : 0);
		v.put("top_falg", h.getIntValue("top_falg"));
		praiseFields(v, "1", h.getString("id"), viewer);
		int count = 0;
		for (JSONObject c : comments) {
			count += "help".equals(c.getString("kind")) && h.getString("id").equals(c.getString("pid")) ? 1 : 0;
		}
		v.put("comment_count", count);
		JSONArray pictures = new JSONArray();
		JSONArray small = new JSONArray();
		for (Object pic : h.getJSONArray("picture")) {
			pictures.add(abs(pic.toString()));
			small.add(abs(pic.toString()));
		}
		JSONObject picture = obj("picture", pictures);
		picture.put("smallPicture", small);
		v.put("picture", picture);
		return v;
	}

	private JSONObject commentView(JSONObject c, String viewer) {
		boolean anonymous = c.getIntValue("anonymous") == 1;
		boolean reply = "help".equals(c.getString("kind")) && !"0".equals(c.getString("cuid"));
		JSONObject v = obj("id", c.getString("id"));
		v.put("comment_type", reply ? CommentInfo.COMMENTPC : CommentInfo.COMMENTSINGLE);
		v.put("fuid", c.getString("fuid"));
		v.put("funame", name(users.get(c.getString("fuid")), anonymous));
		v.put("cuid", c.getString("cuid"));
		v.put("cuname", reply ? name(users.get(c.getString("cuid")), anonymous) : "");
		v.put("content", str(c, "content"));
		praiseFields(v, "2", c.getString("id"), viewer);
		return v;
	}

	private JSONObject investorView(JSONObject inv, String viewer) {
		JSONObject v = copy(inv);
		v.put("avatar", abs(str(inv, "avatar")));
		praiseFields(v, "3", inv.getString("id"), viewer);
		v.put("yue_falg", booked(viewer, inv.getString("id")) ? 1 : 0);
		return v;
	}

	private JSONObject orderView(JSONObject o) {
		JSONObject v = copy(o);
		v.remove("uid");
		v.put("investor_avatar", abs(str(o, "investor_avatar")));
		return v;
	}

	private void praiseFields(JSONObject v, String type, String id, String viewer) {
		for (int praiseType = PraiseInfo.PRAISE; praiseType <= PraiseInfo.UNPRAISE; praiseType++) {
			String pre = type + "|" + praiseType + "|" + id + "|";
			int count = 0;
			for (String k : praises) {
				count += k.startsWith(pre) ? 1 : 0;
			}
			String name = praiseType == PraiseInfo.PRAISE ? "praise" : "step";
			v.put(name + "_count", count);
			v.put(name + "_falg", praises.contains(pre + viewer) ? 1 : 0);
		}
	}

	/** A user has booked an investor while one of the user's orders for it is neither cancelled nor refunded. */
	private boolean booked(String uid, String investorId) {
		for (JSONObject o : orders) {
			int status = o.getIntValue("status");
			if (o.getString("uid").equals(uid) && o.getString("investor_id").equals(investorId) && status != OrderRequestInfo.CANCEL && status != OrderRequestInfo.REFUNDED) {
				return true;
			}
		}
		return false;
	}

	private JSONObject order(String uid, String tradeno) {
		JSONObject o = need(find(orders, "tradeno", tradeno));
		if (!uid.equals(o.getString("uid"))) {
			throw new Fail(NO_DATA, "数据为空");
		}
		return o;
	}

	private JSONObject friend(String id, String name, String type) {
		JSONObject f = obj("id", id);
		f.put("display_name", name);
		f.put("type", type);
		char c = name.isEmpty() ? '#' : name.charAt(0);
		String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
		c = Character.toUpperCase(pinyin != null ? pinyin[0].charAt(0) : c);
		f.put("py_index", c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#");
		return f;
	}

	private JSONObject label(JSONObject l) {
		JSONObject v = copy(l);
		v.put("icon", abs(str(l, "icon")));
		return v;
	}

	/** Display name (the anonymous one for anonymous posts), the phone when no name is set yet. */
	private static String name(JSONObject u, boolean anonymous) {
		if (u == null) {
			return "";
		}
		String n = str(u, anonymous ? "anonymous" : "display_name");
		return n.isEmpty() && !anonymous ? str(u, "phone") : n;
	}

	private String anonymousName(String old) {
		JSONArray words = seed.getJSONArray("anonymousWords");
		String n = old;
		while (n.equals(old)) {
			n = words.getString(random.nextInt(words.size())) + (100 + random.nextInt(900));
		}
		return n;
	}

	private JSONObject byPhone(String phone) {
		return find(new ArrayList<>(users.values()), "phone", phone);
	}

	private static JSONObject find(List<JSONObject> list, String key, String value) {
		for (JSONObject o : list) {
			if (o.getString(key) != null && o.getString(key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	private static JSONObject need(JSONObject o) {
		if (o == null) {
			throw new Fail(NO_DATA, "数据为空");
		}
		return o;
	}

	/**
	 * page is 1-based (0 counts as 1), count 0 means all. A page past the end gets "no data", which
	 * load-more takes as the end; an empty first page is an empty list.
	 */
	private static <T> List<T> page(List<T> all, JSONObject in) {
		int count = in.getIntValue("count");
		if (count <= 0) {
			return all;
		}
		int from = Math.min(Math.max(in.getIntValue("page") - 1, 0) * count, all.size());
		if (from == all.size() && in.getIntValue("page") > 1) {
			throw new Fail(NO_DATA, "数据为空");
		}
		return new ArrayList<>(all.subList(from, Math.min(from + count, all.size())));
	}

	private String abs(String url) {
		return url == null || url.isEmpty() ? "" : url.startsWith("http") ? url : base + url;
	}

	private static String str(JSONObject o, String key) {
		String v = o == null ? null : o.getString(key);
		return v == null ? "" : v;
	}

	private static List<JSONObject> list(JSONObject o, String key) {
		return o.getJSONArray(key).toJavaList(JSONObject.class);
	}

	private static JSONObject copy(JSONObject o) {
		return new JSONObject(new LinkedHashMap<>(o));
	}

	private static JSONObject obj(String key, Object value) {
		JSONObject o = new JSONObject(true);
		o.put(key, value);
		return o;
	}

	private static JSONObject envelope(int status, String msg, Object data) {
		JSONObject e = obj("status", status);
		e.put("msg", msg);
		if (data != null) {
			e.put("data", data);
		}
		return e;
	}

	private String next() {
		return String.valueOf(++seq);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
