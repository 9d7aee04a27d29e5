/*
 * Row holder with a nullable database id, a language id and a modify time. The empty constructor
 * leaves id and langId null and modifyTime 0.
 */
package com.fenrorex.intercom.entity;

/**
 * A language chosen for a team, stored by TeamICMLanguageHistoryDao in TEAM_ICMLANGUAGE_HISTORY.
 */
public class TeamICMLanguageHistory {
    private Long id;
    private Integer langId;
    private long modifyTime;

    /**
     * langId arrives as an int and is boxed, so this constructor never stores a null language.
     */
    public TeamICMLanguageHistory(Long id, int langId, long modifyTime) {
        this.id = id;
        this.langId = langId;
        this.modifyTime = modifyTime;
    }

    public TeamICMLanguageHistory() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getLangId() {
        return this.langId;
    }

    public void setLangId(Integer langId) {
        this.langId = langId;
    }

    public long getModifyTime() {
        return this.modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }
}
