/*
 * Plain holder for a nickname keyed by device id, with a nullable Long id as the database key. The
 * empty constructor leaves all three null.
 */
package com.fenrorex.intercom.entity;

/**
 * Nickname of a team member, stored by TeamNicknameEntityDao in TEAM_NICKNAME_ENTITY.
 */
public class TeamNicknameEntity {
    private Long id;
    private String deviceId;
    private String nickname;

    /**
     * Argument order matches the column order that TeamNicknameEntityDao.readEntity uses: id,
     * deviceId, nickname.
     */
    public TeamNicknameEntity(Long id, String deviceId, String nickname) {
        this.id = id;
        this.deviceId = deviceId;
        this.nickname = nickname;
    }

    public TeamNicknameEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
