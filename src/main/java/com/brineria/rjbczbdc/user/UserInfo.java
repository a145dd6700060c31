package com.brineria.rjbczbdc.user;

/**
 * The signed-in user as stored in the prefs key "user" (JSON): avatar, nickname, ids.
 */
public class UserInfo {
    public String headimgurl;
    public String nickname;
    public String id;
    public String book_id;
    public String unionid;

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getId() {
        return id;
    }

    public String getBook_id() {
        return book_id;
    }

    public String getUnionid() {
        return unionid;
    }
}
