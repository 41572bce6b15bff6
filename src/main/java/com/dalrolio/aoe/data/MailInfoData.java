/*
 * One page of mail: the mails, a list type code, and whether earlier and later pages exist. The
 * page flags are Boolean objects, null until set, so unboxing them before that throws
 * NullPointerException.
 */
package com.dalrolio.aoe.data;

import java.io.Serializable;
import java.util.List;

public class MailInfoData implements Serializable {

    private static final long serialVersionUID = -6416722024250670395L;

    public Boolean hasPreviousPage() {
        return hasPreviousPage;
    }

    public void setHasPreviousPage(Boolean isPreviousPage) {
        this.hasPreviousPage = isPreviousPage;
    }

    public Boolean hasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(Boolean isNextPage) {
        this.hasNextPage = isNextPage;
    }

    public List<MailData> getMailList() {
        return mailList;
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public void setMailList(List<MailData> mailList) {
        this.mailList = mailList;
    }

    public int getMailListType() {
        return mailListType;
    }

    public void setMailListType(int mailListType) {
        this.mailListType = mailListType;
    }

    // 是否有上一页
    private Boolean hasPreviousPage;
    // 是否有下一页
    private Boolean hasNextPage;
    // 邮件列表
    private List<MailData> mailList;

    // 消息列表类型

    private int mailListType;

}
