package com.dalrolio.aoe.data;

import com.dalrolio.aoe.common.util.DateUtil;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One mail of a mail list (egl).
 */
public class MailData implements Serializable {

	private static final long serialVersionUID = 4127356620793208466L;

	private int mailId;
	// 1 = battle report ("text|battle data"), 7 = mail from a player
	private int type;
	// 0 = unread, 1 = read
	private int status;
	private String title;
	private String username;
	private String mailTime;
	// null until read (rl)
	private String content;

	/**
	 * Builds the mails of a list of the given type (1 reports, 2 bulletins, 3 inbox).
	 */
	public static List<MailData> mailList(int type, SFSArray ary) {
		List<MailData> list = new ArrayList<MailData>();
		for (int i = 0; i < ary.size(); i++) {
			ISFSObject obj = ary.getSFSObject(i);
			MailData mail = new MailData();
			mail.mailId = obj.getInt("id");
			mail.type = obj.getInt("type");
			mail.status = obj.getInt("status");
			mail.title = obj.getUtfString("title");
			mail.username = obj.getUtfString("username");
			mail.mailTime = DateUtil.TimeStampDate(obj.getLong("timestamp"), "yyyy-MM-dd HH:mm:ss");
			// bulletins come with their text, other mails are read one by one
			if (type == 2) {
				mail.content = obj.getUtfString("content");
			}
			list.add(mail);
		}
		return list;
	}

	public int getMailId() {
		return mailId;
	}

	public int getType() {
		return type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public String getUsername() {
		return username;
	}

	public String getMailTime() {
		return mailTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
