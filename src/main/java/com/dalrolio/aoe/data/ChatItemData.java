package com.dalrolio.aoe.data;

import com.dalrolio.aoe.common.util.DateUtil;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChatItemData implements Serializable
{

	private static final long	serialVersionUID	= -5370876218310465933L;
	private int					id;
	private int					vip;						// 0 :0,1:vip
	private int					userId;
	private String				userName;
	private String content;
	private String				chatTime, chatText;

	public static void setChatList(SFSArray list)
	{

		if (list != null)
		{
			for (int i = 0; i < list.size(); i++)
			{
				ChatItemData temp = fromSFSObject(list.getSFSObject(i));
				addNewchatInList(temp);
				if (i == list.size() - 1)
				{
					AppData.getInstance().setChatId(temp.getId());
				}
			}
		}
	}

	private static void addNewchatInList(ChatItemData data)
	{
		List<ChatItemData> datalList = AppData.getInstance().getCityInfo().getChatList();
		if (datalList.isEmpty()) datalList.add(data);
		boolean isNew = true;
		for(ChatItemData chat : datalList)
		{
			if (chat.getId() == data.getId())
			{
				isNew = false;
				break;
			}
		}
		if (isNew)datalList.add(data);
	}

	public static ChatItemData fromSFSObject(ISFSObject raw)
	{
		ChatItemData temp = new ChatItemData();
		temp.setId(raw.getInt("id"));
		temp.setVip(raw.getInt("vip"));
		temp.setContent(raw.getUtfString("content"));
		temp.setUserId(raw.getInt("user_id"));
		temp.setUserName(raw.getUtfString("username"));
		temp.setChatTime(DateUtil.TimeStampDate(raw.getLong("timestamp"), "yyyy-MM-dd HH:mm:ss"));
		temp.setChatText(temp.getContent());
		return temp;
	}

	public static List<ChatItemData> setAnChatList(SFSArray list)
	{
		List<ChatItemData> datalList = new ArrayList<ChatItemData>();

		if (list != null)
		{
			for (int i = list.size() - 1; i >= 0; i--)
			{
				ChatItemData temp = new ChatItemData();
				SFSObject raw = (SFSObject) list.getSFSObject(i);
				temp.setId(raw.getInt("id"));
				temp.setVip(raw.getInt("vip"));
				temp.setContent(raw.getUtfString("content"));
				temp.setUserId(raw.getInt("user_id"));
				temp.setUserName(raw.getUtfString("username"));
				temp.setChatTime(DateUtil.TimeStampDate(raw.getLong("timestamp"), "yyyy-MM-dd HH:mm:ss"));
				temp.setChatText(temp.getContent());
				datalList.add(temp);
			}
			return datalList;
		}
		else
		{
			return datalList;
		}
	}

	public String getChatText()
	{
		return chatText;
	}

	public void setChatText(String chatText)
	{
		this.chatText = chatText;
	}

	public String getChatTime()
	{
		return chatTime;
	}

	public void setChatTime(String chatTime)
	{
		this.chatTime = chatTime;
	}

	public boolean isVip()
	{
		return vip != 0;
	}

	public void setVip(int vip)
	{
		this.vip = vip;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public int getUserId()
	{
		return userId;
	}

	public void setUserId(int userId)
	{
		this.userId = userId;
	}

}
