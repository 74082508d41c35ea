/*
 * ORMLite entity mapped to table tb_inform, one notification per row with its message ID, user
 * name, title, content, page address, URL marker, creation time and report flag. InformDao stores,
 * updates, deletes and pages these rows. Every column except the ID is kept as text, so no field
 * is parsed or checked here.
 */
package model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 通知消息
 *         
 */
@DatabaseTable(tableName = "tb_inform")
public class Inform {
	/**
	 * The database generates this key, so it stays null until ORMLite's create fills it in.
	 */
	@DatabaseField(generatedId = true)
	private Integer ID;// ID

	@DatabaseField(columnName = "InformMsgID")
	private String InformMsgID;// 通知消息ID

	@DatabaseField(columnName = "UserName")
	private String UserName;// 用户名
	
	@DatabaseField(columnName = "Title")
	private String Title;// 消息标题
	
	@DatabaseField(columnName = "Content")
	private String Content;// 消息内容

	@DatabaseField(columnName = "PageUrl")
	private String PageUrl;// 页面地址
	
	@DatabaseField(columnName = "IsUrl")
	private String IsUrl;// 是否是地址

	/**
	 * InformDao sorts pages by this column, so with text storage the order follows string
	 * comparison rather than any parsed date.
	 */
	@DatabaseField(columnName = "CreateTime")
	private String CreateTime;// 创建时间
	
	@DatabaseField(columnName = "Flag")
	private String Flag;// 上报状态
	
	public Integer getID(){
		return ID;
	}
	public void setID(Integer iD){
		ID = iD;
	}
	public String getInformMsgID(){
		return InformMsgID;
	}
	public void setInformMsgID(String informMsgID){
		InformMsgID = informMsgID;
	}
	public String getUserName(){
		return UserName;
	}
	public void setUserName(String userName){
		UserName = userName;
	}
	public String getTitle(){
		return Title;
	}
	public void setTitle(String title){
		Title = title;
	}
	public String getContent(){
		return Content;
	}
	public void setContent(String content){
		Content = content;
	}
	public String getPageUrl(){
		return PageUrl;
	}
	public void setPageUrl(String pageUrl){
		PageUrl = pageUrl;
	}
	public String getIsUrl(){
		return IsUrl;
	}
	public void setIsUrl(String isUrl){
		IsUrl = isUrl;
	}
	public String getCreateTime(){
		return CreateTime;
	}
	public void setCreateTime(String createTime){
		CreateTime = createTime;
	}
	public String getFlag(){
		return Flag;
	}
	public void setFlag(String flag){
		Flag = flag;
	}
}
