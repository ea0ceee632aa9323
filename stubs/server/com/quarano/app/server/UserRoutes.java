// Stands in for the account endpoints of the app's backend (https://japi.example): login, third-party login, SMS codes, register, bind a phone, reset the password, the user tab's summary and media accounts.
package com.quarano.app.server;

import com.quarano.app.base_module.data.WaAccountInfoVo;
import com.quarano.app.base_module.pojo.MyUserInfoVo;
import com.quarano.app.user_module.ui.data.pojo.BindMobileVo;
import com.quarano.app.user_module.ui.data.pojo.ThirdBindMobileVo;
import com.quarano.app.user_module.ui.data.pojo.UserExistVo;
import com.quarano.app.user_module.ui.data.pojo.UserMyUserInfoVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Endpoints of the user tab and of signing in, on state seeded from /seed-user.json:
 * the users with their passwords, their third-party bindings, the SMS codes sent (per phone and
 * type) and the review status of the media accounts (state.authors).
 * <p>
 * A request is signed in when its authStr header ({@link StandInServer#AUTH}) is
 * "userId_token" with the token the user's last login issued: see {@link #userOf(Map)} and
 * {@link #signedIn(Map)}, for the other parts' routes too ({@link #get()}).
 */
public class UserRoutes {
    /** A message to a user; messageNum counts the unread ones. */
    public static class Message {
        public int source;
        public String content;
        public boolean read;
        /** Who caused it (sources 1-7: name and avatar) and when (seconds; 0 in the seed: dated on the first answer). */
        public String sourceName;
        public String sourceHead;
        public long createTime;
    }

    /** A user. userName is the phone; sId the user's own media account (0: none). */
    public static class User {
        public int userId;
        public String userName;
        public String password;
        public String token;
        public String userNickname;
        public String userHead;
        public int userSex;
        public String userBirthday;
        public String userProvince;
        public String userCity;
        public String userBrief;
        public String userEducation;
        public String userIndustry;
        public int userLevel = 1;
        public String inviteCode;
        public int sId;
        /** Collected news ids, followed media account ids (sId), read news ids: newest last. */
        public List<Integer> collects = new ArrayList<>();
        public List<Integer> follows = new ArrayList<>();
        public List<Integer> history = new ArrayList<>();
        /** Collected topics and video specials (their ids), newest last. */
        public List<Integer> topicCollects = new ArrayList<>();
        public List<Message> messages = new ArrayList<>();

        /** The user as the login answers it (MyUserInfoVo), with the current token. */
        public MyUserInfoVo info() {
            MyUserInfoVo vo = new MyUserInfoVo();
            vo.setUserId(userId); vo.setToken(token); vo.setUserName(userName);
            vo.setUserNickname(userNickname); vo.setUserHead(userHead); vo.setUserSex(userSex);
            vo.setUserBirthday(userBirthday); vo.setUserProvince(userProvince); vo.setUserCity(userCity);
            vo.setUserBrief(userBrief); vo.setUserEducation(userEducation); vo.setUserIndustry(userIndustry);
            return vo;
        }
    }

    /** A third-party account (source 1 QQ, 2 WeChat, 3 Weibo; its openId) bound to a user. */
    public static class Binding {
        public int source;
        public String openId;
        public int userId;
    }

    /** The seed: users, bindings, and the review status (0 pending, 1 passed, 2 rejected) by media account. */
    public static class Seed {
        public List<User> users = new ArrayList<>();
        public List<Binding> bindings = new ArrayList<>();
        public Map<String, Integer> accountStatus = new LinkedHashMap<>();
    }

    private static UserRoutes instance;

    private final StandInServer server;
    private final Random random = new Random();
    public List<User> users;
    public List<Binding> bindings;
    /** Review status by media account id (sId); an account not in it has passed (1). */
    public Map<Integer, Integer> accountStatus;
    /** The last SMS code sent, by phone + "#" + type; a register, bind or reset uses it up. */
    public final Map<String, String> codes = new HashMap<>();

    UserRoutes(StandInServer server) {
        this.server = server;
        instance = this;
        server.routes.put("/api/login", this::login);
        server.routes.put("/api/otherLogin", this::otherLogin);
        server.routes.put("/api/sendMsg", this::sendMsg);
        server.routes.put("/api/registe", this::register);
        server.routes.put("/api/thirdBindMobile", this::thirdBindMobile);
        server.routes.put("/api/forget", this::forget);
        server.routes.put("/api/user/getMyInfo", this::getMyInfo);
        server.routes.put("/api/user/getWa", this::getWa);
        server.resets.add(this::reset);
        reset();
    }

    /** The routes of the one server (for the other parts' routes and the tests). */
    public static UserRoutes get() {
        StandInServer.get();
        return instance;
    }

    private void reset() {
        Seed seed = server.seed("/seed-user.json", Seed.class);
        synchronized (server.state) {
            users = seed.users;
            bindings = seed.bindings;
            accountStatus = new HashMap<>();
            for (Map.Entry<String, Integer> e : seed.accountStatus.entrySet()) accountStatus.put(Integer.parseInt(e.getKey()), e.getValue());
            codes.clear();
        }
    }

    // ---- for the routes and the tests ------------------------------------------------------

    /** The last code sent to the phone for that type (5 register, 2 bind, 4 reset), or null. */
    public String code(String phone, int type) {
        synchronized (server.state) {
            return codes.get(phone + "#" + type);
        }
    }

    public User user(int userId) {
        for (User u : users) if (u.userId == userId) return u;
        return null;
    }

    public User byPhone(String phone) {
        for (User u : users) if (u.userName.equals(phone)) return u;
        return null;
    }

    /** The user the request's authStr signs in, or null for a guest or a token that is not the user's current one. */
    public User userOf(Map<String, String> f) {
        String auth = f.get(StandInServer.AUTH);
        int sep = auth == null ? -1 : auth.indexOf('_');
        if (sep < 0) return null;
        User u;
        try {
            u = user(Integer.parseInt(auth.substring(0, sep)));
        } catch (NumberFormatException e) {
            return null;
        }
        return u != null && u.token != null && u.token.equals(auth.substring(sep + 1)) ? u : null;
    }

    /** The signed-in user; a guest gets "请先登录", a wrong or old token "登录已失效,请重新登录". */
    public User signedIn(Map<String, String> f) {
        User u = userOf(f);
        if (u != null) return u;
        String auth = f.get(StandInServer.AUTH);
        throw new StandInServer.Failure(auth == null || auth.isEmpty() ? "请先登录" : "登录已失效,请重新登录");
    }

    // ---- endpoints -------------------------------------------------------------------------

    /** userName, userPass: the user with a new token. */
    private Object login(Map<String, String> f) {
        User u = byPhone(String.valueOf(f.get("userName")));
        if (u == null) throw new StandInServer.Failure("该手机号未注册");
        if (!u.password.equals(f.get("userPass"))) throw new StandInServer.Failure("账号或密码错误");
        return signIn(u);
    }

    /** openId, source: bindMobile 0 with the bound user signed in, or 1 when the account is not bound yet. */
    private Object otherLogin(Map<String, String> f) {
        String openId = f.get("openId");
        int source = StandInServer.intField(f, "source");
        if (openId == null || openId.isEmpty()) throw new StandInServer.Failure("openId为空");
        BindMobileVo vo = new BindMobileVo();
        Binding b = binding(source, openId);
        vo.setBindMobile(b == null ? 1 : 0);
        if (b != null) vo.setUserInfo(signIn(user(b.userId)));
        return vo;
    }

    /** phone, type (5 register, 2 bind, 4 reset): a new code for that phone and type; userExist tells whether the phone has an account. */
    private Object sendMsg(Map<String, String> f) {
        String phone = phone(f.get("phone"));
        int type = StandInServer.intField(f, "type");
        User u = byPhone(phone);
        if (type == 5 && u != null) throw new StandInServer.Failure("该手机号已注册");
        if (type == 4 && u == null) throw new StandInServer.Failure("该手机号未注册");
        codes.put(phone + "#" + type, String.format("%06d", random.nextInt(1000000)));
        UserExistVo vo = new UserExistVo();
        vo.setUserExist(u == null ? 0 : 1);
        return vo;
    }

    /** inviteCode (optional), msgCode, userName, userPass: a new user. */
    private Object register(Map<String, String> f) {
        String phone = phone(f.get("userName"));
        useCode(phone, 5, f.get("msgCode"));
        if (byPhone(phone) != null) throw new StandInServer.Failure("该手机号已注册");
        String invite = f.get("inviteCode");
        if (invite != null && !invite.isEmpty() && inviter(invite) == null) throw new StandInServer.Failure("邀请码不存在");
        newUser(phone, password(f.get("userPass")), "用户" + phone.substring(7), "", 0);
        return null;
    }

    /**
     * inviteCode, msgCode, name, openId, source, userHead, userName, userPass, userSex: binds the
     * third-party account to the phone's user (a new one, with that password, name, head and sex,
     * when the phone has none) and signs that user in.
     */
    private Object thirdBindMobile(Map<String, String> f) {
        String phone = phone(f.get("userName"));
        String openId = f.get("openId");
        int source = StandInServer.intField(f, "source");
        if (openId == null || openId.isEmpty()) throw new StandInServer.Failure("openId为空");
        useCode(phone, 2, f.get("msgCode"));
        if (binding(source, openId) != null) throw new StandInServer.Failure("该账号已绑定手机号");
        User u = byPhone(phone);
        if (u == null) {
            u = newUser(phone, password(f.get("userPass")), f.get("name"), f.get("userHead"), StandInServer.intField(f, "userSex"));
        }
        Binding b = new Binding();
        b.source = source; b.openId = openId; b.userId = u.userId;
        bindings.add(b);
        ThirdBindMobileVo vo = new ThirdBindMobileVo();
        vo.setUserInfo(signIn(u));
        return vo;
    }

    /** msgCode, userName, userPass: the phone's user gets the new password. */
    private Object forget(Map<String, String> f) {
        String phone = phone(f.get("userName"));
        useCode(phone, 4, f.get("msgCode"));
        User u = byPhone(phone);
        if (u == null) throw new StandInServer.Failure("该手机号未注册");
        u.password = password(f.get("userPass"));
        return null;
    }

    /** uId: the signed-in user's summary; counts from the user's lists. A guest's (uId 0) answer holds no data. */
    private Object getMyInfo(Map<String, String> f) {
        if (StandInServer.intField(f, "uId") == 0) return null;
        User u = signedIn(f);
        if (StandInServer.intField(f, "uId") != u.userId) throw new StandInServer.Failure("无权查看该用户");
        UserMyUserInfoVo vo = new UserMyUserInfoVo();
        vo.setsId(u.sId);
        vo.setUserSelf(u.sId == 0 ? 0 : 1);
        vo.setUserNickname(u.userNickname);
        vo.setUserHead(u.userHead);
        vo.setUserLevel(u.userLevel);
        vo.setInviteCode(u.inviteCode);
        int unread = 0;
        for (Message m : u.messages) if (!m.read) unread++;
        vo.setMessageNum(unread);
        vo.setCollectNum(u.collects.size());
        vo.setFollowNum(u.follows.size());
        vo.setHistoryNum(u.history.size());
        return vo;
    }

    /**
     * sId: the media account with its review status, whether it is the caller's own and whether
     * the caller follows it, the accounts its owner follows, the likes of its works, its area and
     * its authentication.
     */
    private Object getWa(Map<String, String> f) {
        int sId = StandInServer.intField(f, "sId");
        State.Author a = null;
        for (State.Author x : server.state.authors) if (x.getSId() == sId) a = x;
        if (a == null) throw new StandInServer.Failure("账号不存在");
        User me = userOf(f);
        WaAccountInfoVo vo = new WaAccountInfoVo();
        vo.setSId(a.getSId());
        vo.setSName(a.getSName());
        vo.setSHead(a.getSHead());
        vo.setSBrief(a.getSBrief());
        vo.setFansCount(a.getFansCount());
        vo.setUserIsFollow(me != null && me.follows.contains(sId) ? 1 : 0);
        vo.setStatus(accountStatus.getOrDefault(sId, 1));
        vo.setUserIsSelf(me != null && me.sId == sId ? 1 : 0);
        for (User owner : users) if (owner.sId == sId) vo.setCollectCount(owner.follows.size());
        for (State.News n : server.state.news) if (n.getSId() == sId) vo.setLikeCount(vo.getLikeCount() + n.getNewsLike());
        vo.setArea(a.area);
        vo.setAutoAuth(a.autoAuth);
        return vo;
    }

    // ---- helpers ---------------------------------------------------------------------------

    private MyUserInfoVo signIn(User u) {
        u.token = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        return u.info();
    }

    private Binding binding(int source, String openId) {
        for (Binding b : bindings) if (b.source == source && b.openId.equals(openId)) return b;
        return null;
    }

    private User inviter(String inviteCode) {
        for (User u : users) if (inviteCode.equals(u.inviteCode)) return u;
        return null;
    }

    private User newUser(String phone, String password, String nickname, String head, int sex) {
        User u = new User();
        for (User x : users) u.userId = Math.max(u.userId, x.userId);
        u.userId++;
        u.userName = phone;
        u.password = password;
        u.userNickname = nickname;
        u.userHead = head;
        u.userSex = sex;
        u.inviteCode = String.format("QN%04d", u.userId);
        users.add(u);
        return u;
    }

    private void useCode(String phone, int type, String code) {
        if (code == null || !code.equals(codes.get(phone + "#" + type))) throw new StandInServer.Failure("验证码错误");
        codes.remove(phone + "#" + type);
    }

    private static String phone(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) throw new StandInServer.Failure("请输入正确的手机号");
        return phone;
    }

    private static String password(String password) {
        if (password == null || password.length() < 8 || password.length() > 18) throw new StandInServer.Failure("密码须为8-18位");
        return password;
    }
}
